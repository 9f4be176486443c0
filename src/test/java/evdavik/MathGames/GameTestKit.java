/*
 * Shared steps for the Robolectric game tests. Rows of the "Puntuaciones" table are written and
 * read through ScoreStore, so the encoding matches the app's own. The main looper's clock moves
 * only through idle, with frames held, so timers fire in their real order. Views are found by id,
 * by id name or by visible text. Sign-in requests are answered, duel intents are built, and
 * private fields and no-argument methods are reached by reflection. Tests usually call holdFrames
 * and putRow first, build an activity, then alternate idle and click, and check results with row,
 * trimmed and shown.
 */
package evdavik.MathGames;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;

import app.games.BaseGameActivity;
import app.qualavik.ItemInfo;
import app.qualavik.PlayerData;
import app.qualavik.ScoreDatabaseHelper;
import app.qualavik.ScoreStore;
import com.google.android.gms.auth.api.signin.LocalSignInActivity;

/** Shared steps of the game tests: score rows, the clock, views, keys, sign-in and private state. */
public final class GameTestKit {
    /**
     * One shared store: putRow's DELETE finds an earlier row only because encoding the same key
     * gives the same text each time.
     */
    public static final ScoreStore STORE = new ScoreStore();
    public static final String COIN_ROW = "monedas_jugador";
    /** Choice games: from the start (or restart) to the first question: panels slide in, then 3-2-1. */
    public static final long START = 8000;

    private GameTestKit() {
    }

    // ---- the clock

    /** Frames wait for the clock instead of moving it, so timers keep their real order. */
    public static void holdFrames() {
        // Without this, frame callbacks would run as soon as they are posted, ahead of timers that
        // come due earlier.
        ShadowChoreographer.setPaused(true);
    }

    /** Advances the clock by ms in one go, running the tasks due on the way. */
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Advances the clock in steps of step ms, so held frames and animations move between the timers' ticks. */
    public static void idle(long ms, long step) {
        // The last step is cut short so the total is exact, e.g. idle(130, 50) runs 50, 50 and
        // then 30.
        for (long t = 0; t < ms; t += step) {
            idle(Math.min(step, ms - t));
        }
    }

    /** Runs the looper until the flag field turns true, also waiting for the games' timer threads. */
    public static void idleUntil(Object target, String flag, long maxMs) throws InterruptedException {
        // The deadline is wall-clock time, because timer threads run on real time; each pass
        // sleeps 20 ms so they can post, then runs what they posted.
        long end = System.currentTimeMillis() + maxMs;
        // The flag field must hold a Boolean, or the cast throws.
        while (!(Boolean) get(target, flag) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            idle(20);
        }
    }

    // ---- rows of the "Puntuaciones" database

    public static SQLiteDatabase db() {
        // Each call opens a new helper and connection, which the caller must close, as putRow
        // does.
        return new ScoreDatabaseHelper(RuntimeEnvironment.getApplication(), "Puntuaciones", null,
                ScoreDatabaseHelper.getDatabaseVersion()).getWritableDatabase();
    }

    /** Writes a row the way the app does: key and value through ScoreStore's encoding, replacing any row of that key. */
    public static void putRow(String key, String value) {
        SQLiteDatabase db = db();
        // Deleting before inserting keeps one row per key; the third column is always written as
        // 'true'.
        db.execSQL("DELETE FROM puntuaciones WHERE nom_juego=?", new Object[]{STORE.encode(key)});
        db.execSQL("INSERT INTO puntuaciones (nom_juego,max_punt,punt_subida) VALUES (?,?,'true')",
                new Object[]{STORE.encode(key), STORE.encode(value)});
        db.close();
    }

    /** The value stored under key, or null when there is no row. */
    public static String row(String key) {
        ItemInfo i = STORE.getRecord(RuntimeEnvironment.getApplication(), key);
        // A key with no row reads as null, as ScoreStoreTest expects of getRecord.
        return i == null ? null : i.getName();
    }

    /** Keypad games: the coin and score rows the start prepares, with 100 coins; frames held. */
    public static void startRows() {
        holdFrames();
        putRow(COIN_ROW, "100");
        putRow("puntuacion_global", "0");
    }

    /** Menus: runs the launcher (the rows it prepares) and accepts privacy, so screens open plainly. */
    public static void prepared() {
        // The launcher runs only for the rows it prepares; its own started activities are cleared
        // so next() sees only later ones.
        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // the music service answers binds with its binder, as on a device
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MusicService.class),
                Robolectric.setupService(MusicService.class).onBind(null));
        // commit writes at once, so the flag is set before the next screen reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("aceptadoPrivacidad", true).commit();
    }

    /** The coin balance as the header shows it, 0 without its row. */
    public static int coins() {
        try {
            // A missing row throws IllegalStateException and unparsable text throws
            // NumberFormatException; both read as 0.
            return Integer.parseInt(STORE.getCoinsText(RuntimeEnvironment.getApplication()));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** The global score as the header shows it, 0 without its row. */
    public static int points() {
        try {
            return Integer.parseInt(STORE.getScoreText(RuntimeEnvironment.getApplication()));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    // ---- views

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The text without the spaces the choice games pad it with. */
    public static String trimmed(Activity a, int id) {
        return text(a, id).trim();
    }

    /** The view and all its parents are visible. */
    public static boolean shown(Activity a, int id) {
        View v = a.findViewById(id);
        // The walk stops at the content view, so the window decor above it is not checked; a
        // parent that is not a View also ends it.
        while (v != null && v.getId() != android.R.id.content) {
            if (v.getVisibility() != View.VISIBLE) return false;
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        return true;
    }

    /** The view's own visibility is VISIBLE. */
    public static boolean visible(Activity a, int id) {
        // Parents are ignored, so a view inside a hidden panel can still count as visible here.
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The view with this id name (views the code builds or numbers by name). */
    public static <T extends View> T view(Activity a, String idName) {
        return a.findViewById(a.getResources().getIdentifier(idName, "id", a.getPackageName()));
    }

    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Clicks the visible view showing exactly this text, then lets 50 ms pass. */
    public static void click(Activity a, String text) {
        // Only the activity's own window is searched, so views in a dialog's window are not found.
        TextView t = byText(a.getWindow().getDecorView(), text);
        if (t == null) {
            throw new AssertionError("no visible view with text " + text);
        }
        t.performClick();
        idle(50);
    }

    /** The visible view showing exactly this text. */
    public static TextView byText(View root, String text) {
        // The search is depth-first and the first match in child order wins; isShown also requires
        // every ancestor to be visible.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())
                && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = byText(g.getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** The message of the latest alert dialog. */
    public static String alertMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Clicks a dialog button; AlertDialog delivers the click through the looper. */
    public static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Running due tasks without moving the clock delivers the posted click.
        idle(0);
    }

    public static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static String nextName(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // With no intent or no component, the result is "null" or the intent's text, so a name
        // comparison fails with a readable message.
        return intent == null || intent.getComponent() == null ? String.valueOf(intent) : intent.getComponent().getShortClassName();
    }

    // ---- keypads and answers

    /** The key of a digit on the btn1..btn11 keypad (btn11 is 0), ids ending in suffix. */
    public static View digitKey(Activity a, char digit, String suffix) {
        // Digits 1 to 9 map to btn1 to btn9 and 0 maps to btn11, e.g. '7' with suffix "_b" gives
        // btn7_b.
        return view(a, "btn" + (digit == '0' ? 11 : digit - '0') + suffix);
    }

    /** Types a number on the btn1..btn11 keypad. */
    public static void type(Activity a, int n) {
        // Clicks one key per decimal digit from left to right, e.g. 305 clicks btn3, btn11 and
        // btn5.
        for (char c : String.valueOf(n).toCharArray()) {
            digitKey(a, c, "").performClick();
        }
    }

    /** Clicks the key whose label is each character of text ("-" and digits), among btn1..btn{keys}. */
    public static void type(Activity activity, int keys, String text) {
        for (char c : text.toCharArray()) {
            // The first key whose label matches is clicked; a character that no key shows is
            // passed over without error.
            for (int i = 1; i <= keys; i++) {
                Button key = view(activity, "btn" + i);
                if (key.getText().toString().equals(String.valueOf(c))) {
                    key.performClick();
                    break;
                }
            }
        }
    }

    /** x op y for the games' signs + - x /. */
    public static int calc(int x, String op, int y) {
        switch (op) {
            case "+": return x + y;
            case "-": return x - y;
            case "x": return x * y;
            // The default case covers "/" and any other sign, with integer division, e.g. 7 / 2 =
            // 3.
            default: return x / y;
        }
    }

    /** A wrong answer of the same length: the last digit moved by one. */
    public static int wrong(int answer) {
        // 38 becomes 39 and 49 becomes 48, so a last 9 never rolls into an extra digit.
        return answer % 10 == 9 ? answer - 1 : answer + 1;
    }

    /** A wrong answer of the same length: the first digit moved by one. */
    public static String wrong(String right) {
        char first = right.charAt(0);
        // "42" becomes "52" and "93" becomes "13", so the length stays the same.
        return (first == '9' ? '1' : (char) (first + 1)) + right.substring(1);
    }

    /** Choice games: index (0-3) of the only button whose text is the right value; fails unless exactly one. */
    public static int onlyRight(Activity a, int[] buttons, long right) {
        int found = -1;
        for (int i = 0; i < buttons.length; i++) {
            if (trimmed(a, buttons[i]).equals(String.valueOf(right))) {
                // A second match fails here before the distinct check runs.
                assertEquals("right answer twice", -1, found);
                found = i;
            }
        }
        // All four labels must differ, even when the right answer appears once.
        assertEquals("four different choices", 4, java.util.Arrays.stream(buttons).mapToObj(b -> trimmed(a, b)).distinct().count());
        if (found < 0) throw new AssertionError("right answer missing");
        return found;
    }

    // ---- sign-in

    /** Answers the sign-in screen the activity asked for: the stand-in's screen runs and returns OK. */
    public static void acceptSignIn(Activity a) {
        // Takes the pending request started for a result, runs the sign-in screen on that same
        // intent, then returns RESULT_OK with an empty data intent.
        Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
        Robolectric.buildActivity(LocalSignInActivity.class, request).setup();
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, new Intent());
    }

    /** Signs in through the app's own sign-in call and the stand-in's sign-in screen. */
    public static void signIn(BaseGameActivity game) {
        game.signIn();
        acceptSignIn(game);
        // Runs what the returned result posted before the caller goes on.
        idle(0);
    }

    // ---- two-player duels

    /** A player as the duel screens hand it on: the duel score travels as the avatar, the avatar as the language. */
    public static PlayerData data(String name, String duelScore, String avatar) {
        PlayerData p = new PlayerData();
        p.setName(name);
        p.setAvatar(duelScore);
        p.setLanguage(avatar);
        return p;
    }

    public static Intent duel(Class<?> cls, PlayerData p1, PlayerData p2) {
        // Both players travel as extras named JUGADOR1 and JUGADOR2.
        return new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("JUGADOR1", p1).putExtra("JUGADOR2", p2);
    }

    // ---- private state

    public static Object get(Object o, String field) {
        try {
            // Only the fields declared on the runtime class are searched, so an inherited field
            // fails with an AssertionError that wraps NoSuchFieldException.
            Field f = o.getClass().getDeclaredField(field);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static void set(Object o, String field, Object value) {
        try {
            Field f = o.getClass().getDeclaredField(field);
            f.setAccessible(true);
            // Boxed values are unwrapped, so an Integer sets an int field; a value of another type
            // throws IllegalArgumentException, which is not caught here.
            f.set(o, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static Object call(Object o, String method) {
        try {
            // Only no-argument methods declared on the runtime class can be called; any return
            // value comes back boxed.
            Method m = o.getClass().getDeclaredMethod(method);
            m.setAccessible(true);
            return m.invoke(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
