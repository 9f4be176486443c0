// Stand-in for Google Play Billing's ProductDetails and its OneTimePurchaseOfferDetails (the
// formatted price).
package com.android.billingclient.api;

public class ProductDetails {
    public static class OneTimePurchaseOfferDetails {
        private final String price;

        OneTimePurchaseOfferDetails(String price) {
            this.price = price;
        }

        public String getFormattedPrice() {
            return price;
        }
    }

    private final String productId;

    ProductDetails(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        // Prices are fixed by product id, with any other id getting the default; the library gives
        // the store's price.
        switch (productId) {
            case "monedas2": return new OneTimePurchaseOfferDetails("€1.99");
            case "noads1": return new OneTimePurchaseOfferDetails("€2.99");
            case "noads2": return new OneTimePurchaseOfferDetails("€3.99");
            case "noads3": return new OneTimePurchaseOfferDetails("€5.99");
            default: return new OneTimePurchaseOfferDetails("€0.99");
        }
    }
}
