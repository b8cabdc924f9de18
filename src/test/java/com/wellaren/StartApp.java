package com.wellaren;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ndala.app.per.android.R;
import com.wellaren.activity.MainActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.data.forum.ForumModule;

import forumserver.ForumServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * The start (mvn -q test -Dtest=StartApp): the stub forum server on a free port, the forum module
 * pointed at it, MainActivity under Robolectric; prints what the account screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp
{
	@Test
	public void start() throws Exception
	{
		ForumServer server = new ForumServer();
		for (ForumModule forum : ((ApplicationContext)RuntimeEnvironment.getApplication()).appConfig.forums)
		{
			forum.url = server.url;
		}
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		System.out.println("Account card: " + texts(activity.findViewById(R.id.card_account)));
		System.out.println("Forum card: " + texts(activity.findViewById(R.id.card_forum)));
		server.stop();
	}

	/** Lets the background tasks started so far finish, then runs what they posted, three rounds. */
	public static void settle() throws Exception
	{
		for (int i = 0; i < 3; i++)
		{
			FutureTask<Void> barrier = new FutureTask<Void>(() -> null);
			AsyncTask.SERIAL_EXECUTOR.execute(barrier);
			barrier.get(10, TimeUnit.SECONDS);
			shadowOf(getMainLooper()).idle();
		}
	}

	/** The non-empty texts shown under view, in order. */
	public static List<String> texts(View view)
	{
		List<String> texts = new ArrayList<String>();
		if (view instanceof TextView && ((TextView)view).length() > 0)
		{
			texts.add(((TextView)view).getText().toString());
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup)view).getChildCount(); i++)
		{
			texts.addAll(texts(((ViewGroup)view).getChildAt(i)));
		}
		return texts;
	}
}
