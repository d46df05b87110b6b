/*
 * Media metadata used by AudioBean, ImageBean and VideoBean; no units are set here.
 */
package com.evleto.component.core.net.bean;

public class MetaBean {
    public int width;
    public int height;
    public long duration;
    public int size;
}
