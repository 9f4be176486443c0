/*
 * Runs once at launch without a layout: it prepares the stored rows through ScoreStore, sets the
 * AppSettings flag from the pruebaJuego record and hands over to MainActivity.
 */
package evdavik.MathGames;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.qualavik.AppSettings;
import app.qualavik.ItemInfo;
import app.qualavik.ScoreStore;

/**
 * Launcher: makes sure the coin and score rows the headers read exist, loads the ads-removed flag
 * from the "pruebaJuego" row and opens MainActivity.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScoreStore store = new ScoreStore();
        // Crediting nothing creates the coin and score rows where they are missing.
        store.addReward(this, true, 0, 0);
        ItemInfo adsRemoved = store.getRecord(this, "pruebaJuego");
        // True only when the record exists and its name is exactly "1"; a missing record gives
        // false.
        new AppSettings().setSoundOn(adsRemoved != null && "1".equals(adsRemoved.getName()));

        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // finish removes the launcher from the back stack, so Back from MainActivity does not
        // return here.
        finish();
    }
}
