/*
 * Implements every Animator.AnimatorListener callback as an empty body, so subclasses override
 * only the callbacks they need.
 */
package com.talvovan.base.adapter

import android.animation.Animator

open class AnimatorListenerAdapter : Animator.AnimatorListener {
    override fun onAnimationRepeat(animation: Animator?) {

    }

    override fun onAnimationEnd(animation: Animator?) {

    }

    override fun onAnimationCancel(animation: Animator?) {

    }

    override fun onAnimationStart(animation: Animator?) {

    }
}
