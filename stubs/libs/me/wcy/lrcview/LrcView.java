// Stands in for me.wcy.lrcview.LrcView (wangchenyan's lyrics view, not served by any registry here).
// Working replacement: reads an LRC file ("[mm:ss.xx]text" lines) and shows the line of the playing time;
// shows the label while there is no lyric. No scrolling or drag rendering.
package me.wcy.lrcview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LrcView extends TextView {
    /** Called when the user taps "play from here" while dragging; returns whether it was handled. */
    public interface OnPlayClickListener {
        boolean onPlayClick(long time);
    }

    private static final Pattern LINE = Pattern.compile("\\[(\\d+):(\\d+)(?:\\.(\\d+))?](.*)");
    private final List<Long> times = new ArrayList<>();
    private final List<String> texts = new ArrayList<>();
    private String label = "";

    public LrcView(Context context) {
        super(context);
    }

    public LrcView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDraggable(boolean draggable, OnPlayClickListener listener) {
    }

    public void setLrcViewClickListener(View.OnClickListener listener) {
        setOnClickListener(listener);
    }

    public void setLabel(String label) {
        this.label = label;
        if (texts.isEmpty()) {
            setText(label);
        }
    }

    public void loadLrc(File file) {
        times.clear();
        texts.clear();
        try {
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                Matcher m = LINE.matcher(line.trim());
                if (m.matches()) {
                    String frac = m.group(3) == null ? "0" : (m.group(3) + "00").substring(0, 3);
                    times.add(Long.parseLong(m.group(1)) * 60000 + Long.parseLong(m.group(2)) * 1000 + Long.parseLong(frac));
                    texts.add(m.group(4).trim());
                }
            }
        } catch (IOException e) {
            times.clear();
            texts.clear();
        }
        updateTime(0);
    }

    public boolean hasLrc() {
        return !texts.isEmpty();
    }

    /** Shows the line being sung at this time (ms). */
    public void updateTime(long time) {
        if (texts.isEmpty()) {
            setText(label);
            return;
        }
        int index = 0;
        for (int i = 0; i < times.size(); i++) {
            if (times.get(i) <= time) {
                index = i;
            }
        }
        setText(texts.get(index));
    }
}
