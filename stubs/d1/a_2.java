// Stand-in for Google Mobile Ads' InterstitialAd: b = load (succeeds at once), c =
// setFullScreenContentCallback, e = show (shows nothing: reports shown, then dismissed).
package d1;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class a_2 {
    private com.google.android.gms.ads.FullScreenContentCallback callback;

    private a_2() {
    }

    public static void b(Context context, String adUnitId, com.google.android.gms.ads.AdRequest request, b_2 loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.b(new a_2()));
    }

    public void c(com.google.android.gms.ads.FullScreenContentCallback fullScreenContentCallback) {
        callback = fullScreenContentCallback;
    }

    public void e(Activity activity) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
                callback.onAdDismissedFullScreenContent();
            }
        });
    }
}
