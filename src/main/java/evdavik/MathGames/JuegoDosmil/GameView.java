/*
 * Runs a repeating 250 ms clock while attached. The clock advances GameEngine's animations and,
 * while the view is visible, feeds the elapsed time to GameEngine.tick; the first step spent
 * hidden sends onGamePaused once. onSizeChanged lays out the header icons and the square board in
 * package-visible coordinates. onDraw draws the header and the empty slots, then each cell through
 * its TimedGrid items, and keeps redrawing while the grid reports changes. GameEngine reaches the
 * listener only through the three package methods.
 */
package evdavik.MathGames.JuegoDosmil;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.View;

import java.util.ArrayList;

import evdavik.MathGames.R;

/**
 * Draws the board of GameEngine with the score, the time left and the undo and new-game icons,
 * takes touches through GestureListener and tells its listener when the round is over or the time
 * is up. The clock only runs while the view is shown, so a hidden (paused) game keeps its time.
 */
public class GameView extends View {

    public interface GameViewListener {
        void onGameStarted();

        void onGamePaused();

        void onRoundOver();

        void onTimeUp();
    }

    /**
     * Indexed by log2(value) - 1, so 2 uses index 0 and 2048 uses index 10; larger tiles fall back
     * to one fixed colour in drawTile.
     */
    private static final int[] TILE_COLORS = {0xFFEEE4DA, 0xFFEDE0C8, 0xFFF2B179, 0xFFF59563,
            0xFFF67C5F, 0xFFF65E3B, 0xFFEDCF72, 0xFFEDCC61, 0xFFEDC850, 0xFFEDC53F, 0xFFEDC22E};
    private static final long CLOCK_STEP = 250;

    final GameEngine game;
    int iconSize, undoIconX, newGameIconX, iconsY;
    int startX, startY, endX, endY;
    boolean continueButtonEnabled;

    private GameViewListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int cellSize, gap;
    private long lastFrame, lastClock;
    private boolean shown;

    private final Runnable clock = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.uptimeMillis();
            advanceAnimations();
            if (isShown()) {
                shown = true;
                game.tick(now - lastClock);
            } else if (shown) {
                shown = false;
                if (listener != null) {
                    listener.onGamePaused();
                }
            }
            // lastClock advances even while the view is hidden, so time spent hidden is never
            // charged to the round once the view shows again.
            lastClock = now;
            postDelayed(this, CLOCK_STEP);
        }
    };

    public GameView(Context context) {
        super(context);
        lastFrame = SystemClock.uptimeMillis();
        game = new GameEngine(this);
        setOnTouchListener(new GestureListener(this));
        paint.setTextAlign(Paint.Align.CENTER);
        // newGame runs before any listener can be set, so this first onGameStarted reaches no
        // listener.
        game.newGame();
    }

    public void setJuegoFinalizadoListener(GameViewListener listener) {
        this.listener = listener;
    }

    public long getFinalScore() {
        return game.score;
    }

    void onGameStarted() {
        if (listener != null) {
            listener.onGameStarted();
        }
    }

    void onRoundOver() {
        if (listener != null) {
            listener.onRoundOver();
        }
    }

    void onTimeUp() {
        if (listener != null) {
            listener.onTimeUp();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reset here so the first tick after attaching does not count the time spent detached.
        lastClock = SystemClock.uptimeMillis();
        postDelayed(clock, CLOCK_STEP);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the callback stops the clock, which otherwise reposts itself every step.
        removeCallbacks(clock);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example, w=700 and h=1000: pad 17, iconSize 100, newGameIconX 583, undoIconX 466, board
        // min(666, 849) = 666, startX 17, startY 134, end 683 by 800, gap 16, cellSize (666-80)/4
        // = 146.
        int pad = Math.max(1, Math.min(w, h) / 40);
        iconSize = Math.min(w, h) / 7;
        iconsY = pad;
        newGameIconX = w - pad - iconSize;
        undoIconX = newGameIconX - pad - iconSize;
        int board = Math.max(0, Math.min(w - 2 * pad, h - iconsY - iconSize - 2 * pad));
        startX = (w - board) / 2;
        startY = iconsY + iconSize + pad;
        endX = startX + board;
        endY = startY + board;
        gap = board / 40;
        cellSize = (board - gap * (GameEngine.SIZE + 1)) / GameEngine.SIZE;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        advanceAnimations();
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize(iconSize * 0.33f);
        // Rounded up to whole seconds, so 1500 ms counts as 2 and zero appears only once time is
        // out; minutes and seconds are passed to the string separately.
        long seconds = (game.timeLeft + 999) / 1000;
        canvas.drawText(getResources().getString(R.string.dosmil_score, game.score), startX, iconsY + iconSize * 0.4f, paint);
        canvas.drawText(getResources().getString(R.string.dosmil_time, seconds / 60, seconds % 60), startX, iconsY + iconSize * 0.9f, paint);
        paint.setTextAlign(Paint.Align.CENTER);
        drawIcon(canvas, undoIconX, game.canUndo() ? 0xFF8F7A66 : 0xFFCDC1B4, R.string.dosmil_undo);
        drawIcon(canvas, newGameIconX, 0xFF8F7A66, R.string.dosmil_new);

        // Tiles are fully opaque unless a board-wide item is queued; its clamped progress scales
        // alpha, giving 127 at half progress.
        int alpha = 255;
        if (!game.animations.globalItems.isEmpty()) {
            alpha = (int) (255 * Math.min(1, ((TimedCell) game.animations.globalItems.get(0)).getProgress()));
        }
        paint.setColor(0xFFBBADA0);
        rect.set(startX, startY, endX, endY);
        canvas.drawRoundRect(rect, gap, gap, paint);
        // Empty slots are drawn first with value 0, so the tiles drawn next sit on top of them.
        for (int r = 0; r < GameEngine.SIZE; r++) {
            for (int c = 0; c < GameEngine.SIZE; c++) {
                drawTile(canvas, r, c, 0, 1, 255);
            }
        }
        for (int r = 0; r < GameEngine.SIZE; r++) {
            for (int c = 0; c < GameEngine.SIZE; c++) {
                drawCell(canvas, r, c, alpha);
            }
        }

        // Set by GameEngine after a win; the board is veiled and the continue text is centred on
        // it.
        if (continueButtonEnabled) {
            paint.setColor(0xAAFFFFFF);
            rect.set(startX, startY, endX, endY);
            canvas.drawRoundRect(rect, gap, gap, paint);
            paint.setColor(Color.BLACK);
            paint.setTextSize(cellSize * 0.3f);
            canvas.drawText(getResources().getString(R.string.dosmil_continue), (startX + endX) / 2f, (startY + endY) / 2f, paint);
        }

        // consumeDirty keeps requesting frames while animations change. Once it reports false,
        // redraws wait for the next invalidate from the game or the clock.
        if (game.animations.consumeDirty()) {
            invalidate();
        }
    }

    /**
     * Shared by the clock and onDraw; both measure from lastFrame, so animation time is counted
     * once.
     */
    private void advanceAnimations() {
        long now = SystemClock.uptimeMillis();
        game.animations.tick(now - lastFrame);
        lastFrame = now;
    }

    private void drawCell(Canvas canvas, int r, int c, int alpha) {
        ArrayList anims = game.animations.getCell(r, c);
        float scale = 1;
        for (Object entry : anims) {
            TimedCell anim = (TimedCell) entry;
            float progress = (float) Math.min(1, anim.getProgress());
            // While a slide runs, the tile is drawn between its start cell (steps 0 and 1) and
            // this cell with its pre-merge value (steps 2), and scale -1 hides the settled tile.
            // Each of several slides into one merged cell draws its own tile.
            if (anim.getKind() == GameEngine.MOVE && progress < 1) {
                float row = anim.steps[0] + (r - anim.steps[0]) * progress;
                float col = anim.steps[1] + (c - anim.steps[1]) * progress;
                drawTile(canvas, row, col, anim.steps[2], 1, alpha);
                scale = -1;
            } else if (anim.getKind() == GameEngine.SPAWN && scale >= 0) {
                scale = anim.isComplete() ? progress : 0;
            } else if (anim.getKind() == GameEngine.MERGE && scale >= 0 && anim.isComplete()) {
                scale = 1 + 0.2f * (float) Math.sin(Math.PI * progress);
            }
        }
        // A scale of 0 and the slide marker both skip the settled tile; empty cells draw nothing
        // here.
        if (scale > 0 && game.grid[r][c] != 0) {
            drawTile(canvas, r, c, game.grid[r][c], scale, alpha);
        }
    }

    private void drawTile(Canvas canvas, float row, float col, int value, float scale, int alpha) {
        float half = cellSize * scale / 2;
        float x = startX + gap + col * (cellSize + gap) + cellSize / 2f;
        float y = startY + gap + row * (cellSize + gap) + cellSize / 2f;
        // 2 gives 0, 4 gives 1 and 2048 gives 10; 4096 gives 11, which is past the table. Value 0
        // is caught by the check before the table is used.
        int index = Integer.numberOfTrailingZeros(Math.max(1, value)) - 1;
        paint.setColor(value == 0 ? 0xFFCDC1B4 : index < TILE_COLORS.length ? TILE_COLORS[index] : 0xFF3C3A32);
        paint.setAlpha(alpha);
        rect.set(x - half, y - half, x + half, y + half);
        canvas.drawRoundRect(rect, gap, gap, paint);
        if (value != 0) {
            String text = String.valueOf(value);
            paint.setColor(value <= 4 ? 0xFF776E65 : Color.WHITE);
            paint.setAlpha(alpha);
            // Text size follows tile size: one or two digits use half the tile, three digits 0.8
            // of that, and four or more 0.6.
            paint.setTextSize(half * (text.length() < 3 ? 1f : text.length() < 4 ? 0.8f : 0.6f));
            // Subtracting half of descent plus ascent centres the glyphs vertically on y, since
            // ascent is negative.
            canvas.drawText(text, x, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    private void drawIcon(Canvas canvas, int x, int color, int label) {
        paint.setColor(color);
        rect.set(x, iconsY, x + iconSize, iconsY + iconSize);
        canvas.drawRoundRect(rect, iconSize / 8f, iconSize / 8f, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(iconSize * 0.3f);
        canvas.drawText(getResources().getString(label), x + iconSize / 2f, iconsY + iconSize / 2f - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
