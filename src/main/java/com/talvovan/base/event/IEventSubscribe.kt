/*
 * Declares two generic handlers, each taking an EventMessage with any payload type T.
 */
package com.talvovan.base.event

interface IEventSubscribe {
    fun <T> onEvent(event: EventMessage<T>)

    fun <T> onEventSticky(event: EventMessage<T>)
}
