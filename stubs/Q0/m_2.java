// Stand-in for Google Mobile Ads' LoadAdError: the stand-in network never fails a load.
package Q0;

public class m_2 extends b_2 {
}
