// Stand-in for Google Mobile Ads' AdSize: an adaptive banner size of the given width.
package ads;

import android.content.Context;

public final class AdSize {
    private final int width;

    private AdSize(int width) {
        this.width = width;
    }

    public static AdSize getAdaptiveBannerSize(Context context, int width) {
        return new AdSize(width);
    }
}
