/*
 * Builds and shows AlertDialogs whose title and buttons come from string resource ids, with the
 * message passed as text. The three variants differ only in their buttons: showInfoDialog runs the
 * sync handler on OK, showInfoDialog2 has two buttons that only close, and showInfoDialog3 has a
 * single closing button. Each shows its dialog at once, so it must be called on the UI thread with
 * a context that can show a window.
 */
package com.minetia.tasklabels.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.minetia.tasklabels.task.GetServerInfoTask;

/**
 * AlertDialogs for the server info replies of GetServerInfoTask.
 */
public class MyOwnDialog {

	/**
	 * OK runs the sync handler, Cancel only closes.
	 */
	public static void showInfoDialog(Context context, int titleId, String message, int okId, int cancelId,
			final GetServerInfoTask.SyncTaskHandler syncTask) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle(context.getString(titleId))
				.setMessage(message)
				.setPositiveButton(context.getString(okId), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Dismisses the dialog before calling sync, so it is gone while the
						// handler runs. A null syncTask makes this click throw.
						dialog.dismiss();
						syncTask.sync();
					}
				})
				.setNegativeButton(context.getString(cancelId), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		// The dialog is created and shown at once, and the builder is not kept.
		dialog.create().show();
	}

	/**
	 * Both buttons only close.
	 */
	public static void showInfoDialog2(Context context, int titleId, String message, int okId, int cancelId) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle(context.getString(titleId))
				.setMessage(message)
				.setPositiveButton(context.getString(okId), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				})
				.setNegativeButton(context.getString(cancelId), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		dialog.create().show();
	}

	/**
	 * Has only an OK button; back or a tap outside still closes it, since the builder keeps
	 * AlertDialog's default cancelable setting.
	 */
	public static void showInfoDialog3(Context context, int titleId, String message, int okId) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle(context.getString(titleId))
				.setMessage(message)
				.setPositiveButton(context.getString(okId), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		dialog.create().show();
	}
}
