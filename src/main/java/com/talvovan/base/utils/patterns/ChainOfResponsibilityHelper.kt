/*
 * Runs a request through handlers ordered by ascending priority number, each linked to the next
 * through its next field. ChainClient relinks its list after every add, addAll or remove, and
 * start hands the request to the first handler. A ConcreteHandler ends the chain by returning
 * true; an AsyncConcreteHandler passes on only when it calls over, so never calling it ends the
 * chain.
 */
package com.talvovan.base.utils.patterns

import com.talvovan.base.utils.LOG

import java.util.ArrayList
import java.util.Collections

/**
 * @brief 责任链模式
 * @note 1. 设置优先级
 *       2. 异步操作需要主动执行over函数来触发下个process：apply{ request, over -> }
 */
object ChainOfResponsibilityHelper {
    const val HANDLER_DEFAULT_PRIORITY = 10
    private const val TAG = "ChainOfResponsibility"

    abstract class PriorityHandler<T>(val priority: Int) {
        /**
         * Set only by ChainClient.sortHandlers; null marks the last handler.
         */
        var next: PriorityHandler<T>? = null

        /**
         * 实现责任链条的关键部分，使得处理者可以决定是否处理这个请求，或者是否将这个请求传递给下一个处理者
         */
        fun handleRequest(request: T?) {
            LOG.d(TAG, "handle request in ${this::class.java.simpleName}")
            // A handler that is neither subtype only logs, so the chain stops there.
            if (this is ConcreteHandler<T>) {
                if (!handle(request)) {
                    next?.handleRequest(request) ?: LOG.d(TAG, "has no next concrete handler")
                }
            } else if (this is AsyncConcreteHandler<T>) {
                handle(request) {
                    next?.handleRequest(request) ?: LOG.d(TAG, "has no next concrete handler")
                }
            }
        }
    }

    abstract class ConcreteHandler<T>(priority: Int = HANDLER_DEFAULT_PRIORITY) : PriorityHandler<T>(priority) {
        abstract fun handle(request: T?): Boolean
    }

    abstract class AsyncConcreteHandler<T>(priority: Int = HANDLER_DEFAULT_PRIORITY) : PriorityHandler<T>(priority) {
        abstract fun handle(request: T?, over: () -> Unit)
    }

    class ChainClient<T> {
        private val handlers: MutableList<PriorityHandler<T>> = Collections.synchronizedList(mutableListOf())

        private fun sortHandlers() {
            // Lowest priority value runs first, and the stable sort keeps equal priorities in
            // insertion order. Example: adding 5, 10, 1 links 1 to 5, 5 to 10, and 10 to null.
            handlers.sortBy { handler -> handler.priority }
            handlers.forEachIndexed { index, handler ->
                handler.next = if (index + 1 < handlers.size) handlers[index + 1] else null
            }
        }

        fun add(priorityHandler: PriorityHandler<T>) {
            handlers.add(priorityHandler)
            sortHandlers()
        }

        fun addAll(priorityHandlers: ArrayList<PriorityHandler<T>>) {
            handlers.addAll(priorityHandlers)
            sortHandlers()
        }

        fun remove(priorityHandler: PriorityHandler<T>) {
            if (handlers.contains(priorityHandler)) {
                handlers.remove(priorityHandler)
            }
            // Relinking after removal makes the removed handler's predecessor point past it.
            sortHandlers()
        }

        fun start(request: T?) {
            // An empty chain ignores the request.
            if (handlers.isNotEmpty()) {
                val handler = handlers.first()
                handler.handleRequest(request)
            }
        }
    }
}
