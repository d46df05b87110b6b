/*
 * Callbacks for a link click with both URL forms, and for received messages.
 */
package com.evleto.component.push;

public interface NotificationListener {
    void onClick(String linkType, String linkUrl, String realLinkUrl);
    void onReceiveMessage();
}
