/*
 * Drives the hand-task flow end to end under Robolectric. Each test starts a new user at the main
 * menu through JobSteps.toMainMenu, whose setup lambda first edits that user on the stub server.
 * It then taps through task selection, the workshop, the reward, the new level and the small
 * chest, and checks both the widgets and the server's user record. pickTask brings the game from
 * the main menu into the workshop, and checkColor reads the check button's tint. zeroColours
 * empties every colour material, which the chest test relies on to get an empty task list. Server
 * edits happen under the server's lock, and screenshots go to target/screens.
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

import java.util.ArrayList;
import java.util.List;

import mobi.melvanex.manicure.config.*;
import mobi.melvanex.manicure.model.Hand;
import mobi.melvanex.manicure.ui.LauncherCallback;
import mobi.melvanex.manicure.ui.component.HandTask;
import mobi.melvanex.manicure.ui.component.MyDialog;
import mobi.melvanex.manicure.ui.screen.*;
import mobi.melvanex.manicure.ui.screen.manicure.WorkshopScreen;
import stubs.host.Host;
import stubs.server.GameServer;

@RunWith(RobolectricTestRunner.class)
public class HandTaskJobsTest {

    /**
     * Taps Tasks, taps the card at index on the selection screen, then waits for the workshop and
     * settles its animations. Returns that card, whose hand is the target the workshop tests
     * paint.
     */
    private static HandTask pickTask(Host host, int index) throws InterruptedException {
        tap(host, label(host, "Tasks"));
        until(host, SelectTaskScreen.class);
        HandTask card = (HandTask) cards(host).get(index);
        tap(host, card);
        until(host, WorkshopScreen.class);
        settle(host);
        return card;
    }

    /**
     * The tint of the check button's first child: Color.WHITE while the hand differs from the
     * task, Colors.ONLINE_LABEL once it matches.
     */
    private static Color checkColor(Host host) {
        return button(host, res(host).iconCheckTexture).getChildren().first().getColor();
    }

    /**
     * Keeps every count except those whose key the server's decorations classify as type "color",
     * which become 0. The callers here run it under the server lock.
     */
    private static void zeroColours(GameServer.User u) throws Exception {
        GameServer server = Host.server();
        u.materials.replaceAll((key, count) -> "color".equals(server.decorations.type(key)) ? 0 : count);
    }

    @Test
    public void tasksShowTheGirlAndTheOfferedTaskCards() throws Exception {
        // No setup: the fresh user as the server created it.
        Host host = toMainMenu((u, s) -> {
        });
        List<String> girlTexts = LauncherCallback.instance.getLocalizedTextsForGirls();
        tap(host, label(host, "Tasks"));
        until(host, SelectTaskScreen.class);

        // The test expects the server's handTasks iteration order to equal the on-screen card
        // order, with exactly two offers.
        List<GameServer.TaskOffer> offers = new ArrayList<>(me().handTasks.values());
        List<Actor> shown = cards(host);
        assertEquals(2, shown.size());
        for (int i = 0; i < 2; i++) {
            assertEquals(offers.get(i).id, ((HandTask) shown.get(i)).getId());
            // Hands are compared as parsed JSON trees, so key order and spacing of the serialized
            // hand do not matter.
            assertEquals(JsonParser.parseString(offers.get(i).hand), json(((HandTask) shown.get(i)).getHand()));
        }
        assertEquals(1, host.find(a -> a instanceof Label && girlTexts.contains(((Label) a).getText().toString())).size());
        shot(host, "select_task");
    }

    @Test
    public void pickingATaskOpensTheWorkshopWithItsCardAndAFreshProfile() throws Exception {
        Host host = toMainMenu((u, s) -> {
        });
        tap(host, label(host, "Tasks"));
        until(host, SelectTaskScreen.class);
        HandTask picked = (HandTask) cards(host).get(1);
        // Planted under the lock before the tap, so the workshop's fresh profile must pick it up.
        // The key is id:colour, here element 101 with its first colour, count 7, and it is checked
        // below as the label "7".
        synchronized (Host.server()) {
            me().materials.put("101:" + GameConfig.getDecorationElementsById(101).getColors().get(0), 7);
        }
        // The first tap meets an unreachable server and shows the connection error. After the
        // address is restored and OK dismisses it, the second tap reaches the workshop.
        Runnable online = offline();
        tap(host, picked);
        settle(host);
        label(host, "Error connecting to server");
        online.run();
        tap(host, label(host, "OK"));
        tap(host, picked);
        until(host, WorkshopScreen.class);
        settle(host);
        List<Actor> shown = cards(host);
        assertEquals(1, shown.size());
        assertEquals(picked.getId(), ((HandTask) shown.get(0)).getId());
        // assertSame: the workshop card holds the very Hand object of the picked card.
        assertSame(picked.getHand(), ((HandTask) shown.get(0)).getHand());
        label(host, "7");
        shot(host, "workshop");
    }

    @Test
    public void workshopPaintsTheTappedFingerAndTurnsTheCheckGreenWhenTheHandMatches() throws Exception {
        Host host = toMainMenu((u, s) -> {
            u.level = 7;
            // Level 7, with every material whose key starts with 102: or 104: set to 0, so element
            // 102 later hits the missing-material message.
            u.materials.replaceAll((key, count) -> key.startsWith("102:") || key.startsWith("104:") ? 0 : count);
        });
        HandTask task = pickTask(host, 0);
        Hand hand = GameConfig.model.getHand();
        DecorationElement lacquer = GameConfig.getDecorationElementsById(101);

        // Element 105, then the fifth colour of lacquer 101, then a tap on finger 0. As asserted,
        // the finger carries lacquer 101 in its first colour and the hand counts two decorations;
        // a second tap on that finger brings the count back to one.
        chooseElement(host, GameConfig.getDecorationElementsById(105));
        chooseColor(host, lacquer.getColors().get(4));
        tapFinger(host, 0);
        assertSame(lacquer, hand.fingerSlots[0].get("color").decorationElement);
        assertEquals(lacquer.getColors().get(0), hand.fingerSlots[0].get("color").color);
        assertEquals(2, hand.getDecorationsCount());
        tapFinger(host, 0);
        assertEquals(1, hand.getDecorationsCount());

        // Element 102 was zeroed in the setup, so this tap adds nothing and shows the message.
        // Then 600 ms of frames run before the next step.
        chooseElement(host, GameConfig.getDecorationElementsById(102));
        tapFinger(host, 1);
        label(host, "You do not have this material");
        assertEquals(1, hand.getDecorationsCount());
        host.framesFor(600);

        // A background applies on choosing it, with no finger tap, and the check stays white until
        // the hand matches.
        chooseElement(host, GameConfig.getDecorationElementsById(503));
        assertEquals(503, hand.getBackground());
        assertEquals(Color.WHITE, checkColor(host));

        paint(host, task.getHand());
        assertEquals(Colors.ONLINE_LABEL, checkColor(host));
        shot(host, "workshop_matched");
    }

    @Test
    public void finishingGivesTheDoubledExperienceAndTheNewLevelWithItsMaterials() throws Exception {
        Host host = toMainMenu((u, s) -> {
            // One point short of level 2, with double experience for the next hour, so the
            // finished task levels the user up.
            u.experience = GameServer.experienceToNextLevel(1) - 1;
            u.doubleExpUntil = s.now() + GameServer.HOUR;
        });
        HandTask task = pickTask(host, 0);
        paint(host, task.getHand());
        // Twice the hand's own experience because of the double window; e.g. a hand worth 15 shows
        // 30.
        long experience = 2 * task.getHand().calculateExperience();
        assertEquals(String.valueOf(experience), finish(host, RewardScreen.class).getText().toString());
        shot(host, "reward");

        tap(host, label(host, "OK"));
        until(host, NewLevelScreen.class);
        settle(host);
        label(host, "You got level 2!");
        // The new-level screen deals one card per key unlocked at level 2, and the model's new
        // materials are those same keys, compared as sets.
        List<String> gained = Host.server().decorations.keysForLevel.get(2);
        assertEquals(gained.size(), cards(host).size());
        assertEquals(new java.util.TreeSet<>(gained), GameConfig.model.getNewMaterials().keySet());
        shot(host, "new_level");
        assertEquals(gained.size(), tapCardsAway(host));
        until(host, MainMenuScreen.class);

        GameServer.User me = me();
        assertEquals(2, me.level);
        // Leftover experience is the start, threshold − 1, plus the reward minus the threshold.
        // With a threshold of 100 and a reward of 30, that is 99 + 30 − 100 = 29.
        assertEquals(GameServer.experienceToNextLevel(1) - 1 + experience - GameServer.experienceToNextLevel(1), me.experience);
        assertTrue(me.handTasks.isEmpty());
        label(host, me.experience + " / " + GameServer.experienceToNextLevel(2));
        shot(host, "main_menu_level_2");
    }

    @Test
    public void leavingAnUnfinishedHandAsksUnderTheFirstMismatch() throws Exception {
        Host host = toMainMenu((u, s) -> {
        });
        pickTask(host, 0);
        // The check on an unpainted hand opens the leave dialog, headed by the first mismatch,
        // here the lacquer.
        tap(host, button(host, res(host).iconCheckTexture));
        label(host, "Wrong lacquer");
        label(host, "Leave without finishing?");
        shot(host, "leave_dialog");

        tap(host, label(host, "Cancel"));
        settle(host);
        assertTrue(host.screen() instanceof WorkshopScreen);
        assertTrue(host.find(a -> a instanceof MyDialog).isEmpty());

        tap(host, button(host, res(host).iconCheckTexture));
        tap(host, label(host, "Exit"));
        until(host, MainMenuScreen.class);
    }

    @Test
    public void withNoTasksLeftTheSmallChestGivesMaterialsThenItsClockCountsDown() throws Exception {
        GameServer server = Host.server();
        // With every colour at zero the selection screen has no cards and offers the small chest
        // instead.
        Host host = toMainMenu((u, s) -> zeroColours(u));
        tap(host, label(host, "Tasks"));
        until(host, SelectTaskScreen.class);
        assertTrue(cards(host).isEmpty());
        label(host, "Tasks are over: open the small chest");
        shot(host, "small_chest");

        tap(host, label(host, "Get"));
        until(host, OpenChestScreen.class);
        settle(host);
        // Opening stamps the chest time on the server, deals one card per new material and leaves
        // client and server materials equal.
        assertTrue(me().smallChestOpenedAt > 0);
        assertEquals(GameConfig.model.getNewMaterials().size(), cards(host).size());
        assertEquals(me().materials, GameConfig.model.getMaterials());
        shot(host, "open_chest");
        // The cards are tapped away while offline, so the screen ends on the connection error.
        // After OK the selection screen shows two task cards again.
        Runnable online = offline();
        assertEquals(GameConfig.model.getNewMaterials().size(), tapCardsAway(host));
        label(host, "Error connecting to server");
        online.run();
        tap(host, label(host, "OK"));
        until(host, SelectTaskScreen.class);
        assertEquals(2, cards(host).size());

        synchronized (server) {
            zeroColours(me());
            // Backdates the opening so the cooldown ends 3000 ms from now. The clock then reads 0s
            // to 3s, and after 3500 ms of frames Get is back.
            me().smallChestOpenedAt = server.now() - server.smallChestCooldown(me()) + 3000;
        }
        // Leaving and reopening the selection screen makes it read the chest state again.
        host.back();
        until(host, MainMenuScreen.class);
        tap(host, label(host, "Tasks"));
        until(host, SelectTaskScreen.class);
        label(host, "Next small chest in");
        assertEquals(1, host.find(a -> a instanceof Label && ((Label) a).getText().toString().matches("[0-3]s")).size());
        shot(host, "small_chest_clock");
        host.framesFor(3500);
        settle(host);
        label(host, "Get");
    }
}
