/*
 * Each test creates the activity, then installs a fresh GameModel in GameConfig.model and calls
 * RemoteCallUtil directly on the test thread. Covers how error texts are chosen, what login
 * records about a Google binding, how the Boolean flag in the settings file decides whether
 * linking is still needed, and the shown fallbacks and club roles of the model.
 */
package mobi.melvanex.manicure.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import mobi.melvanex.manicure.AndroidLauncher;
import mobi.melvanex.manicure.NailsGameApplication;
import mobi.melvanex.manicure.config.GameConfig;
import mobi.melvanex.manicure.model.FileUtil;
import mobi.melvanex.manicure.model.GameModel;
import mobi.melvanex.manicure.model.Profile;
import mobi.melvanex.manicure.model.RemoteCallUtil;
import mobi.melvanex.manicure.model.Settings;
import stubs.host.Host;
import stubs.server.GameServer;

/**
 * The rules under the settings and account jobs: what the remote calls keep in the model, what the
 * settings file keeps, when the Google link is still needed. The activity is created for its HTTP
 * client, cookies and files, without frames.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {
    private GameServer server;
    private GameModel model;

    @Before
    public void createTheActivity() throws Exception {
        server = Host.server();
        Robolectric.buildActivity(AndroidLauncher.class).create();
        // Replaced after creation so every test starts from a blank model, whatever the launcher
        // set up.
        model = GameConfig.model = new GameModel();
    }

    @Test
    public void failedCallsLeaveTheServersTextOrTheHttpStatus() {
        // No one is logged in, so the call gets HTTP 401 with no server text and the status goes
        // into the LOGIN_FAILED template.
        assertFalse(RemoteCallUtil.saveProfile(new Profile()));
        assertEquals("Login failed (401)", model.getErrorText());
        // Here the server sends its own text, and that text becomes the error.
        assertFalse(RemoteCallUtil.doLogin("nobody at all", "x"));
        assertEquals("Wrong nick or password", model.getErrorText());
        model.setId(5);
        assertFalse(RemoteCallUtil.androidLogin("auth-nobody"));
        assertEquals("No player is bound to this Google account", model.getErrorText());
        // A failed Google login must not change the id already in the model.
        assertEquals(5, model.getId());
        // An unknown path returns null, and the 404 status goes into the connection error text.
        assertNull(RemoteCallUtil.doRemoteCall(RemoteCallUtil.SERVER_ROOT_URL + "/noSuchCall"));
        assertEquals("Error connecting to server (404)", model.getErrorText());
    }

    @Test
    public void loginTellsWhetherTheAccountIsBoundToGoogle() {
        GameServer.User bound, free;
        // Users are added under the server lock, as everywhere the game may be reading the server.
        synchronized (server) {
            bound = server.addUser("Bound" + server.nextId());
            bound.password = "pw";
            bound.googleAuthCode = "auth-bound" + bound.id;
            free = server.addUser("Free" + server.nextId());
            free.password = "pw";
        }
        assertTrue(RemoteCallUtil.doLogin(bound.nick, "pw"));
        assertEquals(Integer.valueOf(bound.id), model.getBoundedWithGoogleUserId());
        assertTrue(RemoteCallUtil.doLogin(free.nick, "pw"));
        // Logging in to an unbound account clears the value rather than keeping the earlier
        // player's id.
        assertNull(model.getBoundedWithGoogleUserId());
        assertTrue(RemoteCallUtil.getMyProfile());
        assertEquals(free.id, model.getId());
    }

    @Test
    public void settingsFileKeepsTheGoogleFlagAndTheLinkIsNeededUntilItIsTrue() {
        NailsGameApplication game = new NailsGameApplication();
        // With no settings saved yet, linking is needed.
        assertTrue(game.isNeedToBoundGoogleAccount());
        model.setId(42);
        model.setSoundOn(false);
        FileUtil.saveSettings(model);
        // Saving the model's settings does not set the Google flag, so it stays null and linking
        // is still needed.
        assertNull(FileUtil.loadSettings().isBoundedWithGoogleAccount());
        assertTrue(game.isNeedToBoundGoogleAccount());
        // A saved false still counts as needing the link; only true ends it.
        FileUtil.boundedWithGoogleAccount(false);
        assertTrue(game.isNeedToBoundGoogleAccount());
        FileUtil.boundedWithGoogleAccount(true);
        assertFalse(game.isNeedToBoundGoogleAccount());
        model.setMusicOn(false);
        // A later saveSettings keeps the true flag while updating the user id and both sound
        // flags.
        FileUtil.saveSettings(model);
        Settings settings = FileUtil.loadSettings();
        assertTrue(settings.isBoundedWithGoogleAccount());
        assertEquals(42, settings.getUserId());
        assertFalse(settings.isSoundOn());
        assertFalse(settings.isMusicOn());
        assertFalse(game.isNeedToBoundGoogleAccount());
    }

    @Test
    public void shownTextsAndClubRowsFollowTheModel() {
        model.setId(7);
        // A null nick and an empty one both fall back to the guest name with the id.
        assertEquals("Guest #7", model.getVisualNick());
        model.setNick("");
        assertEquals("Guest #7", model.getVisualNick());
        assertEquals("About", model.getVisualAbout());
        model.setEmail("");
        assertEquals("Email", model.getVisualEmail());
        // The owner role alone does not count: isInGuild needs a guild id, and isGuildOwner needs
        // both a guild id and the owner role.
        model.setGuildRole(GameModel.GUILD_ROLE_OWNER);
        assertFalse(model.isInGuild());
        assertFalse(model.isGuildOwner());
        model.setGuildId(3);
        assertTrue(model.isGuildOwner());
        // The director role is in the guild but is not the owner.
        model.setGuildRole(GameModel.GUILD_ROLE_DIRECTOR);
        assertTrue(model.isInGuild());
        assertFalse(model.isGuildOwner());
    }
}
