/*
 * Hosts the libGDX game inside an Android activity and lays two web views, forum and dialogs, over
 * it, linking both to the game through the LauncherCallback singleton. onCreate seeds a persistent
 * cookie store, shares it with the static synchronous HTTP client in RemoteCallUtil, builds the
 * layout, installs one shared WebViewClient, starts billing and only then publishes the callback.
 * Most callback methods that touch views post their work to a Handler created on the UI thread,
 * since the game may call them from its own thread. Links to a game profile inside a page become
 * game screens instead of page loads. Google sign-in runs through startActivityForResult, and the
 * resulting server auth code is stored in the game model.
 */
package mobi.melvanex.manicure;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.SyncHttpClient;

import cz.msebera.android.httpclient.cookie.Cookie;
import cz.msebera.android.httpclient.impl.cookie.BasicClientCookie2;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

import mobi.melvanex.manicure.config.GameConfig;
import mobi.melvanex.manicure.config.TranslateWord;
import mobi.melvanex.manicure.model.RemoteCallUtil;
import mobi.melvanex.manicure.model.RemoteServerIP;
import mobi.melvanex.manicure.ui.LauncherCallback;
import mobi.melvanex.manicure.ui.screen.ProfileScreen;
import mobi.melvanex.manicure.ui.screen.SettingsScreen;

public class AndroidLauncher extends AndroidApplication {

	private static final String GAME_PROFILE_URL_PATTERN = ".*/gameProfile/(\\d+)";

	private static final String SERVER_CLIENT_ID = "YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com";
	/**
	 * Request code passed to startActivityForResult in googleSignIn and compared in
	 * onActivityResult to pick out the sign-in result.
	 */
	int RC_SIGN_IN = 0;

	/**
	 * Spacers above and below webViewMain; setWebViewMargins gives all three layouts weights so
	 * they share the available height.
	 */
	LinearLayout webViewTopMargin;
	LinearLayout webViewBottomMargin;
	LinearLayout webViewMain;
	LinearLayout linearLayoutForGame;
	WebView forumWebView;
	/**
	 * Set whenever a forum page is opened; it stays null until then, and showLastForumWebView does
	 * nothing while it is null.
	 */
	WebView lastForumWebView;
	WebView dialogsWebView;
	WebView lastDialogsWebView;
	BillingClient billingClient;
	NailsGameApplication nailsGameApplication;
	/**
	 * Created in onCreate on the main thread, so every posted runnable runs on the UI thread,
	 * where WebView and layout calls must happen.
	 */
	Handler handler;

	GoogleSignInClient mGoogleSignInClient;

	/**
	 * Set just before a new root page is loaded; the next onPageFinished clears that WebView's
	 * history once and resets the flag.
	 */
	private boolean clearForumHistory, clearDialogsHistory;
	PersistentCookieStore persistentCookieStore;
	WebViewClient webViewClient;

	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The store has to exist before addCookie, convertCookiesDomain and the HTTP client below
		// use it.
		persistentCookieStore = new PersistentCookieStore(this);
		//Add cookies
		addCookie("NativeClient", "true");
		addCookie("ClientVersion", "58");
		addCookie("ClientLanguage", getResources().getConfiguration().locale.getLanguage());

		// Runs after the three cookies are added, so each stored cookie, new or kept from earlier
		// runs, ends up under the current server domain.
		convertCookiesDomain();

		// RemoteCallUtil uses this static client for its requests, so they all carry the cookies
		// in persistentCookieStore.
		RemoteCallUtil.syncHttpClient = new SyncHttpClient();
		RemoteCallUtil.syncHttpClient.setCookieStore(persistentCookieStore);
		RemoteCallUtil.syncHttpClient.setTimeout(RemoteCallUtil.CONNECTION_TIMEOUT);
		RemoteCallUtil.syncHttpClient.setMaxRetriesAndTimeout(-1, RemoteCallUtil.CONNECTION_TIMEOUT);

		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		setContentView(R.layout.game);

		linearLayoutForGame = (LinearLayout) findViewById(R.id.linearLayoutForGame);
		webViewTopMargin = (LinearLayout) findViewById(R.id.webViewTopMargin);
		webViewBottomMargin = (LinearLayout) findViewById(R.id.webViewBottomMargin);
		webViewMain = (LinearLayout) findViewById(R.id.webViewLayout);
		nailsGameApplication = new NailsGameApplication();
		// initializeForView returns the libGDX view for the game, which goes into its own
		// container next to the web view layouts.
		linearLayoutForGame.addView(initializeForView(nailsGameApplication, config));

		// Shared by both web views: it turns profile links into game screens and applies the
		// pending history clears.
		webViewClient = new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, final String url) {
				// Instead of loading the profile page, a runnable is handed to the game; returning
				// true tells the WebView not to load this URL.
				if (url.matches(GAME_PROFILE_URL_PATTERN)) {
					nailsGameApplication.setCurrentScreenRunnable(new Runnable() {
						@Override
						public void run() {
							// If the digits overflow an int, for example 99999999999, parseInt
							// throws and userId stays 0 for the comparison below.
							int userId = 0;
							try {
								userId = Integer.parseInt(url.replaceAll(GAME_PROFILE_URL_PATTERN, "$1"));
							} catch (Throwable ex) {
							}
							// The player's own id loads the own profile through getMyProfile; any
							// other id is fetched by id and shown from the foreign profile the
							// call stores in the model.
							boolean isCurrentUser = userId == GameConfig.model.getId();
							if (isCurrentUser) {
								// The game screen changes and the web views hide only when the
								// remote call returns true; otherwise the web page stays on
								// screen.
								if (RemoteCallUtil.getMyProfile()) {
									nailsGameApplication.setCurrentScreen(new ProfileScreen(nailsGameApplication));
									// hideWebView posts the hiding to the Handler, so the views
									// change on the UI thread whichever thread runs this runnable.
									LauncherCallback.instance.hideWebView();
								}
							} else {
								if (RemoteCallUtil.getProfile(userId)) {
									nailsGameApplication.setCurrentScreen(new ProfileScreen(nailsGameApplication, GameConfig.model.getForeignProfile()));
									LauncherCallback.instance.hideWebView();
								}
							}
						}
					});
					return true;
				}
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Clearing on page finish rather than at loadUrl lets the new page be in the
				// history first, so it becomes the only entry and Back from it goes to the game.
				if (clearForumHistory) {
					clearForumHistory = false;
					forumWebView.clearHistory();
				}
				if (clearDialogsHistory) {
					clearDialogsHistory = false;
					dialogsWebView.clearHistory();
				}
				super.onPageFinished(view, url);
			}
		};

		forumWebView = (WebView) findViewById(R.id.forumWebView);
		forumWebView.setWebViewClient(webViewClient);
		// Colour 0 is fully transparent ARGB, so the page has no opaque default background.
		forumWebView.setBackgroundColor(0);

		dialogsWebView = (WebView) findViewById(R.id.dialogsWebView);
		dialogsWebView.setWebViewClient(webViewClient);
		dialogsWebView.setBackgroundColor(0);

		// Both views and their container start GONE until the game asks for one of them.
		hideForum();
		hideDialogs();

		handler = new Handler();

		// Billing is set up before the callback is published, so billingClient is already assigned
		// when billingButtonPressed can first be called.
		initBilling();

		// Game-facing bridge: methods that change views post to the Handler, while billing,
		// string, locale and cookie methods run on the caller's thread.
		LauncherCallback.instance = new LauncherCallback() {
			@Override
			public void billingButtonPressed(String sku) {
				BillingUtil.launchBilling(AndroidLauncher.this, billingClient, sku);
			}

			@Override
			public String getSkuDescription(String sku) {
				return BillingUtil.getSkuDescription(sku);
			}

			@Override
			public String getSkuPrice(String sku) {
				return BillingUtil.getSkuPrice(sku);
			}

			@Override
			public void forumButtonPressed() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						showForum();
					}
				});
			}

			@Override
			public void guildForumButtonPressed(final int id) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						showGuildForum(id);
					}
				});
			}

			@Override
			public void dialogsButtonPressed() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						showDialogs();
					}
				});
			}

			@Override
			public void userDialogButtonPressed(final int playerId) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						showUserDialog(playerId);
					}
				});
			}

			@Override
			public void synchronizeCookies(String url) {
				// Copies each stored cookie into the WebView CookieManager for the given URL as
				// name=value, so pages there send the same session as the HTTP client; domain,
				// path and expiry are not copied.
				for (Cookie cookie : persistentCookieStore.getCookies()) {
					CookieManager.getInstance().setCookie(url, cookie.getName() + "=" + cookie.getValue());
				}
			}

			@Override
			public void setWebViewMargins(final float topMargin, final float bottomMargin) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						AndroidLauncher.this.setWebViewMargins(topMargin, bottomMargin);
					}
				});
			}

			@Override
			public void hideWebView() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						hideForum();
						hideDialogs();
					}
				});
			}

			@Override
			public void forumGoBack() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Back walks the page history first and leaves to the previous game screen
						// only when it is empty; as history is cleared after each new root page,
						// that page is where Back leaves the web view.
						if (forumWebView.canGoBack()) {
							forumWebView.goBack();
						} else {
							nailsGameApplication.goToBackScreen();
						}
					}
				});
			}

			@Override
			public void mailGoBack() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (dialogsWebView.canGoBack()) {
							dialogsWebView.goBack();
						} else {
							nailsGameApplication.goToBackScreen();
						}
					}
				});
			}

			@Override
			public void androidSignIn() {
				// Sign-in runs only when the game reports an account to bind; the client is
				// rebuilt each time before the sign-in intent is launched.
				if (nailsGameApplication.isNeedToBoundGoogleAccount()) {
					configureGoogleSignIn();
					googleSignIn();
				}
			}

			@Override
			public void showLastForumWebView() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						AndroidLauncher.this.showLastForumWebView();
					}
				});
			}

			@Override
			public void showLastDialogsWebView() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						AndroidLauncher.this.showLastDialogsWebView();
					}
				});
			}

			@Override
			public String getLocalizedString(TranslateWord word) {
				// Passes an empty array, so words that go through replaceParams keep their $
				// markers unchanged.
				return getLocalizedString(word, new String[0]);
			}

			@Override
			public String getLocalizedString(TranslateWord word, String... params) {
				// Each constant maps to the string resource of the same name; only the cases that
				// call replaceParams fill in params, and the rest ignore them.
				switch (word) {
					case START_IMAGE_PATH:
						return getString(R.string.START_IMAGE_PATH);
					case NEW_LEVEL_IMAGE_PATH:
						return getString(R.string.NEW_LEVEL_IMAGE_PATH);
					case NICK_OR_ID:
						return getString(R.string.NICK_OR_ID);
					case PASSWORD:
						return getString(R.string.PASSWORD);
					case CONFIRM_PASSWORD:
						return getString(R.string.CONFIRM_PASSWORD);
					case SAVE_PASSWORD:
						return getString(R.string.SAVE_PASSWORD);
					case SAVING_PASSWORD:
						return getString(R.string.SAVING_PASSWORD);
					case SAVED_PASSWORD:
						return getString(R.string.SAVED_PASSWORD);
					case SAVE_PASSWORD_MESSAGE:
						return getString(R.string.SAVE_PASSWORD_MESSAGE);
					case PASSWORDS_NOT_EQUALS:
						return getString(R.string.PASSWORDS_NOT_EQUALS);
					case SAVE_EMAIL_MESSAGE:
						return getString(R.string.SAVE_EMAIL_MESSAGE);
					case ENTRANCE:
						return getString(R.string.ENTRANCE);
					case ENTER:
						return getString(R.string.ENTER);
					case RESTORE_PASSWORD:
						return getString(R.string.RESTORE_PASSWORD);
					case RESTORATION_PASSWORD:
						return getString(R.string.RESTORATION_PASSWORD);
					case RESTORATION_PASSWORD_MESSAGE:
						return getString(R.string.RESTORATION_PASSWORD_MESSAGE);
					case NAME:
						return getString(R.string.NAME);
					case ENTER_NAME:
						return getString(R.string.ENTER_NAME);
					case ABOUT:
						return getString(R.string.ABOUT);
					case ENTER_TEXT:
						return getString(R.string.ENTER_TEXT);
					case EMAIL:
						return getString(R.string.EMAIL);
					case PLAYER_ID:
						return getString(R.string.PLAYER_ID);
					case CLUB_NAME:
						return getString(R.string.CLUB_NAME);
					case EXIT_CLUB:
						return getString(R.string.EXIT_CLUB);
					case SET_PASSWORD:
						return getString(R.string.SET_PASSWORD);
					case ENTER_ANOTHER_NICK:
						return getString(R.string.ENTER_ANOTHER_NICK);
					case LINK_TO_GOOGLE:
						return getString(R.string.LINK_TO_GOOGLE);
					case LINKED_TO_GOOGLE:
						return getString(R.string.LINKED_TO_GOOGLE);
					case ALREADY_LINKED_TO_GOOGLE:
						return getString(R.string.ALREADY_LINKED_TO_GOOGLE);
					case SUCCESSFULLY_LINKED_TO_GOOGLE:
						return getString(R.string.SUCCESSFULLY_LINKED_TO_GOOGLE);
					case ANOTHER_LINKED_TO_GOOGLE:
						return replaceParams(getString(R.string.ANOTHER_LINKED_TO_GOOGLE), params);
					case COPYRIGHT:
						return getString(R.string.COPYRIGHT);
					case SUPPORT:
						return getString(R.string.SUPPORT);
					case TERMS_OF_USE:
						return getString(R.string.TERMS_OF_USE);
					case TERMS_OF_USE_URL:
						return getString(R.string.TERMS_OF_USE_URL);
					case SETTINGS:
						return getString(R.string.SETTINGS);
					case CONFIRM:
						return getString(R.string.CONFIRM);
					case ERROR:
						return getString(R.string.ERROR);
					case YES:
						return getString(R.string.YES);
					case NO:
						return getString(R.string.NO);
					case OK:
						return getString(R.string.OK);
					case CANCEL:
						return getString(R.string.CANCEL);
					case BUY:
						return getString(R.string.BUY);
					case MESSAGE:
						return getString(R.string.MESSAGE);
					case GALLERY:
						return getString(R.string.GALLERY);
					case MY_GALLERY:
						return getString(R.string.MY_GALLERY);
					case NICK_LEVEL:
						return replaceParams(getString(R.string.NICK_LEVEL), params);
					case LEVEL:
						return getString(R.string.LEVEL);
					case LEV:
						return getString(R.string.LEV);
					case GUILD_NAME_LEVEL:
						return replaceParams(getString(R.string.GUILD_NAME_LEVEL), params);
					case MASTER_CLASS:
						return getString(R.string.MASTER_CLASS);
					case HAVE_NOT_MATERIALS_FOR_TASK:
						return getString(R.string.HAVE_NOT_MATERIALS_FOR_TASK);
					case HAVE_NOT_MATERIALS:
						return getString(R.string.HAVE_NOT_MATERIALS);
					case HAVE_NOT_RUBIES:
						return getString(R.string.HAVE_NOT_RUBIES);
					case EXP:
						return getString(R.string.EXP);
					case DOUBLE_EXP:
						return getString(R.string.DOUBLE_EXP);
					case DOUBLE_EXP_TIME_1:
						return getString(R.string.DOUBLE_EXP_TIME_1);
					case DOUBLE_EXP_TIME_2:
						return getString(R.string.DOUBLE_EXP_TIME_2);
					case DOUBLE_EXP_TIME_3:
						return getString(R.string.DOUBLE_EXP_TIME_3);
					case DOUBLE_EXP_SHOP_LABEL:
						return replaceParams(getString(R.string.DOUBLE_EXP_SHOP_LABEL), params);
					case MATERIALS_SHOP_LABEL:
						return replaceParams(getString(R.string.MATERIALS_SHOP_LABEL), params);
					case MASTERY:
						return getString(R.string.MASTERY);
					case FORUM:
						return getString(R.string.FORUM);
					case HISTORY:
						return getString(R.string.HISTORY);
					case PUBLISH_HISTORY_TASK:
						return replaceParams(getString(R.string.PUBLISH_HISTORY_TASK), params);
					case PUBLISH_HISTORY_TASK_LEVEL_MESSAGE:
						return replaceParams(getString(R.string.PUBLISH_HISTORY_TASK_LEVEL_MESSAGE), params);
					case ALREADY_PUBLISHED:
						return getString(R.string.ALREADY_PUBLISHED);
					case LIVE:
						return getString(R.string.LIVE);
					case LOADING:
						return getString(R.string.LOADING);
					case TASKS:
						return getString(R.string.TASKS);
					case PROFILE:
						return getString(R.string.PROFILE);
					case GET:
						return getString(R.string.GET);
					case GET_ALL:
						return getString(R.string.GET_ALL);
					case REWARD:
						return getString(R.string.REWARD);
					case MY_MANICURE:
						return getString(R.string.MY_MANICURE);
					case MY_MANICURE_REWARD_MESSAGE:
						return getString(R.string.MY_MANICURE_REWARD_MESSAGE);
					case CONTINUE_GAME:
						return getString(R.string.CONTINUE_GAME);
					case DOWNLOAD_UPDATE:
						return getString(R.string.DOWNLOAD_UPDATE);
					case YOU_GOT:
						return replaceParams(getString(R.string.YOU_GOT), params);
					case GET_REWARD:
						return getString(R.string.GET_REWARD);
					case WRITE:
						return getString(R.string.WRITE);
					case INVITE_TO_CLUB:
						return getString(R.string.INVITE_TO_CLUB);
					case RATING_USERS_BY_LEVEL_NAME:
						return getString(R.string.RATING_USERS_BY_LEVEL_NAME);
					case RATING_USERS_BY_MASTERY_NAME:
						return getString(R.string.RATING_USERS_BY_MASTERY_NAME);
					case RATING_GUILDS_NAME:
						return getString(R.string.RATING_GUILDS_NAME);
					case MATERIALS_ARE_OVER:
						return getString(R.string.MATERIALS_ARE_OVER);
					case SMALL_CHEST_NAME:
						return getString(R.string.SMALL_CHEST_NAME);
					case NEXT_SMALL_CHEST:
						return getString(R.string.NEXT_SMALL_CHEST);
					case SHOP_BONUS_LABEL:
						return getString(R.string.SHOP_BONUS_LABEL);
					case FREE:
						return getString(R.string.FREE);
					case OPEN:
						return getString(R.string.OPEN);
					case BUY_CHEST_MESSAGE:
						return replaceParams(getString(R.string.BUY_CHEST_MESSAGE), params);
					case TUTORIAL_LABEL:
						return getString(R.string.TUTORIAL_LABEL);
					case START_GAME:
						return getString(R.string.START_GAME);
					case MENU_MAIN:
						return getString(R.string.MENU_MAIN);
					case MENU_RATINGS:
						return getString(R.string.MENU_RATINGS);
					case MENU_CLUB:
						return getString(R.string.MENU_CLUB);
					case MENU_SHOP:
						return getString(R.string.MENU_SHOP);
					case WORKED_COUNT:
						return getString(R.string.WORKED_COUNT);
					case FON_NOT_EQUALS:
						return getString(R.string.FON_NOT_EQUALS);
					case LAK_NOT_EQUALS:
						return getString(R.string.LAK_NOT_EQUALS);
					case PICTURE_NOT_EQUALS:
						return getString(R.string.PICTURE_NOT_EQUALS);
					case GEM_NOT_EQUALS:
						return getString(R.string.GEM_NOT_EQUALS);
					case FRENCH_NOT_EQUALS:
						return getString(R.string.FRENCH_NOT_EQUALS);
					case TASK_NOT_EQUALS:
						return getString(R.string.TASK_NOT_EQUALS);
					case CLUB_SCREEN_MESSAGE:
						return replaceParams(getString(R.string.CLUB_SCREEN_MESSAGE), params);
					case CLUB_INVITES:
						return getString(R.string.CLUB_INVITES);
					case CLUB_RATING:
						return getString(R.string.CLUB_RATING);
					case WEEK_RATING:
						return getString(R.string.WEEK_RATING);
					case CREATE_CLUB:
						return getString(R.string.CREATE_CLUB);
					case ENTER_CLUB_NAME:
						return getString(R.string.ENTER_CLUB_NAME);
					case GUEST:
						return getString(R.string.GUEST);
					case DOWNLOAD_UPDATE_REQUIRED:
						return getString(R.string.DOWNLOAD_UPDATE_REQUIRED);
					case ERROR_UNKNOWN_ENCODING:
						return getString(R.string.ERROR_UNKNOWN_ENCODING);
					case LOGIN_FAILED:
						return replaceParams(getString(R.string.LOGIN_FAILED), params);
					case ERROR_CONNECTING_TO_SERVER:
						return getString(R.string.ERROR_CONNECTING_TO_SERVER);
					case ERROR_CONNECTING_TO_SERVER_WITH_CODE:
						return replaceParams(getString(R.string.ERROR_CONNECTING_TO_SERVER_WITH_CODE), params);
					case RENEW_MY_MANICURE_MESSAGE:
						return replaceParams(getString(R.string.RENEW_MY_MANICURE_MESSAGE), params);
					case DELETE_MY_MANICURE_MESSAGE:
						return getString(R.string.DELETE_MY_MANICURE_MESSAGE);
					case WORKED_MESSAGE:
						return replaceParams(getString(R.string.WORKED_MESSAGE), params);
					case EXIT:
						return getString(R.string.EXIT);
					case EXIT_MESSAGE:
						return getString(R.string.EXIT_MESSAGE);
					case MANICURE_EXIT_MESSAGE:
						return getString(R.string.MANICURE_EXIT_MESSAGE);
					case MY_MANICURE_MESSAGE:
						return getString(R.string.MY_MANICURE_MESSAGE);
					case DAY:
						return getString(R.string.DAY);
					case HOUR:
						return getString(R.string.HOUR);
					case MINUTE:
						return getString(R.string.MINUTE);
					case SECOND:
						return getString(R.string.SECOND);
				}
				// Reached for any TranslateWord without a case above.
				return null;
			}

			@Override
			public List<String> getLocalizedTextsForGirls() {
				// StringTokenizer skips empty tokens, so blank lines add no entries and an empty
				// resource gives an empty list.
				List<String> result = new ArrayList<>();
				String texts = getString(R.string.TEXTS_FOR_GIRLS);
				StringTokenizer st = new StringTokenizer(texts, "\n");
				while (st.hasMoreElements()) {
					result.add((String) st.nextElement());
				}
				return result;
			}

			@Override
			public Locale getLocale() {
				// Same configuration locale whose language was sent in the ClientLanguage cookie.
				return getResources().getConfiguration().locale;
			}

		};
	}

	/**
	 * Example: "Level $ of $" with "3" and "A$B": the first $ at index 6 gives "Level 3 of $" and
	 * from 7, the next $ at 11 gives "Level 3 of A$B" and from 14. Params beyond the last $ are
	 * dropped, and unused $ stay in the text.
	 */
	private String replaceParams(String text, String... params) {
		// Each parameter takes the next $ after the text put in so far, which is taken as it is.
		int from = 0;
		for (String param : params) {
			int at = text.indexOf('$', from);
			if (at >= 0) {
				text = text.substring(0, at) + param + text.substring(at + 1);
				from = at + param.length();
			}
		}
		return text;
	}

	/**
	 * Only sets the flag; the history is cleared later in onPageFinished of the shared
	 * WebViewClient.
	 */
	private void clearForumHistory() {
		clearForumHistory = true;
	}

	private void clearDialogsHistory() {
		clearDialogsHistory = true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// When the game does not take Back, an exit confirmation is shown; the key is consumed
			// in both cases so the activity is not closed by default handling.
			if (!nailsGameApplication.systemBackPressed()) {
				new AlertDialog.Builder(this)
						.setTitle(R.string.exit_title)
						.setMessage(R.string.exit_message)
						.setPositiveButton(R.string.YES, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								// finish closes the activity and System.exit(0) then ends the
								// whole process.
								finish();
								System.exit(0);
							}
						})
						.setNegativeButton(R.string.NO, null)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.show();
			}
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each web view is detached from its container before its history is cleared and it is
		// destroyed; the billing connection is closed last.
		webViewMain.removeView(forumWebView);
		forumWebView.clearHistory();
		forumWebView.destroy();

		webViewMain.removeView(dialogsWebView);
		dialogsWebView.clearHistory();
		dialogsWebView.destroy();
		billingClient.endConnection();
	}

	/**
	 * Heights are 0 and each layout's share comes from its weight, so top 0.1 and bottom 0.2 leave
	 * weight 0.7 for the web area and the three weights add up to 1.
	 */
	private void setWebViewMargins(float topMargin, float bottomMargin) {
		webViewTopMargin.setLayoutParams(new LinearLayout.LayoutParams(
				0,
				0,
				topMargin));
		webViewBottomMargin.setLayoutParams(new LinearLayout.LayoutParams(
				0,
				0,
				bottomMargin));
		float notMarginPart = 1 - topMargin - bottomMargin;
		webViewMain.setLayoutParams(new LinearLayout.LayoutParams(
				webViewMain.getLayoutParams().width,
				0,
				notMarginPart));
	}

	/**
	 * Shows the forum view again without reloading, keeping its current page and history.
	 */
	private void showLastForumWebView() {
		if (lastForumWebView != null) {
			webViewMain.setVisibility(View.VISIBLE);
			lastForumWebView.setVisibility(View.VISIBLE);
		}
	}

	private void showLastDialogsWebView() {
		if (lastDialogsWebView != null) {
			webViewMain.setVisibility(View.VISIBLE);
			lastDialogsWebView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The flag is set before loadUrl so the first page finished after this load clears the dialogs
	 * history.
	 */
	private void showDialogs() {
		webViewMain.setVisibility(View.VISIBLE);
		dialogsWebView.setVisibility(View.VISIBLE);
		clearDialogsHistory();
		// Pages are fetched over HTTPS from RemoteServerIP.SERVER_IP, the same server the cookies
		// are set up for.
		dialogsWebView.loadUrl("https://" + RemoteServerIP.SERVER_IP + "/dialogs");
		lastDialogsWebView = dialogsWebView;
	}

	private void showUserDialog(int userId) {
		webViewMain.setVisibility(View.VISIBLE);
		dialogsWebView.setVisibility(View.VISIBLE);
		clearDialogsHistory();
		dialogsWebView.loadUrl("https://" + RemoteServerIP.SERVER_IP + "/dialog/" + userId);
		lastDialogsWebView = dialogsWebView;
	}

	private void hideDialogs() {
		// The shared container is hidden too, so hiding the dialogs also hides the forum view,
		// which sits in the same container.
		webViewMain.setVisibility(View.GONE);
		dialogsWebView.setVisibility(View.GONE);
	}

	private void showForum() {
		webViewMain.setVisibility(View.VISIBLE);
		forumWebView.setVisibility(View.VISIBLE);
		clearForumHistory();
		forumWebView.loadUrl("https://" + RemoteServerIP.SERVER_IP + "/forum");
		lastForumWebView = forumWebView;
	}

	private void showGuildForum(int id) {
		webViewMain.setVisibility(View.VISIBLE);
		forumWebView.setVisibility(View.VISIBLE);
		clearForumHistory();
		forumWebView.loadUrl("https://" + RemoteServerIP.SERVER_IP + "/forum/" + id);
		lastForumWebView = forumWebView;
	}

	private void hideForum() {
		webViewMain.setVisibility(View.GONE);
		forumWebView.setVisibility(View.GONE);
	}

	private void initBilling() {
		// The listener passes purchases on only for an OK result with a non-null list; cancelled
		// or failed purchases are ignored here.
		billingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(new PurchasesUpdatedListener() {
			@Override
			public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
				if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
					BillingUtil.payComplete(purchases, billingClient, nailsGameApplication);
				}
			}
		}).build();
		billingClient.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(BillingResult billingResult) {
				// Once connected, SKU details are loaded and purchases already owned are processed
				// again, this time with null in place of the game application.
				if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
					BillingUtil.querySkuDetails(billingClient);
					List<Purchase> purchases = BillingUtil.queryPurchases(billingClient);
					BillingUtil.payComplete(purchases, billingClient, null);
				}
			}

			@Override
			public void onBillingServiceDisconnected() {

			}
		});
	}

	/**
	 * Each cookie gets the current server domain and path "/", so it goes with every request to
	 * that domain.
	 */
	private void addCookie(String cookieName, String cookieValue) {
		BasicClientCookie2 cookie = new BasicClientCookie2(cookieName, cookieValue);
		cookie.setDomain(RemoteServerIP.getDomain());
		cookie.setPath("/");
		persistentCookieStore.addCookie(cookie);
	}

	/**
	 * A stored cookie whose domain differs from the current one is rebuilt with the same name,
	 * value, expiry and path under the current domain; the old entry is deleted and the new one
	 * added.
	 */
	private void convertCookiesDomain() {
		for (Cookie cookie : persistentCookieStore.getCookies()) {
			String currentDomain = RemoteServerIP.getDomain();
			if (!currentDomain.equals(cookie.getDomain())) {
				BasicClientCookie2 newCookie = new BasicClientCookie2(cookie.getName(), cookie.getValue());
				newCookie.setExpiryDate(cookie.getExpiryDate());
				newCookie.setDomain(currentDomain);
				newCookie.setPath(cookie.getPath());

				persistentCookieStore.deleteCookie(cookie);
				persistentCookieStore.addCookie(newCookie);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the sign-in request is parsed; other request codes get only the default handling.
		if (requestCode == RC_SIGN_IN) {
			Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
			handleSignInResult(task);
		}
	}

	private void configureGoogleSignIn() {
		// Asks Google for a one-time server auth code for the given client id, plus the account
		// email.
		GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
				.requestServerAuthCode(SERVER_CLIENT_ID)
				.requestEmail()
				.build();
		mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
	}

	private void googleSignIn() {
		Intent signInIntent = mGoogleSignInClient.getSignInIntent();
		startActivityForResult(signInIntent, RC_SIGN_IN);
	}

	private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
		try {
			// getResult throws ApiException when sign-in failed or was cancelled; the catch prints
			// it and the game state is left unchanged.
			GoogleSignInAccount account = completedTask.getResult(ApiException.class);
			if (account != null) {
				String serverAuthCode = account.getServerAuthCode();
				// The code is stored in the game model, then SettingsScreen is opened from a new
				// background thread rather than the UI thread.
				if (serverAuthCode != null) {
					GameConfig.model.setGoogleAuthCode(serverAuthCode);
					new Thread() {
						@Override
						public void run() {
							nailsGameApplication.setCurrentScreen(new SettingsScreen(nailsGameApplication), false);
						}
					}.start();
				}
			}
		} catch (ApiException ex) {
			ex.printStackTrace();
		}
	}

}
