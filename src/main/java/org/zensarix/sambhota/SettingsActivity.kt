/*
 * Hosts the settings screen: the activity applies the stored font size style and language before
 * any view exists, then shows a preference fragment whose entries open other screens or a donation
 * link. While the fragment is resumed it watches night mode, language and font size. It pushes
 * each change through AppCompat's default night mode, which recreates activities so
 * attachBaseContext and onCreate run again and read the new values.
 */
package org.zensarix.sambhota

import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.SharedPreferences.OnSharedPreferenceChangeListener
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.app.AppCompatDelegate.setDefaultNightMode
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import org.zensarix.sambhota.databinding.ActivitySettingBinding
import java.util.Locale

class SettingsActivity : AppCompatActivity() {
    private lateinit var binding: ActivitySettingBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val sharedPref = PreferenceManager.getDefaultSharedPreferences(baseContext)

        // Any stored value other than "S" or "L", including the empty default when nothing is
        // stored, gets the medium style. It must be applied before inflating below so the inflated
        // views resolve the style's attributes; passing true lets it override values the theme
        // already holds.
        when (sharedPref.getString(getString(R.string.preference_key_font_size), "")) {
            "S" -> theme.applyStyle(R.style.FontStyle_Small, true)
            "L" -> theme.applyStyle(R.style.FontStyle_Large, true)
            else -> theme.applyStyle(R.style.FontStyle_Medium, true)
        }

        binding = ActivitySettingBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // On recreation, such as after the night mode toggle, the fragment manager restores the
        // existing fragment itself, so adding it only on a fresh start avoids stacking a second
        // copy.
        if (savedInstanceState == null) {
            supportFragmentManager
                .beginTransaction()
                .replace(binding.settings.id, SettingsFragment())
                .commit()
        }

        // Enable custom action bar
        supportActionBar?.let {
            it.setCustomView(Garchen.instance().actionBarCustomTitle(getString(R.string.title_set)))
            // setDisplayOptions replaces all display flags with this one, so home-as-up has to be
            // enabled afterwards; in the reverse order it would be cleared.
            it.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM)
            it.setDisplayHomeAsUpEnabled(true)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow finishes this activity with the fade from finish instead of navigating to a
        // parent; super's result is still returned for every item.
        when (item.itemId) {
            android.R.id.home -> {
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The locale must be set here, before the activity gets its resources, so every string
     * resolved in onCreate is in the chosen language. An unknown or unset code keeps
     * Locale.getDefault(), which is whatever an earlier updateBaseContextLocale call last set in
     * this process.
     */
    override fun attachBaseContext(newBase: Context?) {
        // A null base context skips the preference read and is passed on as null.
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
        return if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) updateResourcesLocale(context, locale)
               else updateResourcesLocaleLegacy(context, locale)
    }

    @Suppress("DEPRECATION")
    @TargetApi(Build.VERSION_CODES.N)
    private fun updateResourcesLocale(context: Context, locale: Locale): Context {
        // Copies the configuration so the given context's own one is untouched; only the returned
        // context carries the locale, so that is the one attachBaseContext must receive.
        val configuration = Configuration(context.resources.configuration)
        configuration.locale = locale
        return context.createConfigurationContext(configuration)
    }

    @Suppress("DEPRECATION")
    private fun updateResourcesLocaleLegacy(context: Context, locale: Locale): Context {
        val resources = context.resources
        // The live configuration object is edited in place and written back with
        // updateConfiguration, so the same context is returned already changed.
        val configuration = resources.configuration
        configuration.locale = locale
        resources.updateConfiguration(configuration, resources.displayMetrics)
        return context
    }

    override fun finish() {
        // The transition is set after super.finish so it replaces the default exit animation.
        super.finish()
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    /**
     * Builds the screen from root_preferences and wires its entries; it hears shared preference
     * changes only between onResume and onPause.
     */
    class SettingsFragment : PreferenceFragmentCompat(), OnSharedPreferenceChangeListener {
        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            setPreferencesFromResource(R.xml.root_preferences, rootKey)

            // findPreference gives null when the key is absent from the XML, and the ?. call then
            // leaves that entry without a handler; returning true marks the click as handled.
            val introPref = findPreference<Preference>(getString(R.string.preference_key_introduce))
            introPref?.setOnPreferenceClickListener {
                val intent = Intent(activity, IntroduceActivity::class.java)
                startActivity(intent)

                // If the fragment is no longer attached, activity is null and the transition is
                // skipped.
                activity?.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                true
            }

            val dgPref = findPreference<Preference>(getString(R.string.preference_key_dic_group))
            dgPref?.setOnPreferenceClickListener {
                val intent = Intent(activity, DicSetActivity::class.java)
                startActivity(intent)

                activity?.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                true
            }

            val supportPref = findPreference<Preference>(getString(R.string.preference_key_support))
            supportPref?.setOnPreferenceClickListener {
                val intent = Intent(activity, SupportActivity::class.java)
                startActivity(intent)

                activity?.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                true
            }

            val reportPref = findPreference<Preference>(getString(R.string.preference_key_report))
            reportPref?.setOnPreferenceClickListener {
                val intent = Intent(activity, ReportActivity::class.java)
                startActivity(intent)

                activity?.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                true
            }

            val aboutPref = findPreference<Preference>(getString(R.string.preference_key_about))
            aboutPref?.setOnPreferenceClickListener {
                val intent = Intent(activity, AboutActivity::class.java)
                startActivity(intent)

                activity?.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                true
            }

            val donatePref = findPreference<Preference>(getString(R.string.preference_key_donate))
            donatePref?.setOnPreferenceClickListener {
                // The link comes from a string resource and opens in whichever app handles
                // ACTION_VIEW for it.
                val uri = Uri.parse(getString(R.string.url_donate))
                val intent = Intent(Intent.ACTION_VIEW, uri)
                startActivity(intent)

                activity?.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                true
            }

            val vPref = findPreference<Preference>(getString(R.string.preference_key_version))
            // For example, version name "1.2" and code 12 give the title "v1.2(12)".
            vPref?.title = "v${Garchen.app_version_name}(${Garchen.app_version_code})"
        }

        override fun onResume() {
            super.onResume()
            // Registration here is paired with removal in onPause so no callback reaches the
            // fragment while it is paused.
            preferenceScreen.sharedPreferences
                ?.registerOnSharedPreferenceChangeListener(this)
        }

        override fun onPause() {
            super.onPause()
            preferenceScreen.sharedPreferences
                ?.unregisterOnSharedPreferenceChangeListener(this)
        }

        /**
         * A null key matches no branch. The keys are compared with resource strings looked up at
         * call time.
         */
        override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
            sharedPreferences?.let { sharedPref ->
                when (key) {
                    getString(R.string.preference_key_night) -> {
                        // The mode is set app-wide, so started AppCompat activities are recreated
                        // in the new mode.
                        if (sharedPref.getBoolean(key, false)) {
                            setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                        } else {
                            setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                        }
                    }
                    getString(R.string.preference_key_language) -> {
                        Garchen.instance().notifyLanguageSetChanged()
                        // dm mirrors the stored night flag. With night on, dm is YES, so the mode
                        // goes to NO and then back to YES, and activities are recreated;
                        // attachBaseContext then reads the new language.
                        val dm = if (sharedPref.getBoolean(getString(R.string.preference_key_night), false))
                            AppCompatDelegate.MODE_NIGHT_YES
                        else
                            AppCompatDelegate.MODE_NIGHT_NO
                        // Switch to the other mode and back to apply the change
                        setDefaultNightMode(
                            if (dm == AppCompatDelegate.MODE_NIGHT_YES) AppCompatDelegate.MODE_NIGHT_NO
                            else AppCompatDelegate.MODE_NIGHT_YES
                        )
                        setDefaultNightMode(dm)
                    }
                    getString(R.string.preference_key_font_size) -> {
                        // The same toggle makes onCreate run again, so theme.applyStyle picks up
                        // the new font size.
                        val dm = if (sharedPref.getBoolean(getString(R.string.preference_key_night), false))
                            AppCompatDelegate.MODE_NIGHT_YES
                        else
                            AppCompatDelegate.MODE_NIGHT_NO
                        // Switch to the other mode and back to apply the change
                        setDefaultNightMode(
                            if (dm == AppCompatDelegate.MODE_NIGHT_YES) AppCompatDelegate.MODE_NIGHT_NO
                            else AppCompatDelegate.MODE_NIGHT_YES
                        )
                        setDefaultNightMode(dm)
                    }
                }
            }
        }
    }
}
