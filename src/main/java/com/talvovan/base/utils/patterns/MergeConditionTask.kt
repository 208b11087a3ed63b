/*
 * Runs the callback once every indexed condition is true, in any arrival order; trigger writes a
 * slot and re-checks.
 */
package com.talvovan.base.utils.patterns

/**
 * 合并多个条件，忽略事件顺序
 * 1. 本地开一个与条件数同等长度的数组存放结果
 * 2. 通过trigger将结果写入数组，并检查是否全部满足
 * 3. 只有全部条件满足时，才执行callback
 */
class MergeConditionTask(condition: Int, private val firstOnly: Boolean? = true, private val callback: (MergeConditionTask) -> Unit) {

    private val conditionArray: BooleanArray by lazy {
        BooleanArray(condition).apply {
            for(index in 0 until condition) {
                this[index] = false
            }
        }
    }

    private var onTriggerListener: ((index: Int, state: Boolean)->Unit)? = null
    private var hasWork = false

    private fun tryStartRunnable() {
        // Example with two conditions: trigger(0), trigger(1) fires; trigger(1) again does not;
        // trigger(0, false) then trigger(0) fires again. A null firstOnly fires on every all-true
        // trigger.
        if (firstOnly == true) {
            // 全部满足时只触发一次，有条件重新变为不满足后才可再次触发
            if (conditionArray.all { it }) {
                if (!hasWork) {
                    callback(this)
                    hasWork = true
                }
            } else {
                hasWork = false
            }
        } else {
            // 全部满足才触发
            if (conditionArray.all { it }) {
                callback(this)
            }
        }
    }

    /**
     * hasWork is not reset here; it clears only when a later check finds some slot false.
     */
    fun clear() {
        for(index in 0 until conditionArray.size) {
            conditionArray[index] = false
        }
    }

    fun setOnTriggerListener(listener: (index: Int, state: Boolean) -> Unit) {
        onTriggerListener = listener
    }

    fun trigger(index: Int, bool: Boolean = true) {
        // The listener hears every call, even an out-of-range index that is otherwise ignored.
        onTriggerListener?.let {
            it(index, bool)
        }
        if (index >= 0 && index < conditionArray.size) {
            conditionArray[index] = bool
            tryStartRunnable()
        }
    }
}
