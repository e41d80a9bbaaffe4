/*
 * Lets the user choose which dictionary folders are active and saves that choice in the default
 * shared preferences under the dic-group key, as comma-separated folder ids. attachBaseContext
 * runs first and wraps the context in the stored language. onCreate then applies night mode and
 * the font-size theme, and builds one checkbox per folder from Garchen.instance().folderList into
 * one of five columns by lang.type. The five group lists are the shared state: the column buttons,
 * the menu toggle and the apply button all read or change them. Apply joins the checked ids into
 * the preference, toasts, and closes the screen after a short delay.
 */
package org.zensarix.sambhota

import android.annotation.TargetApi
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Menu
import android.view.MenuItem
import android.widget.CheckBox
import android.widget.Space
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.preference.PreferenceManager
import java.util.Locale
import org.zensarix.sambhota.databinding.ActivitySetDicBinding

class DicSetActivity : AppCompatActivity() {

    private lateinit var binding: ActivitySetDicBinding
    /**
     * Each list holds its column's checkboxes in folderList order, and apply reads them in A to E
     * order, so the saved ids follow that order.
     */
    var groupA = mutableListOf<CheckBox>()
    var groupB = mutableListOf<CheckBox>()
    var groupC = mutableListOf<CheckBox>()
    var groupD = mutableListOf<CheckBox>()
    var groupE = mutableListOf<CheckBox>()
    /**
     * Saved selection as read at startup, e.g. "2,5,9"; an empty string means every folder starts
     * checked.
     */
    var choose = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        val preference = PreferenceManager.getDefaultSharedPreferences(baseContext)
        // Night mode is set before super.onCreate so the delegate creates the activity in the
        // right mode.
        if (preference.getBoolean(getString(R.string.preference_key_night), false)) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        }
        choose = preference.getString(getString(R.string.preference_key_dic_group),"").toString()
        super.onCreate(savedInstanceState)
        // "S" and "L" pick small or large; any other value, including a missing key (default ""),
        // falls to medium.
        val style: Int =
            when (preference.getString(getString(R.string.preference_key_font_size), "")) {
                "S" -> { R.style.FontStyle_Small }
                "L" -> { R.style.FontStyle_Large }
                else -> { R.style.FontStyle_Medium }
            }
        // Applied after super.onCreate but before the layout is inflated, so the inflated views
        // pick up the font style.
        theme.applyStyle(style, true)

        binding = ActivitySetDicBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // toolbar actionBar
        val actionBar = supportActionBar
        // The custom view replaces the default title, which DISPLAY_SHOW_CUSTOM alone then shows
        // alongside the up arrow.
        actionBar?.customView = Garchen.instance().actionBarCustomTitle(getString(R.string.set_dic))
        actionBar?.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM)
        actionBar?.setDisplayHomeAsUpEnabled(true)


        // Folders whose lang.type is not A to E get no checkbox, so they can never appear in a
        // saved selection.
        for (folder in Garchen.instance().folderList) {
            when (folder.lang.type) {
                "A" -> {
                    val check = CheckBox(this).apply {
                        setPadding(
                            0,
                            resources.getDimensionPixelSize(R.dimen.margin_6),
                            0,
                            resources.getDimensionPixelSize(R.dimen.margin_6)
                        )
                    }
                    groupA.add(check)
                    check.apply {
                        text = Garchen.instance().getFolderNameById(folder.id)
                        // Checked when nothing was saved or the folder id is listed in choose.
                        isChecked = choose.isEmpty() || checkChoose(folder.id)
                        // The tag carries the folder id that the apply button reads back into the
                        // preference string.
                        tag = folder.id
                    }
                    binding.groupA.addView(check)
                    val space = Space(this)
                    // The Space adds a 10-pixel vertical gap after each checkbox; its size is in
                    // raw pixels, not dp.
                    space.minimumWidth = 1
                    space.minimumHeight = 10
                    binding.groupA.addView(space)
                }
                "B" -> {
                    val check = CheckBox(this).apply {
                        setPadding(
                            0,
                            resources.getDimensionPixelSize(R.dimen.margin_6),
                            0,
                            resources.getDimensionPixelSize(R.dimen.margin_6)
                        )
                    }
                    groupB.add(check)
                    check.apply {
                        text = Garchen.instance().getFolderNameById(folder.id)
                        isChecked = choose.isEmpty() || checkChoose(folder.id)
                        tag = folder.id
                    }
                    binding.groupB.addView(check)
                    val space = Space(this)
                    space.minimumWidth = 1
                    space.minimumHeight = 10
                    binding.groupB.addView(space)
                }
                "C" -> {
                    val check = CheckBox(this).apply {
                        setPadding(
                            0,
                            resources.getDimensionPixelSize(R.dimen.margin_6),
                            0,
                            resources.getDimensionPixelSize(R.dimen.margin_6)
                        )
                    }
                    groupC.add(check)
                    check.apply {
                        text = Garchen.instance().getFolderNameById(folder.id)
                        isChecked = choose.isEmpty() || checkChoose(folder.id)
                        tag = folder.id
                    }
                    binding.groupC.addView(check)
                    val space = Space(this)
                    space.minimumWidth = 1
                    space.minimumHeight = 10
                    binding.groupC.addView(space)
                }
                "D" -> {
                    val check = CheckBox(this).apply {
                        setPadding(
                            0,
                            resources.getDimensionPixelSize(R.dimen.margin_6),
                            0,
                            resources.getDimensionPixelSize(R.dimen.margin_6)
                        )
                    }
                    groupD.add(check)
                    check.apply {
                        text = Garchen.instance().getFolderNameById(folder.id)
                        isChecked = choose.isEmpty() || checkChoose(folder.id)
                        tag = folder.id
                    }
                    binding.groupD.addView(check)
                    val space = Space(this)
                    space.minimumWidth = 1
                    space.minimumHeight = 10
                    binding.groupD.addView(space)
                }
                "E" -> {
                    val check = CheckBox(this).apply {
                        setPadding(
                            0,
                            resources.getDimensionPixelSize(R.dimen.margin_6),
                            0,
                            resources.getDimensionPixelSize(R.dimen.margin_6)
                        )
                    }
                    groupE.add(check)
                    check.apply {
                        text = Garchen.instance().getFolderNameById(folder.id)
                        isChecked = choose.isEmpty() || checkChoose(folder.id)
                        tag = folder.id
                    }
                    binding.groupE.addView(check)
                    val space = Space(this)
                    space.minimumWidth = 1
                    space.minimumHeight = 10
                    binding.groupE.addView(space)
                }
            }
        }

        binding.btnGroupA.setOnClickListener {
            toggleGroup(groupA)
        }
        binding.btnGroupB.setOnClickListener {
            toggleGroup(groupB)
        }
        binding.btnGroupC.setOnClickListener {
            toggleGroup(groupC)
        }
        binding.btnGroupD.setOnClickListener {
            toggleGroup(groupD)
        }
        binding.btnGroupE.setOnClickListener {
            toggleGroup(groupE)
        }
        binding.btnApply.setOnClickListener {
            // Builds e.g. "3,7,12," from checked tags, and the trailing comma is cut below.
            var select = ""
            for (check in groupA) {
                select += if (check.isChecked) check.tag.toString() + "," else ""
            }
            for (check in groupB) {
                select += if (check.isChecked) check.tag.toString() + "," else ""
            }
            for (check in groupC) {
                select += if (check.isChecked) check.tag.toString() + "," else ""
            }
            for (check in groupD) {
                select += if (check.isChecked) check.tag.toString() + "," else ""
            }
            for (check in groupE) {
                select += if (check.isChecked) check.tag.toString() + "," else ""
            }
            if (select.isNotEmpty()) {
                select = select.substring(0, select.length - 1)
            }
            // an empty value stands for "all folders selected"
            val value = if (select.split(",").size == Garchen.instance().folderList.size) "" else select

            val editor = preference.edit()
            editor.putString(getString(R.string.preference_key_dic_group), value)
            // apply() writes asynchronously; the in-memory preferences already hold the new value
            // when it returns.
            editor.apply()
            Garchen.showToast("success", Garchen.TOAST_SHORT)
            // finish runs 500 ms later on the main thread, so the screen stays up while the toast
            // shows.
            Handler(Looper.getMainLooper()).postDelayed({
                finish()
            }, 500)
        }
    }

    /**
     * Unchecks the whole group if every box in it is checked, otherwise checks them all. For an
     * empty group allCheck stays true and nothing changes.
     */
    private fun toggleGroup(group: MutableList<CheckBox>) {
        var allCheck = true
        for (check in group) {
            // The loop stops at the first unchecked box, leaving allCheck false.
            if (allCheck && check.isChecked) {
                allCheck = true
            } else {
                allCheck = false
                break
            }
        }

        for (check in group) {
            check.isChecked = !allCheck
        }

    }

    /**
     * Sets every checkbox in all five columns to the given state.
     */
    private fun chooseAll(select: Boolean) {
        for (check in groupA) {
            check.isChecked = select
        }
        for (check in groupB) {
            check.isChecked = select
        }
        for (check in groupC) {
            check.isChecked = select
        }
        for (check in groupD) {
            check.isChecked = select
        }
        for (check in groupE) {
            check.isChecked = select
        }
    }

    /**
     * Returns true when every checkbox is checked, including when there are no checkboxes at all.
     */
    private fun isChooseAll(): Boolean {
        for (check in groupA) {
            if (!check.isChecked) {
                return false
            }
        }
        for (check in groupB) {
            if (!check.isChecked) {
                return false
            }
        }
        for (check in groupC) {
            if (!check.isChecked) {
                return false
            }
        }
        for (check in groupD) {
            if (!check.isChecked) {
                return false
            }
        }
        for (check in groupE) {
            if (!check.isChecked) {
                return false
            }
        }
        return true
    }

    /**
     * Compares the folder id with each comma-separated entry of choose. Example: choose "2,5" and
     * folder 5 gives true, while folder 4 gives false.
     */
    private fun checkChoose(folder: Int): Boolean {
        if (choose.isEmpty()) return true
        for (s in choose.split(",")) {
            try {
                if (s.toInt() == folder) return true
            } catch (e: NumberFormatException) {
                e.printStackTrace()
            }
        }
        return false
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        // Inflates the menu that holds the action_tagger toggle handled below.
        menuInflater.inflate(R.menu.dic_set_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Goes through the overridden finish, so closing with the up arrow also fades.
            android.R.id.home -> finish()
            R.id.action_tagger -> {
                // Same rule as toggleGroup but over all columns: it clears all boxes only when
                // every box is already checked.
                val select = !isChooseAll()
                chooseAll(select)
            }
        }
        // The super result is returned even for handled items.
        return super.onOptionsItemSelected(item)
    }

    /**
     * Sets the process-wide default locale, then returns a context whose resources use that
     * locale.
     */
    private fun updateBaseContextLocale(context: Context?, locale: Locale): Context {
        Locale.setDefault(locale)

        // The check is strictly greater than N, so API level N itself takes the legacy path.
        return if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            updateResourcesLocale(context, locale)
        } else updateResourcesLocaleLegacy(context, locale)
    }

    @TargetApi(Build.VERSION_CODES.N)
    @Suppress("DEPRECATION")
    private fun updateResourcesLocale(context: Context?, locale: Locale): Context {
        // Copies the configuration so the incoming context's own configuration is left unchanged,
        // and returns a new context built from the copy.
        val configuration = Configuration(context!!.resources.configuration)
        configuration.locale = locale
        return context.createConfigurationContext(configuration)
    }

    @Suppress("DEPRECATION")
    private fun updateResourcesLocaleLegacy(context: Context?, locale: Locale): Context {
        // Changes the context's Resources configuration in place and returns the same context
        // object.
        val resources = context!!.resources
        val configuration = resources.configuration
        configuration.locale = locale
        resources.updateConfiguration(configuration, resources.displayMetrics)
        return context
    }

    /**
     * Runs before onCreate, so the language key is read through Garchen.instance().resources
     * because the activity's own resources are not usable yet.
     */
    override fun attachBaseContext(base: Context?) {
        var newBase: Context? = null
        if (base != null) {
            val preference = PreferenceManager.getDefaultSharedPreferences(base)
            val lang: Locale =
                when (preference.getString(
                    Garchen.instance().resources.getString(R.string.preference_key_language),
                    ""
                )
                ) {
                    "cn" -> Locale(Locale.CHINA.language, Locale.CHINA.country)
                    "tw" -> Locale(Locale.TAIWAN.language, Locale.TAIWAN.country)
                    "bo" -> Locale("bo")
                    "en" -> Locale.ENGLISH
                    else -> Locale.getDefault()
                }
            // Unknown or missing values keep the current default locale but still pass through the
            // update path.
            newBase = updateBaseContextLocale(base, lang)
        }
        // When base is null, null is passed on unchanged.
        super.attachBaseContext(newBase)
    }

    override fun finish() {
        super.finish()
        // The fade applies to every close path: the up button, the menu and the delayed close
        // after apply.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }
}
