package evdavik.MathGames;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.games.BaseGameActivity;
import app.qualavik.ScoreDatabaseHelper;
import app.qualavik.ScoreStore;
import signin.LocalSignInActivity;

/** Shared steps of the menu tests: rows as SplashActivity writes them, sign-in, the looper. */
final class MenusKit {
    static final ScoreStore STORE = new ScoreStore();

    static void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the launcher (the rows it prepares) and accepts privacy, so screens open plainly. */
    static void prepared() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // the music service answers binds with its binder, as on a device
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MusicService.class),
                Robolectric.setupService(MusicService.class).onBind(null));
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("aceptadoPrivacidad", true).commit();
    }

    static SQLiteDatabase db() {
        return new ScoreDatabaseHelper(RuntimeEnvironment.getApplication(), "Puntuaciones", null,
                ScoreDatabaseHelper.getDatabaseVersion()).getWritableDatabase();
    }

    /** Writes a row the way the app does (replacing any row of that key). */
    static void row(String key, String value) {
        SQLiteDatabase db = db();
        db.execSQL("DELETE FROM puntuaciones WHERE nom_juego=?", new Object[]{STORE.encode(key)});
        db.execSQL("INSERT INTO puntuaciones (nom_juego,max_punt,punt_subida) VALUES (?,?,'true')",
                new Object[]{STORE.encode(key), STORE.encode(value)});
        db.close();
    }

    static String value(String key) {
        return STORE.getRecord(RuntimeEnvironment.getApplication(), key) == null ? null
                : STORE.getRecord(RuntimeEnvironment.getApplication(), key).getName();
    }

    /** Signs in through the app's own sign-in call and the stand-in's sign-in screen. */
    static void signIn(BaseGameActivity activity) {
        activity.signIn();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        Robolectric.buildActivity(LocalSignInActivity.class, request).setup();
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent());
        idle(0);
    }

    /** Clicks a dialog button; AlertDialog delivers the click through the looper. */
    static void press(android.app.AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle(0);
    }

    static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static String nextName(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null || intent.getComponent() == null ? String.valueOf(intent) : intent.getComponent().getShortClassName();
    }
}
