/*
 * Lets the user walk down a tree of construction drawings fetched for projectId and pick a leaf,
 * reporting each step to the drawer over EventBus. drawings holds the fetched top level, temps the
 * level on screen, ids the ids of the parents entered so far, and choosed the checked row within
 * temps; the click handler, next() and syncCache read and change these together. setProjectId
 * triggers the fetch, and syncCache restores a saved pick, deferring to the first fetch when no
 * data has arrived yet.
 */
package com.ixvenor.sem.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixvenor.sem.BaseActivity;
import com.ixvenor.sem.BaseFragment;
import com.ixvenor.sem.R;
import com.ixvenor.sem.adapter.BaseHolder;
import com.ixvenor.sem.adapter.BaseRvAdapter;
import com.ixvenor.sem.event.DrawerEvent;
import com.ixvenor.sem.event.RectificationRefreshEvent;
import com.ixvenor.sem.http.BaseObserverList;
import com.ixvenor.sem.http.NetUtil;
import com.ixvenor.sem.model.FormQ;
import com.ixvenor.sem.model.SGT;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/***
 * 可逐级选择的施工图
 */
public class ChooseDrawingSGFragment extends BaseFragment {
    RecyclerView drawing;
    private BaseRvAdapter<SGT> adapter;
    TextView next;
    private List<SGT> drawings;
    /**
     * Points at drawings until the user enters a parent, then at that parent's children list.
     */
    private List<SGT> temps;
    private int choosed = -1;
    /**
     * Path of parent ids, in the order they were entered; posted events hold this same list
     * object.
     */
    private List<String> ids = new ArrayList<String>();
    private String projectId;

    void next() {
        // The id sent comes from temps, the level on screen, while ids carries the path above it.
        if (choosed != -1 && drawings != null) {
            EventBus.getDefault().post(new DrawerEvent(0, 3, 2, "1", temps.get(choosed).getId(), ids, 0));
        } else {
            EventBus.getDefault().post(new DrawerEvent(0, 3));
        }
    }

    void reset() {
        EventBus.getDefault().post(new RectificationRefreshEvent(RectificationRefreshEvent.RESET));
    }

    void cancel() {
        EventBus.getDefault().post(new DrawerEvent(0, 0));
    }

    public ChooseDrawingSGFragment() {
    }

    public static ChooseDrawingSGFragment newInstance() {
        return new ChooseDrawingSGFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        return initBaseView(R.layout.fragment_choose_drawing, inflater, container);
    }

    @Override
    protected void init() {
        // No binding exists for this fragment: its views are looked up here.
        drawing = getView().findViewById(R.id.drawing);
        next = getView().findViewById(R.id.next);
        next.setOnClickListener(v -> next());
        initProject();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {

    }

    private void initProject(final FormQ... args) {
        // With no project, clear() empties the list that drawings refers to; temps shares that
        // list until the user has descended a level.
        if (projectId == null) {
            if (adapter != null && drawings != null) {
                drawings.clear();
                adapter.notifyDataSetChanged();
            }
            return;
        }
        // The fetch runs on the io scheduler and doAfter runs on the main thread, so the adapter
        // and the lists are updated on the main thread.
        NetUtil.init().postSGPiclist(projectId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserverList<SGT>((BaseActivity) getActivity(), false) {
                    @Override
                    protected void doAfter(List<SGT> entitys) {
                        if (entitys == null) {
                            return;
                        }
                        // Both fields get the same fetched list and the pick resets, so a reload
                        // displays the top level with nothing checked.
                        drawings = entitys;
                        temps = entitys;
                        choosed = -1;
                        adapter = new BaseRvAdapter<SGT>(getActivity()) {
                            @Override
                            public void onBindViewHolder(BaseHolder holder, final int position) {
                                RadioButton check = holder.getView(R.id.check);
                                TextView title = holder.getView(R.id.title);
                                title.setText(temps.get(position).getPlanName());
                                if (choosed == position) {
                                    check.setChecked(true);
                                } else {
                                    check.setChecked(false);
                                }
                                View h = holder.getView(R.id.holder);
                                h.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (choosed == position) {
                                            // A checked leaf was never pushed onto ids, so the
                                            // path stays as it is.
                                            choosed = -1;
                                            EventBus.getDefault().post(new DrawerEvent(0, 2, 2, "1", null, ids, 0));
                                        } else {
                                            choosed = position;
                                            // A row without children is a leaf: it stays checked,
                                            // and its id is posted with status 2.
                                            if (temps.get(choosed).getChildren() == null ||
                                                    temps.get(choosed).getChildren().size() == 0) {
                                                EventBus.getDefault().post(new DrawerEvent(0, 2, 2, "1", temps.get(choosed).getId(), ids, 0));
                                            } else {
                                                // 有子图纸时进入下一级
                                                ids.add(temps.get(choosed).getId());
                                                temps = temps.get(choosed).getChildren();
                                                // No row of the new level is checked yet; for
                                                // example, entering a parent with id "p" at the top
                                                // makes ids ["p"] and shows p's children unchecked.
                                                choosed = -1;
                                            }
                                        }
                                        notifyDataSetChanged();
                                    }
                                });
                            }

                            @Override
                            public int initLayout(int type) {
                                return R.layout.item_project;
                            }

                            @Override
                            public int getItemCount() {
                                return temps.size();
                            }
                        };
                        // adapter is already built at this point, so with no view it stays
                        // detached and the cached form is not applied.
                        if (drawing == null) {
                            return;
                        }
                        drawing.setAdapter(adapter);
                        drawing.setLayoutManager(new GridLayoutManager(getActivity(), 1, GridLayoutManager.VERTICAL, false));
                        // args carries the form that syncCache passed when it ran before any data
                        // arrived; failures while applying it are printed and swallowed.
                        if (args.length > 0) {
                            try {
                                syncCache(args[0]);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
        // Every call refetches, even when the id has not changed; a null id clears the list
        // instead.
        initProject();
    }

    @Override
    public void syncCache(FormQ formQ) {
        choosed = -1;
        // Before the first fetch there is nothing to match, so the form is handed to initProject
        // and applied in doAfter.
        if (drawings == null) {
            initProject(formQ);
            return;
        }
        if (formQ.getPlanType() != null && formQ.getPlanType().contains("1")) {
            // Replaces the path with the form's list, or with an empty one when the form has none.
            ids = formQ.getIds() == null ? new ArrayList<String>() : formQ.getIds();
            if (ids == null || temps == null) {
                return;
            }
            // Only ids[0] is looked up, and only in the level now on screen; for example, ids
            // ["a","b"] with "a" at row 2 of temps checks row 2 and leaves temps unchanged.
            if (ids.size() > 0) {
                for (int i = 0; i < temps.size(); i++) {
                    if (temps.get(i).getId().equals(ids.get(0))) {
                        choosed = i;
                        break;
                    }
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        } else {
            // Any other plan type returns the view to the top level with nothing checked.
            temps = drawings;
            adapter.notifyDataSetChanged();
        }
    }
}
