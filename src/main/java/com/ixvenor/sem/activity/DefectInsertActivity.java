/*
 * Builds the first step of a defect entry: a check type, a project picked from a nested
 * organisation tree, and optionally a room on a floor plan or a construction drawing, all gathered
 * into one DefectInsertQ that next() passes on to a later screen. Each list loads on first use,
 * from LitePal when initLayout found no Wi-Fi and from NetUtil requests otherwise. The first load
 * builds the drawer's fragments and tab navigator, then a 100 ms delayed call fills and opens the
 * drawer. Fragments report taps through EventBus, and the handlers walk the cached trees by stored
 * indices to update the request and the button labels.
 */
package com.ixvenor.sem.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixvenor.sem.BaseActivity;
import com.ixvenor.sem.R;
import com.ixvenor.sem.event.DefectClose;
import com.ixvenor.sem.event.ProjectEvent;
import com.ixvenor.sem.event.RoomEvent;
import com.ixvenor.sem.event.SGEvent;
import com.ixvenor.sem.fragment.ChooseProjectFragment;
import com.ixvenor.sem.fragment.ChooseRoomFragment;
import com.ixvenor.sem.fragment.ChooseSGInsertFragment;
import com.ixvenor.sem.http.BaseObserver;
import com.ixvenor.sem.http.BaseObserverList;
import com.ixvenor.sem.http.NetUtil;
import com.ixvenor.sem.model.CheckItem;
import com.ixvenor.sem.model.DefectCCQ;
import com.ixvenor.sem.model.DefectInsertQ;
import com.ixvenor.sem.model.DraftModel;
import com.ixvenor.sem.model.ProjectItem;
import com.ixvenor.sem.model.RectifyQ;
import com.ixvenor.sem.model.RoomItem;
import com.ixvenor.sem.model.SGT;
import com.ixvenor.sem.model.SHCSR;
import com.ixvenor.sem.model.TicketQ;
import com.ixvenor.sem.util.BaseSpUtil;
import com.ixvenor.sem.util.NetsUtil;
import com.ixvenor.sem.view.BaseInput;
import com.ixvenor.sem.view.BasePopWindow;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;
import org.litepal.crud.callback.FindMultiCallback;

public class DefectInsertActivity extends BaseActivity {
    /**
     * Check types listed by choose_type. It stays null until initTypePre or initType fills it.
     * choose_type reads null as "load first" and an empty list as "nothing to choose".
     */
    private List<CheckItem> checkItems;
    /**
     * Six project fragments, one per level of projectItems; initProjectDrawerContent gives them
     * types 0 to 5, and those types come back as ProjectEvent.type.
     */
    private ChooseProjectFragment blocFragment;// 事业部
    private ChooseProjectFragment areaFragment;// 大区
    private ChooseProjectFragment companyFragment;// 公司
    private ChooseProjectFragment projectFragment;// 项目
    private ChooseProjectFragment massifFragment;// 地块
    private ChooseProjectFragment stageFragment;// 开发期
    /**
     * Index last tapped at each project level. Deeper levels are reached by chaining
     * getChirdren().get(...) through all the indices above them, so each one stays valid only
     * while the levels above it keep their choice.
     */
    private int blocChoose;
    private int areaChoose;
    private int companyChoose;
    private int projectChoose;
    private int massifChoose;
    private int stageChoose;
    /**
     * Root list of the organisation tree. It stays null until initProject finds rows, so the next
     * choose_project tries the load again.
     */
    private List<ProjectItem> projectItems;
    /**
     * Room fragments for building, unit, floor and room, typed 0 to 3 to match RoomEvent.type.
     */
    private ChooseRoomFragment buildingFragment;// 楼栋
    private ChooseRoomFragment unitFragment;// 单元
    private ChooseRoomFragment floorFragment;// 楼层
    private ChooseRoomFragment roomFragment;// 房间
    /**
     * Building > unit > floor > room tree for the current project. Every project change sets it to
     * null, so the next pic_hx loads it again for the new project id.
     */
    private List<RoomItem> roomItems;
    /**
     * Index tapped at each room level; the room case of the RoomEvent handler reads all four to
     * fetch the ids it stores.
     */
    private int buildingChoose;
    private int unitChoose;
    private int floorChoose;
    private int roomChoose;
    /**
     * drawingItems holds the top level of construction drawings. tempDrawingItems holds the
     * sub-level being browsed, and null means the top level.
     */
    private List<SGT> drawingItems;
    private List<SGT> tempDrawingItems;
    private ChooseSGInsertFragment drawingFragment;

    /**
     * The request being filled in. initEvent creates it, and an offline draft replaces it with the
     * stored row.
     */
    private DefectInsertQ defectInsertQ;
    /**
     * The three drawing-type radio buttons. onDrawerClosed, the event handlers and initDraft keep
     * their checked state and labels in line with the request.
     */
    RadioButton pic_none;
    RadioButton pic_hx;
    RadioButton pic_sg;
    DrawerLayout drawerLayout;
    MagicIndicator magicIndicator;
    /**
     * Rebuilt by each init*Drawer method, so handlePageSelected always drives the indicator of
     * whichever drawer was built last.
     */
    private FragmentContainerHelper mFragmentContainerHelper;
    /**
     * Fixed once in initLayout. Every load method checks it to choose LitePal queries or network
     * calls. initDraft uses its own local flag taken from the intent instead.
     */
    private boolean offLine;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_defect_insert);
        // Offline means NetsUtil.hasWifiConnection returned false. The result is also stored under
        // NETOFFLINE, and a toast tells the user which mode is in use.
        offLine = !NetsUtil.hasWifiConnection(this);
        BaseSpUtil.put("NETOFFLINE", offLine);
        toast(offLine ? "离线模式" : "在线模式");
    }

    @Override
    protected void initView() {
        initTitleBar("问题录入", true);
        mTitle.getRightText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    /**
     * Opening the site plan needs a project id, so this stops with a toast until a project is
     * chosen.
     */
    void pre() {
        if (defectInsertQ.getProjectId() == null) {
            toast("请优先选择项目");
            return;
        }
        initPre();
    }

    /**
     * Online only. It asks postSitePlan for the project and opens ShowPictureNetActivity on the
     * image file name of the first returned entry, appended to the show address as its path
     * parameter.
     */
    private void initPre() {
        if (offLine) {
            toast("离线状态暂不支持查看平面图");
            return;
        }
        NetUtil.init().postSitePlan(defectInsertQ.getProjectId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserverList<SGT>(this) {
                    @Override
                    protected void doAfter(List<SGT> list) {
                        // An empty list and a first entry with no image give the same "not found"
                        // toast. Entries after the first are never looked at.
                        if (list != null && list.size() > 0) {
                            SGT.ImgFileBean imgFileBean = list.get(0).getImgFile();
                            if (imgFileBean != null) {
                                String url = imgFileBean.getFileName();
                                startActivity(ShowPictureNetActivity.class,
                                        "http://sem-app.example:8080/rest/api/sftp/show?path=" + url);
                            } else {
                                toast("找不到总览图");
                            }
                        } else {
                            toast("找不到总览图");
                        }
                    }
                });
    }

    /**
     * On the first call it loads the types, and initType then shows the popup itself. Later calls
     * reuse the cached list.
     */
    void choose_type() {
        if (checkItems == null) {
            initType();
            return;
        }
        if (checkItems.size() == 0) {
            toast("未找到整改单类型");
            return;
        }
        afterCheck();
    }

    /**
     * Popup over checkItems. Picking an entry writes its id and name into the request and the type
     * field.
     */
    private void afterCheck() {
        new BasePopWindow<CheckItem>(this, checkItems) {
            @Override
            protected void handlerText(TextView textView, int position) {
                textView.setText(checkItems.get(position).getCheckName());
            }

            @Override
            protected void itemClick(int position) {
                ((BaseInput) findViewById(R.id.choose_type)).setRightText(checkItems.get(position).getCheckName());
                defectInsertQ.setRectifyTypeId(checkItems.get(position).getId());
                defectInsertQ.setCheckTypeName(checkItems.get(position).getCheckName());
                // These cached keys are cleared and CHECK_TYPE stores the picked name, so the next
                // initTypePre preselects this same type by name.
                BaseSpUtil.put("cacheid", "");
                BaseSpUtil.put("LAST_CHECK", "");
                BaseSpUtil.put("CHECK_LEVEL", 0);
                BaseSpUtil.put("CHECK_TYPE", checkItems.get(position).getCheckName());
            }
        }.show();
    }

    /**
     * The first call loads the tree and builds fresh fragments. Later calls rebuild only the
     * navigator and reopen the existing fragments at the root level.
     */
    void choose_project() {
        if (projectItems == null) {
            initProject();
            return;
        }
        initProjectDrawer();
        afterProject();
    }

    /**
     * Puts blocFragment back in the drawer and moves the indicator to tab 0. It opens the drawer
     * and hands the root list to the fragment only when the fragment's adapter exists. Fragment
     * commits are asynchronous, which is why the first call comes through a delayed post.
     */
    private void afterProject() {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.drawer_c, blocFragment);
        transaction.commit();
        mFragmentContainerHelper.handlePageSelected(0);
        if (blocFragment != null && blocFragment.roomsAdpt != null) {
            drawerLayout.openDrawer(GravityCompat.END);
            blocFragment.roomsAdpt.setChildren(projectItems);
        }
    }

    /**
     * Needs a chosen project. When roomItems is null it loads first, and initRooms opens the
     * drawer once the data arrives.
     */
    void pic_hx() {
        if (roomItems == null) {
            if (defectInsertQ.getProjectId() == null) {
                toast("请优先选择项目");
            } else {
                initRooms();
            }
            return;
        }
        initRoomDrawer();
        afterRooms();
    }

    /**
     * Same steps as afterProject for the room tree, starting at the building level with the full
     * roomItems list.
     */
    private void afterRooms() {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.drawer_c, buildingFragment);
        transaction.commit();
        mFragmentContainerHelper.handlePageSelected(0);
        if (buildingFragment != null && buildingFragment.roomsAdpt != null) {
            buildingFragment.roomsAdpt.setChildren(roomItems);
            drawerLayout.openDrawer(GravityCompat.END);
        }
    }

    /**
     * Needs a chosen project. Once drawingItems is loaded, each call makes a new
     * ChooseSGInsertFragment and starts again from the top level.
     */
    void pic_sg() {
        if (drawingItems == null) {
            if (defectInsertQ.getProjectId() == null) {
                toast("请优先选择项目");
            } else {
                initDrawing();
            }
            return;
        }
        initDrawingDrawer();
        initDrawingDrawerContent();
    }

    /**
     * With no argument or false, it starts browsing from the top level: tempDrawingItems is reset
     * and drawingItems is shown. With true, it shows the sub-level that the SGEvent handler has
     * just stored in tempDrawingItems; if that is null, the drawer stays closed.
     */
    private void afterDrawing(Boolean... bls) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.drawer_c, drawingFragment);
        transaction.commit();
        mFragmentContainerHelper.handlePageSelected(0);
        // The fragment replace above is committed before this check, so only filling the list and
        // opening the drawer are skipped when no fragment exists.
        if (drawingFragment == null) return;
        if (bls.length == 0 || !bls[0]) {
            tempDrawingItems = null;
            drawingFragment.initChoose(-1);
            drawingFragment.initProject(drawingItems);
            drawerLayout.openDrawer(GravityCompat.END);
        } else {
            if (tempDrawingItems != null) {
                drawingFragment.initChoose(-1);
                drawingFragment.initProject(tempDrawingItems);
                drawerLayout.openDrawer(GravityCompat.END);
            }
        }
    }

    /**
     * Marks the entry as having no drawing: question type "1", which next() sends to Step3. It
     * clears the plan type, door id, both picture names and paths, and the points, and restores
     * the plain button labels. Building, unit and floor ids are left as they are.
     */
    void pic_none() {
        defectInsertQ.setQuestionType("1");
        defectInsertQ.setPlanTypeId(null);

        defectInsertQ.setDoorId(null);
        pic_hx.setText("户型图");
        pic_sg.setText("施工图");

        defectInsertQ.setSgPicName(null);
        defectInsertQ.setHxPicName(null);
        defectInsertQ.setSgPicPath(null);
        defectInsertQ.setHxPicPath(null);
        defectInsertQ.setPoints(null);
    }

    /**
     * Checks in this order: type, project, question type, then the drawing chosen for that
     * question type. For example, question type "0" with plan type "1" and no planId stops at the
     * construction-drawing toast. Question type "0" with any plan type other than "1" or "3" goes
     * straight to Step2.
     */
    void next() {
        if (empty(defectInsertQ.getRectifyTypeId())) {
            toast("请选择整改单类型");
            return;
        }
        if (empty(defectInsertQ.getProjectId())) {
            toast("请选择项目");
            return;
        }
        if (defectInsertQ.getQuestionType() == null) {
            toast("请选择图纸类型");
            return;
        }
        if ("0".equals(defectInsertQ.getQuestionType())) {
            if ("1".equals(defectInsertQ.getPlanTypeId())) {
                if (defectInsertQ.getPlanId() == null) {
                    toast("请选择施工图");
                    return;
                }
            } else if ("3".equals(defectInsertQ.getPlanTypeId())) {
                if (defectInsertQ.getDoorId() == null) {
                    toast("请选择户型图");
                    return;
                }
            }
            startActivity(DefectInsertStep2Activity.class, defectInsertQ);
        } else {
            startActivity(DefectInsertStep3Activity.class, defectInsertQ);
        }
        // Reached only after a screen was started, because every failed check returns above. The
        // project name, id and associate id are saved so initEvent can prefill them next time.
        String memoryProjectName = ((BaseInput) findViewById(R.id.choose_project)).getRightText();
        String memoryProjectId = defectInsertQ.getProjectId();
        String assProId = defectInsertQ.getAssociateProjectId();
        BaseSpUtil.put("memoryProjectName", memoryProjectName);
        BaseSpUtil.put("memoryProjectId", memoryProjectId);
        BaseSpUtil.put("assProId", assProId);
    }

    @Override
    protected void initData() {
        // init*DrawerContent posts its delayed calls on this handler, so it must exist before any
        // list finishes loading.
        mHandler = new Handler();
    }

    @Override
    protected void initEvent() {
        // Registered here and unregistered in onDestroy; the @Subscribe handlers below rely on it.
        EventBus.getDefault().register(this);
        // openDrawer still works under this lock mode, so the after* methods are the only way the
        // drawer opens.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);//如果调用这句，旁边侧栏无法响应手势，只能通过点击图标展开与关闭侧栏
        // Created before the draft and remembered-project steps below, which both write into it.
        defectInsertQ = new DefectInsertQ();
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // Re-syncs the radio buttons with the request whenever the drawer closes. This
                // covers a user who taps a button, which checks it, and then leaves without
                // choosing. For example, with question type "0" and plan type "1" already stored,
                // closing the room drawer re-checks pic_sg. The two plan-type checks are
                // independent ifs, not an else-if.
                if (empty(defectInsertQ.getQuestionType()) && empty(defectInsertQ.getPlanTypeId())) return;
                if ("0".equals(defectInsertQ.getQuestionType())) {
                    if ("3".equals(defectInsertQ.getPlanTypeId())) {
                        pic_none.setChecked(false);
                        pic_sg.setChecked(false);
                        pic_hx.setChecked(true);
                        pic_sg.setText("施工图");
                    } if ("1".equals(defectInsertQ.getPlanTypeId())) {
                        pic_none.setChecked(false);
                        pic_hx.setChecked(false);
                        pic_sg.setChecked(true);
                        pic_hx.setText("户型图");
                    }
                } else {
                    pic_none.setChecked(true);
                    pic_hx.setChecked(false);
                    pic_sg.setChecked(false);
                    pic_hx.setText("户型图");
                    pic_sg.setText("施工图");
                }
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

        // arg0 carries a draft id. With a draft, its stored values fill the form. Without one, the
        // last type and the last project saved by next() are prefilled.
        rectifyId = getIntent().getStringExtra("arg0");
        if (!empty(rectifyId)) {
            initDraft();
        } else {
            initTypePre();
            String memoryProjectName = BaseSpUtil.getString("memoryProjectName");
            String memoryProjectId = BaseSpUtil.getString("memoryProjectId");
            String assProId = BaseSpUtil.getString("assProId");
            // The project is restored only when both name and id were saved. The associate id is
            // copied even if empty.
            if (!empty(memoryProjectName) && !empty(memoryProjectId)) {
                ((BaseInput) findViewById(R.id.choose_project)).setRightText(memoryProjectName);
                defectInsertQ.setProjectId(memoryProjectId);
                defectInsertQ.setAssociateProjectId(assProId);
                defectInsertQ.setProjectName(memoryProjectName);
            }
        }
    }

    /**
     * Preselects a check type. It first looks for the name saved under CHECK_TYPE, then for the
     * fixed name 质量管理类. If neither is found, it clears the cached check keys and leaves the type
     * unset. Offline it reads rows with flevel 0; online it uses the user's list from
     * postUserCheckList.
     */
    private void initTypePre() {
        if (offLine) {
            checkItems = LitePal.where("flevel=?", "0").find(CheckItem.class);
            if (checkItems != null && checkItems.size() > 0) {
                for (CheckItem item : checkItems) {
                    if (BaseSpUtil.getString("CHECK_TYPE").equals(item.getCheckName())) {
                        ((BaseInput) findViewById(R.id.choose_type)).setRightText(item.getCheckName());
                        defectInsertQ.setRectifyTypeId(item.getId());
                        defectInsertQ.setCheckTypeName(item.getCheckName());
                        // Returning here stops the fallback loop below from overwriting a match on
                        // the saved name.
                        return;
                    }
                }
                for (CheckItem item : checkItems) {
                    if ("质量管理类".equals(item.getCheckName())) {
                        ((BaseInput) findViewById(R.id.choose_type)).setRightText(item.getCheckName());
                        defectInsertQ.setRectifyTypeId(item.getId());
                        defectInsertQ.setCheckTypeName(item.getCheckName());
                        return;
                    }
                }
                BaseSpUtil.put("cacheid", "");
                BaseSpUtil.put("LAST_CHECK", "");
                BaseSpUtil.put("CHECK_LEVEL", 0);
            }
            return;
        }
        NetUtil.init().postUserCheckList(BaseSpUtil.getString("USERID"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserverList<CheckItem>(this) {
                    @Override
                    protected void doAfter(List<CheckItem> list) {
                        // Online, checkItems is assigned only when the response has rows. An empty
                        // response leaves it null, so choose_type will try loading again.
                        if (list != null && list.size() > 0) {
                            checkItems = list;
                            for (CheckItem item : checkItems) {
                                if (BaseSpUtil.getString("CHECK_TYPE").equals(item.getCheckName())) {
                                    ((BaseInput) findViewById(R.id.choose_type)).setRightText(item.getCheckName());
                                    defectInsertQ.setRectifyTypeId(item.getId());
                                    defectInsertQ.setCheckTypeName(item.getCheckName());
                                    return;
                                }
                            }
                            for (CheckItem item : checkItems) {
                                if ("质量管理类".equals(item.getCheckName())) {
                                    ((BaseInput) findViewById(R.id.choose_type)).setRightText(item.getCheckName());
                                    defectInsertQ.setRectifyTypeId(item.getId());
                                    defectInsertQ.setCheckTypeName(item.getCheckName());
                                    return;
                                }
                            }
                            BaseSpUtil.put("cacheid", "");
                            BaseSpUtil.put("LAST_CHECK", "");
                            BaseSpUtil.put("CHECK_LEVEL", 0);
                        }
                    }
                });
    }

    /**
     * On-demand load behind choose_type. Offline it shows the popup only when rows exist. Online
     * it always calls afterCheck after the response, but it replaces checkItems only when the list
     * is non-empty.
     */
    private void initType() {
        if (offLine) {
            checkItems = LitePal.where("flevel=?", "0").find(CheckItem.class);
            if (checkItems != null && checkItems.size() > 0) {
                afterCheck();
            }
            return;
        }
        NetUtil.init().postUserCheckList(BaseSpUtil.getString("USERID"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserverList<CheckItem>(this) {
                    @Override
                    protected void doAfter(List<CheckItem> list) {
                        if (list != null && list.size() > 0) checkItems = list;
                        afterCheck();
                    }
                });
    }

    /**
     * Offline, root entries are the ProjectItem rows with first = "true"; the assignment before
     * that query is overwritten. Online, the tree comes from getEnterOrgUnitList for the stored
     * user id. Both paths build the drawer and its fragments only when rows are found.
     */
    private void initProject() {
        if (offLine) {
            projectItems = LitePal.findAll(ProjectItem.class);
            projectItems = LitePal.where("first=?", "true").find(ProjectItem.class);
            if (projectItems != null && projectItems.size() != 0) {
                initProjectDrawer();
                initProjectDrawerContent();
            } else {
                // Reset to null so the next choose_project tries the load again instead of opening
                // an empty drawer.
                projectItems = null;
                toast("没有找到项目");
            }
            return;
        }
        NetUtil.init().getEnterOrgUnitList(BaseSpUtil.getString("USERID"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserverList<ProjectItem>(this) {
                    @Override
                    protected void doAfter(List<ProjectItem> list) {
                        if (list != null && list.size() > 0) {
                            projectItems = list;
                            initProjectDrawer();
                            initProjectDrawerContent();
                        } else {
                            toast("没有找到项目");
                        }
                    }
                });
    }

    private void initRooms() {
        if (offLine) {
            showProcessDialog();
            // Offline room roots are rows with first = "true" for the current project id, read
            // asynchronously. The progress dialog stays up until the callback closes it.
            LitePal.where("first=? and proId = ? ", "true", defectInsertQ.getProjectId())
                    .findAsync(RoomItem.class)
                    .listen(new FindMultiCallback() {
                        @Override
                        public <T> void onFinish(List<T> list) {
                            // The generic callback list is cast to RoomItem because the query ran
                            // on RoomItem.class.
                            roomItems = (List<RoomItem>) list;
                            closeProcessDialog();
                            if (roomItems != null && roomItems.size() != 0) {
                                initRoomDrawer();
                                initRoomDrawerContent();
                            } else {
                                // Set back to null so pic_hx loads again rather than opening an
                                // empty tree.
                                roomItems = null;
                                toast("没有找到户型图");
                            }
                        }
                    });
            return;
        }
        NetUtil.init().postRoomList(defectInsertQ.getProjectId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserverList<RoomItem>(this) {
                    @Override
                    protected void doAfter(List<RoomItem> list) {
                        if (list != null && list.size() > 0) {
                            roomItems = list;
                            initRoomDrawer();
                            initRoomDrawerContent();
                        } else {
                            toast("没有找到户型图");
                        }
                    }
                });
    }

    private void initDrawing() {
        if (offLine) {
            // Offline top-level drawings are SGT rows with first = "true" for the current project.
            // Online they come from postSGPiclist.
            drawingItems = LitePal.where("first = ? and proId = ?", "true", defectInsertQ.getProjectId())
                    .find(SGT.class);
            if (drawingItems != null && drawingItems.size() != 0) {
                initDrawingDrawer();
                initDrawingDrawerContent();
            } else {
                drawingItems = null;
                toast("没有找到施工图");
            }
            return;
        }
        NetUtil.init().postSGPiclist(defectInsertQ.getProjectId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserverList<SGT>(this) {
                    @Override
                    protected void doAfter(List<SGT> list) {
                        if (list != null && list.size() > 0) {
                            drawingItems = list;
                            initDrawingDrawer();
                            initDrawingDrawerContent();
                        } else {
                            toast("没有找到施工图");
                        }
                    }
                });
    }

    /**
     * Makes one fragment per project level, typed 0 to 5 to match the ProjectEvent cases. It
     * commits a replace for each, deepest first. Each replace removes the previous fragment, so
     * blocFragment is the one left in drawer_c. afterProject then runs 100 ms later to fill and
     * open it.
     */
    private void initProjectDrawerContent() {
        blocFragment = ChooseProjectFragment.newInstance();
        blocFragment.setType(0);
        areaFragment = ChooseProjectFragment.newInstance();
        areaFragment.setType(1);
        companyFragment = ChooseProjectFragment.newInstance();
        companyFragment.setType(2);
        projectFragment = ChooseProjectFragment.newInstance();
        projectFragment.setType(3);
        massifFragment = ChooseProjectFragment.newInstance();
        massifFragment.setType(4);
        stageFragment = ChooseProjectFragment.newInstance();
        stageFragment.setType(5);

        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.drawer_c, stageFragment);
        transaction.commit();
        transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.drawer_c, massifFragment);
        transaction.commit();
        transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.drawer_c, projectFragment);
        transaction.commit();
        transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.drawer_c, companyFragment);
        transaction.commit();
        transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.drawer_c, areaFragment);
        transaction.commit();
        transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.drawer_c, blocFragment);
        transaction.commit();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                afterProject();
            }
        }, 100);
    }

    /**
     * Same pattern for the room tree: four fragments typed 0 to 3, building last so it stays
     * shown, then afterRooms after 100 ms.
     */
    private void initRoomDrawerContent() {
        buildingFragment = ChooseRoomFragment.newInstance();
        buildingFragment.setType(0);
        unitFragment = ChooseRoomFragment.newInstance();
        unitFragment.setType(1);
        floorFragment = ChooseRoomFragment.newInstance();
        floorFragment.setType(2);
        roomFragment = ChooseRoomFragment.newInstance();
        roomFragment.setType(3);

        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.drawer_c, roomFragment);
        transaction.commit();
        transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.drawer_c, floorFragment);
        transaction.commit();
        transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.drawer_c, unitFragment);
        transaction.commit();
        transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.drawer_c, buildingFragment);
        transaction.commit();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                afterRooms();
            }
        }, 100);
    }

    /**
     * One fragment serves every drawing level. afterDrawing with no argument runs after 100 ms and
     * starts it at the top level.
     */
    private void initDrawingDrawerContent() {
        drawingFragment = ChooseSGInsertFragment.newInstance();

        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.drawer_c, drawingFragment);
        transaction.commit();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                afterDrawing();
            }
        }, 100);
    }

    /**
     * Shared by all three navigators. Each adapter reads this field when called, so building one
     * drawer replaces the labels that an adapter built earlier would read.
     */
    private List<String> titles;

    /**
     * Builds the project drawer's tab strip. getCount is the size of titles, here two, so tabs 0
     * and 1 exist. A tab tap shows the fragment for that level from the switch below.
     */
    private void initProjectDrawer() {
        mFragmentContainerHelper = new FragmentContainerHelper(magicIndicator);

        titles = new ArrayList<>();
        titles.add("公司");
        titles.add("项目");

        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Padding of 20 on each side of the strip.
        commonNavigator.setPadding(20, 20, 20, 20);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setNormalColor(Color.BLACK);
                colorTransitionPagerTitleView.setSelectedColor(Color.parseColor("#f38716"));
                colorTransitionPagerTitleView.setText(titles.get(index));
                colorTransitionPagerTitleView.setDrawingCacheBackgroundColor(Color.RED);
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Moves the indicator first, then swaps the drawer content to the fragment
                        // for the tapped index. The fragment keeps whatever children it was last
                        // given.
                        mFragmentContainerHelper.handlePageSelected(index);
                        FragmentManager fragmentManager = getFragmentManager();
                        FragmentTransaction transaction = fragmentManager.beginTransaction();

                        switch (index) {
                            case 0:
                                transaction.replace(R.id.drawer_c, blocFragment);
                                break;
                            case 1:
                                transaction.replace(R.id.drawer_c, areaFragment);
                                break;
                            case 2:
                                transaction.replace(R.id.drawer_c, companyFragment);
                                break;
                            case 3:
                                transaction.replace(R.id.drawer_c, projectFragment);
                                break;
                            case 4:
                                transaction.replace(R.id.drawer_c, massifFragment);
                                break;
                            case 5:
                                transaction.replace(R.id.drawer_c, stageFragment);
                                break;
                        }
                        transaction.commit();
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setColors(Color.parseColor("#f38716"));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
    }

    /**
     * Room drawer tabs. The four titles line up with the building, unit, floor and room fragments
     * at indices 0 to 3.
     */
    private void initRoomDrawer() {
        mFragmentContainerHelper = new FragmentContainerHelper(magicIndicator);
        titles = new ArrayList<>();
        titles.add("楼栋");
        titles.add("单元");
        titles.add("楼层");
        titles.add("房间");

        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setPadding(20, 20, 20, 20);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setNormalColor(Color.BLACK);
                colorTransitionPagerTitleView.setSelectedColor(Color.parseColor("#f38716"));
                colorTransitionPagerTitleView.setText(titles.get(index));
                colorTransitionPagerTitleView.setDrawingCacheBackgroundColor(Color.RED);
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mFragmentContainerHelper.handlePageSelected(index);
                        FragmentManager fragmentManager = getFragmentManager();
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        switch (index) {
                            case 0:
                                transaction.replace(R.id.drawer_c, buildingFragment);
                                break;
                            case 1:
                                transaction.replace(R.id.drawer_c, unitFragment);
                                break;
                            case 2:
                                transaction.replace(R.id.drawer_c, floorFragment);
                                break;
                            case 3:
                                transaction.replace(R.id.drawer_c, roomFragment);
                                break;
                        }
                        transaction.commit();
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setColors(Color.parseColor("#f38716"));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
    }

    /**
     * Single drawing tab with no click listener. Drawing levels are changed by SGEvent and
     * afterDrawing, not by tabs.
     */
    private void initDrawingDrawer() {
        mFragmentContainerHelper = new FragmentContainerHelper(magicIndicator);
        titles = new ArrayList<>();
        titles.add("施工图");
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setPadding(20, 20, 20, 20);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setNormalColor(Color.BLACK);
                colorTransitionPagerTitleView.setSelectedColor(Color.parseColor("#f38716"));
                colorTransitionPagerTitleView.setText(titles.get(index));
                colorTransitionPagerTitleView.setDrawingCacheBackgroundColor(Color.RED);
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setColors(Color.parseColor("#f38716"));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
    }

    @Override
    public void onBackPressed() {
        // While the drawer is open, Back closes it instead of leaving the screen.
        if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.closeDrawer(GravityCompat.END);
        } else {
            super.onBackPressed();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ProjectEvent event) {
        // type 10 clears the chosen project
        if (event.type == 10) {
            ((BaseInput) findViewById(R.id.choose_project)).setRightText("");
            defectInsertQ.setProjectId(null);

            // The cached room and drawing trees belong to the old project, so they are dropped and
            // the next pic_hx or pic_sg loads again.
            roomItems = null;
            drawingItems = null;
            drawerLayout.closeDrawer(GravityCompat.END);
            return;
        }

        // type is the level tapped, choose the index in that level's list, and close tells whether
        // that tap ends the choice. For every case except the last, the indicator moves to the
        // next level. For example, type 2 with choose 1, blocChoose 0 and areaChoose 3 resolves
        // projectItems[0].children[3].children[1], and its children go to projectFragment.
        mFragmentContainerHelper.handlePageSelected(event.type + 1);
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        switch (event.type) {
            case 0:
                blocChoose = event.choose;
                ProjectItem blocItem = projectItems.get(blocChoose);
                areaFragment.setChildren(blocItem.getChirdren());
                transaction.replace(R.id.drawer_c, areaFragment);
                // Ending at a non-final level makes that node the project. Its name, project id
                // and associate id go into the request, the cached room and drawing trees are
                // dropped, and the drawer closes.
                if (event.close) {
                    roomItems = null;
                    drawingItems = null;
                    ((BaseInput) findViewById(R.id.choose_project)).setRightText(blocItem.getOrgName());
                    defectInsertQ.setProjectName(blocItem.getOrgName());
                    defectInsertQ.setProjectId(blocItem.getProjectId());
                    defectInsertQ.setAssociateProjectId(blocItem.getAssociateProjectId());
                    drawerLayout.closeDrawer(GravityCompat.END);
                }
                break;
            case 1:
                areaChoose = event.choose;
                ProjectItem areaItem = projectItems.get(blocChoose).getChirdren().get(areaChoose);
                companyFragment.setChildren(areaItem.getChirdren());
                transaction.replace(R.id.drawer_c, companyFragment);
                if (event.close) {
                    roomItems = null;
                    drawingItems = null;
                    ((BaseInput) findViewById(R.id.choose_project)).setRightText(areaItem.getOrgName());
                    defectInsertQ.setProjectName(areaItem.getOrgName());
                    defectInsertQ.setProjectId(areaItem.getProjectId());
                    defectInsertQ.setAssociateProjectId(areaItem.getAssociateProjectId());
                    drawerLayout.closeDrawer(GravityCompat.END);
                }
                break;
            case 2:
                companyChoose = event.choose;
                ProjectItem projectItem = projectItems.get(blocChoose).getChirdren().get(areaChoose).getChirdren().get(companyChoose);
                projectFragment.setChildren(projectItem.getChirdren());
                transaction.replace(R.id.drawer_c, projectFragment);
                if (event.close) {
                    roomItems = null;
                    drawingItems = null;
                    ((BaseInput) findViewById(R.id.choose_project)).setRightText(projectItem.getOrgName());
                    defectInsertQ.setProjectName(projectItem.getOrgName());
                    defectInsertQ.setProjectId(projectItem.getProjectId());
                    defectInsertQ.setAssociateProjectId(projectItem.getAssociateProjectId());
                    drawerLayout.closeDrawer(GravityCompat.END);
                }
                break;
            case 3:
                projectChoose = event.choose;
                ProjectItem massItem = projectItems.get(blocChoose).getChirdren().get(areaChoose).getChirdren().get(companyChoose).getChirdren().get(projectChoose);
                massifFragment.setChildren(massItem.getChirdren());
                transaction.replace(R.id.drawer_c, massifFragment);
                if (event.close) {
                    roomItems = null;
                    drawingItems = null;
                    ((BaseInput) findViewById(R.id.choose_project)).setRightText(massItem.getOrgName());
                    defectInsertQ.setProjectName(massItem.getOrgName());
                    defectInsertQ.setProjectId(massItem.getProjectId());
                    defectInsertQ.setAssociateProjectId(massItem.getAssociateProjectId());
                    drawerLayout.closeDrawer(GravityCompat.END);
                }
                break;
            case 4:
                massifChoose = event.choose;
                ProjectItem massifItem = projectItems.get(blocChoose).getChirdren().get(areaChoose).getChirdren().get(companyChoose).getChirdren().get(projectChoose).getChirdren().get(massifChoose);
                stageFragment.setChildren(massifItem.getChirdren());
                transaction.replace(R.id.drawer_c, stageFragment);
                if (event.close) {
                    roomItems = null;
                    drawingItems = null;
                    ((BaseInput) findViewById(R.id.choose_project)).setRightText(massifItem.getOrgName());
                    defectInsertQ.setProjectName(massifItem.getOrgName());
                    defectInsertQ.setProjectId(massifItem.getProjectId());
                    defectInsertQ.setAssociateProjectId(massifItem.getAssociateProjectId());
                    drawerLayout.closeDrawer(GravityCompat.END);
                }
                break;
            case 5:
                // The last level always ends the choice. There is no further fragment to fill, and
                // the open transaction is committed with no replace.
                roomItems = null;
                drawingItems = null;
                stageChoose = event.choose;
                drawerLayout.closeDrawer(GravityCompat.END);
                ProjectItem developItem = projectItems.get(blocChoose).getChirdren().get(areaChoose).getChirdren().get(companyChoose).getChirdren().get(projectChoose).getChirdren().get(massifChoose).getChirdren().get(stageChoose);
                ((BaseInput) findViewById(R.id.choose_project)).setRightText(developItem.getOrgName());
                defectInsertQ.setProjectName(developItem.getOrgName());
                defectInsertQ.setProjectId(developItem.getProjectId());
                defectInsertQ.setAssociateProjectId(developItem.getAssociateProjectId());
                drawerLayout.closeDrawer(GravityCompat.END);
                break;
            default:
                // Any other type resets the indicator to the first tab and closes the drawer.
                mFragmentContainerHelper.handlePageSelected(0);
                drawerLayout.closeDrawer(GravityCompat.END);
                break;
        }
        // Committed even when the drawer was just closed, so the next level's fragment is already
        // in place the next time the drawer opens.
        transaction.commit();
    }

    private String buildingName;
    private String unitName;
    private String floorName;
    private String roomName;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RoomEvent event) {
        // Cleared at the start of every room event, including the close-only one, so any
        // room-drawer activity drops a previously chosen construction-drawing id. The drawing's
        // path and name are cleared only when a room is finally picked.
        defectInsertQ.setPlanId(null);

        // type 10 only closes the drawer
        if (event.type == 10) {
            drawerLayout.closeDrawer(GravityCompat.END);
            return;
        }

        // As with projects, type is the room level and choose the index within it, and the
        // indicator moves to the next level.
        mFragmentContainerHelper.handlePageSelected(event.type + 1);
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        RoomItem roomItem;

        switch (event.type) {
            case 0:
                buildingChoose = event.choose;
                roomItem = roomItems.get(buildingChoose);
                unitFragment.setChildren(roomItem.getChirdren());
                transaction.replace(R.id.drawer_c, unitFragment);
                // Each level stores its name in a field and in the request. The room label later
                // joins buildingName, unitName and roomName, so the floor name is not part of it.
                buildingName = roomItem.getName();
                defectInsertQ.setBuildName(roomItem.getName());
                // Closing at building, unit or floor level only relabels the button. Question
                // type, plan type and door id are left unchanged, and onDrawerClosed re-syncs the
                // buttons from those values.
                if (event.close) {
                    ((RadioButton) findViewById(R.id.pic_hx)).setText("户型图 > " + buildingName);
                    drawerLayout.closeDrawer(GravityCompat.END);
                }
                break;
            case 1:
                unitChoose = event.choose;
                roomItem = roomItems.get(buildingChoose).getChirdren().get(unitChoose);
                floorFragment.setChildren(roomItem.getChirdren());
                transaction.replace(R.id.drawer_c, floorFragment);
                unitName = roomItem.getName();
                defectInsertQ.setUnitName(roomItem.getName());
                if (event.close) {
                    ((RadioButton) findViewById(R.id.pic_hx)).setText("户型图 > " + unitName);
                    drawerLayout.closeDrawer(GravityCompat.END);
                }
                break;
            case 2:
                floorChoose = event.choose;
                roomItem = roomItems.get(buildingChoose).getChirdren().get(unitChoose).getChirdren().get(floorChoose);
                roomFragment.setChildren(roomItem.getChirdren());
                transaction.replace(R.id.drawer_c, roomFragment);
                floorName = roomItem.getName();
                defectInsertQ.setFloorName(floorName);
                if (event.close) {
                    ((RadioButton) findViewById(R.id.pic_hx)).setText("户型图 > " + floorName);
                    drawerLayout.closeDrawer(GravityCompat.END);
                }
                break;
            case 3:
                roomChoose = event.choose;
                roomItem = roomItems.get(buildingChoose).getChirdren().get(unitChoose).getChirdren().get(floorChoose).getChirdren().get(roomChoose);

                drawerLayout.closeDrawer(GravityCompat.END);
                roomName = roomItem.getName();
                defectInsertQ.setDoorName(roomName);

                ((RadioButton) findViewById(R.id.pic_hx)).setText("户型图 > " + buildingName + "-" + unitName + "-" + roomName);
                drawerLayout.closeDrawer(GravityCompat.END);

                // A picked room makes the entry a floor-plan entry: question type "0" and plan
                // type "3", which next() checks against doorId.
                defectInsertQ.setQuestionType("0");
                defectInsertQ.setPlanTypeId("3");

                // The four ids are read by walking roomItems again with the same stored indices.
                // The construction-drawing fields are cleared so the two drawing types never both
                // fill the request.
                defectInsertQ.setBuildingId(roomItems.get(buildingChoose).getId());
                defectInsertQ.setUnitId(roomItems.get(buildingChoose).getChirdren().get(unitChoose).getId());
                defectInsertQ.setFloorId(roomItems.get(buildingChoose).getChirdren().get(unitChoose).getChirdren().get(floorChoose).getId());
                defectInsertQ.setDoorId(roomItems.get(buildingChoose).getChirdren().get(unitChoose).getChirdren().get(floorChoose).getChirdren().get(roomChoose).getId());
                defectInsertQ.setPlanId(null);
                defectInsertQ.setSgPicPath(null);
                defectInsertQ.setSgPicName(null);
                break;
            default:
                mFragmentContainerHelper.handlePageSelected(0);
                drawerLayout.closeDrawer(GravityCompat.END);
                break;
        }
        transaction.commit();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void oneventmainthread(DefectClose event) {
        // CANCEL closes this screen. Any other type clears the rectify id, the fine data and the
        // saved state but keeps the chosen type, project and drawing, so the next entry starts
        // from the same choices.
        if (event.type == DefectClose.CANCEL) finish();
        else {
            defectInsertQ.setRectifyId(null);
            defectInsertQ.setFineId(null);
            defectInsertQ.setFineRequest(null);
            defectInsertQ.clearSavedState();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void oneventmainthread(SGEvent event) {
        // The drawer closes on every drawing event. A close event stops here; otherwise the drawer
        // is reopened below only when the chosen entry has children.
        drawerLayout.closeDrawer(GravityCompat.END);
        if (event.close) return;
        // A null tempDrawingItems means the tap was on the top level, so the child list is taken
        // from drawingItems. Otherwise it is taken from the sub-level being shown. For example,
        // choose 2 on the top level, where that entry has three children, stores those three and
        // reopens the drawer on them.
        if (tempDrawingItems == null) {
            tempDrawingItems = drawingItems.get(event.choose).getChildren();
        } else {
            tempDrawingItems = tempDrawingItems.get(event.choose).getChildren();
        }
        if (tempDrawingItems != null && tempDrawingItems.size() != 0) {
            afterDrawing(true);
        } else {
            // A leaf was picked. tempDrawingItems is reset so the next pic_sg starts from the top.
            // The drawing's id, path and name fill the request, with question type "0" and plan
            // type "1".
            tempDrawingItems = null;
            defectInsertQ.setPlanId(event.id);
            defectInsertQ.setSgPicPath(event.picPath);
            defectInsertQ.setSgPicName(event.name);

            defectInsertQ.setQuestionType("0");
            defectInsertQ.setPlanTypeId("1");

            ((RadioButton) findViewById(R.id.pic_sg)).setText("施工图 > " + event.name);

            // The floor-plan picture and the building, unit, floor and door ids are cleared,
            // mirroring the room case that clears the drawing fields.
            defectInsertQ.setHxPicName(null);
            defectInsertQ.setHxPicPath(null);

            defectInsertQ.setBuildingId(null);
            defectInsertQ.setUnitId(null);
            defectInsertQ.setFloorId(null);
            defectInsertQ.setDoorId(null);
        }
    }

    /**
     * Draft id taken from the arg0 extra in initEvent; initDraft uses it as the LitePal row id or
     * as the rectify id sent to the server.
     */
    private String rectifyId;

    private void initDraft() {
        // The local offline flag comes from the arg1 extra, not from the Wi-Fi check, so a draft
        // saved offline is read from LitePal even when Wi-Fi is available.
        boolean offLine = "OFFLINE".equals(getIntent().getStringExtra("arg1"));
        if (offLine) {
            // findFirst with true loads the row with its associations, and this object replaces
            // the request that initEvent created.
            defectInsertQ = LitePal.where("id = ?", rectifyId)
                    .findFirst(DefectInsertQ.class, true);
            // When the auditor association did not load but an auditor id is stored, the SHCSR row
            // is looked up by cid.
            if (defectInsertQ.getAuditor() == null && defectInsertQ.getAuditorId() != null) {
                defectInsertQ.setAuditor(LitePal.where("cid = ?", defectInsertQ.getAuditorId()).findFirst(SHCSR.class));
            }
            if (defectInsertQ.getAuditor() != null)
                Log.d("2020", "SHCSR      " + defectInsertQ.getAuditor().getName());
            if (defectInsertQ.getPersoncc() != null)
                Log.d("2020", "CC         " + defectInsertQ.getPersoncc().size());
            if (defectInsertQ.getMajorBean() != null)
                Log.d("2020", "MajorBean  " + defectInsertQ.getMajorBean().size());
            if (defectInsertQ.getItemBean() != null)
                Log.d("2020", "ItemBean   " + defectInsertQ.getItemBean().size());
            // The restored draft is set to rectify status "0".
            defectInsertQ.setRectifyStatus("0");

            ((BaseInput) findViewById(R.id.choose_type)).setRightText(defectInsertQ.getCheckTypeName());
            ((BaseInput) findViewById(R.id.choose_project)).setRightText(defectInsertQ.getProjectName());

            // Button labels and checks are rebuilt from the stored names with the same patterns
            // the event handlers use. Any plan type other than "1" or "3" checks pic_none.
            if ("3".equals(defectInsertQ.getPlanTypeId())) {
                String hx_name = "户型图 > " + defectInsertQ.getBuildName() + "-" + defectInsertQ.getUnitName() + "-" + defectInsertQ.getDoorName();
                ((RadioButton) findViewById(R.id.pic_hx)).setText(hx_name);
                ((RadioButton) findViewById(R.id.pic_hx)).setChecked(true);
            } else if ("1".equals(defectInsertQ.getPlanTypeId())) {
                String sg_name = "施工图 > " + defectInsertQ.getSgPicName();
                ((RadioButton) findViewById(R.id.pic_sg)).setText(sg_name);
                ((RadioButton) findViewById(R.id.pic_sg)).setChecked(true);
            } else {
                ((RadioButton) findViewById(R.id.pic_none)).setChecked(true);
            }

            // If a fine request is attached, its fine money becomes the quota, and the ticket is
            // reloaded eagerly by id to get its own associations.
            TicketQ ticketQ = defectInsertQ.getFineRequest();
            if (ticketQ != null) {
                defectInsertQ.setQuota(ticketQ.getFineMoney());

                ticketQ = LitePal.where("id = ?", ticketQ.getId() + "").findFirst(TicketQ.class, true);
                ticketQ.getPersoncc();
                // Same auditor lookup by cid as for the request above.
                if (ticketQ.getAuditor() == null && ticketQ.getAuditorId() != null) {
                    ticketQ.setAuditor(LitePal.where("cid = ?", ticketQ.getAuditorId()).findFirst(SHCSR.class));
                }

                // Each DefectCCQ copy entry becomes an SHCSR with the same id and its
                // user_message_name as the name, and the result is set as the ticket's person
                // list.
                if (ticketQ.getPersoncc() != null) {
                    List<SHCSR> cc = new ArrayList<>();
                    for (DefectCCQ next : ticketQ.getPersoncc()) {
                        SHCSR shcsr = new SHCSR();
                        shcsr.setId(next.getId());
                        shcsr.setName(next.getUser_message_name());
                        cc.add(shcsr);
                    }
                    ticketQ.setPerson(cc);
                }

                defectInsertQ.setFineRequest(ticketQ);
            }
            return;
        }
        // Online, the draft comes from getRectifyDetail, keyed by the rectify id and the stored
        // user id. Its fields are then copied into the request created in initEvent.
        RectifyQ rectifyQ = new RectifyQ();
        rectifyQ.setRectifyId(rectifyId);
        rectifyQ.setUserId(BaseSpUtil.getString("USERID"));
        NetUtil.init().getRectifyDetail(rectifyQ)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<DraftModel>(this) {
                    @Override
                    protected void doAfter(DraftModel draftModel) {
                        defectInsertQ.setRectifyId(rectifyId);
                        defectInsertQ.setRectifyStatus(draftModel.getRectifyStatus());

                        ((BaseInput) findViewById(R.id.choose_type)).setRightText(draftModel.getCheckTypeName());
                        defectInsertQ.setRectifyTypeId(draftModel.getRectifyTypeId());
                        defectInsertQ.setCheckTypeName(draftModel.getCheckTypeName());
                        defectInsertQ.setProjectId(draftModel.getProjectId());
                        defectInsertQ.setProjectName(draftModel.getProjectName());
                        defectInsertQ.setAuditor(draftModel.getApprove());

                        ((BaseInput) findViewById(R.id.choose_project)).setRightText(draftModel.getProjectName());

                        defectInsertQ.setQuestionType(draftModel.getQuestionType());
                        defectInsertQ.setPlanTypeId(draftModel.getPlanTypeId());

                        defectInsertQ.setBuildingId(draftModel.getBuildingId());
                        defectInsertQ.setBuildName(draftModel.getBuildingName());
                        defectInsertQ.setUnitId(draftModel.getUnitId());
                        defectInsertQ.setUnitName(draftModel.getUnitName());
                        defectInsertQ.setFloorId(draftModel.getFloorId());
                        defectInsertQ.setFloorName(draftModel.getFloorName());
                        defectInsertQ.setDoorId(draftModel.getDoorId());
                        defectInsertQ.setDoorName(draftModel.getDoorName());
                        defectInsertQ.setPlanId(draftModel.getPlanId());

                        // For plan types "3" and "1", the picture path and the marked points both
                        // come from the first pointDetail entry, which is read without a size
                        // check.
                        if ("3".equals(draftModel.getPlanTypeId())) {
                            String hx_name = "户型图 > " + draftModel.getBuildingName() + "-" + draftModel.getUnitName() + "-" + draftModel.getDoorName();
                            defectInsertQ.setHxPicName(draftModel.getPlanName());
                            defectInsertQ.setHxPicPath(draftModel.getPointDetail().get(0).getImgFile().getFileName());
                            ((RadioButton) findViewById(R.id.pic_hx)).setText(hx_name);
                            ((RadioButton) findViewById(R.id.pic_hx)).setChecked(true);
                            defectInsertQ.setPoints(draftModel.getPointDetail().get(0).getLocalPointList());
                        } else if ("1".equals(draftModel.getPlanTypeId())) {
                            String sg_name = "施工图 > " + draftModel.getPlanName();
                            defectInsertQ.setSgPicPath(draftModel.getPointDetail().get(0).getImgFile().getFileName());
                            defectInsertQ.setSgPicName(draftModel.getPlanName());
                            ((RadioButton) findViewById(R.id.pic_sg)).setText(sg_name);
                            ((RadioButton) findViewById(R.id.pic_sg)).setChecked(true);
                            defectInsertQ.setPoints(draftModel.getPointDetail().get(0).getLocalPointList());
                        } else {
                            ((RadioButton) findViewById(R.id.pic_none)).setChecked(true);
                        }

                        defectInsertQ.setRemark(draftModel.getRemark());
                        defectInsertQ.setPersoncc(draftModel.getPerson());
                        defectInsertQ.setMajorBean(draftModel.getIssueList());
                        defectInsertQ.setItemBean(draftModel.getItemList());
                        defectInsertQ.setAuditor(draftModel.getApprove());

                        defectInsertQ.setSupplierId(draftModel.getSupplierId());

                        defectInsertQ.setSupplierName(draftModel.getSupplierName());
                        defectInsertQ.setContractBillId(draftModel.getContractBillId());
                        defectInsertQ.setUserMessageId(draftModel.getUserMessageId());
                        defectInsertQ.setUserMessageName(draftModel.getUserMessageName());
                        defectInsertQ.setUserType(draftModel.getUserType());

                        defectInsertQ.setCheckName(draftModel.getCheckName());
                        defectInsertQ.setCheckProjectId(draftModel.getCheckProjectId());

                        defectInsertQ.setQuestionId(draftModel.getQuestionId());
                        defectInsertQ.setQuestionDescription(draftModel.getQuestionDescription());
                        // A time limit of 0 becomes an empty string, and any other value its
                        // decimal text, for example 7 becomes "7".
                        defectInsertQ.setTimeLimit(0 == draftModel.getTimeLimit() ? "" : draftModel.getTimeLimit() + "");
                        defectInsertQ.setFiles(draftModel.getQuestionPicList());


                        // The fine money is turned into a string before it is stored as the quota.
                        if (draftModel.getFineList() != null && draftModel.getFineList().size() > 0) {
                            defectInsertQ.setFineId(draftModel.getFineList().get(0).getId());// 设置第一个
                            defectInsertQ.setQuota(draftModel.getFineList().get(0).getFineMoney() + "");// 设置第一个
                        }
                    }
                });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in initEvent, so events are no longer delivered to this
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
