/*
 * Shows RoomItem entries in a three-column grid through RoomChooseRecycleViewAdapter and reports
 * the selection as a RoomEvent. The host sets type, from and children before init, which looks up
 * the views, wires the next button and builds the adapter. initEvent hides the button unless from
 * is 2. onResume re-applies the stored list to the adapter.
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
import com.ixvenor.sem.adapter.RoomChooseRecycleViewAdapter;
import com.ixvenor.sem.event.RectificationRefreshEvent;
import com.ixvenor.sem.event.RoomEvent;
import com.ixvenor.sem.model.RoomItem;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChooseRoomFragment extends BaseFragment
{
    RecyclerView      rooms;
    public RoomChooseRecycleViewAdapter roomsAdpt;
    private int               type;
    /**
     * Passed to the adapter as it is, and also decides two things here: only 2 keeps the next
     * button visible and makes next() send the flag true.
     */
    private int               from = 0;
    private List<RoomItem>    children = new ArrayList<>();

    TextView next;

    // 选中房间数据 进行下一步操作
    void next()
    {
        // With from at 2 the event flag is true, and for any other value it is false; type and the
        // adapter's choosed go out unchanged either way.
        if(from == 2)
        {
            EventBus.getDefault().post(new RoomEvent(type,roomsAdpt.choosed,true));
        }
        else
        {
            EventBus.getDefault().post(new RoomEvent(type,roomsAdpt.choosed,false));
        }
    }

    void cancel()
    {
        // Type 10 with selection 0 marks a cancel.
        EventBus.getDefault().post(new RoomEvent(10,0,false));
    }

    void reset()
    {
        EventBus.getDefault().post(new RectificationRefreshEvent(RectificationRefreshEvent.RESET));
    }


    public static ChooseRoomFragment newInstance()
    {
        return new ChooseRoomFragment();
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
        initRooms();
    }

    @Override
    protected void initData()
    {

    }

    @Override
    protected void initEvent()
    {
        if(from != 2) next.setVisibility(View.GONE);
    }

    private void initRooms()
    {
        // type and from are copied into the adapter now, so setting them after init does not reach
        // it.
        roomsAdpt = new RoomChooseRecycleViewAdapter(getActivity(),type,from);
        rooms.setAdapter(roomsAdpt);
        rooms.setLayoutManager(new GridLayoutManager(getActivity(),3,GridLayoutManager.VERTICAL,false));

        roomsAdpt.setChildren(children);
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public void setFrom(int from)
    {
        this.from = from;
    }

    public void setChildren(List<RoomItem> children)
    {
        this.children = children;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if(roomsAdpt != null)
        {
            // Only a non-empty list is re-applied; null or empty leaves the adapter's current rows
            // in place.
            if(children != null && !children.isEmpty()) roomsAdpt.setChildren(children);
        }
    }
}
