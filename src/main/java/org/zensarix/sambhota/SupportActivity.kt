/*
 * Shows a localized help page from the app's assets in a WebView. The stored language picks the
 * HTML file, and the stored night flag rewrites one colour string in its text. The result is
 * loaded with the assets folder as base. attachBaseContext applies the same language setting to
 * the activity's resources before onCreate runs.
 */
package org.zensarix.sambhota

import android.annotation.TargetApi
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.PreferenceManager
import org.zensarix.sambhota.databinding.ActivityWebBinding
import java.util.Locale

class SupportActivity : AppCompatActivity() {
    private lateinit var binding: ActivityWebBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityWebBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val sharedPref = PreferenceManager.getDefaultSharedPreferences(baseContext)
        // The transparent background lets the activity's own background show behind the page in
        // either theme.
        binding.wv.setBackgroundColor(Color.TRANSPARENT)

        var htmlFileName: String

        // An unset or unknown language falls back to the tw page, while attachBaseContext falls
        // back to the default locale for the same input.
        when (sharedPref.getString(Garchen.instance().resources.getString(R.string.preference_key_language), "")) {
            "en" -> {
                htmlFileName = "support_en.html"
            }
            "tw" -> {
                htmlFileName = "support_tw.html"
            }
            "cn" -> {
                htmlFileName = "support_cn.html"
            }
            "bo" -> {
                htmlFileName = "support_bo.html"
            }
            else -> {
                htmlFileName = "support_tw.html"
            }
        }

        // use closes the reader once readText has read the whole file into one string.
        var appContentHtml: String = assets.open(htmlFileName).bufferedReader().use { it.readText() }

        // Change the contrast of the word for dark theme
        if (sharedPref.getBoolean(getString(R.string.preference_key_night), false)) {
            // This is a plain text replacement, so every "#111" anywhere in the file becomes
            // "#FFF".
            appContentHtml = appContentHtml.replace("#111", "#FFF")
        }

        // With the asset base URL, relative links and images in the HTML resolve to files under
        // assets.
        binding.wv.loadDataWithBaseURL("file:///android_asset/", appContentHtml, "text/html", "UTF-8", null)
        binding.wv.settings.setBuiltInZoomControls(true)

        // Enable custom action bar
        supportActionBar?.let {
            it.setCustomView(Garchen.instance().actionBarCustomTitle(getString(R.string.set_support)))
            it.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM)
            it.setDisplayHomeAsUpEnabled(true)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * This uses the same code-to-locale mapping as SettingsActivity. It runs before onCreate, so
     * the activity's resources use the chosen language.
     */
    override fun attachBaseContext(newBase: Context?) {
        newBase?.let {
            val sharedPref = PreferenceManager.getDefaultSharedPreferences(it)
            val ln: Locale =
                when (sharedPref.getString(Garchen.instance().resources.getString(R.string.preference_key_language), "")) {
                    "en" -> {
                        Locale.ENGLISH
                    }
                    "tw" -> {
                        Locale(Locale.TAIWAN.language, Locale.TAIWAN.country)
                    }
                    "cn" -> {
                        Locale(Locale.CHINA.language, Locale.CHINA.country)
                    }
                    "bo" -> {
                        Locale("bo")
                    }
                    else -> {
                        Locale.getDefault()
                    }
                }

            super.attachBaseContext(updateBaseContextLocale(it, ln))
        } ?: super.attachBaseContext(null)
    }

    @Suppress("DEPRECATION")
    private fun updateBaseContextLocale(context: Context, locale: Locale): Context {
        //直接设置即可
        Locale.setDefault(locale)
        // The check is strictly greater than N, so API 24 takes the in-place legacy path.
        return if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) updateResourcesLocale(context, locale)
               else updateResourcesLocaleLegacy(context, locale)
    }

    @Suppress("DEPRECATION")
    @TargetApi(Build.VERSION_CODES.N)
    private fun updateResourcesLocale(context: Context, locale: Locale): Context {
        // The copy leaves the given context unchanged, and the new context carries the locale.
        val configuration = Configuration(context.resources.configuration)
        configuration.locale = locale
        return context.createConfigurationContext(configuration)
    }

    @Suppress("DEPRECATION")
    private fun updateResourcesLocaleLegacy(context: Context, locale: Locale): Context {
        val resources = context.resources
        val configuration = resources.configuration
        // The live configuration is changed in place, so the same context is returned already
        // changed.
        configuration.locale = locale
        resources.updateConfiguration(configuration, resources.displayMetrics)
        return context
    }

    override fun finish() {
        super.finish()
        // The fade replaces the default exit animation, as in SettingsActivity.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }
}
