/*
 * Shows a one-column list of ProjectItem rows through ProjectChooseRecycleViewAdapter and reports
 * the choice over EventBus. The host sets type, ui and children, then init looks up the views,
 * wires the next button and builds the adapter from those values. initEvent hides that button
 * unless ui is 2. The adapter's choosed value is what next() sends, and onResume pushes the stored
 * children back into the adapter.
 */
package com.ixvenor.sem.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvenor.sem.BaseFragment;
import com.ixvenor.sem.R;
import com.ixvenor.sem.adapter.ProjectChooseRecycleViewAdapter;
import com.ixvenor.sem.event.ProjectEvent;
import com.ixvenor.sem.event.RectificationRefreshEvent;
import com.ixvenor.sem.model.FormQ;
import com.ixvenor.sem.model.ProjectItem;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChooseProjectFragment extends BaseFragment
{
    RecyclerView             rooms;
    public ProjectChooseRecycleViewAdapter roomsAdpt;
    private int                         type;
    /**
     * Read once when the adapter is built: 0 selects the two-argument adapter constructor, any
     * other value passes 2 as the extra argument, and only 2 keeps the next button visible.
     */
    private int                         ui   = 0;
    private List<ProjectItem> children = new ArrayList<>();

    TextView next;

    void next()
    {
        // Sends the current type and whatever the adapter holds as choosed, with the flag set to
        // true.
        EventBus.getDefault().post(new ProjectEvent(type, roomsAdpt.choosed, true));
    }

    void cancel()
    {
        // A type of 10 with selection 0 and the flag false is what this fragment sends for
        // cancelling.
        EventBus.getDefault().post(new ProjectEvent(10,0,false));
    }

    void reset()
    {
        EventBus.getDefault().post(new RectificationRefreshEvent(RectificationRefreshEvent.RESET));
    }


    public static ChooseProjectFragment newInstance()
    {
        return new ChooseProjectFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
       return initBaseView(R.layout.fragment_choose_room,inflater,container);
    }

    @Override
    protected void init()
    {
        // No binding exists for this fragment: its views are looked up here.
        rooms = getView().findViewById(R.id.rooms);
        next = getView().findViewById(R.id.next);
        next.setOnClickListener(v -> next());
        initProject();
    }

    @Override
    protected void initData()
    {

    }

    @Override
    protected void initEvent()
    {
        if(ui != 2) next.setVisibility(View.GONE);
    }

    public void syncCache(FormQ formQ)
    {
        if(roomsAdpt != null) roomsAdpt.syncCache(formQ);
    }

    private void initProject()
    {
        // type and ui are read here, so setType and setUi only take effect if called before init;
        // later calls change the fields but not the adapter already built.
        if(ui == 0) roomsAdpt = new ProjectChooseRecycleViewAdapter(getActivity(),type);
        else roomsAdpt = new ProjectChooseRecycleViewAdapter(getActivity(),type, 2);

        rooms.setAdapter(roomsAdpt);
        if(ui == 0) rooms.setLayoutManager(new GridLayoutManager(getActivity(),1,GridLayoutManager.VERTICAL,false));
        else rooms.setLayoutManager(new GridLayoutManager(getActivity(),1,GridLayoutManager.VERTICAL,false));

        // A list passed through setChildren after this point is not shown until onResume pushes
        // it.
        roomsAdpt.setChildren(children);
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public void setUi(int ui)
    {
        this.ui = ui;
    }

    public void setChildren(List<ProjectItem> children)
    {
        this.children = children;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if(roomsAdpt != null)
        {
            // A null or empty list is skipped, so the adapter keeps whatever it showed before
            // rather than being cleared.
            if(children != null && !children.isEmpty()) roomsAdpt.setChildren(children);
        }
    }
}
