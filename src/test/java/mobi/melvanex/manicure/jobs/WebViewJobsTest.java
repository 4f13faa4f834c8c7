/*
 * Checks how the forum and mail screens show Android WebViews over the game: which server page
 * each opens, the session cookie, the layout weights that leave room for the game's buttons, and
 * how the back icon, the close icon and the Back key split between page history and the screen
 * stack. mainMenuInAClub sets up each test. It launches the app, adds a club and a member named
 * Alice on the stub server while the tutorial shows, then leaves with Back so the main menu
 * follows that data. The fields it fills are read by the tests and by weight.
 */
package mobi.melvanex.manicure.jobs;

import static mobi.melvanex.manicure.jobs.ScreenFinder.dialogs;
import static mobi.melvanex.manicure.jobs.ScreenFinder.followLink;
import static mobi.melvanex.manicure.jobs.ScreenFinder.forum;
import static mobi.melvanex.manicure.jobs.ScreenFinder.image;
import static mobi.melvanex.manicure.jobs.ScreenFinder.serverUrl;
import static mobi.melvanex.manicure.jobs.ScreenFinder.shown;
import static mobi.melvanex.manicure.jobs.ScreenFinder.text;
import static mobi.melvanex.manicure.jobs.ScreenFinder.url;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.CookieManager;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;

import mobi.melvanex.manicure.R;
import mobi.melvanex.manicure.config.GameConfig;
import mobi.melvanex.manicure.config.Resources;
import mobi.melvanex.manicure.ui.BaseScreen;
import mobi.melvanex.manicure.ui.screen.ForumScreen;
import mobi.melvanex.manicure.ui.screen.MailScreen;
import mobi.melvanex.manicure.ui.screen.MainMenuScreen;
import mobi.melvanex.manicure.ui.screen.ProfileScreen;
import mobi.melvanex.manicure.ui.screen.TutorialScreen;
import mobi.melvanex.manicure.ui.screen.guild.GuildScreen;
import stubs.host.Host;
import stubs.server.GameServer;

@RunWith(RobolectricTestRunner.class)
public class WebViewJobsTest {
    /**
     * Set again by mainMenuInAClub at the start of each test, since JUnit makes a new instance for
     * each test method.
     */
    private Host host;
    private Resources r;
    private GameServer.Club club;
    private GameServer.User alice;

    @Test
    public void forumShowsTheForumAndTheClubForumWithTheSessionCookies() throws Exception {
        mainMenuInAClub();
        host.tap(image(host, r.iconMenuForum));
        host.waitFor(ForumScreen.class, 10000);
        assertTrue(shown(host, forum(host)));
        // The main menu's forum opens the general forum page on the stub server.
        assertEquals(serverUrl("/forum"), url(forum(host)));
        // The cookie is looked up for the URL the WebView loaded, so the session has to be set for
        // that page.
        assertTrue(CookieManager.getInstance().getCookie(url(forum(host))).contains(GameServer.SESSION_COOKIE + "="));
        host.screenshot(new File("target/screens/forum.png"));

        host.tap(image(host, r.iconForumCloseTexture));
        host.waitFor(MainMenuScreen.class, 10000);
        // Closing hides the web view again.
        assertFalse(shown(host, forum(host)));
        host.tap(text(host, "Club"));
        host.waitFor(GuildScreen.class, 10000);
        host.tap(text(host, "Forum"));
        host.waitFor(ForumScreen.class, 10000);
        assertTrue(shown(host, forum(host)));
        // From the club screen, the forum page is the club's own, addressed by its id.
        assertEquals(serverUrl("/forum/" + club.id), url(forum(host)));
    }

    @Test
    public void mailShowsTheDialogsAndWriteOpensTheDialogWithAPlayer() throws Exception {
        mainMenuInAClub();
        host.tap(image(host, r.iconMenuMail));
        host.waitFor(MailScreen.class, 10000);
        assertTrue(shown(host, dialogs(host)));
        // Mail opens the list of dialogs.
        assertEquals(serverUrl("/dialogs"), url(dialogs(host)));
        host.screenshot(new File("target/screens/mail.png"));

        host.tap(image(host, r.iconForumCloseTexture));
        host.waitFor(MainMenuScreen.class, 10000);
        host.tap(text(host, "Club"));
        host.waitFor(GuildScreen.class, 10000);
        // Tapping the member on the club screen opens her profile, whose Write button opens a
        // dialog page with her id.
        host.tap(text(host, "Alice"));
        host.waitFor(ProfileScreen.class, 10000);
        host.tap(text(host, "Write"));
        host.waitFor(MailScreen.class, 10000);
        assertTrue(shown(host, dialogs(host)));
        assertEquals(serverUrl("/dialog/" + alice.id), url(dialogs(host)));
    }

    @Test
    public void backAndCloseIconsAndTheBackKeyInsideTheWebViews() throws Exception {
        mainMenuInAClub();
        // The top margin's weight is one button with padding on both sides, as a share of
        // Host.HEIGHT; the web view gets the rest of the weight and the bottom margin none.
        float top = (BaseScreen.FORUM_BTN_PAD * 2 + BaseScreen.FORUM_BTN_SIZE) / (float) Host.HEIGHT;
        assertEquals(top, weight(R.id.webViewTopMargin), 1e-6);
        assertEquals(0, weight(R.id.webViewBottomMargin), 0);
        assertEquals(1 - top, weight(R.id.webViewLayout), 1e-6);

        host.tap(text(host, "Club"));
        GuildScreen guild = host.waitFor(GuildScreen.class, 10000);
        host.tap(text(host, "Forum"));
        host.waitFor(ForumScreen.class, 10000);
        ShadowWebView forum = shadowOf(forum(host));
        // While the page has history, the back icon and the Back key each call goBack, two calls
        // in all, and the forum screen stays.
        forum.setCanGoBack(true);
        host.tap(image(host, r.iconForumBackTexture));
        host.back();
        assertEquals(2, forum.getGoBackInvocations());
        assertTrue(host.screen() instanceof ForumScreen && shown(host, forum(host)));
        // Without history, the back icon leaves the forum for the same GuildScreen object and
        // hides the view.
        forum.setCanGoBack(false);
        host.tap(image(host, r.iconForumBackTexture));
        assertSame(guild, host.waitFor(GuildScreen.class, 10000));
        assertFalse(shown(host, forum(host)));

        host.tap(text(host, "Forum"));
        host.waitFor(ForumScreen.class, 10000);
        forum.setCanGoBack(true);
        // The close icon leaves even when the page could go back, and the goBack count stays at
        // two.
        host.tap(image(host, r.iconForumCloseTexture));
        assertSame(guild, host.waitFor(GuildScreen.class, 10000));
        assertEquals(2, forum.getGoBackInvocations());

        host.tap(text(host, "Home"));
        host.waitFor(MainMenuScreen.class, 10000);
        host.tap(image(host, r.iconMenuMail));
        host.waitFor(MailScreen.class, 10000);
        ShadowWebView mail = shadowOf(dialogs(host));
        mail.setCanGoBack(true);
        // In mail the Back key also goes back in the page first.
        host.back();
        assertEquals(1, mail.getGoBackInvocations());
        mail.setCanGoBack(false);
        // Once there is no history, the back icon returns to the main menu.
        host.tap(image(host, r.iconForumBackTexture));
        host.waitFor(MainMenuScreen.class, 10000);
        assertFalse(shown(host, dialogs(host)));
    }

    @Test
    public void gameProfileLinksOpenTheProfileAndReturnToTheWebView() throws Exception {
        mainMenuInAClub();
        host.tap(image(host, r.iconMenuMail));
        MailScreen mail = host.waitFor(MailScreen.class, 10000);
        // A link to /gameProfile/<id> is handled by the game: it opens the ProfileScreen for that
        // id and hides the web view.
        followLink(host, dialogs(host), serverUrl("/gameProfile/" + GameConfig.model.getId()));
        host.waitFor(ProfileScreen.class, 10000);
        // Finding 'My manicure' shows that the profile is the player's own.
        text(host, "My manicure");
        assertFalse(shown(host, dialogs(host)));
        host.screenshot(new File("target/screens/profile_from_mail.png"));
        host.tap(image(host, r.iconBackTexture));
        // The game's back icon returns to the same MailScreen object and shows its web view again.
        assertSame(mail, host.waitFor(MailScreen.class, 10000));
        assertTrue(shown(host, dialogs(host)));

        host.tap(image(host, r.iconForumCloseTexture));
        host.waitFor(MainMenuScreen.class, 10000);
        host.tap(image(host, r.iconMenuForum));
        host.waitFor(ForumScreen.class, 10000);
        // A server link that is not a game profile stays inside the web view, which now shows that
        // URL.
        followLink(host, forum(host), serverUrl("/forum/" + club.id));
        assertEquals(serverUrl("/forum/" + club.id), url(forum(host)));
        followLink(host, forum(host), serverUrl("/gameProfile/" + alice.id));
        host.waitFor(ProfileScreen.class, 10000);
        // Alice's profile shows her name and level.
        text(host, "Alice, level 1");
        assertFalse(shown(host, forum(host)));
    }

    /** A new user in a club with Alice, on the main menu (the Back key leaves the tutorial). */
    private void mainMenuInAClub() throws Exception {
        host = Host.launch();
        host.waitFor(TutorialScreen.class, 60000);
        r = host.game().getResources();
        GameServer server = Host.server();
        synchronized (server) {
            // The player's own server record is passed as the club's second argument, the one the
            // start test names owner.
            club = server.addClub("Salon", server.users.get(GameConfig.model.getId()));
            alice = server.addUser("Alice");
            alice.clubId = club.id;
            // Alice joins the club with the newbie role.
            alice.clubRole = GameServer.ROLE_NEWBIE;
        }
        // Back leaves the tutorial only after the server changes, so the main menu is built from
        // data that already include the club.
        host.back();
        host.waitFor(MainMenuScreen.class, 10000);
    }

    private float weight(int id) {
        // Reads the LinearLayout weight of a view in the activity layout; the view's layout params
        // must be LinearLayout.LayoutParams or the cast throws.
        return ((LinearLayout.LayoutParams) host.activity.findViewById(id).getLayoutParams()).weight;
    }
}
