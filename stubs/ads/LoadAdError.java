// Stand-in for Google Mobile Ads' LoadAdError (banner): the stand-in network never fails a load.
package ads;

public class LoadAdError {
}
