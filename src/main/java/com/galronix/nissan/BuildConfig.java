package com.galronix.nissan;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
