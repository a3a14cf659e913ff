/*
 * Shows a list of drawable resource ids, one row each, setting each row's image from its id; the
 * list holds ids, not images.
 */
package com.dalravik.transcribe.edit.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalravik.transcribe.edit.R

/** The drawer's rows, one image each. */
class MineIconAdapter(data: MutableList<Int>) : BaseQuickAdapter<Int, BaseViewHolder>(R.layout.item_mine_icon, data) {
    override fun convert(holder: BaseViewHolder, item: Int) {
        holder.setImageResource(R.id.iv_item, item)
    }
}
