/*
 * Builds the whole grid at construction from two lists of target sums. Each KakurasuCell is tagged
 * as a corner, a line number, a target sum or a playable cell, and is attached to the CellLine of
 * its row and of its column; those lines compute the player's sums. parse is the only way to
 * create a board and checks the counts against KakurasuGame.size, which must already hold the
 * board size. Changes reach the screen through refresh and the optional BoardChangeListener.
 */
package evdavik.MathGames.Kakurasu;

/**
 * A Kakurasu board of KakurasuGame.size × size cells: the corners, the header numbers (row 0 and
 * column 0), the target sums (last row and column) and the playable cells inside. A checked cell
 * counts its column index in its row and its row index in its column.
 */
public class KakurasuBoard {

    public interface BoardChangeListener {
        void onBoardChanged();
    }

    private final int size;
    private final KakurasuCell[][] cells;
    private final CellLine[] rowLines;
    private final CellLine[] colLines;
    private BoardChangeListener changeListener;

    /**
     * Row 0 and column 0 hold line numbers and the last row and column hold the targets;
     * rowSums[i-1] belongs to row i and colSums[j-1] to column j.
     */
    private KakurasuBoard(int[] rowSums, int[] colSums) {
        size = KakurasuGame.size;
        int last = size - 1;
        cells = new KakurasuCell[size][size];
        rowLines = new CellLine[size];
        colLines = new CellLine[size];
        for (int i = 0; i < size; i++) {
            rowLines[i] = new CellLine();
            colLines[i] = new CellLine();
        }
        for (int row = 0; row < size; row++) {
            for (int col = 0; col < size; col++) {
                KakurasuCell cell = new KakurasuCell();
                // When both are true the cell is one of the four corners, so headers and sums
                // never land on them.
                boolean edgeRow = row == 0 || row == last;
                boolean edgeCol = col == 0 || col == last;
                if (edgeRow && edgeCol) {
                    cell.setState(KakurasuCell.CellState.ESQUINA);
                } else if (row == 0 || col == 0) {
                    cell.setState(KakurasuCell.CellState.NUM_LINEA);
                    // row + col is the line number: in row 0 it is the column index, and in column
                    // 0 it is the row index.
                    cell.setValue(row + col);
                } else if (col == last) {
                    cell.setState(KakurasuCell.CellState.VALOR_SUMA);
                    cell.setValue(rowSums[row - 1]);
                } else if (row == last) {
                    cell.setState(KakurasuCell.CellState.VALOR_SUMA);
                    cell.setValue(colSums[col - 1]);
                } else {
                    cell.setState(KakurasuCell.CellState.EMPTY);
                    // setChecked(true) marks the playable cells, and reset uses that mark to find
                    // them.
                    cell.setChecked(true);
                }
                // Every cell, frame cells included, is placed on the CellLine of its row and of
                // its column.
                cell.place(row, col, rowLines[row], colLines[col]);
                cells[row][col] = cell;
            }
        }
    }

    /**
     * Reads "r1,r2,...;c1,c2,..." (the row target sums, then the column target sums), one of each
     * per playable line, so KakurasuGame.size - 2 of each.
     */
    public static KakurasuBoard parse(String text) {
        // split(";") drops trailing empty strings, so text ending in ';' yields one part and is
        // rejected.
        String[] parts = text.trim().split(";");
        if (parts.length != 2) {
            throw new IllegalArgumentException("Kakurasu board needs row and column sums: " + text);
        }
        int[] rowSums = numbers(parts[0]);
        int[] colSums = numbers(parts[1]);
        // Example: a 5×5 puzzle has five row sums and five column sums, so KakurasuGame.size must
        // be 7 when it is parsed.
        if (rowSums.length != KakurasuGame.size - 2 || colSums.length != rowSums.length) {
            throw new IllegalArgumentException("Kakurasu board does not fit size " + KakurasuGame.size + ": " + text);
        }
        return new KakurasuBoard(rowSums, colSums);
    }

    private static int[] numbers(String list) {
        String[] items = list.split(",");
        int[] values = new int[items.length];
        for (int i = 0; i < items.length; i++) {
            // A blank or non-numeric item throws NumberFormatException; an empty list splits into
            // one blank item, so it throws too.
            values[i] = Integer.parseInt(items[i].trim());
        }
        return values;
    }

    public KakurasuCell getCell(int row, int col) {
        return cells[row][col];
    }

    /** The player's sums: the playable rows first, then the playable columns. */
    public String[] getSumLabels() {
        // Row i goes to index i-1 and column i to index lines+i-1: on a size 7 board, row 1 goes
        // to 0 and column 1 to 5.
        int lines = size - 2;
        String[] labels = new String[lines * 2];
        for (int i = 1; i <= lines; i++) {
            labels[i - 1] = String.valueOf(rowLines[i].sumChecked());
            labels[lines + i - 1] = String.valueOf(colLines[i].sumChecked());
        }
        return labels;
    }

    /** Solved when every row and column sum equals its target. */
    public boolean isSolved() {
        int last = size - 1;
        for (int i = 1; i < last; i++) {
            if (rowLines[i].sumChecked() != cells[i][last].getValue()
                    || colLines[i].sumChecked() != cells[last][i].getValue()) {
                return false;
            }
        }
        return true;
    }

    /** Empties every playable cell. */
    public void reset() {
        // Only cells marked at construction are changed; the listener is then notified.
        for (KakurasuCell[] row : cells) {
            for (KakurasuCell cell : row) {
                if (cell.isChecked()) {
                    cell.setState(KakurasuCell.CellState.EMPTY);
                }
            }
        }
        refresh();
    }

    public void refresh() {
        if (changeListener != null) {
            changeListener.onBoardChanged();
        }
    }

    public void setChangeListener(BoardChangeListener changeListener) {
        this.changeListener = changeListener;
    }
}
