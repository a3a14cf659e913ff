/*
 * Lets the user pick up to maxSelectCount audio rows. The selected list keeps rows in the order
 * they were tapped. Each tap redraws every row and sends the listener a copy of that list. The
 * row's play image reports the tapped row together with the playing position that the caller set
 * last through setPlayingPosition.
 */
package com.dalravik.transcribe.edit.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalravik.transcribe.edit.R
import com.dalravik.transcribe.edit.entity.MediaModel

/** Audio files to pick several of, in the order tapped: a tap selects a row or clears it. */
class AudioPickerAdapter(data: MutableList<MediaModel>) :
    BaseQuickAdapter<MediaModel, BaseViewHolder>(R.layout.item_audio, data) {
    interface PickerCallback {
        fun onSelectionChanged(models: ArrayList<MediaModel>?)
        fun onPlay(model: MediaModel, playingPosition: Int, position: Int)
    }

    private var listener: PickerCallback? = null
    /**
     * The limit starts at 1: once one row is selected, taps on other rows do nothing until that
     * row is cleared.
     */
    private var maxSelectCount = 1
    private var playingPosition = -1
    private val selected = ArrayList<MediaModel>()

    fun setListener(listener: PickerCallback) {
        this.listener = listener
    }

    fun setMaxSelectCount(count: Int) {
        maxSelectCount = count
    }

    fun setPlayingPosition(position: Int) {
        playingPosition = position
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: MediaModel) {
        val position = getItemPosition(item)
        // Selection is tested by MediaModel equality, so two rows with equal path, name and
        // duration are highlighted together.
        holder.bindAudioRow(item, position == playingPosition, item in selected) {
            listener?.onPlay(item, playingPosition, position)
        }
        holder.itemView.setOnClickListener {
            // Once the limit is reached, only taps that clear a selection count.
            if (!selected.remove(item) && selected.size < maxSelectCount) selected.add(item)
            notifyDataSetChanged()
            // A copy is passed, so the listener cannot change the adapter's own list.
            listener?.onSelectionChanged(ArrayList(selected))
        }
    }
}
