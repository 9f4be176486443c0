/*
 * Drives the number puzzle activity through Robolectric: a level is chosen by its button text, the
 * ten panel numbers and five equations are read off the screen, and a backtracking search finds
 * which two tiles fill each equation. Tiles carry ids 1 to 10, and equation row r keeps its cells
 * at ids (r+1)*10+col, with the operator at column 2 and the result at column 5. Tests then click
 * tiles and target cells in pairs and check the cell states, background resources, end screen,
 * saved row and coins that follow.
 */
package evdavik.MathGames;

import static evdavik.MathGames.GameTestKit.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.qualavik.NumberCellView;
import app.qualavik.NumberCellView.CellState;

@RunWith(RobolectricTestRunner.class)
public class PuzleTest {
    /**
     * The activity under test, set by start or directly in a test and read by every helper, so it
     * must be set before any helper runs.
     */
    private CalcuPuzleActivity a;

    private void start(String level) {
        a = Robolectric.buildActivity(CalcuPuzleActivity.class).setup().get();
        // Lets the level menu appear before the click; the later idle lets the chosen level build
        // its board.
        idle(2000);
        click(a, level);
        idle(4000);
    }

    private NumberCellView cell(int row, int col) {
        // Row 0 column 1 is id 11, and row 4 column 3 is id 53.
        return a.findViewById((row + 1) * 10 + col);
    }

    /**
     * True when x op y gives r. Division is checked by multiplying back, so truncation cannot
     * pass: 13 / 4 with r 3 fails because 3*4 is 12, and y of 0 never divides. Any operator other
     * than +, - or / counts as multiplication.
     */
    static boolean holds(String op, int x, int y, int r) {
        switch (op) {
            case "+": return x + y == r;
            case "-": return x - y == r;
            case "/": return r * y == x;
            default: return x * y == r;
        }
    }

    /** For each equation the tile ids (1..10) of its left and right operands. */
    private int[][] solve() {
        // Panel numbers indexed by tile id minus one; a tile whose text is not a number makes
        // parseInt throw.
        int[] n = new int[10];
        for (int i = 0; i < 10; i++) {
            n[i] = Integer.parseInt(text(a, i + 1));
        }
        int[][] out = new int[5][2];
        // The round must allow a full pairing of distinct tiles, or the test fails here.
        assertTrue(search(n, new boolean[10], 0, out));
        return out;
    }

    /**
     * Depth-first over rows: tries every ordered pair of unused tiles, so left and right keep
     * their order, marks them used, records their ids and recurses. On a dead end it unmarks them
     * and tries the next pair, and it returns false when no pair fits a row, which makes the
     * caller backtrack.
     */
    private boolean search(int[] n, boolean[] used, int row, int[][] out) {
        if (row == 5) {
            return true;
        }
        // The operator and result for this row are read from the screen, at columns 2 and 5.
        String op = text(a, (row + 1) * 10 + 2);
        int r = Integer.parseInt(text(a, (row + 1) * 10 + 5));
        for (int i = 0; i < 10; i++) {
            for (int j = 0; j < 10; j++) {
                if (i != j && !used[i] && !used[j] && holds(op, n[i], n[j], r)) {
                    used[i] = used[j] = true;
                    out[row][0] = i + 1;
                    out[row][1] = j + 1;
                    if (search(n, used, row + 1, out)) {
                        return true;
                    }
                    // Clears the marks so the pair can serve a later row.
                    used[i] = used[j] = false;
                }
            }
        }
        return false;
    }

    private void put(int tile, View target) {
        // The tile must be selected first; the click on the target then places it.
        a.findViewById(tile).performClick();
        target.performClick();
    }

    private void solveRound() {
        int[][] s = solve();
        for (int row = 0; row < 5; row++) {
            put(s[row][0], cell(row, 1));
            put(s[row][1], cell(row, 3));
            // Only the first four rows are checked; the fifth is filled last, and the test then
            // expects the board to have moved on.
            if (row < 4) {
                assertEquals(CellState.CORRECT, cell(row, 1).getState());
                assertEquals(2131165398, shadowOf(cell(row, 3).getBackground()).getCreatedFromResId());
            }
        }
    }

    @Test
    public void easyPuzzleOfTwoRoundsKeepsTheTimeAndCredits() {
        int coins = coins();
        start("Easy");
        // Before any move the first left cell is empty and shows its starting background.
        assertEquals(CellState.EMPTY, cell(0, 1).getState());
        assertEquals(2131165401, shadowOf(cell(0, 1).getBackground()).getCreatedFromResId());
        solveRound();
        idle(100);
        // After the first round the board is filled anew, so the first left cell is empty again.
        assertEquals(CellState.EMPTY, cell(0, 1).getState());
        solveRound();
        idle(4000);
        // After the second round the end layout shows the finishing message, a calcuPuzle_facil
        // row exists and the coins have risen.
        assertEquals(View.VISIBLE, a.findViewById(R.id.end_layout).getVisibility());
        assertEquals(a.getString(R.string.msg_fin1), text(a, R.id.message_text));
        assertNotNull(row("calcuPuzle_facil"));
        assertTrue(coins() > coins);
    }

    @Test
    public void operandOrderMattersForSubtractionAndDivision() {
        start("Hard");
        int[][] s = solve();
        // Rows 1 and 3 are the rows this test treats as order-sensitive; their operands are placed
        // the wrong way round.
        for (int row : new int[]{1, 3}) {
            put(s[row][1], cell(row, 1));
            put(s[row][0], cell(row, 3));
            int x = cell(row, 3).getTextNumber(), y = cell(row, 1).getTextNumber();
            // Equal numbers give the same equation either way, so only distinct numbers are
            // expected to be marked wrong.
            if (x != y) {
                assertEquals(CellState.WRONG, cell(row, 1).getState());
                assertEquals(CellState.WRONG, cell(row, 3).getState());
                assertEquals(2131165400, shadowOf(cell(row, 1).getBackground()).getCreatedFromResId());
            }
            // Clicking the two placed cells in turn is expected to exchange them, after which the
            // row is correct.
            cell(row, 1).performClick();
            cell(row, 3).performClick();
            assertEquals(CellState.CORRECT, cell(row, 1).getState());
            assertEquals(CellState.CORRECT, cell(row, 3).getState());
        }
        // a number taken back to the panel leaves its partner waiting
        NumberCellView back = a.findViewById(s[0][0]);
        // Fills row 0, selects its left cell and then the panel tile it came from: the number
        // returns, the left cell empties and the right number goes back to waiting.
        put(s[0][0], cell(0, 1));
        put(s[0][1], cell(0, 3));
        cell(0, 1).performClick();
        back.performClick();
        assertEquals(CellState.EMPTY, cell(0, 1).getState());
        assertEquals(CellState.INITIAL, back.getState());
        assertEquals(CellState.INITIAL, cell(0, 3).getState());
    }

    @Test
    public void anEquationEmptiedAfterItWasSolvedNoLongerCounts() {
        start("Easy");
        int[][] s = solve();
        // Solves row 1 and then places its left tile again, which leaves row 1 empty, as the later
        // check shows.
        put(s[1][0], cell(1, 1));
        put(s[1][1], cell(1, 3));
        put(s[1][0], cell(1, 1));
        for (int row : new int[]{0, 2, 3, 4}) {
            put(s[row][0], cell(row, 1));
            put(s[row][1], cell(row, 3));
        }
        // With row 1 empty the round is not complete, so row 0 keeps its correct state and the
        // board is not refilled.
        idle(100);
        assertEquals(CellState.EMPTY, cell(1, 1).getState());
        assertEquals(CellState.CORRECT, cell(0, 1).getState());
    }

    @Test
    public void leaderboardNeedsSignInAndExitLeaves() {
        a = Robolectric.buildActivity(CalcuPuzleActivity.class).setup().get();
        idle(2000);
        click(a, "Leaderboard");
        // Without sign-in the leaderboard button shows a dialog with msg1; the dialog is dismissed
        // before Exit is clicked, which finishes the activity.
        assertEquals(a.getString(R.string.msg1), alertMessage());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        click(a, "Exit");
        assertTrue(a.isFinishing());
    }
}
