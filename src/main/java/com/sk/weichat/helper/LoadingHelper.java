/*
 * Keeps at most one progress dialog across the app in static fields, with a weak reference to the
 * activity that showed it. Every show first dismisses the previous dialog, then opens a new one
 * only on a live activity. dismiss clears the fields before checking anything, so repeated calls
 * do no harm.
 */
package com.sk.weichat.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import java.lang.ref.WeakReference;

/**
 * One global loading dialog. Showing replaces the dialog that is up, dismissing closes whatever
 * is up and may be called when nothing is showing or after the screen has gone.
 */
public class LoadingHelper {
    private static ProgressDialog dialog;
    /**
     * Read only by dismiss, to check whether the activity that showed the dialog is still alive.
     */
    private static WeakReference<Activity> dialogOwner;

    public static void show(Activity activity) {
        showLoading(activity, null, null);
    }

    public static void showDialog(Context context) {
        // A context that is not an activity shows nothing and leaves any current dialog up.
        if (context instanceof Activity) {
            show((Activity) context);
        }
    }

    public static void showLoading(Activity activity) {
        showLoading(activity, null, null);
    }

    public static void showLoading(Activity activity, String message) {
        showLoading(activity, message, null);
    }

    /**
     * With a cancel listener the user may cancel the dialog with the back key.
     */
    public static void showLoading(Activity activity, DialogInterface.OnCancelListener onCancel) {
        showLoading(activity, null, onCancel);
    }

    private static void showLoading(Activity activity, String message, DialogInterface.OnCancelListener onCancel) {
        // Runs before the activity check, so the old dialog goes even when no new one can be
        // shown.
        dismiss();
        // A finishing or destroyed activity cannot host a new window, so nothing is shown and the
        // fields stay cleared.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        ProgressDialog d = new ProgressDialog(activity);
        d.setMessage(message == null ? "加载中..." : message);
        d.setCanceledOnTouchOutside(false);
        // The back key cancels only when a listener is given; touching outside never cancels.
        d.setCancelable(onCancel != null);
        d.setOnCancelListener(onCancel);
        d.show();
        dialog = d;
        dialogOwner = new WeakReference<>(activity);
    }

    public static void dismiss() {
        ProgressDialog d = dialog;
        // Cleared before any check so a later call never sees this dialog again, even when the
        // dismiss below is skipped.
        dialog = null;
        if (d == null || !d.isShowing()) {
            return;
        }
        Activity activity = dialogOwner == null ? null : dialogOwner.get();
        // A destroyed activity has already removed its windows, and dismissing its dialog then
        // could throw, so the call is skipped.
        if (activity == null || activity.isDestroyed()) {
            // The window went with the activity.
            return;
        }
        d.dismiss();
    }

    public static void dismissLoading() {
        dismiss();
    }

    /**
     * A message dialog with an OK button; a toast where no screen is at hand.
     */
    public static void showMessage(Context context, String message) {
        // A finishing activity gets the toast instead of a dialog; a null context shows nothing.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            new AlertDialog.Builder(context)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        } else if (context != null) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }
}
