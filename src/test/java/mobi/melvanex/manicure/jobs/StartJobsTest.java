/*
 * Drives the game end to end under Robolectric through the Host and GameServer stubs, checking
 * where a first start, a returning user, an unreachable server and an install referrer each lead.
 * Each test launches the app and waits for a screen class, then reads saved files, cookies, the
 * game model or the stub server's records. The stub server and GameConfig.model outlive a single
 * launch, so firstStart can register a user whose id a later launch and later server edits reuse.
 * In this file, server records are changed and read only inside synchronized (server) blocks.
 */
package mobi.melvanex.manicure.jobs;

import static mobi.melvanex.manicure.jobs.ScreenFinder.image;
import static mobi.melvanex.manicure.jobs.ScreenFinder.images;
import static mobi.melvanex.manicure.jobs.ScreenFinder.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.webkit.CookieManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import mobi.melvanex.manicure.config.GameConfig;
import mobi.melvanex.manicure.config.Resources;
import mobi.melvanex.manicure.model.FileUtil;
import mobi.melvanex.manicure.model.RemoteCallUtil;
import mobi.melvanex.manicure.model.Settings;
import mobi.melvanex.manicure.ui.screen.MainMenuScreen;
import mobi.melvanex.manicure.ui.screen.NetworkErrorScreen;
import mobi.melvanex.manicure.ui.screen.TutorialScreen;
import stubs.host.Host;
import stubs.server.GameServer;

@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    @Test
    public void firstStartAsNewUserShowsTheTutorialAndSavesSettings() throws Exception {
        Host host = Host.launch();
        host.waitFor(TutorialScreen.class, 60000);
        Settings settings = FileUtil.loadSettings();
        assertNotNull(settings);
        // The saved user id must match the id the model holds after the first start, and sound and
        // music must both start enabled.
        assertEquals(GameConfig.model.getId(), settings.getUserId());
        assertTrue(settings.isSoundOn() && settings.isMusicOn());
        // The session cookie is looked up for the server root and matched by its name followed by
        // '=', so any value passes.
        assertTrue(CookieManager.getInstance().getCookie(RemoteCallUtil.SERVER_ROOT_URL).contains(GameServer.SESSION_COOKIE + "="));
        assertTrue(host.game().getResources().themeMusic.isPlaying());
        host.screenshot(new File("target/screens/tutorial.png"));
    }

    @Test
    public void returningUserGoesToTheMainMenu() throws Exception {
        int id = firstStart();
        GameServer server = Host.server();
        synchronized (server) {
            GameServer.User user = server.users.get(id);
            // The stored level, experience, rubies, flags, reward and chest time are set before
            // the second launch, so the main menu has to show them.
            user.level = 3;
            user.experience = 7;
            user.rubies = 42;
            user.hasNews = true;
            user.hasNewMessage = true;
            user.rewards.add(new GameServer.Reward());
            user.freeChestOpenedAt = server.now();
            // addUser(null) makes a second user who owns the club 'Nails' and invites the
            // returning user; the club button's badge is checked against this pending invite.
            GameServer.User owner = server.addUser(null);
            server.addInvite(server.addClub("Nails", owner), owner, user);
        }

        Host host = Host.launch();
        host.waitFor(MainMenuScreen.class, 60000);
        // The model takes the existing id instead of registering again.
        assertEquals(id, GameConfig.model.getId());
        // Each text call here serves only to check that the label is on screen: level, experience
        // shown as '7 / 22', and rubies.
        text(host, "3");
        text(host, "7 / 22");
        text(host, "42");
        Resources r = host.game().getResources();
        // Forum, mail, reward and club each carry the plus badge while the shop does not, so the
        // badges follow the flags and invite set above rather than showing on every button.
        assertTrue(badged(host, r.iconMenuForum) && badged(host, r.iconMenuMail) && badged(host, r.iconMyManicureReward)
                && badged(host, r.iconBotMenuClub));
        assertFalse(badged(host, r.iconBotMenuShop));
        host.screenshot(new File("target/screens/main_menu.png"));
    }

    @Test
    public void networkErrorScreenShowsTheErrorAndContinueRetries() throws Exception {
        // launchUnreachable returns once the network error screen is up and has already restored
        // the connection, so Continue retries against a reachable server.
        Host host = launchUnreachable();
        text(host, "Error connecting to server");
        host.screenshot(new File("target/screens/network_error.png"));
        host.tap(text(host, "Continue"));
        // The retry completes the first start, which for a new user ends on the tutorial.
        host.waitFor(TutorialScreen.class, 10000);
    }

    @Test
    public void installReferrerIsSavedAndSentByTheNextStart() throws Exception {
        int id = firstStart();
        // A fresh process: the store's broadcast comes while the game is not running.
        Gdx.files = null;
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                .putExtra("referrer", "utm_source=test&utm_medium=cpc");
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
        // Exactly one receiver in the app must answer the INSTALL_REFERRER action for this
        // package.
        assertEquals(1, receivers.size());
        ((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).getDeclaredConstructor().newInstance()).onReceive(app, intent);
        assertEquals("utm_source=test&utm_medium=cpc", FileUtil.loadReferrer());

        // Kept while the server cannot be reached; the retry sends it.
        Host host = launchUnreachable();
        // The failed start leaves the saved referrer in place.
        assertEquals("utm_source=test&utm_medium=cpc", FileUtil.loadReferrer());
        host.tap(text(host, "Continue"));
        host.waitFor(MainMenuScreen.class, 10000);
        synchronized (Host.server()) {
            // After Continue the server holds the referrer on the existing user's record, and the
            // local copy is then cleared.
            assertEquals("utm_source=test&utm_medium=cpc", Host.server().users.get(id).referrer);
        }
        assertNull(FileUtil.loadReferrer());
    }

    /** Starts the game while nothing answers at the server's address; it shows the network error screen. */
    private static Host launchUnreachable() throws Exception {
        // Called for its effect only; the returned server is not kept.
        Host.server();
        // offline() cuts off the server's address and returns the Runnable that brings it back.
        Runnable online = JobSteps.offline();
        try {
            Host host = Host.launch();
            host.waitFor(NetworkErrorScreen.class, 60000);
            return host;
        } finally {
            // Restoring in finally brings the server back even if the wait times out, so later
            // launches are not left offline.
            online.run();
        }
    }

    /** A first start as a new user, ended as Android ends it; returns the user's id. */
    private static int firstStart() throws Exception {
        Host first = Host.launch();
        first.waitFor(TutorialScreen.class, 60000);
        // Ends the activity while GameConfig.model keeps the id that the caller gets back and
        // reuses.
        first.finish();
        return GameConfig.model.getId();
    }

    /** The button showing this icon carries the plus badge. */
    private static boolean badged(Host host, TextureRegion icon) {
        // The icon's parent group is taken as the button.
        Group button = image(host, icon).getParent();
        // A plus badge counts only when it is a direct child of that same group; a badge on
        // another button does not.
        return images(host, host.game().getResources().iconPlus).stream().anyMatch(badge -> badge.getParent() == button);
    }
}
