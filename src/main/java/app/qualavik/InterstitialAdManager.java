/*
 * Loads and shows full-screen interstitial and rewarded ads for a game activity. The loaded
 * interstitial sits in a static field, so every manager instance shares it. loadInterstitial2
 * either reuses that ad or requests a new one, and attachFullScreenCallback stores it and hooks
 * the show and dismiss events that pause and resume the game's music. Rewarded ads follow a
 * separate path: loadRewardedAd races the load against a 20-second timer and reports to an
 * AdLoadListener, and showRewardedAd does nothing until a load has set rewardedAd.
 */
package app.qualavik;

import android.app.Activity;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import app.games.BaseGameActivity;
import evdavik.MathGames.MusicService;

public class InterstitialAdManager {
    /**
     * Static, so an interstitial loaded through one manager can be shown through another; null
     * means none is ready, and it is cleared when an ad is shown or fails to load.
     */
    private static InterstitialAd loadedInterstitial = null;
    private Activity activity;
    private RewardedAd rewardedAd;

    /**
     * Set when the rewarded-ad timer fires first, so that a load finishing afterwards is ignored.
     */
    private boolean timedOut;
    private CountDownTimer timeoutTimer;

    public InterstitialAdManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Runs both for a fresh load and for reuse of an already held ad, so the callbacks always
     * refer to the activity of the manager that made the latest call.
     */
    private void attachFullScreenCallback(InterstitialAd ad) {
        loadedInterstitial = ad;
        loadedInterstitial.setFullScreenContentCallback(
            new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    Log.d("zzzADS", "onAdDismissedFullScreenContent");
                    // Resumes the music paused in onAdShowedFullScreenContent(); exceptions are
                    // swallowed so closing the ad never crashes the game.
                    try {
                        if (activity != null && activity instanceof BaseGameActivity) {
                            BaseGameActivity act = (BaseGameActivity) activity;
                            if (act.isMusicEnabled()) {
                                MusicService ms = act.musicService;
                                if (ms != null) {
                                    ms.start();
                                }
                            }
                        }
                    } catch (Exception e) {
                        // captura errores al reactivar la música
                    }
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    Log.d("zzzADS", "onAdFailedToShowFullScreenContent");
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Pauses the music while the ad covers the screen, with the same guards and
                    // swallowed exceptions as the resume on dismissal.
                    try {
                        if (activity != null && activity instanceof BaseGameActivity) {
                            BaseGameActivity act = (BaseGameActivity) activity;
                            if (act.isMusicEnabled()) {
                                MusicService ms = act.musicService;
                                if (ms != null) {
                                    ms.pause();
                                }
                            }
                        }
                    } catch (Exception e) {
                    }

                    // Clearing the shared field once the ad is shown makes the next
                    // loadInterstitial2 call request a fresh ad instead of reusing a spent one.
                    loadedInterstitial = null;
                    // Calls setLevel(0) and passes getScore() + 1 to setScore, for example 5 when
                    // getScore() returns 4.
                    GameStats gs = new GameStats();
                    gs.setLevel(0);
                    gs.setScore(GameStats.getScore() + 1);
                    Log.d("zzzADS", "onAdShowedFullScreenContent");
                }
            }
        );
    }

    /**
     * When an ad is already held, only the callbacks are reattached and no request is made.
     */
    public void loadInterstitial2() {
        if (loadedInterstitial != null) {
            Log.d("zzzADS", "loadInterstitial() - onLoadedAd - ya estaba cargado");
            attachFullScreenCallback(loadedInterstitial);
            return;
        }
        Log.d("zzzADS", "Pide anuncio");
        AdRequest adRequest = new AdRequest.Builder().build();
        // The ad unit id comes from a string resource; the load is asynchronous, and its result
        // arrives in one of the two callbacks below.
        InterstitialAd.load(activity, activity.getString(2131820579), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // Resetting both the shared field and the GameStats flag makes a later
                // showInterstitial call log instead of showing.
                loadedInterstitial = null;
                GameStats.setInterstitialLoaded(false);
                Log.d("zzzADS", "onAdFailedToLoad");
            }

            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                attachFullScreenCallback(interstitialAd);
            }
        });
    }

    /**
     * Whichever finishes first, the 20-second timer or the load, decides whether the listener
     * hears onFailed or onLoaded.
     */
    public void loadRewardedAd(AdLoadListener listener) {
        // Cancelling the previous timer keeps a timeout from an earlier call from firing onFailed
        // during this load.
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
        timedOut = false;

        // Runs 20000 ms in total; onTick is empty, so only onFinish has any effect.
        timeoutTimer = new CountDownTimer(20000, 1) {
            @Override
            public void onTick(long l) {}

            @Override
            public void onFinish() {
                timedOut = true;
                timeoutTimer.cancel();
                listener.onFailed();
            }
        };
        timeoutTimer.start();

        PreferenceManager.getDefaultSharedPreferences(activity);
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(activity, activity.getString(2131820580), adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd ad) {
                // A load that completes after the timeout is dropped, leaving rewardedAd unchanged
                // and onLoaded uncalled.
                if (!timedOut) {
                    rewardedAd = ad;
                    timeoutTimer.cancel();
                    listener.onLoaded();
                }
            }
        });
    }

    public AdRequest newAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * The GameStats flag is cleared here, while the shared field is cleared later in
     * onAdShowedFullScreenContent.
     */
    public void showInterstitial() {
        if (loadedInterstitial != null) {
            InterstitialAd copia = loadedInterstitial;
            copia.show(activity);
            GameStats.setInterstitialLoaded(false);
        } else {
            Log.d("zzzADS", "The interstitial ad wasn't ready yet.");
        }
    }

    public void showRewardedAd(AdShowListener listener) {
        if (rewardedAd != null) {
            FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Clearing the ad on dismissal means loadRewardedAd must succeed again before
                    // the next show.
                    rewardedAd = null;
                    listener.onDismissed();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    listener.onFailedToShow(adError);
                }

                @Override
                public void onAdShowedFullScreenContent() {
                }
            };
            rewardedAd.setFullScreenContentCallback(fullScreenContentCallback);
            rewardedAd.show(activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    listener.onRewarded(rewardItem);
                }
            });
        }
    }

    /**
     * For a load, the listener hears onLoaded if the ad arrives before the 20-second timeout,
     * otherwise onFailed.
     */
    public interface AdLoadListener {
        void onLoaded();
        void onFailed();
    }

    public interface AdShowListener {
        void onRewarded(RewardItem rewardItem);

        void onDismissed();

        void onFailedToShow(AdError adError);
    }
}
