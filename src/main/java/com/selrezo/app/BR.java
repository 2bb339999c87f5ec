/*
 * Holds fixed integer ids for the names _all, actionListener, data and viewData.
 */
package com.selrezo.app;

public class BR {
  public static final int _all = 0;

  public static final int actionListener = 2;

  public static final int data = 20;

  public static final int viewData = 25;
}
