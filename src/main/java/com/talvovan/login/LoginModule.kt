/*
 * Login module init entry point. Its body is empty, so calling it does nothing.
 */
package com.talvovan.login

object LoginModule {
    fun init() {
    }
}
