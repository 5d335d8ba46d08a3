/*
 * Shows an image advertisement in a dialog for the game whose id is read from manifest metadata.
 * The constructor inflates the layout, hides the loading and content areas, creates a Handler on
 * the calling thread, starts an 8-second timeout and launches a worker thread that fetches the ad
 * info. The worker parses the response, downloads or reuses the cached image, then posts
 * showAdImage to the handler, which sizes the window from the reported image size and shows it.
 * Cancelling the dialog reaches onAdsFinishShowing, which stops the timer and fires the callback's
 * onCancel at most once.
 */
package com.evrania.sdk.r2api.ad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrania.sdk.common.utils.MetadataHelper;

import java.util.Timer;
import java.util.TimerTask;

public class R2AdImageDialog extends Dialog implements android.view.View.OnClickListener {

    /**
     * @param topActivity   the top activity
     * @param cb            the callback for the res of this dialog
     */
    public static void showWithCallback(final Activity topActivity, R2AdCallback cb) {
        // A null callback means nobody can be told the outcome, so nothing is shown; a null
        // activity is reported straight away as a cancel.
        if (null == cb) {
            return;
        }
        if (null == topActivity) {
            cb.onCancel();
            return;
        }
        // The dialog is built on the UI thread because the constructor creates a Handler bound to
        // the current thread's Looper.
        topActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                R2AdImageDialog imageDialog = new R2AdImageDialog(topActivity, cb);
                imageDialog.show();
            }
        });
    }

    public Activity ACT = null;
    /**
     * Volatile because the worker thread in retrieveAdImageInfo reads it. Field initializers run
     * before the constructor body, so obtainGameId still sees 1 here and uses it as the fallback.
     */
    public volatile int GAME_ID = 1; // default to 1 if can't read from the manifest
    public R2AdCallback adCallback = null;
    public boolean isDialogCancelledAlready = false;
    public R2AdImage AD_IMAGE = null;
    /**
     * Placeholder size used for the first window layout, before any ad dimensions are known;
     * showAdImage replaces it.
     */
    public int adImageWidthInPx = 500;
    public int adImageHeightInPx = 500;
    private Handler handler = null;

    public R2AdImageDialog(Activity act, R2AdCallback callback) {
        // The style is looked up by resource name at runtime rather than through a generated R
        // constant.
        super(act, R2AdUtils.getStyleId(act.getBaseContext(), "rt_ad_img_dialog_style"));

        this.ACT = act;
        this.GAME_ID = obtainGameId(act.getBaseContext());
        this.adCallback = callback;
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setCustomDialog();
    }

    /**
     * Integer.parseInt throws for null or non-numeric text, so a missing or malformed metadata
     * value, such as "abc", yields the current GAME_ID of 1.
     */
    private int obtainGameId(Context context){
        int gameId = -1;
        String gameIdStr = MetadataHelper.getGameId(context);
        try {
            gameId = Integer.parseInt(gameIdStr);
        }catch (Exception e) {
            gameId = GAME_ID;
            e.printStackTrace();
        }
        return gameId;
    }

    private int mainContentId;
    private View mainContent;
    private int loadingLayoutId;
    private RelativeLayout loadingLayout;
    private int progressBarId;
    private ProgressBar progressBar;
    private int adMainContentFramelayoutId;
    private FrameLayout adMainContentFramelayout;
    private int showNoMoreLayoutId;
    private RelativeLayout showNoMoreLayout;
    private int checkImageId;
    private ImageView checkImage;
    private boolean checked = false;
    public int checkTextViewId ;
    public TextView checkTextView;
    private int cancelRelativeLayoutId;
    private RelativeLayout cancelRelativeLayout;
    private int cancelLayoutId;
    private LinearLayout cancelLayout;
    private int adImageId;
    private ImageView adImage;

    /**
     * setContentView must run before any findViewById, and the handler must exist before the timer
     * and worker start, because both post their work to it.
     */
    private void setCustomDialog() {

        mainContentId = R2AdUtils.getLayoutId(getContext(), "rt_ad_img_dialog");
        mainContent = LayoutInflater.from(getContext()).inflate(mainContentId, null);
        setContentView(mainContent);
        processImageSize();
        setDialogSize(adImageWidthInPx, adImageHeightInPx);

        // set cancel listener
        this.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                onAdsFinishShowing();
            }
        });

        loadingLayoutId = R2AdUtils.getId(getContext(), "rt_ad_load_layout");
        loadingLayout = (RelativeLayout) findViewById(loadingLayoutId);
        // Loading indicator and ad content stay hidden until the response decides what to show.
        loadingLayout.setVisibility(View.GONE);

        progressBarId = R2AdUtils.getId(getContext(), "rt_ad_load_progress_bar");
        progressBar = (ProgressBar) findViewById(progressBarId);
        progressBar.setVisibility(View.GONE);

        adMainContentFramelayoutId = R2AdUtils.getId(getContext(), "rt_ad_maincontent_layout");
        adMainContentFramelayout = (FrameLayout) findViewById(adMainContentFramelayoutId);
        adMainContentFramelayout.setVisibility(View.GONE);

        showNoMoreLayoutId = R2AdUtils.getId(getContext(), "rt_ad_show_no_more_layout");
        showNoMoreLayout = (RelativeLayout) findViewById(showNoMoreLayoutId);


        checkImageId = R2AdUtils.getId(getContext(), "rt_ad_check_iv");
        checkImage = (ImageView) findViewById(checkImageId);
        checked = false;
        checkImage.setImageResource(R2AdUtils.getDrawableId(getContext(), "rt_ad_unchecked"));
        checkImage.setClickable(true);
        checkImage.setOnClickListener(this);

        checkTextViewId = R2AdUtils.getId(getContext(), "rt_ad_check_tv");
        checkTextView = (TextView) findViewById(checkTextViewId);

        cancelRelativeLayoutId = R2AdUtils.getId(getContext(), "rt_ad_cancel_relativelayout");
        cancelRelativeLayout = (RelativeLayout) findViewById(cancelRelativeLayoutId);

        cancelLayoutId = R2AdUtils.getId(getContext(), "rt_ad_cancel_layout");
        cancelLayout = (LinearLayout) findViewById(cancelLayoutId);
        cancelLayout.setClickable(true);
        cancelLayout.setOnClickListener(this);

        adImageId = R2AdUtils.getId(getContext(), "rt_ad_image_view");
        adImage = (ImageView)findViewById(adImageId);
        adImage.setClickable(true);
        adImage.setOnClickListener(this);
        adImage.setScaleType(ImageView.ScaleType.FIT_XY);

        // new Handler() throws if the current thread has no Looper; in that case the dialog
        // cancels at once and the callback gets onCancel.
        try
        {
            long threadId = Thread.currentThread().getId();
            Log.i("rt_sdk","R2AdImageDialog created in the thread = "+threadId);
            this.handler = new Handler();
        }catch (Exception e) {

            e.printStackTrace();
            Log.e("rt_sdk", "failed to create the handler");
            this.handler = null;
        }

        if(this.handler == null) {
            cancel();
        }
        else {
            // The timer starts before the request so a slow network still ends in a cancel after 8
            // seconds.
            startTheTimer();
            retrieveAdImageInfo();
        }

    } // end of set custom dialog

    private Thread thread = null;

    /**
     * The network call runs off the UI thread; handleResponse then runs on this worker thread, not
     * on the handler's thread.
     */
    public void retrieveAdImageInfo() {
        thread = new Thread(new Runnable(){
            @Override
            public void run(){
                String rspString = R2AdUtils.retrieveAdImageInfo(
                        GAME_ID+""
                );
                handleResponse(rspString);
            }
        });
        thread.start();
    }

    public void handleResponse(String responseInJsonString)
    {
        // Stopping the timer first means that once any response arrives, even a slow image
        // download that follows can no longer be cut off by the timeout.
        stopTheTimer();
        if(TextUtils.isEmpty(responseInJsonString)) {
            this.cancel();
            return;
        }
        R2AdResponse rsp = new R2AdResponse();
        rsp.initWithJsonString(responseInJsonString);

        // An ad is accepted only when status is 1 and an image URL is present; any other response
        // leaves AD_IMAGE null, which showAdImage turns into a cancel.
        if(rsp != null && rsp.status == 1 && rsp.imageUrl != null)
        {
            AD_IMAGE = new R2AdImage(this.getContext(), rsp.imageUrl);
            AD_IMAGE.linkUrl = rsp.imageLinkUrl;
            AD_IMAGE.width = rsp.width;
            AD_IMAGE.height = rsp.height;
            AD_IMAGE.showingIt = true;
        }
        else {
            AD_IMAGE = null;
        }

        if(AD_IMAGE != null)
        {
            // The progress indicator is posted only when a download is needed. The load call runs
            // on this worker thread, so showAdImageInThread is reached only after it returns.
            if(!AD_IMAGE.isCached()) {
                showLoadingImageProgress();
            }
            AD_IMAGE.loadImageAndSaveLocallyIfNeeded();
        }

        if(!isDialogCancelledAlready) {
            showAdImageInThread();
        }
    }

    public void showLoadingImageProgress()
    {
        if(isDialogCancelledAlready) {
            return;
        }
        if(null == handler) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                loadingLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * UI changes must run on the handler's thread; the flag and handler checks avoid posting work
     * for a dialog that has already finished.
     */
    private void showAdImageInThread() {
        if(isDialogCancelledAlready) {
            return;
        }
        if(null == handler) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                showAdImage();
            }
        });
    }

    /**
     * Each failed check (no ad, no local file, no size, needToShowIt false, undecodable file)
     * cancels the dialog, so the callback always learns the outcome.
     */
    public void showAdImage()
    {
        if(isDialogCancelledAlready) { return; }
        if(AD_IMAGE == null) { this.cancel(); return; }
        if(AD_IMAGE.localSavedPath != null && AD_IMAGE.localSavedPath.length() > 0)
        {
            if(AD_IMAGE.width > 0 && AD_IMAGE.height > 0)
            {
                if(!AD_IMAGE.needToShowIt()) {
                    this.cancel();
                    return;
                }
                Bitmap adBitmap = BitmapFactory.decodeFile(
                        AD_IMAGE.localSavedPath
                );
                if(null == adBitmap)
                {
                    Log.e("r2_sdk", "failed to create the bitmap");
                    this.cancel();
                    return;
                }
                // The dialog is dismissed, resized and shown again, so the window takes the new
                // size.
                this.dismiss();
                // Example: a reported 300x200 image becomes 600x400; on a 550 px wide screen
                // processImageSize narrows it to 500 wide and scales the height by 500.1/600.1 to
                // 333.
                adImageWidthInPx = AD_IMAGE.width*2; // x2 for 2x size image
                adImageHeightInPx = AD_IMAGE.height*2;
                processImageSize();
                setDialogSize( adImageWidthInPx , adImageHeightInPx );

                adImage.setClickable(true);
                adImage.setScaleType(ImageView.ScaleType.FIT_XY);
                adImage.setImageBitmap(adBitmap);
                // Width fills the frame while height is pinned to the scaled height so the FIT_XY
                // image matches the computed window size.
                adImage.setLayoutParams(
                    new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            adImageHeightInPx
                    ));

                loadingLayout.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                adMainContentFramelayout.setVisibility(View.VISIBLE);
                // Brought to the front so the "show no more" and cancel controls sit above the
                // image inside the frame.
                showNoMoreLayout.bringToFront();
                cancelRelativeLayout.bringToFront();
                this.show();
            }
            else {
                Log.e("r2_sdk","no size info for the ad image is provided");
                this.cancel(); return;
            }
        }
        else {
            this.cancel(); return;
        }
    }

    /**
     * Keeps the aspect ratio when the width exceeds the screen width minus 50 px. The +0.1 terms
     * keep the ratio defined even if the width is 0. Height is not limited here; setDialogSize
     * clamps it separately without changing the width.
     */
    public void processImageSize()
    {
       int maximumWidth = R2AdUtils.getScreenWidth(getContext()) - 50;
        if(this.adImageWidthInPx > maximumWidth)
        {
            double scaleindex = (maximumWidth + 0.1)/(this.adImageWidthInPx + 0.1);
            this.adImageHeightInPx = (int)(this.adImageHeightInPx * scaleindex);
            this.adImageWidthInPx = maximumWidth;
        }

        Log.e("r2_sdk","after called processImageSize -> width="+ this.adImageWidthInPx + ",height="+this.adImageHeightInPx);
    }

    /**
     * Non-positive sizes leave the window untouched. Each dimension is clamped on its own to the
     * screen size minus 50 px and written into the window's layout attributes.
     */
    public void setDialogSize(int widthInPix, int heightInPix)
    {
        if(widthInPix <= 0 || heightInPix <= 0) {
            return;
        }
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        int maximumWidth = R2AdUtils.getScreenWidth(getContext()) - 50;
        int maximumHeight = R2AdUtils.getScreenHeight(getContext()) - 50;
        Log.e("r2_sdk","maxw = " + maximumWidth + ",maxh = " + maximumHeight);
        if(widthInPix > maximumWidth) {
            lp.width = maximumWidth;
        }else {
            lp.width = widthInPix;
        }
        if(heightInPix > maximumHeight) {
            lp.height = maximumHeight;
        }else {
            lp.height = heightInPix;
        }
        Log.e("r2_sdk", "now,dialog width = "+lp.width+",height = "+lp.height);
    }

    /**
     * Reached through the cancel listener. The flag makes it idempotent, so timeouts, failures and
     * user cancels racing each other report onCancel only once.
     */
    public void onAdsFinishShowing()
    {
        Log.e("r2_sdk", "onAdsFinishShowing() called");
        this.stopTheTimer();
        if(isDialogCancelledAlready) {
            return;
        }
        isDialogCancelledAlready = true; // just set the flag as we call the callback below
        // Clearing the activity means onClick no longer starts an activity from a finished dialog.
        ACT = null;
        if(this.adCallback != null) {
            this.adCallback.onCancel();
        }
    }

    @Override
    public void onClick(View v) {
        if(isDialogCancelledAlready == true) {return;}
        int vid = v.getId();
        // Only non-empty links starting with "http:" or "https:" are opened in a viewer; any other
        // link is ignored and the dialog stays open.
        if(adImage != null && v == adImage){
            if (AD_IMAGE == null || AD_IMAGE.linkUrl == null
                    || "".equalsIgnoreCase(AD_IMAGE.linkUrl) || ACT == null) {

            } else {
                if (AD_IMAGE.linkUrl.startsWith("http:") || AD_IMAGE.linkUrl.startsWith("https:")) {
                    Uri uri = Uri.parse(AD_IMAGE.linkUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    ACT.startActivity(intent);
                }
            }
        }
        else if(vid == cancelLayoutId){
            this.cancel();
        }
        else if (vid == checkImageId){
            // Checking stores the current timestamp under the image's original name; unchecking
            // stores 1. If AD_IMAGE is null the resulting exception is caught before the toggle,
            // so the checked state stays unchanged.
            try {
                if(checked == false){
                    checkImage.setImageResource(R2AdUtils.getDrawableId(getContext(), "rt_ad_checked"));
                    R2AdUtils.saveLatestTimestampForShowingAdImage(this.getContext(),
                            AD_IMAGE.originalImageName,
                            R2AdUtils.getNowTimestamp());
                }
                else{
                    checkImage.setImageResource(R2AdUtils.getDrawableId(getContext(), "rt_ad_unchecked"));
                    R2AdUtils.saveLatestTimestampForShowingAdImage(this.getContext(),
                            AD_IMAGE.originalImageName,
                            1L);
                }
                checked = !checked;
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private Timer timer = null;
    private TimerTask task = null;
    /**
     * Timeout in milliseconds, i.e. 8 seconds, for the response to arrive.
     */
    public static final int LONGEST_WAITING_TIMESTAMP = 8000;

    /**
     * Runs on the Timer's thread, so the cancel is posted to the handler. The flag is checked
     * again inside the runnable because the dialog may finish between posting and running.
     */
    public void onTimesUp()
    {
        Log.e("r2_sdk","onTimesUp CALLED");
        if(isDialogCancelledAlready == true) {
            return;
        }
        if(this.handler != null) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    if(!isDialogCancelledAlready) {
                        cancel();
                    }
                }
            });
        }
    }

    public void startTheTimer() {
        Log.i("r2_sdk","startTheTimer called");
        if(timer != null)
        {
            timer.cancel();
            timer = null;
        }
        if(task != null) {
            task= null;
        }

        task = new TimerTask() {
            @Override
            public void run() {
                onTimesUp();
            }
        };
        // A daemon timer thread does not keep the process alive if the dialog is abandoned.
        timer = new Timer(true);
        timer.schedule(task, LONGEST_WAITING_TIMESTAMP); // will automatically close after 8 seconds
    }

    /**
     * Synchronized because it is called both from the worker thread (handleResponse) and from the
     * dialog's thread (onAdsFinishShowing).
     */
    public synchronized void stopTheTimer() {
        Log.i("r2_sdk", "stopTheTimer called");
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
