/*
 * Subclasses the Getui SDK's PushService without adding any behavior of its own.
 */
package com.talvovan.push.getui

import com.igexin.sdk.PushService

class GetuiPushService: PushService()
