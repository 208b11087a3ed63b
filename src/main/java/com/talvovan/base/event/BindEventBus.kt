package com.talvovan.base.event

/**
 * A page, fragment or dialog with this annotation registers with EventBus when it is created and
 * unregisters when it is destroyed.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class BindEventBus
