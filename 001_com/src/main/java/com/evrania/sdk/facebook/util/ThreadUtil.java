/*
 * Returns the Java id of whichever thread calls getId.
 */
package com.evrania.sdk.facebook.util;

public class ThreadUtil {

  public static long getId() {
    Thread t = Thread.currentThread();
    return t.getId();
  }

}
