/*
 * A RecyclerView adapter base where subclasses supply the data list, the item types, view creation
 * and binding, and the base adds an optional loading row at the end. The row count is read from
 * getDataArray on every call. getItemViewType sends positions inside the data to getItemType,
 * sends the position just past the data to the loading type, and sends anything else to a hidden
 * placeholder. onCreateViewHolder and onBindViewHolder follow the same split. Callbacks can only
 * be given at construction, because their setters are private.
 */
package org.zensarix.sambhota.tools

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import org.zensarix.sambhota.R

abstract class ListAdapter(activity: Context?, callBack: OnEmptyCallBack? = null, bottomBack: OnBottomCallBack? = null) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /// Adapter 列表类型定义，尾部的进度转圈
    enum class ITEM_TYPE {
        ITEM_TYPE_LOADING
    }

    protected var mLayoutInflater: LayoutInflater = LayoutInflater.from(activity)

    class LoadingViewHolder(itemLayoutView: View) : RecyclerView.ViewHolder(itemLayoutView) {
        var list_progress: View = itemLayoutView.findViewById(R.id.list_progress)
    }

    /// 空白占位
    class EmptyViewHolder(itemLayoutView: View) : RecyclerView.ViewHolder(itemLayoutView) {
        init {
            // The placeholder row is inflated but hidden, so a position of type -1 shows nothing,
            // and onBindViewHolder never binds it.
            itemLayoutView.visibility = View.GONE
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Example: with five items and a bottom callback, getItemCount is 6, positions 0 to 4 use
        // getItemType, and position 5 gets the loading type. With one item, position 1 fails the
        // position > 1 test and becomes the hidden placeholder.
        return if (getRealSize() > position) {
            getItemType(position)
        } else if (position > 1 && getRealSize() == position) {
            // ITEM_TYPE_LOADING.ordinal is 0, so a getItemType value of 0 is also routed to
            // onCreateLoadingView.
            ITEM_TYPE.ITEM_TYPE_LOADING.ordinal
        } else -1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            -1 -> {
                val view = mLayoutInflater.inflate(R.layout.item_text_only, parent, false)
                EmptyViewHolder(view)
            }
            ITEM_TYPE.ITEM_TYPE_LOADING.ordinal -> onCreateLoadingView(parent)
            else -> onCreateItemView(parent, viewType)
        }
    }

    fun interface OnEmptyCallBack {
        fun isEmptyList(isEmpty: Boolean)
    }

    private fun setOnEventCallBack(callBack: OnEmptyCallBack) {
        mEventCallBack = callBack
    }

    fun interface OnBottomCallBack {
        fun onLoadingShow(view: View)
    }

    private fun setOnBottomCallBack(callBack: OnBottomCallBack) {
        onBottomCall = true
        mBottomCallBack = callBack
    }

    private fun showLoadingView(viewHolder: LoadingViewHolder) {
        if (mBottomCallBack != null) {
            mBottomCallBack!!.onLoadingShow(viewHolder.list_progress)
        } else {
            // default hidden it
            viewHolder.list_progress.visibility = View.GONE
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getRealSize() > position) {
            setViewHolder(holder, position)
        } else if (position > 1) {
            if (getRealSize() == position) {
                // This cast holds only if onCreateLoadingView returns a LoadingViewHolder.
                showLoadingView(holder as LoadingViewHolder)
            }
        }
    }

    private fun getRealSize(): Int {
        return if (getDataArray() == null) {
            0
        } else {
            getDataArray()!!.size
        }
    }

    override fun getItemCount(): Int {
        return if (getRealSize() > 0) {
            // An empty or null list gives 0 rows, so the loading row never shows on its own.
            if (onBottomCall) (getRealSize() + 1) else getRealSize()
        } else 0
    }

    abstract fun getDataArray(): List<*>?

    abstract fun getItemType(position: Int): Int

    abstract fun onCreateLoadingView(parent: ViewGroup): RecyclerView.ViewHolder

    /// 创建通常类型的 view，无论它是含有什么样的 children，都不需要在本方法中显示
    /// 数据内容。
    abstract fun onCreateItemView(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder

    abstract fun setViewHolder(holder: RecyclerView.ViewHolder, position: Int)

    // Each adapter keeps its own callbacks; one built without them has no loading row.
    private var onBottomCall = false

    private var mBottomCallBack: OnBottomCallBack? = null

    private var mEventCallBack: OnEmptyCallBack? = null

    /**
     * The callback properties are declared above this block, so their default initializers run
     * first and do not overwrite what this block sets.
     */
    init {
        if (callBack != null) {
            setOnEventCallBack(callBack)
        }
        if (bottomBack != null) {
            setOnBottomCallBack(bottomBack)
        }
        // This reports emptiness once, at construction, with null data counted as empty.
        if (mEventCallBack != null) {
            mEventCallBack!!.isEmptyList(getRealSize() == 0)
        }
    }
}
