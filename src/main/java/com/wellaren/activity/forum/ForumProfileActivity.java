/*
 * Fills the base list screen with "name: value" rows of one profile; without ARG_USER_ID the user
 * id sent is 0.
 */
package com.wellaren.activity.forum;

import com.wellaren.data.forum.ForumManager;

import java.util.List;

/** The profile of the user ARG_USER_ID. */
public class ForumProfileActivity extends ForumListActivity
{
	@Override
	protected List<String> load(ForumManager forumManager) throws Exception
	{
		return forumManager.getProfile(moduleId, getIntent().getLongExtra("ARG_USER_ID", 0));
	}
}
