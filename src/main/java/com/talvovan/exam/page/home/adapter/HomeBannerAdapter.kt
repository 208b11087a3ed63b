/*
 * Binds banner items into image cells, loading each image from its URL. The outer cells get wider
 * side margins, so the strip has 16dp edges with 8dp gaps between cells.
 */
package com.talvovan.exam.page.home.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.talvovan.base.adapter.BaseItemClickRecyclerAdapter
import com.talvovan.base.utils.loadImage
import com.talvovan.base.utils.marginDP
import com.talvovan.exam.R
import com.talvovan.exam.entity.BannerItem

import java.util.ArrayList

class HomeBannerAdapter(mContext: Context, data: ArrayList<BannerItem>) :
    BaseItemClickRecyclerAdapter<BannerItem, HomeBannerAdapter.HomeBannerHolder>(mContext, data) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeBannerHolder {
        return HomeBannerHolder(
            LayoutInflater.from(mContext)
                .inflate(R.layout.layout_home_banner_item_entry, parent, false)
        )
    }

    override fun onItemBindViewHolder(holder: HomeBannerHolder, position: Int) {
        val bannerItem = mData[position]
        holder.imageView.loadImage(bannerItem.imageUrl)

        // Example with 3 items, giving left/right in dp: position 0 gets 16/8, position 1 gets 0/8
        // and position 2 gets 0/16. A single item gets 16/16.
        val left = if (holder.adapterPosition == 0) {
            16f
        } else {
            0f
        }
        // The gap between cells comes only from this right margin, because every cell after the
        // first has no left margin.
        val right = if (holder.adapterPosition != itemCount - 1) {
            8f
        } else {
            16f
        }
        holder.itemView.marginDP(left, 0f, right, 0f)
    }

    inner class HomeBannerHolder constructor(view: View) : RecyclerView.ViewHolder(view) {
        val imageView: ImageView = view.findViewById(R.id.iv_item_banner)
    }
}
