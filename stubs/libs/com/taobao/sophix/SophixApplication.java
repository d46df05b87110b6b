// Stands in for com.taobao.sophix.SophixApplication (Aliyun Sophix hotfix).
// Plain stand-in: a plain Application. It does not load patches, nor create and forward to the application class
// named by @SophixEntry (the real one does): an app run with a subclass of this as its application runs only that
// subclass.
package com.taobao.sophix;

import android.app.Application;

public class SophixApplication extends Application {
}
