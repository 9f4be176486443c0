/*
 * Index constants into generated styleable arrays. The android-namespace line height attribute is
 * paired with an app-namespace fallback, once for the view itself and once for the text appearance
 * it points to.
 */
package styles;

import evdavik.MathGames.R;

/** The app's styleables StyledTextView reads: a view's text appearance and line heights. */
public final class StyleableIds {
    public static final int[] textAppearanceStyleable = R.styleable.StyledTextView;
    public static final int textAppearanceAttr = R.styleable.StyledTextView_android_textAppearance;
    public static final int lineHeightCompatAttr = R.styleable.StyledTextView_android_lineHeight;
    public static final int lineHeightCompatFallback = R.styleable.StyledTextView_lineHeight;
    public static final int[] lineHeightStyleable = R.styleable.StyledTextAppearance;
    public static final int lineHeightAttr = R.styleable.StyledTextAppearance_android_lineHeight;
    public static final int lineHeightAttrFallback = R.styleable.StyledTextAppearance_lineHeight;
}
