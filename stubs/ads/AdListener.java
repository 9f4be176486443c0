// Stand-in for Google Mobile Ads' AdListener: banner events, empty by default.
package ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
