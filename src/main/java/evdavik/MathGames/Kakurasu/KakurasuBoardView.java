/*
 * Draws a Kakurasu board as a square grid of KakurasuGame.size cells per side and turns taps into
 * state changes. onMeasure derives the cell size, font sizes and text offsets that onDraw reads,
 * so layout must run before drawing. setGame stores the game and hands its board to
 * setKakurasuCells, which registers a listener that redraws on each board change. A tap goes
 * through cellAt and toggleCell to game.setCellState. Sum cells show the player's running total
 * from the game's labels beside the target value, coloured by whether the total is under, equal to
 * or over it.
 */
package evdavik.MathGames.Kakurasu;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.core.content.res.ResourcesCompat;
import evdavik.MathGames.R;
import app.language.ResourceIds;

public class KakurasuBoardView extends View {

    private final Context context  ;

    /**
     * Text offsets in pixels from a cell's top-left corner, recomputed on every measure pass from
     * the current font sizes.
     */
    private int numberX ;
    private int numberY ;
    private int valueX  ;
    private int sumGap  ;
    /**
     * Pixel size of one grid cell, set in onMeasure and read by onDraw and cellAt.
     */
    private float cellWidth;
    private float cellHeight;

    /**
     * When true, touches are ignored and not consumed, and setKakurasuCells skips the initial
     * toggle of cell (0,0).
     */
    private boolean readOnly = false;

    private final Paint linePaint         ;
    private final Paint sectorLinePaint   ;
    private final Paint textPaint         ;
    private final Paint numberPaint       ;
    /**
     * Under, equal and over paint pairs: the total paints draw the target value, and the user
     * paints draw the player's sum with a slash.
     */
    private final Paint totalUnderPaint   ;
    private final Paint userUnderPaint    ;
    private final Paint totalEqualPaint   ;
    private final Paint userEqualPaint    ;
    private final Paint totalOverPaint    ;
    private final Paint userOverPaint     ;
    /**
     * Fills the cells whose checked flag is false; a fully transparent colour turns the fill off.
     */
    private final Paint backgroundPaint   ;
    private final Paint markPaint         ;

    /**
     * Last cell touched, or null when the touch fell outside the grid.
     */
    private KakurasuCell selectedCell;
    private KakurasuGame   game   ;
    private KakurasuBoard  board  ;

    public KakurasuBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context  = context ;

        setFocusable      (   true    );
        setFocusableInTouchMode(true  );

        linePaint        =   new Paint();
        sectorLinePaint  =   new Paint();
        sectorLinePaint.setStrokeWidth( 10);
        textPaint        =   new Paint();
        numberPaint      =   new Paint();
        totalUnderPaint  =   new Paint();
        userUnderPaint   =   new Paint();
        totalEqualPaint  =   new Paint();
        userEqualPaint   =   new Paint();
        totalOverPaint   =   new Paint();
        userOverPaint    =   new Paint();
        backgroundPaint  =   new Paint();
        markPaint        =   new Paint();

        textPaint       .setAntiAlias(true);
        numberPaint     .setAntiAlias(true);
        totalUnderPaint .setAntiAlias(true);
        userUnderPaint  .setAntiAlias(true);
        totalEqualPaint .setAntiAlias(true);
        userEqualPaint  .setAntiAlias(true);
        totalOverPaint  .setAntiAlias(true);
        userOverPaint   .setAntiAlias(true);

        // Colours come from styleable attribute indices of ResourceIds.attrIds144, with fallbacks.
        // Index 9 feeds the line-number colour and both under-state colours, so one attribute sets
        // all three.
        TypedArray styles = context.obtainStyledAttributes(attrs, ResourceIds.attrIds144);
        setLineColor      (styles.getColor( 5, 0xFF000000));
        setSectorLineColor(styles.getColor( 6, ResourcesCompat.getColor(getResources(), R.color.line_color , null)));
        setTextColor      (styles.getColor( 7, 0xFF000000));
        setTextColorNumLinea(styles.getColor(9, 0xFF888888));
        setTextColorValorSumaTotal  (styles.getColor(9, ResourcesCompat.getColor(getResources(), R.color.line_color_7  , null)));
        setTextColorValorSumaUsuario(styles.getColor(9, ResourcesCompat.getColor(getResources(), R.color.line_color_7  , null)));
        // The equal, over and mark colours are fixed resource colours that no attribute overrides.
        totalEqualPaint.setColor  (       ResourcesCompat.getColor(getResources(), R.color.linea_completada, null));
        userEqualPaint .setColor  (       ResourcesCompat.getColor(getResources(), R.color.linea_completada, null));
        totalOverPaint .setColor  (       ResourcesCompat.getColor(getResources(), R.color.red_warm        , null));
        userOverPaint  .setColor  (       ResourcesCompat.getColor(getResources(), R.color.red_warm        , null));
        markPaint      .setColor  (       ResourcesCompat.getColor(getResources(), R.color.linea_completada, null));
        // Attribute 0 sets the View's own background, while attribute 1 goes to backgroundPaint
        // for the per-cell fills.
        setBackgroundColor(styles.getColor( 0, 0xFFFFFFFF));
        setBackgroundColorReadOnly(styles.getColor( 1,
                (ResourcesCompat.getColor(getResources(), R.color.background_101, null))));
        // The TypedArray must be recycled once its values are read.
        styles.recycle();
    }

    /**
     * Maps a touch point to a board cell by dividing the padding-adjusted offset by the cell size;
     * e.g. with left padding 0 and cellWidth 100, x = 250 gives column 2. The int cast truncates
     * toward zero, so points up to one cell left of or above the grid still map to column or row
     * 0. Only results outside 0..size-1 return null.
     */
    private KakurasuCell cellAt(int x, int y) {
        int col = (int) ((x - getPaddingLeft()) / cellWidth);
        int row = (int) ((y - getPaddingTop() ) / cellHeight);

        if( col < 0 || col >= KakurasuGame.size || row < 0 || row >= KakurasuGame.size  ) {
            return null;
        }

        return board.getCell(row, col);
    }

    /**
     * Stretches the bitmap separately on each axis through a scale matrix, with filtering off;
     * e.g. a 200x100 source scaled to 80x80 uses factors 0.4 and 0.8.
     */
    private static Bitmap scaleBitmap(Bitmap bm, int newWidth, int newHeight) {

        int  width   = bm.getWidth ();
        int  height  = bm.getHeight();

        float scaleWidth  = ((float) newWidth ) /  width ;
        float scaleHeight = ((float) newHeight) / height ;

        // CREAR MATRIZ PARA MANIPULAR MAPA DE BITS
        Matrix  matrix   =  new Matrix();

        //ESCALAR MAPA DE BITS
        matrix.postScale( scaleWidth, scaleHeight);

        bm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);

        return bm;
    }

    /**
     * Reads the full display height in pixels through the WindowManager's default display.
     */
    private int getPixelsHeight( ){

        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics( metrics );

        return metrics.heightPixels;
    }

    /**
     * Estimates the screen diagonal in inches from the pixel size divided by the per-axis dpi.
     * When the width is under 800 pixels yet the result exceeds 6 inches, it recomputes with
     * densityDpi instead; e.g. 720x1280 at xdpi = ydpi = 100 first gives about 14.7, and with
     * densityDpi 320 it gives about 4.6.
     */
    private double getScreenInches() {

        DisplayMetrics dm = getResources().getDisplayMetrics();
        //Diagonal de la pantalla en pulgadas
        double x = Math.pow( dm.widthPixels  / dm.xdpi, 2 );
        double y = Math.pow( dm.heightPixels / dm.ydpi, 2 );
        double screenInches = Math.sqrt( x + y );
        //Phone measurements
        if( dm.widthPixels < 800 && screenInches > 6 ) {
            x = Math.pow( dm.widthPixels  / (double) dm.densityDpi, 2 );
            y = Math.pow( dm.heightPixels / (double) dm.densityDpi, 2 );
            screenInches = Math.sqrt( x + y );
        }

        return screenInches;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    /**
     * Cycles a toggleable cell from EMPTY to CHECKED to UNCHECKED and back to EMPTY through the
     * game, so the labels, the refresh and the solved check all run. A null cell, a cell with the
     * flag cleared, any other state, or a missing game leaves everything unchanged.
     */
    protected void toggleCell( KakurasuCell cell ) {
        if( cell != null && cell.isChecked() && game != null ) {
            switch (cell.getState()) {
                case EMPTY: game.setCellState(cell, KakurasuCell.CellState.CHECKED); break;
                case CHECKED: game.setCellState(cell, KakurasuCell.CellState.UNCHECKED); break;
                case UNCHECKED: game.setCellState(cell, KakurasuCell.CellState.EMPTY); break;
                default: break;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        // Right and bottom edges of the area inside the padding; the grid lines end here.
        int w = getWidth()  - getPaddingRight();
        int h = getHeight() - getPaddingBottom();

        int left = getPaddingLeft();
        int top  = getPaddingTop ();

        if( board != null ) {

            boolean drawBackground = (backgroundPaint.getColor() != 0x00000000);
            // ascent() is negative, so subtracting it moves the baseline down and puts the top of
            // the text at the chosen offset.
            float text_y = textPaint.ascent();
            // A last-column cell in row r reads label r-1, and a last-row cell in column c reads
            // label c-1+size-2; e.g. with size 7, last-row column 1 reads label 5.
            int index_b = KakurasuGame.size-2 ;
            // game must be set whenever board is, since the labels come from the game.
            String[] sumLabels = game.getSumLabels();
            String  sumLabel;

            int sumaToltalUsuario;

            for( int row = 0; row < KakurasuGame.size; row++ ) {

                for( int col = 0; col < KakurasuGame.size; col++ ) {

                    KakurasuCell cell  = board.getCell( row, col );
                    int      cell_x    = Math.round(left + col * cellWidth);
                    int      cell_y    = Math.round(top  + row * cellHeight);

                    // Only cells with the checked flag cleared get the background fill.
                    if( !cell.isChecked() && drawBackground && (backgroundPaint.getColor() != 0x00000000) ) {
                        canvas.drawRect( cell_x, cell_y, cell_x + cellWidth, cell_y + cellHeight, backgroundPaint );
                    }

                    int value = cell.getValue();

                    // NUM_LINEA cells show their value, centred with numberX and numberY.
                    if (cell.getState() == KakurasuCell.CellState.NUM_LINEA) {
                        canvas.drawText(Integer.toString(value), cell_x + numberX, cell_y + numberY - text_y, numberPaint);
                    }

                    if (cell.getState() == KakurasuCell.CellState.VALOR_SUMA) {

                        // With no labels, or for a sum cell outside the last row and column, the
                        // player's sum shows as 0.
                        if (sumLabels.length != 0){
                            if( cell.getCol() == KakurasuGame.size-1 ){
                                sumLabel = sumLabels[cell.getRow()-1];
                            }else if( cell.getRow() == KakurasuGame.size-1 ){
                                sumLabel = sumLabels[cell.getCol()-1+index_b];
                            }else{
                                sumLabel = "0";
                            }
                        }else{
                            sumLabel = "0";
                        }

                        // The label must parse as an integer, and it picks the paint pair; e.g.
                        // with target 9, a label of 7 draws in the under colours, 9 in the equal
                        // colours and 12 in the over colours.
                        sumaToltalUsuario = Integer.parseInt(sumLabel);
                        Paint sumPaint;
                        Paint totalPaint;

                        if (sumaToltalUsuario < value) {
                            sumPaint = userUnderPaint;
                            totalPaint = totalUnderPaint;
                        } else if (sumLabel.equals(Integer.toString(value))) {
                            sumPaint = userEqualPaint;
                            totalPaint = totalEqualPaint;
                        } else {
                            sumPaint = userOverPaint;
                            totalPaint = totalOverPaint;
                        }

                        // The sum-and-slash text starts further right when it is shorter. Two or
                        // more characters start at valueX/2. One character starts at valueX, or at
                        // 1.5 times valueX when the target is also a single digit.
                        if (sumLabel.length() > 1 ){
                            canvas.drawText(sumLabel + "/", cell_x + valueX/2f , cell_y + (int)(numberY/1.3) - text_y  , sumPaint);
                        }else {
                            if (Integer.toString(value).length() == 1) {
                                canvas.drawText(sumLabel + "/", cell_x + (int)(valueX*1.5), cell_y + (int)(numberY/1.3) - text_y, sumPaint);
                            }else{
                                canvas.drawText(sumLabel + "/", cell_x + valueX, cell_y + (int) (numberY / 1.3) - text_y, sumPaint);
                            }
                        }

                        // The target follows after sumGap, shifted by one extra valueX when it has
                        // a single digit.
                        if (Integer.toString(value).length() > 1 ){
                            canvas.drawText(Integer.toString(value) , cell_x + valueX + sumGap, cell_y + (int)(numberY/1.3) - text_y, totalPaint);
                        }else {
                            canvas.drawText(Integer.toString(value) , cell_x + valueX*2 + sumGap, cell_y + (int)(numberY/1.3) - text_y, totalPaint);
                        }
                    }

                    if (cell.getState() == KakurasuCell.CellState.CHECKED) {
                        // Mark icons are decoded and scaled on every draw to a square 20 pixels
                        // smaller than the cell width, then drawn 10 pixels in from the corner for
                        // an even margin; the height is taken from cellWidth too.
                        Bitmap ic_checked = BitmapFactory.decodeResource(getResources(), R.drawable.ic_checked);
                        ic_checked = scaleBitmap(ic_checked, (int) cellWidth - 20, (int) cellWidth - 20);
                        canvas.drawBitmap(ic_checked, cell_x+10, cell_y+10 , markPaint);
                    }

                    if (cell.getState() == KakurasuCell.CellState.UNCHECKED) {
                        Bitmap ic_unchecked = BitmapFactory.decodeResource( getResources(), R.drawable.ic_unchecked);
                        ic_unchecked = scaleBitmap( ic_unchecked, (int)cellWidth-20, (int)cellWidth-20  );
                        canvas.drawBitmap( ic_unchecked, cell_x+10, cell_y+10 , markPaint );
                    }

                }

            }

        }

        // size + 1 lines in each direction bound size cells, running from the padding edge to the
        // far edge.
        for( int cell = 0; cell <= KakurasuGame.size; cell++ ) {
            // VERTICALES PARA DIBUJAR LA MATRIZ
            float x = left + (cell * cellWidth);
            canvas.drawLine(x, top, x, h, linePaint);
        }

        for( int cell = 0; cell <= KakurasuGame.size; cell++ ) {
            // HORIZONTALES PARA DIBUJAR LA MATRIZ
            float y = top + (cell * cellHeight);
            canvas.drawLine(left, y, w, y, linePaint);
        }

        // Outer frame in the thick sector paint, drawn at the view's own edges rather than at the
        // padding edges.
        canvas.drawLine( 0.0f, 0.0f, w   , 0.0f  , sectorLinePaint );
        canvas.drawLine( 0.0f, h  , w   , h    , sectorLinePaint );
        canvas.drawLine( 0.0f, 0.0f, 0.0f, h    , sectorLinePaint );

        canvas.drawLine( w   , 0.0f, w, h    , sectorLinePaint );

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Each side defaults to 100 pixels. An EXACTLY spec is taken as it is; an AT_MOST spec is
        // used only when it is below 100.
        int minSize   = 100;
        int  desired   = minSize;
        int  largeura  = minSize;
        int  altura    = minSize;

        int largeuraModo  = MeasureSpec.getMode(widthMeasureSpec);
        int largeuraTamano = MeasureSpec.getSize(widthMeasureSpec);
        int alturaModo     = MeasureSpec.getMode(heightMeasureSpec);
        int alturaTamano   = MeasureSpec.getSize(heightMeasureSpec);

        if (largeuraModo == MeasureSpec.EXACTLY ||
                (largeuraModo == MeasureSpec.AT_MOST && desired > largeuraTamano)) {
            largeura  = largeuraTamano  ;
        }

        if (alturaModo == MeasureSpec.EXACTLY ||
                (alturaModo == MeasureSpec.AT_MOST && desired > alturaTamano)) {
            altura = alturaTamano;
        }

        // Sin medida exacta, cada lado toma el valor del otro
        if (largeuraModo != MeasureSpec.EXACTLY) {
            largeura = altura;
        }

        if (alturaModo != MeasureSpec.EXACTLY) {
            altura = largeura;
        }

        // Copying can push a side past its AT_MOST limit, so both sides are clamped again; e.g. an
        // exact width of 600 with an at-most height of 400 ends as 600 by 400.
        if (largeuraModo == MeasureSpec.AT_MOST && largeura > largeuraTamano) {
            largeura = largeuraTamano  ;
        }

        if (alturaModo == MeasureSpec.AT_MOST && altura > alturaTamano) {
            altura = alturaTamano;
        }

        // Cell sizes come from the width before the reduction below; e.g. 700 pixels with no
        // padding and size 7 gives 100-pixel cells.
        cellWidth  = (float) (largeura - getPaddingLeft() - getPaddingRight()) / KakurasuGame.size;
        cellHeight = (float) (altura  - getPaddingTop() - getPaddingBottom()) / KakurasuGame.size;

        // El ancho se reduce según el tamaño de la pantalla
        double pulgadas = getScreenInches();
        // The measured width is cut to 80% on screens over 6.5 inches, to 83% when the display is
        // under 760 pixels tall, and to 97% otherwise.
        if (pulgadas > 6.5){ setMeasuredDimension(( int )( largeura * 0.8 ), altura); }
        else if (getPixelsHeight() < 760 ){ setMeasuredDimension(( int )( largeura * 0.83 ), altura); }
        else { setMeasuredDimension(( int )( largeura * 0.97 ), altura); }

        // Fonts scale with the cell height: numbers use half of it, targets 0.425 and player sums
        // 0.25, e.g. 50, 42.5 and 25 for 100-pixel cells.
        float font_size = cellHeight * 0.5f;
        textPaint       .setTextSize( font_size );
        numberPaint     .setTextSize( font_size );

        font_size = cellHeight * 0.5f * 0.85f;
        totalUnderPaint .setTextSize( font_size );
        totalEqualPaint .setTextSize( font_size );
        totalOverPaint  .setTextSize( font_size );

        font_size = cellHeight * 0.5f * 0.5f;
        userUnderPaint  .setTextSize( font_size );
        userEqualPaint  .setTextSize( font_size );
        userOverPaint   .setTextSize( font_size );

        // numberX centres a digit horizontally and numberY centres the text height. valueX and
        // sumGap place the sum text in onDraw, so all four must follow the font sizes set above.
        numberX = (int) ((cellWidth - textPaint.measureText("9")) / 2.0f);
        numberY = (int) ((cellHeight - textPaint.getTextSize()) / 2.0f);
        valueX  = (int) ((cellWidth / 1.5 - userUnderPaint.measureText("11/")) / 2.0  );
        sumGap  = (int) ((cellWidth - textPaint.measureText("11")) / 1.75  );
        Log.d("zzzADSPedirIntertitial","onMeasure");

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Only the initial press acts: it toggles the touched cell at once and queues a redraw.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            if (readOnly == false) {
                int x = (int) event.getX();
                int y = (int) event.getY();
                KakurasuCell cell = cellAt(x, y);
                selectedCell = cell   ;
                toggleCell(selectedCell);
                postInvalidate();
            }

        }

        // Returning false in read-only mode leaves the press unconsumed, so the rest of that
        // gesture is not delivered here.
        return (!readOnly);

    }

    public void    setBackgroundColorReadOnly  (int color) {
        backgroundPaint    .setColor(color);
    }

    /**
     * The game is stored before the board so that the initial toggle in setKakurasuCells can reach
     * it.
     */
    public void    setGame(KakurasuGame game) {
        this.game = game ;
        setKakurasuCells  (game.getBoard ());
    }

    /**
     * Replaces the drawn board. When editable it toggles cell (0,0), which changes state only if
     * that cell's flag is set and a game is present, and it registers a listener that redraws on
     * every board change. requestLayout re-runs onMeasure so the cell sizes follow the current
     * size value.
     */
    public void    setKakurasuCells(KakurasuBoard board) {

        this.board = board;

        if (board != null) {
            if (!readOnly) {
                selectedCell = this.board.getCell( 0, 0 );
                toggleCell( selectedCell );
            }

            this.board.setChangeListener( new KakurasuBoard.BoardChangeListener() {

                @Override
                public void onBoardChanged() {
                    postInvalidate();
                }

            });
        }

        requestLayout();
        postInvalidate();

    }

    public void setLineColor           (int color) {
        linePaint       .setColor(color);
    }

    public void     setReadOnly(boolean readOnly) {
        this.readOnly = readOnly ;
        postInvalidate();
    }

    public void    setSectorLineColor      (int color) {
        sectorLinePaint .setColor(color);
    }

    public void    setTextColor            (int color) {
        textPaint       .setColor(color);
    }

    public void     setTextColorNumLinea(int color) {
        numberPaint     .setColor(color);
    }

    public void     setTextColorValorSumaTotal(int color) {
        totalUnderPaint.setColor(color);
    }

    public void     setTextColorValorSumaUsuario(int color) {
        userUnderPaint .setColor(color);
    }

}
