package com.solnofen.halfchess;

/**
 * 自动生成的用来获取构建信息的类
 */
public final class BuildConfig {
  public static final boolean DEBUG = true;
}
