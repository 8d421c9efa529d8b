/*
 * Adapter for a list that mixes Draft items with other objects, and every entry that is not a
 * Draft is shown as a hint card. getItemViewType maps each entry to NORMAL or HINT,
 * onCreateViewHolder builds the matching holder and gives draft holders the click and delete
 * listeners, and onBindViewHolder fills it. The hint card is bound only to whether the user is
 * pro, never to the list entry itself. setDatas replaces the whole list, and removeHint drops a
 * single hint entry.
 */
package com.eltator.ui.draft

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.eltator.ui.mine.LoginState
import com.eltator.ui.mine.OnDraftDeleteListener

class DraftAdapter(private val draftClickListener: DraftClickListener,
                   private val hintCloseListener: OnHintCloseListener? = null,
                   private val draftDeleteListener: OnDraftDeleteListener? = null,
                   private val showDelete: Boolean = false,
                   private val showGradient: Boolean = false) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        const val NORMAL = 0
        const val HINT = 1
    }

    /**
     * Holds drafts and hint placeholders side by side; any entry that is not a Draft counts as a
     * hint.
     */
    private val datas: ArrayList<Any> = ArrayList()

    override fun getItemCount(): Int {
        return datas.size
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list do not
     * show up here; the refresh covers every row.
     */
    fun setDatas(list: List<Any>) {
        datas.clear()
        datas.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        return when (datas[position]) {
            is Draft -> NORMAL
            else -> HINT
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is DraftItemView -> {
                // The type check guards against a draft holder being bound to a position that now
                // holds a hint entry.
                if (datas[position] is Draft) {
                    holder.bind(datas[position] as Draft)
                }
            }
            is HintItemView -> {
                holder.bind(LoginState.isUserPro(holder.itemView.context))
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var holder: RecyclerView.ViewHolder
        when (viewType) {
            NORMAL -> {
                holder = DraftItemView(parent, showDelete, showGradient)
                (holder as DraftItemView).draftClickListener = draftClickListener
                holder.draftDeleteListener = draftDeleteListener
            }
            HINT -> {
                holder = HintItemView(parent,hintCloseListener)
            }
            else -> {
                holder = DraftItemView(parent, showDelete, showGradient)
                (holder as DraftItemView).draftClickListener = draftClickListener
                holder.draftDeleteListener = draftDeleteListener
            }
        }

        return holder
    }

    fun removeHint() {
        // The hint is the first item that is not a draft
        val index = datas.indexOfFirst { it !is Draft }
        // Only the first entry that is not a draft is removed; when there is none, the list stays
        // as it is and no refresh is fired.
        if (index != -1) {
            datas.removeAt(index)
            notifyDataSetChanged()
        }
    }
}
