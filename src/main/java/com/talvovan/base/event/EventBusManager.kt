/*
 * Wraps the default greenrobot EventBus so that registering or unregistering an object twice has
 * no effect, and adds shortcuts for posting events.
 */
package com.talvovan.base.event

import org.greenrobot.eventbus.EventBus

object EventBusManager {

    fun register(register: Any) {
        if (!EventBus.getDefault().isRegistered(register)) EventBus.getDefault()
            .register(register)
    }

    fun unregister(register: Any) {
        if (EventBus.getDefault().isRegistered(register)) {
            EventBus.getDefault().unregister(register)
        }
    }

    fun post(eventCode: Int) {
        // Sends only the code, with an empty string as payload.
        EventBus.getDefault().post(EventMessage(eventCode, ""))
    }

    fun post(event: EventMessage<*>) {
        EventBus.getDefault().post(event)
    }

    fun postSticky(event: EventMessage<*>) {
        EventBus.getDefault().postSticky(event)
    }
}
