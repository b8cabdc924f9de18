/*
 * Shows a forum module's account screen as two cards: one with account actions and one with forum
 * information. When the host activity is created, the fragment reads the module id argument and
 * looks up the module's ForumModule. It hides both card hosts and starts LoadAccountTask, which
 * fills in a missing forum config and user (logging in again with stored credentials if needed),
 * then builds fresh AccountCard and ForumInfoCard instances whose rows follow sign-in state and
 * config. The options menu offers refresh, which reruns the load, and a search box that opens a
 * search activity. Tapping a row dispatches on its action string to start the matching activity.
 * All inner classes read the fragment's context, moduleId and account fields, so onCreate and
 * onActivityCreated must run before any of them.
 */
package com.wellaren.forum.account;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumConversationActivity;
import com.wellaren.activity.forum.ForumMessageActivity;
import com.wellaren.activity.forum.ForumPeopleActivity;
import com.wellaren.activity.forum.ForumProfileActivity;
import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.activity.forum.ForumSettingsActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.activity.forum.ForumSignUpActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.data.forum.ForumModule;
import com.wellaren.forum.BaseFragment;
import com.wellaren.task.BackgroundTask;
import com.wellaren.util.ColorHelper;
import com.wellaren.util.ExceptionLogger;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.ndala.app.per.android.R;

import it.gmariotti.cardslib.library.view.CardViewNative;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the SearchView listeners itself, so submits and closes in the action bar search box
 * are routed to this fragment.
 */
public final class ForumAccountFragment extends BaseFragment
	implements SearchView.OnCloseListener, SearchView.OnQueryTextListener
{
	/**
	 * Latest load task; refresh reads its status so a second load is not started while one is
	 * still running.
	 */
	private LoadAccountTask loadTask;
	/**
	 * Application context cast to ApplicationContext and set in onCreate; it supplies the theme
	 * config, the shared forumManager and the stored preferences used by every inner class.
	 */
	protected ApplicationContext context;
	/**
	 * Taken from the "ARG_MODULE_ID" argument and passed on to every forum manager call and every
	 * activity started from this screen.
	 */
	protected long moduleId;
	/**
	 * Stays null until onCreateOptionsMenu runs; onQueryTextSubmit collapses it, which works
	 * because the search box only exists once the menu is built.
	 */
	protected MenuItem searchItem;
	private SearchView searchView;
	/**
	 * Card hosts are looked up in the activity's layout and stay GONE until the first load
	 * finishes.
	 */
	private CardViewNative accountCard;
	private CardViewNative forumCard;
	/**
	 * Fetched once per onActivityCreated; cards read its sign-in state, user and forumConfig when
	 * they are built, and the sign-out handler sets its user to null.
	 */
	private ForumModule account;

	public ForumAccountFragment()
	{
		searchItem = null;
	}

	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Without this call the fragment would not receive onCreateOptionsMenu, and the refresh
		// and search items would never be set up.
		setHasOptionsMenu(true);
		// Requires an attached activity; the cast assumes the application object is an
		// ApplicationContext.
		context = (ApplicationContext)getActivity().getApplicationContext();
	}

	public final View onCreateView(LayoutInflater inflater, ViewGroup
		container, Bundle savedInstanceState)
	{
		// Only the exact string "DARK" selects the dark layout; any other value, including a
		// different case, picks the light one, and a null theme value throws.
		if (context.appConfig.theme.PrimaryBgColor.equals("DARK"))
		{
			return inflater.inflate(R.layout.forum_account_dark, null);
		}
		else
		{
			return inflater.inflate(R.layout.forum_account_light, null);
		}
	}

	public final void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// Bundle.getLong returns 0 when the key is absent, so a missing argument silently looks up
		// module 0.
		moduleId = getArguments().getLong("ARG_MODULE_ID");
		// Must come before the task starts and before the menu is built, because load() and
		// onCreateOptionsMenu both dereference account.
		account = context.forumManager.getModule(moduleId);

		// Found through the activity rather than getView(), so the ids must be unique in the
		// activity's whole view tree.
		accountCard = getActivity().findViewById(R.id.card_account);
		accountCard.setVisibility(View.GONE);
		forumCard = getActivity().findViewById(R.id.card_forum);
		forumCard.setVisibility(View.GONE);

		// Runs on every activity creation, so a recreated fragment reloads and rebuilds both
		// cards.
		loadTask = new LoadAccountTask();
		loadTask.execute();
	}


	public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.forum_browse_option_menu, menu);
		try
		{
			MenuItem refreshItem = menu.findItem(R.id.menu_refresh);
			searchItem = menu.findItem(R.id.menu_search);
			// Search is shown only when guests may search or the user is signed in, and only
			// inside MainActivity; for example, a guest on a forum where canGuestSearch() is false
			// gets no search item.
			if (account.canGuestSearch() || account.isSignedIn())
			{
				if (getActivity() instanceof MainActivity)
				{
					searchItem.setVisible(true);
					// The action view must be the support SearchView; any other type throws
					// ClassCastException, which the outer catch logs.
					searchView = (SearchView)searchItem.getActionView();
					try
					{
						searchView.setIconifiedByDefault(true);
						searchView.setQueryHint(getString(R.string.search_hint));
						//
						// Get the SearchView and set the searchable configuration
						SearchManager searchManager = (SearchManager)context.getSystemService(Context.SEARCH_SERVICE);
						// Without the search service the view still gets its listeners below, so
						// submits still open ForumSearchActivity through onQueryTextSubmit.
						if (searchManager != null)
						{
							SearchableInfo info = searchManager.getSearchableInfo(getActivity().getComponentName());
							searchView.setSearchableInfo(info);
						}
						searchView.setOnQueryTextListener(this);
						searchView.setOnCloseListener(this);
					}
					catch (Exception e)
					{
						// A failure while configuring the search view is logged, and the icon
						// colours below are still applied.
						ExceptionLogger.log(e);
					}
					// pick icons that contrast with the action bar color
					if (ColorHelper.getContrastColor(Color.parseColor(context.appConfig.theme.ActionBarBgColor)) == Color.WHITE)
					{
						refreshItem.setIcon(R.drawable.ic_refresh_white_24dp);
						searchItem.setIcon(R.drawable.ic_search_white_24dp);
					}
					else
					{
						refreshItem.setIcon(R.drawable.ic_refresh_black_24dp);
						searchItem.setIcon(R.drawable.ic_search_black_24dp);
					}
				}
				else
				{
					searchItem.setVisible(false);
				}
			}
			else
			{
				searchItem.setVisible(false);
			}
		}
		catch (Exception e)
		{
			// An exception here, such as a null account, leaves the menu partly configured but
			// does not crash the fragment.
			ExceptionLogger.log(e);
		}
	}

	public final boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case R.id.menu_refresh:
			{
				// A tap while a load is running is ignored; a new task is created because each
				// task object is executed only once here.
				if (loadTask == null || loadTask.status == BackgroundTask.Status.FINISHED)
				{
					loadTask = new LoadAccountTask();
					loadTask.execute();
				}
			}
		}
		// The refresh case has no break or return, so every item, refresh included, also goes to
		// the superclass, whose result is returned.
		return super.onOptionsItemSelected(item);
	}

	public final void onActivityResult(int requestCode, int resultCode, Intent
		data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 111 triggers a reload; any other code is passed to the superclass
		// only.
		if (requestCode == 111)
		{
			loadTask = new LoadAccountTask();
			loadTask.execute();
		}
	}


	// ===========================================================
	// Search
	// ===========================================================

	@Override
	public boolean onClose()
	{
		// Returning false leaves SearchView's own close handling in place: clearing the query and
		// collapsing to the icon.
		return false;
	}

	/**
	 * Opens ForumSearchActivity with the module id and query, started from the application context
	 * rather than the activity.
	 */
	@Override
	public boolean onQueryTextSubmit(String query)
	{
		// start search activity
		Intent intent = new Intent(context, ForumSearchActivity.class);
		intent.putExtra("ARG_MODULE_ID", moduleId);
		intent.putExtra("ARG_SEARCH_QUERY", query);
		context.startActivity(intent);
		// Collapses the search box after submitting. Returning true marks the query as handled, so
		// SearchView does not launch its own search intent.
		searchItem.collapseActionView();
		return true;
	}

	@Override
	public boolean onQueryTextChange(String s)
	{
		// No live filtering; returning false leaves text changes to SearchView's default handling.
		return false;
	}

	/**
	 * Sets the progress bar to GONE once the fade-out ends, so it leaves the layout instead of
	 * staying VISIBLE after the animation.
	 */
	final class HideProgressListener implements Animation.AnimationListener
	{
		private ProgressBar progressBar;

		public HideProgressListener(ProgressBar progressBar)
		{
			this.progressBar = progressBar;
		}

		@Override
		public final void onAnimationStart(Animation a)
		{}

		@Override
		public final void onAnimationRepeat(Animation a)
		{}

		@Override
		public final void onAnimationEnd(Animation a)
		{
			progressBar.setVisibility(View.GONE);
		}
	}
	/**
	 * Loads whatever account data is missing and then rebuilds both cards from the module's
	 * current state.
	 */
	private final class LoadAccountTask
		extends BackgroundTask
	{
		protected final void onPostExecute(Object result)
		{
			// The fragment may have been detached while the load ran; getString and getActivity
			// used by the cards would fail without an attached activity.
			if (isAdded())
			{
				// A new card is built on every load so its rows match the current sign-in state.
				// The first load attaches it with setCard; later loads, when the host already
				// holds a card, take the other branch.
				AccountCard newAccountCard = new AccountCard(context);
				newAccountCard.w();

				// The same attach-or-replace choice is made for each host, so the two cards are
				// handled independently.
				if (accountCard.getCard() == null)
				{
					accountCard.setCard(newAccountCard);
				}
				else
				{
					accountCard.a(newAccountCard);
				}
				accountCard.setVisibility(View.VISIBLE);

				// Built after the account card, so both cards read the same account state from
				// this one pass.
				ForumInfoCard newForumCard = new ForumInfoCard(context);
				newForumCard.w();

				if (forumCard.getCard() == null)
				{
					forumCard.setCard(newForumCard);
				}
				else
				{
					forumCard.a(newForumCard);
				}
				forumCard.setVisibility(View.VISIBLE);

				// fade out the progress bar
				try
				{
					// getView() can be null if the view was destroyed; in that case the bar is
					// simply left as it is.
					if (getView() != null)
					{
						ProgressBar progressBar = getView()
							.findViewById(R.id.progress);
						Animation mAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_fast);
						mAnim.setAnimationListener(new HideProgressListener(progressBar));
						progressBar.startAnimation(mAnim);
					}
				}
				catch (Exception e)
				{
					ExceptionLogger.log(e);
				}

			}

		}

		/**
		 * Shows the progress bar before loading; if the view or bar is missing, the exception is
		 * logged and loading still goes ahead.
		 */
		protected final void onPreExecute()
		{
			try
			{
				ProgressBar progressBar = getView().findViewById(R.id.progress);
				progressBar.setVisibility(View.VISIBLE);
			}
			catch (Exception e)
			{
				ExceptionLogger.log(e);
			}
		}

		protected final Object doInBackground()
		{
			// Returns the Boolean from load(); onPostExecute does not read it and builds the cards
			// from account state either way.
			return load();
		}

		protected final void onCancelled()
		{}

		/**
		 * Steps run in order: config first, then a re-login only if the manager reports no
		 * session, then the user. Each step is skipped when its field is already set, so a refresh
		 * after a complete load makes none of these calls. For example, with user null and no
		 * session, the stored name and password for this module are passed to login before
		 * loadUser.
		 */
		private Boolean load()
		{
			boolean loaded = false;
			try
			{
				// if no previous info lets get account forumInfo
                if (account.forumConfig == null)
                {
                    context.forumManager.loadConfig(moduleId);
                }

				// check if user had account
                if (account.user == null)
                {
                	if (!context.forumManager.isLoggedIn())
                	{
                		// re-login
                		String userName = context.preferences.getForumUserName(account);
                		String password = context.preferences.getForumPassword(account);
                		context.forumManager.login(userName, password);
                	}
                    context.forumManager.loadUser(moduleId);
                }
                
				// Set only after every step returns; the first exception skips the remaining steps
				// and leaves the result false.
				loaded = true;
			}
			catch (Exception e)
			{
				ExceptionLogger.log(e);
			}
			return loaded;
		}
	}

	/**
	 * Signs the module out through the shared forum manager, then drops the manager's session
	 * cookie and token.
	 */
	private final class SignOutTask
		extends BackgroundTask
	{
		private boolean signedOut;

		protected final void onPostExecute(Object result)
		{
			try
			{
				isAdded();
			}
			catch (Exception ex)
			{
				ExceptionLogger.log(ex);
			}
		}

		protected final Object doInBackground()
		{
			signedOut = context.forumManager.signOut(moduleId);
			// The session fields are cleared whatever signOut returned, but only if it returned;
			// an exception from signOut skips both lines.
			context.forumManager.sessionCookie = null;
			context.forumManager.sessionToken = null;
			return null;
		}

		protected final void onCancelled()
		{}

		protected final void onPreExecute()
		{}

		/**
		 * Private, so only code in this fragment creates it, which happens in the sign-out
		 * confirmation handler.
		 */
		private SignOutTask()
		{}

	}

    /**
     * Account card: its header shows the user's name and avatar when signed in, and its rows are
     * chosen by c() from sign-in state and forum config.
     */
    public final class AccountCard extends it.gmariotti.cardslib.library.prototypes.a_2
    {
        /**
         * Replaced with a new list on every c() call; it is not kept across rebuilds.
         */
        private List<c_2> cards;

        public AccountCard(Context context)
        {
            super(context);
        }

        /**
         * A signed-in user with a non-empty name fills the header title and avatar URL. Otherwise
         * the title is the generic account string and imageUrl stays null, so the header falls
         * back to the theme's default avatar.
         */
        protected final it.gmariotti.cardslib.library.a.i a()
        {
            AccountCard.AccountCardHeader header = new AccountCard.AccountCardHeader(v);
            if (account.isSignedIn() && !TextUtils.isEmpty(account.user.userName))
            {
                header.A = account.user.userName;
                header.imageUrl = account.user.avatarUrl;
            }
            else
            {
                header.A = getString(R.string.account);
            }
            return header;
        }

        protected final void b()
        {
            a(false);
        }

        /**
         * Row order is fixed by the checks below. A signed-out user on a forum whose signUpAllowed
         * is "1" gets Sign in, Sign up. A signed-in user on a forum that supports both messages
         * and conversations gets Messages, Conversations, Profile, Sign out. A signed-out user
         * with no config gets only Sign in.
         */
        protected final List<c_2> c()
        {
            cards = new ArrayList<c_2>();

            // sign in
            if (!account.isSignedIn())
            {
                AccountCard.AccountItem signInItem = new AccountCard.AccountItem(this);
                signInItem.title = getString(R.string.sign_in);
                signInItem.action = "SIGNIN";
                signInItem.iconRes = R.drawable.ic_person_grey600_18dp;
                cards.add(signInItem);
            }

            // sign up
            if (!account.isSignedIn() && account.forumConfig != null && account.forumConfig.signUpAllowed != null
                && account.forumConfig.signUpAllowed.equals("1"))
            {
                AccountCard.AccountItem signUpItem = new AccountCard.AccountItem(this);
                signUpItem.title = getString(R.string.sign_up);
                signUpItem.action = "SIGNUP";
                signUpItem.iconRes = R.drawable.ic_person_grey600_18dp;
                cards.add(signUpItem);
            }

            // Message
            if (account.isSignedIn() && account.supportsMessages())
            {
                AccountCard.AccountItem messageItem = new AccountCard.AccountItem(this);
                messageItem.title = getString(R.string.messages);
                messageItem.action = "MESSAGE";
                messageItem.iconRes = R.drawable.ic_message_grey600_18dp;
                cards.add(messageItem);
            }

            // Conversations
            if (account.isSignedIn() && account.supportsConversations())
            {
                AccountCard.AccountItem conversationsItem = new AccountCard.AccountItem(this);
                conversationsItem.title = getString(R.string.conversations);
                conversationsItem.action = "CONVERSATION";
                conversationsItem.iconRes = R.drawable.ic_message_grey600_18dp;
                cards.add(conversationsItem);
            }

            // Profile
            if (account.isSignedIn())
            {
                AccountCard.AccountItem profileItem = new AccountCard.AccountItem(this);
                profileItem.title = getString(R.string.profile);
                profileItem.action = "PROFILE";
                profileItem.iconRes = R.drawable.ic_account_circle_grey600_48dp;
                cards.add(profileItem);
            }

            // Sign out
            if (account.isSignedIn())
            {
                AccountCard.AccountItem signOutItem = new AccountCard.AccountItem(this);
                signOutItem.title = getString(R.string.sign_out);
                signOutItem.action = "SIGNOUT";
                signOutItem.iconRes = R.drawable.ic_person_grey600_18dp;
                cards.add(signOutItem);
            }

            return cards;
        }

        /**
         * Binds one row: it finds the label, value and icon views in the item layout, casts the
         * holder back to AccountItem and copies its fields. Every icon is tinted with the same
         * fixed ARGB colour.
         */
        public final View a(c_2 holder, View parent)
        {
            // Obtain views from cardlayout item
            TextView title = parent.findViewById(R.id.row_label);
            TextView subtitle = parent.findViewById(R.id.row_value);
            ImageView icon = parent.findViewById(R.id.icon);

            // Populate fields with extra data
            AccountCard.AccountItem accountItem = (AccountCard.AccountItem)holder;

            title.setText(accountItem.title);
            subtitle.setText(accountItem.subtitle);
            icon.setImageResource(accountItem.iconRes);
            icon.setColorFilter(Color.argb(200, 60, 178, 239));
            return parent;
        }

        /**
         * Row layout follows the same "DARK" theme test as the fragment's own layout.
         */
        public final int d()
        {
            if (context.appConfig.theme.PrimaryBgColor.equals("DARK"))
            {
                return R.layout.forum_account_cardwithlist_item_dark;
            }
            else
            {
                return R.layout.forum_account_cardwithlist_item_light;
            }
        }

        /**
         * Plain row data read by the binder above; the constructor also registers the click
         * handler that reads action.
         */
        public final class AccountItem extends a_3
        {

            public String title;
            public String subtitle;
            public int iconRes;
            public String action;

            public AccountItem(it.gmariotti.cardslib.library.a.b_2 parentCard)
            {
                super(parentCard);

                // The handler casts the clicked row back and dispatches on its action string; an
                // action with no matching branch does nothing. equals is called on action, and
                // every row built in c() sets one.
                a(new d_2() {
                    @Override
                    public final void a(c_2 card) {
                        AccountItem accountItem = (AccountItem)card;
                        if (accountItem.action.equals("MESSAGE"))
                        {
                            Intent intent = new Intent(context, ForumMessageActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            context.startActivity(intent);
                        }
                        else if (accountItem.action.equals("CONVERSATION"))
                        {
                            Intent intent = new Intent(context, ForumConversationActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            context.startActivity(intent);
                        }
                        else if (accountItem.action.equals("SETTINGS"))
                        {
                            Intent intent = new Intent(context, ForumSettingsActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            context.startActivity(intent);
                        }
                        else if (accountItem.action.equals("PEOPLE"))
                        {
                            Intent intent = new Intent(context, ForumPeopleActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            context.startActivity(intent);
                        }
                        else if (accountItem.action.equals("PROFILE"))
                        {
                            // Sign-in is re-checked at tap time because the account may have
                            // changed after the rows were built.
                            if (account.isSignedIn())
                            {
                                Intent intent = new Intent(context, ForumProfileActivity.class);
                                intent.putExtra("ARG_MODULE_ID", moduleId);
                                intent.putExtra("ARG_USER_NAME", account.user.userName);
                                intent.putExtra("ARG_USER_ID", account.user.userId);
                                context.startActivity(intent);
                            }
                        }
                        else if (accountItem.action.equals("SIGNIN"))
                        {
                            Intent intent = new Intent(context, ForumSignInActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            // Sign-in and sign-up are started through the host activity with
                            // request codes 3 and 7, not through this fragment.
                            getActivity().startActivityForResult(intent, 3);
                        }
                        else if (accountItem.action.equals("SIGNUP"))
                        {
                            Intent intent = new Intent(context, ForumSignUpActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            getActivity().startActivityForResult(intent, 7);
                        }
                        else if (accountItem.action.equals("SIGNOUT"))
                        {
                            // show sign out alert box
                            AlertDialog.Builder alertbox = new AlertDialog.Builder(getActivity());
                            // Confirmation dialog; the No button has no listener, so it just
                            // dismisses.
                            alertbox.setIcon(android.R.drawable.ic_dialog_alert).setMessage(getString(R.string.sign_out_prompt))
                                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int id)
                                    {
                                        // The in-memory user and the stored name and password are
                                        // cleared first, so a later load() cannot log in again
                                        // with the old credentials.
                                        account.user = null;
                                        context.preferences.setForumUserName(account, null);
                                        context.preferences.setForumPassword(account, null);
                                        // The sign-out task is started and MainActivity is
                                        // refreshed right away, without waiting for the task. The
                                        // cast requires the host activity to be MainActivity.
                                        new SignOutTask().execute();
                                        ((MainActivity)getActivity()).refresh();
                                    }
                                }).setNegativeButton(getString(R.string.no), null).show();
                        }
                    }
                });
            }
        }

        /**
         * Header for the account card. An empty imageUrl shows the theme's default avatar
         * resource; otherwise the image is loaded from the URL with Fresco.
         */
        public final class AccountCardHeader extends it.gmariotti.cardslib.library.a.i
        {
            public AccountCardHeader(Context context)
            {
                super(context, R.layout.forum_account_cardwithlist_header_main);
            }

            public String imageUrl;

            /**
             * A null parent or a missing view id skips that part. Passing the old controller lets
             * Fresco reuse it when the header is rebound, and tap-to-retry is turned off. Image
             * errors are logged, and the title is still set afterwards.
             */
            @Override
            public void a(View parent)
            {
                if (parent != null)
                {
                    // Header icon
                    SimpleDraweeView appIcon = parent.findViewById(R.id.card_header_ico);
                    if (appIcon != null)
                    {
                        try
                        {
                            if (TextUtils.isEmpty(imageUrl))
                            {
                                if (context.appConfig.theme.PrimaryBgColor.equals("DARK"))
                                {
                                    appIcon.setController(Fresco.newDraweeControllerBuilder()
                                        .setImageRequest(ImageRequestBuilder.newBuilderWithResourceId(R.drawable.default_avatar_dark).build()).setTapToRetryEnabled(false).setOldController(appIcon.getController()).build());
                                }
                                else
                                {
                                    appIcon.setController(Fresco.newDraweeControllerBuilder()
                                        .setImageRequest(ImageRequestBuilder.newBuilderWithResourceId(R.drawable.default_avatar_light).build()).setTapToRetryEnabled(false).setOldController(appIcon.getController()).build());
                                }
                            }
                            else
                            {
                                appIcon.setController(Fresco.newDraweeControllerBuilder()
                                    .setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl)).build()).setTapToRetryEnabled(false).setOldController(appIcon.getController()).build());
                            }
                        }
                        catch (Exception e)
                        {
                            ExceptionLogger.log(e);
                        }
                    }

                    // Set Header title
                    TextView mTitleHeader = parent.findViewById(R.id.card_header_title);
                    if (mTitleHeader != null)
                    {
                        // The title text is whatever the card's a() stored in A: the user name or
                        // the generic account string.
                        mTitleHeader.setText(A);
                        if (context.appConfig.theme.PrimaryBgColor.equals("DARK"))
                        {
                            mTitleHeader.setTextColor(context.getResources().getColor(R.color.theme_dark_title));
                        }
                        else
                        {
                            mTitleHeader.setTextColor(context.getResources().getColor(R.color.theme_light_title));
                        }
                    }
                }
            }
        }


    }


    /**
     * Forum information card: a fixed "forum" header, an optional People row and a Statistics row
     * that is always present.
     */
    public final class ForumInfoCard extends it.gmariotti.cardslib.library.prototypes.a_2
    {
        private List<c_2> cards;

        public ForumInfoCard(Context context)
        {
            super(context);
        }

        protected final it.gmariotti.cardslib.library.a.i a()
        {
            ForumInfoCard.ForumInfoCardHeader header = new ForumInfoCard.ForumInfoCardHeader(v);
            header.A = getString(R.string.forum);
            return header;
        }

        protected final void b()
        {
            a(false);
        }

        protected final List<c_2> c()
        {
            // People needs a config, a member list that is not hidden, and either
            // guestMembersAllowed exactly "1" or a signed-in user. For example, a guest with
            // guestMembersAllowed "0" sees only Statistics, and a null config also leaves only
            // Statistics.
            cards = new ArrayList<c_2>();
            // People
            if (account.forumConfig != null && !account.isMemberListHidden()
                && (account.forumConfig.guestMembersAllowed != null && account.forumConfig.guestMembersAllowed.equals("1") || account.isSignedIn()))
            {
                ForumInfoCard.ForumInfoItem peopleItem = new ForumInfoCard.ForumInfoItem(this);
                peopleItem.title = getString(R.string.people);
                peopleItem.action = "PEOPLE";
                peopleItem.iconRes = R.drawable.ic_group_grey600_48dp;
                cards.add(peopleItem);
            }

            // Statistics
            ForumInfoCard.ForumInfoItem statisticsItem = new ForumInfoCard.ForumInfoItem(this);
            statisticsItem.title = getString(R.string.statistics);
            statisticsItem.action = "STATISTICS";
            statisticsItem.iconRes = R.drawable.ic_view_list_grey600_18dp;
            cards.add(statisticsItem);


            return cards;
        }

        /**
         * Same binding as the account card's rows: label, value and icon, with the same fixed
         * tint.
         */
        public final View a(c_2 holder, View parent)
        {
            // Obtain views from cardlayout item
            TextView title = parent.findViewById(R.id.row_label);
            TextView subtitle = parent.findViewById(R.id.row_value);
            ImageView icon = parent.findViewById(R.id.icon);

            // Populate fields with extra data
            ForumInfoCard.ForumInfoItem forumInfoItem = (ForumInfoCard.ForumInfoItem)holder;

            title.setText(forumInfoItem.title);
            subtitle.setText(forumInfoItem.subtitle);
            icon.setImageResource(forumInfoItem.iconRes);
            icon.setColorFilter(Color.argb(200, 60, 178, 239));
            return parent;
        }

        public final int d()
        {
            if (context.appConfig.theme.PrimaryBgColor.equals("DARK"))
            {
                return R.layout.forum_account_cardwithlist_item_dark;
            }
            else
            {
                return R.layout.forum_account_cardwithlist_item_light;
            }
        }

        /**
         * Row data for the info card; its click handler opens statistics or the people list and
         * ignores any other action.
         */
        public final class ForumInfoItem extends a_3
        {

            public String title;
            public String subtitle;
            public int iconRes;
            public String action;

            public ForumInfoItem(it.gmariotti.cardslib.library.a.b_2 parentCard)
            {
                super(parentCard);

                a(new d_2() {
                    @Override
                    public final void a(c_2 card) {
                        ForumInfoCard.ForumInfoItem forumInfoItem = (ForumInfoCard.ForumInfoItem)card;
                        if (forumInfoItem.action.equals("STATISTICS"))
                        {
                            Intent intent = new Intent(context, ForumStatisticsActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            context.startActivity(intent);
                        }
                        else if (forumInfoItem.action.equals("PEOPLE"))
                        {
                            Intent intent = new Intent(context, ForumPeopleActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            context.startActivity(intent);
                        }
                    }
                });
            }
        }

        /**
         * Header for the info card. Unlike the account header, an empty imageUrl hides the icon
         * view instead of showing a default avatar.
         */
        public final class ForumInfoCardHeader extends it.gmariotti.cardslib.library.a.i
        {
            public ForumInfoCardHeader(Context context)
            {
                super(context, R.layout.forum_account_cardwithlist_header_main);
            }

            public String imageUrl;

            @Override
            public void a(View parent)
            {
                if (parent != null)
                {
                    // Header icon
                    SimpleDraweeView appIcon = parent.findViewById(R.id.card_header_ico);
                    if (appIcon != null)
                    {
                        if (TextUtils.isEmpty(imageUrl))
                        {
                            appIcon.setVisibility(View.GONE);
                        }
                        else
                        {
                            try
                            {
                                // A non-empty URL is loaded with Fresco, reusing the previous
                                // controller; any failure is logged and the icon is left as it
                                // was.
                                appIcon.setController(Fresco.newDraweeControllerBuilder()
                                    .setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl)).build()).setTapToRetryEnabled(false).setOldController(appIcon.getController()).build());
                            }
                            catch (Exception e)
                            {
                                ExceptionLogger.log(e);
                            }
                        }
                    }

                    // Set Header title
                    TextView mTitleHeader = parent.findViewById(R.id.card_header_title);
                    if (mTitleHeader != null)
                    {
                        mTitleHeader.setText(A);
                        if (context.appConfig.theme.PrimaryBgColor.equals("DARK"))
                        {
                            mTitleHeader.setTextColor(context.getResources().getColor(R.color.theme_dark_title));
                        }
                        else
                        {
                            mTitleHeader.setTextColor(context.getResources().getColor(R.color.theme_light_title));
                        }
                    }
                }
            }
        }


    }

}
