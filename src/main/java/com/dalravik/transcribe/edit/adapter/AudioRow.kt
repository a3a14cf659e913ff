package com.dalravik.transcribe.edit.adapter

import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalravik.transcribe.edit.R
import com.dalravik.transcribe.edit.entity.MediaModel

/** Draws a row of item_audio, as both audio pickers show it: name, play or pause image, highlight. */
internal fun BaseViewHolder.bindAudioRow(item: MediaModel, playing: Boolean, selected: Boolean, onPlay: () -> Unit) {
    setText(R.id.tv_name, item.name)
        .setImageResource(R.id.iv_play, if (playing) R.mipmap.ic_sound_record_pause else R.mipmap.icon_start)
        .setBackgroundColor(R.id.layout_item, if (selected) 0xFFBBDEFB.toInt() else 0)
    getView<View>(R.id.iv_play).setOnClickListener { onPlay() }
}
