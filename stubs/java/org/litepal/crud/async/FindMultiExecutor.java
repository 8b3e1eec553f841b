// Stand-in for LitePal's FindMultiExecutor, not the real library: runs the query when listened
// to and hands the list to the callback on the main thread (posted to the main looper).
package org.litepal.crud.async;

import android.os.Handler;
import android.os.Looper;

import org.litepal.FluentQuery;
import org.litepal.crud.callback.FindMultiCallback;

import java.util.List;

public class FindMultiExecutor<T> {

    private final FluentQuery query;
    private final Class<T> modelClass;

    public FindMultiExecutor(FluentQuery query, Class<T> modelClass) {
        this.query = query;
        this.modelClass = modelClass;
    }

    public void listen(final FindMultiCallback callback) {
        final List<T> list = query.find(modelClass);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFinish(list);
            }
        });
    }
}
