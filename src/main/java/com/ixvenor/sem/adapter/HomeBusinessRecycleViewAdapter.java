/*
 * Builds a fixed two-entry grid of home-screen shortcuts, each with an icon, a title and a web
 * address, and opens WebViewActivity for the tapped one. The address travels through the shared
 * static field Web.webUrl, which onClick writes just before starting the activity, so the Intent
 * itself carries no extras.
 */
package com.ixvenor.sem.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvenor.sem.R;
import com.ixvenor.sem.activity.WebViewActivity;
import com.ixvenor.sem.field.Web;
import com.ixvenor.sem.model.Info;

import java.util.ArrayList;
import java.util.List;

public class HomeBusinessRecycleViewAdapter extends RecyclerView.Adapter<HomeBusinessHolder> {

    private Context context;
    private List<Info> infos;


    public HomeBusinessRecycleViewAdapter(Context context) {
        this.context = context;

        infos = new ArrayList<>();

        initInfos(R.drawable.ic_zhaobiao,"招标公告","http://app.example/app/#/announces",WebViewActivity.class);
        initInfos(R.drawable.ic_zhongbiao,"中标公告","http://app.example/app/#/winbid",WebViewActivity.class);

    }

    /**
     * Wraps one entry in an Info; only the first class of the varargs is used, and without any
     * class the entry gets a null class and no address, which onClick answers with a short toast
     * instead of navigating.
     */
    private void initInfos(int logo, String title,String spare,Class... clazz){
        Info info;
        if(clazz.length>0){
            info = new Info(logo, title, clazz[0], spare);
        }else{
            info = new Info(logo, title, null);
        }
        infos.add(info);
    }

    @Override
    public HomeBusinessHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return HomeBusinessHolder.get(context,parent,R.layout.item_home_business);
    }

    @Override
    public void onBindViewHolder(HomeBusinessHolder holder, int position) {


        ImageView img = holder.getView(R.id.logo);

        img.setImageResource(infos.get(position).getLogo());

        TextView title = holder.getView(R.id.title);
        title.setText(infos.get(position).getTitle());

        View holderView = holder.getView(R.id.holder);
        holderView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                // The class is read at click time from the entry at the bound position.
                Class clazz = infos.get(position).getClazz();
                if(clazz == null){
                    Toast.makeText(context, "敬请期待", Toast.LENGTH_SHORT).show();
                }else{
                    Intent intent = new Intent(context,clazz);
                    // Must be written before startActivity, since the Intent carries no address of
                    // its own.
                    Web.webUrl = infos.get(position).getSpare();
                    context.startActivity(intent);
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return infos.size();
    }
}
