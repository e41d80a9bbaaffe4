/*
 * Exercises EntryInfoFragment, the entry screen. Each test builds MainActivity, navigates to the
 * entry destination from search or favourites with the arguments those screens pass, and waits
 * until tv_text is filled. Tests then read the visible texts, the toolbar menu, the latest
 * AlertDialog, the clipboard, the annotation's clickable span and Robolectric shadows of
 * TextToSpeech and MediaPlayer. Together these check rendering, bookmarks, copying, speech, audio,
 * the picture link and offline messages. Every open replaces activity, so the helpers act on the
 * most recent screen only.
 */
package org.zensarix.sambhota.entry

import android.app.AlertDialog
import android.net.ConnectivityManager
import android.os.Bundle
import android.speech.tts.TextToSpeech
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import androidx.preference.PreferenceManager
import com.google.gson.Gson
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.shadows.util.DataSource
import org.zensarix.sambhota.Garchen
import org.zensarix.sambhota.MainActivity
import org.zensarix.sambhota.R
import org.zensarix.sambhota.TestSupport
import org.zensarix.sambhota.api.ApiUrl
import org.zensarix.sambhota.sqlite.GarchenLiteDB
import org.zensarix.sambhota.ui.entry.EntryInfoFragment
import org.zensarix.sambhota.ui.entry.PictureInfoFragment

@RunWith(RobolectricTestRunner::class)
class EntryInfoTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startStub() {
            TestSupport.stub()
        }
    }

    /**
     * Set by open; helpers that read it fail until an entry has been opened.
     */
    private lateinit var activity: MainActivity

    /** Opens the entry screen from a search result, with id, text and folder as HomeSearchFragment passes them. */
    private fun open(id: Int, text: String, folder: Int) =
        open(R.id.navigation_search, R.id.action_entry_search_to_info, bundleOf("id" to id, "text" to text, "folder" to folder.toString()))

    /** Opens the entry screen from the favourites, with the entry's JSON as FavoritesFragment passes it. */
    private fun openSaved(json: String) = open(R.id.navigation_favourite, R.id.action_favourite_list_to_info, bundleOf("entry" to json))

    /**
     * A navigation action is only valid from its own destination, so the test moves to the source
     * screen first when the start screen differs.
     */
    private fun open(from: Int, action: Int, args: Bundle): EntryInfoFragment {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        TestSupport.waitUntil("folder list") { Garchen.instance().folderList.isNotEmpty() }
        val nav = activity.findNavController(R.id.nav_host_fragment_activity_main)
        if (from != nav.currentDestination!!.id) nav.navigate(from)
        nav.navigate(action, args)
        // tv_text being non-empty is taken as the sign that the entry has loaded and been bound.
        TestSupport.waitUntil("entry") { (current() as? EntryInfoFragment)?.view?.findViewById<TextView>(R.id.tv_text)?.text?.isNotEmpty() == true }
        return current() as EntryInfoFragment
    }

    /** Goes back from the entry screen, until its view is gone. */
    private fun leave(f: EntryInfoFragment) {
        // Waits until the view is null, so the fragment's view teardown has run before the test
        // checks what it released.
        activity.findNavController(R.id.nav_host_fragment_activity_main).navigateUp()
        TestSupport.waitUntil("entry screen left") { f.view == null }
    }

    /**
     * Nullable here, so the as? checks work while no fragment is primary yet.
     */
    private fun current(): Fragment? = activity.supportFragmentManager
        .findFragmentById(R.id.nav_host_fragment_activity_main)!!.childFragmentManager.primaryNavigationFragment

    private fun screen() = TestSupport.texts(activity.window.decorView)

    /**
     * findToolbar searches the decor view depth first; the !! fails the test if no Toolbar exists.
     */
    private fun menu() = findToolbar(activity.window.decorView)!!.menu

    /**
     * Lists only visible items, by title and in menu order, so hidden bookmark actions do not show
     * up.
     */
    private fun visibleMenu() = menu().let { m -> (0 until m.size()).map { m.getItem(it) }.filter { it.isVisible }.map { it.title.toString() } }

    private fun clickMenu(id: Int) {
        menu().performIdentifierAction(id, 0)
        // The always-true condition just idles the main looper once, so the action's dialog and
        // menu refresh happen before asserting.
        TestSupport.waitUntil("menu action") { true }
    }

    private fun findToolbar(v: View): Toolbar? =
        v as? Toolbar ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { findToolbar(g.getChildAt(it)) } }

    /**
     * Reads the message of the most recent android.app.AlertDialog shown.
     */
    private fun dialogMessage() = shadowOf(ShadowAlertDialog.getLatestDialog() as AlertDialog).message.toString()

    private fun speak(f: EntryInfoFragment): ShadowTextToSpeech {
        // Takes the last engine created, so speak must follow the open whose engine it targets;
        // the init listener is called with SUCCESS by the test itself before the click.
        val tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        tts.onInitListener.onInit(TextToSpeech.SUCCESS)
        f.requireView().findViewById<View>(R.id.btn_speaker).performClick()
        return tts
    }

    private fun speakerIcon(f: EntryInfoFragment) =
        shadowOf(f.requireView().findViewById<ImageView>(R.id.btn_speaker).drawable).createdFromResId

    private fun annotationLink(f: EntryInfoFragment): ClickableSpan {
        val tv = f.requireView().findViewById<TextView>(R.id.tv_text_annotation)
        // single() fails unless the annotation holds exactly one ClickableSpan.
        return (tv.text as Spanned).getSpans(0, tv.text.length, ClickableSpan::class.java).single()
    }

    @Test
    fun showsTheEntryWithNumberedNotesAndOneBlockPerExplanation() {
        val f = open(104, "བྱང་ཆུབ་སེམས<501>", 1)
        // The expected list is every visible text under the fragment in layout order: dictionary,
        // headword with note marker, one block per explanation, details, then the notes whose [n]
        // numbers match the markers.
        assertEquals(listOf(
            "Tibetan-English Dharma Glossary", "བྱང་ཆུབ་སེམས[1]",
            "Explanation 1", "English", "bodhicitta, the mind of awakening[2]", "Sanskrit", "bodhicitta",
            "Part of speech: noun\nCategory: Concepts/ Practice\nSource: Dharma Glossary, p. 27",
            "Notes:\n[1]\nCombination:བྱང་ཆུབ་ + སེམས\nWord:བྱང་ཆུབ་སེམས\nVariant:བྱང་སེམས\nPhonetic:jangchub sem\n" +
                "Note:The mind set on awakening for the benefit of all beings.\n[View picture]\n\n" +
                "[2]\nWord:bodhicitta\nNote:A Sanskrit loan word in English.\n\n"),
            TestSupport.texts(f.requireView()))
    }

    @Test
    fun annotationImageLinkOpensThePicture() {
        val f = open(104, "བྱང་ཆུབ་སེམས<501>", 1)
        // Calls the span's onClick directly instead of simulating a touch on the text.
        annotationLink(f).onClick(f.requireView())
        TestSupport.waitUntil("picture screen") { current() is PictureInfoFragment }
        val image = current()!!.requireView().findViewById<ImageView>(R.id.iv_picture)
        // A drawable on iv_picture shows the picture was fetched from the stub server and bound.
        TestSupport.waitUntil("picture from the stand-in") { image.drawable != null }
    }

    @Test
    fun bookmarkAddsTheEntryAndRemovesItFromTheSavedEntry() {
        open(102, "ཆོས", 1)
        assertEquals(listOf("Add to favourites", "Copy"), visibleMenu())
        clickMenu(R.id.action_add_bookmark)
        assertEquals("Added to favourites", dialogMessage())
        assertEquals(listOf("Remove from favourites", "Copy"), visibleMenu())
        // The saved row is read straight from GarchenLiteDB rather than from the screen.
        val saved = GarchenLiteDB(Garchen.instance()).listEntry(0)
        assertEquals(listOf("ཆོས"), saved.map { it.text })

        // Opened again from the favourites list, as FavoritesFragment passes the saved entry.
        openSaved(Gson().toJson(saved[0]))
        // containsAll is used because the screen also holds texts outside the entry view, such as
        // the toolbar.
        assertTrue(screen().containsAll(listOf("ཆོས", "Explanation 2", "phenomenon, thing")))
        assertEquals(listOf("Remove from favourites", "Copy"), visibleMenu())
        clickMenu(R.id.action_remove_bookmark)
        assertEquals("Removed from favourites", dialogMessage())
        assertEquals(listOf("Add to favourites", "Copy"), visibleMenu())
        // Removing the bookmark deletes the row, not just the menu state.
        assertEquals(0, GarchenLiteDB(Garchen.instance()).listEntry(0).size)
    }

    @Test
    fun copyPutsTheEntryTextsOnTheClipboard() {
        open(101, "སངས་རྒྱས", 1)
        clickMenu(R.id.action_copy)
        assertEquals("Copied to the clipboard", dialogMessage())
        // The copied text is the dictionary, headword, explanation header, language and text, then
        // the detail lines, ending in two newlines.
        assertEquals("Tibetan-English Dharma Glossary\nསངས་རྒྱས\nExplanation 1\nEnglish\nBuddha; the Awakened One\n" +
            "Part of speech: noun\nCategory: Persons\nSource: Dharma Glossary, p. 12\n\n",
            Garchen.instance().clipboard.primaryClip!!.getItemAt(0).text)
    }

    @Test
    fun speakerSpeaksEnglishAndPlaysTibetanAudio() {
        val tts = speak(open(401, "Buddha", 4))
        assertEquals("Buddha", tts.lastSpokenText)
        // Entry 401 in folder 4 is English, so it is spoken by TextToSpeech in Locale.US rather
        // than played as audio.
        assertEquals(Locale.US, tts.currentLanguage)

        // The token becomes the apiKey in the GET_AUDIO URL; that exact URL is registered with
        // ShadowMediaPlayer so the shadow player accepts it as a data source.
        Garchen.audioToken = "token"
        val audio = ApiUrl.GET_AUDIO + "?id=9001&apiKey=token"
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), ShadowMediaPlayer.MediaInfo())
        val f = open(101, "སངས་རྒྱས", 1)
        // ic_speaker before playback and ic_stop while playing show the button follows the player
        // state.
        assertEquals(R.drawable.ic_speaker, speakerIcon(f))
        speak(f)
        TestSupport.waitUntil("audio playing") { f.media?.isPlaying == true }
        assertEquals(R.drawable.ic_stop, speakerIcon(f))
        assertEquals(DataSource.toDataSource(audio), shadowOf(f.media).dataSource)
        // Cleared here so later opens in this test do not build audio URLs with the token.
        Garchen.audioToken = ""

        // Paused, then the screen is left: the player is let go.
        val player = f.media!!
        f.requireView().findViewById<View>(R.id.btn_speaker).performClick()
        leave(f)
        // END is the shadow player's state after release, so leaving the screen let go of the
        // paused player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).state)

        // A Tibetan entry the audio server has nothing for: the spinner goes and the speaker works again.
        val silent = open(105, "ཀ་བ", 1)
        speak(silent)
        // The spinner turning GONE shows the empty audio lookup ended the wait instead of leaving
        // the speaker busy.
        TestSupport.waitUntil("spinner hidden") { silent.requireView().findViewById<View>(R.id.progress_speaker).visibility == View.GONE }
    }

    @Test
    fun speechEngineCallsBackOffTheMainThreadAndEndsWithTheScreen() {
        val f = open(401, "Buddha", 4)
        val tts = speak(f)
        // The engine's thread must leave the views alone: the speaker changes once the main thread runs.
        Thread { tts.utteranceProgressListener.onDone("") }.apply { start(); join() }
        // Right after the background onDone the icon is still ic_stop, so the callback did not
        // touch the view on its own thread; it changes once waitUntil runs the main looper.
        assertEquals(R.drawable.ic_stop, speakerIcon(f))
        TestSupport.waitUntil("speech done") { speakerIcon(f) == R.drawable.ic_speaker }

        leave(f)
        // Leaving the screen shuts down the speech engine.
        assertTrue(tts.isShutdown)
    }

    @Test
    fun chineseRowAndVoiceFollowTheLanguages() {
        open(204, "དགེ་འདུན", 2)
        // Entry 204 shows its simplified Chinese row under the default language and, after the
        // switch below, its traditional row instead.
        assertTrue(screen().contains("僧伽，僧团") && !screen().contains("僧伽，僧團"))
        // An entry in folder 5 is voiced in Locale.SIMPLIFIED_CHINESE.
        assertEquals(Locale.SIMPLIFIED_CHINESE, speak(open(501, "佛陀", 5)).currentLanguage)

        // Committed before the next open builds a fresh activity, so that screen reads "tw".
        PreferenceManager.getDefaultSharedPreferences(Garchen.instance()).edit().putString(Garchen.instance().getString(R.string.preference_key_language), "tw").commit()
        open(204, "དགེ་འདུན", 2)
        assertTrue(screen().contains("僧伽，僧團") && !screen().contains("僧伽，僧团"))
        assertEquals(Locale.TRADITIONAL_CHINESE, speak(open(602, "菩薩", 6)).currentLanguage)
    }

    @Test
    fun offlineOrUnvoicedEntriesSayWhy() {
        // A saved entry whose dictionary is no longer listed has no language to speak in.
        speak(openSaved("""{"folder":99,"text":"dharma","list":[{"sa":"dharma"}]}"""))
        // Folder 99 is not among the folders the stub serves, so the screen shows the snackbar
        // text among its visible texts.
        TestSupport.waitUntil("no TTS snackbar") { screen().contains("Speech is not available for this language") }

        val f = open(104, "བྱང་ཆུབ་སེམས<501>", 1)
        val cm = Garchen.instance().getSystemService(ConnectivityManager::class.java)
        val online = cm.activeNetworkInfo
        // Clearing the shadow's active network makes the screen see no connection; finally puts
        // the old value back so later tests are online.
        shadowOf(cm).setActiveNetworkInfo(null)
        try {
            speak(f)
            TestSupport.waitUntil("offline snackbar") { screen().contains("Pronunciation needs an internet connection") }
            annotationLink(f).onClick(f.requireView())
            TestSupport.waitUntil("offline dialog") { ShadowAlertDialog.getLatestDialog() != null }
            assertEquals("No internet connection. Please connect and try again.", dialogMessage())
            // The offline dialog appears in place of navigating, so the entry screen stays on top.
            assertTrue(current() is EntryInfoFragment)
        } finally {
            shadowOf(cm).setActiveNetworkInfo(online)
        }
    }
}
