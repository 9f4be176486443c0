/*
 * Links a level to the static board size and forwards cell changes to a board supplied through
 * setBoard. Each setCellState updates the cell, recomputes the sum labels and refreshes the board,
 * and once the board is solved it calls the listener. setBoard must come before reload,
 * setCellState and isSolved.
 */
package evdavik.MathGames.Kakurasu;

public class KakurasuGame {

    /**
     * Static, so every game, CellLine and view shares the latest value. A CellLine reads it when
     * built, so the level must be set first.
     */
    public static int size = 7;
    private   int mode     ;
    private   String[] sumLabels ;

    private KakurasuBoard  board  ;

    public interface SolvedListener {
        public void onSolved()   ;
    }

    private SolvedListener solvedListener;

    public KakurasuGame( int level ) {
        setLevel( level );
    }

    private void resetMode() { mode = 2; }


    /**
     * Levels 1, 2 and 3 select sizes 7, 8 and 9; any other level keeps the current size.
     */
    private void setLevel( int level ) {

        switch( level ) {

            case 1: size = 7; break;

            case 2: size = 8; break;

            case 3:
                size = 9;
                break;

        }

    }

    public void reload()
    {

        board.reset();
        sumLabels = board.getSumLabels();

        refreshBoard()        ;

    }

    public KakurasuBoard getBoard() {

        return board;

    }

    /**
     * Before the first reload or state change this returns an empty array, which the view shows as
     * sums of 0.
     */
    public String[] getSumLabels() {

        return (this.sumLabels != null ? this.sumLabels : new String[0]) ;

    }

    public boolean isSolved() {
        return board.isSolved();
    }

    public void setCellState(KakurasuCell cell, KakurasuCell.CellState state){

        if (cell == null) {
            throw new IllegalArgumentException("Cell cannot be null.");
        }

        cell.setState( state );
        sumLabels = board.getSumLabels();
        refreshBoard()        ;
        if ( isSolved() ) {

                resetMode()      ;

                if( solvedListener != null ) {
                    solvedListener.onSolved();
                }
        }

    }

    public void setBoard(KakurasuBoard board){ this.board = board; }

    public void setSolvedListener(SolvedListener solvedListener) { this.solvedListener = solvedListener ; }

    public void refreshBoard() { board.refresh(); }

}
