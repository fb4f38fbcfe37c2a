package com.alletra.dealoftheday;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
