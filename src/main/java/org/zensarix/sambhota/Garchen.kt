package org.zensarix.sambhota

import android.app.Activity
import android.app.Application
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.Toast
import androidx.core.widget.TextViewCompat
import androidx.preference.PreferenceManager
import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley
import com.google.android.material.snackbar.Snackbar
import java.lang.ref.WeakReference
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.zensarix.sambhota.api.ListCategoryTask
import org.zensarix.sambhota.api.ListFolderTask
import org.zensarix.sambhota.bean.data.Category
import org.zensarix.sambhota.bean.data.Folder
import org.zensarix.sambhota.tools.HanaMinBTextView
import org.zensarix.sambhota.tools.LogTools

/**
 * The application. On start, and again after each language change, it loads the dictionary
 * (folder) list and the categories from the API in the app language; the lookups below answer
 * from the last lists loaded and give "" until the first load ends.
 */
class Garchen : Application(), CoroutineScope {

    private var loadJob: Job = Job()
    override val coroutineContext: CoroutineContext
        get() = loadJob + Dispatchers.Main

    /**
     * Every folder the API returned, names in the app language.
     */
    var folderList: List<Folder> = ArrayList()
        private set

    private var categoryList: List<Category> = ArrayList()

    val clipboard: ClipboardManager
        get() = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

    /**
     * The app language sent to the API: the language preference ("tw", "cn", "en" or "bo") or,
     * when it is unset, R.string.language of the current locale. Read afresh on each access.
     */
    val language: String
        get() {
            val prefs = PreferenceManager.getDefaultSharedPreferences(this)
            val lang = prefs.getString(getString(R.string.preference_key_language), "")
            return if (lang.isNullOrEmpty()) getString(R.string.language) else lang
        }

    override fun onCreate() {
        super.onCreate()
        app = this
        mQueue = Volley.newRequestQueue(this)
        @Suppress("DEPRECATION")
        packageManager.getPackageInfo(packageName, 0).let {
            app_version_name = it.versionName ?: ""
            app_version_code = it.versionCode
        }
        loadLists()
    }

    /**
     * Reloads the folder and category lists in the new app language. A load still running for
     * the old language is cancelled, so its reply can't overwrite the new lists.
     */
    fun notifyLanguageSetChanged() {
        loadJob.cancel()
        loadJob = Job()
        loadLists()
    }

    private fun loadLists() {
        val lang = language
        // Two coroutines, so a failed folder list doesn't keep the categories from loading.
        launch {
            try {
                val list = ListFolderTask(lang).start().getFolderList()
                if (isActive && list != null) folderList = list
            } catch (e: Exception) {
                LogTools.e(TAG, "Fail to load folders", e)
            }
        }
        launch {
            try {
                val list = ListCategoryTask(lang).start().getCategoryList()
                if (isActive && list != null) categoryList = list
            } catch (e: Exception) {
                LogTools.e(TAG, "Fail to load categories", e)
            }
        }
    }

    fun getFolderNameById(id: Int): String {
        return folderList.firstOrNull { it.id == id }?.name ?: ""
    }

    /**
     * The folder's main language as the API names it, e.g. "bo", "en", "zh-CN" or "zh-TW".
     */
    fun getFolderLanguageById(id: Int): String {
        return folderList.firstOrNull { it.id == id }?.lang?.main ?: ""
    }

    /**
     * Falls back to the path itself when no loaded category has that path.
     */
    fun getCategoryNameByPath(path: String): String {
        return categoryList.firstOrNull { it.path == path }?.name ?: path
    }

    /**
     * A title for ActionBar.setCustomView, in the app font and styled with the action bar theme
     * of the application theme.
     */
    fun actionBarCustomTitle(title: String): View {
        val value = TypedValue()
        val context = if (theme.resolveAttribute(R.attr.actionBarTheme, value, true) && value.resourceId != 0)
            ContextThemeWrapper(this, value.resourceId) else this
        return HanaMinBTextView(context).apply {
            TextViewCompat.setTextAppearance(this, R.style.TextAppearance_AppCompat_Widget_ActionBar_Title)
            text = title
        }
    }

    companion object {
        val TAG = Garchen::class.simpleName

        const val TOAST_SHORT = Toast.LENGTH_SHORT

        private lateinit var app: Garchen

        private var activity: WeakReference<Activity>? = null

        private var typeface: Typeface? = null

        /**
         * Created in onCreate and shared by every API task.
         */
        lateinit var mQueue: RequestQueue
            private set

        /**
         * The apiKey sent with audio requests.
         */
        var audioToken: String = ""

        var app_version_name: String = ""
            private set

        var app_version_code: Int = 0
            private set

        fun instance(): Garchen = app

        /**
         * Held weakly, so a registered activity can still be collected; null clears it.
         */
        fun setActivity(a: Activity?) {
            activity = a?.let { WeakReference(it) }
        }

        /**
         * Shown from the current activity when one is registered, otherwise from the application.
         */
        fun showToast(msg: String, d: Int) {
            Toast.makeText(activity?.get() ?: app, msg, d).show()
        }

        fun showNoNetwork(view: View) {
            Snackbar.make(view, view.resources.getString(R.string.message_no_internet_more), Snackbar.LENGTH_LONG).show()
        }

        /**
         * Loaded from assets once and cached.
         */
        fun getTypeface(): Typeface {
            return typeface ?: Typeface.createFromAsset(app.assets, "fonts/HanaMinB.ttf").also { typeface = it }
        }
    }
}
