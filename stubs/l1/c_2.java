// Stand-in for Google Mobile Ads' RewardedAd: b = load (succeeds at once), c =
// setFullScreenContentCallback, d = show (shows nothing: reports shown, the reward, then dismissed).
package l1;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class c_2 {
    private Q0.l_2 callback;

    private c_2() {
    }

    public static void b(Context context, String adUnitId, Q0.g_2 request, d_2 loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.b(new c_2()));
    }

    public void c(Q0.l_2 fullScreenContentCallback) {
        callback = fullScreenContentCallback;
    }

    public void d(Activity activity, Q0.p_2 rewardListener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) {
                callback.e();
            }
            rewardListener.a(new b_2());
            if (callback != null) {
                callback.b();
            }
        });
    }
}
