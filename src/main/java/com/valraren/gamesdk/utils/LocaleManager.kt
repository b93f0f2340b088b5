/*
 * Stores the chosen language code in the default shared preferences, with "vi" as the fallback,
 * and builds a Context whose configuration uses that locale. setLocale reapplies the stored
 * choice, while setNewLocale saves a new choice before applying it. Callers must use the returned
 * Context.
 */
package com.valraren.gamesdk.utils

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.preference.PreferenceManager
import java.util.Locale

object LocaleManager {

    const val LANGUAGE_ENGLISH = "en"
    const val LANGUAGE_VIETNAMESE = "vi"

    private const val LANGUAGE_KEY = "language_key"

    fun setLocale(c: Context): Context = updateResources(c, getLanguage(c))

    fun setNewLocale(c: Context, language: String): Context {
        persistLanguage(c, language)
        return updateResources(c, language)
    }

    /**
     * Returns "vi" when no language has been stored. The string template turns the nullable
     * preference result into a non-null String.
     */
    fun getLanguage(c: Context?): String =
        "${PreferenceManager.getDefaultSharedPreferences(c).getString(LANGUAGE_KEY, LANGUAGE_VIETNAMESE)}"

    private fun persistLanguage(c: Context, language: String) {
        // commit() writes the value synchronously
        PreferenceManager.getDefaultSharedPreferences(c).edit().putString(LANGUAGE_KEY, language)
            .commit()
    }

    /**
     * Also changes the JVM default locale, which affects Locale.getDefault() across the whole
     * process. The passed context is left as it was.
     */
    private fun updateResources(context: Context, language: String): Context {
        val locale = Locale(language)
        Locale.setDefault(locale)

        val resources = context.resources
        val configuration = Configuration(resources.configuration)
        configuration.setLocale(locale)

        return context.createConfigurationContext(configuration)
    }

    fun getLocale(res: Resources): Locale {
        return res.configuration.locales[0]
    }

}
