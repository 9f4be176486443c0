/*
 * Gets a pixel dimension from a TypedArray entry and resolves one level of theme attribute
 * reference against the context's theme before converting it.
 */
package attributes;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.TypedValue;

/** Reads dimensions from styled attributes, following a theme attribute reference ("?attr/x"). */
public final class AttributeReader {
    public static int getDimensionPixelSize(Context context, TypedArray attributes, int index, int defaultValue) {
        TypedValue value = new TypedValue();
        // A missing entry or a plain dimension goes straight to the TypedArray, which returns
        // defaultValue when nothing is set.
        if (!attributes.getValue(index, value) || value.type != TypedValue.TYPE_ATTRIBUTE) {
            return attributes.getDimensionPixelSize(index, defaultValue);
        }
        // For a reference, value.data is the referenced attribute id; the one-element array is
        // read at index 0 and recycled before the value is returned.
        TypedArray styled = context.getTheme().obtainStyledAttributes(new int[]{value.data});
        int dimension = styled.getDimensionPixelSize(0, defaultValue);
        styled.recycle();
        return dimension;
    }
}
