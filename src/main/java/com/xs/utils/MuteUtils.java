/*
 * Builds a zero-filled byte array used as silence, sized timeMills × pcmChannel × pcmSampleRate ×
 * a random 0.10–0.24 factor, truncated to int.
 */
package com.xs.utils;

public class MuteUtils {
    private static final String TAG = "MuteUtils";


    public static byte[] getMuteByte(long timeMills,int pcmChannel, int pcmSampleRate) {
        int muteByteSize = (int) (timeMills * pcmChannel * pcmSampleRate * RandomUtils.getRandomForMute());
        LogUtil.d(TAG,"muteByteSize: "+ muteByteSize);
        byte[] muteByte = new byte[muteByteSize];
        return muteByte;
    }
}
