package com.wellaren.activity.forum;

import android.app.Activity;

/** Registered only: no row of the account screen opens it. */
public class ForumSettingsActivity extends Activity
{
}
