/*
 * Robolectric tests of the settings screens reached from MainActivity's menu: language, font size,
 * night mode, dictionary folders, the error report and the web pages. Choices live in the default
 * SharedPreferences, so a test either sets a preference on screen or commits it directly and then
 * builds a fresh SettingsActivity, because each change recreates the screen it was made on. Locale
 * and night mode are process-wide, so keepLocale and restore wrap every test and also clear
 * AppCompat's list of live activities. Server replies are awaited with TestSupport.waitUntil, and
 * sent reports are read back from TestSupport.stub().reports().
 */
package org.zensarix.sambhota.settings

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Looper
import android.util.TypedValue
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import androidx.preference.SwitchPreferenceCompat
import java.time.Duration
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import org.zensarix.sambhota.*

@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startStub() {
            TestSupport.stub()
        }
    }

    private val app get() = Garchen.instance()
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(app)
    private lateinit var locale: Locale

    /**
     * Activities that tests leave alive stay registered with AppCompat, which recreates them all when the night
     * mode changes: forget those of earlier tests, and leave the process-wide locale and night mode as they were.
     */
    private fun forgetActivities() = (AppCompatDelegate::class.java.getDeclaredField("sActivityDelegates")
        .apply { isAccessible = true }.get(null) as MutableCollection<*>).clear()

    // forgetActivities reaches the private static field sActivityDelegates by reflection; if
    // AppCompat has no such field, or it is not a collection, every test fails here before it
    // starts.
    @Before fun keepLocale() { forgetActivities(); locale = Locale.getDefault() }
    @After fun restore() {
        forgetActivities()
        Locale.setDefault(locale)
        // Night mode is reset to MODE_NIGHT_NO rather than to the value seen before the test, so
        // every test ends in day mode.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
    }

    /** MainActivity -> action-bar settings item -> SettingsActivity, as the app opens it. */
    private fun openSettings(): AppCompatActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The menu is clicked only once the folder list has loaded, so SettingsActivity starts
        // with folders known.
        TestSupport.waitUntil("folder list") { app.folderList.isNotEmpty() }
        shadowOf(main).clickMenuItem(R.id.action_setting)
        // nextStartedActivity is the intent the menu click asked for; building from it gives
        // SettingsActivity the component and extras the app used.
        return Robolectric.buildActivity(SettingsActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
    }

    private fun fragment(a: AppCompatActivity) = a.supportFragmentManager.findFragmentById(R.id.settings) as PreferenceFragmentCompat

    private fun <T : Preference> pref(a: AppCompatActivity, key: Int): T = fragment(a).findPreference<T>(a.getString(key))!!

    /** Clicks a settings row and starts the screen it asks for. */
    private fun <T : Activity> open(a: AppCompatActivity, key: Int, cls: Class<T>): T {
        pref<Preference>(a, key).performClick()
        val intent = shadowOf(a).nextStartedActivity
        // The started intent must target cls before anything is built, so a row that opens the
        // wrong screen fails here with both class names.
        assertEquals(cls.name, intent.component!!.className)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    private fun relaunch() = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()

    private fun title(a: AppCompatActivity) = (a.supportActionBar!!.customView as TextView).text.toString()

    // Resolves the theme attribute on that activity and renders it as text, for example "20.0sp"
    // once the font size is L.
    private fun fontSizeText(a: Activity) = TypedValue().also { a.theme.resolveAttribute(R.attr.fontSizeText, it, true) }.coerceToString()

    // Infix and binds tighter than ==, so uiMode is masked first and only the night bits are
    // compared.
    private fun isNight(a: Activity) = a.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES

    @Test
    fun settingsChangesApplyToEveryScreen() {
        val settings = openSettings()
        assertEquals("v1.0(1)", pref<Preference>(settings, R.string.preference_key_version).title)
        pref<Preference>(settings, R.string.preference_key_donate).performClick()
        val donate = shadowOf(settings).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, donate.action)
        assertEquals(settings.getString(R.string.url_donate), donate.dataString)

        // Each change recreates the screen (AppCompat), so the next one is made on a relaunched one.
        pref<ListPreference>(settings, R.string.preference_key_language).value = "tw"
        assertEquals("tw", app.language)
        TestSupport.waitUntil("folder names in Traditional Chinese") { app.getFolderNameById(1) == "藏英佛學詞彙" }
        // Each change is made on a newly built SettingsActivity, since the one holding the
        // previous change is recreated.
        pref<ListPreference>(relaunch(), R.string.preference_key_font_size).value = "L"
        pref<SwitchPreferenceCompat>(relaunch(), R.string.preference_key_night).isChecked = true
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())

        // Relaunched the way the app recreates them, every screen shows the new choices.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val tabs = main.findViewById<com.google.android.material.bottomnavigation.BottomNavigationView>(R.id.nav_view)!!.menu
        assertEquals(listOf("搜尋", "字母", "收藏"), (0 until tabs.size()).map { tabs.getItem(it).title.toString() })
        val again = relaunch()
        assertEquals("設定", title(again))
        assertEquals("繁體中文", pref<ListPreference>(again, R.string.preference_key_language).summary)
        for (a in listOf(main, again)) {
            assertEquals("20.0sp", fontSizeText(a))
            assertTrue(isNight(a))
        }
    }

    @Test
    fun dictionarySelectionSavesTheCheckedFolders() {
        // Folders 1 and 4 are preset and committed synchronously, so DicSetActivity reads them
        // when built.
        prefs.edit().putString(app.getString(R.string.preference_key_dic_group), "1,4").commit()
        var dic = open(openSettings(), R.string.preference_key_dic_group, DicSetActivity::class.java)
        fun groups() = listOf(R.id.group_a, R.id.group_b, R.id.group_c, R.id.group_d, R.id.group_e).map { id ->
            val group = dic.findViewById<LinearLayout>(id)
            (0 until group.childCount).mapNotNull { group.getChildAt(it) as? CheckBox }.map { "${it.text}=${it.isChecked}" }
        }
        // Boxes are read per group as text=checked; folder 1 is the first box of group a and
        // folder 4 the box in group c, so exactly those two show true.
        assertEquals(listOf(
            listOf("Tibetan-English Dharma Glossary=true", "Tibetan-Chinese Dictionary=false"),
            listOf("Tibetan Monolingual Dictionary=false"),
            listOf("English-Tibetan Dictionary=true"),
            listOf("Simplified Chinese-Tibetan Dictionary=false", "Traditional Chinese-Tibetan Dictionary=false"),
            listOf("Sanskrit-Tibetan Terms=false")), groups())

        // Group a's button checks its unchecked box, giving 1 and 2; group d is clicked twice and
        // ends as it began, so applying saves "1,2,4" in ascending order.
        dic.findViewById<TextView>(R.id.btn_group_a).performClick()
        dic.findViewById<TextView>(R.id.btn_group_d).performClick()
        dic.findViewById<TextView>(R.id.btn_group_d).performClick()
        dic.findViewById<TextView>(R.id.btn_apply).performClick()
        assertEquals("1,2,4", prefs.getString(app.getString(R.string.preference_key_dic_group), null))
        assertEquals("success", ShadowToast.getTextOfLatestToast())
        // Idling 500 ms lets the delayed close run, after which the activity is finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertTrue(dic.isFinishing)

        // The menu item checks every folder; all checked is saved as the empty list.
        dic = Robolectric.buildActivity(DicSetActivity::class.java).setup().get()
        assertTrue(groups()[0].all { it.endsWith("=true") } && groups()[1].all { it.endsWith("=false") })
        shadowOf(dic).clickMenuItem(R.id.action_tagger)
        assertTrue(groups().flatten().all { it.endsWith("=true") })
        dic.findViewById<TextView>(R.id.btn_apply).performClick()
        assertEquals("", prefs.getString(app.getString(R.string.preference_key_dic_group), null))
    }

    @Test
    fun reportReachesTheServerAndCloses() {
        val report = open(openSettings(), R.string.preference_key_report, ReportActivity::class.java)
        report.findViewById<EditText>(R.id.edit_name).setText("Tenzin")
        report.findViewById<EditText>(R.id.edit_contact).setText("tenzin@example.org")
        report.findViewById<EditText>(R.id.edit_feedback).setText("Entry 3 has a typo")
        report.findViewById<TextView>(R.id.btn_submit).performClick()

        TestSupport.waitUntil("success message") { ShadowAlertDialog.getLatestAlertDialog() != null }
        assertEquals("Thank you, your report has been sent", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        // The last recorded report carries the typed fields plus platform "android", which the app
        // adds itself.
        assertEquals(mapOf("name" to "Tenzin", "contact" to "tenzin@example.org", "platform" to "android", "content" to "Entry 3 has a typo"),
            TestSupport.stub().reports().last())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertTrue(report.isFinishing)

        // A new report screen comes back with name and contact filled in, so those two are kept
        // between reports.
        val next = Robolectric.buildActivity(ReportActivity::class.java).setup().get()
        assertEquals("Tenzin", next.findViewById<EditText>(R.id.edit_name).text.toString())
        assertEquals("tenzin@example.org", next.findViewById<EditText>(R.id.edit_contact).text.toString())
    }

    @Test
    fun reportThatCannotBeSentSaysSoAndHidesTheProgress() {
        val report = Robolectric.buildActivity(ReportActivity::class.java).setup().get()
        report.findViewById<EditText>(R.id.edit_feedback).setText("Entry 3 has a typo")
        // Every request is dropped inside the relay block, and the no-network text is awaited
        // before the block ends; afterwards the progress bar must be hidden and the screen still
        // open.
        TestSupport.relay({ TestSupport.Reply(drop = true) }) {
            report.findViewById<TextView>(R.id.btn_submit).performClick()
            TestSupport.waitUntil("no network") { "No internet connection. Please connect and try again." in TestSupport.texts(report.window.decorView) }
        }
        assertEquals(View.GONE, report.findViewById<View>(R.id.progress_bar).visibility)
        assertFalse(report.isFinishing)
    }

    @Test
    fun reportWithEmptyFeedbackSetsTheErrorAndSendsNothing() {
        // Counting reports first shows that this submission adds none, whatever earlier tests
        // sent.
        val sent = TestSupport.stub().reports().size
        val report = Robolectric.buildActivity(ReportActivity::class.java).setup().get()
        report.findViewById<EditText>(R.id.edit_name).setText("Tenzin")
        report.findViewById<TextView>(R.id.btn_submit).performClick()
        TestSupport.waitUntil { true }
        assertEquals("Please enter your feedback", report.findViewById<EditText>(R.id.edit_feedback).error.toString())
        // Robolectric clears its latest-dialog record between tests, so null means no dialog was
        // shown in this one.
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        assertEquals(sent, TestSupport.stub().reports().size)
        assertFalse(report.isFinishing)
    }

    @Test
    fun pagesOpenInTheAppLanguageWithNightColours() {
        // Each app language code, mapped to the lang attribute its pages must declare in the HTML.
        val htmlLang = mapOf("tw" to "zh-Hant", "cn" to "zh-Hans", "en" to "en", "bo" to "bo")
        for ((lang, tag) in htmlLang) {
            // Night mode is on only with cn, so the other three languages check the day colours of
            // the same pages.
            prefs.edit().putString(app.getString(R.string.preference_key_language), lang)
                .putBoolean(app.getString(R.string.preference_key_night), lang == "cn").commit()
            val settings = relaunch()
            for (cls in listOf(IntroduceActivity::class.java, SupportActivity::class.java)) {
                val page = open(settings, if (cls == IntroduceActivity::class.java) R.string.preference_key_introduce else R.string.preference_key_support, cls)
                val html = shadowOf(page.findViewById<WebView>(R.id.wv)).lastLoadDataWithBaseURL.data
                assertTrue("$lang ${cls.simpleName}", html.contains("<html lang=\"$tag\">"))
                // For cn the page must contain white text and no "#111"; for the other languages
                // this combination must not hold.
                assertEquals(lang == "cn", html.contains("color: #FFF") && !html.contains("#111"))
            }
            // The About screen is checked once, under cn, for its simplified Chinese title, its
            // text and night mode.
            if (lang == "cn") {
                val about = open(settings, R.string.preference_key_about, AboutActivity::class.java)
                assertEquals("关于", title(about))
                assertTrue(TestSupport.texts(about.window.decorView).any { it.startsWith("Sambhota 是藏文、英文、中文等多语") })
                assertTrue(isNight(about))
            }
        }
    }
}
