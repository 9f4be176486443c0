// Stand-in for Google Mobile Ads' InterstitialAdLoadCallback: a = onAdFailedToLoad,
// b = onAdLoaded.
package d1;

public abstract class b_2 {
    public void a(com.google.android.gms.ads.LoadAdError error) {
    }

    public void b(a_2 interstitialAd) {
    }
}
