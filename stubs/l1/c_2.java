// Stand-in for Google Mobile Ads' RewardedAd: b = load (succeeds at once), c =
// setFullScreenContentCallback, d = show (shows nothing: reports shown, the reward, then dismissed).
package l1;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class c_2 {
    private com.google.android.gms.ads.FullScreenContentCallback callback;

    private c_2() {
    }

    public static void b(Context context, String adUnitId, com.google.android.gms.ads.AdRequest request, d_2 loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.b(new c_2()));
    }

    public void c(com.google.android.gms.ads.FullScreenContentCallback fullScreenContentCallback) {
        callback = fullScreenContentCallback;
    }

    public void d(Activity activity, com.google.android.gms.ads.OnUserEarnedRewardListener rewardListener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
            }
            rewardListener.onUserEarnedReward(new b_2());
            if (callback != null) {
                callback.onAdDismissedFullScreenContent();
            }
        });
    }
}
