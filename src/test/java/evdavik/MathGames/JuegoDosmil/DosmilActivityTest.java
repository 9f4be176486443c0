/*
 * Drives the tile-game activity under Robolectric through one long round and then a second one.
 * The round covers a forced board, a right swipe, taps on the undo and new-game icons, the pause
 * menu, a blocked board that ends the round, a replay stopped by the time limit, and the
 * leaderboard button before and after sign-in. start() builds the activity and returns the single
 * GameView in the R.id.GameView container. touch, tap and swipeRight build MotionEvents at
 * coordinates the view exposes, such as the board bounds and icon positions. The tests write
 * game.grid and game.score directly, so each scenario relies on the next move reading those
 * fields.
 */
package evdavik.MathGames.JuegoDosmil;

import static evdavik.MathGames.GameTestKit.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import evdavik.MathGames.R;

/** The tile game as the game list starts it: play, undo, new game, pause, end of round, leaderboard. */
@RunWith(RobolectricTestRunner.class)
public class DosmilActivityTest {
    /**
     * Kept after start() so later steps can find the activity's buttons and layouts by id.
     */
    private CalcuJuegoDosmil activity;

    /**
     * setup() runs the activity to resumed, and the idle afterwards lets the first layout pass
     * finish before the view's geometry is read.
     */
    private GameView start() {
        ActivityController<CalcuJuegoDosmil> controller =
                Robolectric.buildActivity(CalcuJuegoDosmil.class, new Intent()).setup();
        activity = controller.get();
        idle(2000);
        ViewGroup container = activity.findViewById(R.id.GameView);
        assertEquals(1, container.getChildCount());
        GameView view = (GameView) container.getChildAt(0);
        // A zero width would mean the view had no layout, and every board and icon coordinate used
        // by the taps below would be meaningless.
        assertTrue(view.getWidth() > 0);
        return view;
    }

    /**
     * Down time and event time are both now; the event comes from a pool through obtain, so it is
     * recycled once dispatched.
     */
    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /**
     * Down and up at the same point with no move between them, so the view sees a tap rather than
     * a swipe.
     */
    private static void tap(View v, float x, float y) {
        touch(v, MotionEvent.ACTION_DOWN, x, y);
        touch(v, MotionEvent.ACTION_UP, x, y);
    }

    /**
     * Starts 10 px inside the board's left edge at its vertical middle and drags 60 px right; with
     * startY 100 and endY 400, the drag runs along y = 250.
     */
    private static void swipeRight(GameView v) {
        float x = v.startX + 10, y = (v.startY + v.endY) / 2f;
        touch(v, MotionEvent.ACTION_DOWN, x, y);
        touch(v, MotionEvent.ACTION_MOVE, x + 60, y);
        touch(v, MotionEvent.ACTION_UP, x + 60, y);
    }

    @Test
    public void roundPlaysUndoesRestartsEndsAndCreditsTheScore() {
        GameView view = start();
        GameEngine game = view.game;
        assertTrue(game.isActive());

        // Row 1 holds a 2 in columns 1 and 3; a right move slides them together, so they merge
        // into a 4 in column 3 and the score gains 4.
        game.grid = new int[][]{{0, 0, 0, 0}, {0, 2, 0, 2}, {0, 0, 0, 0}, {0, 0, 0, 0}};
        swipeRight(view);
        assertEquals(4, game.grid[1][3]);
        assertEquals(4, game.score);
        // The +2 offsets put the tap just inside the icon's top-left corner.
        tap(view, view.undoIconX + 2, view.iconsY + 2);
        assertEquals(2, game.grid[1][1]);
        assertEquals(0, game.score);
        // After a new game there is no move to take back.
        tap(view, view.newGameIconX + 2, view.iconsY + 2);
        assertFalse(game.canUndo());

        // pause stops the clock; continue goes on
        activity.findViewById(R.id.btnContinuar).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pauseMenu).getVisibility());
        long left = game.timeLeft;
        idle(10000);
        assertEquals(left, game.timeLeft);
        // After continuing, two more seconds must lower timeLeft, which shows the clock runs
        // again.
        activity.findViewById(R.id.continueButton).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.pauseMenu).getVisibility());
        idle(2000);
        assertTrue(game.timeLeft < left);

        // no move left: results, best kept under calcuDosmil, coins and points credited
        Context c = activity;
        int coins = coins();
        int points = points();
        // Only cell [3][3] is empty and no two neighbours are equal, so after the right swipe the
        // test expects the round to end with no move left.
        game.grid = new int[][]{{2, 4, 2, 4}, {4, 2, 4, 2}, {8, 4, 2, 4}, {16, 4, 2, 0}};
        // The score is set directly, so the results screen shows 1400 and the stored best becomes
        // 1400.
        game.score = 1400;
        swipeRight(view);
        idle(5000);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.resultsMenu).getVisibility());
        assertEquals("1400", text(activity, R.id.finalScoreDisplay));
        assertEquals(1400, Integer.parseInt(row("calcuDosmil")));
        assertEquals(coins + 2, coins());
        assertEquals(points + 3, points());

        // play again: the time limit ends the round with the dialog; the best stays
        activity.findViewById(R.id.newRecordButton).performClick();
        idle(2000);
        GameView second = (GameView) ((ViewGroup) activity.findViewById(R.id.GameView)).getChildAt(0);
        assertTrue(second != view && second.game.isActive());
        // Waits the limit rounded down to whole seconds plus one more second; a TIME_LIMIT of
        // 90500 ms would give idle(91000).
        idle((GameEngine.TIME_LIMIT / 1000 + 1) * 1000);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals(c.getString(R.string.timesup_title), shadowOf(dialog).getTitle().toString());
        idle(5000);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.resultsMenu).getVisibility());
        // The second round scored less, so the best stays at 1400, and the high-score number is
        // still shown.
        assertEquals(1400, Integer.parseInt(row("calcuDosmil")));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.highScoreNumber).getVisibility());
    }

    @Test
    public void leaderboardNeedsSignInThenShowsTheBoard() {
        start();
        // Before sign-in, the ranking button only shows a dialog with the google_play_is_needed
        // message.
        activity.findViewById(R.id.btnVerRanking).performClick();
        assertEquals(activity.getString(R.string.google_play_is_needed), alertMessage());

        // signIn starts the flow and acceptSignIn completes it, so the next click reaches the
        // board.
        activity.signIn();
        acceptSignIn(activity);
        idle(1000);
        activity.findViewById(R.id.btnVerRanking).performClick();
        idle(1000);
        // The started activity carries the leaderboard id from the leaderboard_maximos_aciertos
        // string under the extra "leaderboard_id".
        assertEquals(activity.getString(R.string.leaderboard_maximos_aciertos),
                shadowOf(activity).getNextStartedActivityForResult().intent.getStringExtra("leaderboard_id"));
    }
}
