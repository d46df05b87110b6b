// Part of the GSYVideoPlayer stand-in (no such class in the library): the playback clock of the plain renderer.
// It reads a local media's duration from its MP4 header ("mvhd" box) and, while running, posts the end when the
// duration has been played. Remote media have no known duration here: the clock then never ends by itself.
package com.shuyu.gsyvideoplayer.video.base;

import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

final class MediaClock {
    private final View host;
    private final Runnable end;
    private long duration;
    private long played;
    private long runningSince = -1;

    MediaClock(View host, Runnable onEnd) {
        this.host = host;
        this.end = onEnd;
    }

    void load(Context context, String url) {
        reset();
        Uri uri = Uri.parse(url);
        try (InputStream in = open(context, uri)) {
            duration = in == null ? 0 : mp4Duration(new DataInputStream(in));
        } catch (IOException | RuntimeException e) {
            duration = 0;
        }
    }

    private static InputStream open(Context context, Uri uri) throws IOException {
        if ("rawresource".equals(uri.getScheme())) {
            return context.getResources().openRawResource(Integer.parseInt(uri.getLastPathSegment()));
        }
        if ("file".equals(uri.getScheme()) || uri.getScheme() == null) {
            return new FileInputStream(uri.getPath());
        }
        return null;
    }

    /** The movie header's duration in ms: boxes are walked, descending into "moov". */
    private static long mp4Duration(DataInputStream in) throws IOException {
        while (true) {
            long size = in.readInt() & 0xffffffffL;
            String type = new String(new byte[]{in.readByte(), in.readByte(), in.readByte(), in.readByte()}, "US-ASCII");
            long header = 8;
            if (size == 1) {
                size = in.readLong();
                header = 16;
            }
            if ("moov".equals(type)) {
                continue;
            }
            if ("mvhd".equals(type)) {
                int version = in.readUnsignedByte();
                in.skipBytes(3 + (version == 1 ? 16 : 8));
                long timescale = in.readInt() & 0xffffffffL;
                long units = version == 1 ? in.readLong() : in.readInt() & 0xffffffffL;
                return timescale == 0 ? 0 : units * 1000 / timescale;
            }
            for (long left = size - header; left > 0; ) {
                int skipped = in.skipBytes((int) Math.min(left, Integer.MAX_VALUE));
                if (skipped <= 0) {
                    throw new IOException("no movie header");
                }
                left -= skipped;
            }
        }
    }

    long duration() {
        return duration;
    }

    long position() {
        long now = runningSince < 0 ? played : played + SystemClock.uptimeMillis() - runningSince;
        return Math.min(now, duration);
    }

    void run() {
        if (duration <= 0 || runningSince >= 0) {
            return;
        }
        runningSince = SystemClock.uptimeMillis();
        host.postDelayed(end, Math.max(0, duration - played));
    }

    void pause() {
        if (runningSince >= 0) {
            played = position();
            runningSince = -1;
        }
        host.removeCallbacks(end);
    }

    void stop() {
        pause();
        played = duration;
    }

    void reset() {
        host.removeCallbacks(end);
        played = 0;
        runningSince = -1;
    }
}
