/*
 * Base handler for async HTTP text requests that ties a progress dialog and a no-network toast to
 * the request lifecycle. onStart shows the dialog through PromptManager when isShowProcess is set
 * and a context is present. onFailure, onCancel and onFinish close it again. Because PromptManager
 * keeps one static dialog, any handler created with isShowProcess closes whatever dialog is
 * currently shown, not only its own. Subclasses supply the string-based onSuccess.
 */
package com.milalio.driver.util;

import android.content.Context;

import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public abstract class MyTextHttpResponseHandler extends
        TextHttpResponseHandler {

    private Context context;
    private boolean isShowProcess; //! 是否显示进度框
    // 是否可取消
    private boolean isCanCancle = true;
    /**
     * A null or blank message makes onStart use the dialog's default text instead of setting one.
     */
    private String progressDialogMsg;

    public MyTextHttpResponseHandler(Context context) {
        this.context = context;
    }

    public MyTextHttpResponseHandler(Context context, boolean isShowProcess) {
        this.context = context;
        this.isShowProcess = isShowProcess;
    }

    public MyTextHttpResponseHandler(Context context, boolean isShowProcess, String progressDialogMsg) {
        this.context = context;
        this.isShowProcess = isShowProcess;
        this.progressDialogMsg =  progressDialogMsg;
    }

    public MyTextHttpResponseHandler(Context context, boolean isShowProcess, String progressDialogMsg, boolean isCanCancle) {
        this.context = context;
        this.isShowProcess = isShowProcess;
        this.progressDialogMsg =  progressDialogMsg;
        this.isCanCancle = isCanCancle;
    }

    public MyTextHttpResponseHandler(Context context, boolean isShowProcess, boolean isCanCancle) {
        this.context = context;
        this.isShowProcess = isShowProcess;
        this.isCanCancle = isCanCancle;
    }

    /**
     * Redeclared abstract, so every subclass must handle the response body as a decoded String.
     */
    public abstract void onSuccess(int statusCode, Header[] headers, final String response);

    @Override
    public void onStart() {
        if (context != null) {
            if (isShowProcess) {
                // StringUtil.isEmpty also treats whitespace-only text as empty, so a message such
                // as "  " falls back to the message-less dialog.
                if (!StringUtil.isEmpty(progressDialogMsg)) {
                    PromptManager.showProgressDialog(context, progressDialogMsg, isCanCancle);
                } else {
                    PromptManager.showProgressDialog(context, isCanCancle);
                }
            }
        }

        super.onStart();
    }

    @Override
    public void onFailure(final int statusCode, final Header[] headers,
                          final String responseString, final Throwable throwable) {
        // Closing here and again in onFinish does no harm: dismissProgressDialog nulls the held
        // dialog, so the second call finds nothing to close.
        if (isShowProcess) {
            PromptManager.dismissProgressDialog();
        }
        if (context != null) {
            // The toast appears only when the device reports no connection; other failures, such
            // as a server error status, produce no message here.
            if (!NetUtils.isConnected(context)) {
                ToastUtil.showLengthShort(context, "当前无网络连接，请检查网络");
            }
        }
    }

    @Override
    public void onCancel() {
        if (isShowProcess) {
            PromptManager.dismissProgressDialog();
        }

        super.onCancel();
    }

    @Override
    public void onFinish() {
        if (isShowProcess) {
            PromptManager.dismissProgressDialog();
        }

        super.onFinish();
    }

}
