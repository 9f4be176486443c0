package app.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import evdavik.MathGames.R;

/**
 * Builds a themed context for a view from its text appearance and theme attributes.
 */
public abstract class ThemeUtils {
    private static final int[] themeAttrs = {android.R.attr.theme, R.attr.theme};
    private static final int[] textAppearanceAttrs = {R.attr.materialThemeOverlay};

    private static int readThemeOverlayId(Context context, AttributeSet set) {
        TypedArray array = context.obtainStyledAttributes(set, themeAttrs);
        int themeId = array.getResourceId(0, 0);
        int themeOverlayId = array.getResourceId(1, 0);
        array.recycle();
        // android:theme wins when both attributes are set; 0 means neither was set.
        return themeId != 0 ? themeId : themeOverlayId;
    }

    private static int readTextAppearanceId(Context context, AttributeSet set, int defStyleAttr, int defStyleRes) {
        TypedArray array = context.obtainStyledAttributes(set, textAppearanceAttrs, defStyleAttr, defStyleRes);
        int textAppearanceId = array.getResourceId(0, 0);
        array.recycle();
        return textAppearanceId;
    }

    public static Context createThemedContext(Context context, AttributeSet set, int defStyleAttr, int defStyleRes) {
        int textAppearanceId = readTextAppearanceId(context, set, defStyleAttr, defStyleRes);
        // If the context already wraps this same style id, wrapping it again would add nothing, so
        // the original context is returned.
        boolean isThemedAppearance = (context instanceof ContextThemeWrapper) && ((ContextThemeWrapper) context).getThemeResId() == textAppearanceId;
        if (textAppearanceId == 0 || isThemedAppearance) {
            return context;
        }
        ContextThemeWrapper textAppearanceContext = new ContextThemeWrapper(context, textAppearanceId);
        int themeOverlay = readThemeOverlayId(context, set);
        if (themeOverlay != 0) {
            // force=true lets the overlay's values replace those already set by the text
            // appearance.
            textAppearanceContext.getTheme().applyStyle(themeOverlay, true);
        }
        return textAppearanceContext;
    }
}
