/*
 * Shows one dictionary entry: the headword with note markers, one card per explanation with a row
 * per language and notes on part of speech, category and source, and a numbered annotation list
 * whose image labels open a picture screen, plus bookmark and copy menu actions. The entry comes
 * either as JSON in the arguments or from GetEntryInfoTask, and both paths put it into
 * EntryInfoViewModel, whose observer builds every view. The speaker button reads the headword with
 * TextToSpeech for en, zh-CN and zh-TW folders; for bo folders it looks up an audio id with
 * ListAudioTask and streams it through a MediaPlayer. Coroutines run in this fragment's own scope
 * on the main dispatcher, and that scope is cancelled in onDestroy.
 */
package org.zensarix.sambhota.ui.entry

import android.app.AlertDialog
import android.content.ClipData
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import android.text.PrecomputedText
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController

import com.android.volley.AuthFailureError
import com.android.volley.NetworkError
import com.android.volley.NoConnectionError
import com.android.volley.ParseError
import com.android.volley.ServerError
import com.android.volley.TimeoutError
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException

import java.io.IOException
import java.lang.ref.WeakReference
import java.util.Locale

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import org.zensarix.sambhota.Garchen
import org.zensarix.sambhota.R
import org.zensarix.sambhota.api.ApiUrl
import org.zensarix.sambhota.api.GetEntryInfoTask
import org.zensarix.sambhota.api.ListAudioTask
import org.zensarix.sambhota.bean.EntryInfo
import org.zensarix.sambhota.bean.Note
import org.zensarix.sambhota.bean.data.AudioID
import org.zensarix.sambhota.bean.data.Explanation
import org.zensarix.sambhota.databinding.FragmentEntryInfoBinding
import org.zensarix.sambhota.databinding.ItemExplanationBinding
import org.zensarix.sambhota.sqlite.GarchenLiteDB
import org.zensarix.sambhota.tools.LogTools
import org.zensarix.sambhota.tools.NetworkWatcher

class EntryInfoFragment : Fragment(), CoroutineScope {

    companion object {
        /**
         * Log tag used by the JSON and speech-engine log calls.
         */
        val TAG = EntryInfoFragment::class.simpleName
    }

    /**
     * Local bookmark row id for the shown entry, set by checkBookmark and addBookmark; a value
     * above 0 means the entry is bookmarked, and 0 or less means it is not.
     */
    var addedId: Long = 0
    private lateinit var dataViewModel: EntryInfoViewModel
    private var _binding: FragmentEntryInfoBinding? = null
    /**
     * Menu items held so that updateMenuItem can switch which one shows; they stay null until
     * onCreateOptionsMenu runs.
     */
    private var addBookmark: MenuItem? = null
    private var removeBookmark: MenuItem? = null

    /**
     * Drives the speaker button's meaning: when true a click stops playback, when false it starts
     * it. Write it through isPlaying(Boolean) so the icon stays in step.
     */
    var isPlaying: Boolean = false
    private lateinit var ttsEngine: TextToSpeech
    /**
     * Set only from the TextToSpeech init callback on success; until then speaker clicks do
     * nothing.
     */
    var ttsReady = false
    /**
     * Kept between clicks so a second play of a bo entry restarts the same prepared player instead
     * of fetching the audio list again.
     */
    internal var media: MediaPlayer? = null
    var job: Job = Job()
    /**
     * Every bare launch in this class uses this context, so it runs on the main thread and is
     * cancelled together with job.
     */
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main

    override fun onDestroy() {
        // Cancelling job stops any pending entry or audio request and any text precomputation, so
        // none of them touch views after the fragment is gone.
        job.cancel()
        super.onDestroy()
    }

    /**
     * Throws if used while _binding is null; isPlaying checks _binding directly for that reason.
     */
    private val binding get() = _binding!!
    /**
     * Bracketed labels "[1]", "[2]", ... in the same order as the entry's notes; getShowText and
     * the annotation builder both index it in parallel with info.note.
     */
    var noteMap = ArrayList<String>()

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
                             ): View? {
        // Scoped to this fragment, so the entry survives as long as the fragment does, and the
        // observer below redraws from it.
        dataViewModel = ViewModelProvider(this).get(EntryInfoViewModel::class.java)

        _binding = FragmentEntryInfoBinding.inflate(inflater, container, false)
        val root: View = binding.root

        // An empty listener makes the spinner clickable, so taps on it are taken while audio loads
        // and do not reach the views under it.
        binding.progressSpeaker.setOnClickListener { }
        binding.btnSpeaker.setOnClickListener(View.OnClickListener {
            // Stop path: halts speech, pauses and rewinds the player, then shows the speaker icon
            // again.
            if (isPlaying) {
                if (ttsEngine.isSpeaking) {
                    ttsEngine.stop()
                }
                media?.let {
                    it.pause()
                    it.seekTo(0)
                }
                isPlaying(false)
            } else if (ttsReady && this@EntryInfoFragment::ttsEngine.isInitialized) {
                // The folder id decides the language; an entry that has not arrived yet makes the
                // click do nothing.
                val info = dataViewModel.getEntry().value
                info?.let {
                    val lan = Garchen.instance().getFolderLanguageById(info.folder)
                    var language: Locale? = null
                    // Only these three codes get a Locale; any other code leaves language null and
                    // falls through to the bo check below.
                    when (lan) {
                        "en" -> language = Locale.US
                        "zh-CN" -> language = Locale.SIMPLIFIED_CHINESE
                        "zh-TW" -> language = Locale.TRADITIONAL_CHINESE
                    }
                    if (language != null && ttsReady) {
                        if (this@EntryInfoFragment::ttsEngine.isInitialized) {
                            ttsEngine.language = language
                            isPlaying(true)
                            // QUEUE_FLUSH drops any earlier utterance; the progress listener in
                            // initTTS later sets the button back when speech ends or fails.
                            ttsEngine.speak(info.text, TextToSpeech.QUEUE_FLUSH, null, "")
                            return@OnClickListener
                        }
                    }
                    // For bo, a player kept from an earlier play is restarted; otherwise the audio
                    // list is fetched, and playList starts the new player once it is prepared.
                    if (lan == "bo") {
                        media?.let {
                            it.start()
                            isPlaying(true)
                        } ?: startGetAudioList(info.text)
                    } else {
                        // Folders in any other language have no speech source, so the user only
                        // gets a message.
                        Snackbar.make(binding.root, getString(R.string.message_no_tts), Snackbar.LENGTH_LONG).show()
                    }
                }
            }
        })

        // Runs on each setEntry and rebuilds the headword, explanation cards and annotations; it
        // also hides the main spinner that startGetEntryInfo shows.
        dataViewModel.getEntry().observe(viewLifecycleOwner, Observer { info ->
            binding.tvDicName.text = Garchen.instance().getFolderNameById(info.folder)
            noteMap.clear()
            val notes = info.note
            var index = 0
            // The argument index is read before ++index runs, so for two notes the list becomes
            // "[1]" then "[2]", each added at the end.
            notes.forEach {
                noteMap.add(index, "[${++index}]")
            }

            // Must come after noteMap is filled, because getShowText swaps each note marker for
            // the noteMap label at the same index.
            binding.tvText.text = getShowText(info.text)

            val listExp = info.list
            var annotationText = ""
            if (listExp.isNotEmpty()) {
                // Cards are only cleared when the new entry has explanations; with an empty list,
                // earlier cards stay.
                binding.linearExplanation.removeAllViews()
                var n = 1
                listExp.forEach { exp ->
                    val vBinding: ItemExplanationBinding = ItemExplanationBinding.inflate(inflater)

                    // n counts the cards from 1, giving each one its number in the card title.
                    vBinding.tvExpName.text = getString(R.string.message_explanation, n++)
                    setExplanation(vBinding, exp, info.note)

                    //region remove no text item
                    exp.bo ?: vBinding.tableExplanation.removeView(vBinding.trBo)
                    // A row whose language text is null is taken out of the table; setExplanation
                    // has already filled the rows that have text.
                    exp.en ?: vBinding.tableExplanation.removeView(vBinding.trEn)
                    exp.zhCN ?: vBinding.tableExplanation.removeView(vBinding.trZhCN)
                // Only one Chinese row is kept: zh-CN is removed when the app language is "tw",
                // and zh-TW is removed otherwise, matching the checks in setExplanation.
                if (Garchen.instance().language =="tw") vBinding.tableExplanation.removeView(vBinding.trZhCN)
                    exp.zhTW ?: vBinding.tableExplanation.removeView(vBinding.trZhTW)
                    if (Garchen.instance().language !="tw") vBinding.tableExplanation.removeView(vBinding.trZhTW)
                    exp.sa ?: vBinding.tableExplanation.removeView(vBinding.trSa)
                    exp.pi ?: vBinding.tableExplanation.removeView(vBinding.trPi)
                    exp.fr ?: vBinding.tableExplanation.removeView(vBinding.trFr)
                    exp.jp ?: vBinding.tableExplanation.removeView(vBinding.trJp)
                    exp.de ?: vBinding.tableExplanation.removeView(vBinding.trDe)
                    exp.saEn ?: vBinding.tableExplanation.removeView(vBinding.trSaEn)
                    exp.saBo ?: vBinding.tableExplanation.removeView(vBinding.trSaBo)
                    //endregion
                    var expNotes = ""
                    // Part-of-speech codes listed below map to localized labels; any other code is
                    // shown as it is, after the label.
                    if (!exp.pos.isNullOrEmpty()) {
                        expNotes += getString(R.string.txt_pos)
                        expNotes += when (exp.pos) {
                            "1Aab" -> " " + getString(R.string.txt_pos_ab)
                            "1Aad" -> " " + getString(R.string.txt_pos_ad)
                            "1Aco" -> " " + getString(R.string.txt_pos_co)
                            "1Adi" -> " " + getString(R.string.txt_pos_di)
                            "1Aho" -> " " + getString(R.string.txt_pos_ho)
                            "1Aid" -> " " + getString(R.string.txt_pos_id)
                            "1Ano" -> " " + getString(R.string.txt_pos_no)
                            "1Apr" -> " " + getString(R.string.txt_pos_pr)
                            "1Asl" -> " " + getString(R.string.txt_pos_sl)
                            "1Asy" -> " " + getString(R.string.txt_pos_sy)
                            "1Ave" -> " " + getString(R.string.txt_pos_ve)

                            "1Aadv" -> " " + getString(R.string.txt_pos_adv)
                            "1Apro" -> " " + getString(R.string.txt_pos_pro)
                            "1Aques" -> " " + getString(R.string.txt_pos_ques)
                            else -> " " + exp.pos
                        }
                        expNotes += "\n"
                    }
                    // Each non-empty category path becomes its display name followed by "/"; for
                    // paths A and B this gives "label A/ B/", and the substring then drops the
                    // last "/".
                    val categorys = exp.categorys
                    if ((categorys != null) && categorys.isNotEmpty()) {
                        expNotes += getString(R.string.txt_category)
                        for (category in categorys) {
                            if (category.isNotEmpty()) {
                                expNotes += " " + Garchen.instance().getCategoryNameByPath(category) + "/"
                            }
                        }
                        expNotes = expNotes.substring(0, expNotes.length - 1)
                        expNotes += "\n"
                    }

                    if (!exp.source.isNullOrEmpty()) {
                        expNotes += getString(R.string.txt_source) + " " + exp.source
                    }
                    // Trimming removes the trailing newline left by the sections above, so a card
                    // with no notes ends up empty and its notes view is hidden.
                    expNotes = expNotes.trim()
                    if (expNotes.isNotEmpty()) {
                        vBinding.tvNotes.text = expNotes
                        vBinding.tvNotes.visibility = View.VISIBLE
                    } else {
                        vBinding.tvNotes.visibility = View.GONE
                    }

                    binding.linearExplanation.addView(vBinding.root)
                }
            }

            // Full image URLs in the order their labels appear in annotationText; the span loop
            // below pairs them by that order.
            val noteImages: MutableList<String> = ArrayList()
            if (noteMap.isNotEmpty()) {
                annotationText += getString(R.string.txt_annotation_title) + ":\n"
                var index = 0
                noteMap.forEach { noteKey ->
                    val aNote = notes[index]
                    annotationText += noteKey
                    aNote.combination?.let {
                        annotationText = annotationText + "\n" + getString(R.string.txt_annotation_combination) + ":" + aNote.combination
                    }
                    aNote.word?.let {
                        annotationText = annotationText + "\n" + getString(R.string.txt_annotation_word) + ":" + aNote.word
                    }
                    aNote.variant?.let {
                        annotationText = annotationText + "\n" + getString(R.string.txt_annotation_variant) + ":" + aNote.variant
                    }
                    aNote.pinyin?.let {
                        annotationText = annotationText + "\n" + getString(R.string.txt_annotation_pinyin) + ":" + aNote.pinyin
                    }
                    aNote.phonetic?.let {
                        annotationText = annotationText + "\n" + getString(R.string.txt_annotation_phonetic) + ":" + aNote.phonetic
                    }
                    aNote.note?.let {
                        annotationText = annotationText + "\n" + getString(R.string.txt_annotation_note) + ":" + aNote.note
                    }
                    aNote.img?.let {
                        // Each image adds exactly one txt_annotation_img label, in the same order
                        // as its path is added to noteImages. The span loop below relies on that
                        // order.
                        noteImages.add(ApiUrl.FILE_ROOT + it)
                        annotationText = annotationText + "\n" + getString(R.string.txt_annotation_img)
                    }
                    // A blank line separates one note's block from the next.
                    annotationText += "\n\n"
                    index++
                }
            }

            // Plain text is enough when there are no images; clickable spans are needed only when
            // some note has one.
            if (noteImages.isNotEmpty()) {
                val txt = getString(R.string.txt_annotation_img)
                val spannableString = SpannableString(annotationText)
                var start = 0
                var end: Int

                noteImages.forEach {
                    // Each search starts where the last label ended, so the n-th label found gets
                    // the n-th image URL; with two images the spans cover the first and then the
                    // second label.
                    start = spannableString.indexOf(txt, start)
                    end = start + txt.length
                    spannableString.setSpan(object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            // Online, the picture screen opens with this span's URL under the key
                            // "img"; offline, a dialog says more content needs a connection.
                            if (NetworkWatcher.getInstance(Garchen.instance()).isOnline) {
                                val bundle = bundleOf("img" to it)
                                findNavController().navigate(R.id.action_entry_to_pic_info, bundle)

                            } else {
                                AlertDialog.Builder(activity)
                                        .setMessage(getString(R.string.message_no_internet_more))
                                        .show()
                                        .findViewById<TextView>(android.R.id.message)!!
                                        .setPadding(20, 20, 20, 20)
                            }
                        }
                    }, start, end, Spanned.SPAN_MARK_MARK)
                    // Moving start past this label stops the next indexOf from finding the same
                    // label again.
                    start = end
                }

                // Without LinkMovementMethod the TextView would not send taps to the
                // ClickableSpans.
                binding.tvTextAnnotation.movementMethod = LinkMovementMethod.getInstance()
                binding.tvTextAnnotation.setText(spannableString)

            } else {
                binding.tvTextAnnotation.text = annotationText
            }
            binding.progressBar.visibility = View.GONE
        })

        //Support from other fragment
        val bundle = arguments
        bundle?.let {
            // A JSON "entry" argument skips the network request; otherwise the entry is fetched by
            // id or by text and folder.
            val json = it.getString("entry", null)
            if (json != null) {
                try {
                    val info = Gson().fromJson(json, EntryInfo::class.java)
                    // The bookmark state is set before setEntry, so the menu matches the entry
                    // from its first draw.
                    checkBookmark(info.text, info.folder.toString())
                    dataViewModel.setEntry(info)
                } catch (exception: JsonSyntaxException) {
                    // Bad JSON is only logged; the view stays without an entry and the main
                    // spinner is not hidden.
                    exception.printStackTrace()
                    LogTools.e(TAG, "Fail to json: $json", exception)
                }

            } else {
                // A missing id gives -1, and missing text or folder give empty strings;
                // startGetEntryInfo then queries by id.
                val id = it.getInt("id", -1)
                val txt = it.getString("text", "")
                val folder = it.getString("folder", "")
                checkBookmark(txt, folder)

                startGetEntryInfo(id, txt, folder)
            }
        }
        // Asks for onCreateOptionsMenu so the bookmark, copy and remove actions show.
        setHasOptionsMenu(true)
        // Speech setup is async; ttsReady becomes true only when the engine reports success.
        initTTS()
        return root
    }

    /**
     * Replaces each "<id>" marker with the noteMap label at the same index as the note; for a note
     * with id 7 in first place, "<7>" becomes "[1]". Text is returned unchanged when there is no
     * entry or it has no notes.
     */
    private fun getShowText(text: String): String {
        var showText = text
        dataViewModel.getEntry().value?.note?.let {
            if (it.isNotEmpty()) {
                var index = 0
                dataViewModel.getEntry().value?.note!!.forEach { note ->
                    showText = showText.replace(Regex("""<${note.id}>"""), noteMap[index])
                    index++
                }
            }
        }
        return showText
    }

    /**
     * For each language that has text, shows the row and fills it; texts over 1000 characters go
     * through setTextWithTask so they can be laid out off the main thread. Rows with null text are
     * removed by the caller.
     */
    private fun setExplanation(vBinding: ItemExplanationBinding, exp: Explanation, note: List<Note>) {
        exp.bo?.let {
            vBinding.trBo.visibility = View.VISIBLE
            if (it.length > 1000) {
                setTextWithTask(it, vBinding.tvTextBo, vBinding.progressBo)
            } else {
                vBinding.tvTextBo.text = getShowText(it)
            }
        }

        exp.en?.let {
            vBinding.trEn.visibility = View.VISIBLE
            if (it.length > 1000) {
                setTextWithTask(it, vBinding.tvTextEn, vBinding.progressEn)
            } else {
                vBinding.tvTextEn.text = getShowText(it)
            }
        }

        exp.zhCN?.let {
            // The zh-CN and zh-TW rows are filled only when they suit the app language, which is
            // the same rule the caller uses when removing rows.
            if (Garchen.instance().language !="tw") {
                vBinding.trZhCN.visibility = View.VISIBLE
                if (it.length > 1000) {
                    setTextWithTask(it, vBinding.tvTextZhCN, vBinding.progressZhCN)
                } else {
                    vBinding.tvTextZhCN.text = getShowText(it)
                }
            }
        }

        exp.zhTW?.let {
            if (Garchen.instance().language =="tw") {
            vBinding.trZhTW.visibility = View.VISIBLE
            if (it.length > 1000) {
                setTextWithTask(it, vBinding.tvTextZhTW, vBinding.progressZhTW)
            } else {
                vBinding.tvTextZhTW.text = getShowText(it)
            }
            }
        }

        exp.sa?.let {
            vBinding.trSa.visibility = View.VISIBLE
            if (it.length > 1000) {
                setTextWithTask(it, vBinding.tvTextSa, vBinding.progressSa)
            } else {
                vBinding.tvTextSa.text = getShowText(it)
            }
        }

        exp.pi?.let {
            vBinding.trPi.visibility = View.VISIBLE
            if (it.length > 1000) {
                setTextWithTask(it, vBinding.tvTextPi, vBinding.progressPi)
            } else {
                vBinding.tvTextPi.text = getShowText(it)
            }
        }

        exp.fr?.let {
            vBinding.trFr.visibility = View.VISIBLE
            if (it.length > 1000) {
                setTextWithTask(it, vBinding.tvTextFr, vBinding.progressFr)
            } else {
                vBinding.tvTextFr.text = getShowText(it)
            }
        }

        exp.jp?.let {
            vBinding.trJp.visibility = View.VISIBLE
            if (it.length > 1000) {
                setTextWithTask(it, vBinding.tvTextJp, vBinding.progressJp)
            } else {
                vBinding.tvTextJp.text = getShowText(it)
            }
        }

        exp.de?.let {
            vBinding.trDe.visibility = View.VISIBLE
            if (it.length > 1000) {
                setTextWithTask(it, vBinding.tvTextDe, vBinding.progressDe)
            } else {
                vBinding.tvTextDe.text = getShowText(it)
            }
        }

        exp.saEn?.let {
            vBinding.trSaEn.visibility = View.VISIBLE
            if (it.length > 1000) {
                setTextWithTask(it, vBinding.tvTextSaEn, vBinding.progressSaEn)
            } else {
                vBinding.tvTextSaEn.text = getShowText(it)
            }
        }

        exp.saBo?.let {
            vBinding.trSaBo.visibility = View.VISIBLE
            if (it.length > 1000) {
                setTextWithTask(it, vBinding.tvTextSaBo, vBinding.progressSaBo)
            } else {
                vBinding.tvTextSaBo.text = getShowText(it)
            }
        }
    }

    /**
     * From API 28 the text is built as PrecomputedText on Dispatchers.Default with the row's
     * spinner showing, then set on the main thread; on older versions it is set at once on the
     * calling thread.
     */
    private fun setTextWithTask(text: String, textView: TextView, progress: ProgressBar) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Metrics are read here, on the main thread, before the background work starts, so the
            // precomputed layout matches this TextView's font and size.
            val params = textView.textMetricsParams
            // Only a weak reference goes into the coroutine, so pending work does not hold the
            // TextView; if it has been collected, the result is dropped.
            val textViewRef = WeakReference<TextView>(textView)
            progress.visibility = View.VISIBLE
            launch(Dispatchers.Default) {
                val precomputedText = PrecomputedText.create(getShowText(text), params)

                // Views may only be changed on the main thread, so the result is handed back to
                // Dispatchers.Main.
                launch(Dispatchers.Main) {
                    textViewRef.get()?.let {
                        it.text = precomputedText
                        progress.visibility = View.GONE
                    }
                }
            }
        } else {
            textView.text = getShowText(text)
        }
    }

    /**
     * Saves the play state even without a view, and only updates the button icon while a binding
     * exists.
     */
    fun isPlaying(play: Boolean) {
        isPlaying = play
        if (_binding == null) return
        if (play) {
            binding.btnSpeaker.setImageResource(R.drawable.ic_stop)
        } else {
            binding.btnSpeaker.setImageResource(R.drawable.ic_speaker)
        }
    }

    private fun initTTS() {
        // The engine is created here, but only the OnInitListener marks it ready after a SUCCESS
        // status.
        ttsEngine = TextToSpeech(activity, TextToSpeech.OnInitListener {
            if (it == TextToSpeech.SUCCESS) {
                // The progress callbacks may come off the main thread, so each one uses launch to
                // update the button on the main dispatcher.
                ttsEngine.setOnUtteranceProgressListener(object : UtteranceProgressListener() {
                    override fun onStart(p0: String?) {
                        launch {
                            binding.progressSpeaker.visibility = View.GONE
                            isPlaying(true)
                        }
                    }

                    override fun onDone(p0: String?) {
                        launch {
                            binding.progressSpeaker.visibility = View.GONE
                            isPlaying(false)
                        }
                    }

                    override fun onError(p0: String?) {
                        launch {
                            binding.progressSpeaker.visibility = View.GONE
                            isPlaying(false)
                        }
                    }

                })
                ttsReady = true
            } else LogTools.d(TAG, "Can't initialize TextToSpeech")
        })
    }

    /**
     * Runs after prepareAsync ends: rewinds, hides the spinner, keeps the player for later clicks
     * and starts playing.
     */
    private val onPreparedListener = MediaPlayer.OnPreparedListener { mp ->
        mp.seekTo(0)
        binding.progressSpeaker.visibility = View.GONE
        media = mp
        media!!.start()
        isPlaying(true)
    }
    /**
     * At the end of playback the speaker icon comes back, so the next click starts playback again.
     */
    private val onCompletionListener = MediaPlayer.OnCompletionListener {
        isPlaying(false)
    }


    /**
     * Only the first audio id is played, and only if it is above 0; an empty list or an id of 0 or
     * less just hides the spinner.
     */
    private fun playList(array: List<AudioID>) {
        launch {
            if (array.isNotEmpty() && array[0].id > 0) {
                // A player that is still playing is released before a new source is set up.
                if (media != null) {
                    if (media!!.isPlaying) {
                        media!!.release()
                    }
                }
                // A new MediaPlayer is made only when no player is kept; setDataSource and
                // prepareAsync follow, and onPreparedListener starts playback.
                if (media == null) {
                    media = MediaPlayer()
                }
                try {
                    if (media != null) {
                        // The attributes and both listeners are set before the data source, so the
                        // prepared and completion events reach this fragment.
                        media!!.setAudioAttributes(AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build())
                        media!!.setOnPreparedListener(onPreparedListener)
                        media!!.setOnCompletionListener(onCompletionListener)
                        // The audio id and the token from Garchen.audioToken are sent as
                        // query parameters.
                        media!!.setDataSource(ApiUrl.GET_AUDIO + "?id=" + array[0].id + "&apiKey=" + Garchen.audioToken)
                        // prepareAsync returns at once; the spinner stays until onPreparedListener
                        // hides it.
                        media!!.prepareAsync()
                    }

                } catch (e: IOException) {
                    LogTools.e("AudioFileError", "Could not open file for playback.", e)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                binding.progressSpeaker.visibility = View.GONE
            }
        }
    }

    //从服务器获取音频列表
    private fun startGetAudioList(text: String) {
        // Audio is only on the server, so being offline ends the request with a message before the
        // spinner shows.
        if (!NetworkWatcher.getInstance(Garchen.instance()).isOnline) {
            Snackbar.make(binding.root, getString(R.string.message_only_online), Snackbar.LENGTH_LONG).show()
            return
        }
        binding.progressSpeaker.visibility = View.VISIBLE
        // Drops one trailing character from the first set and then one from the second, so a
        // headword ending in such marks still matches the audio lyrics.
        val search = text.replace("[\u0F0B\u0F0D]$".toRegex(), "")
                .replace("[\u0F0D]$".toRegex(), "")
        launch {
            try {
                val data = ListAudioTask.Data()
                // An empty search leaves lyrics unset, so the request carries no lyrics filter.
                if (search.isNotEmpty()) {
                    data.lyrics = listOf(search)
                }
                val task = ListAudioTask(data)
                val list = task.start()
                playList(list.data ?: listOf())
            } catch (e: Exception) {
                binding.progressSpeaker.visibility = View.GONE
                // CancellationException is rethrown so cancelling job ends the coroutine without a
                // toast; NoConnectionError is tested before NetworkError, its superclass in
                // Volley, so it gets its own no-network message.
                when (e) {
                    is CancellationException -> throw e
                    is JsonSyntaxException ->
                        Garchen.showToast("json failed", Garchen.TOAST_SHORT)
                    is TimeoutError ->
                        Garchen.showToast("connection timeout", Garchen.TOAST_SHORT)
                    is NoConnectionError ->
                        Garchen.showNoNetwork(binding.root)
                    is AuthFailureError ->
                        Garchen.showToast("Auth failure", Garchen.TOAST_SHORT)
                    is ServerError ->
                        Garchen.showToast("Server issue", Garchen.TOAST_SHORT)
                    is NetworkError ->
                        Garchen.showToast("Network issue", Garchen.TOAST_SHORT)
                    is ParseError ->
                        Garchen.showToast("Parse issue", Garchen.TOAST_SHORT)
                    else ->
                        Garchen.showToast("Unknown issue", Garchen.TOAST_SHORT)
                }
            }
        }
    }

    //获取词条内容
    private fun startGetEntryInfo(id: Int, text: String, folder: String) {
        // The main spinner is hidden by the entry observer on success, or in the catch block on
        // failure.
        binding.progressBar.visibility = View.VISIBLE
        launch {
            try {
                val data = GetEntryInfoTask.Data()
                // Text and folder are used only when both are non-empty; otherwise the id is sent,
                // for example the -1 default when no id was given.
                if (text.isNotEmpty() && folder.isNotEmpty()) {
                    data.text = text
                    data.folder = folder
                } else {
                    data.id = id
                }
                val task = GetEntryInfoTask(data)
                val info = task.start()
                // setEntry sets off the observer that builds the views; checkBookmark then
                // refreshes the menu.
                dataViewModel.setEntry(info)
                checkBookmark(info.text, info.folder.toString())
            } catch (e: Exception) {
                binding.progressBar.visibility = View.GONE
                // Same error mapping as startGetAudioList, with cancellation rethrown so it is not
                // shown as an error.
                when (e) {
                    is CancellationException -> throw e
                    is JsonSyntaxException -> Garchen.showToast("json failed", Garchen.TOAST_SHORT)
                    is TimeoutError -> Garchen.showToast("connection timeout", Garchen.TOAST_SHORT)
                    is NoConnectionError -> Garchen.showNoNetwork(binding.root)
                    is AuthFailureError -> Garchen.showToast("Auth failure", Garchen.TOAST_SHORT)
                    is ServerError -> Garchen.showToast("Server issue", Garchen.TOAST_SHORT)
                    is NetworkError -> Garchen.showToast("Network issue", Garchen.TOAST_SHORT)
                    is ParseError -> Garchen.showToast("Parse issue", Garchen.TOAST_SHORT)
                    else -> Garchen.showToast("Unknown issue", Garchen.TOAST_SHORT)
                }
            }
        }
    }

    private fun checkBookmark(text: String, folder: String) {
        // findEntry gives the stored row id for this folder and text; updateMenuItem reads above 0
        // as bookmarked.
        addedId = GarchenLiteDB(Garchen.instance()).findEntry(folder, text)
        updateMenuItem()
    }

    /**
     * Keeps the new row id so that a later remove deletes this exact row, then shows the remove
     * item instead of the add item.
     */
    private fun addBookmark(info: EntryInfo) {
        addedId = GarchenLiteDB(Garchen.instance()).addEntry(info)
        AlertDialog.Builder(activity)
                .setMessage(getString(R.string.message_add_success))
                .show()
                .findViewById<TextView>(android.R.id.message)!!
                .setPadding(20, 20, 20, 20)
        updateMenuItem()
    }

    /**
     * Deletes the row by addedId, then looks the entry up again so addedId and the menu match the
     * database.
     */
    private fun removeBookmark() {
        GarchenLiteDB(Garchen.instance()).removeEntry(addedId)
        AlertDialog.Builder(activity)
                .setMessage(getString(R.string.message_remove_success))
                .show()
                .findViewById<TextView>(android.R.id.message)!!
                .setPadding(20, 20, 20, 20)
        dataViewModel.getEntry().value?.let {
            checkBookmark(it.text, it.folder.toString())
        }
    }

    private fun updateMenuItem() {
        // Before the menu exists both items are null, and the safe calls make this a no-op;
        // onCreateOptionsMenu calls it again.
        addBookmark?.setVisible(addedId <= 0)
        removeBookmark?.setVisible(addedId > 0)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first keeps items from other menus out of this one.
        menu.clear()
        inflater.inflate(R.menu.entry_menu, menu)
        addBookmark = menu.findItem(R.id.action_add_bookmark)
        removeBookmark = menu.findItem(R.id.action_remove_bookmark)
        updateMenuItem()
    }

    /**
     * Walks the view tree depth first in child order and joins the trimmed text of each TextView,
     * each followed by a newline; a layout with title "A" and body "B" gives "A\nB\n". The finally
     * block returns the text gathered so far, even after an exception.
     */
    private fun findTextViewText(v: View): String {
        var txt = ""
        try {
            if (v is ViewGroup) {
                var i = 0
                val count = v.childCount
                if (count > 0) {
                    do {
                        val indexCount = i
                        i++
                        txt += findTextViewText(v.getChildAt(indexCount))
                    } while (i < count)
                }
            } else if (v is TextView) {
                // Buttons and other TextView subclasses also match here, so their text is copied
                // too.
                txt = v.text.trim().toString() + "\n"
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return txt
        } finally {
            return txt
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_add_bookmark -> {
                dataViewModel.getEntry().value?.let { addBookmark(it) }
                return true
            }

            R.id.action_copy -> {
                // Copies what the screen shows, including card titles and annotation labels, not
                // the raw entry fields.
                val text = findTextViewText(binding.root)
                val clip = ClipData.newPlainText("text", text)
                Garchen.instance().clipboard.setPrimaryClip(clip)

                AlertDialog.Builder(activity)
                        .setMessage(getString(R.string.message_copy_success))
                        .show()
                        .findViewById<TextView>(android.R.id.message)!!
                        .setPadding(20, 20, 20, 20)
                return true
            }

            R.id.action_remove_bookmark -> {
                removeBookmark()
                return true
            }

            else -> return false
        }
    }

    /**
     * The engine and player belong to one view; onCreateView makes a new engine each time.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // Stops speech and playback when the view goes away, and lets go of the speech engine and
        // the player; the next view makes its own.
        ttsEngine.stop()
        // After shutdown the engine cannot be used again; ttsReady stays as it was until initTTS
        // runs once more.
        ttsEngine.shutdown()
        try {
            if (media != null) {
                if (media!!.isPlaying) {
                    media?.stop()
                }
                media?.release()
                media = null
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // _binding is still set at this point, so the button icon goes back to the speaker icon.
        isPlaying(false)

    }
}
