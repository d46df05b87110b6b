/*
 * Returns a random factor from 0.10 to 0.24 with two decimals: 0.1 plus up to 0.15, cut down to
 * hundredths, so 0.1 + 0.137 gives 0.23.
 */
package com.xs.utils;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class RandomUtils {
    private static final String TAG = "RandomUtils";

    public static double getRandomForMute(){
        double randomTemp = 0.1;
        randomTemp += Math.random() * 0.15;
        double random = 0.1;
            try {
                DecimalFormat decimalFormat = new DecimalFormat("#.00");
                // DOWN truncates instead of rounding, so 0.2499 becomes 0.24 and never 0.25. If
                // the formatted text can't be parsed, for example with a comma decimal separator,
                // the 0.1 default is kept.
                decimalFormat.setRoundingMode(RoundingMode.DOWN);
                random = Double.parseDouble(decimalFormat.format(randomTemp));
            }catch (Exception e){
                LogUtil.d(TAG,"random parse failed,randomTemp: "+randomTemp);
                e.printStackTrace();
            }
        LogUtil.d(TAG,"random for mute: "+ random);
        return random;
    }
}
