/*
 * Shows a list of two runtime permissions and reports how the user leaves the screen through an
 * event bus. The adapter reads permissionList, which initData fills with the shared
 * PERMISSION_READ_PHONE_STATE and PERMISSION_STORAGE entries. On each resume, checkPermissionList
 * writes the current grant flags into those same entries, redraws the rows and logs analytics.
 * When both permissions are granted, the screen posts the allow code and closes itself. The ignore
 * text and the back icon each post their own code before closing.
 */
package com.talvovan.exam.page.permission

import android.Manifest
import android.os.Handler
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.bytedance.applog.tracker.Tracker
import com.talvovan.analysis.markAuthorization
import com.talvovan.analysis.markPage
import com.talvovan.analysis.markPoint
import com.talvovan.base.event.EVENT_CODE_ALLOW_PERMISSION
import com.talvovan.base.event.EVENT_CODE_CANCEL_PERMISSION
import com.talvovan.base.event.EVENT_CODE_IGNORE_PERMISSION
import com.talvovan.base.event.EventBusManager
import com.talvovan.base.event.EventMessage
import com.talvovan.base.mvp.BaseMvpActivity
import com.talvovan.base.utils.isHavePermissions
import com.talvovan.exam.R
import com.talvovan.exam.entity.PERMISSION_READ_PHONE_STATE
import com.talvovan.exam.entity.PERMISSION_STORAGE
import com.talvovan.exam.entity.PermissionListData

@Route(path = "/app/permission")
class PermissionListActivity: BaseMvpActivity<PermissionListActivity,PermissionListPresenter>() {

    /**
     * The adapter is given this list itself, not a copy, so entries added here and flags changed
     * on them show up in the rows after a notify.
     */
    val permissionList = arrayListOf<PermissionListData>()

    /**
     * Lazy, so initView and checkPermissionList share one adapter instance, created by whichever
     * touches it first.
     */
    private val permissionListAdapter by lazy {
        PermissionListAdapter(this, permissionList)
    }

    override fun getLayoutId(): Int = R.layout.activity_permissions_list
    override fun createPresenter(): PermissionListPresenter = PermissionListPresenter()
    override fun initData() {
        // These are shared entry objects, so the state written to them in checkPermissionList is
        // what the adapter reads when it binds a row.
        permissionList.add(PERMISSION_READ_PHONE_STATE)
        permissionList.add(PERMISSION_STORAGE)
    }

    override fun initView() {
        findViewById<RecyclerView>(R.id.rv_list)?.layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_list)?.adapter = permissionListAdapter

        findViewById<TextView>(R.id.tv_ignore)?.setOnClickListener {
            Tracker.onClick(it)
            // Each exit posts its own code (ignore, cancel, allow) before closing,
            // so subscribers can tell how the screen ended.
            EventBusManager.post(EventMessage(EVENT_CODE_IGNORE_PERMISSION, "ignore"))
            setBack()
        }

        findViewById<ImageView>(R.id.iv_back)?.setOnClickListener {
            Tracker.onClick(it)
            EventBusManager.post(EventMessage(EVENT_CODE_CANCEL_PERMISSION, "cancel"))
            setBack()
        }
    }

    override fun onResume() {
        super.onResume()

        // Paired with the false call in onPause, so the two calls bracket each visible stretch of
        // the page.
        markPage("权限清单", true)
        // Runs on every resume, including the return from system settings; once both are granted
        // it posts the allow code and closes after 300 ms, so the refreshed rows are on screen before it
        // goes.
        if (checkPermissionList()) {
            // A Handler built with no arguments posts to the current thread's looper, which here
            // is the main thread, since onResume runs on it.
            Handler().postDelayed({
                EventBusManager.post(EventMessage(EVENT_CODE_ALLOW_PERMISSION, "allow"))
                setBack()
            },300)
        }
    }

    override fun onPause() {
        super.onPause()

        markPage("权限清单", false)
    }

    /**
     * Worked case: phone state granted and storage denied gives the states true and false. The
     * storage row then shows its active button, the method returns false, and the screen stays
     * open.
     */
    private fun checkPermissionList(): Boolean {
        PERMISSION_READ_PHONE_STATE.state = isHavePermissions(this, Manifest.permission.READ_PHONE_STATE)
        // Storage is judged only by READ_EXTERNAL_STORAGE.
        PERMISSION_STORAGE.state = isHavePermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE)
        permissionListAdapter.notifyDataSetChanged()

        // Logged on every resume, so one visit with a trip to settings produces more than one
        // authorization record.
        markPoint("authorization") {
            it.put("is_devinfo_sucess", PERMISSION_READ_PHONE_STATE.state)
            it.put("is_filestore_success", PERMISSION_STORAGE.state)
        }
        markAuthorization(Manifest.permission.READ_PHONE_STATE, PERMISSION_READ_PHONE_STATE.state)
        markAuthorization(Manifest.permission.READ_EXTERNAL_STORAGE, PERMISSION_STORAGE.state)
        return PERMISSION_READ_PHONE_STATE.state && PERMISSION_STORAGE.state
    }

}
