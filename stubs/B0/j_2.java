// Stand-in for Google Play Billing's QueryPurchasesParams; a() = newBuilder, a_2 is its Builder
// (b = setProductType, a = build).
package B0;

public class j_2 {
    public static class a_2 {
        public a_2 b(String productType) {
            return this;
        }

        public j_2 a() {
            return new j_2();
        }
    }

    public static a_2 a() {
        return new a_2();
    }
}
