/*
 * Holds the theme attribute id that is checked before text appearance line heights are applied.
 */
package styles;

import evdavik.MathGames.R;

/** Theme switch for StyledTextView: a text appearance's line height is applied while it is true. */
public final class ThemeAttrs {
    public static final int styleEnabled = R.attr.textAppearanceLineHeightEnabled;
}
