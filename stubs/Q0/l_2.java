// Stand-in for Google Mobile Ads' FullScreenContentCallback: b = onAdDismissedFullScreenContent,
// c = onAdFailedToShowFullScreenContent, e = onAdShowedFullScreenContent.
package Q0;

public abstract class l_2 {
    public void b() {
    }

    public void c(b_2 adError) {
    }

    public void e() {
    }
}
