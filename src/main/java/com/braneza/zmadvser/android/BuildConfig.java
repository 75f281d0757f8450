package com.braneza.zmadvser.android;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.braneza.zmadvser.android";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "alpha";
  public static final int VERSION_CODE = 5;
  public static final String VERSION_NAME = "1.0.5";
  public static final String URL = "https://api.adplayer.example";
  public static final String OSS = "https://media-prod.adplayer.example";
  public static final String NETTY_IP = "203.0.113.10";
  public static final int NETTY_PORT = 4100;
}
