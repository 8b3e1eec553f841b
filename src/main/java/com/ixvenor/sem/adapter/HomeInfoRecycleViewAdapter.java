/*
 * Builds the home-screen list of feature shortcuts according to the user's stored MARK and
 * USERTYPE values from BaseSpUtil, and opens the matching screen on tap. Web entries hand their
 * address over through the static Web.webUrl field, written in onClick right before the Intent is
 * started; the single native entry opens FormListActivity. The list is fixed once the constructor
 * returns.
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
import com.ixvenor.sem.activity.FormListActivity;
import com.ixvenor.sem.activity.WebViewActivity;
import com.ixvenor.sem.field.Web;
import com.ixvenor.sem.model.Info;
import com.ixvenor.sem.util.BaseSpUtil;

import java.util.ArrayList;
import java.util.List;

public class HomeInfoRecycleViewAdapter extends RecyclerView.Adapter<HomeInfoHolder> {

    private Context context;
    private List<Info> infos;

    /**
     * Returns the adapter's own list, not a copy.
     */
    public List<Info> getInfos() {
        return infos;
    }

    public HomeInfoRecycleViewAdapter(Context context) {
        this.context = context;

        infos = new ArrayList<>();

        // entries depend on the stored MARK and USERTYPE of the user
        if("SA".equals(BaseSpUtil.getString("MARK"))&&"0".equals(BaseSpUtil.getString("USERTYPE"))){
            initInfos(R.drawable.ic_zb,"招标管理","http://app.example/app/#/tender",WebViewActivity.class);
        }
        // Added for every user, in second place unless the first check failed; its address is
        // empty because it opens a native screen.
        initInfos(R.drawable.ic_huazhu,"整改系统","",FormListActivity.class);
        if("0".equals(BaseSpUtil.getString("USERTYPE"))||"1".equals(BaseSpUtil.getString("USERTYPE"))) {
            initInfos(R.drawable.ic_hetong, "合同业务", "http://app.example/app/#/contractIndex", WebViewActivity.class);
        }
        if("SA".equals(BaseSpUtil.getString("MARK"))&&"0".equals(BaseSpUtil.getString("USERTYPE"))){
            initInfos(R.drawable.ic_lypg,"履约评估","http://app.example/app/#/supplier-performance-score",WebViewActivity.class);
        }
        // Example: MARK SA with USERTYPE 0 passes every check but the EM one and yields six
        // entries, while MARK EM with USERTYPE 1 yields four: this form list, the contract entry,
        // the EM entry and the last one.
        if("SA".equals(BaseSpUtil.getString("MARK"))){
            initInfos(R.drawable.ic_kfgd,"客服工单","https://service.example:9443/supplier/index.html",WebViewActivity.class);
        }


        if ("EM".equals(BaseSpUtil.getString("MARK"))) {
            initInfos(R.drawable.ic_kfgd,"产品优化","http://app.example/app/#/defect-list",WebViewActivity.class);
        }



        // Added for every user and always last.
        initInfos(R.drawable.ic_wl,"工程联系","http://app.example/app/#/correspondance-list",WebViewActivity.class);


    }

    /**
     * Only the first class of the varargs is used; with none the entry gets a null class and no
     * address, which onClick answers with a short toast.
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
    public HomeInfoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return HomeInfoHolder.get(context,parent,R.layout.item_home_info);
    }

    @Override
    public void onBindViewHolder(HomeInfoHolder holder, int position) {


        ImageView img = holder.getView(R.id.logo);

        img.setImageResource(infos.get(position).getLogo());

        TextView title = holder.getView(R.id.title);
        title.setText(infos.get(position).getTitle());

        View holderView = holder.getView(R.id.holder);
        holderView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                Class clazz = infos.get(position).getClazz();
                if(clazz == null){
                    Toast.makeText(context, "敬请期待", Toast.LENGTH_SHORT).show();
                }else{
                    Intent intent = new Intent(context,clazz);
                    // Written before startActivity because the Intent carries no address.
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
