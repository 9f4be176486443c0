/*
 * Wraps a view's context in the theme named by its materialThemeOverlay attribute, then applies
 * any android:theme or app theme from the same attribute set on top of it. When no overlay is set,
 * or the context already carries it, createThemedContext returns the original context. Otherwise
 * it returns a new ContextThemeWrapper.
 */
package app.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import evdavik.MathGames.R;

/**
 * Builds a themed context for a view from its materialThemeOverlay and theme attributes.
 */
public abstract class ThemeUtils {
    /**
     * Index 0 is android:theme and index 1 is the app's theme attribute, and readThemeId depends
     * on this order.
     */
    private static final int[] themeAttrs = {android.R.attr.theme, R.attr.theme};
    private static final int[] materialThemeOverlayAttrs = {R.attr.materialThemeOverlay};

    private static int readThemeId(Context context, AttributeSet set) {
        TypedArray array = context.obtainStyledAttributes(set, themeAttrs);
        int androidThemeId = array.getResourceId(0, 0);
        int appThemeId = array.getResourceId(1, 0);
        array.recycle();
        // android:theme wins, and the app attribute is used only when the first is unset (0).
        return androidThemeId != 0 ? androidThemeId : appThemeId;
    }

    private static int readMaterialThemeOverlayId(Context context, AttributeSet set, int defStyleAttr, int defStyleRes) {
        // Unlike readThemeId, this read also consults the default style attribute and resource, so
        // the overlay can come from the view's style.
        TypedArray array = context.obtainStyledAttributes(set, materialThemeOverlayAttrs, defStyleAttr, defStyleRes);
        int materialThemeOverlayId = array.getResourceId(0, 0);
        array.recycle();
        return materialThemeOverlayId;
    }

    public static Context createThemedContext(Context context, AttributeSet set, int defStyleAttr, int defStyleRes) {
        int materialThemeOverlayId = readMaterialThemeOverlayId(context, set, defStyleAttr, defStyleRes);
        // Skipping an overlay that the wrapper already carries avoids wrapping the same theme
        // again.
        boolean isSameOverlay = (context instanceof ContextThemeWrapper) && ((ContextThemeWrapper) context).getThemeResId() == materialThemeOverlayId;
        if (materialThemeOverlayId == 0 || isSameOverlay) {
            return context;
        }
        ContextThemeWrapper overlayContext = new ContextThemeWrapper(context, materialThemeOverlayId);
        // The theme attributes are read from the original context, not from the overlay wrapper.
        int themeId = readThemeId(context, set);
        if (themeId != 0) {
            // force=true lets the theme's values replace those already set by the
            // materialThemeOverlay.
            overlayContext.getTheme().applyStyle(themeId, true);
        }
        return overlayContext;
    }
}
