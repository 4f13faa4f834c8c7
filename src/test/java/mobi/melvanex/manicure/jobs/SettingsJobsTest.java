/*
 * Robolectric tests that drive the settings screen through Host taps and typed text. They check
 * both the actors on screen and the stub server's record of the player returned by me(). The sound
 * and music toggles are checked across a finish and relaunch through the settings FileUtil saves.
 * The profile texts are checked for trimming and length caps, then read back after the model's
 * copies are cleared. The club is renamed and left through a Yes/No dialog, and the terms link is
 * checked to start a view intent.
 */
package mobi.melvanex.manicure.jobs;

import static mobi.melvanex.manicure.jobs.JobSteps.me;
import static mobi.melvanex.manicure.jobs.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import mobi.melvanex.manicure.R;
import mobi.melvanex.manicure.config.Colors;
import mobi.melvanex.manicure.config.GameConfig;
import mobi.melvanex.manicure.config.Resources;
import mobi.melvanex.manicure.model.FileUtil;
import mobi.melvanex.manicure.ui.screen.MainMenuScreen;
import mobi.melvanex.manicure.ui.screen.SettingsScreen;
import mobi.melvanex.manicure.ui.screen.TutorialScreen;
import stubs.host.Host;
import stubs.server.GameServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    @Test
    public void soundAndMusicToggleAndSurviveARestart() throws Exception {
        Host host = mainMenu();
        openSettings(host);
        Resources res = host.game().getResources();
        // Each icon is found by its texture region; a tint of Colors.ONLINE_LABEL marks the option
        // as on.
        Image sound = image(host, res.iconSound, 0), music = image(host, res.iconMusic, 0);
        assertEquals(Colors.ONLINE_LABEL, sound.getColor());
        assertTrue(res.themeMusic.isPlaying());
        // Each tap toggles one option: white means off, the theme music stops, and the saved
        // settings record sound as off.
        host.tap(sound);
        host.tap(music);
        assertEquals(Color.WHITE, sound.getColor());
        assertEquals(Color.WHITE, music.getColor());
        assertFalse(res.themeMusic.isPlaying());
        assertFalse(FileUtil.loadSettings().isSoundOn());
        screenshot(host, "settings_sound_music_off");
        host.finish();

        // A new launch after finish stands in for a restart, so the music being silent here must
        // come from the saved settings.
        host = Host.launch();
        host.framesUntil(MainMenuScreen.class, 50000);
        res = host.game().getResources();
        assertFalse(res.themeMusic.isPlaying());
        openSettings(host);
        assertEquals(Color.WHITE, image(host, res.iconSound, 0).getColor());
        music = image(host, res.iconMusic, 0);
        assertEquals(Color.WHITE, music.getColor());
        // Turning music back on restores its tint and playback, while the saved sound setting
        // stays off, so the two toggles are stored separately.
        host.tap(music);
        assertEquals(Colors.ONLINE_LABEL, music.getColor());
        assertTrue(res.themeMusic.isPlaying());
        assertTrue(FileUtil.loadSettings().isMusicOn());
        assertFalse(FileUtil.loadSettings().isSoundOn());
    }

    @Test
    public void nickAboutAndEmailAreSavedCappedAndReadBack() throws Exception {
        Host host = mainMenu();
        openSettings(host);
        tap(host, GameConfig.model.getVisualNick());
        // The nick is trimmed and then cut to 16 characters: "  Polished Nails Forever  " becomes
        // "Polished Nails F". The about text is cut to 33 characters with no trim after the cut,
        // which keeps the trailing space in "of ". The email below loses its surrounding spaces.
        host.typeText("  Polished Nails Forever  ");
        tap(host, string(R.string.ABOUT));
        host.typeText("I paint nails in every colour of the rainbow");
        // The email field is reached through a write icon rather than through its text.
        host.tap(image(host, host.game().getResources().writeIcon, 2));
        host.typeText(" nails@example.org ");
        label(host, "Polished Nails F");
        label(host, "I paint nails in every colour of ");
        label(host, "nails@example.org");
        screenshot(host, "settings_profile_texts");
        GameServer.User me = me();
        // The server holds the same capped values, so the cut is not only in the display.
        assertEquals("Polished Nails F", me.nick);
        assertEquals("I paint nails in every colour of ", me.about);
        assertEquals("nails@example.org", me.email);

        // what the main menu's fetch brings back, not what the model kept
        GameConfig.model.setNick(null);
        GameConfig.model.setAbout(null);
        GameConfig.model.setEmail(null);
        // Returning to the main menu and reopening settings rebuilds the labels from what the
        // menu's fetch put back into the model.
        host.back();
        host.framesUntil(MainMenuScreen.class, 100);
        openSettings(host);
        label(host, "Polished Nails F");
        label(host, "I paint nails in every colour of ");
        label(host, "nails@example.org");
    }

    @Test
    public void theOwnerRenamesTheClubAndLeavesIt() throws Exception {
        // A fresh launch that reaches the tutorial gives a new player, whom the club is then given
        // to.
        Host host = Host.launch();
        host.framesUntil(TutorialScreen.class, 50000);
        GameServer server = Host.server();
        GameServer.Club club;
        // The server's state is changed under its lock, as every test here does before touching
        // it.
        synchronized (server) {
            club = server.addClub("Glitter" + GameConfig.model.getId(), me());
        }
        // The club has to exist before the main menu loads, so that settings show its name.
        host.back();
        host.framesUntil(MainMenuScreen.class, 100);
        openSettings(host);
        tap(host, club.name);
        host.typeText("Gloss Gang " + club.id);
        label(host, "Gloss Gang " + club.id);
        // The typed name reaches the server's own club object.
        assertEquals("Gloss Gang " + club.id, club.name);

        tap(host, string(R.string.EXIT_CLUB));
        screenshot(host, "settings_leave_club_confirm");
        answer(host, string(R.string.NO), string(R.string.EXIT_CLUB) + "?");
        // clubId is an Integer that becomes null after leaving, so the expected id is boxed to
        // compare as objects; after No it is unchanged.
        assertEquals(Integer.valueOf(club.id), me().clubId);
        SettingsScreen before = (SettingsScreen) host.screen();
        tap(host, string(R.string.EXIT_CLUB));
        answer(host, string(R.string.YES), string(R.string.EXIT_CLUB) + "?");
        // After Yes, a different screen object is current, and the rebuilt screen has neither the
        // exit button nor the club name.
        assertTrue(host.screen() != before);
        assertNull(me().clubId);
        assertFalse(shows(host, string(R.string.EXIT_CLUB)));
        assertFalse(shows(host, "Gloss Gang " + club.id));
        screenshot(host, "settings_after_leaving_club");
    }

    @Test
    public void termsOfUseOpenTheirPage() throws Exception {
        Host host = mainMenu();
        openSettings(host);
        tap(host, string(R.string.TERMS_OF_USE));
        // The tap starts an activity instead of drawing anything, so the check is on the recorded
        // intent: a view action on the terms URL.
        Intent view = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(string(R.string.TERMS_OF_USE_URL), view.getDataString());
    }
}
