/*
 * Inflates one item_home_menu row per HomeMenuItem and hands the item to that row's
 * HomeMenuItemView through setParam, which does all the rendering.
 */
package com.talvovan.exam.page.home.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.talvovan.base.adapter.BaseItemClickRecyclerAdapter
import com.talvovan.exam.R
import com.talvovan.exam.entity.HomeMenuItem
import com.talvovan.exam.widget.HomeMenuItemView

import java.util.ArrayList

class HomeMenuAdapter(mContext: Context, data: ArrayList<HomeMenuItem>) :
    BaseItemClickRecyclerAdapter<HomeMenuItem, HomeMenuAdapter.HomeMenuHolder>(mContext, data) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeMenuHolder {
        return HomeMenuHolder(
            LayoutInflater.from(mContext).inflate(R.layout.item_home_menu, parent, false)
        )
    }

    override fun onItemBindViewHolder(holder: HomeMenuHolder, position: Int) {
        // Nothing else is set on the holder here, so any per-item state on reused rows comes from
        // setParam.
        holder.hmivItem.setParam(mData[position])
    }

    inner class HomeMenuHolder constructor(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Looked up once when the holder is created, so later binds reuse the reference without
         * another findViewById.
         */
        val hmivItem: HomeMenuItemView = view.findViewById(R.id.hmiv_item)
    }
}
