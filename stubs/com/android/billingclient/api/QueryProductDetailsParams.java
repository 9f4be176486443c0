// Stand-in for Google Play Billing's QueryProductDetailsParams (product ids asked for).
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class QueryProductDetailsParams {
    public static class Product {
        public static class Builder {
            private String productId;

            public Builder setProductId(String productId) {
                this.productId = productId;
                return this;
            }

            public Builder setProductType(String productType) {
                // The type is ignored here, so all products are treated alike, whereas the
                // library's Product requires a type and sends it with the query.
                return this;
            }

            public Product build() {
                return new Product(productId);
            }
        }

        final String productId;

        private Product(String productId) {
            this.productId = productId;
        }

        public static Builder newBuilder() {
            return new Builder();
        }
    }

    public static class Builder {
        private final List<String> productIds = new ArrayList<>();

        public Builder setProductList(List<Product> products) {
            for (Product product : products) {
                productIds.add(product.productId);
            }
            return this;
        }

        public QueryProductDetailsParams build() {
            return new QueryProductDetailsParams(productIds);
        }
    }

    final List<String> productIds;

    private QueryProductDetailsParams(List<String> productIds) {
        this.productIds = productIds;
    }

    public static Builder newBuilder() {
        return new Builder();
    }
}
