package com.dalravik.transcribe.edit.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalravik.transcribe.edit.R
import com.dalravik.transcribe.edit.entity.MediaModel

/** The recordings: a selected row shows its tools, the playing row offers to pause. */
class LocalAudioAdapter(data: MutableList<MediaModel>) :
    BaseQuickAdapter<MediaModel, BaseViewHolder>(R.layout.item_local_audio, data) {
    private var selectedPosition = -1
    private var playingPosition = -1

    /** Shows the list itself, so that removing a row removes it from the caller's list too. */
    fun setList(list: ArrayList<MediaModel>) {
        selectedPosition = -1
        playingPosition = -1
        setNewInstance(list)
    }

    override fun convert(holder: BaseViewHolder, item: MediaModel) {
        val position = getItemPosition(item)
        holder.setText(R.id.tv_name, item.name)
            .setText(R.id.qiv_bf, if (position == playingPosition) "暂停" else "播放")
            .setGone(R.id.layout_tools, position != selectedPosition)
            .setBackgroundColor(R.id.layout_item, if (position == selectedPosition) 0xFFE3F2FD.toInt() else 0)
    }

    /** Selects the row, or clears the selection when it is the selected one. */
    fun selectItem(position: Int) {
        val old = selectedPosition
        selectedPosition = if (old == position) -1 else position
        if (old != -1) notifyItemChanged(old)
        notifyItemChanged(position)
    }

    fun removeSelectedItem() {
        if (selectedPosition != -1) {
            removeAt(selectedPosition)
            selectedPosition = -1
        }
    }

    fun setPlayingPosition(position: Int) {
        val old = playingPosition
        playingPosition = position
        if (old != -1) notifyItemChanged(old)
        if (position != -1) notifyItemChanged(position)
    }
}
