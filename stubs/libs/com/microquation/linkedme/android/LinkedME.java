// Stands in for com.microquation.linkedme.android.LinkedME (LinkedME deep-link SDK).
// Plain stand-in for a remote service. Initialised by getInstance(context), it watches the activities a link opens
// (a VIEW intent with a URI): where the real SDK asks its server for the link's parameters, the stand-in takes the
// link's query parameters as the control parameters, keeps them for the session and hands them on to the activity
// the link opened (the "lmLinkProperties" extra), as the SDK hands them to its handle activity.
package com.microquation.linkedme.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.microquation.linkedme.android.util.LinkProperties;

public class LinkedME {
    public static final String LM_LINKPROPERTIES = "lmLinkProperties";
    private static LinkedME instance;
    private final Application app;
    private LinkProperties linkProperties;

    private LinkedME(Application app) {
        this.app = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                Intent intent = activity.getIntent();
                Uri link = intent == null ? null : intent.getData();
                if (!Intent.ACTION_VIEW.equals(intent == null ? null : intent.getAction()) || link == null
                        || intent.hasExtra(LM_LINKPROPERTIES) || link.isOpaque()) {
                    return;
                }
                linkProperties = new LinkProperties();
                for (String name : link.getQueryParameterNames()) {
                    linkProperties.getControlParams().put(name, link.getQueryParameter(name));
                }
                intent.putExtra(LM_LINKPROPERTIES, linkProperties);
            }

            @Override public void onActivityStarted(Activity activity) { }
            @Override public void onActivityResumed(Activity activity) { }
            @Override public void onActivityPaused(Activity activity) { }
            @Override public void onActivityStopped(Activity activity) { }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
            @Override public void onActivityDestroyed(Activity activity) { }
        });
    }

    /** Initialises the SDK (once) and returns it. */
    public static synchronized LinkedME getInstance(Context context) {
        if (instance == null || instance.app != context.getApplicationContext()) {
            instance = new LinkedME((Application) context.getApplicationContext());
        }
        return instance;
    }

    /** The instance getInstance(context) made, or null before that. */
    public static LinkedME getInstance() {
        return instance;
    }

    /** The properties of the deep link that opened the app in this session, or null. */
    public LinkProperties getLinkProperties() {
        return linkProperties;
    }

    public void clearSessionParams() {
        linkProperties = null;
    }

    public void setPrivacyStatus(boolean agreed) {
    }
}
