// Stands in for io.microshow.rxffmpeg.RxFFmpegCommandList (RxFFmpeg).
// Working replacement: collects the arguments of an ffmpeg command line.
package io.microshow.rxffmpeg;

import java.util.ArrayList;
import java.util.List;

public class RxFFmpegCommandList {
    private final List<String> arguments = new ArrayList<>();

    public RxFFmpegCommandList() {
        arguments.add("ffmpeg");
    }

    public RxFFmpegCommandList append(String argument) {
        arguments.add(argument);
        return this;
    }

    public String[] build() {
        return arguments.toArray(new String[0]);
    }
}
