// Stand-in for Google Mobile Ads' MobileAds: setRequestConfiguration is ignored, initialize
// reports completion at once on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class MobileAds {
    private MobileAds() {
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
    }

    public static void initialize(Context context, W0.c_2 listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.a(new W0.b_2()));
    }
}
