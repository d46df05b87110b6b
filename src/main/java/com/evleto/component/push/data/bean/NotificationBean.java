package com.evleto.component.push.data.bean;

/**
 * description：推送信息
 */

public class NotificationBean {

    /**
     * link_type : current_app
     * link_url : question/fishguide/question/2475/reacquire/2?t=12121
     * mark : 1386
     */

    public String linkType;
    public String linkUrl;
    public String mark;

    /**
     * Turns escaped slashes back into plain ones, for example "question\/2475" becomes
     * "question/2475". A null link gives an empty string.
     */
    public String getRealLinkUrl() {
        return linkUrl == null ? "" : linkUrl.replace("\\/", "/");
    }
}
