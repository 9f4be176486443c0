// Stand-in for Google Mobile Ads' AdRequest; a_2 is its Builder (k = build).
package Q0;

public class g_2 {
    public static class a_2 {
        public g_2 k() {
            return new g_2();
        }
    }
}
