/*
 * Mutable song record with value equality over all seven fields.
 */
package com.evleto.component.core.musicplayer.bean;

import java.util.Objects;

/**
 * 播放器使用的音乐信息（SongInfo 的基类）
 */
public class BaseMusicInfo {

    /**
     * 资源条目 id
     */
    private int slideId;

    private String musicName;

    private String artistName;

    /**
     * 封面地址
     */
    private String coverUri;

    /**
     * 音频地址
     */
    private String uri;

    /**
     * 歌词地址
     */
    private String lyric;

    /**
     * 时长
     */
    private long duration;

    public int getSlideId() {
        return slideId;
    }

    public void setSlideId(int slideId) {
        this.slideId = slideId;
    }

    public String getMusicName() {
        return musicName;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    public String getArtistName() {
        return artistName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public String getCoverUri() {
        return coverUri;
    }

    public void setCoverUri(String coverUri) {
        this.coverUri = coverUri;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getLyric() {
        return lyric;
    }

    public void setLyric(String lyric) {
        this.lyric = lyric;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Using instanceof rather than comparing classes lets a subclass instance equal a
        // BaseMusicInfo, or another subclass, when the seven fields match. Fields that a subclass
        // adds are not compared here.
        if (!(o instanceof BaseMusicInfo)) return false;
        BaseMusicInfo that = (BaseMusicInfo) o;
        // The strings go through Objects.equals, so two null fields compare equal and nothing
        // throws.
        return slideId == that.slideId
                && duration == that.duration
                && Objects.equals(musicName, that.musicName)
                && Objects.equals(artistName, that.artistName)
                && Objects.equals(coverUri, that.coverUri)
                && Objects.equals(uri, that.uri)
                && Objects.equals(lyric, that.lyric);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares, so equal objects get equal hashes. Any
        // setter call changes the hash, so an instance used as a HashSet element or HashMap key
        // must not be modified.
        return Objects.hash(slideId, musicName, artistName, coverUri, uri, lyric, duration);
    }
}
