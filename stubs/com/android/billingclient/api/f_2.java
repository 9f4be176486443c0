// Stand-in for Google Play Billing's ProductDetails (a = getOneTimePurchaseOfferDetails; its a_2.a =
// getFormattedPrice).
package com.android.billingclient.api;

public class f_2 {
    public static class a_2 {
        private final String price;

        a_2(String price) {
            this.price = price;
        }

        public String a() {
            return price;
        }
    }

    private final String productId;

    f_2(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }

    public a_2 a() {
        switch (productId) {
            case "monedas2": return new a_2("€1.99");
            case "noads1": return new a_2("€2.99");
            case "noads2": return new a_2("€3.99");
            case "noads3": return new a_2("€5.99");
            default: return new a_2("€0.99");
        }
    }
}
