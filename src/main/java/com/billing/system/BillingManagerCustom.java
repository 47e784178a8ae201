/*
 * Keeps a single shared Play Billing client and records which subscription SKUs the user owns.
 * init builds the instance once from an Activity and starts connecting. Purchase results reach
 * onPurchasesUpdated, where they are written to a static in-memory map and mirrored to Prefs;
 * purchased items not yet acknowledged are then acknowledged, and the registered PurchaseListener
 * is told the SKU. getPurchaseUpdate rebuilds the same flags from the client's subscription and
 * in-app purchase lists. The static status checks read the map first and fall back to Prefs, so
 * they answer even before any query runs in this process.
 */
package com.billing.system;

import android.app.Activity;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.pixplicity.easyprefs.library.Prefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class BillingManagerCustom implements PurchasesUpdatedListener {
    private static final String TAG = "BillingManagerCustom";

    public static final String YEARLY_SUBSCRIPTION = "12months";
    public static final String EVERY_6_MONTHS = "6months";
    public static final String EVERY_3_MONTHS = "every3months";
    public static final String ONETIME_PURCHASE = "full_access";
    /**
     * clearPurchaseHistory resets only the SKUs in this array; flags for any other SKU keep their
     * last stored value.
     */
    String[] skuList = { EVERY_3_MONTHS,YEARLY_SUBSCRIPTION };

    private final Activity mActivity;
    public final BillingClient mBillingClient;
    private static BillingManagerCustom billingCustomerManager;
    /**
     * Static, so it is shared across instances and outlives the Activity; once a SKU has an entry
     * here, that entry wins over the value in Prefs for the rest of the process.
     */
    private static HashMap<String, Boolean> purchaseMap = new HashMap<>();
    private PurchaseListener purchaseListenerPurchaseActivity;

    /**
     * These are the default SKUs used by querySkuDetailsAsync when the caller passes no list. Only
     * the SUBS type has an entry.
     */
    private static final HashMap<String, List<String>> SKUS = new HashMap<>();
    static {
        SKUS.put(BillingClient.SkuType.SUBS, Arrays.asList(EVERY_3_MONTHS,EVERY_6_MONTHS,YEARLY_SUBSCRIPTION));
    }
    private BillingManagerCustom(final Activity mActivity) {
        this.mActivity = mActivity;
        // Registering this object as the listener routes every purchase result into
        // onPurchasesUpdated.
        mBillingClient = BillingClient.newBuilder(mActivity).enablePendingPurchases().setListener(this).build();
        // With a null task, this call only starts the connection and runs nothing afterwards.
        startServiceConnectionIfNeeded(null);
    }

    /**
     * Returns null until init has been called.
     */
    public static BillingManagerCustom getInstance() {
        return billingCustomerManager;
    }

    /**
     * Only the first Activity is kept, and later calls are ignored, so toasts and billing flows
     * always use that first Activity.
     */
    public static void init(Activity activity) {
        if(billingCustomerManager == null) {
            billingCustomerManager = new BillingManagerCustom(activity);
        }
    }

    public void setPurchaseListener(PurchaseListener purchaseListener) {
        this.purchaseListenerPurchaseActivity = purchaseListener;
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // billingResult is not inspected. A null or empty list, as on a cancelled flow, leaves the
        // stored flags unchanged.
        if(purchases != null && purchases.size()>0)
            handlePurchaseEvent(purchases);
    }

    /**
     * Both stores are reset, so a listed SKU that is missing from the next purchase list reads as
     * not purchased.
     */
    private void clearPurchaseHistory() {
        for(String each : skuList) {
            purchaseMap.put(each, false);
            Prefs.putBoolean(each, false);
        }
    }

    /**
     * Each list is added inside its own try, so a failure reading subscriptions still lets in-app
     * purchases be saved, and the reverse.
     */
    public void getPurchaseUpdate() {
        Purchase.PurchasesResult purchasesResultSubscription = mBillingClient.queryPurchases(BillingClient.SkuType.SUBS);

        Purchase.PurchasesResult purchasesResultInApp = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);

        List<Purchase> purchaseList = new ArrayList<>();

        try {
            purchaseList.addAll(purchasesResultSubscription.getPurchasesList());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            purchaseList.addAll(purchasesResultInApp.getPurchasesList());
        } catch (Exception e) {
            e.printStackTrace();
        }

        savePurchaseHistory2(purchaseList);
    }
    /**
     * Returns true on every path. A null list returns before the reset and keeps the old flags.
     * Pending purchases are skipped, so after the reset they read false. Only the first SKU of
     * each purchase is recorded.
     */
    private boolean savePurchaseHistory2(List<Purchase> purchases) {

        if(purchases == null)
            return true;

        clearPurchaseHistory();
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED)
                continue;
            purchaseMap.put(purchase.getSkus().get(0),true);
            Prefs.putBoolean(purchase.getSkus().get(0),true);
        }

        return true;
    }



    /**
     * Worked case: after a saved "12months" purchase, the map answers true. In a new process the
     * map is empty, so the value comes from Prefs, which defaults to false.
     */
    public static boolean isItemPurchased(String skuName) {

        if(purchaseMap != null && purchaseMap.containsKey(skuName)) {
            return purchaseMap.get(skuName);
        }

        return Prefs.getBoolean(skuName,false);
    }

    public static boolean isThreeMonthlySubscribed() {
        return isItemPurchased(EVERY_3_MONTHS);
    }

    public static boolean isOneTimePurchased() { return isItemPurchased(ONETIME_PURCHASE); }

    public static boolean isYearlySubscribed() {
        return isItemPurchased(YEARLY_SUBSCRIPTION);
    }
    public static boolean is6MonthsSubscribed() {
        return isItemPurchased(EVERY_6_MONTHS);
    }

    /**
     * Only the three subscription SKUs are checked; ONETIME_PURCHASE does not count here.
     */
    public static boolean isAnyItemPurchased() {
        return  (isYearlySubscribed() || isThreeMonthlySubscribed() || is6MonthsSubscribed());
    }


    /**
     * Saves the purchases and acknowledges each of them.
     */
    private void handlePurchaseEvent(List<Purchase> purchases) {

        // Flags are saved before acknowledging, so the status checks already reflect the purchase
        // when the listener fires.
        savePurchaseHistory2(purchases);
        for (Purchase purchase : purchases) {
            handlePurchase(purchase);
        }
    }

    void handlePurchase(final Purchase purchase) {
        // This runs when acknowledgement completes, whatever the response code. It passes the last
        // SKU of the purchase: for ["every3months"] that is "every3months", and for an empty SKU
        // list it is "".
        AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = billingResult -> {
            // Reports the last SKU of the purchase
            String purchasedItem = "";
            ArrayList<String> arrayList = purchase.getSkus();
            if (arrayList != null) {
                for (int i = 0; i < arrayList.size(); i++) {
                    purchasedItem = arrayList.get(i);
                }
            }
            if (purchaseListenerPurchaseActivity != null) {
                purchaseListenerPurchaseActivity.onPurchaseSuccess(purchasedItem);
            }
        };

        // Pending and already-acknowledged purchases get no acknowledgement call, so the listener
        // hears only about newly acknowledged purchases.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if(!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
            }
        }
    }

    // Runs the task at once if the client is ready, otherwise after a successful connection
    private void startServiceConnectionIfNeeded(final Runnable executeOnSuccess) {
        if (mBillingClient.isReady()) {
            if (executeOnSuccess != null) {
                executeOnSuccess.run();
            }
        } else {
            // If setup returns anything but OK, or the service disconnects, the task is dropped
            // and not retried.
            mBillingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        if (executeOnSuccess != null) {
                            executeOnSuccess.run();
                        }
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                }
            });
        }
    }

    /**
     * Starts query of SKU details.
     */
    public void querySkuDetailsAsync(final String itemType, final List<String> skuList, final SkuDetailsResponseListener listener) {
        startServiceConnectionIfNeeded(new Runnable() {
            @Override
            public void run() {

                SkuDetailsParams params;
                // A null list falls back to the subscription SKUs whatever itemType is.
                if (skuList == null)
                    params = SkuDetailsParams.newBuilder().setSkusList(getSkus(BillingClient.SkuType.SUBS)).setType(itemType).build();
                else
                    params = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(itemType).build();
                mBillingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        {
                            // The caller's listener is called only when details arrive. Otherwise
                            // a toast is shown and no callback follows.
                            if(skuDetailsList != null) {
                                listener.onSkuDetailsResponse(billingResult, skuDetailsList);
                            } else {
                                   try{
                                       Toast.makeText(mActivity,"Something went wrong, please try again later.",Toast.LENGTH_SHORT).show();
                                   } catch (Exception e) {
                                       e.printStackTrace();
                                   }
                            }
                        }
                    }
                });
            }
        });
    }


    /**
     * Returns null for any type other than SUBS.
     */
    public List<String> getSkus(@BillingClient.SkuType String type) { return SKUS.get(type); }


    /**
     * Start a purchase flow
     */
    public void startPurchaseFlow(final SkuDetails skuDetail) {
        startServiceConnectionIfNeeded(new Runnable() {
            @Override
            public void run() {

                List<String> oldSkus = new ArrayList<>();
                BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetail)
                        .build();
                SkuDetailsParams.newBuilder().setSkusList(oldSkus).setType(BillingClient.SkuType.INAPP);
                // The purchase result comes back through onPurchasesUpdated, not through this
                // method.
                mBillingClient.launchBillingFlow(mActivity, flowParams);
            }
        });
    }



    /**
     * Clear the resources
     */
    public void destroy() {
        // The static instance is not cleared, so getInstance keeps returning this object.
        mBillingClient.endConnection();
    }

    /**
     * onPurchaseSuccess receives the last SKU of a purchase once its acknowledgement completes.
     */
    public interface PurchaseListener {
        void onPurchaseSuccess(String purchaseItemId);
        void onPurchaseUpdate();
    }

}
