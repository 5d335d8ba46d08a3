/*
 * Blocks the screen with a transparent full-screen dialog that holds only a centered indeterminate
 * progress spinner tinted orange-red. The constructor builds the view tree once, so showing and
 * dismissing the dialog are left to the caller.
 */
package com.evrania.sdk.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class R2LoadingView extends Dialog {

    public R2LoadingView(Activity act){
        super(act,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        // Views are created with the activity's base context, while the dialog window itself uses
        // the activity.
        initView(act.getBaseContext());
    }

    private void initView(Context context){
        // Touches outside do not cancel the dialog, although the back key still falls back to the
        // default behavior.
        setCanceledOnTouchOutside(false);
        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setBackgroundColor(Color.TRANSPARENT);

        FrameLayout.LayoutParams layoutParams  = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        
        ProgressBar progressBar = new ProgressBar(context);
        progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#DE3F05"), PorterDuff.Mode.SRC_IN);
        
        frameLayout.addView(progressBar, layoutParams);

        setContentView(frameLayout);
    }
}
