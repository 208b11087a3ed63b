package com.talvovan.base.event

/**
 * What EventBusManager posts: a code from EventContacts and its payload.
 */
class EventMessage<T>(val code: Int, val data: T?)
