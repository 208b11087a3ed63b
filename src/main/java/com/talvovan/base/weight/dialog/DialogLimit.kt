/*
 * Decides whether a dialog may be shown, and reports the answer through a callback where true
 * means the dialog is blocked. The synchronous step limits run first, then the shared runtime
 * list, and the asynchronous limits run only if those pass. Interval, daily and count history is
 * persisted through SpHelper under keys built from tagKey(). The companion list blocks every
 * instance while any dialog is recorded as showing. Callers are expected to call limitShow, then
 * recordDialogShowing when the dialog appears, and finally recordAfterDialogShow or release.
 */
package com.talvovan.base.weight.dialog

import com.talvovan.base.SP_KEY_HOME_FIRST_RESUME
import com.talvovan.base.utils.LOG
import com.talvovan.base.utils.SpHelper
import com.talvovan.base.utils.currentTime
import com.talvovan.base.utils.sameDay
import com.talvovan.base.utils.toJsonStr
import java.util.Collections
import java.util.concurrent.TimeUnit

/**
 * 弹窗限制
 * @param interval 弹出时间间隔(单位:毫秒) -1 为不限制间隔
 * @param anotherDay 是否每天一次
 * @param firstLimit 首次进入应用
 * @param maxTimes 最大弹出次数 -1 为不限制
 * @param uniqueKey 弹窗唯一key例如: x_song_id
 * @param priority 优先级，默认10
 * */
class DialogLimit private constructor(
    private val tag: String,
    private val interval: Long,
    private val anotherDay: Boolean,
    private val firstLimit: Boolean,
    private val maxTimes: Int,
    private val uniqueKey: String,
    private val priority: Int,
    customLimits: ArrayList<StepLimit>,
    customAsyncLimits: ArrayList<AsyncStepLimit>
) {

    companion object {

        /**
         * Shared by every DialogLimit, so while any instance is in this list, limit() blocks all
         * dialogs; the synchronized wrapper covers single calls only, so release's
         * contains-then-remove is two separate steps.
         */
        val runtimeLimit = Collections.synchronizedList(mutableListOf<DialogLimit>())
    }

    private val logTag = "DialogLimit"

    /**
     * Combined with tagKey() and a suffix, so tag "home" with an empty uniqueKey stores its
     * interval time under "dialog_limit_home:_time".
     */
    private val savePrefix = "dialog_limit_"

    //存放所有弹窗策略
    private val limits = mutableListOf<StepLimit>()

    //异步结果弹窗策略
    private val asyncLimits = mutableListOf<AsyncStepLimit>()

    /**
     * 弹窗显示策略
     * */
    abstract class AsyncStepLimit {
        //弹窗是否显示监听
        var limitListener: ((limit: Boolean) -> (Unit))? = null

        /**
         * 弹窗限制解决时，必须调用！
         * 1.true: limit 通知接受
         * 2.false: 当所有AsyncStepLimit limit 皆为false(allNo) 通知接受
         * */
        fun limit(limit: Boolean) {
            // Before listen has been called the listener is null and the result is dropped.
            limitListener?.invoke(limit)
        }

        /**
         * 监听弹窗是否显示的变化
         * @param listener 为true: 当前弹窗不显示
         * */
        fun listen(listener: ((limit: Boolean) -> (Unit))) {
            // Only one listener is held, so each asyncLimit run replaces the listener from the
            // previous run.
            this.limitListener = listener
        }

        /**
         * 执行异步逻辑，用series来实现顺序执行，用parallel来实现并行执行
         * <pre>
         * `
         * Observable.concat(
         *   viewModel.individualityDialog(),
         *   viewModel.ruleDialog(),
         *   viewModel.intervalDialog()
         *   ).subscribe(object : DisposableObserver<Any>() {
         *       override fun onNext(t: Any) {
         *           if (t is DialogIndividuality || t is Rule) {
         *               limit(true)
         *           }
         *           limit(false)
         *       }
         *
         *       override fun onError(e: Throwable) {
         *           limit(false)
         *       }
         *
         *       override fun onComplete() {
         *           limit(false)
         *       }
         *  })
         * `
         * </pre>
         * */
        abstract fun async()

        /**为当前的弹窗限制命名， 便于调试输出 */
        open fun name(): String {
            return "customAsyncLimit"
        }
    }

    /**
     * 弹窗显示策略
     * */
    interface StepLimit {

        /**弹窗是否显示，true:弹窗不显示*/
        fun beforeShow(): Boolean

        /**弹窗显示后的逻辑*/
        fun afterShow() {}

        /**为当前的弹窗限制命名， 便于调试输出 */
        fun name(): String {
            return "customLimit"
        }
    }

    /**
     * limit() stops at the first blocking entry, so built-in limits are checked before custom
     * ones; -1 disables interval and maxTimes, while maxTimes 0 blocks every check.
     */
    init {
        limits.clear()
        if (interval > -1) {
            limits.add(intervalLimit())
        }
        if (anotherDay) {
            limits.add(anotherLimit())
        }
        if (firstLimit) {
            limits.add(firstLimit())
        }
        if (maxTimes > -1) {
            limits.add(timesLimit())
        }
        if (customLimits.size > 0) {
            limits.addAll(customLimits)
        }
        if (customAsyncLimits.size > 0) {
            asyncLimits.addAll(customAsyncLimits)
        }
    }

    /**
     * Stored time 0 means never shown; afterwards it blocks for the rest of the calendar day that
     * sameDay compares against.
     */
    private fun anotherLimit() = object : StepLimit {
        val lastDateKey = "${savePrefix}${tagKey()}_date"
        override fun beforeShow(): Boolean {
            val lastTime = SpHelper.get(lastDateKey, 0L)
            return anotherDay && lastTime > 0 && sameDay(lastTime, currentTime())
        }

        override fun afterShow() {
            SpHelper.put(lastDateKey, currentTime())
        }

        override fun name() = "anotherLimit"
    }

    /**
     * Reads an app-wide key that is not tied to this dialog, defaulting to true, and has no
     * afterShow, so it keeps blocking until other code stores false under that key.
     */
    private fun firstLimit() = object : StepLimit {
        override fun beforeShow(): Boolean {
            val isFirst = SpHelper.get(SP_KEY_HOME_FIRST_RESUME, true)
            return firstLimit && isFirst
        }

        override fun name() = "firstLimit"
    }

    /**
     * Example: interval 60000, last show at 1000000, now 1030000; 30000 < 60000, so the dialog is
     * blocked.
     */
    private fun intervalLimit() = object : StepLimit {
        val lastTimeKey = "${savePrefix}${tagKey()}_time"
        override fun beforeShow(): Boolean {
            val lastTime = SpHelper.get(lastTimeKey, 0L)
            return lastTime > 0 && (currentTime() - lastTime < interval)
        }

        override fun afterShow() {
            SpHelper.put(lastTimeKey, currentTime())
        }

        override fun name() = "intervalLimit"
    }

    /**
     * 弹窗最大次数限制
     * */
    private fun timesLimit() = object : StepLimit {
        val timesKey = "${savePrefix}${tagKey()}_times"

        override fun beforeShow(): Boolean {
            return SpHelper.get(timesKey, 0) >= maxTimes
        }

        override fun afterShow() {
            val times = SpHelper.get(timesKey, 0)
            SpHelper.put(timesKey, times + 1)
        }

        override fun name() = "timesLimit"
    }

    /**
     * 弹窗限制检测，顺序执行:同步 -> 异步
     * */
    fun limitShow(callback: (limit: Boolean) -> Unit) {
        // The callback may run later and on whatever thread the async limit reports from.
        LOG.d(logTag, "dialog[${tagKey()}] start limit show")
        if (limit()) {
            callback(true)
        } else {
            asyncLimit { limited ->
                if (!limited) {
                    LOG.d(logTag, "dialog[${tagKey()}] be allowed to show")
                    callback(false)
                } else {
                    callback(true)
                }
            }
        }
    }

    private fun limit(): Boolean {
        // Calls beforeShow on every limit in order until one returns true, so later limits are not
        // queried after a block.
        for (limit in limits) {
            if (limit.beforeShow()) {
                LOG.d(logTag, "dialog[${tagKey()}] limit by ${limit.name()}")
                return true
            }
        }
        // Checked after the step limits, so a step-limit block is logged in preference to a
        // runtime block.
        if (runtimeLimit.size > 0) {
            LOG.d(logTag, "dialog[${tagKey()}] limit cause runtime ${runtimeLimit.size}")
            return true
        }
        LOG.d(logTag, "dialog[${tagKey()}] check limit with runtimeLimit:${runtimeLimit.toJsonStr()}")
        return false
    }

    /**
     * 异步限制逻辑，所有限制结果都为false时，才允许展示
     * */
    private fun asyncLimit(allNo: ((Boolean) -> Unit)) {
        if (asyncLimits.size > 0) {
            // These counters are local to one run, so every limitShow call counts its async
            // results again from zero.
            var noCount = 0
            var done = false
            asyncLimits.forEach {
                // Guards against one limit reporting false more than once, as the async() example
                // does in both onNext and onComplete.
                var counted = false
                it.listen { limit ->
                    if (done) return@listen
                    if (limit) {
                        done = true
                        allNo(true)
                        LOG.d(logTag, "dialog[${tagKey()}] limit by ${it.name()}")
                    } else if (!counted) {
                        // noCount is shared by all async limits and counts each one's first false.
                        // allNo(false) fires only once every async limit has reported false. Any
                        // true result before that calls allNo(true) at once, while the other async
                        // limits keep running. allNo fires once; later results are ignored.
                        counted = true
                        noCount++
                        if (noCount == asyncLimits.size) {
                            done = true
                            allNo(false)
                        }
                    }
                }
                // listen is set before async() runs, so results reported synchronously inside
                // async() still reach the counter.
                it.async()
            }
        } else {
            // With no async limits the dialog is allowed as soon as the synchronous checks pass.
            allNo(false)
        }
    }

    fun priority(): Int {
        return priority
    }

    /**
     * 可用于手动记录弹窗已显示，只需要保证调用该方法和具体弹窗逻辑相对应即可
     * */
    fun recordAfterDialogShow() {
        // Persists the time, date and count through each step limit's afterShow; async limits have
        // no after-show hook.
        runtimeLimit.remove(this)
        LOG.d(logTag, "dialog[${tagKey()}] after show")
        limits.forEach { it.afterShow() }
    }

    /**
     * 可用于手动记录弹窗将要显示，直到解决弹窗显示完毕才会释放该弹窗的限制逻辑，
     * 例如:销毁弹窗，next()下一个弹窗，hide()弹窗隐藏，
     * 只需要保证调用该方法和具体弹窗逻辑相对应即可
     * */
    fun recordDialogShowing() {
        // Nothing prevents adding the same instance twice, and remove drops one occurrence, so two
        // records need two removals.
        runtimeLimit.add(this)
    }

    /**
     * 释放当前弹窗的运行时限制
     */
    fun release() {
        // Does nothing when this instance was never recorded or has already been removed by
        // recordAfterDialogShow.
        if (runtimeLimit.contains(this)) {
            runtimeLimit.remove(this)
            LOG.d(logTag, "dialog[${tagKey()}] remove runtimeLimit by release")
        }
    }

    internal fun tagKey(): String {
        // Used in every persisted key, so two limits with the same tag and uniqueKey share their
        // stored history.
        return "${tag}:${uniqueKey}"
    }

    /**
     * 提供链式带调用式的构建
     * */
    class DialogLimitBuilder {
        /**
         * Each default leaves its matching built-in limit disabled in the init block.
         */
        var interval: Long = -1L
        var anotherDay: Boolean = false
        var firstLimit: Boolean = false
        var maxTimes = -1
        var uniqueKey: String = ""
        var priority: Int = 10
        private val customLimits = ArrayList<StepLimit>()
        private val customAsyncLimits = ArrayList<AsyncStepLimit>()
        private var tag: String = ""

        fun interval(time: Long, timeUnit: TimeUnit): DialogLimitBuilder {
            // Stored in milliseconds, e.g. 2 MINUTES becomes 120000.
            this.interval = timeUnit.toMillis(time)
            return this
        }

        fun tag(tag: String): DialogLimitBuilder {
            this.tag = tag
            return this
        }

        fun uniqueKey(uniqueKey: String): DialogLimitBuilder {
            this.uniqueKey = uniqueKey
            return this
        }

        fun priority(priority: Int): DialogLimitBuilder {
            this.priority = priority;
            return this
        }

        fun anotherDay(anotherDay: Boolean): DialogLimitBuilder {
            this.anotherDay = anotherDay
            return this
        }

        fun firstLimit(firstLimit: Boolean): DialogLimitBuilder {
            this.firstLimit = firstLimit
            return this
        }

        fun maxTimes(times: Int): DialogLimitBuilder {
            this.maxTimes = times
            return this
        }

        fun addCustomLimit(limit: StepLimit): DialogLimitBuilder {
            customLimits.add(limit)
            return this
        }

        fun addCustomAsyncLimit(limit: AsyncStepLimit): DialogLimitBuilder {
            customAsyncLimits.add(limit)
            return this
        }

        fun create(): DialogLimit {
            // Throws IllegalArgumentException when the tag is empty; the builder's lists are
            // passed on and copied into the instance with addAll.
            require(tag.isNotEmpty()) { "tag must be not null!!" }
            return DialogLimit(
                tag, interval, anotherDay, firstLimit, maxTimes, uniqueKey,
                priority, customLimits, customAsyncLimits
            )
        }
    }
}
