package evdavik.MathGames;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import app.qualavik.AppSettings;
import app.qualavik.ScoreDatabaseHelper;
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
        SQLiteDatabase db = new ScoreDatabaseHelper(this, "Puntuaciones", null, ScoreDatabaseHelper.getDatabaseVersion()).getWritableDatabase();
        for (String key : new String[]{getString(R.string.jugador), getString(R.string.skey_nombreJuegoBBDD)}) {
            if (read(db, store, key) == null) {
                db.execSQL("INSERT INTO puntuaciones (nom_juego,max_punt,punt_subida) VALUES (?,?,'true')",
                        new Object[]{store.encode(key), store.encode("0")});
            }
        }
        new AppSettings().setSoundOn("1".equals(read(db, store, "pruebaJuego")));
        db.close();

        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    // Decoded value of a row; null when it is missing or does not hold a number (then it is
    // written again).
    private static String read(SQLiteDatabase db, ScoreStore store, String key) {
        String value = null;
        Cursor c = db.rawQuery("SELECT max_punt FROM puntuaciones WHERE nom_juego=?", new String[]{store.encode(key)});
        try {
            if (c.moveToFirst()) {
                value = store.decode(c.getString(0));
                Integer.parseInt(value);
            }
        } catch (RuntimeException e) {
            db.execSQL("DELETE FROM puntuaciones WHERE nom_juego=?", new Object[]{store.encode(key)});
            value = null;
        } finally {
            c.close();
        }
        return value;
    }
}
