// Stand-in for Google Play Billing's BillingClient: a store that answers unpaid. It connects, lists
// the products asked for with a price, ends every purchase flow unpaid and owns nothing, except
// purchases a test records with recordPurchaseForTest (kept in the app's preferences, reported
// paid until consumed). Answers arrive on the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BillingClient {

    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_UNAVAILABLE = 4;
        int ITEM_NOT_OWNED = 8;
    }

    public interface ProductType {
        String INAPP = "inapp";
    }

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    private static SharedPreferences store(Context context) {
        return context.getApplicationContext().getSharedPreferences("billing_stand_in", Context.MODE_PRIVATE);
    }

    private static Set<String> owned(Context context) {
        return new HashSet<>(store(context).getStringSet("owned", new HashSet<>()));
    }

    private static void setOwned(Context context, Set<String> owned) {
        store(context).edit().putStringSet("owned", owned).commit();
    }

    /** For tests only: the product counts as bought by the next purchase flow and purchase query. */
    public static void recordPurchaseForTest(Context context, String productId) {
        Set<String> owned = owned(context);
        owned.add(productId);
        setOwned(context, owned);
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        // Setup here always answers OK and never calls onBillingServiceDisconnected, whereas the
        // library can report failed setups and lost connections.
        handler.post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    public void endConnection() {
        handler.removeCallbacksAndMessages(null);
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener l) {
        final List<ProductDetails> details = new ArrayList<>();
        for (String id : params.productIds) {
            details.add(new ProductDetails(id));
        }
        handler.post(() -> l.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK), details));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final String id = params.productId;
        handler.post(() -> {
            if (owned(context).contains(id)) {
                List<Purchase> bought = new ArrayList<>();
                bought.add(new Purchase(id));
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), bought);
            } else {
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.ITEM_UNAVAILABLE), null);
            }
        });
        // Returns OK at once and shows no screen, whereas the library opens the store's purchase
        // screen.
        return new BillingResult(BillingResponseCode.OK);
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener l) {
        final List<Purchase> purchases = new ArrayList<>();
        for (String id : owned(context)) {
            purchases.add(new Purchase(id));
        }
        handler.post(() -> l.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), purchases));
    }

    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener l) {
        final String token = params.purchaseToken;
        Set<String> owned = owned(context);
        final boolean removed = owned.remove(Purchase.productOf(token));
        setOwned(context, owned);
        handler.post(() -> l.onConsumeResponse(new BillingResult(removed ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED), token));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener l) {
        final boolean known = owned(context).contains(Purchase.productOf(params.purchaseToken));
        // Nothing records the acknowledgement: the reply only says whether the product is owned,
        // whereas in the library the purchase is marked acknowledged.
        handler.post(() -> l.onAcknowledgePurchaseResponse(new BillingResult(known ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED)));
    }
}
