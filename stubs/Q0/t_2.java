// Stand-in for Google Mobile Ads' RequestConfiguration; a_2 is its Builder
// (b = setTestDeviceIds, a = build).
package Q0;

import java.util.List;

public class t_2 {
    public static class a_2 {
        public a_2 b(List<String> testDeviceIds) {
            return this;
        }

        public t_2 a() {
            return new t_2();
        }
    }
}
