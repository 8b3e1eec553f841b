/*
 * Shows rooms as selectable cells and posts each tap as a RoomEvent carrying the adapter's type, a
 * position or room value and the floor index. The from value picks how selection works: 3 takes
 * the highlight from the parent's chosen floor and room, 2 lets a second tap clear the choice, and
 * any other value is a plain single choice that may report the item's room value. As a nested grid
 * it receives its rooms and the parent's choice through setChildrenAndFloor; syncCache restores a
 * saved choice from a FormQ.
 */
package com.ixvenor.sem.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvenor.sem.R;
import com.ixvenor.sem.event.RoomEvent;
import com.ixvenor.sem.model.FormQ;
import com.ixvenor.sem.model.RoomItem;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RoomChooseRecycleViewAdapter extends RecyclerView.Adapter<BaseHolder> {

    private Context context;
    public int choosed = -1;
    public int type;
    private List<RoomItem> children = new ArrayList<>();

    /**
     * Index of the parent row this grid belongs to, -1 until setChildrenAndFloor runs; sent as the
     * floor in every click event.
     */
    private int floor = -1;
    /**
     * The parent's chosen floor and room; in mode 3 a cell is highlighted only when both match
     * this grid's floor and the cell position.
     */
    private int choosedFloor = -1;
    private int choosedRoom = -1;
    /**
     * Selection mode, taken from the third constructor argument.
     */
    public int from;

    public RoomChooseRecycleViewAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
    }
    public RoomChooseRecycleViewAdapter(Context context, int type,int ui) {
        this.context = context;
        this.type = type;
        this.from = ui;
    }


    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return BaseHolder.get(context,parent, R.layout.item_room);
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {

        TextView title = holder.getView(R.id.title);
        title.setText(children.get(position).getName());
        if(this.from != 3){
            if(choosed == position){
                title.setSelected(true);
            }else {
                title.setSelected(false);
            }
        }else{
            // selection is given by floor and room of the parent list
            if(choosedFloor == floor && choosedRoom == position){
                title.setSelected(true);
            }else {
                title.setSelected(false);
            }
        }


        View holderView = holder.getView(R.id.holder);
        holderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(RoomChooseRecycleViewAdapter.this.from == 3){

                    // The click leaves choosedFloor and choosedRoom untouched, so the highlight in
                    // this mode moves only when the parent rebinds with new values; choosed just
                    // records -1 for a tap on the highlighted cell or the tapped position
                    // otherwise.
                    if(RoomChooseRecycleViewAdapter.this.choosedFloor == RoomChooseRecycleViewAdapter.this.floor && RoomChooseRecycleViewAdapter.this.choosedRoom == holder.getAdapterPosition()){
                        RoomChooseRecycleViewAdapter.this.choosed = -1;
                    }else{
                        RoomChooseRecycleViewAdapter.this.choosed = holder.getAdapterPosition();
                    }
                }else if(RoomChooseRecycleViewAdapter.this.from == 2){
                    // Example: with choosed 1, tapping cell 1 clears it to -1 and tapping cell 3
                    // sets 3.
                    if(choosed ==holder.getAdapterPosition()){
                        choosed = -1;
                    }else{
                        choosed = holder.getAdapterPosition();
                    }
                }else {
                    choosed = holder.getAdapterPosition();
                }

                notifyDataSetChanged();

                // choosed stays the position, which the highlight compares with. In this mode an
                // item's room value other than -1 is posted instead, e.g. position 2 with room 5
                // posts 5.
                int posted = choosed;
                // The mode checks come first so children.get(choosed) is reached only in the
                // single-choice mode, where choosed was just set to the tapped position; in modes
                // 2 and 3 choosed can be -1.
                if (RoomChooseRecycleViewAdapter.this.from != 3 && RoomChooseRecycleViewAdapter.this.from != 2 && children.get(choosed).getRoom() != -1) {
                    posted = children.get(choosed).getRoom();
                }
                // floor is still -1 when the list came from setChildren rather than
                // setChildrenAndFloor.
                EventBus.getDefault().post(new RoomEvent(type,posted, floor,false));
            }
        });
    }

    @Override
    public int getItemCount() {
        return children == null? 0 : children.size();
    }

    public List<RoomItem> getChildren() {
        return children;
    }

    public void setChildren(List<RoomItem> children) {
        this.children = children;
        choosed = -1;
        notifyDataSetChanged();
    }

    /**
     * Package-private entry for the floor adapter; clears choosed because the grid is filled for a
     * new row.
     */
    void setChildrenAndFloor(List<RoomItem> children,int floor, int choosedFloor, int choosedRoom) {
        choosed = -1;
        this.children = children;
        this.floor = floor;
        this.choosedFloor = choosedFloor;
        this.choosedRoom = choosedRoom;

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
                // Matches over this list only: 0 building id, 1 and 3 door id, 2 floor id; the
                // first match wins and is posted.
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
                    if(children.get(i).getId().equals(formQ.getDoorId())){
                        choosed = i;
                        // The floor slot of this event gets the same index i as the room, e.g. a
                        // match at index 4 posts RoomEvent(1, 4, 4, false, true).
                        EventBus.getDefault().post(new RoomEvent(type,choosed, i,false,true));
                        break;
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

        // Runs even when nothing matched, which clears a previous highlight in every mode but 3.
        notifyDataSetChanged();
    }
}
