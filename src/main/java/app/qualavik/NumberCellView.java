/*
 * A button that shows one number cell, whose background reflects a CellState. The constructor
 * sizes the text from the screen's width or physical size and applies the look of the initial
 * state. setState later swaps the background and rewrites the text from textNumber, so setNewText
 * or setTextNumber must set the number first. EMPTY blanks the text and also resets the scale to
 * 1.
 */
package app.qualavik;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatButton;

public class NumberCellView extends AppCompatButton {

    public enum CellState {
        INITIAL,
        CORRECT,
        WRONG,
        EMPTY;



    }

    /**
     * -1 means no number, as setNewText stores for an empty string.
     */
    private int textNumber=-1;
    private int posButtonOp=-1;
    private CellState state;
    private Context context;
    private int screenWidth;

    private double screenSizeInches;

    public NumberCellView(Context context, int widthWindow, double sizeInches, NumberCellView.CellState initialState) {
        super(context);
        this.context = context;
        screenWidth=widthWindow;
        screenSizeInches = sizeInches;
        state = initialState;

        applyInitialStyle();
    }

    private void applyInitialStyle() {
        // A physical size over 6.5 inches takes precedence over width; otherwise the width picks
        // the size, e.g. 900 gives 20 sp and 1080 gives 22 sp.
        if (screenSizeInches > 6.5)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);

        else if (screenWidth < 800)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        else if (screenWidth < 950)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        else
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        setGravity(Gravity.CENTER);
        switch (state) {
            case INITIAL:
                // Only INITIAL sets a text color here, and setState never changes it.
                setBackgroundResource(2131165399);
                setTextColor(androidx.core.content.ContextCompat.getColor(context, 2131034176));
                break;
            case CORRECT:
                setBackgroundResource(2131165398);
                break;
            case WRONG:
                setBackgroundResource(2131165400);
                break;
            case EMPTY:
                setBackgroundResource(2131165401);
                break;
        }
    }

    /**
     * Unlike applyInitialStyle, this also rewrites the label, taking it from textNumber rather
     * than from the current text.
     */
    public void setState(CellState newState) {
        state=newState;
        switch (state) {
            case INITIAL:
                setBackgroundResource(2131165399);
                setText(String.valueOf(textNumber));
                break;
            case CORRECT:
                setBackgroundResource(2131165398);
                setText(String.valueOf(textNumber));
                break;
            case WRONG:
                setBackgroundResource(2131165400);
                setText(String.valueOf(textNumber));
                break;
            case EMPTY:
                setBackgroundResource(2131165401);
                setText("");
                animateScale(false);
                break;
        }
    }

    /**
     * Scales both axes together to 85% when isDown is true, or back to full size otherwise, over
     * 20 ms.
     */
    public void animateScale(boolean isDown) {
        ObjectAnimator scaleX, scaleY;

        if (isDown) {
            scaleX = ObjectAnimator.ofFloat(this, "scaleX", 0.85f);
            scaleY = ObjectAnimator.ofFloat(this, "scaleY", 0.85f);
        } else {
            scaleX = ObjectAnimator.ofFloat(this, "scaleX", 1f);
            scaleY = ObjectAnimator.ofFloat(this, "scaleY", 1f);
        }

        scaleX.setDuration(20);//el tiempo que tarda la animación
        scaleY.setDuration(20);

        AnimatorSet scaleDown = new AnimatorSet();
        scaleDown.play(scaleX).with(scaleY);

        scaleDown.start();
    }

    public int getPosButtonOp() {
        return posButtonOp;
    }

    public CellState getState() {
        return state;
    }

    public int getTextNumber() {
        return textNumber;
    }

    /**
     * Keeps the label and textNumber in step; a non-empty string that is not an integer makes
     * parseInt throw NumberFormatException, while "12" stores 12.
     */
    public void setNewText(String newText) {
        this.setText(newText);
        if (newText.equals(""))
            textNumber=-1;
        else
            textNumber=Integer.parseInt(newText);
    }

    public void setPosButtonOp(int posButtonOp) {
        this.posButtonOp = posButtonOp;
    }

    /**
     * Changes only the stored number; the label follows at the next setState call.
     */
    public void setTextNumber(int textNumber) {
        this.textNumber = textNumber;
    }

}
