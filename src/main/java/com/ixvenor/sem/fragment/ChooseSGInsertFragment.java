/*
 * Lists SGT plans as single-choice radio rows and reports the picked plan as an SGEvent. init only
 * looks up the views, and initEvent hides the next button. The host then calls initChoose to set a
 * preselected index and initProject to supply the list and build the adapter. Tapping a row marks
 * it, redraws every row and posts the plan's id, name, file name and index at once.
 */
package com.ixvenor.sem.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.ixvenor.sem.event.SGEvent;
import com.ixvenor.sem.model.SGT;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChooseSGInsertFragment extends BaseFragment
{
    RecyclerView drawing;

    TextView next;

    private List<SGT> t;
    /**
     * Index into t of the selected plan; -1 means nothing is checked, since no position matches
     * it.
     */
    private int choosed = -1;

    void next()
    {
        // Needs t set and choosed in range, otherwise the get calls throw; here the file name is
        // read only through getImgFile.
        EventBus.getDefault().post(new SGEvent(t.get(choosed).getId(),t.get(choosed).getPlanName(),t.get(choosed).getImgFile().getFileName(),choosed));
    }

    void cancel()
    {
        EventBus.getDefault().post(new SGEvent(true));
    }

    public static ChooseSGInsertFragment newInstance()
    {
        return new ChooseSGInsertFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initBaseView(R.layout.fragment_choose_drawing,inflater,container);
    }

    @Override
    protected void init() {
        // No binding exists for this fragment: its views are looked up here.
        drawing = getView().findViewById(R.id.drawing);
        next = getView().findViewById(R.id.next);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {
        next.setVisibility(View.GONE);
    }

    public void initChoose(int choose)
    {
        // Only stores the index; rows already on screen keep their old check state until the next
        // bind, so call it before initProject.
        this.choosed = choose;
    }

    public void initProject(List<SGT> t)
    {
        // A null or empty list returns early and leaves the previous list and adapter untouched.
        if(t == null || t.size() == 0) return;

        this.t = t;

        // drawing is looked up in init, so this must run after init.
        drawing.setAdapter(new BaseRvAdapter<SGT>(getActivity()) {
            @Override
            public void onBindViewHolder(BaseHolder holder, int position) {
                RadioButton check = (RadioButton)holder.getView(R.id.check);
                TextView title = (TextView)holder.getView(R.id.title);

                title.setText(t.get(position).getPlanName());
                // Every bound row sets its check state explicitly, since a recycled view would
                // otherwise keep the previous row's state.
                if(choosed == position) check.setChecked(true);
                else check.setChecked(false);

                View h = holder.getView(R.id.holder);
                h.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        choosed = position;
                        // Redraws all rows so the previously checked one loses its mark; for
                        // example, moving from row 2 to row 0 rebinds both with choosed = 0.
                        notifyDataSetChanged();
                        // When the plan has no image file, the event falls back to the plan's own
                        // file name.
                        EventBus.getDefault().post(new SGEvent(t.get(position).getId(),t.get(position).getPlanName(),t.get(position).getImgFile()==null?t.get(position).getFileName():t.get(position).getImgFile().getFileName(),choosed));
                    }
                });
            }

            @Override
            public int initLayout(int type) {
                return R.layout.item_project;
            }

            @Override
            public int getItemCount() {
                return t.size();
            }
        });

        drawing.setLayoutManager(new GridLayoutManager(getActivity(),1,GridLayoutManager.VERTICAL,false));
    }
}
