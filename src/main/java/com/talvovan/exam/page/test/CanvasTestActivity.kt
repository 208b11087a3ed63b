/*
 * Test screen for DrawingBoard, opened via route "/app/test/canvas", whose three text buttons
 * clear the board, revoke a stroke and recover one; initView only wires these clicks.
 */
package com.talvovan.exam.page.test

import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.bytedance.applog.tracker.Tracker
import com.talvovan.base.mvp.BaseMvpActivity
import com.talvovan.exam.R
import com.talvovan.exam.widget.canvas.DrawingBoard

@Route(path = "/app/test/canvas")
class CanvasTestActivity : BaseMvpActivity<CanvasTestActivity, CanvasTestPresenter>() {

    override fun createPresenter(): CanvasTestPresenter = CanvasTestPresenter()

    override fun getLayoutId(): Int = R.layout.activity_canvas_test

    override fun initView() {
        // Each click reports to Tracker first, then looks up the board again as nullable, so a
        // layout lacking the button or board makes the action a no-op.
        findViewById<TextView?>(R.id.tv_clear)?.setOnClickListener {
            Tracker.onClick(it)
            findViewById<DrawingBoard?>(R.id.drawing_board)?.clear()
        }

        findViewById<TextView?>(R.id.tv_revoke)?.setOnClickListener {
            Tracker.onClick(it)
            findViewById<DrawingBoard?>(R.id.drawing_board)?.revoke()
        }

        findViewById<TextView?>(R.id.tv_recover)?.setOnClickListener {
            Tracker.onClick(it)
            findViewById<DrawingBoard?>(R.id.drawing_board)?.recover()
        }
    }

    override fun initData() {
    }
}
