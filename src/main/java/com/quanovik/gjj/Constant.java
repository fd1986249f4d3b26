package com.quanovik.gjj;

/**
 * 界面共用常量
 */
public interface Constant {
}
