package com.wellaren.data.forum;

/** One forum of the app: where it is, its settings once loaded, and the signed-in user. */
public class ForumModule
{
	public long id;
	public String url;
	public ForumConfig forumConfig;
	public ForumUser user;

	public boolean canGuestSearch()
	{
		return forumConfig != null && "1".equals(forumConfig.guestSearchAllowed);
	}

	public boolean isSignedIn()
	{
		return user != null;
	}

	public boolean supportsMessages()
	{
		return forumConfig != null && "1".equals(forumConfig.messagesEnabled);
	}

	public boolean supportsConversations()
	{
		return forumConfig != null && "1".equals(forumConfig.conversationsEnabled);
	}

	public boolean isMemberListHidden()
	{
		return forumConfig != null && "1".equals(forumConfig.memberListHidden);
	}
}
