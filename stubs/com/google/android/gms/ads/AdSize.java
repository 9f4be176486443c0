// Stand-in for Google Mobile Ads' AdSize: the adaptive banner size (the stand-in banner shows
// nothing, so it carries no dimensions).
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
    private AdSize() {
    }

    public static AdSize getAdaptiveBannerSize(Context context, int width) {
        return new AdSize();
    }
}
