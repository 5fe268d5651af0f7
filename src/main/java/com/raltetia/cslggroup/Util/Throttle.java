package com.raltetia.cslggroup.Util;

/**
 * Tells whether at least `seconds` have passed since the previous call from any caller. Every call
 * resets the shared timestamp, including calls that return false. The first call compares against
 * 0 and so returns true.
 */
public class Throttle {
    private static long lastTime;
    public static boolean isIntervalElapsed(int seconds){
        long current = System.currentTimeMillis();
        boolean elapsed =  current - lastTime >= seconds *1000;
        lastTime = current;
        return elapsed;
    }
}
