/*
 * Checks the Kakurasu model without an activity. It covers parsing a puzzle text into a 7×7 board,
 * cycling cells through the view's toggle, the sum labels, the solved callback and reload. It also
 * checks that every stored puzzle decodes to a board that some choice of cells solves. game()
 * wraps a parsed board in a KakurasuGame level 1 and counts solved callbacks in a one-element
 * array the lambda can change. solve is a brute-force search that goes row by row, trying every
 * subset of playable columns whose column numbers add up to that row's target.
 */
package evdavik.MathGames.Kakurasu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.qualavik.ScoreStore;
import database.DatabaseHelper;
import evdavik.MathGames.R;

@RunWith(RobolectricTestRunner.class)
public class KakurasuBoardTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * One-element arrays, so the listener lambdas can increment them.
     */
    private final int[] changes = new int[1];
    private final int[] solved = new int[1];

    private KakurasuGame game(String text) {
        KakurasuGame game = new KakurasuGame(1);
        game.setBoard(KakurasuBoard.parse(text));
        game.setSolvedListener(() -> solved[0]++);
        return game;
    }

    @Test
    public void parsePlacesHeadersTargetsAndPlayableCellsAndRejectsOtherSizes() {
        // Row targets go in column 6 (second number 12 at row 2); column targets go in row 6
        // (third number 3 at column 3); row 0 and column 0 hold the numbers 1 to 5.
        KakurasuBoard board = game("7,12,11,6,11;10,11,3,8,14").getBoard();
        assertEquals(KakurasuCell.CellState.ESQUINA, board.getCell(6, 0).getState());
        assertEquals(KakurasuCell.CellState.NUM_LINEA, board.getCell(0, 4).getState());
        assertEquals(4, board.getCell(0, 4).getValue());
        assertEquals(3, board.getCell(3, 0).getValue());
        assertEquals(12, board.getCell(2, 6).getValue());
        assertEquals(3, board.getCell(6, 3).getValue());
        assertEquals(KakurasuCell.CellState.EMPTY, board.getCell(5, 5).getState());
        assertTrue(board.getCell(5, 5).isChecked());
        assertFalse(board.getCell(6, 5).isChecked());
        // One group only, four numbers per group and six per group are all rejected, so only two
        // groups of five parse.
        for (String wrong : new String[]{"1,2,3,4,5", "1,2,3,4;1,2,3,4", "1,2,3,4,5,6;1,2,3,4,5,6"}) {
            try {
                KakurasuBoard.parse(wrong);
                fail(wrong);
            } catch (IllegalArgumentException expected) {
            }
        }
    }

    @Test
    public void tapsCycleTheCellsSumsCountCheckedCellsAndAFullMatchSolves() {
        // Row 1 must reach 3, row 5 reach 5, column 3 reach 1 and column 5 reach 5.
        KakurasuGame game = game("3,0,0,0,5;0,0,1,0,5");
        KakurasuBoardView view = new KakurasuBoardView(context, null);
        view.setGame(game);
        KakurasuCell cell = game.getBoard().getCell(1, 1);
        view.toggleCell(cell);
        assertEquals(KakurasuCell.CellState.CHECKED, cell.getState());
        // Labels 0–4 are row sums and 5–9 column sums; a checked cell adds its column number to
        // its row and its row number to its column, so (1, 1) adds 1 to each.
        assertArrayEquals(new String[]{"1", "0", "0", "0", "0", "1", "0", "0", "0", "0"}, game.getSumLabels());
        view.toggleCell(cell);
        // The second tap leaves the cell unchecked, and an unchecked cell adds nothing to the
        // sums.
        assertEquals(KakurasuCell.CellState.UNCHECKED, cell.getState());
        assertEquals("0", game.getSumLabels()[0]);
        view.toggleCell(cell);
        assertEquals(KakurasuCell.CellState.EMPTY, cell.getState());
        view.toggleCell(game.getBoard().getCell(0, 1));
        // Tapping a header cell leaves its state unchanged.
        assertEquals(KakurasuCell.CellState.NUM_LINEA, game.getBoard().getCell(0, 1).getState());

        view.toggleCell(game.getBoard().getCell(1, 3));
        view.toggleCell(game.getBoard().getCell(5, 1));
        assertEquals(0, solved[0]);
        view.toggleCell(game.getBoard().getCell(5, 5));
        // Row 5 has 1 + 5 = 6 against a target of 5, and column 1 has 5 against 0, so the board is
        // not solved yet.
        assertArrayEquals(new String[]{"3", "0", "0", "0", "6", "5", "0", "1", "0", "5"}, game.getSumLabels());
        assertEquals(0, solved[0]);
        // Turning (5, 1) to unchecked drops row 5 to 5 and column 1 to 0, so every sum matches its
        // target and the callback fires once.
        view.toggleCell(game.getBoard().getCell(5, 1));
        assertTrue(game.isSolved());
        assertEquals(1, solved[0]);

        game.getBoard().setChangeListener(() -> changes[0]++);
        // Reload puts every cell back to empty, zeroes the labels and tells the board's change
        // listener.
        game.reload();
        assertEquals(KakurasuCell.CellState.EMPTY, game.getBoard().getCell(1, 3).getState());
        assertEquals("0", game.getSumLabels()[0]);
        assertFalse(game.isSolved());
        assertTrue(changes[0] > 0);
    }

    @Test
    public void everyStoredPuzzleDecodesToASolvableBoardOfItsDifficulty() {
        ScoreStore store = new ScoreStore();
        Cursor c = new DatabaseHelper(context, "kakurasu_encript.db", null, DatabaseHelper.getVersion())
                .getReadableDatabase().rawQuery("SELECT * FROM kakurasu", null);
        int[] perLevel = new int[4];
        while (c.moveToNext()) {
            // Columns are read as 0 id, 1 difficulty, 2 encoded puzzle text and 3 played flag;
            // every puzzle must start unplayed.
            int level = Integer.parseInt(c.getString(1));
            assertEquals("false", c.getString(3));
            perLevel[level]++;
            new KakurasuGame(level);
            // The stored text is decoded with the k7 string resource before parsing.
            KakurasuBoard board = KakurasuBoard.parse(store.decode(context.getString(R.string.k7), c.getString(2)));
            assertTrue(c.getString(0), solve(board, 1));
        }
        c.close();
        // Three puzzles for each difficulty 1 to 3, and none for 0.
        assertArrayEquals(new int[]{0, 3, 3, 3}, perLevel);
    }

    /** Fills the rows from {@code row} on with subsets matching their targets until the board solves. */
    private static boolean solve(KakurasuBoard board, int row) {
        // n is the number of playable columns; with a size of 7 it is 5, giving 32 masks per row.
        int n = KakurasuGame.size - 2;
        if (row > n) return board.isSolved();
        for (int mask = 0; mask < 1 << n; mask++) {
            int sum = 0;
            for (int col = 1; col <= n; col++) {
                // Bit col−1 selects column col; mask 0b11010 checks columns 2, 4 and 5, for a sum
                // of 11.
                boolean on = (mask >> (col - 1) & 1) == 1;
                board.getCell(row, col).setState(on ? KakurasuCell.CellState.CHECKED : KakurasuCell.CellState.EMPTY);
                sum += on ? col : 0;
            }
            // Recurses only when the row matches its target; each deeper call overwrites its own
            // row, so a failed branch needs no undo. Columns are checked only by isSolved once
            // every row is set.
            if (sum == board.getCell(row, n + 1).getValue() && solve(board, row + 1)) return true;
        }
        return false;
    }
}
