/*
 * Runs an SDK login on top of a third-party sign-in that a subclass performs. doLogin creates a
 * Handler on the calling thread and then calls doThirdPartyLogin, and the subclass must answer
 * with onThirdPartyLoginFinished. That call shows the loading dialog and sends a token login when
 * the uid is empty, or a uid login otherwise, through an R2SdkAsyncTask. handleResponse turns the
 * reply into success, error or cancel, and each outcome is posted through the handler to
 * loginCallback. The two volatile flags are shared by the dialog listener, the task and the posted
 * runnables: isCancelled stops every later step, and cancelledWithQuit decides whether closing the
 * dialog reports onCancel.
 */
package com.evrania.sdk;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.LoginInfoUpdateUtil;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.common.utils.R2LoginTokenUtil;
import com.evrania.sdk.common.utils.R2SdkAsyncTask;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.widget.R2LoadingView;

public abstract class R2NewLoginWithThirdPartyUidBindedHelper {
	
	/**
	 * Set to true only by the current dialog's cancel listener, and reset to false when a new
	 * dialog is shown; doTokenLogin, doThirdPartyUidLogin, doRequest, handleResponse and the
	 * quitOn methods all return early while it is true.
	 */
	private volatile boolean  isCancelled = false;		//标识是否已经被cancel了                                                 
	/**
	 * When true, a dialog cancel also calls loginCallback.onCancel; the helper sets it to false
	 * before closing the dialog itself, so a finished login is not also reported as cancelled.
	 */
	private volatile boolean  cancelledWithQuit = true; //标识cancel时是否需要quit 
	private R2LoadingView dialog = null;//加载框对象
	
	//获取用户是否设置加载框是否被使用
    private volatile boolean isProgressDialogUsed = true;
    
    /**
     * 返回是否使用加载框，默认使用
     */
    public boolean isProgressDialogUsed() {
		return isProgressDialogUsed;
	}
    //设置加载框是否使用
    public void setProgressDialogUsed(boolean isProgressDialogUsed) {
		this.isProgressDialogUsed = isProgressDialogUsed;
	}
    
    /**
     * 显示系统默认的progress dialog
     */
    private void showSystemDefaultProgressDialog() {
		// With no usable activity the method returns before touching either flag, so whatever
		// state the previous dialog left stays in force.
		if (mainActivity == null || mainActivity.isFinishing()) {
			return;
		}
		//根据用户是否设置加载框是否被显示
		if (!isProgressDialogUsed) {
			return;
		}
		//初始化加载框对象
		if (dialog != null) {
			/**
			 * 撤销旧的加载框前先将cancelledWithQuit置为false，
			 * 使旧加载框的cancel listener不会回调onCancel
			 */
			cancelledWithQuit = false;
			dialog.cancel();
			dialog = null;
		}
		dialog = new R2LoadingView(mainActivity);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				// a replaced dialog's late cancel is not this login's
				if (dialogInterface != dialog)
					return;
				// From here on, any response that arrives is dropped by handleResponse, and no
				// onSuccess or onError is posted.
				isCancelled = true;
				R2Logger.e("progressDialog is cancelled,now isCancelled = true");
				if (cancelledWithQuit) {
					/**
					 * 因为此时是在dialog.cancel()所在的thread的，所以要转到ui thread设置通知主线程
					 */
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							// Posted to the handler made in doLogin, so onCancel runs on the
							// thread that started the login.
							loginCallback.onCancel();
						}
					});
				}
			}
		});
		// Reset both flags for the new dialog; the replaced dialog's listener returns at once.
		isCancelled = false;
		cancelledWithQuit = true;
		// Shown only after both flags are reset, so the new listener starts from a clean state.
		dialog.show();
	}
    
    /**
     * 撤销系统默认的progress dialog
     */
    private void cancelSystemDefaultProgressDialog(){
    	//如果用户没有要求使用加载dialog就不执行
    	if (!isProgressDialogUsed) {
			return;
		}
    	try {
    		// cancel fires the listener, which sets isCancelled; every quitOn runnable sets
    		// cancelledWithQuit to false first, so the listener does not post an extra onCancel.
    		if (dialog != null) {
    			dialog.cancel();
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }


	/**
	 * android activity对象
	 */
	public Activity mainActivity = null;
	/**
	 * handler对象
	 */
	private Handler handler = null;
	/**
	 * 第三方登录类型
	 */
	public volatile String requestThirdPartyUidType = "";
	/**
	 * 登录回调方法
	 */
	public R2Callback<ResponseLoginData> loginCallback = null;
	
	//r2 error对象
	R2Error r2Error = null;
	
	/**
	 * 
	 * @param activity android activity对象 
	 * @param thirdPartyType 第三方登录类型
	 * @param callback 登录回调方法
	 */
	public R2NewLoginWithThirdPartyUidBindedHelper(Activity activity,String thirdPartyType,R2Callback<ResponseLoginData> callback)
	{
		mainActivity = activity;
		requestThirdPartyUidType = thirdPartyType;
		loginCallback = callback;
		// One error object per helper; handleResponse overwrites its code and description before
		// each onError.
		r2Error = new R2Error();
	}
	
	
	
	/**
	 * 实行登录操作
	 */
	public void doLogin()
	{
		R2Logger.i("R2LoginWithThirdPartyUidHelper - doLogin() is called in the thread = " + Thread.currentThread().getId());
		// Without an activity or callback nothing runs and no callback is ever made.
		if (mainActivity == null || loginCallback == null) {
			return;
		}
		//在当前线程创建handler，要求当前线程为ui线程
		try {
			R2Logger.i("R2LoginWithThirdPartyUidHelper - Handler is created in the thread = " + Thread.currentThread().getId());
			// new Handler() binds to the current thread's Looper and throws on a thread without
			// one; the catch turns that into a null handler and an early return, so
			// doThirdPartyLogin is never reached.
			handler = new Handler();
		} catch (Exception e) {
			e.printStackTrace();
			handler = null;
		}
		if (handler == null) {
			R2Logger.e("hanlder should be created in the ui thread");
			return;
		}
		//通知子类执行具体的第三方登录
		doThirdPartyLogin();
	}
	
	/**
	 * 子类实践doLogin()功能的是，需要实现此方法，并且调用helper的 onThirdPartyLoginFinished()
	 */
	public abstract void doThirdPartyLogin();

	/**
	 * Must be called after doLogin, because the results are posted through the handler it creates;
	 * the dialog is shown first so its cancel listener is in place before any request starts.
	 */
	public void onThirdPartyLoginFinished(String thirdPartyUid)
	{
		//显示系统的默认的progress dialog
		showSystemDefaultProgressDialog();
	
		// isEmpty is true for both null and "", so a subclass that got no uid falls back to the
		// stored token.
		if (TextUtils.isEmpty(thirdPartyUid)) {
			//uid为空，建立token回话
			doTokenLogin();
		}else {
			//以第三方平台登录
			doThirdPartyUidLogin(thirdPartyUid);
		}
		
	}
	
	private R2Login r2Login = null;//登录实例
	
	/**
	 * 使用token登录
	 */
	private void doTokenLogin(){
		if (isCancelled) {
			return;
		}
		R2Logger.i("doTokenLogin() is called");
		r2Login = new R2Login(mainActivity.getApplicationContext(), null);
		// Uses the token saved by saveOrUpdateLoginToken after an earlier successful login.
		r2Login.initTokenLoginData(R2LoginTokenUtil.getLoginToken(mainActivity.getApplicationContext()), "", "");
		r2Login.setRequestUrl(getNewLoginRequestURL());
		doRequest();
	}
	
	/**
	 * 使用第三方uid登录
	 * @param thirdPartyUid 第三方uid
	 */
	private void doThirdPartyUidLogin(String thirdPartyUid){
		if(isCancelled){
			return;
		}
		R2Logger.i("doThirdPartyUidLogin() is called");
		r2Login = new R2Login(mainActivity.getApplicationContext(), null);
		r2Login.initThirdPartyUidLoginData(thirdPartyUid,requestThirdPartyUidType);
		r2Login.setRequestUrl(getNewLoginRequestURL());
		doRequest();
	}
	
	private String getNewLoginRequestURL(){
		return R2RequestURL.LOGIN.getUrl(mainActivity.getBaseContext());
	}
	//异步类
	R2SdkAsyncTask<ResponseLoginData> loginWithR2SdkAsyncTask = null;
	
	
	//执行异步线程
	private void doRequest()
	{
		//假如之前的请求没有执行完毕被cancel了，要先执行cancel的逻辑
		if (loginWithR2SdkAsyncTask != null) {
			// The earlier task is cancelled and the field replaced, so the field only ever refers
			// to the newest request.
			loginWithR2SdkAsyncTask.cancel(true);
			loginWithR2SdkAsyncTask = null;
		}
		if (isCancelled) {
			return;
		}
		
		loginWithR2SdkAsyncTask = new R2SdkAsyncTask<ResponseLoginData>() {
			
			@Override
			public Activity getOwnerActivity() {
				return mainActivity;
			}
			
			@Override
			protected ResponseLoginData doInBackground() {
				// Reads the r2Login field when the task runs, which is the instance set just
				// before doRequest.
				if (r2Login != null) {
					return r2Login.executeSync();
				}
				return null;
			}
			
			@Override
			protected void onCancelled() {
				
			}
			
			@Override
			protected void onPostExecute(ResponseLoginData responseResult) {
				handleResponse(responseResult);
			}
		};
		
		loginWithR2SdkAsyncTask.execute();
	}
	
	/**
	 * 登录实体
	 */
	private ResponseLoginData responseLoginData = null;
	
	private void handleResponse(ResponseLoginData loginData){
		
		// A cancel during the request drops the reply silently; the listener has already posted
		// onCancel.
		if (isCancelled) {
			return;
		}
		
		responseLoginData = loginData;
		if (responseLoginData == null) {
			R2Logger.e("Login Failed [network problems]");
			// A null reply is treated as a network failure and reported with code "-404".
			r2Error.setCode("-404");
			r2Error.setDesc("network problems");
			quitOnError();
		}else {
			R2Logger.i("Login Succeeded");
			String code = responseLoginData.getCode();
			String msg = responseLoginData.getMsg();
			// Null code and message become "", so a reply without a code takes the error path with
			// an empty code.
			if(code == null) code = "";
			if(msg == null) msg = "";
			// Only the code "0" counts as success; any other value is passed to onError as it
			// came.
			if ("0".equals(code)) {
				try {
					R2Logger.i("r2 uid = " + responseLoginData.getR2Uid());
					R2Logger.i("fb uid = " + responseLoginData.getFBUid());
					R2Logger.i("gp uid = " + responseLoginData.getGPUid());
					R2Logger.i("Login Successfully,get the valid token and save or update it now");
					
					//更新登录信息
					LoginInfoUpdateUtil.update(mainActivity.getApplicationContext(), responseLoginData);
				
				//保存token
				R2LoginTokenUtil.saveOrUpdateLoginToken(mainActivity.getApplicationContext(), responseLoginData.getToken());
					
					quitOnSuccess();
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception while saving the login info or token is reported as onCancel,
					// not as an error.
					quitOnCancel();
				}
			}else {
				r2Error.setCode(code);
				r2Error.setDesc(msg);
				quitOnError();
			}
		}
	
	}
	
	/**
	 * 成功，通知主线程
	 */
	private void quitOnSuccess(){
		if (isCancelled) {
			return;
		}
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				// Cleared before closing the dialog so the listener sets isCancelled without
				// posting onCancel; only onSuccess reaches the caller.
				cancelledWithQuit = false;
				cancelSystemDefaultProgressDialog();
				loginCallback.onSuccess(responseLoginData);
			}
		});
	}
	
	/**
	 * error，通知主线程
	 */
	private void quitOnError(){
		if (isCancelled) {
			return;
		}
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				cancelledWithQuit = false;
				cancelSystemDefaultProgressDialog();
				loginCallback.onError(r2Error);
			}
		});
	}
	
	/**
	 * cancel,通知主线程
	 */
	private void quitOnCancel(){
		if (isCancelled) {
			return;
		}
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				
				cancelledWithQuit = false;
				cancelSystemDefaultProgressDialog();
				loginCallback.onCancel();
			}
		});
	}
	
	
}
