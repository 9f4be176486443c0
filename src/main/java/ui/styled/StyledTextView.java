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
    public StyledTextView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, android.R.attr.textViewStyle);
    }

    private void applyLineHeightStyle(Resources.Theme theme, int i) {
        TypedArray obtainStyledAttributes = theme.obtainStyledAttributes(i, StyleableIds.lineHeightStyleable);
        int firstAttributeValue = getFirstAttributeValue(getContext(), obtainStyledAttributes, StyleableIds.lineHeightAttr, StyleableIds.lineHeightAttrFallback);
        obtainStyledAttributes.recycle();
        if (firstAttributeValue >= 0) {
            setLineHeight(firstAttributeValue);
        }
    }

    private static boolean isStyleEnabled(Context context) {
        return AttributeFlags.resolveBoolean(context, ThemeAttrs.styleEnabled, true);
    }

    private static int resolveTextAppearanceId(Resources.Theme theme, AttributeSet attributeSet, int i, int i2) {
        TypedArray obtainStyledAttributes = theme.obtainStyledAttributes(attributeSet, StyleableIds.textAppearanceStyleable, i, i2);
        int resourceId = obtainStyledAttributes.getResourceId(StyleableIds.textAppearanceAttr, -1);
        obtainStyledAttributes.recycle();
        return resourceId;
    }

    // The text appearance's line height is only used when the view does not set one itself.
    private void applyStyleFromAttributes(AttributeSet attributeSet, int i, int i2) {
        Context context = getContext();
        if (isStyleEnabled(context)) {
            Resources.Theme theme = context.getTheme();
            if (!hasLineHeightAttribute(context, theme, attributeSet, i, i2)) {
                int resolveTextAppearanceId = resolveTextAppearanceId(theme, attributeSet, i, i2);
                if (resolveTextAppearanceId != -1) {
                    applyLineHeightStyle(theme, resolveTextAppearanceId);
                }
            }
        }
    }

    // Returns the first non-negative value among the given attributes, or -1.
    private static int getFirstAttributeValue(Context context, TypedArray typedArray, int... iArr) {
        int i = -1;
        for (int i2 = 0; i2 < iArr.length && i < 0; i2++) {
            i = AttributeReader.getDimensionPixelSize(context, typedArray, iArr[i2], -1);
        }
        return i;
    }

    private static boolean hasLineHeightAttribute(Context context, Resources.Theme theme, AttributeSet attributeSet, int i, int i2) {
        TypedArray obtainStyledAttributes = theme.obtainStyledAttributes(attributeSet, StyleableIds.textAppearanceStyleable, i, i2);
        int firstAttributeValue = getFirstAttributeValue(context, obtainStyledAttributes, StyleableIds.lineHeightCompatAttr, StyleableIds.lineHeightCompatFallback);
        obtainStyledAttributes.recycle();
        return firstAttributeValue != -1;
    }

    @Override
    public void setTextAppearance(Context context, int i) {
        super.setTextAppearance(context, i);
        if (isStyleEnabled(context)) {
            applyLineHeightStyle(context.getTheme(), i);
        }
    }

    public StyledTextView(Context context, AttributeSet attributeSet, int i) {
        super(ThemeUtils.createThemedContext(context, attributeSet, i, 0), attributeSet, i);
        applyStyleFromAttributes(attributeSet, i, 0);
    }
}
