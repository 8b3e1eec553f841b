/*
 * List variant of the response subscriber: only BaseModelList emissions are checked, and their
 * getValue() list reaches doAfter. Any other emission is ignored. Failure handling matches the
 * single-object version: toast the message, and on status -1 reset "LOGIN" and recheck login. The
 * activity is held strongly. Without an activity, toasts, dialogs and login checks are all
 * skipped.
 */
package com.ixvenor.sem.http;

import com.ixvenor.sem.BaseActivity;
import com.ixvenor.sem.util.BaseSpUtil;
import com.ixvenor.sem.util.LogUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

public abstract class BaseObserverList<T> implements Observer<T> {

    private BaseActivity act;

    /**
     * Leaves act null, so no dialog is shown and onNext failures stay silent.
     */
    public BaseObserverList() {
    }

    /**
     * Always shows the loading dialog.
     */
    public BaseObserverList(BaseActivity act) {
        this.act = act;
        showLoadingDialog();
    }

    public BaseObserverList(BaseActivity act, boolean... showLoadDig) {
        this.act = act;
        // Passing any flag suppresses the loading dialog
        if (showLoadDig.length <= 0) {
            showLoadingDialog();
        }
    }

    private void showLoadingDialog() {
        act.showProcessDialog();
    }

    /**
     * Closes the dialog whenever an activity is present, even when the constructor suppressed
     * showing it.
     */
    private void dismissLoadingDialog() {
        if (act != null) {
            act.closeProcessDialog();
        }

    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {

        if (t instanceof BaseModelList) {
            if (((BaseModelList) t).getStatus() != 0) {
                if (act != null) {
                    act.toast(((BaseModelList) t).getMessage());
                }
                if (((BaseModelList) t).getStatus() == -1) {
                    BaseSpUtil.put("LOGIN", false);
                    if (act != null) {
                        act.checkLogin();
                    }
                }
                return;
            }

            if (!(((BaseModelList) t).isResult())) {
                if (act != null) {
                    act.toast(((BaseModelList) t).getMessage());
                }
                return;
            }

            // The raw list from the envelope is handed over without checking its element type.
            List<T> result = ((BaseModelList) t).getValue();
            doAfter(result);
        }
    }

    protected abstract void doAfter(List<T> t);

    @Override
    public void onError(Throwable e) {

        LogUtil.e(e.toString());

        dismissLoadingDialog();
    }

    @Override
    public void onComplete() {

        dismissLoadingDialog();
    }
}
