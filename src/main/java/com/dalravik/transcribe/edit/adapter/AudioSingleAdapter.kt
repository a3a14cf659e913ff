/*
 * Lets the user pick one audio row by its position, with -1 meaning none. Any tap redraws every
 * row. Callers read the choice through getSelectedPosition. The play image passes the listener
 * both the row and the playing position the caller set last.
 */
package com.dalravik.transcribe.edit.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalravik.transcribe.edit.R
import com.dalravik.transcribe.edit.entity.MediaModel

/** Audio files to pick one of: tapping a row selects it, its play image previews it. */
class AudioSingleAdapter(data: MutableList<MediaModel>) :
    BaseQuickAdapter<MediaModel, BaseViewHolder>(R.layout.item_audio, data) {
    interface PlayCallback {
        fun onPlay(model: MediaModel, playingPosition: Int, position: Int)
    }

    private var listener: PlayCallback? = null
    /**
     * Stays -1 until the first tap, so a caller must check for -1 before indexing the list with
     * it.
     */
    private var selectedPosition = -1
    private var playingPosition = -1

    fun setListener(listener: PlayCallback) {
        this.listener = listener
    }

    fun getSelectedPosition() = selectedPosition

    fun setPlayingPosition(position: Int) {
        playingPosition = position
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: MediaModel) {
        val position = getItemPosition(item)
        holder.bindAudioRow(item, position == playingPosition, position == selectedPosition) {
            listener?.onPlay(item, playingPosition, position)
        }
        holder.itemView.setOnClickListener {
            // Tapping the selected row again keeps it selected; no tap clears the selection.
            selectedPosition = position
            notifyDataSetChanged()
        }
    }
}
