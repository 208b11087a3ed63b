/*
 * Collects a feedback report: free-text opinions with a live character counter, optional images
 * chosen through ImageSelector, and a contact number, then hands them to FeedBackFormPresenter.
 * The image list lives in the presenter and is shown directly by OpinionsImageAdapter, so the
 * activity only redraws it through notifyOpinionsImagesUpdate after the list changes. Picked image
 * paths come back through onActivityResult and go to presenter.fillImage. After a successful
 * submit, both the feedback page and this form are closed through Router.
 */
package com.talvovan.mine.page.feedback

import android.annotation.SuppressLint
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.bytedance.applog.tracker.Tracker
import com.donkingliang.imageselector.utils.ImageSelector
import com.talvovan.analysis.markPage
import com.talvovan.base.adapter.TextWatchAdapter
import com.talvovan.base.mvp.BaseMvpActivity
import com.talvovan.base.router.PAGE_MINE_FEED_BACK
import com.talvovan.base.router.PAGE_MINE_FEED_BACK_FORM
import com.talvovan.base.router.ROUTER_KEY_FEEDBACK_CLASS
import com.talvovan.base.router.Router
import com.talvovan.base.utils.showToast
import com.talvovan.mine.R
import com.talvovan.mine.entity.ImageEntity
import com.talvovan.mine.page.feedback.adapter.OpinionsImageAdapter
import com.talvovan.mine.widght.SettingTitle

/**
 * @des reason of user feed back and the contact way
 **/
@Route(path = PAGE_MINE_FEED_BACK_FORM)
class FeedBackFormActivity : BaseMvpActivity<FeedBackFormActivity, FeedBackFormPresenter>() {

    /**
     * Request code for the image picker; onActivityResult ignores results that carry any other
     * code.
     */
    private val selectRequestCode = 10000
    /**
     * Counter limit for the opinions box, which only the counter text uses.
     */
    private val maxOpinionsLength = 200

    /**
     * Filled by Router.injectParam in initView and passed to presenter.submit unchanged. It stays
     * null if the route supplied no value.
     */
    @Autowired(name = ROUTER_KEY_FEEDBACK_CLASS)
    @JvmField
    var feedbackClass: String? = null

    /**
     * Lazy, so the presenter already exists when the adapter is built. The adapter shares the
     * presenter's list object instead of a copy.
     */
    private val opinionsImageAdapter by lazy {
        OpinionsImageAdapter(
            this,
            presenter.opinionsImageList
        )
    }

    override fun createPresenter(): FeedBackFormPresenter {
        return FeedBackFormPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_feed_back_form
    }

    override fun initData() {
    }

    override fun initView() {
        // Must run before submit reads feedbackClass.
        Router.injectParam(this@FeedBackFormActivity)
        // set the back action
        findViewById<SettingTitle>(R.id.st_title)?.setBackListener { setBack() }
        // set the length change of opinions
        findViewById<EditText>(R.id.et_opinions)?.addTextChangedListener(
            object :
                TextWatchAdapter() {
                @SuppressLint("SetTextI18n")
                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    // The counter shows the trimmed length while the raw text is within the limit.
                    // For example, "  abc " gives 3/200, and any text over 200 characters shows
                    // 200/200.
                    if (s!!.isNotEmpty()) {
                        if (s.length <= maxOpinionsLength) {
                            findViewById<TextView>(R.id.tv_length_opinions)?.text =
                                "${s.toString().trim().length}/$maxOpinionsLength"
                        } else {
                            findViewById<TextView>(R.id.tv_length_opinions)?.text =
                                "$maxOpinionsLength/$maxOpinionsLength"
                        }
                    } else {
                        findViewById<TextView>(R.id.tv_length_opinions)?.text =
                            "0/$maxOpinionsLength"
                    }
                }
            }
        )
        // set adapter for opinions image
        findViewById<RecyclerView>(R.id.rv_images)?.layoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        opinionsImageAdapter.setOpinionsListener(object : OpinionsImageAdapter.OpinionsListener {
            override fun onItemDeleteClick(position: Int, imageEntity: ImageEntity) {
                presenter.deleteImage(position)
            }

            override fun onItemImageClick(position: Int, imageEntity: ImageEntity) {
                // An id of -1 marks the add-image entry. Clicks on real images do nothing here.
                if (imageEntity.id == -1) {
                    selectImage()
                }
            }
        })
        // The adapter is attached after its listener is set, so the first clicks already reach the
        // presenter.
        findViewById<RecyclerView>(R.id.rv_images)?.adapter = opinionsImageAdapter
        // set click listener for commit feed back info
        findViewById<TextView>(R.id.tv_submit)?.setOnClickListener {
            // Records the click for analytics before submitting.
            Tracker.onClick(it)
            submit()
        }
    }

    // notify image change
    fun notifyOpinionsImagesUpdate() {
        // Redraws every item, because the presenter may have added or removed entries anywhere in
        // the shared list.
        opinionsImageAdapter.notifyDataSetChanged()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode is not checked, so any non-null data returned with this request code is
        // passed on.
        if (requestCode == selectRequestCode && data != null) {
            presenter.fillImage(data.getStringArrayListExtra(ImageSelector.SELECT_RESULT))
        }
    }

    // select opinions images
    private fun selectImage() {
        // the images already selected
        val selectArray = ArrayList<String>()
        // Only real images (id above -1) are marked as already selected, which leaves out the
        // add-image entry.
        presenter.opinionsImageList.forEach {
            if (it.id > -1)
                selectArray.add(it.url)
        }
        ImageSelector.builder()
            .useCamera(true) // 设置是否使用拍照
            .setSingle(false) // 设置是否单选
            .setMaxSelectCount(presenter.maxOpinionsImageSize) // 图片的最大选择数量
            .setSelected(selectArray)// 设置已选图片
            .canPreview(true) // 是否可以预览图片
            .start(
                this, selectRequestCode
            )
    }

    override fun onPause() {
        super.onPause()
        // Paired with onResume, so the page is marked as left each time it goes to the background.
        markPage("意见反馈", false)
    }

    override fun onResume() {
        super.onResume()
        markPage("意见反馈", true)
    }

    // submit the feed back info
    private fun submit() {
        val opinions = findViewById<EditText>(R.id.et_opinions)?.text.toString()
        if (opinions.isEmpty()) {
            showToast("请先填写\"问题或意见\"")
            return
        }
        // Uses the untrimmed length, so ten characters are rejected and eleven pass, spaces
        // included. If the view is missing, toString on null gives "null", which fails this check.
        if (opinions.length <= 10) {
            showToast("请填写\"问题或意见\"10个字以上")
            return
        }
        val contactNumber = findViewById<EditText>(R.id.et_contact_number)?.text.toString()
        // The callback receives a success flag. On false nothing happens here, and the form stays
        // open with its input.
        presenter.submit(feedbackClass, opinions, contactNumber) {
            if (it) {
                showToast("提交成功")
                // finish the feed back page and the feed back form page
                Router.finish(
                    PAGE_MINE_FEED_BACK,
                    PAGE_MINE_FEED_BACK_FORM
                )
            }
        }
    }

}
