/*
 * Fills the base list screen with the rows that ForumManager.getConversations returns for the
 * intent's module id.
 */
package com.wellaren.activity.forum;

import com.wellaren.data.forum.ForumManager;

import java.util.List;

/** The signed-in user's conversations. */
public class ForumConversationActivity extends ForumListActivity
{
	@Override
	protected List<String> load(ForumManager forumManager) throws Exception
	{
		return forumManager.getConversations(moduleId);
	}
}
