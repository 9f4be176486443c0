// Stand-in for Google Mobile Ads' InitializationStatus: the stand-in network is always ready.
package W0;

public class b_2 {
}
