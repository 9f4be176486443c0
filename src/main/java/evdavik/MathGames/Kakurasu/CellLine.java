/*
 * Collects the cells of one board row or column into an array sized from KakurasuGame.size when
 * the line is built. sumChecked adds up the 0-based positions of the cells whose flag is set and
 * whose state is CHECKED.
 */
package evdavik.MathGames.Kakurasu;

public class CellLine {

    private KakurasuCell[] cells = new KakurasuCell[KakurasuGame.size];
    private int count = 0;

    public void add (KakurasuCell cell)
    {
        cells[count] = cell ;
        count += 1;
    }

    public int getFirstCol() { return cells[0].getCol(); }

    public int getFirstRow( ) {
        return cells[0].getRow();
    }

    /**
     * The loop walks the whole array, not just the first count slots, so every slot must be
     * filled; e.g. flagged CHECKED cells at positions 1 and 3 give 4.
     */
    public int sumChecked(){
        int suma_checked = 0;
        for (int i = 0; i < cells.length ; i++) {

            KakurasuCell cell = cells[i];
            if (cell.isChecked()){
                if (cell.getState() == KakurasuCell.CellState.CHECKED) {
                    suma_checked += i;
                }
            }
        }

        return suma_checked;
    }

}
