/*
 * Owns at most one BillingClient at a time, because connecting always ends the previous one; every
 * other call acts on the current client, so a connection must exist first. Purchase updates from
 * the client go to whichever listener the latest purchase flow stored. An inventory query succeeds
 * only if all five products come back. It then reports them in the fixed order. Any failure,
 * disconnect or missing product is reported as no products instead.
 */
package app.qualavik;

import android.app.Activity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Google Play Billing for the shop: the five in-app products, in the order of the shop's buttons.
 * Coin packs are consumed; no-ads packs are acknowledged, so they stay owned and can be restored.
 */
public class BillingManager {

    /**
     * Product ids in button order; queryInventory returns details in exactly this order, so
     * reordering here reorders the shop.
     */
    private static final String[] PRODUCTS = {"monedas1", "monedas2", "noads1", "noads2", "noads3"};

    public interface SetupListener {
        void onSetupFinished(BillingResult result, BillingClient billingClient);

        void onDisconnected();
    }

    public interface ProductsQueryListener {
        void onProductsLoaded(List<ProductDetails> products);

        void onNoProducts();
    }

    public interface PurchaseUpdateListener {
        void onPurchasesUpdated(BillingResult result, List<Purchase> purchases);
    }

    public interface ConsumeListener {
        void onConsumed(BillingResult result, String purchaseToken);
    }

    public interface PurchaseConsumeListener {
        void onPurchaseConsumed(BillingResult result);
    }

    private final Activity activity;
    /**
     * This is null until connect and again after release, and each connect replaces it.
     */
    private BillingClient billingClient;
    /**
     * The client's listener reads this field when purchases arrive, not when the client is built,
     * so the latest flow's listener receives them.
     */
    private PurchaseUpdateListener purchaseListener;

    public BillingManager(Activity activity) {
        this.activity = activity;
    }

    public void connect(final SetupListener listener) {
        // This ends any earlier connection so that only one client is open at a time.
        release();
        billingClient = BillingClient.newBuilder(activity).setListener((result, purchases) -> {
            if (purchaseListener != null) {
                purchaseListener.onPurchasesUpdated(result, purchases);
            }
        }).build();
        // The local copy ties the setup callbacks to this connection's client, even if a later
        // connect replaces the field.
        final BillingClient client = billingClient;
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                listener.onSetupFinished(result, client);
            }

            @Override
            public void onBillingServiceDisconnected() {
                listener.onDisconnected();
            }
        });
    }

    public void queryInventory(final ProductsQueryListener listener) {
        connect(new SetupListener() {
            @Override
            public void onSetupFinished(BillingResult result, BillingClient client) {
                // A failed setup ends the query with no products.
                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    listener.onNoProducts();
                    return;
                }
                List<QueryProductDetailsParams.Product> products = new ArrayList<>();
                for (String id : PRODUCTS) {
                    products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(id)
                            .setProductType(BillingClient.ProductType.INAPP).build());
                }
                client.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build(),
                        (detailsResult, details) -> {
                            // The list is rebuilt in PRODUCTS order because the returned details
                            // need not follow request order; an id returned twice would be added
                            // twice.
                            List<ProductDetails> ordered = new ArrayList<>();
                            if (detailsResult.getResponseCode() == BillingClient.BillingResponseCode.OK && details != null) {
                                for (String id : PRODUCTS) {
                                    for (ProductDetails product : details) {
                                        if (product.getProductId().equals(id)) {
                                            ordered.add(product);
                                        }
                                    }
                                }
                            }
                            // Anything short of exactly five matches, including an error code or a
                            // null list, counts as no products.
                            if (ordered.size() == PRODUCTS.length) {
                                listener.onProductsLoaded(ordered);
                            } else {
                                listener.onNoProducts();
                            }
                        });
            }

            @Override
            public void onDisconnected() {
                // A dropped connection is also reported as no products, and nothing here
                // reconnects.
                listener.onNoProducts();
            }
        });
    }

    public void launchPurchaseFlow(ProductDetails product, PurchaseUpdateListener listener) {
        // The listener is stored before launching so that the client's purchase callback can reach
        // it.
        purchaseListener = listener;
        BillingFlowParams params = BillingFlowParams.newBuilder().setProductDetailsParamsList(Collections.singletonList(
                BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(product).build())).build();
        BillingResult result = billingClient.launchBillingFlow(activity, params);
        // A launch failure goes straight to the same listener with a null purchase list.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            listener.onPurchasesUpdated(result, null);
        }
    }

    public void consumeProduct(String purchaseToken, final ConsumeListener listener) {
        // Consuming a product lets it be bought again; the result and token come back through the
        // listener.
        billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build(), listener::onConsumed);
    }

    /**
     * This acknowledges the purchase rather than consuming it, so the product stays owned.
     */
    public void consumePurchase(Purchase purchase, final PurchaseConsumeListener listener) {
        billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                listener::onPurchaseConsumed);
    }

    /**
     * This can be called repeatedly; only the first call after a connect ends a connection.
     */
    public void release() {
        if (billingClient != null) {
            billingClient.endConnection();
            billingClient = null;
        }
    }
}
