package evdavik.MathGames;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;
import java.time.Duration;

import app.games.BaseGameActivity;
import app.qualavik.ScoreDatabaseHelper;
import app.qualavik.ScoreStore;
import signin.LocalSignInActivity;

/** Shared set-up of the keypad game tests: the score rows the app's start creates, the clock, the keys. */
final class KeypadTestRows {
    private KeypadTestRows() {
    }

    /** Writes a row the way the app does (key and value through ScoreStore's encoding). */
    static void putRow(String key, String value) {
        ScoreStore store = new ScoreStore();
        Context context = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = new ScoreDatabaseHelper(context, "Puntuaciones", null,
                ScoreDatabaseHelper.getDatabaseVersion()).getWritableDatabase();
        db.execSQL("DELETE FROM puntuaciones WHERE nom_juego=?", new Object[]{store.encode(key)});
        db.execSQL("INSERT INTO puntuaciones (nom_juego,max_punt,punt_subida) VALUES (?,?,'true')",
                new Object[]{store.encode(key), store.encode(value)});
        db.close();
    }

    /** The coin and score rows the start prepares, with 100 coins. */
    static void startRows() {
        // Animation frames wait for the clock instead of moving it, so timers and animations keep their order.
        ShadowChoreographer.setPaused(true);
        putRow("monedas_jugador", "100");
        putRow("puntuacion_global", "0");
    }

    static String row(String key) {
        return new ScoreStore().getRecord(RuntimeEnvironment.getApplication(), key).getName();
    }

    /** Advances the clock in frame-sized steps, so animations run between the timers' ticks. */
    static void idleFor(long ms) {
        for (long done = 0; done < ms; done += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(20, ms - done)));
        }
    }

    /** Runs the looper until the flag field turns true, also waiting for the games' timer threads. */
    static void idleUntil(Object target, String flag, long maxMs) throws Exception {
        long end = System.currentTimeMillis() + maxMs;
        while (!(Boolean) field(target, flag) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            idleFor(20);
        }
    }

    static Object field(Object target, String name) throws Exception {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    static void setField(Object target, String name, Object value) throws Exception {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }

    /** Clicks the key whose label is each character of text ("-" and digits). */
    static void type(Activity activity, int keys, String text) {
        for (char c : text.toCharArray()) {
            for (int i = 1; i <= keys; i++) {
                Button key = activity.findViewById(activity.getResources().getIdentifier("btn" + i, "id",
                        activity.getPackageName()));
                if (key.getText().toString().equals(String.valueOf(c))) {
                    key.performClick();
                    break;
                }
            }
        }
    }

    static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Signs the local player in through the game's own sign-in flow. */
    static void signIn(BaseGameActivity game) {
        game.signIn();
        Intent request = shadowOf(game).getNextStartedActivityForResult().intent;
        Robolectric.buildActivity(LocalSignInActivity.class, request).setup();
        shadowOf(game).receiveResult(request, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
