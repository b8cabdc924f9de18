/*
 * Lists the rows the forum returns for the intent's query, which ForumManager URL-encodes into the
 * q parameter.
 */
package com.wellaren.activity.forum;

import com.wellaren.data.forum.ForumManager;

import java.util.List;

/** The forum's topics that match ARG_SEARCH_QUERY. */
public class ForumSearchActivity extends ForumListActivity
{
	@Override
	protected List<String> load(ForumManager forumManager) throws Exception
	{
		return forumManager.search(moduleId, getIntent().getStringExtra("ARG_SEARCH_QUERY"));
	}
}
