/*
 * Displays the privacy policy layout and does nothing else, so the screen keeps no state of its
 * own.
 */
package evdavik.MathGames;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the privacy policy text; Back returns to the screen that opened it.
 */
public class PoliticaPrivacidadActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_politica_privacidad);
    }
}
