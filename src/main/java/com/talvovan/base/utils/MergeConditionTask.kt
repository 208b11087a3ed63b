/*
 * Fires a callback once all of a fixed number of indexed boolean conditions are true; each trigger
 * stores one condition and re-checks the whole array.
 */
package com.talvovan.base.utils

/**
 * 合并几个条件任务，按照下标在每个异步里面trigger(index,true)；
 * 例如： task.trigger(0,true)
 *@see firstOnly 为true，当这条件重置时，再次trigger就会回调许多次callback
 * @$constructor :condition 条件的总数量
 */
class MergeConditionTask(
    condition: Int,
    private val firstOnly: Boolean? = true,
    private val callback: () -> Unit
) {
    /**
     * Set after the callback fires in firstOnly mode, and reset only when a check finds any
     * condition false.
     */
    private var hasWork = false
    private val conditionArray by lazy { BooleanArray(condition) }

    /**
     * 通知这个方法，任务有一个任务是完成了
     * @param index:当前任务在条件队列中的下标
     * @param status ：当前条件的状态
     */
    fun trigger(index: Int, status: Boolean = true) {
        // Out-of-range indexes are dropped without re-checking.
        if (index < 0 || index >= conditionArray.size) {
            return
        }
        conditionArray[index] = status
        tryStartRunnable()
    }

    private fun tryStartRunnable() {
        if (firstOnly == true) {
            if (conditionArray.contains(false)) {
                hasWork = false
            } else {
                if (!hasWork) {
                    callback()
                    hasWork = true
                }
            }
        } else {
            // Without firstOnly, every trigger made while all conditions are true calls the
            // callback again.
            if (!conditionArray.contains(false)) {
                callback()
            }
        }
    }

    fun clear() {
        conditionArray.indices.forEach {
            conditionArray[it] = false
        }
    }
}
