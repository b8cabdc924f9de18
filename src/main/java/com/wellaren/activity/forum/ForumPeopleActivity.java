/*
 * Fills the base list screen with the member rows that ForumManager.getMembers returns for the
 * module id.
 */
package com.wellaren.activity.forum;

import com.wellaren.data.forum.ForumManager;

import java.util.List;

/** The forum's members. */
public class ForumPeopleActivity extends ForumListActivity
{
	@Override
	protected List<String> load(ForumManager forumManager) throws Exception
	{
		return forumManager.getMembers(moduleId);
	}
}
