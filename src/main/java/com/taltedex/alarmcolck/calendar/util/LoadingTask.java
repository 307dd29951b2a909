/*
 * Runs doInBackground on a new thread and delivers its result back through a Handler. The result
 * arrives on the thread that constructed the task, where onPostExecute hides the optional progress
 * dialog. Calls go in this order: execute, onPreExecute, showProgress, then the background work,
 * then a message with what 1, then onPostExecute. Because the Handler is bound when the object is
 * created, construct and execute the task on the main thread.
 */
package com.taltedex.alarmcolck.calendar.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import com.taltedex.rsz.R;

public abstract class LoadingTask<Params, Progress, Result> {

	private Context context;
	private boolean showDialog = true;
	private ProgressDialog progressDialog;
	/**
	 * Stored here so that the worker thread can read the arguments passed to execute.
	 */
	Params[] params;

	public LoadingTask(Context context) {
		// The dialog is built immediately, so the context must be able to create dialogs with this
		// style.
		progressDialog = new ProgressDialog(context, R.style.dialog_black);
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public LoadingTask<Params, Progress, Result> setMessageResId(int resId) {
		progressDialog.setMessage(context.getString(resId));
		return this;
	}

	public LoadingTask<Params, Progress, Result> setShowDialog(boolean showDialog) {
		this.showDialog = showDialog;
		return this;
	}

	protected void showProgress() {
		if (showDialog) {
			try {
				// The dialog is shown only for an Activity context. If the window is gone, the
				// BadTokenException is caught so the task still runs.
				if (context instanceof Activity) {
					progressDialog.show();
				}
			} catch (WindowManager.BadTokenException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Subclasses that override this should call super, or the dialog stays on screen.
	 */
	protected void onPostExecute(Result result) {
		if (showDialog && progressDialog.isShowing()) {
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	protected void onProgressUpdate(Progress... values) {
		if (showDialog && progressDialog.isShowing()) {
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/** Runs on the calling thread before the background work starts. */
	protected void onPreExecute() {
	}

	public void execute(Params... params){
		this.params = params;
		onPreExecute();
		showProgress();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// This runs off the main thread, so doInBackground must not touch views.
				Result result = doInBackground(LoadingTask.this.params);
				Message message = new Message();
				message.obj = result;
				message.what = 1;
				messageHandler.sendMessage(message);
			}
		}).start();
	}
	
	/**
	 * The no-argument Handler attaches to the Looper of the constructing thread. handleMessage,
	 * and therefore onPostExecute and onProgressUpdate, run there.
	 */
	Handler messageHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				Result result = (Result) msg.obj;
				onPostExecute(result);            
		        break;
			case 2:
				Progress[] progress = (Progress[]) msg.obj;
				onProgressUpdate(progress);
				break;
			}
			super.handleMessage(msg);
		};
	};

	protected abstract Result doInBackground(Params... params);

}
