/*
 * Resolves a theme attribute and accepts it only when it is a boolean, so callers get their own
 * fallback for unset or differently typed values.
 */
package attributes;

import android.content.Context;
import android.util.TypedValue;

/** Reads boolean theme attributes. */
public final class AttributeFlags {
    /** The theme's boolean for attr, or defaultValue when the theme does not set it as a boolean. */
    public static boolean resolveBoolean(Context context, int attr, boolean defaultValue) {
        TypedValue value = new TypedValue();
        // The true flag lets resolveAttribute follow references, and an attribute that resolves to
        // an integer or a dimension still yields defaultValue.
        if (context.getTheme().resolveAttribute(attr, value, true) && value.type == TypedValue.TYPE_INT_BOOLEAN) {
            return value.data != 0;
        }
        return defaultValue;
    }
}
