package com.talvovan.web

import android.content.Intent
import com.alibaba.android.arouter.facade.annotation.Route
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import com.talvovan.base.BaseActivity
import com.talvovan.base.router.GROUP_PERMISSION_CAMERA
import com.talvovan.base.router.PAGE_SCANNER_QR
import com.talvovan.base.router.Router

/**
 * QR scanner. Started for a result (the web pages' router) it answers RESULT_OK with the text in
 * "result"; started plainly (settings' 网页测试) it opens the scanned address in the web page.
 * PermissionIntercept asks for the camera on the way here (group group_permission_camera).
 */
@Route(path = PAGE_SCANNER_QR, group = GROUP_PERMISSION_CAMERA)
class ScannerActivity : BaseActivity() {

    private val barcodeView by lazy { findViewById<DecoratedBarcodeView>(R.id.barcode_view) }

    override fun getLayoutId(): Int = R.layout.activity_scanner

    override fun initView() {
        barcodeView.decodeSingle {
            if (callingActivity != null) setResult(RESULT_OK, Intent().putExtra("result", it.text))
            else Router.toWebView(it.text)
            finish()
        }
    }

    override fun initData() {
    }

    override fun onResume() {
        super.onResume()
        barcodeView.resume()
    }

    override fun onPause() {
        super.onPause()
        barcodeView.pause()
    }
}
