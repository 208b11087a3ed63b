/*
 * Drives the home screen by issuing network requests and passing their results to the attached
 * view through mView. Most request methods first cancel the previous subscriber held in their own
 * field, so only the newest response of each kind reaches the view. Failure callbacks usually call
 * the same view update with null or cached data, so the section is still refreshed. Some results
 * are also written to shared state: the saved subject list, the coupon countdown and the drainage
 * data.
 */
package com.talvovan.exam.page.home

import android.content.Intent

import com.talvovan.base.mvp.BasePresenter
import com.talvovan.base.runtime.getCurrentExamId
import com.talvovan.base.runtime.getCurrentSubjectId
import com.talvovan.base.utils.LOG
import com.talvovan.base.utils.runInCatch
import com.talvovan.base.utils.showToast
import com.talvovan.base.utils.toJsonStr
import com.talvovan.exam.entity.CouponItem
import com.talvovan.exam.entity.toCouponItem
import com.talvovan.exam.utils.DrainageManager
import com.talvovan.exam.utils.PushIntentHandler
import com.talvovan.exam.widget.CountDownCouponView
import com.talvovan.login.utils.getUserSubject
import com.talvovan.login.utils.saveUserSubject
import com.talvovan.network.api.MainApi
import com.talvovan.network.api.UserApi
import com.talvovan.network.api.bean.QuickPracticeBean
import com.talvovan.network.api.form.ExamDateSettingForm
import com.talvovan.network.core.HttpHelper
import com.talvovan.network.core.RxSubscriber
import com.talvovan.network.utils.bindRequest

class HomePresenter : BasePresenter<HomeFragment>() {

	private var subjectRequest: RxSubscriber<*>? = null
	private var continueRequest: RxSubscriber<*>? = null
	private var freeRequest: RxSubscriber<*>? = null
	private var popRequest: RxSubscriber<*>? = null
	private var couponsRequest: RxSubscriber<*>? = null
	private var drainageRequest: RxSubscriber<*>? = null
	/**
	 * Shared by examTimeSetting and recoverExamTimeSetting, so starting either one cancels a
	 * pending call of the other.
	 */
	private var dateSettingRequest: RxSubscriber<*>? = null

	/**
	 * Holds the last successful quick practice response; a failed request leaves the old value in
	 * place while the view is still told to refresh.
	 */
	var quickPracticeBean: QuickPracticeBean? = null

	fun subjectList() {
		subjectRequest?.cancelRequest()
		subjectRequest = HttpHelper.create(MainApi::class.java).userSubjectList().bindRequest(this, {
			it.data.saveUserSubject()
			mView?.updateData(it.data)
		}, { message, code ->
			val cache = getUserSubject()
			mView?.updateData(cache)
			if (null == cache) message?.showToast()
			LOG.e("HomePresenter subjectList failed : $code $message")
		})
	}

	// 当前科目免费引导的产品信息
	fun requestFreeParam() {
		freeRequest?.cancelRequest()
		freeRequest = HttpHelper.create(MainApi::class.java).freeGuide(getCurrentSubjectId()).bindRequest(this, {
			mView?.updateFreeBean(it.data)
		}, { message, code ->
			mView?.updateFreeBean(null)
			LOG.e("HomePresenter requestFreeParam failed : $code $message")
		})
	}

	// pop弹窗请求
	fun requestPopParam(intent: Intent? = null) {
		popRequest?.cancelRequest()
		popRequest = HttpHelper.create(MainApi::class.java)
			.pop(PushIntentHandler.getPushParam(intent, "coupon_id"))
			.bindRequest(this, {
				// Only a response whose key is "business" opens the popup with its URL and param;
				// any other key, and any failure, calls showWebPop with two nulls.
				if ("business" == it.data?.key) {
					mView?.showWebPop(it.data?.data?.h5_url, it.data?.data?.param)
				} else {
					mView?.showWebPop(null, null)
				}
			}, { message, code ->
				mView?.showWebPop(null, null)
				LOG.e("HomePresenter requestPopParam failed : $code $message")
			})
	}

	// 加载继续做题的数据
	fun requestSubjectContinue(subjectId: Int) {
		continueRequest?.cancelRequest()
		continueRequest = HttpHelper.create(MainApi::class.java)
			.quickPractice(subjectId.toString())
			.bindRequest(this, {
				quickPracticeBean = it.data
				mView?.updateQuickPractice()
			}, { message, code ->
				mView?.updateQuickPractice()
				LOG.e("HomePresenter requestSubjectContinue failed : $code $message")
			})
	}

	// 领取优惠券
	fun receiveCoupon(success: (ArrayList<CouponItem>?) -> Unit) {
		// Chains two calls: once coupons are claimed, the user's coupon list is fetched and its
		// non-null entries are converted to CouponItem before success receives them. This call is
		// not stored in a field, so repeated calls are not cancelled.
		HttpHelper.create(MainApi::class.java).receiveCoupons().flatMap {
			HttpHelper.create(UserApi::class.java).myCoupons()
		}.map {
			it.wrapper(ArrayList<CouponItem>().apply {
				it.data?.forEach {
					if (null != it) {
						add(it.toCouponItem())
					}
				}
			})
		}.bindRequest(this, {
			success.invoke(it.data)
		}, { message, code ->
			message?.showToast()
			LOG.e("HomePresenter receiveCoupon failed : $code $message")
		}, showLoading = true)
	}

	// 请求优惠券信息
	fun requestCouponData() {
		couponsRequest?.cancelRequest()
		// Builds the coupon items and a matching id list, where a null id becomes an empty string.
		// The ids are serialised to JSON for the countdown together with valid_time, which falls
		// back to -1. A null or empty coupon list sets the countdown to -1, the same as a failed
		// request.
		couponsRequest = HttpHelper.create(MainApi::class.java).coupons().map {
			val ids = ArrayList<String>()
			val coupons = ArrayList<CouponItem>().apply {
				it.data?.coupons?.forEach {
					add(it.toCouponItem())
					ids.add(it.id?.toString() ?: "")
				}
			}
			// 设置优惠券对应的时间
			if (it.data?.coupons.isNullOrEmpty()) {
				CountDownCouponView.updateSecond(-1)
			} else {
				CountDownCouponView.updateSecond(CountDownCouponView.Companion.Param(it.data?.valid_time ?: -1, couponIds = ids.toJsonStr()))
			}
			coupons
		}.bindRequest(this, {
			mView?.updateCouponsData(it)
		}, { message, code ->
			mView?.updateCouponsData(null)
			CountDownCouponView.updateSecond(-1)
			LOG.e("HomeContentPresenter requestCouponData failed : $code $message")
		})
	}

	// 引流线
	fun requestDrainage() {
		var subjectId = 0
		// subjectId stays 0 when the conversion inside runInCatch does not complete.
		runInCatch { subjectId = getCurrentSubjectId().toInt() }
		drainageRequest?.cancelRequest()
		drainageRequest = HttpHelper.create(MainApi::class.java).drainage(subjectId).bindRequest(null, { result ->
			DrainageManager.saveData(result.data)// 缓存引流线数据
			mView?.updateDrainageLine()
		}, { _, _ ->
			mView?.updateDrainageLine()
		})
	}

	// 调整考试日期
	fun examTimeSetting(timeSetting: String) {
		// The current exam id must be a numeric string, because toInt runs before any request is
		// made.
		val examId = getCurrentExamId().toInt()
		// Sends 1 with the chosen setting, while recoverExamTimeSetting sends 2 with an empty
		// string. Both pass distance_days from the response to the view.
		val form = ExamDateSettingForm(1, timeSetting, examId)
		dateSettingRequest?.cancelRequest()
		dateSettingRequest = HttpHelper.create(MainApi::class.java).examDateSetting(form).bindRequest(this, {
			mView?.updateExamCountDown(it.data?.distance_days)
		}, { message, code ->
			message?.showToast()
			LOG.e("HomePresenter examTimeSetting failed : $code $message")
		})
	}

	// 恢复考试日期
	fun recoverExamTimeSetting() {
		val examId = getCurrentExamId().toInt()
		val form = ExamDateSettingForm(2, "", examId)
		dateSettingRequest?.cancelRequest()
		dateSettingRequest = HttpHelper.create(MainApi::class.java).examDateSetting(form).bindRequest(this, {
			mView?.updateExamCountDown(it.data?.distance_days)
		}, { message, code ->
			message?.showToast()
			LOG.e("HomePresenter recoverExamTimeSetting failed : $code $message")
		})
	}

	// 关闭快速入门
	fun quickPracticeClose() {
		// Only failures are handled, and they are just logged. The subscriber is not kept, so this
		// call cannot be cancelled.
		HttpHelper.create(MainApi::class.java).quickPracticeClose(getCurrentSubjectId()).bindRequest(this, onFailureCallback = { message, code ->
			LOG.e("HomePresenter quickPracticeClose failed : $code $message")
		})
	}

}
