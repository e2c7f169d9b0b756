/* Stand-in for AndEngine (no registry serves it; it draws with OpenGL ES): plain JVM code, nothing is drawn. */
package org.andengine.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import org.andengine.util.call.Callback;

/** A real Android dialog with one text field: OK hands the text as typed to the callback, cancel calls the cancel listener. */
public class StringInputDialogBuilder {
	private final Context mContext;
	private final int mTitleResID, mMessageResID, mErrorResID, mIconResID;
	private final Callback<String> mSuccessCallback;
	private final DialogInterface.OnCancelListener mOnCancelListener;

	public StringInputDialogBuilder(final Context pContext, final int pTitleResID, final int pMessageResID, final int pErrorResID, final int pIconResID, final Callback<String> pSuccessCallback, final DialogInterface.OnCancelListener pOnCancelListener) {
		mContext = pContext;
		mTitleResID = pTitleResID;
		mMessageResID = pMessageResID;
		mErrorResID = pErrorResID;
		mIconResID = pIconResID;
		mSuccessCallback = pSuccessCallback;
		mOnCancelListener = pOnCancelListener;
	}

	public Dialog create() {
		final EditText editText = new EditText(mContext);
		return new AlertDialog.Builder(mContext)
				.setTitle(mTitleResID)
				.setMessage(mMessageResID)
				.setIcon(mIconResID)
				.setView(editText)
				.setCancelable(true)
				.setOnCancelListener(mOnCancelListener)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface pDialog, final int pWhich) {
						mSuccessCallback.onCallback(editText.getText().toString());
						pDialog.dismiss();
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface pDialog, final int pWhich) {
						mOnCancelListener.onCancel(pDialog);
						pDialog.dismiss();
					}
				})
				.create();
	}
}
