// Stand-in for Google Mobile Ads' AdError: the stand-in network never fails, so none is made.
package Q0;

public class b_2 {
}
