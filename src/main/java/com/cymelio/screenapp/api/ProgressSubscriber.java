/*
 * An Rx subscriber that shows a ProgressDialog while a request runs and passes results and errors
 * on to an HttpOnNextListener. The dialog exists only when a context is given. It appears in
 * onStart and closes on completion or error. When built as cancelable, cancelling the dialog
 * unsubscribes, so no further events reach the listener.
 */
package com.cymelio.screenapp.api;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.cymelio.screenapp.R;
import com.cymelio.screenapp.utils.LogUtil;
import com.cymelio.screenapp.utils.ToastUtils;

import java.net.ConnectException;
import java.net.SocketException;

import rx.Subscriber;

public class ProgressSubscriber<T> extends Subscriber<T> {

    private Context context;

    private ProgressDialog progressDialog;


    private HttpOnNextListener listener;

    private boolean isCancel;

    /**
     * isCancel stays false here, so the user cannot dismiss the dialog.
     */
    public ProgressSubscriber(Context context, HttpOnNextListener listener) {
        this.context = context;
        this.listener = listener;
        initProgress();
    }

    public ProgressSubscriber(Context context, HttpOnNextListener listener, boolean isCancel) {
        this.context = context;
        this.listener = listener;
        this.isCancel = isCancel;
        initProgress();
    }



    /**
     * Called from each constructor after isCancel is set, so the flag takes effect. Without a
     * context no dialog is made, which is why every dialog call checks for null.
     */
    private void initProgress() {

        if (context != null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setCancelable(isCancel);
            if (isCancel) {
                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        // Cancelling the dialog ends the subscription, which drops any later
                        // result.
                        cancelSubsciribe();
                    }
                });
            }
        }
    }

    private void showProgress() {

        if (progressDialog != null) {
            progressDialog.show();
        }

    }

    private void disMissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Rx ends a stream with either onCompleted or onError, so each of them closes the dialog on
     * its own.
     */
    @Override
    public void onCompleted() {

        if (progressDialog != null) {
            progressDialog.dismiss();
        }

    }

    @Override
    public void onError(Throwable e) {
        // The dialog is closed before logging. Every failure, of any type, shows the
        // network-invalid toast, when there is a context to show it in, before the listener sees
        // it. ConnectException is a SocketException, so it is told apart first.
        disMissProgress();
        if (e instanceof ConnectException) {
            LogUtil.e("connect error" + e.getMessage());
        } else if (e instanceof SocketException) {
            LogUtil.e("socket error" + e.getMessage());
        } else {
            LogUtil.e("net error ==" + e.getMessage());
            e.printStackTrace();
        }
        if (context != null) {
            ToastUtils.show(context, context.getString(R.string.msg_network_invalid));
        }

        if (listener != null) {
            listener.onError(e);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        showProgress();


    }

    @Override
    public void onNext(T t) {
        if (listener != null) {
            listener.onNext(t);
        }
    }

    private void cancelSubsciribe() {
        // Unsubscribes only while still subscribed.
        if (!isUnsubscribed()) {
            unsubscribe();

        }
    }
}
