package com.wellaren.data.forum;

/** The forum's settings as the server gives them: "1" for on, "0" for off. */
public class ForumConfig
{
	public String signUpAllowed;
	public String guestMembersAllowed;
	public String guestSearchAllowed;
	public String memberListHidden;
	public String messagesEnabled;
	public String conversationsEnabled;
}
