/*
 * Grid cell that tracks elapsed time: isComplete turns true once duration has passed, getProgress
 * rises from 0 at duration to 1 at duration plus period, and isExpired turns true strictly after
 * that. For example, duration 100, period 200 and elapsed 200 give progress 0.5.
 */
package evdavik.MathGames.JuegoDosmil;

import grid.GridCell;

class TimedCell extends GridCell {
    private long elapsed = 0;
    private final int kind;
    private final long period;
    private final long duration;
    public final int[] steps;

    public TimedCell(int row, int col, int kind, long period, long duration, int[] steps) {
        super(row, col);
        this.kind = kind;
        this.period = period;
        this.duration = duration;
        this.steps = steps;
    }

    public boolean isExpired() {
        return period + duration < elapsed;
    }

    public int getKind() {
        return kind;
    }

    public double getProgress() {
        return Math.max(0, (elapsed - duration) * 1.0 / period);
    }

    public boolean isComplete() {
        return elapsed >= duration;
    }

    public void advance(long delta) {
        elapsed += delta;
    }
}
