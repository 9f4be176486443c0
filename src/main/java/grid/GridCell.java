/*
 * Immutable row and column pair; GameEngine collects these when it picks a random empty cell.
 */
package grid;

/** A position on a board: row and column. */
public class GridCell {
    private final int row;
    private final int col;

    public GridCell(int row, int col) {
        this.row = row;
        this.col = col;
    }

    public int getRow() {
        return row;
    }

    public int getCol() {
        return col;
    }
}
