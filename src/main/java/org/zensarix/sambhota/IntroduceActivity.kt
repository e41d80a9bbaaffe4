/*
 * Shows a localized introduction page in a WebView, with an up button and a fade on exit.
 * attachBaseContext runs first and wraps the base context in the locale picked by the stored
 * language preference. onCreate then reads the same preference to choose an HTML asset, recolors
 * it for night mode and loads it as inline data. The locale helpers also change the JVM default
 * Locale, so later fallbacks see the last language set here.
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
import java.util.Locale
import org.zensarix.sambhota.databinding.ActivityWebBinding

class IntroduceActivity : AppCompatActivity() {

    private lateinit var binding: ActivityWebBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWebBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(baseContext)

        // Transparent so the activity's own background shows behind the page.
        binding.wv.setBackgroundColor(Color.TRANSPARENT)

        //----------讀取 html
        val lang: String? =
            sharedPreferences.getString(Garchen.instance().resources.getString(R.string.preference_key_language), "")
        // An unknown or empty language falls back to the "tw" page, for example "fr" loads
        // about_tw.html.
        var introHtml = when (lang) {
            "tw" -> "about_tw.html"
            "cn" -> "about_cn.html"
            "en" -> "about_en.html"
            "bo" -> "about_bo.html"
            else -> "about_tw.html"
        }
        // Reads the whole asset as text; use closes the stream, and a missing file throws
        // IOException.
        val html = assets.open(introHtml).bufferedReader().use { it.readText() }

        // In night mode every literal "#111" in the markup becomes "#FFF", as a plain text replace
        // that also hits any other text containing that string.
        introHtml = if (sharedPreferences.getBoolean(getString(R.string.preference_key_night), false)) {
            html.replace("#111", "#FFF")
        } else {
            html
        }

        //----------webView 設定
        binding.wv.loadDataWithBaseURL(null, introHtml, "text/html", "UTF-8", null)

        //-----------action bar
        val ab = supportActionBar
        ab?.let {
            it.setCustomView(Garchen.instance().actionBarCustomTitle(getString(R.string.set_introduction)))
            it.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM)
            it.setDisplayHomeAsUpEnabled(true)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun attachBaseContext(newBase: Context?) {
        if (newBase == null) {
            super.attachBaseContext(null)
            return
        }
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(newBase)
        val lang = sharedPreferences.getString(Garchen.instance().resources.getString(R.string.preference_key_language), "")
        // With no stored language, Locale.getDefault() is whatever updateBaseContextLocale last
        // set, not necessarily the system locale.
        val loc = when (lang) {
            "tw" -> {
                Locale(Locale.TAIWAN.language, Locale.TAIWAN.country)
            }
            "cn" -> {
                Locale(Locale.CHINA.language, Locale.CHINA.country)
            }
            "en" -> {
                Locale.ENGLISH
            }
            "bo" -> Locale("bo")
            else -> {
                Locale.getDefault()
            }
        }
        val cfgContext = updateBaseContextLocale(newBase, loc)
        super.attachBaseContext(cfgContext)
    }

    private fun updateBaseContextLocale(ctx: Context, locale: Locale): Context {
        Locale.setDefault(locale)
        // The check is strictly greater than N, so API 24 itself takes the legacy path.
        return if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) updateResourcesLocale(ctx, locale)
        else updateResourcesLocaleLegacy(ctx, locale)
    }

    @TargetApi(Build.VERSION_CODES.N)
    private fun updateResourcesLocale(ctx: Context, locale: Locale): Context {
        // Copies the configuration and builds a new context, leaving the original resources
        // untouched.
        val config = Configuration(ctx.resources.configuration)
        config.locale = locale
        return ctx.createConfigurationContext(config)
    }

    private fun updateResourcesLocaleLegacy(ctx: Context, locale: Locale): Context {
        val resources = ctx.resources
        // Unlike the copy above, this mutates the context's shared configuration in place and
        // returns the same context.
        val config = resources.configuration
        config.locale = locale
        resources.updateConfiguration(config, resources.displayMetrics)
        return ctx
    }

    // 動畫
    override fun finish() {
        super.finish()
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }
}
