// Stand-in for Google Mobile Ads' OnUserEarnedRewardListener.
package com.google.android.gms.ads;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(l1.b_2 rewardItem);
}
