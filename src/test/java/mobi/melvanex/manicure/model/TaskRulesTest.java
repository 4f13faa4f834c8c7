/*
 * Runs RemoteCallUtil's task, campaign and chest calls against the stub server and reads the
 * results back from GameModel, and also checks girl picks, locks and materials on the model alone.
 * newUser sets up each server test: it creates the launcher activity, puts a fresh GameModel into
 * GameConfig.model and registers it. Server records are changed under the server lock, and a later
 * call then brings each change into the model.
 */
package mobi.melvanex.manicure.model;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.TreeSet;

import mobi.melvanex.manicure.AndroidLauncher;
import mobi.melvanex.manicure.config.DecorationElement;
import mobi.melvanex.manicure.config.GameConfig;
import stubs.host.Host;
import stubs.server.Decorations;
import stubs.server.GameServer;

/** The rules under the hand task and campaign jobs: level-ups, refusals, the small chest, locks and materials. */
@RunWith(RobolectricTestRunner.class)
public class TaskRulesTest {

    /**
     * Replaces the shared model so that RemoteCallUtil's static calls fill this one; both
     * registration calls must succeed.
     */
    private static GameModel newUser() {
        Robolectric.buildActivity(AndroidLauncher.class).create();
        GameModel model = GameConfig.model = new GameModel();
        assertTrue(RemoteCallUtil.doNewUser() && RemoteCallUtil.getMyProfile());
        return model;
    }

    @Test
    public void completedTasksFlagALevelUpOnlyWhenTheLevelRisesAndRefusalsKeepTheModel() throws Exception {
        GameServer server = Host.server();
        GameModel model = newUser();
        GameServer.User me = server.users.get(model.getId());

        assertTrue(RemoteCallUtil.createHandTasks(3));
        int later = model.getHandTasks().get(1).getId();
        // The first of three offered tasks completes without a level-up, and the model copies the
        // server's experience.
        assertTrue(RemoteCallUtil.completeHandTask(model.getHandTasks().get(0).getId()));
        assertFalse(model.isLevelUp());
        assertEquals(me.experience, model.getExperience());
        // The second task from the same batch is then refused.
        assertFalse(RemoteCallUtil.completeHandTask(later));
        assertEquals("This task is no longer offered", model.getErrorText());

        synchronized (server) {
            // One point short of level 2, so the next completed task must cross it.
            me.experience = GameServer.experienceToNextLevel(1) - 1;
        }
        assertTrue(RemoteCallUtil.createHandTasks(3));
        assertTrue(RemoteCallUtil.completeHandTask(model.getHandTasks().get(0).getId()));
        assertTrue(model.isLevelUp());
        assertEquals(2, model.getLevel());
        // The new materials hold exactly the keys the server unlocks at level 2; the TreeSet and
        // the keySet are compared as sets.
        assertEquals(new TreeSet<>(server.decorations.keysForLevel.get(2)), model.getNewMaterials().keySet());

        synchronized (server) {
            me.level = 5;
            me.experience = 0;
            // Gives one of each material in campaign task 501's hand, so its materials are in
            // stock.
            for (String key : Decorations.handKeys(server.campaignTasks.get(501).hand)) me.materials.put(key, 1);
        }
        // The flag is cleared by hand so that the campaign completion below is judged on its own.
        model.setLevelUp(false);
        assertTrue(RemoteCallUtil.getMyProfile());
        // At level 5 the level 6 campaign tasks cannot be fetched.
        assertFalse(RemoteCallUtil.getCampaignTasks(6));
        assertEquals("This master class opens at level 6", model.getErrorText());
        assertTrue(RemoteCallUtil.completeCampaignTask(501));
        assertFalse(model.isLevelUp());
        assertTrue(model.getCompletedCampaignTasks().contains(501));
        // A campaign task completes once; the second try is refused.
        assertFalse(RemoteCallUtil.completeCampaignTask(501));
        assertEquals("This task is already done", model.getErrorText());
    }

    @Test
    public void theSmallChestCoolsDownForTwoMinutesALevel() throws Exception {
        GameServer server = Host.server();
        GameModel model = newUser();
        GameServer.User me = server.users.get(model.getId());
        synchronized (server) {
            me.level = 3;
            // Set so that 3000 ms of the server's cooldown remain.
            me.smallChestOpenedAt = server.now() - server.smallChestCooldown(me) + 3000;
        }
        assertTrue(RemoteCallUtil.getMainScreenData());
        // Asks for zero hand tasks; the model's small chest state is read only after this call.
        assertTrue(RemoteCallUtil.createHandTasks(0));
        assertTrue(model.isSmallChestCooldown());
        assertEquals(3000, model.getSmallChestCooldown(), 1000);
        assertFalse(RemoteCallUtil.openSmallChest());
        assertEquals("The chest is not ready yet", model.getErrorText());

        synchronized (server) {
            me.smallChestOpenedAt = 0;
        }
        assertTrue(RemoteCallUtil.createHandTasks(0));
        assertFalse(model.isSmallChestCooldown());
        assertTrue(RemoteCallUtil.openSmallChest());
        // Opening at level 3 starts a cooldown of 3 × 120,000 = 360,000 ms, two minutes for each
        // level.
        assertEquals(3 * 120_000L, model.getSmallChestCooldown(), 1000);
        assertFalse(model.getNewMaterials().isEmpty());
        // After the chest is opened, the model's materials must equal the server's map.
        assertEquals(me.materials, model.getMaterials());
    }

    @Test
    public void girlsDoNotRepeatTheLastThreeLocksFollowTheLevelAndAHandNeedsOneOfEachMaterial() {
        Robolectric.buildActivity(AndroidLauncher.class).create();
        GameModel model = new GameModel();
        java.util.LinkedList<Integer> picks = new java.util.LinkedList<>();
        // Over 100 picks, each girl must be in range and differ from the last three; picks keeps
        // only those three, dropping the oldest once it holds four.
        for (int i = 0; i < 100; i++) {
            int girl = model.getNextGirlNum();
            assertTrue(girl >= 0 && girl < GameConfig.GIRL_COUNT && !picks.contains(girl));
            assertEquals(girl, model.getGirlNum());
            picks.addLast(girl);
            if (picks.size() > 3) picks.removeFirst();
        }

        DecorationElement lacquer = GameConfig.getDecorationElementsById(101);
        // At the starting level only the first colour of lacquer 101 is open.
        assertTrue(model.isDecorationUnlocked(lacquer, lacquer.getColors().get(0)));
        assertFalse(model.isDecorationUnlocked(lacquer, lacquer.getColors().get(1)));
        model.setLevel(6);
        // Background 503 opens at level 7, not at level 6.
        assertFalse(model.isBackgroundUnlocked(503));
        model.setLevel(7);
        assertTrue(model.isBackgroundUnlocked(503));

        FingerDecoration paint = new FingerDecoration(lacquer, lacquer.getColors().get(0));
        Hand hand = new Hand().getDefault(paint);
        // The map is copied into a HashMap because put below changes a count, and a Map.of map
        // throws on put.
        model.setMaterials(new java.util.HashMap<>(Map.of(paint.getKey(), 1)));
        // One unit of the paint's key is enough for a hand painted with it; zero is not.
        assertTrue(model.hasMaterialsForHand(hand));
        model.getMaterials().put(paint.getKey(), 0);
        assertFalse(model.hasMaterialsForHand(hand));
    }
}
