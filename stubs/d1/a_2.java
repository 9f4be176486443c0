// Stand-in for Google Mobile Ads' InterstitialAd: b = load (succeeds at once), c =
// setFullScreenContentCallback, e = show (shows nothing: reports shown, then dismissed).
package d1;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class a_2 {
    private Q0.l_2 callback;

    private a_2() {
    }

    public static void b(Context context, String adUnitId, Q0.g_2 request, b_2 loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.b(new a_2()));
    }

    public void c(Q0.l_2 fullScreenContentCallback) {
        callback = fullScreenContentCallback;
    }

    public void e(Activity activity) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) {
                callback.e();
                callback.b();
            }
        });
    }
}
