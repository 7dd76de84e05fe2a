package com.norritro.flames;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
