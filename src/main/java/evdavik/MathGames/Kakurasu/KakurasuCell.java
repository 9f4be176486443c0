/*
 * Holds one board square: its role or mark in state, a number in value, a flag that gates toggling
 * and the background fill in the view, and its position. getRow and getCol return -1 until place
 * has run.
 */
package evdavik.MathGames.Kakurasu;

public class KakurasuCell {

    public enum CellState { CHECKED, UNCHECKED, EMPTY, ESQUINA, NUM_LINEA, VALOR_SUMA, }
    private CellState state   ;
    private int       value   ;

    private boolean checked   ;

    private int  col   = -1;
    private int  row   = -1;

    public int getCol() {

        return col;
    }

    public int getRow  () { return row ; }

    public CellState getState()   { return state ; }
    public int          getValue()   { return value ; }

    protected void place(int row, int col, CellLine rowLine, CellLine colLine) {
        this.row = row ;
        this.col = col ;
        rowLine.add (this);
        colLine.add (this);
    }

    public boolean isChecked(){
        return checked;
    }

    /**
     * A null argument throws NullPointerException when it is unboxed.
     */
    public void setChecked(Boolean checked) {
        this.checked = checked;
    }

    public void setState(CellState state){ this.state = state; }

    public void setValue(int value){ this.value = value; }

}
