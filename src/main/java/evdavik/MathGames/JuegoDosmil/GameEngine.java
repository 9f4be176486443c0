/*
 * Keeps the board, score, timer and undo snapshot, which GameView reads directly, and calls back
 * into GameView for redraws, the continue-overlay flag and round events. GameView constructs it
 * and calls newGame first. Touches then arrive through move, undo and continueGame, and the view's
 * clock calls tick. Each move clears the TimedGrid and queues slide, merge and spawn items for the
 * view to play back. The state decides what is accepted: only RUNNING and ENDLESS take moves and
 * run the clock, WON waits for continueGame, and OVER waits for newGame.
 */
package evdavik.MathGames.JuegoDosmil;

import java.util.ArrayList;
import java.util.Random;

import grid.GridCell;

/**
 * The game GameView drives: a 4x4 board where a move slides every tile to one side and two equal
 * tiles that meet merge into their sum, which is added to the score. Each move that changes the
 * board adds a 2 (or now and then a 4) and can be taken back once. The round is over when no move
 * is left or the time limit runs out; reaching WIN_VALUE waits for a tap on the board to go on.
 * Directions: 0 up, 1 right, 2 down, 3 left.
 */
class GameEngine {
    static final int SIZE = 4;
    static final int WIN_VALUE = 2048;
    static final long TIME_LIMIT = 180000;
    // Animation kinds kept in TimedGrid
    static final int SPAWN = 0, MOVE = 1, MERGE = 2, FADE = 3;
    private static final long MOVE_TIME = 100, POP_TIME = 100;
    private static final int RUNNING = 0, WON = 1, ENDLESS = 2, OVER = 3;

    final TimedGrid animations = new TimedGrid(SIZE, SIZE);
    int[][] grid = new int[SIZE][SIZE];
    long score;
    long timeLeft;
    private int state;
    /**
     * Board snapshot from before the last move that changed the board; null means there is nothing
     * to undo, and only one step is kept.
     */
    private int[][] undoGrid;
    private long undoScore;
    private int undoState;
    private final Random random = new Random();
    private final GameView view;

    GameEngine(GameView view) {
        this.view = view;
    }

    public void newGame() {
        grid = new int[SIZE][SIZE];
        score = 0;
        timeLeft = TIME_LIMIT;
        state = RUNNING;
        undoGrid = null;
        view.continueButtonEnabled = false;
        animations.clear();
        // A board-wide FADE item at -1,-1. GameView reads the progress of the first global item as
        // the tile alpha, so the opening tiles fade in over 200 ms.
        animations.addItem(-1, -1, FADE, POP_TIME * 2, 0, null);
        addRandomTile();
        addRandomTile();
        view.onGameStarted();
        view.invalidate();
    }

    public boolean isActive() {
        return state == RUNNING || state == ENDLESS;
    }

    public boolean canUndo() {
        return undoGrid != null;
    }

    /**
     * Call only when canUndo() is true, because it installs the saved board itself. It restores
     * score and state and drops the snapshot, so a second undo is unavailable; timeLeft is not
     * restored. If the undone move had reached WON, state goes back to RUNNING and the overlay
     * flag is cleared.
     */
    public void undo() {
        grid = undoGrid;
        score = undoScore;
        state = undoState;
        undoGrid = null;
        view.continueButtonEnabled = state == WON;
        animations.clear();
        view.invalidate();
    }

    public void continueGame() {
        // The won check in move requires RUNNING, so in ENDLESS later 2048 tiles no longer stop
        // play.
        state = ENDLESS;
        view.continueButtonEnabled = false;
        view.invalidate();
    }

    public void move(int direction) {
        if (!isActive()) {
            return;
        }
        animations.clear();
        // Direction to step offsets: 0 gives (-1,0), 1 gives (0,1), 2 gives (1,0) and 3 gives
        // (0,-1).
        int dr = direction == 0 ? -1 : direction == 2 ? 1 : 0;
        int dc = direction == 3 ? -1 : direction == 1 ? 1 : 0;
        int[][] before = copy(grid);
        long scoreBefore = score;
        // merged marks cells filled by a merge in this move, so a tile merges at most once: moving
        // left on row 2,2,4,0 gives 4,4,0,0, not 8,0,0,0.
        boolean[][] merged = new boolean[SIZE][SIZE];
        boolean moved = false, won = false;
        // Tiles nearest the side moved to go first, so each one meets its final neighbour.
        for (int i = 0; i < SIZE; i++) {
            int row = dr > 0 ? SIZE - 1 - i : i;
            for (int j = 0; j < SIZE; j++) {
                int col = dc > 0 ? SIZE - 1 - j : j;
                int value = grid[row][col];
                if (value == 0) {
                    continue;
                }
                // The tile is lifted before it slides, so its own cell counts as empty along the
                // path.
                grid[row][col] = 0;
                int r = row, c = col;
                while (inside(r + dr, c + dc) && grid[r + dr][c + dc] == 0) {
                    r += dr;
                    c += dc;
                }
                // Worked case, moving left on row 2,2,2,0: the first 2 stays, the second merges
                // into column 0 as 4 (score +4), and the third slides to column 1 and stops
                // against the merged 4, giving 4,2,0,0.
                if (inside(r + dr, c + dc) && grid[r + dr][c + dc] == value && !merged[r + dr][c + dc]) {
                    r += dr;
                    c += dc;
                    grid[r][c] = value * 2;
                    merged[r][c] = true;
                    score += value * 2;
                    won |= value * 2 == WIN_VALUE && state == RUNNING;
                    animations.addItem(r, c, MERGE, POP_TIME, MOVE_TIME, null);
                } else {
                    grid[r][c] = value;
                }
                // Every non-empty tile gets a MOVE item holding its start row, start column and
                // pre-merge value, even when it did not move.
                animations.addItem(r, c, MOVE, MOVE_TIME, 0, new int[]{row, col, value});
                moved |= r != row || c != col;
            }
        }
        // An unchanged board is not a move: no snapshot is taken, no tile is added and there is no
        // round-over check.
        if (!moved) {
            return;
        }
        // The snapshot is saved only after a real move, so an ignored swipe keeps the previous
        // undo.
        undoGrid = before;
        undoScore = scoreBefore;
        undoState = state;
        if (won) {
            state = WON;
            view.continueButtonEnabled = true;
        }
        addRandomTile();
        // Checked after the new tile is added, since that tile can fill the last gap.
        if (!movesLeft()) {
            state = OVER;
            view.onRoundOver();
        }
        view.invalidate();
    }

    /** Counts down the time limit while the game is active; at zero the round is over. */
    void tick(long elapsed) {
        if (!isActive()) {
            return;
        }
        timeLeft -= elapsed;
        if (timeLeft <= 0) {
            // Clamped so the shown time never goes below zero; onTimeUp is reported before
            // onRoundOver.
            timeLeft = 0;
            state = OVER;
            view.onTimeUp();
            view.onRoundOver();
        }
        view.invalidate();
    }

    /**
     * Compares each cell only with its lower and right neighbours, which covers every adjacent
     * pair once; any empty cell also counts as a move left.
     */
    boolean movesLeft() {
        for (int r = 0; r < SIZE; r++) {
            for (int c = 0; c < SIZE; c++) {
                if (grid[r][c] == 0
                        || (r + 1 < SIZE && grid[r + 1][c] == grid[r][c])
                        || (c + 1 < SIZE && grid[r][c + 1] == grid[r][c])) {
                    return true;
                }
            }
        }
        return false;
    }

    private void addRandomTile() {
        ArrayList<GridCell> empty = new ArrayList<>();
        for (int r = 0; r < SIZE; r++) {
            for (int c = 0; c < SIZE; c++) {
                if (grid[r][c] == 0) {
                    empty.add(new GridCell(r, c));
                }
            }
        }
        // On a full board nothing is added. A move on a full board can only happen through a
        // merge, which frees a cell first.
        if (empty.isEmpty()) {
            return;
        }
        GridCell cell = empty.get(random.nextInt(empty.size()));
        // nextInt(10) < 9 gives a 2 nine times in ten and a 4 otherwise.
        grid[cell.getRow()][cell.getCol()] = random.nextInt(10) < 9 ? 2 : 4;
        animations.addItem(cell.getRow(), cell.getCol(), SPAWN, POP_TIME, MOVE_TIME, null);
    }

    private static boolean inside(int r, int c) {
        return r >= 0 && r < SIZE && c >= 0 && c < SIZE;
    }

    /**
     * Copies each row so the undo snapshot shares no arrays with the board that move changes in
     * place.
     */
    private static int[][] copy(int[][] source) {
        int[][] result = new int[SIZE][];
        for (int r = 0; r < SIZE; r++) {
            result[r] = source[r].clone();
        }
        return result;
    }
}
