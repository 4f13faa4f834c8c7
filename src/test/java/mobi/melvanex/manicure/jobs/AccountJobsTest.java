/*
 * Drives the account flows on the settings screens through Host, tapping, typing and answering
 * dialogs. Each step checks both what the game shows and what the game server holds for the
 * player, me(). Covers setting a password, logging in as another nick, restoring a password,
 * linking a Google account and switching to another player's linked account. addUser appends
 * server.nextId() to each nick, so players added by different tests sharing the server never
 * clash. The Google steps open StandInSignInActivity, type an account into it and feed its result
 * back to the game activity.
 */
package mobi.melvanex.manicure.jobs;

import static mobi.melvanex.manicure.jobs.JobSteps.me;
import static mobi.melvanex.manicure.jobs.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.android.gms.auth.api.signin.StandInSignInActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import mobi.melvanex.manicure.R;
import mobi.melvanex.manicure.config.GameConfig;
import mobi.melvanex.manicure.model.FileUtil;
import mobi.melvanex.manicure.ui.IScreen;
import mobi.melvanex.manicure.ui.screen.LoginScreen;
import mobi.melvanex.manicure.ui.screen.MainMenuScreen;
import mobi.melvanex.manicure.ui.screen.PasswordScreen;
import mobi.melvanex.manicure.ui.screen.RestorePasswordScreen;
import mobi.melvanex.manicure.ui.screen.SettingsScreen;
import stubs.host.Host;
import stubs.server.GameServer;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Locks the server because the game reaches it from other threads while users are added.
     */
    private static GameServer.User addUser(String nick) throws Exception {
        GameServer server = Host.server();
        synchronized (server) {
            return server.addUser(nick + server.nextId());
        }
    }

    @Test
    public void aPasswordIsSavedOnlyWhenTypedTwiceAlikeAndLogsIn() throws Exception {
        Host host = mainMenu();
        openSettings(host);
        tap(host, string(R.string.SET_PASSWORD));
        host.framesUntil(PasswordScreen.class, 100);
        // With both fields empty, saving only shows the SAVE_PASSWORD_MESSAGE prompt.
        tap(host, string(R.string.SAVE_PASSWORD));
        answer(host, string(R.string.OK), string(R.string.SAVE_PASSWORD_MESSAGE));
        type(host, 0, "rose gold");
        // The second field differs by one trailing "!", so the passwords count as unequal and the
        // server keeps no password.
        type(host, 1, "rose gold!");
        tap(host, string(R.string.SAVE_PASSWORD));
        screenshot(host, "password_not_equal");
        answer(host, string(R.string.OK), string(R.string.PASSWORDS_NOT_EQUALS));
        assertNull(me().password);
        // The padded " rose gold " is accepted as equal to "rose gold" and saved without the
        // spaces, as the next assert shows.
        type(host, 0, " rose gold ");
        type(host, 1, "rose gold");
        tap(host, string(R.string.SAVE_PASSWORD));
        screenshot(host, "password_saved");
        answer(host, string(R.string.OK), string(R.string.SAVED_PASSWORD));
        assertEquals("rose gold", me().password);

        // Logging in again with the same nick and new password must keep the same player id.
        host.back();
        host.framesUntil(SettingsScreen.class, 100);
        tap(host, string(R.string.ENTER_ANOTHER_NICK));
        host.framesUntil(LoginScreen.class, 100);
        int id = GameConfig.model.getId();
        type(host, 0, me().nick);
        type(host, 1, "rose gold");
        tap(host, string(R.string.ENTER));
        host.framesUntil(SettingsScreen.class, 100);
        assertEquals(id, GameConfig.model.getId());
    }

    @Test
    public void logInAsAnotherNickWithItsPasswordOnly() throws Exception {
        GameServer.User other = addUser("Lacquer");
        // The password is set directly on the server record; the app never typed it.
        other.password = "top coat";
        Host host = mainMenu();
        int mine = GameConfig.model.getId();
        openSettings(host);
        tap(host, string(R.string.ENTER_ANOTHER_NICK));
        host.framesUntil(LoginScreen.class, 100);
        type(host, 0, other.nick);
        type(host, 1, "base coat");
        tap(host, string(R.string.ENTER));
        screenshot(host, "login_wrong_password");
        answer(host, string(R.string.OK), "Wrong nick or password");
        // A wrong password leaves the stored userId unchanged.
        assertEquals(mine, FileUtil.loadSettings().getUserId());

        host.back();
        host.framesUntil(SettingsScreen.class, 100);
        tap(host, string(R.string.ENTER_ANOTHER_NICK));
        host.framesUntil(LoginScreen.class, 100);
        type(host, 0, other.nick);
        type(host, 1, "top coat");
        tap(host, string(R.string.ENTER));
        host.framesUntil(SettingsScreen.class, 100);
        label(host, other.nick);
        // A successful login switches both the model and the settings file to the other player.
        assertEquals(other.id, GameConfig.model.getId());
        assertEquals(other.id, FileUtil.loadSettings().getUserId());
        screenshot(host, "login_other_settings");
    }

    @Test
    public void restorePasswordNeedsTheNickAndItsEmail() throws Exception {
        GameServer.User other = addUser("Buffer");
        // Restoration needs the nick together with the e-mail stored for it; the second attempt
        // uses a different address and gets the server's refusal text.
        other.email = "buffer@example.org";
        Host host = mainMenu();
        openSettings(host);
        tap(host, string(R.string.ENTER_ANOTHER_NICK));
        host.framesUntil(LoginScreen.class, 100);
        tap(host, string(R.string.RESTORE_PASSWORD));
        host.framesUntil(RestorePasswordScreen.class, 100);
        type(host, 0, other.nick);
        type(host, 1, "buffer@example.org");
        tap(host, string(R.string.RESTORE_PASSWORD));
        screenshot(host, "restore_password_sent");
        answer(host, string(R.string.OK), string(R.string.RESTORATION_PASSWORD_MESSAGE));
        type(host, 0, other.nick);
        type(host, 1, "someone@example.org");
        tap(host, string(R.string.RESTORE_PASSWORD));
        answer(host, string(R.string.OK), "No player with this nick and e-mail");
    }

    /** Taps the link button; the intent the game started for the sign-in. */
    private static Intent startSignIn(Host host) {
        tap(host, string(R.string.LINK_TO_GOOGLE));
        // Pops the intent the game started for a result and checks that it targets the sign-in
        // activity.
        Intent request = shadowOf(host.activity).getNextStartedActivityForResult().intent;
        assertEquals(StandInSignInActivity.class.getName(), request.getComponent().getClassName());
        return request;
    }

    /** Signs in on the stand-in's own screen and hands its result back to the game. */
    private static void signIn(Host host, Intent request, String account) throws InterruptedException {
        // setup() runs the activity through create, start and resume, so its layout exists before
        // fields are read.
        Activity signIn = Robolectric.buildActivity(StandInSignInActivity.class, request).setup().get();
        // The first child of the content view is the form: child 0 is the account field and child
        // 1 the confirm button.
        ViewGroup layout = (ViewGroup) ((ViewGroup) signIn.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) layout.getChildAt(0)).setText(account);
        layout.getChildAt(1).performClick();
        ShadowActivity result = shadowOf(signIn);
        IScreen before = host.screen();
        // Delivers the sign-in result to the game activity as if the sign-in screen had closed.
        shadowOf(host.activity).receiveResult(request, result.getResultCode(), result.getResultIntent());
        // the game builds the next settings screen on a thread of its own
        for (int i = 0; i < 1000 && host.screen() == before; i++) {
            Thread.sleep(10);
        }
        host.frames(2);
    }

    @Test
    public void linkToGoogleAfterACancelledSignIn() throws Exception {
        Host host = mainMenu();
        openSettings(host);
        Intent request = startSignIn(host);
        IScreen before = host.screen();
        // A cancelled result keeps the same screen, stores no auth code and leaves the settings
        // flag unsaved (null).
        shadowOf(host.activity).receiveResult(request, Activity.RESULT_CANCELED, null);
        host.frames(2);
        assertTrue(host.screen() == before);
        assertNull(me().googleAuthCode);
        assertNull(FileUtil.loadSettings().isBoundedWithGoogleAccount());

        // The account name includes the player id to keep it unique; the server's code for it is
        // "auth-" plus the account, as checked below.
        String account = "alice" + GameConfig.model.getId();
        signIn(host, startSignIn(host), account);
        screenshot(host, "google_linked");
        answer(host, string(R.string.OK), string(R.string.SUCCESSFULLY_LINKED_TO_GOOGLE));
        assertEquals("auth-" + account, me().googleAuthCode);
        assertTrue(FileUtil.loadSettings().isBoundedWithGoogleAccount());
        host.back();
        host.framesUntil(MainMenuScreen.class, 100);
        openSettings(host);
        // Reopening settings must show the linked label, read back from the saved flag.
        label(host, string(R.string.LINKED_TO_GOOGLE));
    }

    @Test
    public void aGoogleAccountOfAnotherPlayerIsSwitchedToOnlyOnYes() throws Exception {
        GameServer.User bob = addUser("Bob");
        bob.level = 7;
        // This code is the one signing in with "bob" plus the id produces, so the sign-in finds an
        // account already bound to another player.
        bob.googleAuthCode = "auth-bob" + bob.id;
        // The question has two "$" placeholders, filled in order with that player's nick and then
        // level 7; "\\$" escapes the regex anchor.
        String question = string(R.string.ANOTHER_LINKED_TO_GOOGLE).replaceFirst("\\$", bob.nick).replaceFirst("\\$", "7");
        Host host = mainMenu();
        int mine = GameConfig.model.getId();
        openSettings(host);
        signIn(host, startSignIn(host), "bob" + bob.id);
        screenshot(host, "google_another_player");
        // Answering no keeps this player, saves the flag as false rather than null, and stores no
        // code for this player.
        answer(host, string(R.string.NO), question);
        assertEquals(mine, GameConfig.model.getId());
        assertFalse(FileUtil.loadSettings().isBoundedWithGoogleAccount());
        assertNull(me().googleAuthCode);

        signIn(host, startSignIn(host), "bob" + bob.id);
        // Answering yes switches the model and the settings file to the linked player and marks
        // the binding true.
        answer(host, string(R.string.YES), question);
        host.framesUntil(SettingsScreen.class, 100);
        label(host, bob.nick);
        label(host, string(R.string.LINKED_TO_GOOGLE));
        assertEquals(bob.id, GameConfig.model.getId());
        assertEquals(bob.id, FileUtil.loadSettings().getUserId());
        assertTrue(FileUtil.loadSettings().isBoundedWithGoogleAccount());
        screenshot(host, "google_switched");
    }
}
