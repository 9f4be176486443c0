// Stand-in for Google Mobile Ads' LoadAdError (ad and banner loads): the stand-in network never
// fails a load.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
