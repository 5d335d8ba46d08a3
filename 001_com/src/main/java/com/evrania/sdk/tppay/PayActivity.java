/*
 * Shows a payment web page in a full-screen WebView under a title bar and a thin progress bar,
 * then reports one result code and message to a statically held callback and finishes. pay()
 * stores the callback and starts the activity with the URL and title as extras; onCreate reads
 * them, builds the views and loads the URL. A result arrives in one of three ways: the page calls
 * callback() through the JavaScript interface, the user taps the cancel icon, or the user presses
 * back with no web history left. Each of these goes through doCallback. Once the completion page
 * has loaded, back presses are ignored and the title bar is hidden.
 */
package com.evrania.sdk.tppay;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextPaint;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrania.sdk.tppay.callback.PayCallback;
import com.evrania.sdk.tppay.utils.LogUtil;
import com.evrania.sdk.tppay.utils.ResUtils;

import java.util.Locale;

import org.json.JSONObject;

public class PayActivity extends Activity {
	private WebView mWebView;
	private static final String PAYMENT_URL = "paymenturl";

	private static final String PAYMENT_TYPE = "paymenttype";
	/**
	 * Static so the callback passed to pay() is still there when the new activity instance reports
	 * a result; each pay() call replaces it.
	 */
	private static PayCallback cb;
	
	private LinearLayout mainLayout;

	private RelativeLayout titlePanel;
	private ImageView cancelIv;
	private ImageView deleteIv;
	private TextView titleTv;
	/**
	 * Set by onPageFinished when the completion page loads; from then on onBackPressed does
	 * nothing.
	 */
	private boolean isPendingOrCompleted;

	private ProgressBar mProgressBar;

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as the application context, start
	 * this activity.
	 */
	public static void pay(Context context, String paymenturl, String paymenttype, PayCallback callback) {
		LogUtil.d("PayActivity pay() called");
		cb = callback;
		Intent intent = new Intent(context, PayActivity.class);
		intent.putExtra(PAYMENT_URL, paymenturl);
		intent.putExtra(PAYMENT_TYPE, paymenttype);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("r2_sdk", "PayActivity - onCreate() called");

		// 添加主布局
		mainLayout = new LinearLayout(this);
		mainLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		
		Intent startIntent = getIntent();
		if (startIntent == null) {
			finish();
			return;
		}
		// The payment type extra is also the title text; it must be non-null, because setupViews
		// upper-cases it.
		String title = startIntent.getStringExtra(PAYMENT_TYPE);
		String requestUrl = startIntent.getStringExtra(PAYMENT_URL);
		
		// Must run before loadUrl because setupViews creates mWebView.
		setupViews(title);
		setContentView(mainLayout);

		Log.e("r2_sdk", "PayActivity - requestUrl = " + requestUrl);
		mWebView.loadUrl(requestUrl);
	}
	
	/**
	 * Builds the content of mainLayout from top to bottom: a 40dp title bar, a 3dp horizontal
	 * progress bar with a range of 0 to 100, and the WebView filling the rest. The title bar holds
	 * a back arrow on the left, a cancel icon on the right and a bold centred title.
	 */
	private void setupViews(String title) {
		titlePanel =  new RelativeLayout(this);
		titlePanel.setBackgroundColor(Color.parseColor("#DE3F05"));
		
		cancelIv = new ImageView(this);
		cancelIv.setBackgroundResource(ResUtils.getDrawableId(getBaseContext(), "r2_pay_return_arrow"));
		deleteIv = new ImageView(this);
		deleteIv.setBackgroundResource(ResUtils.getDrawableId(getBaseContext(), "r2_pay_cancel_icon"));
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ResUtils.dip2px(getBaseContext(), 20), ResUtils.dip2px(getBaseContext(), 20));
		rlp.setMargins(ResUtils.dip2px(getBaseContext(), 10), ResUtils.dip2px(getBaseContext(), 10), ResUtils.dip2px(getBaseContext(), 10), ResUtils.dip2px(getBaseContext(), 10));
		cancelIv.setLayoutParams(rlp);
		cancelIv.setClickable(true);
		cancelIv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The back arrow goes through onBackPressed, so it follows the same rule: web
				// history first, then cancel.
				onBackPressed();
			}
		});
		
		RelativeLayout.LayoutParams rlp_delete = new RelativeLayout.LayoutParams(ResUtils.dip2px(getBaseContext(), 20), ResUtils.dip2px(getBaseContext(), 20));
		rlp_delete.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rlp_delete.setMargins(ResUtils.dip2px(getBaseContext(), 10), ResUtils.dip2px(getBaseContext(), 10), ResUtils.dip2px(getBaseContext(), 10), ResUtils.dip2px(getBaseContext(), 10));
		deleteIv.setLayoutParams(rlp_delete);
		deleteIv.setClickable(true);
		deleteIv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The cancel icon reports -404 "cancelled" at once, whatever the web history
				// holds.
				doCallback(-404, "cancelled");
			}
		});
		
		titleTv = new TextView(this);
		RelativeLayout.LayoutParams rlp_title = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlp_title.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleTv.setLayoutParams(rlp_title);
		titleTv.setText(title.toUpperCase(Locale.US));
		titleTv.setTextColor(Color.BLACK);
		TextPaint paint = titleTv.getPaint(); 
		paint.setFakeBoldText(true); 
		
		titlePanel.addView(cancelIv);
		titlePanel.addView(deleteIv);
		titlePanel.addView(titleTv);
		mainLayout.addView(titlePanel, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ResUtils.dip2px(getBaseContext(), 40)));

		// 加载滚动条
		mProgressBar = new ProgressBar(PayActivity.this.getApplicationContext(), null, android.R.attr.progressBarStyleHorizontal);
		mProgressBar.setMax(100);
		mProgressBar.setBackgroundColor(Color.parseColor("#ffffffff"));
		mainLayout.addView(mProgressBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ResUtils.dip2px(getBaseContext(), 3)));
		
		// 加载WebView
		mWebView = new WebView(this);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true); // 允许缩放
		webSettings.setAllowFileAccess(false); // 禁止 WebView 访问文件
		webSettings.setSupportMultipleWindows(true); // 允许开启多个window
		int deviceDefaultMinFontSize = webSettings.getMinimumFontSize();
		int baseFontSize = 8;
		// The minimum font size is the current setting plus 8; for example, a reading of 8 gives
		// 16.
		int miniFontSize = baseFontSize + deviceDefaultMinFontSize;
		webSettings.setMinimumFontSize(miniFontSize); // WebView根据miniFontSize来自动调整字体
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true); // 允许javascript打开windows
		webSettings.setDomStorageEnabled(true);

		mWebView.setWebViewClient(wvClient);
		mWebView.setWebChromeClient(wcClient);
		// Exposes the @JavascriptInterface methods of this activity, which here means only
		// callback, to page scripts under this name. This is how the page hands back its result.
		mWebView.addJavascriptInterface(this, "R2CodaPaySdk");
		
		mainLayout.addView(mWebView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}
	
	@Override
	public void onBackPressed() {
		if (isPendingOrCompleted) {
			return;
		}
		
		// Steps back through web history first; only when there is none left does it report -404
		// "cancelled" and finish.
		if (mWebView != null && mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			doCallback(-404, "cancelled");
		}
	}

	/**
	 * 处理回调
	 * 
	 */
	@JavascriptInterface
	public void callback(String resultInJsonFormat) {
		Log.e("r2_sdk", "R2PaySdk.callback called - " + resultInJsonFormat);
		// These defaults are reported when the string is null or empty, when parsing fails, or
		// when a key is missing. For example, {"code":0} yields code 0 with msg "unknown".
		int code = -505;
		String msg = "unknown";
		if (resultInJsonFormat == null || "".equals(resultInJsonFormat)) {
			doCallback(code, msg);
			return;
		}
		try {
			JSONObject json = new JSONObject(resultInJsonFormat);
			if (json != null) {
				code = json.optInt("code", -505);
				msg = json.optString("msg", "unknown");
				Log.i("r2_sdk", "CodaPay Return Result = [ code = " + code + ",msg = " + msg + "]");
			}

		} catch (Exception e) {
			Log.e("r2_sdk", "R2PaySdk.callback called - " + e.getLocalizedMessage());
			e.printStackTrace();
		}

		// WebView calls @JavascriptInterface methods on a background thread, so cb.callback also
		// runs on that thread.
		doCallback(code, msg);
	}

	/**
	 * The single exit for every result path. With no callback set, the activity still finishes and
	 * the result only reaches the log.
	 */
	public void doCallback(int code, String msg) {
		Log.d("r2_sdk", "code = " + code + ", msg = " + msg);
		if (cb != null) {
			cb.callback(code, msg);
		}
		finish();
	}

	// webViewClient 处理sms跳转以及页面加载状态
	public WebViewClient wvClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			Log.d("r2_sdk", "shouldOverrideUrlLoading, url = " + url);
			// URLs that start with "sms" go to a messaging app through ACTION_SENDTO. Returning
			// true keeps the WebView from loading them; if no app handles the intent, the failure
			// is only logged. Any other URL returns false, so the WebView loads it itself.
			if (url.startsWith("sms")) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_SENDTO, uri); // 短信发送路由
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Log.e("r2_sdk", "no app can send " + url);
				}

				return true;
			} 

			return false;
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Log.e("r2_sdk", "onPageStarted start to load - " + url);			
			if (mProgressBar != null) {
				mProgressBar.setVisibility(View.VISIBLE);
				// Resets the bar to 0 at each page start so it does not show the previous page's
				// progress.
				mProgressBar.setProgress(0);
			}
			
			super.onPageStarted(view, url, favicon);
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			Log.e("r2_sdk", "finish loading - " + url);			
			if (mProgressBar != null) {
				mProgressBar.setVisibility(View.GONE);
			}
			
			// A substring match on the completion page path sets the flag and hides the whole
			// title bar, which removes both the back arrow and the cancel icon.
			if(url.contains("://m.gamestudio.example/codapay/Complete.php")){
				isPendingOrCompleted = true;
				titlePanel.setVisibility(View.GONE);
			}
		}
		
		
	};
	
	// webChromeClient 处理进度条进度以及控制台消息
	public WebChromeClient wcClient = new WebChromeClient() {
		
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			if (mProgressBar != null) {
				// newProgress runs from 0 to 100, which matches the bar's setMax(100).
				mProgressBar.setProgress(newProgress);
			}
			 
			if (newProgress == 100) {
				Log.e("r2_sdk", "loading progress is done");
			}
		}
		
		@Override
		public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
			String message = consoleMessage.message();
			Log.e("r2_sdk", "onConsoleMessage = " + message);
			// Returning true marks the console message as handled, so it reaches the log only
			// through the line above.
			return true;
		}
	};
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
}
