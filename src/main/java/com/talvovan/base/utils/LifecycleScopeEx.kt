/*
 * Keeps one InternalCoroutineScope per LifecycleOwner in the shared scopeMap, keyed by the owner's
 * toString(), and registers it as an observer of the owner's lifecycle. installCoroutineScope has
 * to run before launch: until then getCoroutineScope returns null, and launch returns null without
 * starting the block.
 */
package com.talvovan.base.utils

import android.os.Bundle
import androidx.lifecycle.LifecycleOwner
import java.util.HashMap
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

//用于存储CoroutineScope
internal val scopeMap = HashMap<String, InternalCoroutineScope>()

/**
 * 获取协程作用域
 */
fun LifecycleOwner.getCoroutineScope(): CoroutineScope? {
    // The lookup uses toString(), so two owners whose strings are equal share one map entry.
    return scopeMap[this.toString()]
}

/**
 * 安装作用域，此处注意 一定要调用
 */
fun LifecycleOwner.installCoroutineScope(savedInstanceState: Bundle?, onCreate: (Bundle?) -> Unit) {
    // An owner already in the map returns here, so onCreate is not invoked a second time.
    if (scopeMap[this.toString()] != null) {
        return
    }
    val scope = InternalCoroutineScope()
    scopeMap[this.toString()] = scope
    this.lifecycle.addObserver(scope)
    onCreate.invoke(savedInstanceState)
}

/**
 * CoroutineScope.launch 协程启动
 * @param context CoroutineContext // 协程的上下文，默认为 EmptyCoroutineContext
 * @param start CoroutineStart //这是一个枚举类，协程开启的模式 ，默认是立即执行
 * @param block suspend CoroutineScope.() -> Unit //block代码块
 * @return Job //返回一个Job，去控制这个协程；没有安装作用域时返回 null
 */
fun LifecycleOwner.launch(
    context: CoroutineContext = EmptyCoroutineContext,
    start: CoroutineStart = CoroutineStart.DEFAULT,
    block: suspend CoroutineScope.() -> Unit
): Job? {
    return getCoroutineScope()?.launch(context, start, block)
}
