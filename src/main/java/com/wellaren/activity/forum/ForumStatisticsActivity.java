/*
 * Fills the base list screen with the "name: value" rows that ForumManager.getStatistics returns.
 */
package com.wellaren.activity.forum;

import com.wellaren.data.forum.ForumManager;

import java.util.List;

/** The forum's counts. */
public class ForumStatisticsActivity extends ForumListActivity
{
	@Override
	protected List<String> load(ForumManager forumManager) throws Exception
	{
		return forumManager.getStatistics(moduleId);
	}
}
