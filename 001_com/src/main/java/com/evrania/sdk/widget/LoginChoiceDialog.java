/*
 * Shows a non-cancelable dialog that lists the given messages as centered text lines and offers
 * confirm and cancel buttons. The constructor inflates the layout, adds one text view per message
 * to the content container, and sizes the window from the widest measured message. Button clicks
 * reach onClick, which passes them to the registered OnChoiceListener. The dialog never dismisses
 * itself, so closing it is left to the listener.
 */
package com.evrania.sdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrania.sdk.common.utils.DimensionUtil;
import com.evrania.sdk.common.utils.ResourceIdUtil;

public class LoginChoiceDialog extends  Dialog implements View.OnClickListener{
	public View mainView;
	private LinearLayout dialogContent;
	public static int SPACE_IN_DIP = 20;
	private Button confirmButton,cancelButton;
	
	public LoginChoiceDialog(Context context,String[] messages) {
		super(context,
			ResourceIdUtil.getStyleId(context, "r2_base_dialog_style"));
		mainView = LayoutInflater.from(context).inflate(
			ResourceIdUtil.getLayoutId(context, "r2_login_login_choice_view"), null);
		setContentView(mainView);
		// The back key will not close the dialog, so only the two buttons can end the choice.
		setCancelable(false);
		//加载内容
		dialogContent = (LinearLayout) this.findViewById(ResourceIdUtil.getId(
				context, "r2_base_dialog_content"));
		confirmButton = (Button) this.findViewById(ResourceIdUtil.getId(
				context, "r2_login_dialog_confirm_btn"));
		cancelButton = (Button) this.findViewById(ResourceIdUtil.getId(
				context, "r2_login_dialog_cancel_btn"));
		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		int maxWidth = 0;
		if (messages != null && messages.length > 0) {
			int len = messages.length;
			for (int i = 0; i < len; i++) {
				TextView tv = new TextView(context);
				tv.setText(messages[i]);
				tv.setTextColor(Color.parseColor("#ff626262"));
				tv.setTextSize(18);
				tv.setGravity(Gravity.CENTER);
				// Each text view is measured before it is attached, so its width is known before
				// layout.
				int textWidth = getViewWidth(tv);
				if (textWidth > maxWidth)
					maxWidth = textWidth;
				addViewToContent(tv);
			}
			// Every measured width is at least 5, so maxWidth is nonzero once any entry exists; with
			// null or empty input the style's width stays.
			if (maxWidth != 0) {
				setDialogWidth(maxWidth);
			}
		}
	}
	
	public void addViewToContent(View v) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		dialogContent.addView(v, params);
	}
	
	public int getViewWidth(View view) {
		// UNSPECIFIED bounds let the text take its natural single-line width instead of being
		// wrapped.
		int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(widthSpec, heightSpec);
		// A 5 px margin is added. For example, text that measures 300 px is reported as 305.
		return view.getMeasuredWidth() + 5;
	}
	
	/**
	 * The widest text width plus the pixel value of SPACE_IN_DIP is capped at 70% of the screen
	 * width. On a 1080 px screen the cap is 756, so any larger sum becomes 756.
	 */
	public void setDialogWidth(int widthInPix) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = widthInPix
				+ DimensionUtil.dip2px(getContext(), SPACE_IN_DIP);
		int screenWidth = DimensionUtil.getScreenWidth(getContext());
		if(lp.width > screenWidth*0.7){
			lp.width = (int) (screenWidth*0.7);
		}
	}
	
	public interface OnChoiceListener{
		void onConfirm();
		void onCancel();
	}
	public OnChoiceListener onChoiceListener;
	public void setOnChoiceListener(OnChoiceListener listener){
		onChoiceListener = listener;
	}
	
	@Override
	public void onClick(View v) {
		// Buttons are matched by identity. Clicks are ignored when no listener has been set.
		if(confirmButton == v){
			if(onChoiceListener != null){
				onChoiceListener.onConfirm();
			}
		}
		else if(cancelButton == v){
			if(onChoiceListener != null){
				onChoiceListener.onCancel();
			}
		}
	}
	
}
