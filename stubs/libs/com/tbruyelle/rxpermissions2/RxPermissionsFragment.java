// Stands in for com.tbruyelle.rxpermissions2.RxPermissionsFragment (RxPermissions 0.10.x).
// Working replacement: a headless fragment that asks the framework for permissions (Fragment.requestPermissions,
// which goes to ActivityCompat.requestPermissions through the host activity) and hands each result to the callback
// registered for its request code.
package com.tbruyelle.rxpermissions2;

import android.util.SparseArray;

import androidx.fragment.app.Fragment;

public class RxPermissionsFragment extends Fragment {

    interface ResultCallback {
        void onResult(String[] permissions, int[] grantResults);
    }

    private final SparseArray<ResultCallback> pending = new SparseArray<>();
    private int nextRequestCode = 1;

    public RxPermissionsFragment() {
    }

    void request(String[] permissions, ResultCallback callback) {
        int requestCode = nextRequestCode;
        nextRequestCode = nextRequestCode % 0xff + 1;
        pending.put(requestCode, callback);
        requestPermissions(permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ResultCallback callback = pending.get(requestCode);
        if (callback == null) {
            return;
        }
        pending.remove(requestCode);
        callback.onResult(permissions, grantResults);
    }
}
