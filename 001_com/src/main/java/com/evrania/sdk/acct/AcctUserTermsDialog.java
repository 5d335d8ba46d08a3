/*
 * Shows a full-screen dialog with a WebView that loads the user-terms page named by a string
 * resource, and reports agreement to an AcctCallback. open shows the dialog if the activity is
 * still alive, then loadUrl hides the WebView behind a spinning progress image until the page
 * reaches 100 progress. Pressing agree dismisses the dialog and reports code 200 with "success".
 */
package com.evrania.sdk.acct;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.common.utils.ResourceIdUtil;

public class AcctUserTermsDialog extends Dialog implements View.OnClickListener {

	public Activity mActivity;
	public Context mContext;

	private int mLayoutId = 0;
	
	private int tempId;
	
	private AcctCallback callback;
	
	private TextView titleTv;
	private ImageView progressImgView;
	private WebView webview;
	private Button agreeBtn;
	
	public AcctUserTermsDialog(Activity ctx, AcctCallback callback) {
		super(ctx, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.mActivity = ctx;
		// Resource ids and strings are looked up through the base context.
		this.mContext = ctx.getBaseContext();
		this.callback = callback;
		// The back key and outside touches cannot dismiss it, so the agree button is the way out.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		initView();
	}
	
	public void initView(){
		mLayoutId = ResourceIdUtil.getLayoutId(mContext,"rt_acct_user_terms_view");
		setContentView(mLayoutId);
		
		tempId = ResourceIdUtil.getId(mContext,"rt_acct_user_terms_title_tv");
		titleTv = (TextView)findViewById(tempId);
		
		tempId = ResourceIdUtil.getId(mContext,"rt_acct_user_terms_progress_iv");
		progressImgView = (ImageView)findViewById(tempId);
		
		tempId = ResourceIdUtil.getId(mContext,"rt_acct_user_terms_wv");
		webview = (WebView)findViewById(tempId);
		webview.setHorizontalScrollBarEnabled(false);
		webview.setVerticalScrollBarEnabled(true);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		// Keeps link navigation inside this WebView by loading every requested URL here.
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// Earlier progress values leave the spinner running; at 100 it is stopped and the
				// page shown, even if that callback fires again.
				if (progress == 100) {
					progressImgView.clearAnimation();
					progressImgView.setVisibility(View.GONE);
					webview.setVisibility(View.VISIBLE);
				}
				super.onProgressChanged(view, progress);
			}
		});
		
		tempId = ResourceIdUtil.getId(mContext,"rt_acct_user_terms_agree_bt");
		agreeBtn = (Button)findViewById(tempId);
		agreeBtn.setOnClickListener(this);
	}
	
	private String terms_url = "";
	private void loadUrl(){
		terms_url = getUserTermsUrl();
		// A null or empty URL returns early, so no spinner starts and nothing loads.
		if(terms_url==null || "".equals(terms_url)){
			return;
		}
		webview.setVisibility(View.GONE);
		progressImgView.setVisibility(View.VISIBLE);
		progressImgView.startAnimation(getRotateAnimation());
		webview.loadUrl(terms_url);
	}
	
	@Override
	public void onClick(View v) {
		// Only agreeBtn has this listener; it dismisses before the callback gets 200.
		cancel();
 		if (callback != null)
 			callback.onCompleted(200, "success");
	}
	
	private RotateAnimation anim = null;
	/**
	 * Built once and reused. It spins 0 to 360 degrees around its center every 1500 ms and repeats
	 * until clearAnimation.
	 */
	private RotateAnimation getRotateAnimation(){
		if(anim==null){
			anim = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5F);
			anim.setDuration(1500L);
			anim.setInterpolator(new LinearInterpolator());
			anim.setStartOffset(-1L);
			anim.setRepeatMode(Animation.RESTART);
			anim.setRepeatCount(Animation.INFINITE);
		}
		return anim;
	}
	
	public void open(){
		// The dialog is shown only while the activity is alive, but loadUrl runs either way.
		if(mActivity!=null && !mActivity.isFinishing()){
			show();
		}
		loadUrl();
	}
	
    public String getUserTermsUrl() {
    	int sid = ResourceIdUtil.getStringId(mContext, "rt_acct_user_terms_url");
    	String url = mContext.getString(sid);
    	R2Logger.i("user_terms_url => "+url);
    	return url;
    }
    
    @Override
    public void cancel() {
    	try {
    		// Errors from the base cancel are printed and swallowed, so dismissing never throws to
    		// the caller.
    		super.cancel();
    	} catch ( Exception e ) {
    		e.printStackTrace();
    	}
    }
}
