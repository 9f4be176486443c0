// Stand-in for Google Play Billing's Purchase (b = getProducts).
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class Purchase {
    private static final String TOKEN_PREFIX = "token-";
    private final String productId;

    Purchase(String productId) {
        this.productId = productId;
    }

    static String productOf(String token) {
        return token.startsWith(TOKEN_PREFIX) ? token.substring(TOKEN_PREFIX.length()) : token;
    }

    public List<String> b() {
        return Collections.singletonList(productId);
    }

    public String getPurchaseToken() {
        // The token is derived from the product id; the library's token comes from the store.
        return TOKEN_PREFIX + productId;
    }
}
