// Stand-in for Google Mobile Ads' OnUserEarnedRewardListener (a = onUserEarnedReward).
package Q0;

public interface p_2 {
    void a(l1.b_2 rewardItem);
}
