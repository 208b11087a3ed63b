/*
 * Shows a list of answer strings in a RecyclerView, one item_topic_answer row per string, with
 * each string parsed as HTML before it is set on the row's text view; WrongTopicListAdapter builds
 * one for each topic's answers.
 */
package com.talvovan.exam.page.wrongbook.adapter

import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.talvovan.exam.R

class AnswerAdapter(var mContext: Context, data: ArrayList<String>) :
RecyclerView.Adapter<AnswerAdapter.AnswerHolder>() {

    private var mData: List<String> = data

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AnswerHolder {
        var view = LayoutInflater.from(mContext).inflate(R.layout.item_topic_answer, parent, false)
        return AnswerHolder(view)
    }

    override fun onBindViewHolder(holder: AnswerHolder, position: Int) {
        val answer = mData[position]
        // Tags in the answer are rendered as styled text rather than shown literally; the
        // FROM_HTML_MODE_LEGACY flag needs API 24 or higher.
        holder.tvText.setText(Html.fromHtml(answer, Html.FROM_HTML_MODE_LEGACY))
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    inner class AnswerHolder : RecyclerView.ViewHolder {
        val tvText: TextView by lazy(LazyThreadSafetyMode.NONE) { itemView.findViewById<TextView>(R.id.tv_text) }

        constructor(view: View) : super(view) {

        }
    }
}
