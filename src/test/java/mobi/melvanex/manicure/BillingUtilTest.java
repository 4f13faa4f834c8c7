/*
 * Checks BillingUtil against a BillingClient whose static storeSkuDetails and storePurchases lists
 * act as the store. The @After step clears those lists and BillingUtil.skuDetailsMap, because they
 * are static and would otherwise carry over into the next test. The first test covers the fallback
 * sku texts and the JSON that convertPurchases produces. The second covers payComplete against the
 * game server: a batch the server refuses leaves everything open, and an accepted one credits
 * rubies and removes the purchase from the store.
 */
package mobi.melvanex.manicure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.function.BooleanSupplier;

import mobi.melvanex.manicure.config.GameConfig;
import mobi.melvanex.manicure.model.RemoteCallUtil;
import stubs.host.Host;
import stubs.server.GameServer;

@RunWith(RobolectricTestRunner.class)
public class BillingUtilTest {
    private BillingClient client;

    @Before
    public void createTheActivity() throws Exception {
        Host.server();
        Robolectric.buildActivity(AndroidLauncher.class).create();
        // The listener does nothing; the tests hand purchases to payComplete themselves.
        client = BillingClient.newBuilder(RuntimeEnvironment.getApplication()).setListener((result, purchases) -> { }).build();
    }

    @After
    public void emptyTheStore() {
        BillingClient.storeSkuDetails.clear();
        BillingClient.storePurchases.clear();
        BillingUtil.skuDetailsMap.clear();
    }

    @Test
    public void skuTextsFallBackUntilTheStoreKnowsThemAndPurchasesGoOutAsTheServerReadsThem() {
        // Before any query the map is empty, so both lookups return the fallback texts.
        assertEquals("desc", BillingUtil.getSkuDescription(GameConfig.ruby75));
        assertEquals("price", BillingUtil.getSkuPrice(GameConfig.ruby75));
        BillingClient.storeSkuDetails.add(new SkuDetails(GameConfig.ruby75, "75 rubies", "$0.99"));
        BillingUtil.querySkuDetails(client);
        assertEquals("75 rubies", BillingUtil.getSkuDescription(GameConfig.ruby75));
        assertEquals("$0.99", BillingUtil.getSkuPrice(GameConfig.ruby75));
        // The lookup is per sku, so ruby400, which the store never listed, still gets the fallback
        // after ruby75 has loaded.
        assertEquals("price", BillingUtil.getSkuPrice(GameConfig.ruby400));

        // A null list gives an empty result rather than an exception.
        assertTrue(BillingUtil.convertPurchases(null).isEmpty());
        // The fields appear in GooglePurchase's declared order: orderId, productId, token.
        assertEquals("[{\"orderId\":\"o1\",\"productId\":\"ruby75\",\"token\":\"t1\"}]",
                GameConfig.gson.toJson(BillingUtil.convertPurchases(List.of(new Purchase("o1", GameConfig.ruby75, "t1")))));
    }

    @Test
    public void refusedPurchasesStayOpenAndAcknowledgedOnesAreConsumedOnceCredited() throws Exception {
        GameServer server = Host.server();
        assertTrue(RemoteCallUtil.doNewUser());
        GameServer.User me = server.users.get(GameConfig.model.getId());
        Purchase earlier = new Purchase("o2", GameConfig.ruby75, "t2");
        Purchase unknown = new Purchase("o3", "ruby5", "t3");
        BillingClient.storePurchases.add(earlier);
        BillingClient.storePurchases.add(unknown);
        // Acknowledges only token "t2", so earlier is acknowledged while unknown is not.
        client.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken("t2").build(), result -> { });

        // The batch includes the unknown sku "ruby5", so the server refuses the whole call and
        // logs "BuyRubies server error". No rubies are added and both purchases stay in the store.
        BillingUtil.payComplete(List.of(earlier, unknown), client, null);
        await(() -> debugged(server, "BuyRubies server error"));
        assertEquals(GameServer.START_RUBIES, me.rubies);
        assertFalse(unknown.isAcknowledged());
        assertEquals(2, BillingClient.storePurchases.size());

        // With only the known purchase, the server credits 75 rubies and payComplete removes it
        // from the store, leaving the unknown one.
        BillingUtil.payComplete(List.of(earlier), client, null);
        await(() -> !BillingClient.storePurchases.contains(earlier));
        assertEquals(GameServer.START_RUBIES + 75, me.rubies);
        assertEquals(List.of(unknown), BillingClient.storePurchases);
    }

    private static boolean debugged(GameServer server, String text) {
        // Locks the server while reading debugLog, because the billing calls write to it from
        // another thread.
        synchronized (server) {
            return server.debugLog.stream().anyMatch(line -> line.startsWith(text));
        }
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 500 times at 10 ms, about 5 s. The final assert checks once more so that a
        // timeout fails with a clear message.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }
}
