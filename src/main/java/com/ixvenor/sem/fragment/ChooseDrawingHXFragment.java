/*
 * Shows a one-row pick list, a single "全部" entry for house-type drawings, and reports the pick to
 * the drawer over EventBus. Tapping the row toggles choosed between -1 and 0 and posts a status-2
 * DrawerEvent with plan type "3"; the next button posts status 3. syncCache restores the pick from
 * a saved form. choosed is the selection state that the adapter, the click handler and these
 * methods all share.
 */
package com.ixvenor.sem.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixvenor.sem.BaseFragment;
import com.ixvenor.sem.R;
import com.ixvenor.sem.adapter.BaseHolder;
import com.ixvenor.sem.adapter.BaseRvAdapter;
import com.ixvenor.sem.event.DrawerEvent;
import com.ixvenor.sem.event.RectificationRefreshEvent;
import com.ixvenor.sem.model.FormQ;
import com.ixvenor.sem.model.SGT;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/***
 * 只能单选的户型图
 */
public class ChooseDrawingHXFragment extends BaseFragment {
    RecyclerView drawing;
    private BaseRvAdapter<SGT> adapter;
    TextView next;
    /**
     * -1 means nothing is picked; the only other value used is 0, the single row.
     */
    private int choosed = -1;
    private String projectId;

    void next() {
        if (choosed != -1) {
            // planId "not" is a literal marker rather than an id from the list; without a pick,
            // the two-argument event leaves planType null and item -1.
            EventBus.getDefault().post(new DrawerEvent(0, 3, 2, "3", "not"));
        } else {
            EventBus.getDefault().post(new DrawerEvent(0, 3));
        }
    }

    void cancel() {
        EventBus.getDefault().post(new DrawerEvent(0, 0));
    }

    void reset() {
        EventBus.getDefault().post(new RectificationRefreshEvent(RectificationRefreshEvent.RESET));
    }

    public ChooseDrawingHXFragment() {
    }

    public static ChooseDrawingHXFragment newInstance() {
        return new ChooseDrawingHXFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        return initBaseView(R.layout.fragment_choose_drawing, inflater, container);
    }

    @Override
    protected void init() {
        // No binding exists for this fragment: its views are looked up here.
        drawing = getView().findViewById(R.id.drawing);
        next = getView().findViewById(R.id.next);
        next.setOnClickListener(v -> next());
        initProject();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {

    }

    private void initProject() {
        final List<SGT> drawings = new ArrayList<SGT>();
        SGT draw = new SGT();
        draw.setPlanName("全部");
        draw.setId("-1");
        drawings.add(draw);
        // The list is built before this check, but returning here leaves adapter null, so
        // syncCache's null checks guard that case.
        if (drawing == null) {
            return;
        }
        adapter = new BaseRvAdapter<SGT>(getActivity()) {
            @Override
            public void onBindViewHolder(BaseHolder holder, final int position) {
                RadioButton check = holder.getView(R.id.check);
                TextView title = holder.getView(R.id.title);
                title.setText(drawings.get(position).getPlanName());
                // The checked state is recomputed from choosed on every bind, so
                // notifyDataSetChanged is what moves the check mark.
                if (choosed == position) {
                    check.setChecked(true);
                } else {
                    check.setChecked(false);
                }
                View h = holder.getView(R.id.holder);
                h.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping the checked row clears the pick and posts planId null; tapping
                        // it while unchecked selects it and posts "not".
                        if (choosed == position) {
                            choosed = -1;
                            EventBus.getDefault().post(new DrawerEvent(0, 2, 2, "3", null));
                        } else {
                            choosed = position;
                            EventBus.getDefault().post(new DrawerEvent(0, 2, 2, "3","not"));
                        }
                        notifyDataSetChanged();
                    }
                });
            }

            @Override
            public int initLayout(int type) {
                return R.layout.item_project;
            }

            @Override
            public int getItemCount() {
                return drawings.size();
            }
        };
        drawing.setAdapter(adapter);
        // A vertical grid with a span of 1 lays the rows out as a single column.
        drawing.setLayoutManager(new GridLayoutManager(getActivity(), 1, GridLayoutManager.VERTICAL, false));
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    @Override
    public void syncCache(FormQ formQ) {

        // Clearing first means a form without plan type "3" leaves nothing checked, even when
        // formQ or its plan type is null.
        choosed = -1;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (formQ == null) {
            return;
        }
        if (formQ.getPlanType() == null) {
            return;
        }
        // contains matches "3" anywhere in the string; for example, a plan type of "1,3" still
        // checks row 0.
        if (formQ.getPlanType().contains("3")) {
            choosed = 0;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
