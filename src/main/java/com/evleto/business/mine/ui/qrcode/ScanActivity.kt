/*
 * Runs a barcode scanning screen built on zxing-android-embedded. onCreate binds a CaptureManager
 * to the layout's DecoratedBarcodeView, configures it from the launching intent and any saved
 * state, and starts decoding. Every lifecycle callback, the permission result and the saved-state
 * bundle are forwarded to that manager. In that library the manager drives the camera and returns
 * the decoded result to the caller. Key presses go to the barcode view before the activity's
 * default handling.
 */
package com.evleto.business.mine.ui.qrcode

import android.os.Bundle
import android.view.KeyEvent
import androidx.appcompat.app.AppCompatActivity
import com.evleto.business.mine.R
import com.journeyapps.barcodescanner.CaptureManager
import com.journeyapps.barcodescanner.DecoratedBarcodeView

/**
 * 扫码页 (zxing-android-embedded)：扫到结果后带着结果关闭，交回打开它的调试页
 */
class ScanActivity : AppCompatActivity() {

    private lateinit var capture: CaptureManager
    private lateinit var barcodeView: DecoratedBarcodeView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mine_activity_scan)
        barcodeView = findViewById(R.id.dbv_mine_scan)
        capture = CaptureManager(this, barcodeView)
        // Must run before decode(), because it reads the scan options from the intent and restores
        // state saved by an earlier instance.
        capture.initializeFromIntent(intent, savedInstanceState)
        capture.decode()
    }

    override fun onResume() {
        super.onResume()
        // The manager resumes the camera preview here and releases it again in onPause.
        capture.onResume()
    }

    override fun onPause() {
        super.onPause()
        capture.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        capture.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        capture.onSaveInstanceState(outState)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        capture.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // A key that the barcode view consumes is not passed on to the activity's default key
        // handling.
        return barcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event)
    }
}
