/*
 * Plays the tutorial's painting task and walks the Back key through the screen stack, using the
 * same Host stub as the other job tests. The first test taps each of four nails where the tutorial
 * arrow points, saves, and checks the hand stored by the stub server. The second test checks which
 * screen Back returns to, whether a screen instance is reused, and the Android exit dialog, with a
 * SecurityManager catching the exit call.
 */
package mobi.melvanex.manicure.jobs;

import static mobi.melvanex.manicure.jobs.ScreenFinder.image;
import static mobi.melvanex.manicure.jobs.ScreenFinder.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.security.Permission;

import mobi.melvanex.manicure.config.GameConfig;
import mobi.melvanex.manicure.config.Resources;
import mobi.melvanex.manicure.ui.component.HandWidget;
import mobi.melvanex.manicure.ui.component.MyDialog;
import mobi.melvanex.manicure.ui.screen.MainMenuScreen;
import mobi.melvanex.manicure.ui.screen.ProfileScreen;
import mobi.melvanex.manicure.ui.screen.TutorialScreen;
import mobi.melvanex.manicure.ui.screen.manicure.MyManicureScreen;
import stubs.host.Host;

@RunWith(RobolectricTestRunner.class)
public class TutorialJobsTest {

    @Test
    public void tutorialPaintsFourNailsAndSavesTheManicure() throws Exception {
        Host host = Host.launch();
        host.waitFor(TutorialScreen.class, 60000);
        // The footer is the grandparent of the 'Start game' label; its actions must finish so the
        // screenshot is taken with the footer at rest.
        Actor footer = text(host, "Start game").getParent().getParent();
        assertTrue(host.waitFor(() -> !footer.hasActions(), 10000));
        host.screenshot(new File("target/screens/tutorial_footer.png"));
        host.tap(text(host, "Start game"));
        host.waitFor(MyManicureScreen.class, 10000);
        Resources r = host.game().getResources();
        HandWidget hand = (HandWidget) ScreenFinder.one(host, "hand", a -> a instanceof HandWidget);
        host.screenshot(new File("target/screens/tutorial_my_manicure.png"));
        // Each pass taps the nail under the tutorial arrow, and the arrow must already point at
        // that finger.
        for (int finger = 0; finger < 4; finger++) {
            // Before the last nail, the check button is tapped and Cancel closes the dialog it
            // opens; the loop waits until no MyDialog is left so the tap below reaches the hand.
            if (finger == 3) {
                host.tap(image(host, r.iconCheckTexture));
                host.tap(text(host, "Cancel"));
                assertTrue(host.waitFor(() -> host.find(a -> a instanceof MyDialog).isEmpty(), 10000));
            }
            Actor arrow = image(host, r.iconTutorialArrow);
            // The target is the finger's tutorial position moved down by 10 in the hand's local
            // space, then turned into stage coordinates; the arrow's centre x must lie within 1 of
            // it.
            Vector2 nail = hand.localToStageCoordinates(hand.getFingerTutorialPosition(finger).sub(0, 10));
            assertEquals(nail.x, arrow.getX() + arrow.getWidth() / 2, 1);
            // stageToScreenCoordinates overwrites nail in place, because host.tap takes screen
            // coordinates.
            host.stage().stageToScreenCoordinates(nail);
            host.tap(nail.x, nail.y);
        }
        // Once all four nails are painted, the arrow is expected at a rotation of exactly 90
        // degrees.
        assertEquals(90, image(host, r.iconTutorialArrow).getRotation(), 0);
        host.screenshot(new File("target/screens/tutorial_painted.png"));

        host.tap(image(host, r.iconCheckTexture));
        // Saving the finished hand waits up to a minute for a dialog, whose OK leads to the main
        // menu.
        assertTrue(host.waitFor(() -> !host.find(a -> a instanceof MyDialog).isEmpty(), 60000));
        host.screenshot(new File("target/screens/tutorial_saved_dialog.png"));
        host.tap(text(host, "OK"));
        host.waitFor(MainMenuScreen.class, 10000);
        host.screenshot(new File("target/screens/tutorial_done_main_menu.png"));
        synchronized (Host.server()) {
            String saved = Host.server().users.get(GameConfig.model.getId()).myManicureHand;
            assertNotNull(saved);
            // Counts '"color":{' by splitting: n occurrences inside the text give n+1 pieces, so
            // 'a"color":{b"color":{c' gives 3 pieces and 2 colours; the saved hand must hold 4.
            assertEquals(4, saved.split("\"color\":\\{").length - 1);
        }
    }

    @Test
    public void backKeyWalksTheScreenStackAndAsksBeforeExit() throws Exception {
        Host host = Host.launch();
        host.waitFor(TutorialScreen.class, 60000);
        host.back();
        host.waitFor(MainMenuScreen.class, 10000);

        host.tap(text(host, "Profile"));
        ProfileScreen profile = host.waitFor(ProfileScreen.class, 10000);
        host.tap(text(host, "My manicure"));
        host.waitFor(MyManicureScreen.class, 10000);
        host.back();
        // Back from My manicure returns to the very same ProfileScreen object.
        assertSame(profile, host.screen());
        host.tap(text(host, "My manicure"));
        host.waitFor(MyManicureScreen.class, 10000);
        host.tap(image(host, host.game().getResources().iconCheckTexture));
        host.tap(text(host, "Exit"));
        // Leaving My manicure by Exit from the check menu lands on a new ProfileScreen instance
        // instead of the earlier one.
        assertNotSame(profile, host.waitFor(ProfileScreen.class, 10000));
        host.back();
        host.waitFor(MainMenuScreen.class, 10000);

        host.back();
        // Back on the main menu opens an Android AlertDialog, read through Robolectric's shadow.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // idleMain runs the tasks queued on the main looper, so the click's handling finishes
        // before the checks.
        Host.idleMain();
        assertFalse(dialog.isShowing() || host.activity.isFinishing());
        // Two frames let the game side settle before confirming it stayed on the main menu.
        host.frames(2);
        assertTrue(host.screen() instanceof MainMenuScreen);

        host.back();
        SecurityManager before = System.getSecurityManager();
        // This SecurityManager allows every permission but throws on System.exit, so the exit call
        // surfaces as an exception instead of ending the test JVM; the status goes into the
        // message.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Host.idleMain();
            fail("YES did not end the app");
        } catch (SecurityException exit) {
            // YES must call System.exit with status 0.
            assertEquals("exit 0", exit.getMessage());
        } finally {
            // The previous manager is restored even when the assertion fails.
            System.setSecurityManager(before);
        }
        // Apart from the intercepted exit, the activity must also be finishing.
        assertTrue(host.activity.isFinishing());
    }
}
