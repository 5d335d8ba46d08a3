/*
 * Base frame for the account dialogs: a fullscreen, translucent dialog with no title bar that the
 * back key and outside touches cannot close. The constructor calls initView, which sets the
 * content layout and finds the parent container, the close-icon container and the inner root
 * container. Each subclass then adds its own views to the inner root in initCurrentView, which it
 * calls from its own constructor. open() shows the dialog only while the activity is not
 * finishing, but runs the afterShow hook either way. Helpers cover toasts, string lookup by name,
 * window size and a single tracked loading spinner.
 */
package com.evrania.sdk.acct;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evrania.sdk.common.utils.DimensionUtil;
import com.evrania.sdk.common.utils.ResourceIdUtil;
import com.evrania.sdk.widget.R2LoadingView;

/**
 * 基本Dialog
 */
public abstract class AcctBaseDialog extends Dialog {

	public Activity mActivity;
	public Context mContext;

	public AcctBaseDialog(Activity activity) {
		super(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.mActivity = activity;
		// The activity's base context is used for every resource lookup, for inflation and for
		// toasts.
		mContext = activity.getBaseContext();
		
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		// initView runs before any subclass field initializer, so subclasses build their own
		// content later in initCurrentView.
		this.initView();
	}
	

	private int mLayoutId = 0;
	public RelativeLayout rootParentRelativeLayout;
	public RelativeLayout closeRelativeLayout;
	public RelativeLayout rootRelativeLayout;

	public void initView() {
		mLayoutId = ResourceIdUtil.getLayoutId(mContext, "rt_acct_base_dialog");
		// 初始化布局文件
		setContentView(mLayoutId);

		int rootParentRelativeLayoutId = ResourceIdUtil.getId(mContext, "rt_acct_root_container_parent");
		rootParentRelativeLayout= (RelativeLayout) findViewById(rootParentRelativeLayoutId);

		int closeRelativeLayoutId = ResourceIdUtil.getId(mContext, "rt_acct_close_icon_container");
		closeRelativeLayout = (RelativeLayout) findViewById(closeRelativeLayoutId);
		closeRelativeLayout.setOnClickListener(closeListener);

		int rootRelativeLayoutId = ResourceIdUtil.getId(mContext, "rt_acct_root_container");
		rootRelativeLayout = (RelativeLayout) findViewById(rootRelativeLayoutId);

	}

	/**
	 * 初始化其他相关View
	 */
	public abstract void initCurrentView();
	
	public void open() {
		if (this.mActivity != null && !this.mActivity.isFinishing()) {
			this.show();
		}
		// afterShow runs even when show() was skipped because the activity is finishing.
		this.afterShow();
	}

	protected void afterShow() {

	}

	@Override
	public void dismiss() {
		// Any exception from the platform dismiss is printed and swallowed, so callers never see
		// it.
		try {
			super.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void cancel() {
		try {
			super.cancel();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void hideCloseIcon() {
		if (closeRelativeLayout != null) {
			closeRelativeLayout.setClickable(false);
			closeRelativeLayout.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * true hides the whole parent container with GONE, and false makes it visible again.
	 */
	public void hideParentRootView(boolean hidden) {
		if (hidden) {
			 rootParentRelativeLayout.setVisibility(View.GONE);
		} else {
			rootParentRelativeLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * By default the close icon only cancels. Subclasses override this to report the cancel to
	 * their caller.
	 */
	protected void onCloseClicked() {
		this.cancel();
	}

	/**
	 * 关闭按钮监听
	 */
	private View.OnClickListener closeListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			onCloseClicked();
		}
	};

	public void showToastMsg(String msg) {
		Toast toast = Toast.makeText(mContext, msg, Toast.LENGTH_LONG);
		toast.show();
	}
	
	/**
	 * 根据键或者名字返回相应的值
	 */
	public String getStringByName(String name) {
		int sid = ResourceIdUtil.getStringId(mContext, name);
		return mContext.getString(sid);
	}
	
	
	/**
	 * 设置dialog尺寸大小
	 * 
	 * @param widthInDp
	 *            宽度
	 * @param heightInDp
	 *            高度
	 */
	public void setDialogSize(int widthInDp, int heightInDp) {
		// Both sizes are converted from dp to pixels with DimensionUtil, and the window is
		// centered.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.gravity = Gravity.CENTER;
		lp.width = DimensionUtil.dip2px(mContext, widthInDp);
		lp.height = DimensionUtil.dip2px(mContext, heightInDp);
		getWindow().setAttributes(lp);
	}
	
	
	private R2LoadingView loadingDialogView= null;
	public void showLoadingProgressDialog(){
		try {
			if( mActivity != null && !mActivity.isFinishing() ){
				// A spinner that is still showing is cancelled before a new one is made, so only
				// one is tracked in loadingDialogView. Nothing is shown while the activity is
				// finishing.
				if ( loadingDialogView != null && loadingDialogView.isShowing() ) {
					loadingDialogView.cancel();
					loadingDialogView = null;
				} 
				loadingDialogView = new R2LoadingView(mActivity);
				loadingDialogView.setCancelable(false);
				loadingDialogView.setCanceledOnTouchOutside(false); 
				loadingDialogView.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	public void cancelLoadingProgressDialog(){
		try {
			if ( loadingDialogView != null && loadingDialogView.isShowing() ) {
				loadingDialogView.cancel();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The reference is cleared even if cancel threw, so the next call starts fresh.
		loadingDialogView = null;
	}


}
