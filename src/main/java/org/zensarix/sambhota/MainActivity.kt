/*
 * Hosts the bottom-navigation UI and applies the user's display preferences before anything is
 * drawn. attachBaseContext sets the locale from the language preference, and
 * applyOverrideConfiguration keeps that locale when AppCompat overrides the configuration.
 * onCreate sets night mode before super.onCreate, then applies the font-size style before
 * inflating views. A destination listener hides the bottom bar on the two detail screens, and the
 * activity registers itself with Garchen.setActivity on create and resume and clears it on stop.
 */
package org.zensarix.sambhota

import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.navigation.ui.setupWithNavController
import androidx.preference.PreferenceManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.util.Locale
import org.zensarix.sambhota.databinding.ActivityMainBinding

class MainActivity : AppCompatActivity() {

    private lateinit var binding: ActivityMainBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        // 顯示模式
        val sp = PreferenceManager.getDefaultSharedPreferences(baseContext)
        // Set before super.onCreate so the AppCompat delegate applies the mode while creating this
        // activity.
        if (sp.getBoolean(getString(R.string.preference_key_night), false)) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        }

        super.onCreate(savedInstanceState)
        // 字型
        val fontStyle = sp.getString(getString(R.string.preference_key_font_size), "")
        // Maps the stored letter to a text-size style; empty or unknown values, for example "XL",
        // use Medium.
        val style = when (fontStyle) {
            "L" ->  R.style.FontStyle_Large
            "M" -> R.style.FontStyle_Medium
            "S" -> R.style.FontStyle_Small
            else -> R.style.FontStyle_Medium
        }
        // force=true lets this style override attributes already in the theme, and it runs before
        // inflation so the new views read them.
        theme.applyStyle(style, true)

        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val navView: BottomNavigationView = binding.navView

        val navController = findNavController(R.id.nav_host_fragment_activity_main)
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        val appBarConfiguration =
            AppBarConfiguration.Builder(setOf(R.id.navigation_search, R.id.navigation_sort,
                R.id.navigation_favourite))
                .setOpenableLayout(null)
                .setFallbackOnNavigateUpListener { false }
                .build()
        // Search, sort and favourite are top level here, so they show no Up arrow; the fallback
        // listener reports failure when there is nothing to navigate up to.
        setupActionBarWithNavController(navController, appBarConfiguration)
        // 底下 bottom nav
        navView.setupWithNavController(navController)

        // 隱藏 bottom nav
        navController.addOnDestinationChangedListener { _, destination, _ ->
            when (destination.id) {
                // Entry and picture info screens hide the bottom bar, and every other destination
                // restores it.
                R.id.navigation_entry_info ->  hideBottomNav()
                R.id.navigation_picture_info ->  hideBottomNav()
                else -> showBottomNav()
            }
        }

        // Paired with onResume and onStop: the activity is registered while visible and cleared
        // with null once stopped.
        Garchen.setActivity(this)
    }

    // action bar 設定 option menu
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.main_menu, menu)
        return true
    }

    // action bar 按鈕監聽器 設定
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Home goes back through the nav graph; the result is ignored and the item still falls
            // through to super.
            android.R.id.home -> findNavController(R.id.nav_host_fragment_activity_main).navigateUp()
            R.id.action_setting -> {
                     // Opens settings with the same fade that finish uses.
                     startActivity(Intent(this, SettingsActivity::class.java))
                      overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Re-applies night mode on every resume so a toggle made in settings takes effect on return;
     * it runs before super.onResume.
     */
    override fun onResume() {   // 顯示模式
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(baseContext)
        if (sharedPreferences.getBoolean(getString(R.string.preference_key_night), false)) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        }
        Garchen.setActivity(this)
        super.onResume()
    }

    override fun onStop() {
        super.onStop()
        Garchen.setActivity(null)
    }

    // 字型
    override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
        // Replaces the override with the base context's configuration, which carries the locale
        // from attachBaseContext, but keeps the override's uiMode so the night-mode value
        // AppCompat passed is not lost.
        overrideConfiguration?.apply {
            val uiMode = uiMode
            overrideConfiguration.setTo(baseContext.resources.configuration)
            overrideConfiguration.uiMode = uiMode
        }
        super.applyOverrideConfiguration(overrideConfiguration)
    }

    private fun showBottomNav() {
        binding.navView.visibility = View.VISIBLE
    }

    private fun hideBottomNav() {
        binding.navView.visibility = View.GONE
    }

    override fun attachBaseContext(newBase: Context?) {
        if (newBase == null) {
            super.attachBaseContext(null)
            return
        }
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(newBase)
        // Same mapping as IntroduceActivity: tw, cn, en and bo pick a locale, and anything else
        // keeps the current default.
        val lang = sharedPreferences.getString(Garchen.instance().resources.getString(R.string.preference_key_language), "")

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
        // Strictly greater than N, so API 24 uses the in-place legacy update.
        return if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) updateResourcesLocale(ctx, locale)
        else updateResourcesLocaleLegacy(ctx, locale)
    }

    @TargetApi(Build.VERSION_CODES.N)
    private fun updateResourcesLocale(ctx: Context, locale: Locale): Context {
        val config = Configuration(ctx.resources.configuration)
        config.locale = locale
        return ctx.createConfigurationContext(config)
    }

    private fun updateResourcesLocaleLegacy(ctx: Context, locale: Locale): Context {
        val resources = ctx.resources
        val config = resources.configuration
        // Mutates the shared configuration object of these resources rather than a copy.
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
