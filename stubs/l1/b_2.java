// Stand-in for Google Mobile Ads' RewardItem: the reward of a stand-in rewarded ad (the app reads
// none of its fields).
package l1;

public class b_2 {
}
