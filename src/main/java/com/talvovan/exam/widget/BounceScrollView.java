/*
 * A nested scroll view that lets its content be dragged past the top or bottom edge and then
 * springs it back. onTouchEvent moves the view through translationY while the drag runs, and on
 * release starts a spring animation toward translation 0. onAnimationEnd fires when that spring
 * stops. startDragY, hasStartDrag and isPulling carry state between the touch events of one
 * gesture and are reset on release. A listener, if set, hears START_DRAG, END_DRAG, START_BOUNCE
 * and END_BOUNCE in that order.
 */
package com.talvovan.exam.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class BounceScrollView extends NestedScrollView implements DynamicAnimation.OnAnimationEndListener {
    public static final float STIFFNESS = 800f;//弹簧强度
    public static final float DAMPING_RATIO = 0.8f;//回弹系数
    /**
     * Divisor applied to finger travel: with 2, a 200 px drag moves the content 100 px.
     */
    public static final int DELAY = 2;//接触阻尼
    public SpringAnimation springAnim;//弹簧动画
    public boolean isPulling;//当前是否下拉
    /**
     * Raw screen y where the over-edge drag began; 0 serves as the unset marker and is restored on
     * release.
     */
    public float startDragY;
    /**
     * Makes START_DRAG fire once per gesture; cleared on ACTION_UP or ACTION_CANCEL.
     */
    public boolean hasStartDrag;
    public BounceActionListener bounceActionListener;


    public BounceScrollView(Context context) {
        this(context, null);
    }

    public BounceScrollView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BounceScrollView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Turns off the platform edge effect so the translation is the only over-scroll feedback.
        setOverScrollMode(NestedScrollView.OVER_SCROLL_NEVER);
        // The spring's final position is translation 0, so starting it always pulls the content
        // back to its resting place.
        springAnim = new SpringAnimation(this, DynamicAnimation.TRANSLATION_Y, 0);
        springAnim.getSpring().setStiffness(STIFFNESS);
        springAnim.getSpring().setDampingRatio(DAMPING_RATIO);
        springAnim.addEndListener(this);
    }

    @Override
    public void onAnimationEnd(DynamicAnimation animation, boolean canceled, float value, float velocity) {
        if (bounceActionListener != null)
            bounceActionListener.onBounceAction(this, isPulling, BounceAction.END_BOUNCE);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                // Content is at its top: only a downward finger move, raw y below the start point
                // on screen, is turned into translation.
                if (this.getScrollY() <= 0) {
                    isPulling = true;
                    if (startDragY == 0)
                        startDragY = ev.getRawY();
                    if (ev.getRawY() - startDragY > 0) {
                        setTranslationY((ev.getRawY() - startDragY) / DELAY);
                        if (!hasStartDrag && bounceActionListener != null) {
                            bounceActionListener.onBounceAction(this, isPulling, BounceAction.START_DRAG);
                            hasStartDrag = true;
                        }
                        // Consuming the move keeps NestedScrollView from also scrolling while the
                        // content is translated.
                        return true;
                    } else {
                        // The finger is back above the start point: stop any running spring and
                        // put the content back at rest, then let normal scrolling proceed.
                        springAnim.cancel();
                        setTranslationY(0);
                    }

                } else {
                    // Content is at its bottom when the visible bottom reaches the first child's
                    // measured height, so a child must be present here. This mirrors the top case,
                    // with upward moves giving a negative translation.
                    if (this.getScrollY() + this.getHeight() >= this.getChildAt(0).getMeasuredHeight()) {
                        isPulling = false;
                        if (startDragY == 0)
                            startDragY = ev.getRawY();
                        if (ev.getRawY() - startDragY < 0) {
                            setTranslationY((ev.getRawY() - startDragY) / DELAY);
                            if (!hasStartDrag && bounceActionListener != null) {
                                bounceActionListener.onBounceAction(this, isPulling, BounceAction.START_DRAG);
                                hasStartDrag = true;
                            }
                            return true;
                        } else {
                            springAnim.cancel();
                            setTranslationY(0);
                        }
                    }

                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                hasStartDrag = false;
                // Only a gesture that left the content displaced starts the spring; a plain tap or
                // scroll skips these callbacks.
                if (getTranslationY() != 0) {
                    if (bounceActionListener != null)
                        bounceActionListener.onBounceAction(this, isPulling, BounceAction.END_DRAG);
                    springAnim.start();
                    if (bounceActionListener != null)
                        bounceActionListener.onBounceAction(this, isPulling, BounceAction.START_BOUNCE);
                }
                // Clearing the start point lets the next gesture record a fresh one.
                startDragY = 0;
                break;
        }
        return super.onTouchEvent(ev);
    }

    public void setBounceActionListener(BounceActionListener bounceActionListener) {
        this.bounceActionListener = bounceActionListener;
    }

    /**
     * isPulling is true for a drag at the top edge and false for one at the bottom edge.
     */
    public interface BounceActionListener {
        /**
         * 监听滚动状态
         *
         * @param scrollView scrollView
         * @param isPulling  当前是否下拉
         * @param action     动作
         */
        void onBounceAction(BounceScrollView scrollView, boolean isPulling, @BounceAction.BounceActionState int action);
    }

    public static final class BounceAction {
        public static final int START_DRAG = 0x001;
        public static final int END_DRAG = 0x002;
        public static final int START_BOUNCE = 0x003;
        public static final int END_BOUNCE = 0x004;

        @Retention(RetentionPolicy.SOURCE)
        @IntDef(value = {START_DRAG, END_DRAG, START_BOUNCE, END_BOUNCE})
        public @interface BounceActionState {
        }
    }


}
