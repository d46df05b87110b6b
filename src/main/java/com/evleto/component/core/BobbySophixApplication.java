/*
 * Wraps the app in a Sophix application: while the base context is attached, it sets up
 * SophixManager with the app's version name and secret metadata. The annotated stub class then
 * names BobbyApplication as the real application class.
 */
package com.evleto.component.core;

import android.content.Context;

import com.taobao.sophix.SophixApplication;
import com.taobao.sophix.SophixEntry;
import com.taobao.sophix.SophixManager;

public class BobbySophixApplication extends SophixApplication {
    private final String rsa;

    public BobbySophixApplication() {
        rsa = "YOUR_RSA_SECRET";
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        initSophix();
    }

    private void initSophix() {
        String version = "0.0.0";
        try {
            // If the package lookup throws, the version stays at the default set above.
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception ex) {
            //ignored
        }

        String appVersion = version;
        // Runs inside attachBaseContext after super, because getPackageManager and setContext need
        // an attached base context.
        SophixManager.getInstance().setContext(this)
                .setAppVersion(appVersion)
                .setSecretMetaData("YOUR_APP_ID", "YOUR_APP_SECRET", "YOUR_RSA_SECRET")
                .setEnableDebug(false)
                .setEnableFullLog()
                .initialize();
    }


    /**
     * The annotation names the application class Sophix should run; the empty stub class only
     * carries it.
     */
    @SophixEntry(BobbyApplication.class)
    static class RealApplicationStub {

    }
}
