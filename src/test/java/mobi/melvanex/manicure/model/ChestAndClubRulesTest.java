/*
 * Checks GameModel's chest timers, guild task counter and guild membership, and that some model
 * objects come back whole from a Gson round trip, all without the game loop running. Each test
 * first starts the host or the launcher activity and only then builds models.
 */
package mobi.melvanex.manicure.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.List;

import mobi.melvanex.manicure.AndroidLauncher;
import mobi.melvanex.manicure.config.GameConfig;
import stubs.host.Host;

@RunWith(RobolectricTestRunner.class)
public class ChestAndClubRulesTest {
    /**
     * One hour in milliseconds.
     */
    private static final long HOUR = 3600_000L;

    @Test
    public void chestCooldownsAndTheClubTaskCount() throws Exception {
        Host.server();
        Robolectric.buildActivity(AndroidLauncher.class).create();
        GameModel model = new GameModel();
        long now = System.currentTimeMillis();

        model.setFreeChestLastOpenTime(new Date(now - HOUR));
        assertTrue(model.isFreeChestCooldown());
        // One hour after opening, three hours must remain, to within a second.
        assertEquals(3 * HOUR, model.getFreeChestCooldown(), 1000);
        // A second past the full FREE_CHEST_COOLDOWN, the chest is ready.
        model.setFreeChestLastOpenTime(new Date(now - GameConfig.FREE_CHEST_COOLDOWN - 1000));
        assertFalse(model.isFreeChestCooldown());

        assertFalse(model.isGuildChestCooldown());
        model.setGuildChestLastOpenTime(new Date(now - HOUR));
        assertTrue(model.isGuildChestCooldown());
        // One hour after opening, the guild chest has five hours left.
        assertEquals(5 * HOUR, model.getGuildChestCooldown(), 1000);

        // One task short of GUILD_TASK_FOR_CHEST the tasks are incomplete; two more calls reach
        // the limit and pass it by one, yet the count stays at GUILD_TASK_FOR_CHEST.
        for (int i = 0; i < GameConfig.GUILD_TASK_FOR_CHEST - 1; i++) {
            model.completeGuildTask();
        }
        assertFalse(model.isGuildTasksComplete());
        model.completeGuildTask();
        model.completeGuildTask();
        assertTrue(model.isGuildTasksComplete());
        assertEquals(GameConfig.GUILD_TASK_FOR_CHEST, model.getGuildTaskComplete());

        // The owner role alone gives neither membership nor ownership; both hold once a guild id
        // is set.
        model.setGuildRole(GameModel.GUILD_ROLE_OWNER);
        assertFalse(model.isInGuild());
        assertFalse(model.isGuildOwner());
        model.setGuildId(7);
        assertTrue(model.isInGuild());
        assertTrue(model.isGuildOwner());
    }

    @Test
    public void materialKeysClubsAndHistoryTasksReadBackWhole() throws Exception {
        Host.launch();
        // A key string alone names decoration 401 with no colour, and the key reads back
        // unchanged.
        FingerDecoration gem = new FingerDecoration("401");
        assertEquals(401, gem.decorationElement.getId());
        assertNull(gem.color);
        assertEquals("401", gem.getKey());

        Guild club = new Guild();
        club.setName("Chest Club");
        // Both values exceed Integer.MAX_VALUE (2147483647), so the round trip checks that they
        // are kept as 64-bit numbers.
        club.setExperience(3_000_000_000L);
        club.setExperienceToNextLevel(4_000_000_000L);
        club.setMembers(List.of(new User()));
        Guild back = GameConfig.gson.fromJson(GameConfig.gson.toJson(club), Guild.class);
        assertEquals(3_000_000_000L, back.getExperience());
        assertEquals(4_000_000_000L, back.getExperienceToNextLevel());
        // A member with no nick, and a history task with no owner nick, come back with null.
        assertNull(back.getMembers().get(0).getNick());
        HistoryTask task = new HistoryTask();
        task.setJsonHand("{}");
        task.setCreationTime(new Date());
        assertNull(GameConfig.gson.fromJson(GameConfig.gson.toJson(task), HistoryTask.class).getOwnerNick());
    }
}
