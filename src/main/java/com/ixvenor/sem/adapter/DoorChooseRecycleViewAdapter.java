/*
 * Shows a list of floors, each row holding its own three-column grid of rooms driven by a fresh
 * RoomChooseRecycleViewAdapter, and restores a saved choice from a FormQ. syncCache looks up the
 * matching item for the adapter's type, records it and posts a RoomEvent on the default EventBus.
 * It then rebinds every row, which hands choosedFloor and choosedRoom to each nested grid so the
 * matching room can be highlighted there.
 */
package com.ixvenor.sem.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvenor.sem.R;
import com.ixvenor.sem.event.RoomEvent;
import com.ixvenor.sem.model.FormQ;
import com.ixvenor.sem.model.RoomItem;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DoorChooseRecycleViewAdapter extends RecyclerView.Adapter<BaseHolder> {

    private Context context;
    /**
     * Index set by syncCache for a top-level match, or the room index within its floor for type 1;
     * -1 means nothing is chosen. setChildren and clear reset it but leave choosedFloor and
     * choosedRoom as they were.
     */
    public int choosed = -1;
    public int choosedFloor = -1;
    public int choosedRoom = -1;
    /**
     * Picks which FormQ id syncCache looks for: 0 building, 1 door among the rooms of every floor,
     * 2 floor, 3 door among the top-level items; any other value matches nothing and only rebinds.
     */
    public int type;
    private List<RoomItem> children = new ArrayList<>();
    /**
     * Passed unchanged to every nested room adapter, where it selects the click and highlight
     * mode.
     */
    public int from;


    public DoorChooseRecycleViewAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
    }
    public DoorChooseRecycleViewAdapter(Context context, int type,int from) {
        this.context = context;
        this.type = type;
        this.from = from;
    }


    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return BaseHolder.get(context,parent, R.layout.item_door);
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        TextView floor = holder.getView(R.id.floor);
        floor.setText(children.get(position).getName());

        // rooms of this floor
        RecyclerView infos = holder.getView(R.id.rooms);

        // A new nested adapter is built on each bind, so a selection made inside a grid is lost
        // when the row is rebound; the highlight that survives is the one carried by choosedFloor
        // and choosedRoom. Type 1 and the row position as floor let each room event say which
        // floor it came from.
        RoomChooseRecycleViewAdapter infosRVA = new RoomChooseRecycleViewAdapter(context,1, from);
        infosRVA.setChildrenAndFloor(children.get(position).getChirdren(),position, choosedFloor, choosedRoom);
        infos.setLayoutManager(new GridLayoutManager(context,3,RecyclerView.VERTICAL,false));
        infos.setAdapter(infosRVA);


    }

    @Override
    public int getItemCount() {
        return children.size();
    }

    public void setChildren(List<RoomItem> children) {
        this.children = children;
        choosed = -1;
        notifyDataSetChanged();
    }

    public void clear(){
        children = new ArrayList<>();
        choosed = -1;
        notifyDataSetChanged();
    }

    public void syncCache(FormQ formQ){
        choosed = -1;

        switch(type){
            case 0:
                for(int i = 0;i<children.size();i++){
                    if(children.get(i).getId().equals(formQ.getBuildingId())){
                        choosed = i;
                        EventBus.getDefault().post(new RoomEvent(type,choosed,false,true));
                        break;
                    }
                }
                break;
            case 1:
                for(int i = 0;i<children.size();i++){
                    for(int j = 0; j < children.get(i).getChirdren().size() ; j++){
                        if(children.get(i).getChirdren().get(j).getId().equals(formQ.getDoorId())){
                            // Example: a door id found as the third room of the second floor gives
                            // choosedFloor 1, choosedRoom 2, choosed 2 and posts RoomEvent(1, 2,
                            // 1, false, true).
                            choosedFloor = i;
                            choosedRoom = j;
                            choosed = j;
                            EventBus.getDefault().post(new RoomEvent(type,choosed, i,false,true));
                            break;
                        }
                    }
                }
                break;
            case 2:
                for(int i = 0;i<children.size();i++){
                    if(children.get(i).getId().equals(formQ.getFloorId())){
                        choosed = i;
                        EventBus.getDefault().post(new RoomEvent(type,choosed,false,true));
                        break;
                    }
                }
                break;
            case 3:
                for(int i = 0;i<children.size();i++){
                    if(children.get(i).getId().equals(formQ.getDoorId())){
                        choosed = i;
                        EventBus.getDefault().post(new RoomEvent(type,choosed,false,true));
                        break;
                    }
                }
                break;
        }

        // Rebinding rebuilds each floor's grid with the new choosedFloor and choosedRoom.
        notifyDataSetChanged();
    }

}
