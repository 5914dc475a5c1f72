package com.pelrivex.waktusolatbrunei;

public class Utils {

    /**
     * Brings an angle in degrees into 0 (inclusive) to 360 (exclusive), e.g. -30 gives 330.
     */
    public static double fixangle(double angle) {
        // Java's % keeps the sign of the dividend, so -30 % 360 is still -30 and the line below
        // adds 360.
        angle = angle % 360.0;
        return angle < 0 ? angle + 360.0 : angle;
    }
}
