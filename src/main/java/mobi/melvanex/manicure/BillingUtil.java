/*
 * Wraps the Play Billing client for one-time in-app products. querySkuDetails fills the shared
 * skuDetailsMap asynchronously, and launchBilling, getSkuPrice and getSkuDescription read it, so
 * they only see a product once its details have arrived. After a purchase, payComplete converts
 * the purchases to GooglePurchase records and posts them as JSON to the game server on a
 * background thread. Only when the server accepts them is each completed purchase acknowledged and
 * then consumed. Billing callbacks report their response codes through RemoteCallUtil.sendDebug,
 * each on its own thread.
 */
package mobi.melvanex.manicure;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.melvanex.manicure.config.GameConfig;
import mobi.melvanex.manicure.model.GooglePurchase;
import mobi.melvanex.manicure.model.RemoteCallUtil;

public class BillingUtil {
    /**
     * Product id to details, keyed by SkuDetails.getSku(); written by querySkuDetails and read by
     * the launch and lookup methods.
     */
    public static Map<String, SkuDetails> skuDetailsMap = new HashMap();

    public static void querySkuDetails(BillingClient billingClient) {
        SkuDetailsParams.Builder newBuilder = SkuDetailsParams.newBuilder();
        newBuilder.setSkusList(GameConfig.skuList).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(newBuilder.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                // Code 0 is the library's OK response; on any other code the map is left as it
                // was, keeping entries from earlier queries.
                if (billingResult.getResponseCode() == 0) {
                    for (SkuDetails skuDetails : list) {
                        BillingUtil.skuDetailsMap.put(skuDetails.getSku(), skuDetails);
                    }
                }
            }
        });
    }

    public static void launchBilling(AndroidLauncher androidLauncher, BillingClient billingClient, String str) {
        // Relies on querySkuDetails having already stored details for str; the billing flow is
        // started from the given activity.
        billingClient.launchBillingFlow(androidLauncher, BillingFlowParams.newBuilder().setSkuDetails(skuDetailsMap.get(str)).build());
    }

    public static void payComplete(final List<Purchase> list, final BillingClient billingClient, NailsGameApplication nailsGameApplication) {
        if (list == null || list.size() <= 0) {
            return;
        }
        // The server call runs off the calling thread; purchases are acknowledged only if
        // buyRubies reports success, otherwise the JSON payload is sent as a debug message and
        // nothing is acknowledged.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<GooglePurchase> convertPurchases = BillingUtil.convertPurchases(list);
                String json = GameConfig.gson.toJson(convertPurchases);
                if (RemoteCallUtil.buyRubies(json)) {
                    BillingUtil.acknowledgePurchases(list, billingClient);
                    return;
                }
                RemoteCallUtil.sendDebug("BuyRubies server error for purchaseListJson " + json);
            }
        }).start();
    }

    private static void consumePurchase(final Purchase purchase, BillingClient billingClient) {
        ConsumeResponseListener consumeResponseListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(final BillingResult billingResult, String str) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        RemoteCallUtil.sendDebug("OnConsumeResponse: OrderId=" + purchase.getOrderId() + " ResponseCode=" + billingResult.getResponseCode());
                    }
                }).start();
            }
        };
        // Consuming by purchase token lets the same product be bought again; the listener only
        // reports the result.
        billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(), consumeResponseListener);
    }

    private static void acknowledgePurchases(List<Purchase> list, final BillingClient billingClient) {
        for (final Purchase purchase : list) {
            // State 1 is the library's PURCHASED value, so pending purchases are skipped. Already
            // acknowledged purchases go straight to consume; others are acknowledged first and
            // consumed from the acknowledge callback, whatever its response code.
            if (purchase.getPurchaseState() == 1) {
                if (purchase.isAcknowledged()) {
                    consumePurchase(purchase, billingClient);
                } else {
                    billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(), new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(final BillingResult billingResult) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    RemoteCallUtil.sendDebug("OnAcknowledgePurchaseResponse: OrderId=" + purchase.getOrderId() + " ResponseCode=" + billingResult.getResponseCode());
                                }
                            }).start();
                            BillingUtil.consumePurchase(purchase, billingClient);
                        }
                    });
                }
            }
        }
    }

    public static List<Purchase> queryPurchases(BillingClient billingClient) {
        // Reads the client's cached in-app purchases synchronously.
        return billingClient.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList();
    }

    public static String getSkuDescription(String str) {
        // Returns the literal placeholder "desc" while details for str are not loaded.
        return skuDetailsMap.get(str) != null ? skuDetailsMap.get(str).getDescription() : "desc";
    }

    public static String getSkuPrice(String str) {
        // Same fallback as getSkuDescription, returning "price" until details for str are loaded.
        return skuDetailsMap.get(str) != null ? skuDetailsMap.get(str).getPrice() : "price";
    }

    public static List<GooglePurchase> convertPurchases(List<Purchase> list) {
        ArrayList arrayList = new ArrayList();
        // A null list yields an empty list; each purchase's SKU becomes the product id of its
        // record.
        if (list != null) {
            for (Purchase purchase : list) {
                GooglePurchase googlePurchase = new GooglePurchase();
                googlePurchase.setOrderId(purchase.getOrderId());
                googlePurchase.setProductId(purchase.getSku());
                googlePurchase.setToken(purchase.getPurchaseToken());
                arrayList.add(googlePurchase);
            }
        }
        return arrayList;
    }
}
