/*
 * Shows and closes the app's custom progress dialog through static methods that share one dialog
 * reference. Each show overload builds a fresh dialog, sets whether it can be cancelled, runs
 * initData, sets an optional message and shows it. dismissProgressDialog closes it and clears the
 * reference. All exceptions are swallowed, so a show or dismiss call that fails leaves the screen
 * unchanged and no error reaches the caller.
 */
package com.milalio.driver.util;

import android.content.Context;

import com.milalio.driver.view.CustomProgressDialog;

/**
 * Holds a single static dialog: every show call first closes the dialog it holds, so none is left on
 * screen when a second one replaces it.
 */
public class PromptManager {

    /**
     * Shared by every caller; whoever calls dismiss last closes the dialog, whichever screen
     * opened it.
     */
    private static CustomProgressDialog dialog;

    public static void showProgressDialog(Context context) {
        try {
            dismissProgressDialog();
            dialog = CustomProgressDialog.createDialog(context);
            // This overload always allows cancelling; use the boolean overload to block it.
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            dialog.initData();
            if (!dialog.isShowing()) {
                dialog.show();
            }
        } catch (IllegalArgumentException e) {

        } catch (Exception e) {
        }
    }

    public static void showProgressDialog(Context context, boolean isCanCancel) {
        try {
            dismissProgressDialog();
            dialog = CustomProgressDialog.createDialog(context);
            dialog.setCanceledOnTouchOutside(isCanCancel);
            dialog.setCancelable(isCanCancel);
            dialog.initData();
            if (!dialog.isShowing()) {
                dialog.show();
            }
        } catch (IllegalArgumentException e) {

        } catch (Exception e) {
        }
    }

    public static void showProgressDialog(Context context, String message) {
        try {
            dismissProgressDialog();
            dialog = CustomProgressDialog.createDialog(context);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            dialog.initData();
            // The message is applied after initData, once the dialog's content is set up.
            dialog.setMessage(message);
            if (!dialog.isShowing()) {
                dialog.show();
            }
        } catch (IllegalArgumentException e) {

        } catch (Exception e) {
        }
    }

    public static void showProgressDialog(Context context, String message, boolean isCanCancel) {
        try {
            dismissProgressDialog();
            dialog = CustomProgressDialog.createDialog(context);
            // Passing false keeps the dialog up against both the back key and outside touches
            // until dismissProgressDialog is called.
            dialog.setCanceledOnTouchOutside(isCanCancel);
            dialog.setCancelable(isCanCancel);
            dialog.initData();
            dialog.setMessage(message);
            if (!dialog.isShowing()) {
                dialog.show();
            }
        } catch (IllegalArgumentException e) {

        } catch (Exception e) {
        }
    }

    public static void dismissProgressDialog() {
        try {
            if (dialog != null) {
                // isShowing is checked first so a dialog that was built but never shown, or
                // already closed, is not dismissed again.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        } catch (IllegalArgumentException e) {

        } catch (Exception e) {
        } finally {
            // Runs in finally so the reference is cleared even if dismiss throws, and the next
            // show starts from a clean state.
            dialog = null;
        }
    }

}
