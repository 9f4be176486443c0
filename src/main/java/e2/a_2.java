package e2;

import evdavik.MathGames.R;

/** Attribute ids ThemeUtils reads: the app's theme attribute and the theme overlay. */
public final class a_2 {
    public static final int N = R.attr.theme;
    public static final int v = R.attr.materialThemeOverlay;
}
