/*
 * Holds the state and flow shared by the person-picker screens. initView reads the request id
 * (arg0) and a DefectInsertQ (arg1) from the intent, then asks the subclass to build its adapter.
 * initData and initEvent are left to the subclass. Search-box edits reach afterTextChanged, which
 * reruns initData after 500 ms of quiet. The type field lets the "CC" picker clear its cached list
 * before that rerun.
 */
package com.ixvenor.sem.activity;

import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvenor.sem.BaseActivity;
import com.ixvenor.sem.R;
import com.ixvenor.sem.adapter.BaseRvAdapter;
import com.ixvenor.sem.model.DefectInsertQ;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseChooseActivity<T> extends BaseActivity {

    public BaseRvAdapter<T> baseAdpt;
    RecyclerView rv;
    EditText search;
    RelativeLayout search_demo;
    TextView search_icon;
    public List<T> datas = new ArrayList<>();
    public int id = -1;
    public DefectInsertQ defectInsertQ;
    public String type;
    public boolean offline;

    /**
     * Each keystroke removes every pending callback on mHandler before posting a new one, so a
     * burst of typing triggers only one reload, 500 ms after the last change.
     */
    void afterTextChanged(Editable s){
        if (empty(s.toString())) {
            search_icon.setVisibility(View.VISIBLE);
        } else {
            search_icon.setVisibility(View.GONE);
        }
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The CC picker's initData returns early while datas is non-empty, so its list is
                // cleared here to force a fresh query with the new text.
                if("CC".equals(type)) {
                    datas.clear();
                    baseAdpt.notifyDataSetChanged();
                }
                initData();
            }
        }, 500);
    }


    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_base_choose);
        // initLayout sets offline to false, so the picker takes the server branch of initData
        // unless something sets it later.
        offline = false;
    }

    @Override
    protected void initView() {
        initTitleBar(getMyTitle());
        mHandler = new Handler();
        // Defaults to -1 when the caller passes no arg0. The value is echoed back in each
        // ChooseEvent.
        id = getIntent().getIntExtra("arg0", -1);
        defectInsertQ = (DefectInsertQ) getIntent().getSerializableExtra("arg1");
        // Runs after the extras are read, so the adapters can use defectInsertQ when binding rows.
        initRvList();
    }

    public abstract void initRvList();

    @Override
    protected abstract void initData();

    @Override
    protected abstract void initEvent();

    protected abstract String getMyTitle();

}
