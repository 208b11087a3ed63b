/*
 * Turns PermissionListData entries into rows that show a title, a description and a state button.
 * A granted entry is drawn grey with a disabled button. An entry that is not granted gets an
 * active button that opens the system settings through toSetting. After the user returns, the
 * activity's onResume re-checks both permissions and notifies this adapter. The holder looks up
 * its three views once, and each may be null if the layout lacks that id.
 */
package com.talvovan.exam.page.permission

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bytedance.applog.tracker.Tracker
import com.talvovan.base.utils.toSetting
import com.talvovan.exam.R
import com.talvovan.exam.entity.PermissionListData

/**
 * mData is the activity's own list, so the row count and each state follow that list at the time
 * of the next notify.
 */
class PermissionListAdapter(var mContext: Context,
                            private val mData: List<PermissionListData>)
    :RecyclerView.Adapter<PermissionListAdapter.PermissionListHolder>() {


    override fun getItemCount(): Int {
       return mData.size
    }

    override fun onBindViewHolder(holder: PermissionListHolder, position: Int) {
        val selectedData: PermissionListData = mData[position]
        holder.tvTitle?.text = selectedData.title
        holder.tvDesc?.text = selectedData.desc

        // A recycled holder keeps any click listener from an earlier ungranted bind. A disabled
        // view does not deliver clicks, so granted rows still cannot open settings.
        if (selectedData.state) {
            holder.tvTitle?.setTextColor(Color.parseColor("#999999"))
            holder.tvDesc?.setTextColor(Color.parseColor("#999999"))
            holder.tvState?.text = "已开启"
            holder.tvState?.setEnabled(false)
            holder.tvState?.setBackgroundResource(R.drawable.bg_circle_theme_color_enable)
        } else {
            holder.tvTitle?.setTextColor(Color.parseColor("#333333"))
            holder.tvDesc?.setTextColor(Color.parseColor("#333333"))
            holder.tvState?.text = "去开启"
            holder.tvState?.setEnabled(true)
            holder.tvState?.setBackgroundResource(R.drawable.bg_circle_theme_color)
            holder.tvState?.setOnClickListener {
                Tracker.onClick(it)
                toSetting(mContext)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PermissionListHolder {
        val view: View = LayoutInflater.from(mContext).inflate(R.layout.item_permision_list, parent, false)
        return PermissionListHolder(view)
    }

    inner class PermissionListHolder  (view: View) : RecyclerView.ViewHolder(view) {
        var tvTitle: TextView? = view.findViewById(R.id.tv_title)
        var tvDesc: TextView? = view.findViewById(R.id.tv_desc)
        var tvState: TextView? = view.findViewById(R.id.tv_state)
    }
}
