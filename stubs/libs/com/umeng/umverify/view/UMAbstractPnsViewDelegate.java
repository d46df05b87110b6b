// Stands in for com.umeng.umverify.view.UMAbstractPnsViewDelegate (Umeng one-key login, U-Verify).
// Plain stand-in: the hook for a custom view on the SDK's authorisation page. The stand-in SDK never shows that
// page, so onViewCreated is never called by it.
package com.umeng.umverify.view;

import android.view.View;

public abstract class UMAbstractPnsViewDelegate {

    public abstract void onViewCreated(View view);
}
