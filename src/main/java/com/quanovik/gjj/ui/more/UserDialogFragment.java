/*
 * Offers a logged-in user two entries. show attaches the dialog to the activity's support fragment
 * manager under TAG, and a tap starts RepasswordActivity for index 0 or ReuserActivity for any
 * other index.
 */
package com.quanovik.gjj.ui.more;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

/**
 * 已登录用户的选项：修改登录密码、注册信息修改
 */
public class UserDialogFragment extends DialogFragment {
	public static final String TAG = "UserDialogFragment";

	public static void show(FragmentActivity activity) {
		new UserDialogFragment().show(activity.getSupportFragmentManager(), TAG);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setItems(new String[] { "修改登录密码", "注册信息修改" }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A list dialog built with setItems dismisses itself on a tap, so the new
						// screen opens without it.
						startActivity(new Intent(getActivity(),
								which == 0 ? RepasswordActivity.class : ReuserActivity.class));
					}
				}).create();
	}
}
