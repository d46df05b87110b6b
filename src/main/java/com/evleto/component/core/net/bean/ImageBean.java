/*
 * An image record with the same public fields as AudioBean: url, meta, localFilePath and isNew.
 */
package com.evleto.component.core.net.bean;

public class ImageBean {

    public String url;
    public MetaBean meta;

    public String localFilePath;
    public boolean isNew;
}
