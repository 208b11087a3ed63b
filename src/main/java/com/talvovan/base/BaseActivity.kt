/*
 * Gives activities one shared startup: onCreate fixes portrait orientation, styles the status bar,
 * sets the subclass layout, registers with the event bus if the class carries BindEventBus, then
 * calls initView and initData in that order. Subclasses supply the layout and init hooks and may
 * override the event, progress and status bar hooks. getResources pins font scale so text size
 * ignores the system setting.
 */
package com.talvovan.base

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.talvovan.base.event.BindEventBus
import com.talvovan.base.event.EventBusManager
import com.talvovan.base.event.EventMessage
import com.talvovan.base.event.IEventSubscribe
import com.talvovan.base.utils.StatusBarHelper
import com.talvovan.base.utils.installCoroutineScope
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BaseActivity : AppCompatActivity(), IEventSubscribe {

    lateinit var mContext: Context

    /**
     * Holds the font configuration that getResources applies; once it has been set to 1.0f the
     * check there fails, so later calls skip the update.
     */
    private val configuration: Configuration = Configuration()

    /**
     * Set on the first pause and never cleared here, so it means the activity has paused at least
     * once.
     */
    var hasPaused: Boolean = false

    override fun getResources(): Resources {
        return super.getResources().apply {
            if (configuration.fontScale != 1.0f) {
                // 固定字体缩放，不随系统字体大小变化
                this@BaseActivity.configuration.apply {
                    // setToDefaults clears every other field first, so the configuration that is
                    // applied carries only defaults plus the fixed scale.
                    setToDefaults()
                    fontScale = 1.0f
                }
                updateConfiguration(this@BaseActivity.configuration, displayMetrics)
            }
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {

        installCoroutineScope(savedInstanceState) {
            super.onCreate(savedInstanceState)
            //禁止横屏
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            StatusBarHelper.getInstance().setStyle(this, getStatusBarStyle())
            // A getLayoutId of 0 falls back to layout_empty_frame.
            setContentView(
                if (getLayoutId() == 0) R.layout.layout_empty_frame else getLayoutId()
            )

            mContext = this

            // Registration happens before initView and initData, so handlers, sticky events
            // included, can fire while those run; onDestroy checks the same annotation to
            // unregister.
            if (javaClass.isAnnotationPresent(BindEventBus::class.java)) {
                EventBusManager.register(this)
            }

            initView()
            initData()

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (javaClass.isAnnotationPresent(BindEventBus::class.java)) {
            EventBusManager.unregister(this)
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.let { setIntent(it) }
    }

    override fun onPause() {
        super.onPause()
        hasPaused = true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun <T> onEvent(event: EventMessage<T>) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    override fun <T> onEventSticky(event: EventMessage<T>) {

    }

    open fun setBack() {
        // Calls the AppCompatActivity implementation directly, so an onBackPressed override in a
        // subclass is not run.
        super.onBackPressed()
    }

    /**
     * 如状态栏字体颜色
     */
    open fun getStatusBarStyle() : Int {
        return 1
    }

    /**
     * 用于绑定布局
     */
    abstract fun getLayoutId(): Int

    /**
     * 初始化视图
     */
    abstract fun initView()

    /**
     * 初始化数据
     */
    abstract fun initData()

    open fun showProgress() {

    }

    open fun hideProgress() {

    }
}
