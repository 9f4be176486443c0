// Stand-in for Google Mobile Ads' RewardedAdLoadCallback: the loaded event, empty by default.
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAdLoadCallback {
    public void onAdLoaded(RewardedAd rewardedAd) {
    }
}
