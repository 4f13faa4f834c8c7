/*
 * Exercises the campaign screens: the colours of the level list, the task cards of level 5,
 * painting an open task through to a new level, the preview of a completed task, and the dialog
 * for a task lacking materials. campaign() prepares the player on the server through toMainMenu
 * and opens CampaignScreen, and level5() opens level 5 and returns its cards in display order.
 * Card i of level 5 is task 501 + i, which the card loop and the DONE − 501 and OPEN − 501 indexes
 * rely on.
 */
package mobi.melvanex.manicure.jobs;

import static mobi.melvanex.manicure.jobs.JobSteps.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import mobi.melvanex.manicure.config.Colors;
import mobi.melvanex.manicure.config.GameConfig;
import mobi.melvanex.manicure.ui.component.HandTask;
import mobi.melvanex.manicure.ui.component.MyDialog;
import mobi.melvanex.manicure.ui.screen.*;
import mobi.melvanex.manicure.ui.screen.manicure.WorkshopScreen;
import stubs.host.Host;
import stubs.server.Decorations;
import stubs.server.GameServer;

@RunWith(RobolectricTestRunner.class)
public class CampaignJobsTest {
    /**
     * One completed task and one task the player holds materials for, both in level 5.
     */
    private static final int DONE = 501, OPEN = 502;

    /** A level-6 player one point short of level 7: level 6 done, task 501 done, the materials of task 502. */
    private static Host campaign() throws Exception {
        Host host = toMainMenu((u, server) -> {
            u.level = 6;
            // One point short of level 7, so the experience from any completed task triggers the
            // level-up.
            u.experience = GameServer.experienceToNextLevel(6) - 1;
            // Tasks 601 to 606 plus 501 are done, so level 6 is current and level 5 shows one done
            // task.
            u.completedCampaignTasks.addAll(List.of(601, 602, 603, 604, 605, 606, DONE));
            // Gives 3 of every decoration key in task 502's hand, so that task can be painted.
            Decorations.handKeys(server.campaignTasks.get(OPEN).hand).forEach(key -> u.materials.put(key, 3));
        });
        tap(host, button(host, res(host).iconMenuCampaign));
        until(host, CampaignScreen.class);
        return host;
    }

    private static List<Actor> level5(Host host) throws Exception {
        tap(host, label(host, "Level 5"));
        until(host, CampaignTasksScreen.class);
        // settle lets the cards finish appearing before they are collected.
        settle(host);
        return cards(host);
    }

    private static boolean hasMaterials(int task) throws Exception {
        GameServer.User me = me();
        // True only when the player holds at least one of every key in the task's hand. Other
        // tasks sharing keys with 502 can count as having materials too.
        return Decorations.handKeys(Host.server().campaignTasks.get(task).hand).stream().allMatch(k -> me.materials.getOrDefault(k, 0) > 0);
    }

    @Test
    public void campaignColoursLevelsDoneOpenAndLockedAndLockedOnesDoNothing() throws Exception {
        Host host = campaign();
        // Counts every "Level N" label, 96 in all.
        assertEquals(96, host.find(a -> a instanceof Label && ((Label) a).getText().toString().matches("Level \\d+")).size());
        // A finished level is white, the current level 6 ONLINE_LABEL and the locked level 7 gray.
        assertEquals(Color.WHITE, ((Label) label(host, "Level 5")).getStyle().fontColor);
        assertEquals(Colors.ONLINE_LABEL, ((Label) label(host, "Level 6")).getStyle().fontColor);
        assertEquals(Color.GRAY, ((Label) label(host, "Level 7")).getStyle().fontColor);
        shot(host, "campaign");

        Object screen = host.screen();
        tap(host, label(host, "Level 7"));
        settle(host);
        // Tapping a locked level keeps the same screen instance.
        assertSame(screen, host.screen());
    }

    @Test
    public void aLevelShowsItsTasksDoneInGreenWithExperienceAndThoseLackingMaterialsInGrey() throws Exception {
        Host host = campaign();
        List<Actor> shown = level5(host);
        label(host, "5 Level");
        assertEquals(GameServer.CAMPAIGN_TASKS_PER_LEVEL, shown.size());
        for (int i = 0; i < shown.size(); i++) {
            GameServer.CampaignTask task = Host.server().campaignTasks.get(501 + i);
            HandTask card = (HandTask) shown.get(i);
            assertEquals(JsonParser.parseString(task.hand), json(card.getHand()));
            // Done cards are bordered ONLINE_LABEL, cards with materials white, and the rest gray.
            Color expected = task.id == DONE ? Colors.ONLINE_LABEL : hasMaterials(task.id) ? Color.WHITE : Color.GRAY;
            assertEquals("task " + task.id, expected, border(card));
        }
        // The EXP label shows the experience of the completed task's hand.
        long experience = Host.server().decorations.handExperience(Host.server().campaignTasks.get(DONE).hand);
        label(host, "EXP: " + experience);
        shot(host, "campaign_tasks");
    }

    @Test
    public void aTaskWithMaterialsIsPaintedAndCompletedAndRaisesTheLevel() throws Exception {
        Host host = campaign();
        // Index OPEN − 501 = 1, the second card.
        HandTask card = (HandTask) level5(host).get(OPEN - 501);
        tap(host, card);
        until(host, WorkshopScreen.class);
        paint(host, card.getHand());
        // The reward screen shows the hand's own calculateExperience value.
        assertEquals(String.valueOf(card.getHand().calculateExperience()), finish(host, RewardScreen.class).getText().toString());
        shot(host, "campaign_reward");

        tap(host, label(host, "OK"));
        until(host, NewLevelScreen.class);
        label(host, "You got level 7!");
        // The new-level screen shows one card for each key unlocked at level 7; tapCardsAway
        // returns how many it tapped.
        assertEquals(Host.server().decorations.keysForLevel.get(7).size(), tapCardsAway(host));
        until(host, MainMenuScreen.class);
        assertTrue(me().completedCampaignTasks.contains(OPEN));
        assertTrue(GameConfig.model.getCompletedCampaignTasks().contains(OPEN));
        // One painted task adds one mastery point, and the level rises from 6 to 7.
        assertEquals(1, me().mastery);
        assertEquals(7, me().level);
    }

    @Test
    public void aCompletedTaskOpensItsPreviewAndATapClosesIt() throws Exception {
        Host host = campaign();
        HandTask done = (HandTask) level5(host).get(DONE - 501);
        tap(host, done);
        settle(host);
        List<Actor> shown = cards(host);
        // The preview is added as one extra card after the task cards.
        assertEquals(GameServer.CAMPAIGN_TASKS_PER_LEVEL + 1, shown.size());
        HandTask preview = (HandTask) shown.get(shown.size() - 1);
        assertSame(done.getHand(), preview.getHand());
        // The preview is about two thirds of the screen width, within 1 pixel.
        assertEquals(Host.WIDTH * 2 / 3f, preview.getWidth(), 1f);
        shot(host, "campaign_preview");

        tap(host, preview);
        settle(host);
        assertEquals(GameServer.CAMPAIGN_TASKS_PER_LEVEL, cards(host).size());
    }

    @Test
    public void aTaskWithoutMaterialsSaysSo() throws Exception {
        Host host = campaign();
        List<Actor> shown = level5(host);
        int lacking = 0;
        // Finds the first card that is neither the done task nor one the player has materials for.
        while (lacking == DONE - 501 || hasMaterials(501 + lacking)) {
            lacking++;
        }
        tap(host, shown.get(lacking));
        settle(host);
        label(host, "You do not have the materials for this task");
        shot(host, "campaign_no_materials");

        tap(host, label(host, "OK"));
        settle(host);
        // OK closes the dialog and leaves the tasks screen open.
        assertTrue(host.find(a -> a instanceof MyDialog).isEmpty());
        assertTrue(host.screen() instanceof CampaignTasksScreen);
    }
}
