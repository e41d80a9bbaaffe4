/*
 * Shows the about screen with the user's saved night mode, font size and language applied.
 * attachBaseContext runs first and wraps the base context in the chosen locale. onCreate then sets
 * night mode, applies a font style to the theme, inflates the layout and puts a custom title in
 * the action bar. The up arrow closes the screen with a fade.
 */
package org.zensarix.sambhota

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.preference.PreferenceManager
import java.util.Locale
import org.zensarix.sambhota.databinding.ActivityAboutBinding

class AboutActivity : AppCompatActivity() {

    private lateinit var binding: ActivityAboutBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(baseContext)

        // Night mode is set before super.onCreate so the delegate applies it as the activity is
        // created; a missing key means day mode.
        if (prefs.getBoolean(getString(R.string.preference_key_night), false))
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        else
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)

        super.onCreate(savedInstanceState)

        // The style must be applied before inflation so the views use this font size; an empty or
        // unknown value gives Medium.
        theme.applyStyle(
            when (prefs.getString(getString(R.string.preference_key_font_size), "")) {
                "S" -> R.style.FontStyle_Small
                "L" -> R.style.FontStyle_Large
                else -> R.style.FontStyle_Medium
            }, true
        )

        binding = ActivityAboutBinding.inflate(layoutInflater)
        setContentView(binding.root)

        supportActionBar?.apply {
            customView = Garchen.instance().actionBarCustomTitle(getString(R.string.set_about))
            displayOptions = ActionBar.DISPLAY_SHOW_CUSTOM
            setDisplayHomeAsUpEnabled(true)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Up closes the screen, but the result still comes from super.
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * This runs before onCreate; a null base is passed on unchanged.
     */
    override fun attachBaseContext(base: Context?) {
        var context = base
        context?.let {
            val prefs = PreferenceManager.getDefaultSharedPreferences(it)
            // The key is read through Garchen.instance() because the activity's own resources are
            // not usable until its base context is attached.
            val language = prefs.getString(Garchen.instance().resources.getString(R.string.preference_key_language),"")
            // For example, "tw" gives zh_TW, while "" or an unknown code keeps the current default
            // locale.
            val locale = when (language) {
                "cn" -> Locale(Locale.CHINA.language, Locale.CHINA.country)
                "tw" -> Locale(Locale.TAIWAN.language, Locale.TAIWAN.country)
                "en" -> Locale.ENGLISH
                "bo" -> Locale("bo")
                else -> Locale.getDefault()
            }
            context = updateBaseContextLocale(it, locale)
        }
        super.attachBaseContext(context)
    }

    private fun updateBaseContextLocale(context: Context, locale: Locale): Context {
        // This also changes the process-wide default locale used for formatting.
        Locale.setDefault(locale)
        // Above API 24 a new context is built from a copied configuration; at 24 and below the
        // existing resources are changed in place.
        return if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            updateResourcesLocale(context, locale)
        } else {
            updateResourcesLocaleLegacy(context, locale)
        }
    }
    @Suppress("DEPRECATION")
    private fun updateResourcesLocale(context: Context, locale: Locale): Context {
        val configuration = Configuration(context.resources.configuration)
        configuration.locale = locale
        return context.createConfigurationContext(configuration)
    }
    @Suppress("DEPRECATION")
    private fun updateResourcesLocaleLegacy(context: Context, locale: Locale): Context {
        var resources = context.resources
        var configuration = resources.configuration
        configuration.locale = locale
        resources.updateConfiguration(configuration, resources.displayMetrics)
        return context
    }

    override fun finish() {
        super.finish()
        // The fade replaces the default closing animation.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

}
