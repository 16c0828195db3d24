/*
 * Retrofit callback base. The constructor adds a loading dialog fragment when it gets a live
 * FragmentManager, so the dialog shows from the moment the callback is built. Either outcome
 * removes the dialog and toasts failures. A successful response with a body goes to onSuccess, and
 * onFinish is called afterwards in every case.
 */
package com.zaldavia.baselibrary.network;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import com.zaldavia.baselibrary.util.CommonUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows a loading dialog through the given FragmentManager while the request runs; a failed
 * request is toasted; an answer goes to onSuccess, and onFinish always follows.
 */
public abstract class BaseCallBack<T> implements Callback<T> {
    private final Context mContext;
    private final FragmentManager mManager;
    private final LoadingDialog mLoading;

    public BaseCallBack(Context context, FragmentManager manager) {
        mContext = context;
        mManager = manager;
        // With no manager, or with a destroyed one, no dialog is made, and hideLoading then has
        // nothing to remove.
        mLoading = usable(manager) ? new LoadingDialog() : null;
        if (mLoading != null) {
            // commitAllowingStateLoss lets the transaction go through even after the host has
            // saved its state.
            manager.beginTransaction().add(mLoading, "loading").commitAllowingStateLoss();
        }
    }

    public BaseCallBack(Context context) {
        this(context, null);
    }

    public abstract void onSuccess(Call<T> call, Response<T> response);

    public void onFinish() {
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        hideLoading();
        // An HTTP 2xx response with a null body also lands in the toast branch, showing its code,
        // so onSuccess can rely on a non-null body.
        if (response.isSuccessful() && response.body() != null) {
            onSuccess(call, response);
        } else {
            CommonUtil.showToast(mContext, "网络请求失败(" + response.code() + ")");
        }
        onFinish();
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        hideLoading();
        CommonUtil.showToast(mContext, "网络连接失败，请稍后重试");
        onFinish();
    }

    private void hideLoading() {
        if (mLoading != null && usable(mManager)) {
            mManager.beginTransaction().remove(mLoading).commitAllowingStateLoss();
        }
    }

    private static boolean usable(FragmentManager manager) {
        return manager != null && !manager.isDestroyed();
    }

    public static class LoadingDialog extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            ProgressDialog dialog = new ProgressDialog(getActivity());
            dialog.setMessage("加载中…");
            return dialog;
        }
    }
}
