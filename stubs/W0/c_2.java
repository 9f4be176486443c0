// Stand-in for Google Mobile Ads' OnInitializationCompleteListener (a = onInitializationComplete).
package W0;

public interface c_2 {
    void a(b_2 status);
}
