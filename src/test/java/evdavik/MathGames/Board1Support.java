package evdavik.MathGames;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.time.Duration;

import app.qualavik.ScoreStore;

/** Shared steps of the board game tests (issue 5). */
final class Board1Support {
    private Board1Support() {
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The visible, clickable view showing exactly this text. */
    static TextView byText(View root, String text) {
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

    static void click(Activity a, String text) {
        TextView t = byText(a.getWindow().getDecorView(), text);
        if (t == null) {
            throw new AssertionError("no visible view with text " + text);
        }
        t.performClick();
        idle(50);
    }

    static Button key(Activity a, String name) {
        return a.findViewById(a.getResources().getIdentifier(name, "id", a.getPackageName()));
    }

    /** Types a number on the btn1..btn11 keypad (btn11 is 0). */
    static void type(Activity a, int n) {
        for (char c : String.valueOf(n).toCharArray()) {
            key(a, c == '0' ? "btn11" : "btn" + c).performClick();
        }
    }

    static int coins(Context c) {
        try {
            return Integer.parseInt(new ScoreStore().getCoinsText(c));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static int points(Context c) {
        try {
            return Integer.parseInt(new ScoreStore().getScoreText(c));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static String best(Context c, String key) {
        app.qualavik.ItemInfo i = new ScoreStore().getRecord(c, key);
        return i == null ? null : i.getName();
    }
}
