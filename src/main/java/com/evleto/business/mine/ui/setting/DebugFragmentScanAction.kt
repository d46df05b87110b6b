package com.evleto.business.mine.ui.setting

import androidx.fragment.app.FragmentActivity
import com.evleto.business.mine.ui.qrcode.ScanActivity
import com.google.zxing.integration.android.IntentIntegrator

internal class DebugFragmentScanAction(private val activity: FragmentActivity, private val fragment:DebugFragment) :
    () -> Unit {
    override fun invoke() {
        val integrator = IntentIntegrator(activity)
        integrator.setBeepEnabled(true)
        integrator.setCaptureActivity(ScanActivity::class.java)
        val intent = integrator.createScanIntent()
        fragment.registerForActivityResult?.launch(intent)
    }

}
