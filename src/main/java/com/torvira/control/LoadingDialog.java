/*
 * An AsyncTask base class that shows an indeterminate ProgressDialog from onPreExecute until the
 * result has been handed to the subclass's doStuffWithResult. A WSError published from the
 * background becomes a toast, cancels the task and closes the dialog. Subclasses supply
 * doInBackground and doStuffWithResult, and the constructor flags decide when the dialog closes
 * and whether the user may cancel it.
 */
package com.torvira.control;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.os.AsyncTask;
import android.widget.Toast;

import com.torvira.comm.bean.WSError;

/**
 * onPreExecute must run before the other callbacks, because it creates the dialog they dismiss.
 */
public abstract class LoadingDialog<Input, Result> extends AsyncTask<Input, WSError, Result> {
	protected Activity mActivity;
	private ProgressDialog mProgressDialog;
	private int mLoadingMsg;
	private int mFailMsg;
	/**
	 * When true, the dialog closes after doStuffWithResult. When false, it closes before.
	 */
	private boolean mEnddismiss = true;
	private boolean mShowFailMsg = false;
	private boolean mCanCancel = true;

	public LoadingDialog(Activity activity, int loadingString, int failString) {
		super();
		mActivity = activity;
		mLoadingMsg = loadingString;
		mFailMsg = failString;
	}

	public LoadingDialog(Activity activity, int loadingString, int failString, boolean mEnddismiss) {
		super();
		mActivity = activity;
		mLoadingMsg = loadingString;
		mFailMsg = failString;
		this.mEnddismiss = mEnddismiss;
	}

	public LoadingDialog(Activity activity, int loadingString, int failString, boolean mEnddismiss, boolean canCancel) {
		super();
		mActivity = activity;
		mLoadingMsg = loadingString;
		mFailMsg = failString;
		this.mEnddismiss = mEnddismiss;
		mCanCancel = canCancel;
	}

	@Override
	public abstract Result doInBackground(Input... params);

	public abstract void doStuffWithResult(Result result);

	protected void failMsg() {
		Toast.makeText(mActivity, mFailMsg, 2000).show();

	}

	@Override
	public void onCancelled() {
		super.onCancelled();
	}

	@Override
	public void onPostExecute(Result result) {
		super.onPostExecute(result);
		// Only one of the two dismiss calls runs, chosen by mEnddismiss.
		if (!mEnddismiss) {
			mProgressDialog.dismiss();
		}
		if (result != null) {
			doStuffWithResult(result);
		} else {
			// While mShowFailMsg is false, a null result is still passed to doStuffWithResult, so
			// implementations must accept null.
			if (!mShowFailMsg) {
				doStuffWithResult(result);
			} else {
				failMsg();
			}
		}
		if (mEnddismiss) {
			mProgressDialog.dismiss();
		}
	}

	@Override
	public void onPreExecute() {
		String loadingString = mActivity.getString(mLoadingMsg);
		// Closes any dialog this instance is still showing before it opens a new one.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		mProgressDialog = ProgressDialog.show(mActivity, "", loadingString,
				true, mCanCancel, new OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						// When the user cancels the dialog, the task is cancelled with
						// interruption. AsyncTask then calls onCancelled instead of onPostExecute.
						LoadingDialog.this.cancel(true);
					}
				});

		super.onPreExecute();
	};

	@Override
	protected void onProgressUpdate(WSError... values) {
		// Only the first published error is shown.
		Toast.makeText(mActivity, values[0].getMessage(), Toast.LENGTH_LONG)
				.show();
		this.cancel(true);
		// The dialog is closed here because, once the task is cancelled, onPostExecute never runs
		// to close it.
		mProgressDialog.dismiss();
		super.onProgressUpdate(values);
	}

}
