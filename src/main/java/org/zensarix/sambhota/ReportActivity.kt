/*
 * Shows a feedback form, remembers the sender's name and contact in default shared preferences,
 * and sends the report through ReportErrorTask in a coroutine tied to the activity's Job. Before
 * any view exists, attachBaseContext swaps in a context with the stored language. onCreate then
 * applies the stored night mode and font size, and the order of these steps around super.onCreate
 * matters. A successful send shows a dialog and closes the screen half a second later. A failure
 * hides the progress bar and maps the exception type to a toast or a no-network notice.
 */
package org.zensarix.sambhota

import android.app.AlertDialog
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.preference.PreferenceManager
import com.android.volley.AuthFailureError
import com.android.volley.NetworkError
import com.android.volley.NoConnectionError
import com.android.volley.ParseError
import com.android.volley.ServerError
import com.android.volley.TimeoutError
import com.google.gson.JsonSyntaxException
import java.util.Locale
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.zensarix.sambhota.api.ReportErrorTask
import org.zensarix.sambhota.databinding.ActivityReportBinding

class ReportActivity : AppCompatActivity(), CoroutineScope {

    private lateinit var binding: ActivityReportBinding
    /**
     * Parent of every coroutine launched here, since coroutineContext adds it; cancelling it in
     * onDestroy cancels a pending report.
     */
    var job: Job = Job()

    /**
     * The Main dispatcher lets the launched block touch views and show dialogs directly.
     */
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main

    override fun onDestroy() {
        // Any CancellationException this raises inside the report coroutine is rethrown by its
        // catch block instead of producing a toast.
        job.cancel()
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val sharedPreference = PreferenceManager.getDefaultSharedPreferences(baseContext)
        val night = sharedPreference.getBoolean(getString(R.string.preference_key_night), false)
        // Night mode is set before super.onCreate so the delegate builds the activity in that
        // mode; a missing preference gives day mode.
        if (night) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        }
        super.onCreate(savedInstanceState)
        // Applied after super.onCreate but before inflation so the inflated views pick up the font
        // size, and force=true lets it override the base theme. A missing key yields "" and, like
        // any value other than "L" or "S", falls to Medium.
        theme.applyStyle(
            when (sharedPreference.getString(getString(R.string.preference_key_font_size), "")) {
                "L" -> R.style.FontStyle_Large
                "S" -> R.style.FontStyle_Small
                else -> R.style.FontStyle_Medium
            }, true
        )
        binding = ActivityReportBinding.inflate(layoutInflater)
        setContentView(binding.root)
        supportActionBar?.apply {
            customView = Garchen.instance().actionBarCustomTitle(getString(R.string.set_report))
            setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM)
            setDisplayHomeAsUpEnabled(true)
        }
        // Prefilled from the values saved at the last submission; absent keys give empty fields.
        binding.editName.setText(
            sharedPreference
                .getString(getString(R.string.preference_key_catch_name), "")
        )
        binding.editContact.setText(
            sharedPreference
                .getString(getString(R.string.preference_key_catch_contact), "")
        )
        binding.btnSubmit.setOnClickListener {
            // Only the feedback is required; a blank name or contact is still saved and overwrites
            // the earlier value.
            if (binding.editFeedback.text.isNullOrEmpty()) {
                binding.editFeedback.error = getString(R.string.set_report_feedback)
            } else {
                val name = binding.editName.text.toString()
                val contact = binding.editContact.text.toString()
                sharedPreference.edit().putString(getString(R.string.preference_key_catch_name), name).apply()
                sharedPreference.edit().putString(getString(R.string.preference_key_catch_contact), contact).apply()
                startErrorReport(name, contact, binding.editFeedback.text.toString())
            }
        }
        // Clears the required-field error once any text is present; deleting everything again does
        // not bring it back until the next submit.
        binding.editFeedback.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(text: Editable?) {
                if (!binding.editFeedback.text.isNullOrEmpty()) {
                    binding.editFeedback.error = null
                }
            }
        })
    }

    private fun startErrorReport(name: String, contact: String, content: String) {
        // The bar is hidden again only on failure; on success it stays until the activity
        // finishes.
        binding.progressBar.visibility = View.VISIBLE
        launch {
            try {
                val data = ReportErrorTask.Data()
                data.name = name
                data.contact = contact
                data.content = content
                val reportTask = ReportErrorTask(data)
                reportTask.start()
                // findViewById runs after show(), once the dialog's content view exists; the
                // padding values are pixels.
                AlertDialog.Builder(this@ReportActivity)
                    .setMessage(getString(R.string.message_report_success))
                    .show()
                    .findViewById<TextView>(android.R.id.message)!!
                    .setPadding(20, 20, 20, 20)
                // The 500 ms delay leaves the success dialog briefly on screen before finish runs.
                Handler(Looper.getMainLooper()).postDelayed({ finish() }, 500)
            } catch (e: Exception) {
                binding.progressBar.visibility = View.GONE
                // NoConnectionError must stay above NetworkError: in Volley it is a subclass, so a
                // later branch would never match it. A cancelled report (the screen closed) says nothing.
                when (e) {
                    is CancellationException -> throw e
                    is TimeoutError      -> Garchen.showToast("connection timeout", Garchen.TOAST_SHORT)
                    is NoConnectionError -> Garchen.showNoNetwork(binding.root)
                    is AuthFailureError  -> Garchen.showToast("Auth failure", Garchen.TOAST_SHORT)
                    is ServerError       -> Garchen.showToast("Server issue", Garchen.TOAST_SHORT)
                    is NetworkError      -> Garchen.showToast("Network issue", Garchen.TOAST_SHORT)
                    is ParseError        -> Garchen.showToast("Parse issue", Garchen.TOAST_SHORT)
                    is JsonSyntaxException -> Garchen.showToast("json failed", Garchen.TOAST_SHORT)
                    else                 -> Garchen.showToast("Unknown issue", Garchen.TOAST_SHORT)
                }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow closes the screen with the fade from finish, and the superclass result is
        // still returned.
        if (item.itemId == android.R.id.home)
            finish()
        return super.onOptionsItemSelected(item)
    }

    override fun attachBaseContext(base: Context?) {
        // Runs before onCreate, so this is where the stored language takes effect. The key string
        // comes from Garchen.instance().resources because the activity has no base context yet.
        // For example, "tw" gives zh_TW, while a missing or unknown value keeps
        // Locale.getDefault().
        val context = if (base == null) {
            null
        } else {
            val sharedPreference = PreferenceManager.getDefaultSharedPreferences(base)
            val locale = when (sharedPreference.getString(Garchen.instance().resources.getString(R.string.preference_key_language), "")) {
                "tw" -> Locale(Locale.TAIWAN.language, Locale.TAIWAN.country)
                "bo" -> Locale("bo")
                "cn" -> Locale(Locale.CHINA.language, Locale.CHINA.country)
                "en" -> Locale.ENGLISH
                else -> Locale.getDefault()
            }
            base.updateBaseContextLocale(locale)
        }
        super.attachBaseContext(context)
    }

    private fun Context.updateBaseContextLocale(locale: Locale?): Context? {
        // This also changes the process-wide default, so later Locale.getDefault() calls anywhere
        // return this locale.
        Locale.setDefault(locale)
        return when {
            // Only API levels above N (24) take the copy path; 24 and below change the existing
            // configuration in place.
            Build.VERSION.SDK_INT > Build.VERSION_CODES.N -> updateResourcesLocale(locale)
            else     -> updateResourcesLocaleLegacy(locale)
        }
    }

    @Suppress("DEPRECATION")
    private fun Context.updateResourcesLocale(locale: Locale?): Context? {
        // Copies the configuration so the original Resources stay unchanged and only the new
        // context carries the locale.
        val configuration = Configuration(resources.configuration)
        configuration.locale = locale
        return createConfigurationContext(configuration)
    }

    @Suppress("DEPRECATION")
    private fun Context.updateResourcesLocaleLegacy(locale: Locale?): Context? {
        // No copy is made: the locale is written into the base context's live configuration, and
        // the same context is returned.
        val configuration = resources.configuration
        configuration.locale = locale
        resources.updateConfiguration(configuration, resources.displayMetrics)
        return this
    }

    override fun finish() {
        super.finish()
        // Called right after finish so the closing animation is a fade, for the up arrow and the
        // delayed close alike.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }
}
