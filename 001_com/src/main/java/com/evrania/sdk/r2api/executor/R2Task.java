/*
 * A unit of background work; execute runs it and returns its result.
 */
package com.evrania.sdk.r2api.executor;

/**
 * 后台执行的任务
 *
 */
public interface R2Task<T> {

    T execute();
}
