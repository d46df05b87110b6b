// Stand-in for GSYVideoPlayer's GSYVideoType (com.shuyu.gsyvideoplayer.utils.GSYVideoType): the hardware decoding
// switches. Plain stand-in: the switches are kept, but nothing is decoded here.
package com.shuyu.gsyvideoplayer.utils;

public class GSYVideoType {

    private static boolean sMediaCodec = false;
    private static boolean sMediaCodecTexture = false;

    public static void enableMediaCodec() {
        sMediaCodec = true;
    }

    public static void disableMediaCodec() {
        sMediaCodec = false;
    }

    public static void enableMediaCodecTexture() {
        sMediaCodecTexture = true;
    }

    public static void disableMediaCodecTexture() {
        sMediaCodecTexture = false;
    }
}
