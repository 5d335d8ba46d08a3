/*
 * Resends pay results stored in the local database to the SDK server on a background thread.
 * start() builds one shared handler from the application context and calls work(). work() starts a
 * thread that runs working(). working() loads every stored row, waits 90 seconds, sends each row,
 * and deletes each row that got any code back. It repeats until the table is empty. isWorking
 * stops a second loop from starting, and working() is also synchronized on the handler.
 */
package com.evrania.sdk.onestore;

import android.content.Context;

import com.evrania.sdk.common.utils.R2Logger;

import java.util.ArrayList;

public class OneStoreIabPayResultsHandler {

	public static void start(final Context ctx) {
		if (ctx == null)
			return;
		// The application context is passed so that the long-lived shared handler keeps it instead
		// of the caller's context.
		getInstance(ctx.getApplicationContext()).work();
	}

	private static volatile OneStoreIabPayResultsHandler instance = null;

	private static OneStoreIabPayResultsHandler getInstance(Context context) {
		// This is double-checked locking on a volatile field. The first caller's context builds
		// the database helper, and later contexts are ignored.
		if (instance == null)
			synchronized (OneStoreIabPayResultsHandler.class) {
				if (instance == null)
					instance = new OneStoreIabPayResultsHandler(context);
			}
		return instance;
	}

	private Context mContext = null;
	private OneStorePayResultDbHelper dbHelper = null;

	private OneStoreIabPayResultsHandler(Context context) {
		this.mContext = context;
		dbHelper = new OneStorePayResultDbHelper(mContext);
	}

	private ArrayList<OneStoreIabResult> payResults = null;
	private volatile boolean isWorking = false;

	private synchronized void working() {
		if (isWorking) {
			R2Logger.e("THREAD FOR SENDING PAY RESULTS IS ALREADY RUNNING");
			return;
		}
		isWorking = true;
		int rstCode = Integer.MIN_VALUE;
		while (true) {
			payResults = dbHelper.getAllPayResults();
			if (payResults != null && payResults.size() > 0) {
				try {
					// The wait comes before each pass over a non-empty table, so every row is
					// first sent about 90 seconds after it is loaded.
					Thread.sleep(90000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				int len = payResults.size();
				for (int i = 0; i < len; i++) {
					OneStoreIabResult rst = payResults.get(i);
					rstCode = OneStorePayResultSender.notifySdkServer(mContext,
							rst);
					// any code from the server means the result was received
					if (rstCode != Integer.MIN_VALUE)
						dbHelper.deletePayResult(rst);
				}
			} else
				break;
		}
		R2Logger.i("NO PAY RESULT IN THE DB ANYMORE");
		isWorking = false;
	}

	public void work() {
		if (isWorking) {
			R2Logger.e("An Active Handler Thread for sending orders is already running,return");
			return;
		}
		// Exceptions thrown by working() are dropped here; the flag is cleared so a later work() runs.
		new Thread() {
			@Override
			public void run() {
				try {
					working();
				} catch (Exception e) {
					isWorking = false;
				}
			}
		}.start();
	}

}
