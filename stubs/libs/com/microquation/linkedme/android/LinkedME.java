// Stands in for com.microquation.linkedme.android.LinkedME (LinkedME deep-link SDK).
// Plain stand-in for a remote service: no deep link ever opened the app, so there are no link properties.
package com.microquation.linkedme.android;

import com.microquation.linkedme.android.util.LinkProperties;

public class LinkedME {
    private static final LinkedME INSTANCE = new LinkedME();

    private LinkedME() {
    }

    public static LinkedME getInstance() {
        return INSTANCE;
    }

    /** The properties of the deep link that opened the app: none here. */
    public LinkProperties getLinkProperties() {
        return null;
    }

    public void clearSessionParams() {
    }

    public void setPrivacyStatus(boolean agreed) {
    }
}
