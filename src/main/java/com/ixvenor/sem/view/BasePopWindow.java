/*
 * A bottom-anchored popup list whose rows are plain TextViews; subclasses supply each row's text
 * through handlerText and handle choices through itemClick. The constructor stores the list and
 * builds the ListView, adapter and PopupWindow once, and show then displays the popup over the
 * activity window. Choosing a row runs itemClick with its position and closes the popup.
 */
package com.ixvenor.sem.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvenor.sem.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePopWindow<T> {


    private Context context;
    /**
     * The caller's list is kept as given, and the adapter reads its size and items from it each
     * time a row is drawn.
     */
    private List<T> data;
    private ListView contentView;
    private PopupWindow popupWindow;


    protected BasePopWindow(Context context, List<T> data){
        this.context = context;
        this.data = data;
        // A null list becomes an empty one, so the adapter reports zero rows instead of failing on
        // size().
        if (data == null)
            this.data = new ArrayList<>();
        init();
    }

    public void init(){
        contentView = new ListView(context);
        contentView.setDivider(new ColorDrawable(Color.LTGRAY));
        // The divider height of 0 hides the gray divider set just above; row separation comes from
        // the shape20 background instead.
        contentView.setDividerHeight(0);
        contentView.setBackgroundColor(Color.WHITE);

        // A full-width popup that takes focus, so the BACK key and outside taps go to the popup
        // first.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);


        // The fixed 800-pixel height replaces WRAP_CONTENT, so long lists scroll and short lists
        // leave empty space.
        popupWindow.setHeight(800);

        contentView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return data.size();
            }

            @Override
            public T getItem(int i) {
                return data.get(i);
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                // Rows are recycled: styling is applied only when a TextView is first created, but
                // handlerText runs on every bind. Subclasses must therefore set the text for every
                // index, or a recycled row shows old content.
                if (view == null) {
                    view = new TextView(context);
                    ((TextView) view).setHeight(150);
                    ((TextView) view).setGravity(Gravity.CENTER);
                    ((TextView) view).setBackgroundResource(R.drawable.shape20);
                    ((TextView) view).setTextColor(Color.BLACK);
                }
                handlerText((TextView) view, i);

                return view;
            }
        });

        contentView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The callback runs before dismissal, so the subclass can still read the popup's
                // state for index i.
                itemClick(i);
                popupWindow.dismiss();
            }
        });


        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // Setting a background drawable together with outside-touchable lets taps outside the list
        // close the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
    }




    public void show() {

        // The context must be an Activity for this cast. The popup is anchored to the bottom of
        // its decor view with no offset.
        popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * 对TextView进行设置
     * @param textView
     * @param index
     */
    protected abstract void handlerText(TextView textView, int index);

    /**
     * item点击回调
     * @param index
     */
    protected abstract void itemClick(int index);

}
