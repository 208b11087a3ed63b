/*
 * Fragment counterpart of BaseActivity: registers with the event bus in onCreate when annotated
 * with BindEventBus and unregisters in onDestroy, inflates the subclass layout, then calls
 * initView and initData each time a view is created. initData defaults to loadData, which does
 * nothing unless overridden.
 */
package com.talvovan.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.talvovan.base.event.BindEventBus
import com.talvovan.base.event.EventBusManager
import com.talvovan.base.event.EventMessage
import com.talvovan.base.event.IEventSubscribe
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BaseFragment : Fragment(), IEventSubscribe {

    lateinit var mContext: Context

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If context is null here, mContext stays unset and reading it throws
        // UninitializedPropertyAccessException.
        context?.let { mContext = it }
        if (javaClass.isAnnotationPresent(BindEventBus::class.java)) {
            EventBusManager.register(this)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Layout id 0 falls back to layout_empty_frame; attachToRoot is false because the fragment
        // manager adds the view to the container itself.
        return inflater.inflate(if (getLayoutId() == 0) R.layout.layout_empty_frame else getLayoutId(),
            container,
            false);
    }

    override fun onDestroy() {
        super.onDestroy()
        if (javaClass.isAnnotationPresent(BindEventBus::class.java)) {
            EventBusManager.unregister(this)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun <T> onEvent(event: EventMessage<T>) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    override fun <T> onEventSticky(event: EventMessage<T>) {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs on every view creation, including a return from the back stack, so these hooks may
        // run more than once per instance.
        initView(view)
        initData()
    }

    /**
     * 用于绑定布局
     */
    abstract fun getLayoutId(): Int

    /**
     * 初始化视图
     */
    abstract fun initView(view : View)

    /**
     * 初始化数据
     */
    open fun initData() = loadData()

    open fun loadData() {}

    open fun showProgress() {

    }

    open fun hideProgress() {

    }

}
