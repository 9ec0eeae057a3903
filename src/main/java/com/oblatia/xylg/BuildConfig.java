package com.oblatia.xylg;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
