/*
 * Collects device, app and build details once per process and hands them out as request
 * parameters, query strings or JSON. initEnv must run first, storing the application context and a
 * mode; getInstance throws until it has, then lazily creates one shared instance. The export
 * methods and getters all call init first, which on its first call reads the Android ID, manifest
 * meta-data, package version, OS build fields and display metrics into fields and into mDataMap,
 * while later calls return at once. The cached entries are fixed after that, but the "net" entry
 * is recomputed from the current connection on every export, so it can differ between calls.
 */
package com.cyvonex.app.identy;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IdentityManager {

    private static final String TAG = IdentityManager.class.getSimpleName();

    /**
     * The constant's value string becomes the "dbg" entry: DEBUG gives "1", RELEASE gives "0".
     */
    public enum Mode {
        DEBUG("1"),
        RELEASE("0");

        public String value;

        Mode(String value) {
            this.value = value;
        }
    }

    /**
     * Static so the ID read by getAndroidId is shared by all callers; it starts empty so the first
     * call performs the read.
     */
    private static String sAndroidId = "";
    private static IdentityManager sInstance;
    /**
     * Set only by initEnv; init, getNetwork and getStatusBarHeight all use it, so nothing works
     * before initEnv has run.
     */
    private static Context sAppContext;
    private static Mode sMode;

    /**
     * Defaults to RELEASE, so "dbg" reports "0".
     */
    public static void initEnv(Context context) {
        initEnv(context, Mode.RELEASE);
    }

    /**
     * Calling this again after the first init swaps the context and mode, but the cached entries
     * keep the values read the first time, because init returns once mInit is set.
     */
    public static void initEnv(Context context, Mode mode) {
        sAppContext = context.getApplicationContext();
        sMode = mode;
    }

    public static IdentityManager getInstance() {
        if (sAppContext == null) {
            throw new RuntimeException("Manager has not init yet!");
        }

        // Checked once without the lock and again inside it, so two threads racing past the first
        // check still create only one instance.
        if (sInstance == null) {
            synchronized (IdentityManager.class) {
                if (sInstance == null) {
                    sInstance = new IdentityManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Set only at the end of init, after every field and map entry has been written.
     */
    private boolean mInit = false;
    private String mPackageName;
    private String mUid;
    private String mTn;
    private String mTnCode;
    private String mVersionName;
    private String mVersionCode;
    private String mAppName;
    private String mAppClient;
    private String mPlatform;
    private String mOSName;
    private String mSDKLevel;
    private String mModel;
    private String mManufacturer;
    private String mDisplay;
    private String mDensity;
    private String mDebug;
    /**
     * Holds the fixed identity entries under short keys; mTnCode is kept out of it and is
     * reachable only through getTnCode, and "net" is never stored here.
     */
    private Map<String, String> mDataMap = new HashMap<>();

    private IdentityManager() {

    }

    private void init(final Context context, Mode mode) {

        if (mInit) {
            return;
        }

        synchronized (this) {

            if (mInit) {
                return;
            }

            // uid is android id
            mUid = getAndroidId(context);

            // Must be read before the two helpers below, since both look up this package's
            // manifest and version by this name.
            mPackageName = context.getPackageName();

            // manifest
            initValuesFromManifest(context, mPackageName);

            // package
            initValuesFromPackageInfo(context, mPackageName);

            // platform
            mPlatform = "a";
            mOSName = Build.VERSION.RELEASE;
            mSDKLevel = String.valueOf(Build.VERSION.SDK_INT);
            mModel = Build.MODEL;
            mManufacturer = Build.MANUFACTURER;

            // display
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // Height comes first, e.g. a 1920-tall by 1080-wide screen gives "1920_1080".
            mDisplay = metrics.heightPixels + "_" + metrics.widthPixels;
            mDensity = String.valueOf(metrics.density);

            // debug
            mDebug = mode.value;

            mDataMap.put("uid", mUid);

            mDataMap.put("app", mAppName);
            mDataMap.put("appClient", mAppClient);
            mDataMap.put("tn", mTn);

            mDataMap.put("vn", mVersionName);
            mDataMap.put("vc", mVersionCode);

            mDataMap.put("os", mPlatform);
            mDataMap.put("ovn", mOSName);
            mDataMap.put("ovc", mSDKLevel);

            mDataMap.put("mod", mModel);
            mDataMap.put("man", mManufacturer);

            mDataMap.put("dis", mDisplay);
            mDataMap.put("den", mDensity);

            mDataMap.put("dbg", mDebug);
            // The status bar height in dp, computed as described at getStatusBarHeight.
            mDataMap.put("sbh", String.valueOf(getStatusBarHeight()));

            mInit = true;
        }

    }

    /**
     * Returns the android id, cached after the first successful read. Used as uid.
     */
    public static String getAndroidId(final Context context) {
        // An empty result is not cached, so a later call tries the read again.
        if (TextUtils.isEmpty(sAndroidId)) {
            sAndroidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return sAndroidId;
    }


    /**
     * Copies every cached entry plus the current "net" into the caller's map, overwriting keys
     * with the same names; a null map still triggers init.
     */
    public void attachIdentityData(Map<String, String> paramMap) {

        init(sAppContext, sMode);

        if (paramMap == null) return;

        for (Map.Entry<String, String> entry : mDataMap.entrySet()) {
            paramMap.put(entry.getKey(), entry.getValue());
        }

        // net
        paramMap.put("net", getNetwork(sAppContext));
    }

    /**
     * appendQueryParameter adds rather than replaces, so a builder that already carries one of
     * these names ends up with both values.
     */
    public void appendUri(Uri.Builder builder) {

        init(sAppContext, sMode);

        if (builder == null) return;

        for (Map.Entry<String, String> entry : mDataMap.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }

        // net
        builder.appendQueryParameter("net", getNetwork(sAppContext));
    }

    /**
     * Returns a new HashMap on each call, so callers may change it without touching the cached
     * entries.
     */
    public Map<String, String> getMetaDataMap() {
        init(sAppContext, sMode);

        Map<String, String> paramMap = new HashMap<>();
        for (Map.Entry<String, String> entry : mDataMap.entrySet()) {
            paramMap.put(entry.getKey(), entry.getValue());
        }

        paramMap.put("net", getNetwork(sAppContext));

        return paramMap;
    }

    /**
     * URL-encodes the JSON text with UTF-8, e.g. {"os":"a"} becomes %7B%22os%22%3A%22a%22%7D; if
     * encoding fails the result is an empty string.
     */
    public String getAppEnv() {
        init(sAppContext, sMode);

        String urlEncode = "";
        try {
            urlEncode = URLEncoder.encode(getAppEnvJsonObject().toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        return urlEncode;
    }

    /**
     * A JSONException stops the filling, and whatever entries were added before it are returned.
     */
    public JSONObject getAppEnvJsonObject() {
        init(sAppContext, sMode);
        JSONObject object = new JSONObject();
        try {

            for (Map.Entry<String, String> entry : mDataMap.entrySet()) {
                object.put(entry.getKey(), entry.getValue());
            }
            object.put("net", getNetwork(sAppContext));

        } catch (JSONException e) {
        }
        return object;
    }

    /**
     * Returns "0" for Wi-Fi, the subtype number as text for any other network type, and an empty
     * string when there is no connectivity service or no active network; a non-Wi-Fi network with
     * subtype 0 also yields "0".
     */
    private String getNetwork(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return "";
        }

        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info == null) {
            return "";
        }

        int type = info.getType();
        if (type == ConnectivityManager.TYPE_WIFI) {
            return "0";
        } else {
            return String.valueOf(info.getSubtype());
        }
    }

    /**
     * Falls back to "0.0" and "-1" when the package lookup fails, and to an empty name when
     * versionName is null.
     */
    private void initValuesFromPackageInfo(Context context, String packageName) {
        PackageInfo pInfo = null;
        try {
            pInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {

        }
        if (pInfo == null) {
            mVersionName = "0.0";
            mVersionCode = "-1";
        } else {
            mVersionName = pInfo.versionName != null ? pInfo.versionName : "";
            mVersionCode = String.valueOf(pInfo.versionCode);
        }
    }

    private void initValuesFromManifest(Context context, String packageName) {
        //
        // if not exists, use the default value.
        //
        ApplicationInfo ai = null;
        // Any lookup failure leaves ai null, which sends control to the empty-string branch below.
        try {
            ai = context.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_META_DATA);
        } catch (Exception e) {
        }
        Bundle bundle = ai == null ? null : ai.metaData;
        if (null == bundle) {
            mTn = "";
            mTnCode = "";
            mAppName = "";
            mAppClient = "";
        } else {
            // A key that is missing, or whose meta-data value is not stored as a string (such as a
            // purely numeric value), yields an empty string.
            mTn = bundle.getString("channel", "");
            mTnCode = bundle.getString("channel_id", "");
            mAppName = bundle.getString("app_name", "");
            mAppClient = bundle.getString("app_client", "");
        }
    }

    /**
     * Converts the platform's status bar height from pixels to dp with the app's density, rounding
     * half up: 63 px at density 2.625 gives 24.0 + 0.5 = 24.5, truncated to 24. It reads
     * sAppContext directly, so it needs initEnv but not init.
     */
    public int getStatusBarHeight() {
        Resources resources = Resources.getSystem();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        // If the resource is not found its id is 0, and this lookup then throws
        // Resources.NotFoundException.
        int statusBarHeight = resources.getDimensionPixelSize(resourceId);

        float density = sAppContext.getResources().getDisplayMetrics().density;
        // px -> dp
        return (int) (statusBarHeight / density + 0.5);
    }

    /**
     * Each getter runs init first, so whichever call comes first pays for the one-time collection.
     */
    public String getUid() {
        init(sAppContext, sMode);
        return mUid;
    }

    public String getTn() {
        init(sAppContext, sMode);
        return mTn;
    }

    public String getTnCode() {
        init(sAppContext, sMode);
        return mTnCode;
    }

    public String getVersionName() {
        init(sAppContext, sMode);
        return mVersionName;
    }

    public String getVersionCode() {
        init(sAppContext, sMode);
        return mVersionCode;
    }

    public String getAppClient() {
        init(sAppContext, sMode);
        return mAppClient;
    }

}
