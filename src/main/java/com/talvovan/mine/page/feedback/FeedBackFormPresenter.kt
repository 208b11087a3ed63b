/*
 * Collects feedback text and up to four picked images, compresses the images with Luban, uploads
 * each one as a multipart form, and then posts the feedback form with the ids the server returned.
 * submit drives the chain: showLoading, then composeImagesList, then uploadImage, then the
 * feedback request, with each step passing its result to the next through a callback.
 * opinionsImageList is state shared with the view. A trailing entry with id -1 marks the add slot,
 * which deleteImage and fillImage restore and imageSize leaves out of its count.
 */
package com.talvovan.mine.page.feedback

import android.app.Activity

import com.talvovan.base.mvp.BasePresenter
import com.talvovan.base.utils.LOG
import com.talvovan.base.utils.showToast
import com.talvovan.base.weight.LoadingDialog
import com.talvovan.mine.entity.ImageEntity
import com.talvovan.network.api.SysApi
import com.talvovan.network.api.bean.ApiResponse
import com.talvovan.network.api.bean.ImageResponseBean
import com.talvovan.network.api.form.FeedbackForm
import com.talvovan.network.core.HttpHelper
import com.talvovan.network.core.RxSubscriber
import com.talvovan.network.utils.bindRequest

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

class FeedBackFormPresenter : BasePresenter<FeedBackFormActivity>() {

    // true while the view is attached and neither finishing nor destroyed
    private fun activityIsAlive(): Boolean {
        val activity: Activity? = getView()
        return activity != null && !activity.isDestroyed && !activity.isFinishing
    }

    //opinions(意见反馈) image
    val opinionsImageList: ArrayList<ImageEntity> by lazy {
        // Starts with only the id -1 placeholder, so an empty list still shows the add slot.
        arrayListOf(ImageEntity(-1, ""))
    }

    /**
     * fillImage appends the add slot only while the list holds fewer than this many entries.
     */
    val maxOpinionsImageSize = 4

    /**
     * Compresses every non-placeholder image and calls back once, with the files that compressed,
     * after each has either succeeded or failed. index counts finished jobs, so three images with
     * one error give a callback with two files.
     */
    private fun composeImagesList(callback: (ArrayList<File>) -> Unit) {
        val imageFiles = ArrayList<File>()
        opinionsImageList.forEach {
            if (it.id != -1) {
                imageFiles.add(File(it.url))
            }
        }
        var index = 0
        val fileList = ArrayList<File>()
        // Without this early return the callback would never fire for zero images, since it is
        // only called from the compress listeners.
        if (imageFiles.isEmpty()) {
            callback(fileList)
            return
        }
        imageFiles.forEach {
            Luban.with(getView())
                .ignoreBy(3 * 1024)
                .load(it)
                .setCompressListener(object : OnCompressListener {
                    override fun onStart() {

                    }

                    override fun onSuccess(file: File?) {
                        index++
                        if (file != null) {
                            fileList.add(file)
                        }
                        // Success and error both advance index, so the final callback fires after
                        // exactly imageFiles.size listener calls.
                        if (index >= imageFiles.size) {
                            callback(fileList)
                        }
                    }

                    override fun onError(e: Throwable?) {
                        index++
                        if (index >= imageFiles.size) {
                            callback(fileList)
                        }
                    }
                })
                .launch()
        }
    }

    internal fun hideLoading() {
        if (LoadingDialog.isShow()) {
            LoadingDialog.cancelDialogForLoading()
        }
    }

    private fun showLoading() {
        // Avoids opening a second dialog, or opening one over an activity that is finishing or
        // destroyed.
        if (!LoadingDialog.isShow() && activityIsAlive()) {
            LoadingDialog.showDialogForLoading(getView())
        }
    }

    internal fun uploadImage(images: ArrayList<File>, callback: (ArrayList<String>) -> Unit) {
        val imageIds = ArrayList<String>()
        val api = HttpHelper.create(SysApi::class.java)
        val requests = ArrayList<Observable<ApiResponse<ImageResponseBean>>>()
        // A file whose request fails to build is logged and dropped, so fewer ids than files may
        // come back.
        images.forEach {
            try {
                val builder = MultipartBody.Builder()
                val requestBody =
                    RequestBody.create("image/*".toMediaTypeOrNull(), it)
                builder.addFormDataPart("file", it.name, requestBody)
                builder.setType(MultipartBody.FORM)
                requests.add(api.uploadImage(builder.build()))
            } catch (e: Throwable) {
                e.printStackTrace()
                LOG.e("FeedBackPresenter uploadImage compose : ${e.message}")
            }
        }

        // Calls back at once with an empty id list when no request could be built.
        if (requests.isEmpty()) {
            callback(ArrayList())
            return
        }

        // Ids are collected in response order, not in file order. The callback fires from
        // onComplete, or from onError once every request has ended.
        Observable.mergeDelayError(requests).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : RxSubscriber<ApiResponse<ImageResponseBean>>(getView(), false) {

                override fun onFailure(msg: String?, code: Int) {
                    LOG.e("FeedBackPresenter uploadImage failed : $code $msg")
                }

                // A failed request ends the merge without onComplete, so the ids uploaded so far go
                // on to the submit, which hides the loading dialog.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    callback(imageIds)
                }

                override fun onSuccess(t: ApiResponse<ImageResponseBean>) {
                    val data = t.data
                    // A response with null data adds the string "null", because toString on a null
                    // value yields it.
                    imageIds.add(data?.id.toString())
                }

                override fun onComplete() {
                    callback(imageIds)
                }
            })
    }

    /**
     * Removing a real image from a full list leaves no trailing -1 entry, so the add slot is
     * appended again. For example, deleting one of four images leaves three images plus the slot.
     */
    fun deleteImage(position: Int) {
        opinionsImageList.removeAt(position)
        if (opinionsImageList.size == 0 || opinionsImageList[opinionsImageList.size - 1].id != -1) {
            opinionsImageList.add(ImageEntity(-1, ""))
        }
        getView()?.notifyOpinionsImagesUpdate()
    }

    /**
     * Replaces the whole list with the picker result and numbers the ids from 0 by position. An
     * empty result leaves the current list untouched.
     */
    fun fillImage(result: ArrayList<String>) {
        if (result.isEmpty()) {
            return
        }
        opinionsImageList.clear()
        result.forEachIndexed { index, s ->
            opinionsImageList.add(ImageEntity(index, s))
        }
        if (opinionsImageList.size < maxOpinionsImageSize) {
            opinionsImageList.add(ImageEntity(-1, ""))
        }
        getView()?.notifyOpinionsImagesUpdate()
    }

    fun imageSize(): Int {
        // Leaves out the trailing add slot, so one image plus the slot gives 1.
        return if (opinionsImageList.size > 0 && opinionsImageList[opinionsImageList.size - 1].id == -1) {
            opinionsImageList.size - 1
        } else {
            opinionsImageList.size
        }
    }

    fun submit(
        feedbackClass: String?,
        opinions: String,
        contact: String,
        callback: (Boolean) -> Unit
    ) {
        showLoading()
        composeImagesList {
            uploadImage(it) { ids ->
                val form = FeedbackForm(
                    feedbackClass = feedbackClass,
                    opinions = opinions,
                    contact = contact,
                    imageUrls = ids
                )
                // All three lambdas hide the loading dialog. Only the success lambda calls the
                // caller's callback, while the failure lambda shows any message as a toast and
                // logs the code.
                HttpHelper.create(SysApi::class.java).feedback(form).bindRequest(
                    this,
                    { _ ->
                        callback(true)
                        hideLoading()
                    },
                    { msg, code ->
                        if (msg != null) {
                            showToast(msg)
                        }
                        hideLoading()
                        LOG.e("FeedBackPresenter submit failed : $code $msg")
                    },
                    {
                        hideLoading()
                    },
                    false
                )
            }
        }
    }
}
