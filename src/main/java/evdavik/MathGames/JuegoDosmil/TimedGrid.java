/*
 * Holds TimedCell entries per grid position, plus globalItems for entries at (-1,-1). tick
 * advances every entry and removes the expired ones only after iterating, because removing inside
 * a for-each over an ArrayList throws ConcurrentModificationException. count tracks live entries,
 * and consumeDirty uses it to report activity.
 */
package evdavik.MathGames.JuegoDosmil;

import java.util.ArrayList;

public class TimedGrid {
    public final ArrayList globalItems = new ArrayList();

    private int count = 0;
    private boolean dirty = false;
    private final ArrayList[][] cells;

    public TimedGrid(final int rows, final int cols) {
        this.cells = new ArrayList[rows][cols];
        for (int row = 0; row < rows; ++row) {
            for (int col = 0; col < cols; ++col) {
                this.cells[row][col] = new ArrayList();
            }
        }
    }

    /**
     * Routes the entry by its coordinates so it is removed from the same list it was added to.
     */
    private void removeItem(final TimedCell cell) {
        if (cell.getRow() == -1 && cell.getCol() == -1) {
            globalItems.remove(cell);
        } else {
            cells[cell.getRow()][cell.getCol()].remove(cell);
        }
    }

    public void clear() {
        for (final ArrayList[] row : cells) {
            for (final ArrayList cell : row) {
                cell.clear();
            }
        }
        globalItems.clear();
        count = 0;
    }

    public ArrayList getCell(final int row, final int col) {
        return cells[row][col];
    }

    /**
     * Returns true while entries remain and once more after the last one expires: with count 2 it
     * returns true and sets dirty; once count is 0, the next call returns true and clears dirty,
     * and the call after that returns false.
     */
    public boolean consumeDirty() {
        if (count != 0) {
            this.dirty = true;
            return true;
        } else if (this.dirty) {
            this.dirty = false;
            return true;
        }
        return false;
    }

    public void addItem(final int row, final int col, int kind, long period, long duration, int[] steps) {
        final TimedCell cell = new TimedCell(row, col, kind, period, duration, steps);

        if (row != -1 || col != -1) {
            cells[row][col].add(cell);
        } else {
            globalItems.add(cell);
        }
        ++count;
    }


    public void tick(long delta) {
        final ArrayList coords = new ArrayList();

        for (Object entry : globalItems) {

            TimedCell item = (TimedCell) entry;
            item.advance(delta);
            if (item.isExpired()) {
                coords.add(item);
                count--;
            }
        }

        for (ArrayList[] rows : cells) {
            for (ArrayList entry : rows) {
                for (Object obj : entry) {
                    TimedCell item = (TimedCell) obj;
                    item.advance(delta);

                    if (item.isExpired()) {
                        coords.add(item);
                        --count;
                    }
                }
            }
        }

        for (final Object coord : coords) {
            removeItem((TimedCell)coord);
        }
    }
}
