/*
 * Base RxJava subscriber for network calls: it unwraps server response envelopes and passes the
 * payload to the subclass's doAfter. For a BaseModel, it checks the status and then the result
 * flag. On failure it toasts the server message. On status -1 it also stores "LOGIN" as false and
 * asks the activity to recheck login. Otherwise getValue() goes to doAfter. A StringOnly goes
 * through the same checks but is handed on whole, and any other type passes straight through. A
 * loading dialog, if requested in the constructor, is closed from onError or onComplete.
 */
package com.ixvenor.sem.http;

import com.ixvenor.sem.BaseActivity;
import com.ixvenor.sem.model.StringOnly;
import com.ixvenor.sem.util.BaseSpUtil;
import com.ixvenor.sem.util.LogUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;

public abstract class BaseObserver<T> implements Observer<T> {

    /**
     * Held weakly so a pending request does not keep a finished activity alive; every later use
     * checks get() for null.
     */
    private WeakReference<BaseActivity> weakAct;
    private boolean showLoadDig;

    /**
     * Only the first flag is read: new X(act) shows no dialog, and new X(act, true) shows it and
     * records that it must be closed.
     */
    public BaseObserver(BaseActivity act, boolean... showLoadDig) {
        weakAct = new WeakReference<>(act);
        if (showLoadDig.length > 0 && showLoadDig[0]) {
            this.showLoadDig = true;
            showLoadingDialog();
        }
    }

    protected void showLoadingDialog() {
        weakAct.get().showProcessDialog();
    }

    protected void dismissLoadingDialog() {
        if (showLoadDig && weakAct.get() != null) {
            weakAct.get().closeProcessDialog();
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {

        BaseActivity act = weakAct.get();
        if (t instanceof BaseModel) {
            if (((BaseModel) t).getStatus() != 0) {
                if (act != null) act.toast(((BaseModel) t).getMessage());
                // Status -1 is the one non-zero status that also forces a login check, after the
                // message toast.
                if (((BaseModel) t).getStatus() == -1) {
                    BaseSpUtil.put("LOGIN", false);
                    if (act != null) act.checkLogin();
                }
                return;
            }

            if (!(((BaseModel) t).isResult())) {
                if (act != null) act.toast(((BaseModel) t).getMessage());
                return;
            }

            T result = (T) ((BaseModel) t).getValue();
            doAfter(result);
        } else if (t instanceof StringOnly) {
            if (((StringOnly) t).getStatus() != 0) {
                if (act != null) act.toast(((StringOnly) t).getMessage());
                if (((StringOnly) t).getStatus() == -1) {
                    BaseSpUtil.put("LOGIN", false);
                    if (act != null) act.checkLogin();
                }
                return;
            }

            if (!(((StringOnly) t).isResult())) {
                if (act != null) act.toast(((StringOnly) t).getMessage());
                return;
            }

            doAfter(t);
        } else {
            doAfter(t);
        }
    }

    protected abstract void doAfter(T t);

    @Override
    public void onError(Throwable e) {

        LogUtil.e(e.toString());

        dismissLoadingDialog();
    }

    @Override
    public void onComplete() {

        dismissLoadingDialog();

        // Only onComplete clears the reference; onError leaves it set.
        weakAct.clear();
    }
}
