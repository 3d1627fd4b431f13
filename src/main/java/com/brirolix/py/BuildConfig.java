package com.brirolix.py;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
