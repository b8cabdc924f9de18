/*
 * Holds the signed-in user as loadUser fills it; avatarUrl is null when absent.
 */
package com.wellaren.data.forum;

public class ForumUser
{
	public long userId;
	public String userName;
	public String avatarUrl;
}
