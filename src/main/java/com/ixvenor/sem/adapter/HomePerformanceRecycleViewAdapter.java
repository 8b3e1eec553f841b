/*
 * Binds ranking rows from an Info list that starts empty, each showing a title and the entry's
 * spare text, with a distinct icon for the first three positions.
 */
package com.ixvenor.sem.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvenor.sem.R;
import com.ixvenor.sem.model.Info;

import java.util.ArrayList;
import java.util.List;

public class HomePerformanceRecycleViewAdapter extends RecyclerView.Adapter<HomePerformanceHolder> {

    private Context context;
    private List<Info> infos;

    public HomePerformanceRecycleViewAdapter(Context context) {
        this.context = context;

        infos = new ArrayList<>();

    }

    private void initInfos(int logo, String title){
        Info info;

        info = new Info(logo, title, null,"1000");
        infos.add(info);
    }

    @Override
    public HomePerformanceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return HomePerformanceHolder.get(context,parent,R.layout.item_home_performance);
    }

    @Override
    public void onBindViewHolder(HomePerformanceHolder holder, int position) {


        ImageView img = holder.getView(R.id.logo);

        // Positions 0, 1 and 2 get their own drawables; every later position hides the icon with
        // INVISIBLE, which keeps its space so titles stay aligned with the ranked rows.
        if(position == 0){
            img.setImageResource(R.drawable.ic_no);
        }else if(1 == position){
            img.setImageResource(R.drawable.ic_no2);
        }else if(2 == position){
            img.setImageResource(R.drawable.ic_no3);
        }else{
            img.setVisibility(View.INVISIBLE);
        }

        TextView title = holder.getView(R.id.title);
        title.setText(infos.get(position).getTitle());

        TextView spare = holder.getView(R.id.spare);
        // The spare string of the Info is shown in its own text view beside the title.
        spare.setText(infos.get(position).getSpare());

        View holderView = holder.getView(R.id.holder);
        holderView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
            }
        });
    }

    @Override
    public int getItemCount() {
        return 0;
    }
}
