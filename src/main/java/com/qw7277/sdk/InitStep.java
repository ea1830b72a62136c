/*
 * One action with no arguments or result, run through execute.
 */
package com.qw7277.sdk;

/**
 * 初始化的后续步骤
 */
public interface InitStep {
    void execute();
}
