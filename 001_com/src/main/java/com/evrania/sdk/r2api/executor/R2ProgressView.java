/*
 * A show/dismiss progress indicator whose dismiss listener lets the task runner treat a dismissal
 * as cancellation.
 */
package com.evrania.sdk.r2api.executor;

/**
 * 进度条,显示或隐藏
 *
 */
public interface R2ProgressView {

    /**
     * 显示
     */
    void show();

    /**
     * 隐藏
     */
    void dismiss();

    /**
     * Dismiss监听
     */
    void setOnDismissListener(OnDismissListener listener);

    interface OnDismissListener {
        /**
         * Dismiss时的回调
         */
        void onDismiss();
    }
}
