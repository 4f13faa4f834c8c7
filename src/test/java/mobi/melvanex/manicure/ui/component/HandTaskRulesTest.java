/*
 * Builds a task hand with a background, a colour and five decorations, then checks a painted hand
 * against it once the game has reached the tutorial. Each check takes a fresh copy of the task
 * hand with at most one change, and asserts whether the task is complete, which mismatch text it
 * reports and what fraction it counts as done. The test ends with the experience worth of the task
 * hand and of a default hand.
 */
package mobi.melvanex.manicure.ui.component;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import mobi.melvanex.manicure.config.GameConfig;
import mobi.melvanex.manicure.model.Hand;
import mobi.melvanex.manicure.ui.screen.TutorialScreen;
import stubs.host.Host;

/**
 * When a painted hand matches its task card, what the leave dialog names as the first mismatch,
 * and what a task hand is worth.
 */
@RunWith(RobolectricTestRunner.class)
public class HandTaskRulesTest {
    private Host host;
    /**
     * Set in the test before painted() runs, because painted() copies this task's hand.
     */
    private HandTask task;

    /**
     * Returns a copy of the task hand with one named change and makes it the model's hand, which
     * the task then checks; an unknown name such as "" changes nothing.
     */
    private Hand painted(String change) {
        // The Gson round trip gives a separate hand, so the changes below leave the task's own
        // hand as built.
        Hand hand = GameConfig.gson.fromJson(GameConfig.gson.toJson(task.getHand()), Hand.class);
        switch (change) {
            case "background":
                hand.setBackground(502);
                break;
            case "lacquer":
                hand.updateElement(0, GameConfig.getDecorationElementsById(101), "FFFDD835");
                break;
            case "picture":
                hand.updateElement(1, GameConfig.getDecorationElementsById(202), "FF5E35B1");
                break;
            case "gem":
                hand.updateElement(0, GameConfig.getDecorationElementsById(401), null);
                break;
            case "french":
                hand.updateElement(2, GameConfig.getDecorationElementsById(301), "FFFFFFFF");
                break;
            case "extra gem":
                // Element 3 of the task holds only lacquer 101, so this gem is a decoration the
                // task does not ask for.
                hand.updateElement(3, GameConfig.getDecorationElementsById(401), null);
                break;
        }
        GameConfig.model.setHand(hand);
        return hand;
    }

    @Test
    public void aHandMatchesOnlyWhenEqualAndTheFirstMismatchNamesTheDialog() throws Exception {
        // The game has to be running before HandTask is built from host.game().
        host = Host.launch();
        host.waitFor(TutorialScreen.class, 60000);
        Hand hand = new Hand();
        hand.setBackground(503);
        hand.setColor(601);
        hand.updateElement(0, GameConfig.getDecorationElementsById(101), "FF7CB342");
        hand.updateElement(0, GameConfig.getDecorationElementsById(401), null);
        hand.updateElement(1, GameConfig.getDecorationElementsById(202), "FF8E24AA");
        hand.updateElement(2, GameConfig.getDecorationElementsById(301), "FFFFFFFF");
        hand.updateElement(3, GameConfig.getDecorationElementsById(101), "FF7CB342");
        task = new HandTask(host.game(), hand);

        // "" matches no case, so the model's hand equals the task's.
        painted("");
        assertTrue(task.isComplete());
        assertEquals(1f, task.getCompletePercent(), 0);
        assertEquals("", task.getIncompleteText());

        String[][] cases = {{"background", "Wrong background"}, {"lacquer", "Wrong lacquer"},
                {"picture", "Wrong picture"}, {"gem", "Wrong gems"},
                {"french", "Wrong french"}, {"extra gem", "Does not match the task"}};
        for (String[] c : cases) {
            // Each case starts again from the task hand, so only the named change differs.
            painted(c[0]);
            assertFalse(c[0], task.isComplete());
            assertEquals(c[0], c[1], task.getIncompleteText());
        }
        // The model still holds the "extra gem" hand from the loop's last case.
        assertEquals("an extra decoration is not among the task's", 1f, task.getCompletePercent(), 0);
        painted("background");
        // Unlike an extra gem, a wrong background lowers the fraction done.
        assertEquals(5 / 6f, task.getCompletePercent(), 1e-6);

        // 101:FF7CB342 (level 1) twice, gem 401 and picture 202:FF8E24AA (level 3), french 301 (level 10)
        assertEquals(Math.round((2 + 2 + 2 + 5) * 1.3), hand.calculateExperience());
        assertEquals(0, new Hand().getDefault().calculateExperience());
    }
}
