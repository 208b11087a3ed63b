/*
 * Base observer for Rx network calls: it shows a loading dialog when subscribed, hides it on an
 * item, error or completion, and reports results to subclasses through onSuccess and onFailure.
 * Errors are mapped by exception type to a code and message, and ApiResponse items are split by
 * their code. A lifecycle observer added in the constructor cancels the subscription when the
 * activity is destroyed.
 */
package com.talvovan.network.core

import androidx.activity.ComponentActivity
import androidx.annotation.RequiresApi
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.google.gson.JsonParseException
import com.talvovan.base.utils.correctionTime
import com.talvovan.base.weight.LoadingDialog
import com.talvovan.network.api.bean.ApiResponse
import com.talvovan.network.exception.ErrorCode
import com.talvovan.network.exception.ExceptionHandler
import com.talvovan.network.exception.ServerException
import io.reactivex.observers.DefaultObserver
import java.lang.ref.WeakReference
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import org.json.JSONException
import retrofit2.HttpException

abstract class RxSubscriber<T> : DefaultObserver<T> {
    var activity: ComponentActivity?


    /**
     * 是否显示加载动画
     */
    var isShowDialog = true
    private var activityRef: WeakReference<ComponentActivity?>? = null

    constructor(activity: ComponentActivity?, isShowDialog: Boolean = true) {
        activityRef = WeakReference(activity)
        this.activity = activity
        this.isShowDialog = isShowDialog
        activity?.lifecycle?.addObserver(object :LifecycleObserver{
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy(activity: LifecycleOwner){
                // cancel disposes the upstream held by DefaultObserver, stopping delivery once the
                // activity is gone.
                cancel()
                // this is the anonymous observer, so it unregisters itself from the destroyed
                // owner.
                activity.lifecycle.removeObserver(this)
            }
        })
    }

    /**
     * activity是否仍存活（未销毁且未结束）
     */
    private fun activityIsAlive():Boolean {
        val current = activityRef?.get()
        if (current == null || current.isDestroyed || current.isFinishing) {
            return false
        }
        return true
    }

    /**
     * 关闭加载动画
     */
    private fun tryHideLoading() {
        // Also checks isShowDialog, so a subscriber made with false leaves open a dialog that
        // another caller showed.
        if (LoadingDialog.isShow() && isShowDialog) {
            LoadingDialog.cancelDialogForLoading()
        }
    }

    /**
     * 显示加载动画 (需判断 activity 是否存在)
     */
    private fun tryShowLoading() {
        // Shows the dialog only when none is up, the weakly held activity is alive
        // (activityIsAlive returns true) and isShowDialog is set.
        if (!LoadingDialog.isShow() && activityIsAlive() && isShowDialog) {
            // Passes the strongly held activity, which the same condition found alive through the
            // weak reference.
            LoadingDialog.showDialogForLoading(activity)
        }
    }

    /**
     * 加载开始
     */
    @RequiresApi(21)
    override fun onStart() {
        super.onStart()
        tryShowLoading()
    }

    /**
     * 取消请求
     */
    fun cancelRequest() {
        super.cancel()
    }

    override fun onComplete() {
        tryHideLoading()
    }

    /**
     * 加载错误
     * @param e Throwable
     */
    override fun onError(e: Throwable) {
        val code: Int
        val msg: String?
        if (e is UnknownHostException) {
            code = ErrorCode.UNKNOWN_HOST
            msg = "没有网络"
        } else if (e is HttpException) {
            code = ErrorCode.HTTP_ERROR
            msg = "网络连接错误，请检查网络"
        } else if (e is SocketTimeoutException) {
            code = ErrorCode.TIMEOUT
            msg = "网络连接超时"
        } else if (e is JsonParseException || e is JSONException) {
            code = ErrorCode.PARSE_ERROR
            msg = "解析错误"
        } else if (e is ConnectException) {
            code = ErrorCode.CONNECT_ERROR
            msg = "网络连接失败"
        } else if (e is ServerException) {
            code = e.code
            msg = e.message
        } else {
            code = -1
            msg = e.message.toString()
        }
        tryHideLoading()
        onFailure(msg, code)
    }

    /**
     * 加载完成
     * @param t T
     */
    override fun onNext(t: T) {
        tryHideLoading()
        // Non-ApiResponse items go straight to onSuccess. An ApiResponse goes there only with
        // ErrorCode.SUCCESS; otherwise ExceptionHandler.handle sees it first, and onFailure runs
        // only if handle returns false.
        if (t is ApiResponse<*>) {
            if (t.code == ErrorCode.SUCCESS) {
                onSuccess(t)
            } else if (!ExceptionHandler.handle(t)) {
                onFailure(t.msg, t.code)
            }
            // Runs for any code: a non-null time is multiplied by 1000, so 12 becomes 12000,
            // before correctionTime.
            val time = t.time
            if (time != null) {
                (time * 1000).correctionTime()
            }
        } else {
            onSuccess(t)
        }
    }

    abstract fun onSuccess(t: T)
    abstract fun onFailure(msg: String?, code: Int)
}
