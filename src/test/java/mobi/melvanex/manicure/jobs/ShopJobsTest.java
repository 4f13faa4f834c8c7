/*
 * Drives the shop screen: the free chest and its cooldown, ruby-priced chests behind a Yes/No
 * dialog, and ruby packs sold through the stubbed BillingClient. That client's static lists supply
 * the store's product details and pending purchases, and the After method empties them between
 * tests. The static mainMenu helper creates a player on a first launch, lets a test edit that
 * player on the server under its lock, then relaunches straight to the main menu. The label and
 * buttons helpers draw one frame, then match actors by exact label text. Screenshots go under
 * target/screens.
 */
package mobi.melvanex.manicure.jobs;

import static mobi.melvanex.manicure.jobs.JobSteps.me;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import mobi.melvanex.manicure.BillingUtil;
import mobi.melvanex.manicure.config.GameConfig;
import mobi.melvanex.manicure.ui.component.ClockLabel;
import mobi.melvanex.manicure.ui.component.HandTask;
import mobi.melvanex.manicure.ui.screen.MainMenuScreen;
import mobi.melvanex.manicure.ui.screen.OpenChestScreen;
import mobi.melvanex.manicure.ui.screen.ShopScreen;
import mobi.melvanex.manicure.ui.screen.TutorialScreen;
import stubs.host.Host;
import stubs.server.GameServer;

@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest {

    /**
     * The store lists and BillingUtil's map are static, so without this one test's products and
     * purchases would show up in the next.
     */
    @After
    public void emptyTheStore() {
        BillingClient.storeSkuDetails.clear();
        BillingClient.storePurchases.clear();
        BillingUtil.skuDetailsMap.clear();
    }

    @Test
    public void freeChestOpensWithNewMaterialsThenShowsItsClock() throws Exception {
        Host host = mainMenu(null);
        host.tap(label(host, "Shop"));
        host.framesUntil(ShopScreen.class, 10);
        host.screenshot(new File("target/screens/shop.png"));
        // The counts are copied, so the later check compares against the materials held before the
        // chest was opened.
        Map<String, Integer> before = new HashMap<>(me().materials);

        host.tap(label(host, "Open"));
        host.framesUntil(OpenChestScreen.class, 10);
        // This gives the opening sequence time to finish before its cards are counted.
        host.framesFor(3000);
        Map<String, Integer> gained = GameConfig.model.getNewMaterials();
        // One HandTask is shown for each kind of material gained.
        assertEquals(gained.size(), host.find(a -> a instanceof HandTask).size());
        GameServer.User me = me();
        // Each server count must equal the old count plus the gain, with 0 for a kind not held
        // before: 2 held and 3 gained must give 5.
        gained.forEach((key, count) -> assertEquals(before.getOrDefault(key, 0) + count, (int) me.materials.get(key)));
        host.screenshot(new File("target/screens/shop_free_chest_open.png"));
        JobSteps.tapCardsAway(host);

        host.framesUntil(ShopScreen.class, 10);
        // Right after opening, the server records a time, the Open label is gone, and a ClockLabel
        // shows "3h 59m" next to a single disabled-chest image.
        assertTrue(me().freeChestOpenedAt > 0);
        assertTrue(host.find(a -> a instanceof Label && "Open".contentEquals(((Label) a).getText())).isEmpty());
        assertTrue(label(host, "3h 59m").getParent() instanceof ClockLabel);
        assertEquals(1, host.find(a -> a instanceof Image && ((Image) a).getDrawable() instanceof TextureRegionDrawable
                && ((TextureRegionDrawable) ((Image) a).getDrawable()).getRegion() == host.game().getResources().freeChestDisabled).size());
        host.screenshot(new File("target/screens/shop_free_chest_cooldown.png"));
    }

    @Test
    public void payChestsAskFirstAndCostRubies() throws Exception {
        // The player is given 100 rubies on the server before the relaunch, so the client starts
        // with that balance.
        Host host = mainMenu(u -> u.rubies = 100);
        host.tap(label(host, "Shop"));
        host.framesUntil(ShopScreen.class, 10);

        host.tap(buttons(host, "Buy").get(0));
        label(host, "Buy this chest for 40 rubies?");
        host.screenshot(new File("target/screens/shop_buy_silver.png"));
        // Answering No closes the dialog without a purchase: the shop stays, and the balance stays
        // at 100.
        host.tap(label(host, "No"));
        host.framesFor(500);
        assertTrue(host.screen() instanceof ShopScreen);
        assertTrue(host.find(a -> a instanceof Label && "No".contentEquals(((Label) a).getText())).isEmpty());
        assertEquals(100, me().rubies);

        host.tap(buttons(host, "Buy").get(0));
        host.tap(label(host, "Yes"));
        host.framesFor(500);
        host.framesUntil(OpenChestScreen.class, 10);
        // 100 minus the 40 named in the dialog leaves 60, both on the server and in the ruby
        // label.
        assertEquals(60, me().rubies);
        label(host, "60");
        host.framesFor(3000);
        JobSteps.tapCardsAway(host);
        host.framesUntil(ShopScreen.class, 10);

        // The second chest costs more than the 60 left, so the client refuses it before any call,
        // and the balance is untouched.
        host.tap(buttons(host, "Buy").get(1));
        label(host, "Not enough rubies");
        host.screenshot(new File("target/screens/shop_buy_gold_not_enough.png"));
        host.tap(label(host, "OK"));
        host.framesFor(500);
        assertTrue(host.screen() instanceof ShopScreen);
        assertEquals(60, me().rubies);

        // The server has fewer rubies than the client knows of: its refusal is shown.
        synchronized (Host.server()) {
            // The client still believes it has 60, so it asks to buy. The server holds 30, below
            // the 40 price, and refuses, and that refusal is what the shop shows.
            me().rubies = 30;
        }
        host.tap(buttons(host, "Buy").get(0));
        host.tap(label(host, "Yes"));
        host.framesFor(500);
        assertTrue(host.screen() instanceof ShopScreen);
        label(host, "Not enough rubies");
        assertEquals(30, me().rubies);
    }

    @Test
    public void rubyPacksShowTheStoreAndCreditOnlyPaidPurchases() throws Exception {
        // Products are put in the store before launch so that the shop lists them with their
        // prices.
        BillingClient.storeSkuDetails.add(new SkuDetails("ruby75", "75 rubies", "$0.99"));
        BillingClient.storeSkuDetails.add(new SkuDetails("ruby400", "400 rubies", "$4.99"));
        BillingClient.storeSkuDetails.add(new SkuDetails("ruby2000", "2000 rubies", "$19.99"));
        Host host = mainMenu(null);
        host.tap(label(host, "Shop"));
        host.framesUntil(ShopScreen.class, 10);
        label(host, "75 rubies");
        // With no purchase waiting in the store, tapping a price credits nothing.
        host.tap(label(host, "$0.99"));
        host.frames(5);
        assertEquals(GameServer.START_RUBIES, me().rubies);

        // A paid purchase for the 400 pack is queued; the drag scrolls the list so that the 2000
        // pack comes into view.
        Purchase purchase = new Purchase("order-1", "ruby400", "token-1");
        BillingClient.storePurchases.add(purchase);
        host.drag(270, 700, 270, 200);
        host.screenshot(new File("target/screens/shop_ruby_packs.png"));
        label(host, "2000 rubies");
        host.tap(label(host, "$4.99"));
        // This polls up to 200 times at 20 ms, about 4 seconds, running the main looper each time,
        // until the purchase has been taken from the store list.
        for (int i = 0; i < 200 && !BillingClient.storePurchases.isEmpty(); i++) {
            Thread.sleep(20);
            Host.idleMain();
        }
        // The purchase is acknowledged, and its 400 rubies are added both on the server and in the
        // model.
        assertTrue(purchase.isAcknowledged());
        assertTrue(BillingClient.storePurchases.isEmpty());
        assertEquals(GameServer.START_RUBIES + 400, me().rubies);
        assertEquals(GameServer.START_RUBIES + 400, GameConfig.model.getRubies());
    }

    /**
     * The first launch stops at the tutorial so that the player exists on the server. The setup
     * then edits that player under the server's lock, and a null setup edits nothing. The second
     * launch goes to the main menu.
     */
    static Host mainMenu(Consumer<GameServer.User> setup) throws Exception {
        Host first = Host.launch();
        first.framesUntil(TutorialScreen.class, 2000);
        first.finish();
        if (setup != null) {
            synchronized (Host.server()) {
                setup.accept(me());
            }
        }
        Host host = Host.launch();
        host.framesUntil(MainMenuScreen.class, 2000);
        return host;
    }

    /**
     * A frame is drawn first so that actors added by the last tap can be found. The first
     * exact-text match is returned; with none, an AssertionError names the current screen.
     */
    static Label label(Host host, String text) {
        host.frame();
        for (Actor a : host.find(a -> a instanceof Label && text.contentEquals(((Label) a).getText()))) {
            return (Label) a;
        }
        throw new AssertionError("no label " + text + " on " + host.screen());
    }

    /**
     * This returns every Label with the text in find order, which the tests index as first and
     * second; an empty list makes their get call throw.
     */
    private static List<Actor> buttons(Host host, String text) {
        host.frame();
        return host.find(a -> a instanceof Label && text.contentEquals(((Label) a).getText()));
    }
}
