// Stands in for com.taobao.sophix.SophixManager (Aliyun Sophix hotfix).
// Plain stand-in for a remote service: the settings are accepted and initialize() does nothing; no patch is ever
// queried or loaded.
package com.taobao.sophix;

import android.app.Application;

public final class SophixManager {
    private static final SophixManager INSTANCE = new SophixManager();

    private SophixManager() {
    }

    public static SophixManager getInstance() {
        return INSTANCE;
    }

    public SophixManager setContext(Application application) {
        return this;
    }

    public SophixManager setAppVersion(String appVersion) {
        return this;
    }

    public SophixManager setSecretMetaData(String appId, String appSecret, String rsaSecret) {
        return this;
    }

    public SophixManager setEnableDebug(boolean enable) {
        return this;
    }

    public SophixManager setEnableFullLog() {
        return this;
    }

    public void initialize() {
    }
}
