/*
 * Shows a message with optional confirm and cancel buttons inside the frame built by
 * AcctBaseDialog. The constructor inflates the alert layout into rootRelativeLayout, finds its
 * views by resource name and hides the close icon, so only the buttons end the dialog. Callers set
 * the text and configure each button before open(). A click on either button cancels the dialog
 * first and then runs the listener stored for that button.
 */
package com.evrania.sdk.acct;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrania.sdk.common.utils.ResourceIdUtil;

public class AcctAlertDialog extends AcctBaseDialog implements View.OnClickListener {

	private int tempId;
	private RelativeLayout alertRootLayout;
	private TextView alertMsgTv;
	private Button confirmBtn;
	private Button cancelBtn;

	public AcctAlertDialog(Activity activity) {
		super(activity);
		// The base constructor only builds the shared frame, so the alert content is added here,
		// once rootRelativeLayout exists.
		initCurrentView();
	}


	@Override
	public void initCurrentView() {
		int alertRootLayoutId = ResourceIdUtil.getLayoutId(mContext, "rt_acct_alert_view");
		alertRootLayout = (RelativeLayout)LayoutInflater.from(mContext).inflate(alertRootLayoutId, rootRelativeLayout, false);
		rootRelativeLayout.addView(alertRootLayout);
		
		tempId = ResourceIdUtil.getId(mContext, "rt_acct_alert_msg_tv");
		// The dialog's own findViewById finds this view because the inflated alert layout was
		// already added to the content view.
		alertMsgTv = (TextView)findViewById(tempId);
		
		tempId = ResourceIdUtil.getId(mContext, "rt_acct_alert_confirm_bt");
		confirmBtn = (Button)findViewById(tempId);
		confirmBtn.setOnClickListener(this);
		
		tempId = ResourceIdUtil.getId(mContext, "rt_acct_alert_cancel_bt");
		cancelBtn = (Button)findViewById(tempId);
		cancelBtn.setOnClickListener(this);
		
		hideCloseIcon();
	}
	
	public void setAlertMsg(String msg){
		if (alertMsgTv != null) {
			alertMsgTv.setText(msg);
		}
	}

	private View.OnClickListener onConfirmBtnClickedListener = null;
	private View.OnClickListener onCancelBtnClickedListener = null;
	
	public void configureConfirmBtn(boolean showing, View.OnClickListener listener) {
		if (showing) {
			confirmBtn.setVisibility(View.VISIBLE);
		} else {
			confirmBtn.setVisibility(View.GONE);
		}
		
		// A null listener keeps whatever listener was stored earlier rather than clearing it.
		if (listener != null) {
			onConfirmBtnClickedListener = listener;
		}
	}
	
public void configureCancelBtn(boolean showing,  View.OnClickListener listener) {
		
		if (showing) {
			cancelBtn.setVisibility(View.VISIBLE);
		} else {
			cancelBtn.setVisibility(View.GONE);
		}
		
		if (listener != null) {
			onCancelBtnClickedListener = listener;
		}
	}

	@Override
	public void onClick(View v) {
		// The dialog is cancelled before either listener runs, so a listener that opens another
		// dialog does so after this one is gone.
		this.cancel();
		if (v == confirmBtn) {
			if (onConfirmBtnClickedListener != null) {
				onConfirmBtnClickedListener.onClick(v);
			}
		} else if (v == cancelBtn) {
			if (onCancelBtnClickedListener != null) {
				onCancelBtnClickedListener.onClick(v);
			}
		}
		
	}
	

}
