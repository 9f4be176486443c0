// Stand-in for Google Mobile Ads' InterstitialAdLoadCallback: a = onAdFailedToLoad,
// b = onAdLoaded.
package d1;

public abstract class b_2 {
    public void a(Q0.m_2 error) {
    }

    public void b(a_2 interstitialAd) {
    }
}
