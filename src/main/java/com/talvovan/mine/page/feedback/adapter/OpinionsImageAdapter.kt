/*
 * Binds a list of ImageEntity items into upload-image cells, showing a fixed add icon for a
 * placeholder entry and a loaded image with a delete button for every other entry. Taps on either
 * view are logged through Tracker, then passed to the single optional OpinionsListener together
 * with the cell's current position and the bound entity.
 */
package com.talvovan.mine.page.feedback.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.applog.tracker.Tracker
import com.talvovan.base.adapter.BaseRecyclerAdapter
import com.talvovan.base.utils.loadImage
import com.talvovan.mine.R
import com.talvovan.mine.entity.ImageEntity
import java.util.ArrayList

class OpinionsImageAdapter(mContext: Context, data: ArrayList<ImageEntity>) : BaseRecyclerAdapter<ImageEntity, OpinionsImageAdapter.OpinionsImageHolder>(mContext, data) {
    /**
     * Stays null until setOpinionsListener is called, so clicks before that are tracked but
     * otherwise dropped.
     */
    private var opinionsListener: OpinionsListener? = null

    fun setOpinionsListener(listener: OpinionsListener) {
        opinionsListener = listener
    }

    override fun onBindViewHolder(holder: OpinionsImageHolder, position: Int) {
        val imageEntity = mData[position]

        // Listeners are set again on every bind because holders are recycled. The position is read
        // at click time rather than bind time, so it follows later inserts or removals, while
        // imageEntity remains the one bound here.
        holder.ivImage?.setOnClickListener {
            Tracker.onClick(it)
            opinionsListener?.onItemImageClick(holder.adapterPosition, imageEntity)
        }

        holder.ivDelete?.setOnClickListener {
            Tracker.onClick(it)
            opinionsListener?.onItemDeleteClick(holder.adapterPosition, imageEntity)
        }

        // An id of -1 marks the "add image" placeholder slot
        if (imageEntity.id == -1) {
            holder.ivDelete?.visibility = View.GONE
            holder.ivImage?.setImageResource(R.drawable.icon_image_add)
        } else {
            holder.ivDelete?.visibility = View.VISIBLE
            holder.ivImage?.loadImage(imageEntity.url)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OpinionsImageHolder {
        return OpinionsImageHolder(LayoutInflater.from(mContext).inflate(R.layout.item_upload_image, parent, false))
    }

    inner class OpinionsImageHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Nullable because findViewById returns null when the inflated layout lacks the id, and
         * every use goes through a safe call.
         */
        var ivImage: ImageView? = null
        var ivDelete: ImageView? = null

        init {
            ivImage = view.findViewById(R.id.iv_image)
            ivDelete = view.findViewById(R.id.iv_delete)
        }
    }

    interface OpinionsListener {
        fun onItemDeleteClick(position: Int, imageEntity: ImageEntity)

        fun onItemImageClick(position: Int, imageEntity: ImageEntity)
    }
}
