/*
 * TextView that takes its line height from its text appearance, when the theme's styleEnabled flag
 * allows it (default true). At construction the context is re-themed by ThemeUtils, and the view's
 * own attributes are checked for a line height. Only when none is set is the text appearance's
 * line height applied. setTextAppearance applies it again whenever the appearance changes.
 */
package ui.styled;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.theme.ThemeUtils;

import styles.StyleableIds;
import styles.ThemeAttrs;

import attributes.AttributeFlags;
import attributes.AttributeReader;

public class StyledTextView extends AppCompatTextView {
    /**
     * Uses the platform textViewStyle as the default style attribute, as a plain TextView does.
     */
    public StyledTextView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, android.R.attr.textViewStyle);
    }

    private void applyLineHeightStyle(Resources.Theme theme, int textAppearanceId) {
        // The first non-negative of the two line height attributes wins, and the TypedArray is
        // recycled right after reading. A negative result keeps the current line height.
        TypedArray attributes = theme.obtainStyledAttributes(textAppearanceId, StyleableIds.lineHeightStyleable);
        int lineHeight = getFirstAttributeValue(getContext(), attributes, StyleableIds.lineHeightAttr, StyleableIds.lineHeightAttrFallback);
        attributes.recycle();
        if (lineHeight >= 0) {
            setLineHeight(lineHeight);
        }
    }

    private static boolean isStyleEnabled(Context context) {
        return AttributeFlags.resolveBoolean(context, ThemeAttrs.styleEnabled, true);
    }

    /**
     * Looks through the XML attributes, then the default style, and returns -1 when no text
     * appearance is set in either.
     */
    private static int resolveTextAppearanceId(Resources.Theme theme, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        TypedArray attributes = theme.obtainStyledAttributes(attributeSet, StyleableIds.textAppearanceStyleable, defStyleAttr, defStyleRes);
        int resourceId = attributes.getResourceId(StyleableIds.textAppearanceAttr, -1);
        attributes.recycle();
        return resourceId;
    }

    // The text appearance's line height is only used when the view does not set one itself.
    private void applyStyleFromAttributes(AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        Context context = getContext();
        if (isStyleEnabled(context)) {
            Resources.Theme theme = context.getTheme();
            if (!hasLineHeightAttribute(context, theme, attributeSet, defStyleAttr, defStyleRes)) {
                int textAppearanceId = resolveTextAppearanceId(theme, attributeSet, defStyleAttr, defStyleRes);
                if (textAppearanceId != -1) {
                    applyLineHeightStyle(theme, textAppearanceId);
                }
            }
        }
    }

    // Returns the first non-negative value among the given attributes, or -1.
    private static int getFirstAttributeValue(Context context, TypedArray typedArray, int... indices) {
        // Example: if the first index is absent (-1) and the second gives 24, the loop stops with
        // 24.
        int value = -1;
        for (int i = 0; i < indices.length && value < 0; i++) {
            value = AttributeReader.getDimensionPixelSize(context, typedArray, indices[i], -1);
        }
        return value;
    }

    /**
     * Reads the view's own attributes and default style. Any value except -1 counts as a line
     * height set on the view.
     */
    private static boolean hasLineHeightAttribute(Context context, Resources.Theme theme, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        TypedArray attributes = theme.obtainStyledAttributes(attributeSet, StyleableIds.textAppearanceStyleable, defStyleAttr, defStyleRes);
        int lineHeight = getFirstAttributeValue(context, attributes, StyleableIds.lineHeightCompatAttr, StyleableIds.lineHeightCompatFallback);
        attributes.recycle();
        return lineHeight != -1;
    }

    @Override
    public void setTextAppearance(Context context, int resId) {
        super.setTextAppearance(context, resId);
        if (isStyleEnabled(context)) {
            applyLineHeightStyle(context.getTheme(), resId);
        }
    }

    /**
     * The themed context goes to super before any attribute is read, so getContext in
     * applyStyleFromAttributes returns the wrapped theme.
     */
    public StyledTextView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(ThemeUtils.createThemedContext(context, attributeSet, defStyleAttr, 0), attributeSet, defStyleAttr);
        applyStyleFromAttributes(attributeSet, defStyleAttr, 0);
    }
}
