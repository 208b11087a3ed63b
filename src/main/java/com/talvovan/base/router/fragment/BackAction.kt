/*
 * Wraps the activity's setBack as a no-argument function for back handling.
 */
package com.talvovan.base.router.fragment

internal class BackAction(private val activity: BaseRouterFragmentActivity<*, *>) : () -> Unit {
    override fun invoke() {
        activity.setBack()
    }
}
