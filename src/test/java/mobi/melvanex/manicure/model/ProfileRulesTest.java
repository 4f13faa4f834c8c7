/*
 * Exercises GameModel's time checks and Hand painting directly, and also RemoteCallUtil calls that
 * the stub server refuses. The first test needs no host; the others launch it before using
 * GameConfig's decoration elements and model. In the last test, server records are changed under
 * the server lock, then getMyProfile copies them into the model before the refused calls are
 * checked.
 */
package mobi.melvanex.manicure.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

import mobi.melvanex.manicure.config.DecorationElement;
import mobi.melvanex.manicure.config.GameConfig;
import stubs.host.Host;
import stubs.server.GameServer;

/**
 * The rules under the profile jobs: when the own manicure and double experience run out, how a
 * finger takes paint and when a hand counts as finished, and how a refused call reaches the user.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileRulesTest {

    @Test
    public void manicureExpiresAfterOneDayAndDoubleExpCountsDownToZero() {
        GameModel model = new GameModel();
        long day = 86_400_000L, now = System.currentTimeMillis();
        // A minute short of one day the manicure still holds; a minute past it, it has expired.
        model.setMyManicureLastTime(new Date(now - day + 60_000));
        assertFalse(model.isMyManicureExpired());
        model.setMyManicureLastTime(new Date(now - day - 60_000));
        assertTrue(model.isMyManicureExpired());

        assertFalse(model.isDoubleExp());
        // A finish time already past is not double experience, and the time left is clamped to 0
        // instead of going negative.
        model.setDoubleExpFinishTime(new Date(now - 1000));
        assertFalse(model.isDoubleExp());
        assertEquals(0, model.getDoubleExpLeftTime());
        model.setDoubleExpFinishTime(new Date(now + 90_000));
        assertTrue(model.isDoubleExp());
        // Ninety seconds ahead, the time left must be above 80,000 ms and at most 90,000 ms, which
        // allows for the time spent running.
        assertTrue(model.getDoubleExpLeftTime() > 80_000 && model.getDoubleExpLeftTime() <= 90_000);
    }

    @Test
    public void aFingerTogglesAndReplacesPaintAndOnlyFourLacquersFinishAHand() throws Exception {
        Host.launch();
        DecorationElement lacquer = GameConfig.getDecorationElementsById(101), gem = GameConfig.getDecorationElementsById(401);
        String first = lacquer.getColors().get(0), second = lacquer.getColors().get(1);
        Hand hand = new Hand().getDefault();
        // Applying the same lacquer and colour twice removes it again, leaving finger 0 bare.
        hand.updateElement(0, lacquer, first);
        hand.updateElement(0, lacquer, first);
        assertTrue(hand.getFingerSlots()[0].getDecorations().isEmpty());
        hand.updateElement(0, lacquer, first);
        // A different colour on a painted finger replaces the old one.
        hand.updateElement(0, lacquer, second);
        assertEquals(second, hand.getFingerSlots()[0].get("color").color);
        // With this colour string, finger 1 gets a color entry whose color is null.
        hand.updateElement(1, lacquer, "FF000001");
        assertNull(hand.getFingerSlots()[1].get("color").color);

        hand.updateElement(2, lacquer, first);
        // A gem on finger 3 leaves the hand unfinished; lacquer there finishes it, and the same
        // lacquer again toggles it off.
        hand.updateElement(3, gem, null);
        assertFalse(hand.isFullLak());
        hand.updateElement(3, lacquer, first);
        assertTrue(hand.isFullLak());
        hand.updateElement(3, lacquer, first);
        assertFalse(hand.isFullLak());
    }

    @Test
    public void refusedCallsReturnFalseWithTheServersTextAndKeepTheModel() throws Exception {
        GameServer server = Host.server();
        Host.launch();
        GameModel model = GameConfig.model;
        // Registers a new user and loads the profile, so the model has an id.
        assertTrue(RemoteCallUtil.doNewUser());
        assertTrue(RemoteCallUtil.getMyProfile());
        GameServer.HistoryItem item = new GameServer.HistoryItem();
        synchronized (server) {
            GameServer.User me = server.users.get(model.getId());
            me.level = 10;
            me.rubies = 4;
            item.id = server.nextId();
            item.ownerId = me.id;
            item.hand = "{}";
            me.history.add(item);
        }
        // Reloads the profile so the model holds level 10 and 4 rubies before the refusals.
        assertTrue(RemoteCallUtil.getMyProfile());

        // With 4 rubies, publishing is refused: the call returns false, the server's text is in
        // getErrorText, and neither the item nor the rubies change.
        assertFalse(RemoteCallUtil.publishHistoryTask(item.id));
        assertEquals("Not enough rubies", model.getErrorText());
        assertFalse(item.published);
        assertEquals(4, model.getRubies());
        // Ids of -1 are refused, each with the message for its own kind of lookup.
        assertFalse(RemoteCallUtil.publishHistoryTask(-1));
        assertEquals("No such task in your history", model.getErrorText());
        assertFalse(RemoteCallUtil.completeHandPhotoReward(-1));
        assertEquals("No such reward", model.getErrorText());
        assertFalse(RemoteCallUtil.removeMyManicure(new Hand().getDefault()));
        assertEquals("This photo is not in your gallery", model.getErrorText());
        Date manicureTime = model.getMyManicureLastTime();
        Hand gem = new Hand().getDefault();
        // The server refuses this gem hand for materials.
        gem.updateElement(0, GameConfig.getDecorationElementsById(401), null);
        assertFalse(RemoteCallUtil.saveMyManicure(gem));
        assertEquals("Not enough materials for this hand", model.getErrorText());
        assertFalse(RemoteCallUtil.renewMyManicure(gem));
        assertEquals("This photo is not in your gallery", model.getErrorText());
        // Refused saves and renewals leave the manicure time as it was.
        assertEquals(manicureTime, model.getMyManicureLastTime());
        assertFalse(RemoteCallUtil.getGallery(-1));
        assertEquals("No such player", model.getErrorText());

        synchronized (server) {
            // Removing every session mapped to this user makes the next call fail to log in.
            server.sessions.values().removeIf(id -> id == model.getId());
        }
        assertFalse(RemoteCallUtil.getMyProfile());
        // The 401 reply becomes 'Login failed (401)', and the model keeps level 10.
        assertEquals("Login failed (401)", model.getErrorText());
        assertEquals(10, model.getLevel());
    }
}
