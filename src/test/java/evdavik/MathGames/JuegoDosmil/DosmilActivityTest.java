package evdavik.MathGames.JuegoDosmil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import app.qualavik.ItemInfo;
import app.qualavik.ScoreStore;
import evdavik.MathGames.R;
import signin.LocalSignInActivity;

/** The tile game as the game list starts it: play, undo, new game, pause, end of round, leaderboard. */
@RunWith(RobolectricTestRunner.class)
public class DosmilActivityTest {
    private CalcuJuegoDosmil activity;

    private void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private GameView start() {
        ActivityController<CalcuJuegoDosmil> controller =
                Robolectric.buildActivity(CalcuJuegoDosmil.class, new Intent()).setup();
        activity = controller.get();
        idle(2);
        ViewGroup container = activity.findViewById(R.id.GameView);
        assertEquals(1, container.getChildCount());
        GameView view = (GameView) container.getChildAt(0);
        assertTrue(view.getWidth() > 0);
        return view;
    }

    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    private static void tap(View v, float x, float y) {
        touch(v, MotionEvent.ACTION_DOWN, x, y);
        touch(v, MotionEvent.ACTION_UP, x, y);
    }

    private static void swipeRight(GameView v) {
        float x = v.startX + 10, y = (v.startY + v.endY) / 2f;
        touch(v, MotionEvent.ACTION_DOWN, x, y);
        touch(v, MotionEvent.ACTION_MOVE, x + 60, y);
        touch(v, MotionEvent.ACTION_UP, x + 60, y);
    }

    private int stored(Context c, String key) {
        ItemInfo item = new ScoreStore().getRecord(c, key);
        return item == null ? 0 : Integer.parseInt(item.getName());
    }

    @Test
    public void roundPlaysUndoesRestartsEndsAndCreditsTheScore() {
        GameView view = start();
        GameEngine game = view.game;
        assertTrue(game.isActive());

        game.grid = new int[][]{{0, 0, 0, 0}, {0, 2, 0, 2}, {0, 0, 0, 0}, {0, 0, 0, 0}};
        swipeRight(view);
        assertEquals(4, game.grid[1][3]);
        assertEquals(4, game.score);
        tap(view, view.undoIconX + 2, view.iconsY + 2);
        assertEquals(2, game.grid[1][1]);
        assertEquals(0, game.score);
        tap(view, view.newGameIconX + 2, view.iconsY + 2);
        assertFalse(game.canUndo());

        // pause stops the clock; continue goes on
        activity.findViewById(R.id.btnContinuar).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pauseMenu).getVisibility());
        long left = game.timeLeft;
        idle(10);
        assertEquals(left, game.timeLeft);
        activity.findViewById(R.id.continueButton).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.pauseMenu).getVisibility());
        idle(2);
        assertTrue(game.timeLeft < left);

        // no move left: results, best kept under calcuDosmil, coins and points credited
        Context c = activity;
        int coins = stored(c, c.getString(R.string.jugador));
        int points = stored(c, c.getString(R.string.skey_nombreJuegoBBDD));
        game.grid = new int[][]{{2, 4, 2, 4}, {4, 2, 4, 2}, {8, 4, 2, 4}, {16, 4, 2, 0}};
        game.score = 1400;
        swipeRight(view);
        idle(5);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.resultsMenu).getVisibility());
        assertEquals("1400", ((TextView) activity.findViewById(R.id.finalScoreDisplay)).getText().toString());
        assertEquals(1400, stored(c, "calcuDosmil"));
        assertEquals(coins + 2, stored(c, c.getString(R.string.jugador)));
        assertEquals(points + 3, stored(c, c.getString(R.string.skey_nombreJuegoBBDD)));

        // play again: the time limit ends the round with the dialog; the best stays
        activity.findViewById(R.id.newRecordButton).performClick();
        idle(2);
        GameView second = (GameView) ((ViewGroup) activity.findViewById(R.id.GameView)).getChildAt(0);
        assertTrue(second != view && second.game.isActive());
        idle(GameEngine.TIME_LIMIT / 1000 + 1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals(c.getString(R.string.timesup_title), shadowOf(dialog).getTitle().toString());
        idle(5);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.resultsMenu).getVisibility());
        assertEquals(1400, stored(c, "calcuDosmil"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.highScoreNumber).getVisibility());
    }

    @Test
    public void leaderboardNeedsSignInThenShowsTheBoard() {
        start();
        activity.findViewById(R.id.btnVerRanking).performClick();
        assertEquals(activity.getString(R.string.google_play_is_needed),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        activity.signIn();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        Robolectric.buildActivity(LocalSignInActivity.class, request).setup();
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent());
        idle(1);
        activity.findViewById(R.id.btnVerRanking).performClick();
        idle(1);
        assertEquals(activity.getString(R.string.leaderboard_maximos_aciertos),
                shadowOf(activity).getNextStartedActivityForResult().intent.getStringExtra("leaderboard_id"));
    }
}
