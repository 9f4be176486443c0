/*
 * Turns touches on the GameView into board moves and taps. ACTION_DOWN anchors the gesture,
 * ACTION_MOVE measures each step against that anchor and calls game.move with a direction code (2
 * for downward screen motion, 0 up, 1 right, 3 left), and ACTION_UP handles taps on the undo,
 * new-game or continue areas when nothing moved. Once a move fires, swiped blocks further moves
 * until the next ACTION_DOWN, though a single MOVE event can still fire one vertical and one
 * horizontal move.
 */
package evdavik.MathGames.JuegoDosmil;

import android.view.MotionEvent;
import android.view.View;

class GestureListener implements View.OnTouchListener {
    /**
     * Anchor for the 250 px displacement test; it is reset on each direction reversal and after
     * each move.
     */
    private float downX, downY;
    private float touchX, touchY;
    /**
     * Position from the previous event, used for per-event step deltas.
     */
    private float lastX, lastY;
    /**
     * Direction of the current run on each axis, used to detect reversals.
     */
    private float deltaX, deltaY;
    // Directions already moved in this gesture, stored as a product of primes (2, 3, 5, 7)
    private int swipeMask = 1;
    /**
     * Prime of the most recent move; on a reversal it replaces swipeMask, which blocks that move
     * from repeating.
     */
    private int swipeFactor = 1;
    private boolean swiped = false;
    private final GameView gameView;

    public GestureListener(GameView gameView) {
        this.gameView = gameView;
    }

    private boolean isTapOn(final int x, final int y) {
        return isWithinTapRadius(1) && isBetween(x, touchX, x + gameView.iconSize) && isBetween(y, touchY, y + gameView.iconSize);
    }

    private boolean isBetween(final float x1, final float x2, final float x3) {
        return x1 <= x2 && x2 <= x3;
    }

    private boolean isWithinTapRadius(final int multiplier) {
        // The squared distance is compared with iconSize × multiplier, not its square: with
        // iconSize 100, a tap allows up to 10 px of travel at multiplier 1 and about 14.1 px at
        // multiplier 2.
        return getDistanceSquared() <= gameView.iconSize*multiplier;
    }

    private float getDistanceSquared() {
        return (touchX - downX)*(touchX - downX) + (touchY - downY)*(touchY - downY);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchX = event.getX();
                touchY = event.getY();
                downX = touchX;
                downY = touchY;
                lastX = touchX;
                lastY = touchY;
                deltaX = 0;
                deltaY = 0;
                swiped = false;

                return true;
            case MotionEvent.ACTION_MOVE:
                touchX = event.getX();
                touchY = event.getY();

                if (gameView.game.isActive()) {
                    final float newDeltaX = touchX - lastX;

                    // The sum is smaller than the sum of magnitudes only when the signs differ, so
                    // a step of over 10 px against the current run re-anchors the gesture at the
                    // turn.
                    if (Math.abs(deltaX + newDeltaX) < Math.abs(deltaX) + Math.abs(newDeltaX) && Math.abs(newDeltaX) > 10 && Math.abs(touchX - downX) > 0) {
                        downX = touchX;
                        downY = touchY;
                        deltaX = newDeltaX;
                        swipeMask = swipeFactor;
                    }
                    if (deltaX == 0) {
                        deltaX = newDeltaX;
                    }

                    final float newDeltaY = touchY - lastY;

                    if (Math.abs(deltaY + newDeltaY) < Math.abs(deltaY) + Math.abs(newDeltaY) && Math.abs(newDeltaY) > 10 && Math.abs(touchY - downY) > 0) {
                        downX = touchX;
                        downY = touchY;
                        deltaY = newDeltaY;
                        swipeMask = swipeFactor;
                    }
                    if (deltaY == 0) {
                        deltaY = newDeltaY;
                    }

                    if (getDistanceSquared() > 0 && !swiped) {
                        boolean shouldRepeat = false;

                        // A move fires for a step of at least 25 px that dominates the other axis,
                        // or for 250 px of travel from the anchor, unless swipeMask already holds
                        // that direction's prime.
                        if (((newDeltaY >= 25 && Math.abs(newDeltaY) >= Math.abs(newDeltaX)) || touchY - downY >= 250) && swipeMask % 2 != 0) {
                            swipeFactor = 2;
                            swipeMask *= 2;
                            gameView.game.move(2);
                            shouldRepeat = true;
                        } else if (((newDeltaY <= -25 && Math.abs(newDeltaY) >= Math.abs(newDeltaX)) || touchY - downY <= -250) && swipeMask % 3 != 0) {
                            swipeFactor = 3;
                            swipeMask *= 3;
                            gameView.game.move(0);
                            shouldRepeat = true;
                        }

                        if (((newDeltaX >= 25 && Math.abs(newDeltaX) >= Math.abs(newDeltaY)) || touchX - downX >= 250) && swipeMask % 5 != 0) {
                            swipeFactor = 5;
                            swipeMask *= 5;
                            gameView.game.move(1);
                            shouldRepeat = true;
                        } else if (((newDeltaX <= -25 && Math.abs(newDeltaX) >= Math.abs(newDeltaY)) || touchX - downX <= -250) && swipeMask % 7 != 0) {
                            swipeFactor = 7;
                            swipeMask *= 7;
                            gameView.game.move(3);
                            shouldRepeat = true;
                        }

                        if (shouldRepeat) {
                            swiped = true;

                            downX = touchX;
                            downY = touchY;
                        }
                    }
                }

                lastX = touchX;
                lastY = touchY;

                return true;
            case MotionEvent.ACTION_UP:
                touchX = event.getX();
                touchY = event.getY();

                // Clearing the masks means the next gesture starts with no blocked directions.
                swipeMask = 1;
                swipeFactor = 1;

                if (!swiped) {
                    if (isTapOn(gameView.undoIconX, gameView.iconsY)) {
                        if (this.gameView.game.canUndo()) {

                            this.gameView.game.undo();
                        }
                    } else if (isTapOn(gameView.newGameIconX, gameView.iconsY)) {
                        this.gameView.game.newGame();
                    } else if (isWithinTapRadius(2)) {
                        if (isBetween(gameView.startX, touchX, gameView.endX) && isBetween(gameView.startY, touchY, gameView.endY) && gameView.continueButtonEnabled) {

                            this.gameView.game.continueGame();
                        }
                    }
                }

                return true;
            default:
                return true;
        }
    }
}
