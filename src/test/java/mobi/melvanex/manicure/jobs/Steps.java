package mobi.melvanex.manicure.jobs;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import mobi.melvanex.manicure.ui.component.MyDialog;
import mobi.melvanex.manicure.ui.screen.MainMenuScreen;
import mobi.melvanex.manicure.ui.screen.SettingsScreen;
import mobi.melvanex.manicure.ui.screen.TutorialScreen;
import stubs.host.Host;

/**
 * What the settings and account job tests do as the user: start as a new player, leave the
 * tutorial with Back for the main menu, open the settings, find and tap what is seen.
 */
final class Steps {
    private Steps() {
    }

    /** A new player, from the first start to the main menu. */
    static Host mainMenu() throws Exception {
        Host host = Host.launch();
        host.framesUntil(TutorialScreen.class, 50000);
        host.back();
        host.framesUntil(MainMenuScreen.class, 100);
        return host;
    }

    static SettingsScreen openSettings(Host host) {
        host.tap(image(host, host.game().getResources().iconMenuSettings, 0));
        return host.framesUntil(SettingsScreen.class, 100);
    }

    static String string(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    static Label label(Host host, String text) {
        List<Actor> found = host.find(a -> a instanceof Label && ((Label) a).textEquals(text));
        if (found.size() != 1) {
            StringBuilder seen = new StringBuilder();
            host.find(a -> a instanceof Label).forEach(a -> seen.append(" | ").append(((Label) a).getText()));
            throw new AssertionError(found.size() + " labels reading \"" + text + "\" on " + host.screen() + seen);
        }
        return (Label) found.get(0);
    }

    static boolean shows(Host host, String text) {
        return !host.find(a -> a instanceof Label && ((Label) a).textEquals(text)).isEmpty();
    }

    static void tap(Host host, String text) {
        host.tap(label(host, text));
    }

    /** Taps the button of the dialog that shows the message, runs frames until it answered. */
    static void answer(Host host, String button, String message) {
        Actor dialog = label(host, message);
        while (!(dialog instanceof MyDialog)) {
            dialog = dialog.getParent();
        }
        Actor buttonLabel = dialog;
        for (Actor a : host.find(a -> a instanceof Label && ((Label) a).textEquals(button))) {
            if (a.isDescendantOf(dialog)) {
                buttonLabel = a;
            }
        }
        host.tap(buttonLabel);
        // the stage's time runs at most 1/30 s a frame, however fast the frames come
        long end = System.currentTimeMillis() + 20_000;
        while (dialog.getStage() != null && System.currentTimeMillis() < end) {
            host.frame();
        }
        host.frames(2);
    }

    static Image image(Host host, TextureRegion region, int index) {
        return (Image) ScreenFinder.images(host, region).get(index);
    }

    /** Taps the index-th text field of the screen and types into it. */
    static void type(Host host, int index, String text) {
        host.tap(host.find(a -> a instanceof TextField).get(index));
        host.keys(text);
    }

    static void screenshot(Host host, String name) throws InterruptedException {
        host.screenshot(new File("target/screens/" + name + ".png"));
    }
}
