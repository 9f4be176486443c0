// Stand-in for Google Mobile Ads' RewardItem: the reward of a stand-in rewarded ad (the app reads
// none of its fields).
package com.google.android.gms.ads.rewarded;

public class RewardItem {
}
