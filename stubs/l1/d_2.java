// Stand-in for Google Mobile Ads' RewardedAdLoadCallback (b = onAdLoaded).
package l1;

public abstract class d_2 {
    public void b(c_2 rewardedAd) {
    }
}
