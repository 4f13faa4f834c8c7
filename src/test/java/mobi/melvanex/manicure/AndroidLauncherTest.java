/*
 * Creates the launcher activity under Robolectric and checks that the game view lands in its
 * layout and that localized strings can be read through LauncherCallback.instance once onCreate
 * has run.
 */
package mobi.melvanex.manicure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import mobi.melvanex.manicure.config.TranslateWord;
import mobi.melvanex.manicure.ui.LauncherCallback;
import stubs.host.Host;

@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest {

    @Test
    public void onCreateBuildsTheLayoutAndTheStrings() throws Exception {
        Host.server();
        AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).create().get();
        LinearLayout game = launcher.findViewById(R.id.linearLayoutForGame);
        // Exactly one child: the game view added during onCreate.
        assertEquals(1, game.getChildCount());
        assertNotNull(LauncherCallback.instance.getLocalizedString(TranslateWord.START_IMAGE_PATH));
        // The argument is put into the LOGIN_FAILED text, so "401" yields "Login failed (401)".
        assertEquals("Login failed (401)", LauncherCallback.instance.getLocalizedString(TranslateWord.LOGIN_FAILED, "401"));
    }
}
