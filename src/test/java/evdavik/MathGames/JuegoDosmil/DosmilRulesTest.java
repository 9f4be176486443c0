/*
 * Tests GameEngine's rules through a GameView built on the application context, with no activity.
 * A listener records each callback's name in events, so a test can check which round events fire
 * and how often. line and at map a direction number 0 to 3 onto column 1 or row 1, read from the
 * side that direction pushes towards: 0 up, 1 right, 2 down, 3 left. One set of values therefore
 * checks every direction, and swipe maps screen drags onto the same numbers. Each test writes grid
 * and score directly, then calls move, undo, newGame or tick.
 */
package evdavik.MathGames.JuegoDosmil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The rules of the tile game: moves and merges, score, undo, the end of a round. */
@RunWith(RobolectricTestRunner.class)
public class DosmilRulesTest {
    private GameView view;
    private GameEngine game;
    /**
     * Names are added in the order the callbacks arrive, so the list comparisons also check order
     * and count.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        view = new GameView(RuntimeEnvironment.getApplication());
        game = view.game;
        // All four callbacks are recorded, not only the end of the round.
        view.setJuegoFinalizadoListener(new GameView.GameViewListener() {
            public void onGameStarted() { events.add("started"); }
            public void onGamePaused() { events.add("paused"); }
            public void onRoundOver() { events.add("over"); }
            public void onTimeUp() { events.add("timeup"); }
        });
    }

    /**
     * The score is reset with the board, so the score checks count only the next move.
     */
    private void board(int[][] rows) {
        game.grid = rows;
        game.score = 0;
    }

    /**
     * After a move that changes the board, one tile more than the merges leave is expected, which
     * is the newly placed one.
     */
    private int tiles() {
        int n = 0;
        for (int[] row : game.grid) for (int v : row) if (v != 0) n++;
        return n;
    }

    /** Cell k of the line that direction d pushes towards, counted from the side moved to. */
    private int at(int d, int k) {
        switch (d) {
            // Direction 0 reads column 1 from the top, so k = 0 is grid[0][1]; direction 1 reads
            // row 1 from the right, so k = 0 is grid[1][3].
            case 0: return game.grid[k][1];
            case 1: return game.grid[1][3 - k];
            case 2: return game.grid[3 - k][1];
            default: return game.grid[1][k];
        }
    }

    /**
     * Writes the values in the order at() reads them, on a fresh board; line(1, 0, 2, 2, 4) gives
     * row 1 = {4, 2, 2, 0}.
     */
    private void line(int d, int... values) {
        board(new int[4][4]);
        for (int k = 0; k < 4; k++) {
            switch (d) {
                case 0: game.grid[k][1] = values[k]; break;
                case 1: game.grid[1][3 - k] = values[k]; break;
                case 2: game.grid[3 - k][1] = values[k]; break;
                default: game.grid[1][k] = values[k];
            }
        }
    }

    @Test
    public void movesSlideAndMergeEqualTilesOnceInEachDirection() {
        for (int d = 0; d < 4; d++) {
            line(d, 0, 2, 2, 4);
            game.move(d);
            assertEquals("direction " + d, 4, at(d, 0));
            assertEquals("direction " + d, 4, at(d, 1));
            assertEquals(4, game.score);
            assertEquals("two tiles and the new one", 3, tiles());

            // Four equal tiles make two merges, 4 and 4, scoring 8.
            line(d, 2, 2, 2, 2);
            game.move(d);
            assertEquals(4, at(d, 0));
            assertEquals(4, at(d, 1));
            assertEquals(8, game.score);

            // 4 + 4 gives 8 at the front, and the old 8 stays behind it instead of merging with
            // the new 8; the score is 8.
            line(d, 4, 4, 8, 0);
            game.move(d);
            assertEquals("a merged tile does not merge again", 8, at(d, 0));
            assertEquals(8, at(d, 1));
            assertEquals(8, game.score);
        }
    }

    @Test
    public void moveThatChangesNothingAddsNoTileAndNoUndo() {
        // Row 1 is {2, 4, 0, 0} and is already pushed left, so the move changes nothing: no tile
        // is added and there is nothing to undo.
        line(3, 2, 4, 0, 0);
        game.move(3);
        assertEquals(2, tiles());
        assertFalse(game.canUndo());
        assertTrue(game.isActive());
    }

    @Test
    public void undoTakesBackTheLastMoveAndItsScoreOnce() {
        // Moving left turns row 1 {2, 2, 8, 8} into 4 and 16, scoring 20.
        line(3, 2, 2, 8, 8);
        // Each row is cloned, so the snapshot does not share arrays with grid.
        int[][] before = {game.grid[0].clone(), game.grid[1].clone(), game.grid[2].clone(), game.grid[3].clone()};
        game.move(3);
        assertEquals(20, game.score);
        assertTrue(game.canUndo());
        game.undo();
        assertEquals(0, game.score);
        for (int r = 0; r < 4; r++) assertArrayEquals(before[r], game.grid[r]);
        // Only one step can be taken back: after one undo there is none left.
        assertFalse(game.canUndo());

        game.move(1);
        // A new game clears the score and the undo step, places two tiles and fires the started
        // callback.
        game.newGame();
        assertEquals(0, game.score);
        assertEquals(2, tiles());
        assertFalse(game.canUndo());
        assertTrue(events.contains("started"));
    }

    @Test
    public void roundIsOverWhenNoMoveIsLeft() {
        // The only gap is [3][3]; after the right move no move is left, "over" fires once, and a
        // later move fires nothing more.
        board(new int[][]{{2, 4, 2, 4}, {4, 2, 4, 2}, {8, 4, 2, 4}, {16, 4, 2, 0}});
        game.move(1);
        assertFalse(game.movesLeft());
        assertFalse(game.isActive());
        assertEquals(List.of("over"), events);
        game.move(0);
        assertEquals(List.of("over"), events);
    }

    @Test
    public void timeLimitEndsTheRoundOnce() {
        // tick takes elapsed milliseconds; one second short of the limit the round is still
        // active, reaching it ends the round, and later ticks fire nothing.
        game.tick(GameEngine.TIME_LIMIT - 1000);
        assertTrue(game.isActive());
        game.tick(1000);
        assertFalse(game.isActive());
        game.tick(1000);
        assertEquals(List.of("timeup", "over"), events);
    }

    private void touch(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }

    /**
     * Drags from the board's centre by dx, dy; the 40 px drags below must be long enough to count
     * as swipes.
     */
    private void swipe(float dx, float dy) {
        float x = (view.startX + view.endX) / 2f, y = (view.startY + view.endY) / 2f;
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_MOVE, x + dx, y + dy);
        touch(MotionEvent.ACTION_UP, x + dx, y + dy);
    }

    @Test
    public void swipesMoveThatWayAndATapOnTheBoardGoesOnAfterTheWinningTile() {
        // Gives the view a size, so the board bounds read by swipe and the corner tap are set.
        view.layout(0, 0, 300, 420);
        // Indexed by direction number: up, right, down, left, matching at() and line().
        int[][] dirs = {{0, -40}, {40, 0}, {0, 40}, {-40, 0}};
        for (int d = 0; d < 4; d++) {
            // A single 2 at the far end of the line must slide all the way to the target side.
            line(d, 0, 0, 0, 2);
            swipe(dirs[d][0], dirs[d][1]);
            assertEquals("swipe " + d, 2, at(d, 0));
        }

        // Two 1024s merge into 2048, which stops the round and enables continuing; a tap 5 px
        // inside the board's bottom-left corner resumes the round.
        line(3, 1024, 1024, 0, 0);
        game.move(3);
        assertEquals(2048, at(3, 0));
        assertFalse(game.isActive());
        assertTrue(view.continueButtonEnabled);
        float x = view.startX + 5, y = view.endY - 5;
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        assertTrue(game.isActive());
        assertFalse(view.continueButtonEnabled);
    }
}
