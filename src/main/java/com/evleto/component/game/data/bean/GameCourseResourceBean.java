/*
 * Plain data holder: an id, two URLs and an update time, all strings.
 */
package com.evleto.component.game.data.bean;

public class GameCourseResourceBean {
    public String id;
    public String url;
    public String resourceZipUrl;
    public String updatedAt;

}
