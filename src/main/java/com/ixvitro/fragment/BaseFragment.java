/*
 * Base fragment that calls bindDataToView once the view exists and the fragment has been made
 * visible to the user, whichever of onViewCreated and setUserVisibleHint comes last. It also holds
 * a single static progress dialog shared by all callers, shown and dismissed through static
 * helpers whose Context must be an Activity.
 */
package com.ixvitro.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;

import com.ixvitro.utils.LogUtil;
import com.ralveno.yilingFree.R;

public class BaseFragment extends Fragment {

	/**
	 * Stays true until bindDataToView runs. A subclass that overrides that method must call super,
	 * or the first-load gate keeps firing.
	 */
	protected boolean mIsFrist = true;
	protected boolean mIsFristVisible = false;
	protected boolean mIsCreated = false;
	/**
	 * One dialog for the whole process. Showing it from a different context replaces it.
	 */
	static ProgressDialog progressDialog;

	/**
	 * 关闭进度条
	 * 
	 * @return 进度条是否关闭
	 */
	public static boolean dismissProgress(Context context) {
		// The cast throws if the context is not an Activity. Returns true when no dialog exists or
		// a showing one was just dismissed. Returns false if the activity is finishing or the
		// dialog exists but is not showing.
		if (((Activity) context).isFinishing()) {
			return false;
		} else {
			if (progressDialog != null) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
					progressDialog = null;
					return true;
				}
			} else {
				return true;
			}
			return false;
		}
	}

	public static void showProgress(final Context context) {
		if (!((Activity) context).isFinishing()) {
			((Activity) context).runOnUiThread(new Runnable() {// 开启进度条
						@Override
						public void run() {

							// The dialog is reused only when it belongs to the same context;
							// otherwise a new one is built for this context before it is shown.
							if (progressDialog == null
									|| context != progressDialog.getContext()) {
								progressDialog = new ProgressDialog(context);
								progressDialog.setMessage(context
										.getString(R.string.get_data));
								progressDialog
										.setOnCancelListener(new DialogInterface.OnCancelListener() {
											@Override
											public void onCancel(
													DialogInterface arg0) {
											}
										});
							}
							progressDialog.show();
						}
					});
		}

	}

	/**
	 * 绑定数据予View
	 */
	public void bindDataToView() {
		mIsFrist = false;
	}

	/**
	 * The generic cast lets callers assign the result to any View subtype. A wrong type fails with
	 * a ClassCastException at the assignment.
	 */
	@SuppressWarnings("unchecked")
	protected <T extends View> T getViewById(View view, int id) {
		return (T) view.findViewById(id);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		LogUtil.e("base", "Create Fragent:" + getClass().getSimpleName());
		mIsCreated = true;
		if (mIsFrist && mIsCreated && mIsFristVisible) {
			bindDataToView();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		mIsFristVisible = isVisibleToUser;
		if (isVisibleToUser) {
			Log.e("base", "VisibleToUser Fragent:" + getClass().getSimpleName());
		}
		if (isVisibleToUser && mIsFrist && mIsCreated) {
			bindDataToView();
		}
	}

}
