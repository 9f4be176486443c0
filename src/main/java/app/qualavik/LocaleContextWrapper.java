/*
 * Returns the context unchanged when no language is stored. Otherwise it sets the process default
 * locale and returns a new context built from a configuration copy that uses that locale.
 */
package app.qualavik;

import android.content.Context;
import android.content.res.Configuration;
import android.preference.PreferenceManager;

import java.util.Locale;

/**
 * Gives a context in the language chosen in the settings (default preference "Idioma").
 */
public class LocaleContextWrapper {

    public static Context wrapWithLocale(Context context) {
        String language = PreferenceManager.getDefaultSharedPreferences(context).getString("Idioma", "");
        if (language.isEmpty()) {
            return context;
        }
        // The stored value is used as a language code as is, so "es" gives Spanish. Setting the
        // default also changes locale-dependent formatting elsewhere in the process.
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }
}
