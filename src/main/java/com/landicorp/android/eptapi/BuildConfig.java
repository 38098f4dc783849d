package com.landicorp.android.eptapi;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
