/*
 * Static helper that returns the calling thread's numeric id.
 */
package com.evrania.sdk.google.games.util;

public class ThreadUtil {
    /**
     * 获取当前线程id
     */
    public static long getId(){
        return Thread.currentThread().getId();
    }
}
