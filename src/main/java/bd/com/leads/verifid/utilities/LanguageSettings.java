/*
 * Both methods use one private preferences file and key. setNewLocale saves the code first, then
 * sets the default locale and this context's resource configuration, and only then notifies the
 * listener. getLanguage falls back to the current default locale's language when nothing has been
 * saved.
 */
package bd.com.leads.verifid.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Applies the app language chosen by the user and keeps it in the shared preferences, so later
 * screens can read it back with getLanguage.
 */
public class LanguageSettings {
    private static final String PREFS_NAME = "language_settings";
    private static final String KEY_LANGUAGE = "language";

    public interface OnChangeLanguageListener {
        void didChangeLanguage(String language);
    }

    public static void setNewLocale(Context context, OnChangeLanguageListener listener, String language) {
        // apply() writes to disk asynchronously, but the in-memory value can be read by
        // getLanguage at once.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putString(KEY_LANGUAGE, language).apply();
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        // Only this context's resources get the new configuration. Views already shown keep their
        // old text until they are reloaded.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        if (listener != null) {
            listener.didChangeLanguage(language);
        }
    }

    public static String getLanguage(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Because setNewLocale also calls Locale.setDefault, this fallback matches the chosen
        // language for the rest of the process even before the saved value is read.
        return preferences.getString(KEY_LANGUAGE, Locale.getDefault().getLanguage());
    }
}
