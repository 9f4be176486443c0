/*
 * Runs KakurasuActivity under Robolectric against its puzzle database. The first test chooses
 * Easy, plays puzzle 1 by tapping cells, clears and solves it, then checks the results with best
 * time and coins, the ranking, restart and exit. The second checks that a level's played flags are
 * reset once every puzzle of that level has been played. Before each test, ScoreStore.addReward is
 * called, the activity is built, and kakurasu_encript.db is opened writable through DatabaseHelper
 * so the test can set and read the jugado column. Taps go through the board view's touch handling
 * at a cell's centre, using its cellWidth and cellHeight fields read by reflection.
 */
package evdavik.MathGames.Kakurasu;

import static evdavik.MathGames.GameTestKit.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import app.qualavik.ScoreStore;
import database.DatabaseHelper;
import evdavik.MathGames.R;

@RunWith(RobolectricTestRunner.class)
public class KakurasuActivityTest {
    // Easy puzzle 1 of the database, "7,12,11,6,11;10,11,3,8,14", and its solution.
    private static final String[] SOLUTION = {"11010", "11011", "11101", "10001", "01011"};
    private final Context context = RuntimeEnvironment.getApplication();
    private final ScoreStore store = new ScoreStore();
    private KakurasuActivity game;
    private SQLiteDatabase db;

    @Before
    public void start() {
        holdFrames();
        store.addReward(context, true, 0, 0);
        game = Robolectric.buildActivity(KakurasuActivity.class).setup().get();
        db = new DatabaseHelper(context, "kakurasu_encript.db", null, DatabaseHelper.getVersion()).getWritableDatabase();
        idle(2000, 100);
    }

    /**
     * Keeps the first letter of each jugado value for a level, in id order; values true, true,
     * false give "ttf".
     */
    private String played(String level) {
        StringBuilder flags = new StringBuilder();
        Cursor c = db.rawQuery("SELECT jugado FROM kakurasu WHERE dificultad=? ORDER BY id", new String[]{level});
        while (c.moveToNext()) flags.append(c.getString(0).charAt(0));
        c.close();
        return flags.toString();
    }

    /** Taps the centre of a cell, placed by the view's own cell size. */
    private void tap(int row, int col) throws Exception {
        View board = game.findViewById(R.id.boardView);
        // Row 0 and column 0 hold the board's headers, so a cell's centre is measured over the
        // full grid; that is why tapSolution shifts its indices by one.
        float x = (col + 0.5f) * (Float) get(board, "cellWidth");
        float y = (row + 0.5f) * (Float) get(board, "cellHeight");
        long now = SystemClock.uptimeMillis();
        board.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Taps the solution's cells; the last one is left out when {@code all} is false. */
    private void tapSolution(boolean all) throws Exception {
        int count = 0;
        // Counts the checked cells of the solution: 3 + 4 + 4 + 2 + 3 = 16.
        for (String row : SOLUTION) count += row.replace("0", "").length();
        for (int row = 0; row < 5; row++) {
            for (int col = 0; col < 5; col++) {
                // --count > 0 fails only at the last '1', so with all false 15 of the 16 cells are
                // tapped.
                if (SOLUTION[row].charAt(col) == '1' && (all || --count > 0)) tap(row + 1, col + 1);
            }
        }
    }

    @Test
    public void aPuzzleFromTheDatabaseIsPlayedClearedSolvedAndTimed() throws Exception {
        assertEquals(View.VISIBLE, game.findViewById(R.id.menuLayout).getVisibility());
        // Every other easy puzzle is marked played, so choosing Easy must pick puzzle 1, which
        // SOLUTION solves; "ttt" then shows the picked one was marked too.
        db.execSQL("UPDATE kakurasu SET jugado='true' WHERE dificultad='1' AND id<>'1'");
        game.findViewById(R.id.facilButton).performClick();
        idle(4000, 100);
        assertEquals(View.VISIBLE, game.findViewById(R.id.boardContainer).getVisibility());
        assertEquals("ttt", played("1"));

        // Three taps cycle cell (1, 3) through checked and unchecked back to empty; it is not part
        // of the solution.
        tap(1, 3);
        tap(1, 3);
        tap(1, 3);
        tapSolution(false);
        // The board is one cell short of solved; clearing it and waiting lets time pass before the
        // full solution is entered.
        game.findViewById(R.id.clearButton).performClick();
        idle(5000, 100);
        tapSolution(true);
        assertEquals(View.VISIBLE, game.findViewById(R.id.solvedLayout).getVisibility());
        // After the solve, this button leads to the results instead of clearing the board.
        game.findViewById(R.id.clearButton).performClick();
        idle(3000, 100);

        assertEquals(View.VISIBLE, game.findViewById(R.id.resultLayout).getVisibility());
        assertEquals("Easy", text(game, R.id.difficultyTextView));
        String best = store.getRecord(context, "kakurasu_facil").getName();
        // The best is stored as milliseconds in the record's name; the range allows for the 5000
        // ms idled after clearing plus the time before it.
        assertTrue(Long.parseLong(best) >= 5000 && Long.parseLong(best) < 7000);
        assertEquals(View.VISIBLE, game.findViewById(R.id.newBestTextView).getVisibility());
        // The seven coins earned are the whole balance afterwards.
        assertEquals("+7", text(game, R.id.monedasEarned));
        assertEquals("7", store.getCoinsText(context));

        game.findViewById(R.id.kaResultRanking).performClick();
        // The ranking button only shows a dialog here, since no sign-in was made.
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        game.findViewById(R.id.reiniciarButton).performClick();
        idle(2000, 100);
        assertEquals(View.VISIBLE, game.findViewById(R.id.menuLayout).getVisibility());
        game.findViewById(R.id.kaMenuExit).performClick();
        assertTrue(game.isFinishing());
    }

    @Test
    public void onceEveryPuzzleOfALevelIsPlayedItsFlagsAreResetAndOneIsPicked() {
        // Every easy and medium puzzle is marked played. Choosing Easy resets the easy flags and
        // marks one new pick, while medium stays "ttt" and hard stays "fff".
        db.execSQL("UPDATE kakurasu SET jugado='true' WHERE dificultad IN ('1','2')");
        game.findViewById(R.id.facilButton).performClick();
        idle(4000, 100);
        String flags = played("1");
        assertEquals(3, flags.length());
        assertEquals(1, flags.replace("f", "").length());
        assertEquals("ttt", played("2"));
        assertEquals("fff", played("3"));
    }
}
