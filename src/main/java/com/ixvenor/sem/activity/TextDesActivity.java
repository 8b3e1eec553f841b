/*
 * Shows a remark text on a titled screen. The remark is fetched by the type passed in "arg0", and
 * only the content of the first record returned is displayed.
 */
package com.ixvenor.sem.activity;

import android.widget.TextView;

import com.ixvenor.sem.BaseActivity;
import com.ixvenor.sem.R;
import com.ixvenor.sem.http.BaseObserverList;
import com.ixvenor.sem.http.NetUtil;
import com.ixvenor.sem.model.DesModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class TextDesActivity extends BaseActivity {

    /**
     * Assigned by TextDesActivity_ViewBinding. It must be bound before initData runs, because
     * initData writes to it at once.
     */
    TextView tt;
    private String type, name;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_text_des);
    }

    @Override
    protected void initView() {
       initTitleBar("说明");

    }

    @Override
    protected void initData() {
        type = getIntent().getStringExtra("arg0");
        name = getIntent().getStringExtra("arg1");
        // Cleared first so that the view stays blank when no type is given or when the request
        // returns no records.
        tt.setText("");
        initDesData();
    }

    @Override
    protected void initEvent() {

    }

    /**
     * With an empty type no request is sent. Otherwise the request runs on the io scheduler and
     * the result arrives on the main thread, so it can write tt directly. A null or empty list
     * leaves the text blank.
     */
    private void initDesData() {
        if (!empty(type))
            NetUtil.init()
                    .getRemark(type)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserverList<DesModel>(this, false) {
                        @Override
                        protected void doAfter(List<DesModel> list) {
                            if (list!=null
                                    &&list.size()>0)
                            tt.setText(list.get(0).getContent());
                        }
                    });
    }
}
