// Stand-in for Google Mobile Ads' MobileAds: b = setRequestConfiguration (ignored),
// a = initialize (reports completion at once on the main looper).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class MobileAds {
    private MobileAds() {
    }

    public static void b(Q0.t_2 configuration) {
    }

    public static void a(Context context, W0.c_2 listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.a(new W0.b_2()));
    }
}
