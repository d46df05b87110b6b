/*
 * Plain data holder pairing a version string with a URL.
 */
package com.evleto.component.game.data.bean;

/**
 * description:游戏版本
 */

public class GameVersionBean {

    public String version;
    public String url;


}
