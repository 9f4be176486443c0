package evdavik.MathGames;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;


import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;

import app.qualavik.ScoreDatabaseHelper;
import app.qualavik.ScoreStore;

/** Shared steps of the choice-game tests: score rows, time, views and private state. */
final class ChoiceKit {
    static final String COIN_ROW = "monedas_jugador";
    /** From the start (or restart) to the first question: panels slide in, then 3-2-1. */
    static final long START = 8000;

    private ChoiceKit() {}

    /** Frames wait for the clock instead of moving it, so timers keep their real order. */
    static void holdFrames() {
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
    }

    static SQLiteDatabase db() {
        return new ScoreDatabaseHelper(org.robolectric.RuntimeEnvironment.getApplication(), "Puntuaciones", null,
                ScoreDatabaseHelper.getDatabaseVersion()).getWritableDatabase();
    }

    /** Writes a row the way the app stores it: key and value through ScoreStore's encoding. */
    static void putRow(String key, String value) {
        ScoreStore s = new ScoreStore();
        SQLiteDatabase db = db();
        db.delete("puntuaciones", "nom_juego=?", new String[]{s.encode(key)});
        ContentValues v = new ContentValues();
        v.put("nom_juego", s.encode(key));
        v.put("max_punt", s.encode(value));
        v.put("punt_subida", "true");
        db.insert("puntuaciones", null, v);
        db.close();
    }

    static String row(String key) {
        ScoreStore s = new ScoreStore();
        SQLiteDatabase db = db();
        Cursor c = db.rawQuery("SELECT max_punt FROM puntuaciones WHERE nom_juego=?", new String[]{s.encode(key)});
        String v = c.moveToFirst() ? s.decode(c.getString(0)) : null;
        c.close();
        db.close();
        return v;
    }

    /** Advances the clock in frame-sized steps, so held frames and animations keep moving. */
    static void idle(long ms) {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(50, ms - t)));
        }
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString().trim();
    }

    static boolean shown(Activity a, int id) {
        View v = a.findViewById(id);
        while (v != null && v.getId() != android.R.id.content) {
            if (v.getVisibility() != View.VISIBLE) return false;
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        return true;
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static Object get(Object o, String field) {
        try {
            Field f = o.getClass().getDeclaredField(field);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void set(Object o, String field, Object value) {
        try {
            Field f = o.getClass().getDeclaredField(field);
            f.setAccessible(true);
            f.set(o, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void call(Object o, String method) {
        try {
            Method m = o.getClass().getDeclaredMethod(method);
            m.setAccessible(true);
            m.invoke(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Index (0-3) of the only button whose text is the right value; fails unless exactly one. */
    static int onlyRight(Activity a, int[] buttons, long right) {
        int found = -1;
        for (int i = 0; i < buttons.length; i++) {
            if (text(a, buttons[i]).equals(String.valueOf(right))) {
                assertEquals("right answer twice", -1, found);
                found = i;
            }
        }
        assertEquals("four different choices", 4, java.util.Arrays.stream(buttons).mapToObj(b -> text(a, b)).distinct().count());
        if (found < 0) throw new AssertionError("right answer missing");
        return found;
    }
}
