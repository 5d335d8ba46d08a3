/*
 * Full-screen translucent dialog that shows only a centered spinner. It is created through two
 * static factories that differ only in whether the back key can dismiss it, and show() skips
 * display when the owning activity is missing or finishing.
 */
package com.evrania.sdk.facebook.custom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class LoadingView extends Dialog {

    /**
     * Owning activity, kept so that show() can check its state before displaying.
     */
    private Activity mAct;

    public static LoadingView initView(Activity act) {

        return new LoadingView(act, false);
    }

    public static LoadingView initCancelableView(Activity act) {

        return new LoadingView(act, true);
    }

    @Override
    public void show() {

        // Showing a dialog for a finishing activity can fail because its window is going away, so
        // the call is silently dropped instead.
        if (null != mAct) {
            if (!mAct.isFinishing()) {
                super.show();
            }
        }
    }

    private LoadingView(Activity act, boolean cancelable) {
        super(act, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.mAct = act;
        initView(act.getApplicationContext(), cancelable);

    }

    private void initView(Context context, boolean cancelable) {

        // Touches outside never dismiss the dialog; the cancelable flag only decides whether the
        // back key does.
        setCanceledOnTouchOutside(false);
        setCancelable(cancelable);

        FrameLayout contentView = new FrameLayout(context);
        contentView.setBackgroundColor(Color.TRANSPARENT);
        FrameLayout.LayoutParams parentParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        parentParams.gravity = Gravity.CENTER;

        ProgressBar bar = new ProgressBar(context);
        // Tints the indeterminate spinner with a fixed color, which replaces the drawable's own
        // color through SRC_IN.
        bar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#DE3F05"), PorterDuff.Mode.SRC_IN);

        contentView.addView(bar, parentParams);

        setContentView(contentView);
    }
}
