/*
 * Lists ProjectItem entries by organisation name with a radio button and reports choices on the
 * default EventBus as ProjectEvent. The ui value picks the click behaviour: 0 is a plain single
 * choice that also reports whether the item is a project, any other value lets a second tap clear
 * the choice. syncCache restores a saved choice from a FormQ by id, posts it, and rebinds so the
 * radio buttons follow choosed.
 */
package com.ixvenor.sem.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixvenor.sem.R;
import com.ixvenor.sem.event.ProjectEvent;
import com.ixvenor.sem.model.FormQ;
import com.ixvenor.sem.model.ProjectItem;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ProjectChooseRecycleViewAdapter extends RecyclerView.Adapter<BaseHolder> {

    private Context context;
    /**
     * Position of the checked item, -1 for none; every bind compares against it, so a change needs
     * notifyDataSetChanged before the radio buttons update.
     */
    public int choosed = -1;
    /**
     * Sent in each event and picks the FormQ id syncCache matches: 0 organisation id, 1 project
     * id.
     */
    public int type;
    private List<ProjectItem> children = new ArrayList<>();
    /**
     * 0 selects the single-choice click, any other value the toggling click; both branches inflate
     * the same layout.
     */
    public int ui;


    public ProjectChooseRecycleViewAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    public ProjectChooseRecycleViewAdapter(Context context, int type, int ui) {
        this.context = context;
        this.type = type;
        this.ui = ui;
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if( ui == 0){
            return BaseHolder.get(context,parent, R.layout.item_project);
        }else{
            return BaseHolder.get(context,parent, R.layout.item_project);

        }
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {

        if( ui == 0){
            RadioButton check = holder.getView(R.id.check);
            TextView title = holder.getView(R.id.title);
            title.setText(children.get(position).getOrgName());

            if(choosed == position){
                check.setChecked(true);
            }else{
                check.setChecked(false);
            }
            View holderView = holder.getView(R.id.holder);
            holderView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the already chosen item keeps it chosen and posts the event again.
                    choosed = position;
                    notifyDataSetChanged();
                    EventBus.getDefault().post(new ProjectEvent(type,choosed,children.get(position).isProject()));
                }
            });
        }else{

            RadioButton check = holder.getView(R.id.check);
            TextView title = holder.getView(R.id.title);
            title.setText(children.get(position).getOrgName());

            if(choosed == position){
                check.setChecked(true);
            }else{
                check.setChecked(false);
            }
            View holderView = holder.getView(R.id.holder);
            holderView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // clicking the chosen item again clears the choice
                    if(ProjectChooseRecycleViewAdapter.this.choosed == position){
                        ProjectChooseRecycleViewAdapter.this.choosed = -1;
                    }else{
                        ProjectChooseRecycleViewAdapter.this.choosed = position;
                    }

                    notifyDataSetChanged();
                    // Example: with item 2 checked, tapping 2 posts choosed -1 and tapping 4 posts
                    // 4; this mode always sends false as the project flag.
                    EventBus.getDefault().post(new ProjectEvent(type,choosed,false));
                }
            });
        }



    }

    @Override
    public int getItemCount() {
        // A null list passed to setChildren counts as empty here.
        return children == null ? 0:children.size();
    }

    public void setChildren(List<ProjectItem> children) {
        this.children = children;
        choosed = -1;
        notifyDataSetChanged();
    }
    public void syncCache(FormQ formQ){
        choosed = -1;

        switch(type){
            case 0:
                for(int i = 0;i<children.size();i++){
                    // Items without an id are skipped so the comparison cannot throw. Example: if
                    // the second item's org id equals formQ.getOrgId(), choosed becomes 1 and
                    // ProjectEvent(0, 1, false, true) is posted.
                    if(children.get(i).getId()!=null&&children.get(i).getId().equals(formQ.getOrgId())){
                        choosed = i;
                        EventBus.getDefault().post(new ProjectEvent(type,choosed,false,true));
                        break;
                    }
                }
                break;
            case 1:
                for(int i = 0;i<children.size();i++){
                    // The first item whose project id equals the form's is chosen and posted.
                    if(children.get(i).getProjectId().equals(formQ.getProjectId())){
                        choosed = i;
                        EventBus.getDefault().post(new ProjectEvent(type,choosed,false,true));
                        break;
                    }
                }
                break;
        }
        // Runs even with no match, so a previous check mark is cleared.
        notifyDataSetChanged();
    }

    public void clear(){
        children = new ArrayList<>();
        choosed = -1;
        notifyDataSetChanged();
    }
}
