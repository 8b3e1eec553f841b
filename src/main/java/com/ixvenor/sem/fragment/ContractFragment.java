/*
 * Lists the contract units of one project, filters them by a search box and lets the user pick at
 * most one. setProjectId or a debounced text change calls initData. With no project id, initData
 * clears the list; otherwise it fetches every match in one request and swaps it into baseAdpt.
 * Tapping a row toggles it and posts a DrawerEvent carrying the unit's fid or null; next() repeats
 * the current fid with a different code, and cancel() posts a plain close. The search, search_icon
 * and rv views and the next and cancel clicks are set up by ContractFragment_ViewBinding.
 */
package com.ixvenor.sem.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvenor.sem.BaseActivity;
import com.ixvenor.sem.BaseFragment;
import com.ixvenor.sem.R;
import com.ixvenor.sem.adapter.BaseHolder;
import com.ixvenor.sem.adapter.BaseRvAdapter;
import com.ixvenor.sem.event.DrawerEvent;
import com.ixvenor.sem.event.OtherEvent;
import com.ixvenor.sem.http.BaseObserver;
import com.ixvenor.sem.http.NetUtil;
import com.ixvenor.sem.model.FormQ;
import com.ixvenor.sem.model.VerifyUnit;
import com.ixvenor.sem.model.VerifyUnitQ;
import com.ixvenor.sem.model.ZGDW;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ContractFragment extends BaseFragment
{
    TextView               search_icon;

    void afterTextChanged(Editable s)
    {
        // The search icon shows only while the box is empty, as judged by empty().
        if(empty(s.toString())) search_icon.setVisibility(View.VISIBLE);
        else search_icon.setVisibility(View.GONE);

        // Dropping every pending run before posting a new one debounces typing: keys at 0 ms and
        // 300 ms leave a single initData at 800 ms.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                initData();
            }
        },500);
    }

    RecyclerView           rv;

    public BaseRvAdapter<ZGDW> baseAdpt;
    /**
     * Position in datas of the picked unit, or -1 for none; it is reset to -1 whenever datas is
     * replaced or cleared, so it never points into a different list.
     */
    private int               choose = -1;
    public List<ZGDW> datas  = new ArrayList<>();
    private Handler           mHandler  = new Handler();

    EditText search;

    void next()
    {
        // With nothing picked, the button does nothing.
        if(choose == -1) return;
        String id = datas.get(choose).getFid();
        EventBus.getDefault().post(new DrawerEvent(0,3,5,id));
    }

    void cancel()
    {
        EventBus.getDefault().post(new DrawerEvent(0,0));
    }

    private String projectId;

    public static ContractFragment newInstance()
    {
        return new ContractFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initBaseView(R.layout.fragment_contract,inflater,container);
    }

    @Override
    protected void init()
    {
        // rv must already be bound when init runs, since it receives the adapter here.
        baseAdpt = new BaseRvAdapter<ZGDW>(getActivity()) {
            @Override
            public void onBindViewHolder(BaseHolder holder, int position) {
                RelativeLayout h = (RelativeLayout) holder.getView(R.id.holder);
                TextView title = (TextView) holder.getView(R.id.title);
                title.setText(datas.get(position).getFname());
                // The tel id comes from the prod R class, while the other ids here come from
                // com.ixvenor.sem.R.
                TextView tel = (TextView)holder.getView(com.ixvenor.sem.prod.R.id.tel);
                tel.setVisibility(View.VISIBLE);
                tel.setText(datas.get(position).getSupplierName());

                RadioButton r = (RadioButton) holder.getView(R.id.check);
                if(choose == position) r.setChecked(true);
                else r.setChecked(false);

                h.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping the picked row again clears it and posts null as the id, so
                        // listeners see that the selection was removed.
                        if(choose==position){
                            choose=-1;
                            EventBus.getDefault().post(new DrawerEvent(0,2,5,null));
                        }else{
                            choose = position;
                            EventBus.getDefault().post(new DrawerEvent(0,2,5,datas.get(position).getFid()));
                        }
                        notifyDataSetChanged();
                    }
                });
            }

            @Override
            public int initLayout(int type) {
                return R.layout.item_base_choose;
            }
        };
        rv.setAdapter(baseAdpt);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    protected void initData()
    {
        // Without a project, the list is emptied in place (or replaced if it is null) and no
        // request is made.
        if(empty(projectId))
        {
            if(datas!=null)
            {
                choose=-1;
                datas.clear();
            }
            else
            {
                choose = -1;
                datas = new ArrayList<>();
            }
            baseAdpt.initItems(datas);
            return;
        }

        VerifyUnitQ q = new VerifyUnitQ();
        q.setPageNum(1);
        // Page 1 with a size of 10000 fetches up to 10000 units in one request, so there is no
        // paging.
        q.setPageSize(10000);
        q.setProjectId(projectId);
        q.setCheckProjectId(null);
        // The filter is the search box's current text, so this needs the binding in place.
        q.setSearch(text(search));

        NetUtil.init().postContract(q).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<VerifyUnit>((BaseActivity) getActivity())
                {
                    @Override
                    protected void doAfter(VerifyUnit vi)
                    {
                        // Runs on the main thread because of observeOn, so datas and the adapter
                        // are touched only there; a null list becomes an empty one.
                        datas = vi.getList();
                        choose = -1;
                        if(datas==null) datas = new ArrayList<>();
                        baseAdpt.initItems(datas);
                    }
                });
    }

    @Override
    protected void initEvent()
    {
        EventBus.getDefault().register(this);
    }

    public void syncCache(FormQ formQ)
    {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OtherEvent event)
    {

    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Pending debounced searches are dropped, so initData does not run after the fragment is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    public void setProjectId(String projectId)
    {
        choose=-1;
        this.projectId = projectId;
        // Loads immediately, so this must be called after init has built baseAdpt.
        initData();
    }

}
