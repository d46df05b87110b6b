/*
 * A video record with url, meta and isNew, but unlike AudioBean and ImageBean it has no local file
 * path.
 */
package com.evleto.component.core.net.bean;

public class VideoBean {

    public String url;
    public MetaBean meta;
    public boolean isNew;

}
