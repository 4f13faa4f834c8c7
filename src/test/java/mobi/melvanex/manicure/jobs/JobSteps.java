package mobi.melvanex.manicure.jobs;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.*;
import com.badlogic.gdx.scenes.scene2d.utils.*;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;

import mobi.melvanex.manicure.config.*;
import mobi.melvanex.manicure.model.FingerDecoration;
import mobi.melvanex.manicure.model.Hand;
import mobi.melvanex.manicure.model.RemoteCallUtil;
import mobi.melvanex.manicure.ui.IScreen;
import mobi.melvanex.manicure.ui.component.HandTask;
import mobi.melvanex.manicure.ui.component.HandWidget;
import mobi.melvanex.manicure.ui.screen.MainMenuScreen;
import mobi.melvanex.manicure.ui.screen.TutorialScreen;
import stubs.host.Host;
import stubs.server.GameServer;

/** What the jobs' tests do as a user: find what the screen shows, wait until it stands still, tap it. */
final class JobSteps {
    private JobSteps() {
    }

    interface Setup {
        void on(GameServer.User me, GameServer server) throws Exception;
    }

    /** A new user: the tutorial, then Back to the main menu; the setup runs on the server before. */
    static Host toMainMenu(Setup setup) throws Exception {
        Host host = Host.launch();
        until(host, TutorialScreen.class);
        GameServer server = Host.server();
        synchronized (server) {
            setup.on(me(), server);
        }
        host.back();
        until(host, MainMenuScreen.class);
        return host;
    }

    static <T extends IScreen> T until(Host host, Class<T> screen) throws InterruptedException {
        return host.waitFor(screen, 60000);
    }

    /** Points the game at a closed port, so that its calls fail as with no network, until the returned step runs. */
    static Runnable offline() throws IOException {
        String root = RemoteCallUtil.SERVER_ROOT_URL;
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            RemoteCallUtil.SERVER_ROOT_URL = "https://127.0.0.1:" + closed.getLocalPort();
        }
        return () -> RemoteCallUtil.SERVER_ROOT_URL = root;
    }

    static GameServer.User me() throws Exception {
        return Host.server().users.get(GameConfig.model.getId());
    }

    static com.google.gson.JsonElement json(Hand hand) {
        return com.google.gson.JsonParser.parseString(GameConfig.gson.toJson(hand));
    }

    static void shot(Host host, String name) throws InterruptedException {
        settle(host);
        host.screenshot(new File("target/screens/" + name + ".png"));
    }

    /** Frames until no actor on the screen runs an action any more (at most 20 s). */
    static void settle(Host host) throws InterruptedException {
        host.frame();
        host.waitFor(() -> !busy(host.stage().getRoot()), 20000);
        host.frame();
    }

    private static boolean busy(Group group) {
        for (Actor child : group.getChildren()) {
            if (child.hasActions() || child instanceof Group && busy((Group) child)) {
                return true;
            }
        }
        return false;
    }

    static void tap(Host host, Actor actor) throws InterruptedException {
        settle(host);
        host.tap(actor);
    }

    static Actor label(Host host, String text) {
        return ScreenFinder.text(host, text);
    }

    /** The task cards on the screen (cards that flew off stay above it). */
    static List<Actor> cards(Host host) {
        return host.find(a -> a instanceof HandTask && a.localToStageCoordinates(new Vector2()).y < Host.HEIGHT);
    }

    /** Taps the top card of the screen's pile until the screen leaves or no card is left; returns the taps. */
    static int tapCardsAway(Host host) throws InterruptedException {
        Object screen = host.screen();
        int count = 0;
        for (settle(host); host.screen() == screen && !cards(host).isEmpty() && count < 50; settle(host), count++) {
            List<Actor> left = cards(host);
            host.tap(left.get(left.size() - 1));
        }
        return count;
    }

    /** The border colour of a task card. */
    static Color border(Actor card) {
        return ((NinePatchDrawable) ((Table) ((HandTask) card).getChildren().first()).getBackground()).getPatch().getColor();
    }

    private static boolean shows(Drawable d, TextureRegion region) {
        return d instanceof TextureRegionDrawable && ((TextureRegionDrawable) d).getRegion() == region
                || d instanceof SpriteDrawable && ((SpriteDrawable) d).getSprite().getTexture() == region.getTexture();
    }

    private static Drawable face(Actor a) {
        Actor first = a instanceof Button && ((Button) a).hasChildren() ? ((Button) a).getChildren().first() : null;
        return first instanceof Image ? ((Image) first).getDrawable() : null;
    }

    /** A button that shows the picture: as its face, or as its first child image. */
    static Button button(Host host, TextureRegion region) {
        return (Button) ScreenFinder.one(host, "button", a -> a instanceof Button && (shows(((Button) a).getStyle().up, region) || shows(face(a), region)));
    }

    static Resources res(Host host) {
        return host.game().getResources();
    }

    /** In the workshop: the footer type, then an element of it. */
    static void chooseElement(Host host, DecorationElement element) throws InterruptedException {
        tap(host, button(host, res(host).typesIcons.get(element.getType())));
        tap(host, button(host, res(host).getTextureRegionByName(element.getIcon())));
    }

    /** In the workshop: the colour swatch of the chosen element. */
    static void chooseColor(Host host, String color) throws InterruptedException {
        Color wanted = DecorationElement.parseColor(color);
        tap(host, ScreenFinder.one(host, "swatch", a -> shows(face(a), res(host).whiteBox) && ((Button) a).getChildren().first().getColor().equals(wanted)));
    }

    /** In the workshop: a tap on the nail of the finger, where the hand mask has that finger. */
    static void tapFinger(Host host, int finger) throws InterruptedException {
        HandWidget hand = (HandWidget) host.find(a -> a instanceof HandWidget && a.getParent() == host.stage().getRoot()).get(0);
        Vector2 point = hand.localToStageCoordinates(hand.getFingerTutorialPosition(finger));
        host.stage().stageToScreenCoordinates(point);
        settle(host);
        host.tap(point.x, point.y);
    }

    /** In the workshop: paints the task's hand as the card shows it. */
    static void paint(Host host, Hand task) throws InterruptedException {
        for (int i = 0; i < task.fingerSlots.length; i++) {
            for (FingerDecoration d : task.fingerSlots[i].getDecorations().values()) {
                chooseElement(host, d.decorationElement);
                if (d.decorationElement.getColors().size() > 1) {
                    chooseColor(host, d.color);
                }
                tapFinger(host, i);
            }
        }
        if (GameConfig.model.getHand().getBackground() != task.getBackground()) {
            chooseElement(host, GameConfig.getDecorationElementsById(task.getBackground()));
        }
        assertEquals(task.toString(), GameConfig.model.getHand().toString());
    }

    /** In the workshop: the check button, the lamp, and the reward screen with its experience. */
    static Label finish(Host host, Class<? extends IScreen> reward) throws InterruptedException {
        tap(host, button(host, res(host).iconCheckTexture));
        until(host, reward);
        settle(host);
        return (Label) host.find(a -> a instanceof Label && ((Label) a).getText().toString().matches("\\d+")
                && a.localToStageCoordinates(new Vector2()).y < Host.HEIGHT / 2f).get(0);
    }
}
