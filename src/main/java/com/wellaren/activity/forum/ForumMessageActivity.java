/*
 * Fills the base list screen with the rows that ForumManager.getMessages returns for the intent's
 * module id.
 */
package com.wellaren.activity.forum;

import com.wellaren.data.forum.ForumManager;

import java.util.List;

/** The signed-in user's messages. */
public class ForumMessageActivity extends ForumListActivity
{
	@Override
	protected List<String> load(ForumManager forumManager) throws Exception
	{
		return forumManager.getMessages(moduleId);
	}
}
