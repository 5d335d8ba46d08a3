/*
 * Resends pay results stored in the local database to the SDK server on a background thread,
 * deleting each one the server acknowledges. start keeps the application context and builds one
 * shared instance with double-checked locking, then calls work, which starts a thread that runs
 * working. working loops: it reads every stored row, waits 90 seconds before a pass once any
 * earlier send has failed, sends each row, and returns only when the table is empty. isWorking and
 * allFinished are volatile flags shared between callers and the worker thread.
 */
package com.evrania.sdk.google.iab;

import android.content.Context;

import com.evrania.sdk.google.iab.entity.R2PayResult;
import com.evrania.sdk.google.iab.utils.GoogleIabLogger;

import java.util.ArrayList;

public class GoogleIabOrdersHandler
{

	private static volatile GoogleIabOrdersHandler instance = null;

	public static void start(Context ctx)
	{
		if (ctx == null)
			return;
		getInstance(ctx.getApplicationContext()).work();
	}

	public static GoogleIabOrdersHandler getInstance(Context ctx)
	{
		if (instance == null)
		{
			synchronized (GoogleIabOrdersHandler.class)
			{
				if (instance == null)
				{
					// Only the first caller's context is kept; context arguments to later
					// getInstance calls are ignored.
					instance = new GoogleIabOrdersHandler(ctx);
				}
			}
		}
		return instance;
	}

	private Context mContext = null;
	private PayResultDbHelper dbHelper = null;

	private GoogleIabOrdersHandler(Context ctx)
	{
		mContext = ctx;
		dbHelper = new PayResultDbHelper(mContext);
	}

	private ArrayList<R2PayResult> payResults = null;
	private volatile boolean isWorking = false;
	private volatile boolean allFinished = true;

	public synchronized void working()
	{
		GoogleIabLogger.e("GoogleIabOrdersHandler working() called");
		if (isWorking == true)
		{
			GoogleIabLogger.e("THREAD FOR SENDING PAY RESULTS IS ALREADY RUNNING");
			return;
		}
		isWorking = true;
		while (true)
		{
			payResults = dbHelper.getAllPayResults();
			if (payResults != null && payResults.size() > 0)
			{

				// allFinished is only reset to true when the table is empty, so after one failed
				// send every later pass is delayed.
				if (allFinished == false)
				{
					// 失败任务的一个retry节拍为1.5分钟
					try
					{
						Thread.sleep(1000 * 60 * 1 + 1000 * 30);
					}
					catch (InterruptedException e)
					{
					}
				}

				int len = payResults.size();
				boolean isSuccessful;
				for (int i = 0; i < len; i++)
				{
					R2PayResult rst = payResults.get(i);
					isSuccessful = PayResultSender.notifySdkServer(rst, mContext);
					if (isSuccessful == false)
					{
						allFinished = false;
						// A failed row stays in the database and is read again on the next pass.
						continue;
					}
					else
					{
						dbHelper.deletePayResult(rst);
					}
				}
			}
			else
			{
				GoogleIabLogger.e("NO PAY RESULT IN THE DB ANYMORE,NOW STOP");
				// Clearing both flags lets a later work call start a fresh thread.
				isWorking = false;
				allFinished = true;
				return;
			}
		}
	}

	public void work()
	{
		if (isWorking == true)
		{
			GoogleIabLogger.e("An Active Handler Thread for sending orders is already running,return");
			return;
		}
		else
		{
			new Thread()
			{
				public void run()
				{
					try
					{
						working();
					}
					catch (Exception e)
					{
						// Any exception from a send or a database call ends the loop and clears
						// isWorking, so work can start it again.
						isWorking = false;
					}
				};
			}.start();
			;
		}
	}
}
