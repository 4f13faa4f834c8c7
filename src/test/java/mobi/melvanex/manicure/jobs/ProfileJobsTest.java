/*
 * Walks as a player through the profile screens: the own profile, painting and saving a personal
 * manicure, another player's profile with its club invite and mail dialog, the gallery, the
 * history with paid publishing, the live feed and photo rewards. Each test first calls
 * startAtMainMenu. It launches the game, edits the new user on the stub server under its lock
 * while the tutorial shows, and presses Back. The test then taps labels and images found in the
 * scene2d stage and checks both widgets and server records. The fields host, server and me are set
 * by that call and used by every helper. Later server edits also happen in synchronized blocks,
 * and screens are reopened through the main menu to see them.
 */
package mobi.melvanex.manicure.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import mobi.melvanex.manicure.R;
import mobi.melvanex.manicure.config.GameConfig;
import mobi.melvanex.manicure.config.TranslateWord;
import mobi.melvanex.manicure.model.Hand;
import mobi.melvanex.manicure.ui.LauncherCallback;
import mobi.melvanex.manicure.ui.component.ClockLabel;
import mobi.melvanex.manicure.ui.component.HandPhoto;
import mobi.melvanex.manicure.ui.component.HandsAlbum;
import mobi.melvanex.manicure.ui.component.HandTask;
import mobi.melvanex.manicure.ui.component.HandWidget;
import mobi.melvanex.manicure.ui.component.MyImageButton;
import mobi.melvanex.manicure.ui.screen.AlbumScreen;
import mobi.melvanex.manicure.ui.screen.HistoryScreen;
import mobi.melvanex.manicure.ui.screen.LiveScreen;
import mobi.melvanex.manicure.ui.screen.MailScreen;
import mobi.melvanex.manicure.ui.screen.MainMenuScreen;
import mobi.melvanex.manicure.ui.screen.MyManicureRewardScreen;
import mobi.melvanex.manicure.ui.screen.ProfileScreen;
import mobi.melvanex.manicure.ui.screen.RatingsScreen;
import mobi.melvanex.manicure.ui.screen.ShopScreen;
import mobi.melvanex.manicure.ui.screen.TutorialScreen;
import mobi.melvanex.manicure.ui.screen.manicure.MyManicureScreen;
import stubs.host.Host;
import stubs.server.GameServer;

/**
 * Issue 10: the own and another player's profile, my manicure, gallery, history, live feed and
 * photo rewards, each walked through from the start by taps on AndroidLauncher's libGDX view.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {
    /**
     * Seed 10, so the hands that hand() builds repeat on every run; each call advances the
     * sequence.
     */
    private final Random random = new Random(10);
    /**
     * Set by startAtMainMenu and null before it, so every helper needs that call first.
     */
    private Host host;
    private GameServer server;
    /**
     * The player's own server record, found by the model's id under the server lock.
     */
    private GameServer.User me;

    @Test
    public void ownProfileShowsNickLevelMasteryAboutDoubleExpAndTheSavedHandUntilItExpires() throws Exception {
        // Nick, level, mastery, about text, one hour of double experience and a manicure saved
        // just now; each feeds a label or the hand asserted below.
        startAtMainMenu(u -> {
            u.nick = "Mira";
            u.level = 7;
            u.mastery = 3;
            u.about = "hello there";
            u.doubleExpUntil = server.now() + GameServer.HOUR;
            u.myManicureHand = hand();
            u.myManicureTime = server.now();
        });
        tap(s(TranslateWord.PROFILE));
        host.framesUntil(ProfileScreen.class, 1);
        List<String> texts = texts();
        assertTrue(texts.toString(), texts.containsAll(List.of("Mira, level 7", "Mastery: 3", s(TranslateWord.DOUBLE_EXP) + ": ", "hello there")));
        // The double-experience countdown is exactly one ClockLabel.
        assertEquals(1, host.find(a -> a instanceof ClockLabel).size());
        Hand shown = profileHand();
        // Equal as parsed JSON: the profile card shows exactly the hand stored on the server.
        assertEquals(JsonParser.parseString(me.myManicureHand), JsonParser.parseString(GameConfig.gson.toJson(shown)));
        shot("profile_own");

        // A save two days old is no longer shown. After the reload the profile hand has background
        // 502, colour 601 and no finger decorations.
        synchronized (server) {
            me.myManicureTime = server.now() - 2 * GameServer.DAY;
        }
        // Main menu and back reloads the profile from the server.
        tap(s(TranslateWord.MENU_MAIN));
        tap(s(TranslateWord.PROFILE));
        shown = profileHand();
        assertEquals(502, shown.getBackground());
        assertEquals(601, shown.getColor());
        for (Hand.FingerSlot slot : shown.getFingerSlots()) assertTrue(slot.getDecorations().isEmpty());
        shot("profile_own_expired");

        synchronized (server) {
            // A nick containing "$1" must come through unchanged in the "nick, level 7" label.
            me.nick = "Mi$1ra";
        }
        tap(s(TranslateWord.MENU_MAIN));
        tap(s(TranslateWord.PROFILE));
        assertTrue(texts().toString(), texts().contains("Mi$1ra, level 7"));
    }

    @Test
    public void myManicureIsPaintedSavedAndShownOnTheProfile() throws Exception {
        startAtMainMenu(u -> u.level = 7);
        tap(s(TranslateWord.PROFILE));
        tap(s(TranslateWord.MY_MANICURE));
        host.framesUntil(MyManicureScreen.class, 1);
        // The check is the MyImageButton on the right half. Tapped before any painting, it shows
        // the exit message, which Cancel closes.
        Actor check = host.find(a -> a instanceof MyImageButton && a.getX() > Host.WIDTH / 2f).get(0);
        host.tap(check);
        assertTrue(texts().contains(s(TranslateWord.MANICURE_EXIT_MESSAGE)));
        shot("my_manicure_unfinished");
        tap(s(TranslateWord.CANCEL));

        HandWidget widget = (HandWidget) host.find(a -> a instanceof HandWidget).get(0);
        Pixmap mask = host.game().getResources().handMaskLeft;
        // Mean position of each finger in the left hand mask. Every second pixel in both axes is
        // looked up in HandWidget.fingerColors, and per finger the x sum, y sum and pixel count
        // are kept. The table has four rows, for finger indexes 0 to 3.
        long[][] sums = new long[4][3];
        for (int y = 0; y < mask.getHeight(); y += 2)
            for (int x = 0; x < mask.getWidth(); x += 2) {
                int finger = HandWidget.fingerColors.indexOf(mask.getPixel(x, y));
                if (finger >= 0) {
                    sums[finger][0] += x;
                    sums[finger][1] += y;
                    sums[finger][2]++;
                }
            }
        // Mask pixel to screen: the mean is scaled by widget size over mask size and offset by the
        // widget's position. y is flipped because the screen counts from the top and the stage
        // from the bottom. E.g. a mean y of 100 on a 400-pixel mask in an 800-pixel widget lands
        // 200 below the widget's top edge.
        for (long[] f : sums)
            host.tap(widget.getX() + f[0] / (float) f[2] * widget.getWidth() / mask.getWidth(), Host.HEIGHT - widget.getY() - widget.getHeight() + f[1] / (float) f[2] * widget.getHeight() / mask.getHeight());
        // The background type button is found by its up drawable's region. Elements 503 and 604
        // are then tapped, and the saved hand must show them as background and colour.
        TextureRegion bg = host.game().getResources().typesIcons.get("background");
        host.tap(host.find(a -> a instanceof Button && ((Button) a).getStyle().up instanceof TextureRegionDrawable
                && ((TextureRegionDrawable) ((Button) a).getStyle().up).getRegion() == bg).get(0));
        host.tap(image(icon(503)));
        host.tap(image(icon(604)));
        shot("my_manicure_painted");
        host.tap(check);
        // Saving returns to the profile. The hand there must be fully lacquered and equal, as
        // JSON, to the server's stored copy.
        await(() -> host.screen() instanceof ProfileScreen, 20_000);
        Hand saved = profileHand();
        assertTrue(saved.isFullLak());
        assertEquals(503, saved.getBackground());
        assertEquals(604, saved.getColor());
        synchronized (server) {
            assertEquals(JsonParser.parseString(GameConfig.gson.toJson(saved)), JsonParser.parseString(me.myManicureHand));
        }
        shot("my_manicure_saved");
    }

    @Test
    public void anotherPlayersProfileInvitesToTheClubAndOpensTheDialog() throws Exception {
        // A one-element array lets the setup lambda hand back the player it creates.
        GameServer.User[] nora = new GameServer.User[1];
        startAtMainMenu(u -> {
            // This player is level 100 and leads a new club. leader() makes another player that
            // the rating screen lists by nick.
            u.level = 100;
            server.addClub("Salon" + u.id, u);
            nora[0] = leader("nora");
        });
        tap(s(TranslateWord.MENU_RATINGS));
        host.framesUntil(RatingsScreen.class, 1);
        tap("nora");
        host.framesUntil(ProfileScreen.class, 1);
        assertTrue(texts().containsAll(List.of("nora, level 100", s(TranslateWord.WRITE), s(TranslateWord.INVITE_TO_CLUB))));
        shot("profile_other");
        tap(s(TranslateWord.INVITE_TO_CLUB));
        synchronized (server) {
            // The invite is recorded on the server from this player to the other, and the invite
            // label disappears.
            assertTrue(server.invites.values().stream().anyMatch(i -> i.fromUserId == me.id && i.toUserId == nora[0].id));
        }
        assertFalse(texts().contains(s(TranslateWord.INVITE_TO_CLUB)));
        shot("profile_other_invited");
        tap(s(TranslateWord.WRITE));
        host.framesUntil(MailScreen.class, 1);
        // Idling the main looper lets the Android side act before the checks. The dialogs WebView
        // must be visible, with its last URL ending in /dialog/ and the other player's id.
        Host.idleMain();
        WebView dialogs = host.activity.findViewById(R.id.dialogsWebView);
        assertEquals(View.VISIBLE, dialogs.getVisibility());
        assertTrue(shadowOf(dialogs).getLastLoadedUrl().endsWith("/dialog/" + nora[0].id));
    }

    @Test
    public void galleryShowsRenewsDeletesOwnPhotosAndEnlargesAnotherPlayers() throws Exception {
        // Four own photos: the first lives another hour with two works counted, the other three
        // expired an hour ago. The single ruby pays for one renewal. Another player gets one live
        // photo.
        GameServer.Photo[] p = new GameServer.Photo[4];
        startAtMainMenu(u -> {
            u.level = 100;
            u.rubies = 1;
            for (int i = 0; i < 4; i++) p[i] = photo(u, i == 0 ? GameServer.HOUR : -GameServer.HOUR);
            p[0].workedCount = 2;
            photo(leader("vera"), GameServer.HOUR);
        });
        tap(s(TranslateWord.PROFILE));
        tap(s(TranslateWord.GALLERY));
        host.framesUntil(AlbumScreen.class, 1);
        assertTrue(texts().contains(s(TranslateWord.MY_GALLERY)));
        List<Actor> photos = host.find(a -> a instanceof HandPhoto);
        assertEquals(4, photos.size());
        shot("gallery_own");

        Actor album = host.find(a -> a instanceof HandsAlbum).get(0);
        album.setHeight(album.getHeight() - 1);
        host.frames(2);
        host.tap(photos.get(0));
        // A live own photo opens one dialog with its work count and the time left.
        assertTrue(texts().stream().anyMatch(t -> t.startsWith("Worked 2 times, ") && t.endsWith(" left")));
        assertEquals(1, host.find(a -> a instanceof Dialog).size());
        tap(s(TranslateWord.OK));
        host.tap(photos.get(1));
        // An expired photo offers renewal for 1 ruby. Yes spends it, and the expiry moves past now
        // on the server and in the widget.
        assertTrue(texts().contains(s(TranslateWord.RENEW_MY_MANICURE_MESSAGE, "1")));
        tap(s(TranslateWord.YES));
        synchronized (server) {
            assertEquals(0, me.rubies);
            assertTrue(p[1].expiresAt > server.now());
        }
        assertFalse(((HandPhoto) photos.get(1)).isExpire());

        // A 1.5 s press at the photo's centre, y flipped to screen coordinates, asks to delete it.
        // After Yes the photo leaves the server list and its widget is hidden.
        Vector2 c = photos.get(2).localToStageCoordinates(new Vector2(photos.get(2).getWidth() / 2, photos.get(2).getHeight() / 2));
        host.press(c.x, Host.HEIGHT - c.y, 1500);
        tap(s(TranslateWord.YES));
        synchronized (server) {
            assertFalse(me.photos.contains(p[2]));
        }
        assertFalse(photos.get(2).isVisible());
        shot("gallery_own_renewed_deleted");

        // With no rubies left, the last expired photo leads through Buy to the shop.
        host.tap(photos.get(3));
        assertTrue(texts().contains(s(TranslateWord.HAVE_NOT_RUBIES)));
        tap(s(TranslateWord.BUY));
        host.framesUntil(ShopScreen.class, 1);

        tap(s(TranslateWord.MENU_RATINGS));
        tap("vera");
        tap(s(TranslateWord.GALLERY));
        host.framesUntil(AlbumScreen.class, 1);
        // In another player's gallery a tap adds one enlarged HandTask, and tapping it removes it
        // within 5 s.
        host.tap(host.find(a -> a instanceof HandPhoto).get(0));
        List<Actor> big = host.find(a -> a instanceof HandTask);
        assertEquals(1, big.size());
        shot("gallery_other_enlarged");
        host.tap(big.get(0));
        await(() -> host.find(a -> a instanceof HandTask).isEmpty(), 5000);
    }

    @Test
    public void historyPublishesATaskForFiveRubiesFromLevelTen() throws Exception {
        // Three history items by another author, only the first published. Level 9 with 6 rubies
        // is first below the publishing level, then enough for one publish at 5.
        GameServer.HistoryItem[] h = new GameServer.HistoryItem[3];
        startAtMainMenu(u -> {
            u.level = 9;
            u.rubies = 6;
            for (int i = 0; i < 3; i++) h[i] = history(u, "bob", i == 0);
        });
        tap(s(TranslateWord.PROFILE));
        tap(s(TranslateWord.HISTORY));
        host.framesUntil(HistoryScreen.class, 1);
        assertTrue(texts().containsAll(List.of("bob", "player" + me.id)));
        host.tap(host.find(a -> a instanceof HandTask).get(1));
        // At level 9 publishing is refused with the level-10 message.
        assertTrue(texts().contains(s(TranslateWord.PUBLISH_HISTORY_TASK_LEVEL_MESSAGE, "10")));
        tap(s(TranslateWord.OK));

        // Level 10 set on the server; the history is reopened through the main menu to load it.
        synchronized (server) {
            me.level = 10;
        }
        tap(s(TranslateWord.MENU_MAIN));
        tap(s(TranslateWord.PROFILE));
        tap(s(TranslateWord.HISTORY));
        List<Actor> tasks = host.find(a -> a instanceof HandTask);
        host.tap(tasks.get(0));
        assertTrue(texts().contains(s(TranslateWord.ALREADY_PUBLISHED)));
        tap(s(TranslateWord.OK));
        host.tap(tasks.get(1));
        // Publishing costs 5 rubies: 6 − 5 = 1 is left and the item is marked published. The third
        // item then meets the no-rubies message and stays unpublished.
        assertTrue(texts().contains(s(TranslateWord.PUBLISH_HISTORY_TASK, "5")));
        tap(s(TranslateWord.YES));
        synchronized (server) {
            assertTrue(h[1].published);
            assertEquals(1, me.rubies);
        }
        shot("history_published");
        host.tap(tasks.get(2));
        assertTrue(texts().contains(s(TranslateWord.HAVE_NOT_RUBIES)));
        synchronized (server) {
            assertFalse(h[2].published);
        }
    }

    @Test
    public void liveFeedShowsPublishedTasksAndEnlargesOneOnTap() throws Exception {
        startAtMainMenu(u -> {
            GameServer.User lena = server.addUser("lena");
            // Another player's published item, with publishedAt one day ahead of now.
            history(lena, "bob", true).publishedAt = server.now() + GameServer.DAY;
        });
        host.tap(image(host.game().getResources().iconMenuLive));
        host.framesUntil(LiveScreen.class, 1);
        List<String> texts = texts();
        // Labels 1 to 3 are the author, a date of the form dd.dd.dd and the owner's nick; label 0
        // is not checked.
        assertEquals(List.of("bob", texts.get(2), "lena"), texts.subList(1, 4));
        assertTrue(texts.get(2).matches("\\d\\d\\.\\d\\d\\.\\d\\d"));
        int cards = host.find(a -> a instanceof HandTask).size();
        host.tap(host.find(a -> a instanceof HandTask).get(0));
        // A tap on a card adds one enlarged card, and a tap at the screen centre removes it within
        // 5 s.
        assertEquals(cards + 1, host.find(a -> a instanceof HandTask).size());
        shot("live_enlarged");
        host.tap(Host.WIDTH / 2f, Host.HEIGHT / 2f);
        await(() -> host.find(a -> a instanceof HandTask).size() == cards, 5000);
    }

    @Test
    public void photoRewardsAreClaimedOneByOneOrAll() throws Exception {
        // With no rubies and no rewards, the screen shows only the message and the reward title.
        startAtMainMenu(u -> u.rubies = 0);
        TextureRegion prize = host.game().getResources().iconMyManicureReward;
        host.tap(image(prize));
        host.framesUntil(MyManicureRewardScreen.class, 1);
        assertTrue(texts().containsAll(List.of(s(TranslateWord.MY_MANICURE_REWARD_MESSAGE), s(TranslateWord.REWARD))));
        shot("rewards_none");
        host.tap(JobSteps.button(host, host.game().getResources().iconBackTexture));
        host.framesUntil(MainMenuScreen.class, 2);

        // Three rewards worth 1, 2 and 3 rubies, 6 in all, which the screen shows next to Get all.
        synchronized (server) {
            for (int i = 1; i <= 3; i++) {
                GameServer.Reward w = new GameServer.Reward();
                w.id = server.nextId();
                w.hand = hand();
                w.rubies = i;
                w.creationTime = server.now();
                me.rewards.add(w);
            }
        }
        tap(s(TranslateWord.MENU_MAIN));
        host.tap(image(prize));
        assertTrue(texts().containsAll(List.of(s(TranslateWord.GET_ALL), "6")));
        shot("rewards");
        tap(s(TranslateWord.GET));
        // From 0 rubies the model reaches 3, so one reward is claimed and two stay on the server
        // and on screen.
        await(() -> GameConfig.model.getRubies() == 3, 10_000);
        synchronized (server) {
            assertEquals(2, me.rewards.size());
        }
        assertEquals(2, host.find(a -> a instanceof HandTask).size());
        // Get all takes the remaining rewards, leaving 6 rubies on both sides and no cards.
        tap(s(TranslateWord.GET_ALL));
        synchronized (server) {
            assertEquals(6, me.rubies);
            assertTrue(me.rewards.isEmpty());
        }
        assertEquals(6, GameConfig.model.getRubies());
        assertTrue(host.find(a -> a instanceof HandTask).isEmpty());
    }

    // ---- helpers ----

    /**
     * A new player, set up on the server while the tutorial shows, leaves it with the Back key
     * for the main menu.
     */
    private void startAtMainMenu(Consumer<GameServer.User> setup) throws Exception {
        server = Host.server();
        host = Host.launch();
        // The tutorial is the point where the new user exists on the server under the model's id.
        await(() -> host.screen() instanceof TutorialScreen, 120_000);
        synchronized (server) {
            me = server.users.get(GameConfig.model.getId());
            // The setup runs under the lock, so the server sees the whole edit before the Back key
            // leaves the tutorial.
            setup.accept(me);
        }
        host.back();
        host.framesUntil(MainMenuScreen.class, 10);
    }

    /** Runs frames until the condition holds, for at most the given real time. */
    private void await(BooleanSupplier condition, long millis) throws InterruptedException {
        // Checks the condition first, so one that already holds returns at once. Otherwise it
        // fails once the deadline passes, else runs one frame and sleeps 5 ms.
        for (long end = System.currentTimeMillis() + millis; !condition.getAsBoolean(); Thread.sleep(5)) {
            assertTrue("timed out on " + host.screen(), System.currentTimeMillis() < end);
            host.frame();
        }
    }

    /** Another player at the top of the level rating, just above the level-100 player. */
    private GameServer.User leader(String nick) {
        GameServer.User u = server.addUser(nick);
        u.level = 100;
        u.experience = 1;
        return u;
    }

    /**
     * A random hand from the server's decorations, drawn with the seeded generator: colours
     * unlocked by level 1, gems unlocked by level 3, background 502.
     */
    private String hand() {
        return server.decorations.makeHand(random, server.decorations.unlocked(1, List.of("color")),
                server.decorations.unlocked(3, List.of("gem")), List.of("502"), null);
    }

    /**
     * A negative life makes the photo already expired.
     */
    private GameServer.Photo photo(GameServer.User owner, long life) {
        GameServer.Photo p = new GameServer.Photo();
        p.id = server.nextId();
        p.ownerId = owner.id;
        p.hand = hand();
        p.creationTime = server.now();
        p.expiresAt = server.now() + life;
        owner.photos.add(p);
        return p;
    }

    /**
     * publishedAt is set to now even for unpublished items, and callers may move it.
     */
    private GameServer.HistoryItem history(GameServer.User owner, String author, boolean published) {
        GameServer.HistoryItem h = new GameServer.HistoryItem();
        h.id = server.nextId();
        h.ownerId = owner.id;
        h.authorNick = author;
        h.hand = hand();
        h.creationTime = server.now();
        h.published = published;
        h.publishedAt = server.now();
        owner.history.add(h);
        return h;
    }

    /**
     * The game's localized text for the key, with params filled in, so asserts use the game's own
     * wording.
     */
    private static String s(TranslateWord word, String... params) {
        return LauncherCallback.instance.getLocalizedString(word, params);
    }

    private TextureRegion icon(int decorationId) {
        return host.game().getResources().getTextureRegionByName(GameConfig.getDecorationElementsById(decorationId).getIcon());
    }

    /** The texts of the visible labels, once the screen is laid out. */
    private List<String> texts() {
        host.frames(2);
        return host.find(a -> a instanceof Label).stream().map(a -> ((Label) a).getText().toString()).collect(Collectors.toList());
    }

    /** Taps the (last drawn) label with this text; a dialog's button, until the dialog is gone. */
    private void tap(String text) throws InterruptedException {
        // Two frames first so new labels exist. Of several matches the last one is tapped. If it
        // sits in a Dialog, frames run until that dialog leaves the stage or 5 s pass, without
        // failing on timeout.
        host.frames(2);
        List<Actor> found = host.find(a -> a instanceof Label && ((Label) a).getText().toString().equals(text));
        assertFalse("no label " + text + " on " + host.screen(), found.isEmpty());
        Actor label = found.get(found.size() - 1), dialog = label;
        while (dialog != null && !(dialog instanceof Dialog)) dialog = dialog.getParent();
        host.tap(label);
        for (long end = System.currentTimeMillis() + 5000; dialog != null && dialog.getStage() != null && System.currentTimeMillis() < end; Thread.sleep(10))
            host.frame();
    }

    /**
     * Two frames so the screen is laid out before the image is looked up.
     */
    private Actor image(TextureRegion region) {
        host.frames(2);
        return ScreenFinder.image(host, region);
    }

    private Hand profileHand() {
        // Waits for the profile; its first HandTask holds the hand on show.
        host.framesUntil(ProfileScreen.class, 1);
        List<Actor> hands = host.find(a -> a instanceof HandTask);
        assertNotNull(hands.get(0));
        return ((HandTask) hands.get(0)).getHand();
    }

    private void shot(String name) throws Exception {
        // Unlike JobSteps.shot this does not settle first, so running animations are captured as
        // they are.
        host.screenshot(new File("target/screens/" + name + ".png"));
    }
}
