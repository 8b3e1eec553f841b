/*
 * Hosts three filtered lists (gfzg, gfcf and nbzg tabs) stacked in one container, plus a filter
 * fragment in a drawer on the end side. Each tab keeps its filter as a FormQ stored in preferences
 * under its own key: "cacheForm", "cacheTicket" or "cacheNB". Most actions (tab switch, text
 * search, chip removal, reset) read the active tab's key, change the FormQ and write it back. They
 * then call syncCache to hand it to the list and drawer fragments, and filterRefresh to reload the
 * list. Which tab is active is never stored separately: it is read from the selected state of the
 * gfzg, gfcf and nbzg views. EventBus events from elsewhere open or close the drawer and reset or
 * restore the filter.
 */
package com.ixvenor.sem.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ixvenor.sem.BaseActivity;
import com.ixvenor.sem.BaseFragment;
import com.ixvenor.sem.R;
import com.ixvenor.sem.cache.Cache;
import com.ixvenor.sem.event.DrawerEvent;
import com.ixvenor.sem.event.RectificationRefreshEvent;
import com.ixvenor.sem.event.TabEvent;
import com.ixvenor.sem.fragment.FormFragment;
import com.ixvenor.sem.fragment.NbzgFragment;
import com.ixvenor.sem.fragment.OtherFragment;
import com.ixvenor.sem.fragment.TicketFragment;
import com.ixvenor.sem.model.FormQ;
import com.ixvenor.sem.update.VersionUpdateUtils;
import com.ixvenor.sem.util.BaseSpUtil;
import com.ixvenor.sem.util.CacheUtilKt;
import com.ixvenor.sem.util.NetsUtil;
import com.ixvenor.sem.view.Base2Title;
import com.ixvenor.sem.view.BaseTitle;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FormListActivity extends BaseActivity implements BaseFragment.OnFragmentInteractionListener {


    /**
     * The three list fragments share R.id.formLayout and are switched by show/hide, so each keeps
     * its state; otherFragment sits in the drawer and serves whichever tab is active.
     */
    private BaseFragment formFragment;
    private BaseFragment ticketFragment;
    private BaseFragment nbzgFragment;
    private BaseFragment otherFragment;

    BaseTitle top;
    Base2Title title2;
    DrawerLayout drawerLayout;

    /**
     * Search text box; it is cleared on every tab switch and on goBack, together with the stored
     * filter's "no" field.
     */
    TextView et_txt;
    TextView gfcf, gfzg, nbzg;
    private String isToDo;
    /**
     * While false, the radio group listener ignores checks, so performCheck can move the radio
     * selection without rebuilding the drawer UI.
     */
    private Boolean checkAI = true;

    /**
     * Filled from the launching intent in initWebJump; -1 when the extra is absent.
     */
    private int type;
    private int statue;

    /**
     * Tab code: 1001 gfzg, 1002 gfcf, 1003 nbzg. It is passed to OtherFragment.updateType and to
     * ProjectFilterActivity, and defaults to the first tab.
     */
    private int currentType = 1001;

    /**
     * Switches to the gfzg tab only if it is not already selected, so tapping the active tab does
     * nothing; the stored filter keeps its criteria but loses its search text.
     */
    void gfzg() {
        if (!gfzg.isSelected()) {
            et_txt.setText("");
            currentType = 1001;
            gfzg.setSelected(true);
            gfcf.setSelected(false);
            nbzg.setSelected(false);
            // Reads through CacheUtilKt here, while the other tabs read the same kind of data with
            // JSON.parseObject on the raw preference string.
            FormQ formQ = CacheUtilKt.parse("cacheForm");
            if (formQ != null) {
                formQ.setNo("");
                CacheUtilKt.save("cacheForm",formQ);
                syncCache(1001);
                // filterRefresh reloads the list; a second load on top would add its rows twice
                ((FormFragment) formFragment).filterRefresh(formQ);
            } else {
                ((FormFragment) formFragment).refresh();
            }
            ((OtherFragment) otherFragment).updateType(currentType);
            // Status codes follow a pattern: the middle digit is the tab (1, 2 or 3) and the first
            // digit is 1 for the "EM" mark and 2 otherwise. For example, this tab gives 111 for EM
            // and 211 otherwise.
            if ("EM".equals(BaseSpUtil.getString("MARK"))) {
                ((OtherFragment) otherFragment).updateStatus(111);
            } else {
                ((OtherFragment) otherFragment).updateStatus(211);
            }
            // Only the list container changes; the drawer fragment stays added and is updated
            // through updateType/updateStatus above.
            getFragmentManager().beginTransaction().show(formFragment).hide(ticketFragment).hide(nbzgFragment).commit();

            // commit() runs the transaction asynchronously, so the filter is pushed again 500 ms
            // later, after the show/hide has had time to apply.
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    syncCache(1001);
                }
            }, 500);
        }

    }

    /**
     * Same flow as gfzg(), but with no stored ticket filter the ticket list is not refreshed at
     * all; it keeps whatever it last showed.
     */
    void gfcf() {
        if (!gfcf.isSelected()) {
            et_txt.setText("");
            currentType = 1002;
            gfcf.setSelected(true);
            gfzg.setSelected(false);
            nbzg.setSelected(false);
            // Stored as fastjson's JSON.toJSON form and read back with parseObject; an absent key
            // yields null here.
            FormQ formQ = JSON.parseObject(BaseSpUtil.getString("cacheTicket"), FormQ.class);
            if (formQ != null) {
                formQ.setNo("");
                BaseSpUtil.put("cacheTicket", JSON.toJSON(formQ));
                syncCache(1002);
                ((TicketFragment) ticketFragment).filterRefresh(formQ);
            }

            ((OtherFragment) otherFragment).updateType(currentType);
            // Ticket tab codes: 121 for the "EM" mark, 221 otherwise.
            if ("EM".equals(BaseSpUtil.getString("MARK"))) {
                ((OtherFragment) otherFragment).updateStatus(121);
            } else {
                ((OtherFragment) otherFragment).updateStatus(221);
            }
            getFragmentManager().beginTransaction().show(ticketFragment).hide(formFragment).hide(nbzgFragment).commit();

            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    syncCache(1002);
                }
            }, 500);
        }
    }

    /**
     * Same flow as gfzg() for the third tab, using the "cacheNB" key and falling back to a plain
     * refresh when nothing is stored.
     */
    void nbzg() {
        if (!nbzg.isSelected()) {
            et_txt.setText("");
            currentType = 1003;
            nbzg.setSelected(true);
            gfcf.setSelected(false);
            gfzg.setSelected(false);
            FormQ formQ = JSON.parseObject(BaseSpUtil.getString("cacheNB"), FormQ.class);
            if (formQ != null) {
                formQ.setNo("");
                BaseSpUtil.put("cacheNB", JSON.toJSON(formQ));
                syncCache(1003);
                ((NbzgFragment) nbzgFragment).filterRefresh(formQ);
            } else {
                ((NbzgFragment) nbzgFragment).refresh();
            }

            ((OtherFragment) otherFragment).updateType(currentType);
            // Third tab codes: 131 for the "EM" mark, 231 otherwise.
            if ("EM".equals(BaseSpUtil.getString("MARK"))) {
                ((OtherFragment) otherFragment).updateStatus(131);
            } else {
                ((OtherFragment) otherFragment).updateStatus(231);
            }
            getFragmentManager().beginTransaction().show(nbzgFragment).hide(ticketFragment).hide(formFragment).commit();

            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    syncCache(1003);
                }
            }, 500);
        }

    }

    /**
     * next, cancel and reset forward to the drawer fragment only while it is visible; otherwise
     * the call is a no-op.
     */
    void next() {
        if (otherFragment != null && otherFragment.isVisible()) {
            ((OtherFragment) otherFragment).next();
        }
    }

    void cancel() {
        if (otherFragment != null && otherFragment.isVisible()) {
            ((OtherFragment) otherFragment).cancel();
        }

    }

    void reset() {

        if (otherFragment != null && otherFragment.isVisible()) {
            ((OtherFragment) otherFragment).reset();
        }
    }


    /**
     * Pushes the stored filter for a tab code into that tab's list fragment (setFormQTemp) and
     * into the drawer fragment. It does nothing when offline, when the key holds no filter, or for
     * an unknown code.
     */
    public void syncCache(int type) {

        if (!NetsUtil.hasNetWorkConnection(FormListActivity.this)) {
            return;
        }
        try {
            switch (type) {
                case 1001:
                    FormQ formQ = CacheUtilKt.parse("cacheForm");
                    // Returns from syncCache itself, not just from the switch, so neither fragment
                    // is touched when the filter is absent.
                    if (formQ == null) return;
                    ((FormFragment) formFragment).setFormQTemp(formQ);
                    otherFragment.syncCache(formQ);
                    break;
                case 1002:
                    FormQ formQ1 = CacheUtilKt.parse("cacheTicket");
                    if (formQ1 == null) return;
                    ((TicketFragment) ticketFragment).setFormQTemp(formQ1);
                    otherFragment.syncCache(formQ1);
                    break;
                case 1003:
                    FormQ formQ2 = CacheUtilKt.parse("cacheNB");
                    if (formQ2 == null) return;
                    ((NbzgFragment) nbzgFragment).setFormQTemp(formQ2);
                    otherFragment.syncCache(formQ2);
                    break;
            }
        } catch (Exception e) {
            // Any exception, such as a cast or parse failure, is printed and swallowed, so a
            // failed sync leaves the fragments holding their previous filter.
            e.printStackTrace();
        }
    }

    /**
     * Sets the content view and wires the title bar. The right-hand text posts TabEvent(2) before
     * finishing, so subscribers can switch tabs as this screen closes.
     */
    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_form_list);
        title2 = (Base2Title) findViewById(R.id.title2);
        title2.setLeftFinishListener(this);
        title2.getRightText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new TabEvent(2));
                finish();
            }
        });
        // Accounts marked "SA" get the alternative title styling; every other mark keeps the
        // default.
        if ("SA".equals(BaseSpUtil.getString("MARK")))
            title2.toGFStyle();
    }

    /**
     * Locks the end drawer closed so it can't be swiped open; it still opens through openDrawer,
     * from openFilter or a DrawerEvent with status 1.
     */
    @Override
    protected void initView() {

        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);
        // The fragment instances are created here; openIndexFragment and initDrawerContent add
        // these same instances, so they must already exist.
        formFragment = FormFragment.newInstance();
        ticketFragment = TicketFragment.newInstance();

        nbzgFragment = NbzgFragment.newInstance();
        otherFragment = OtherFragment.newInstance();
        initDrawerForm();
    }


    @Override
    protected void initData() {
        // The handler must exist before initEvent and the tab switches call postDelayed on it.
        mHandler = new Handler();
        initDrawerContent();
    }

    @Override
    protected void initEvent() {

        // Registered here and unregistered in onDestroy; both @Subscribe methods run on the main
        // thread.
        EventBus.getDefault().register(this);

        // Runs before openIndexFragment because it may store a filter and set Cache ZG1_FK2_NB3 to
        // 1002, which decides the tab that opens.
        initWebJump();
        openIndexFragment();
        // An empty listener still makes the header clickable, so taps on it are consumed.
        top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        top.getLeftText().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawer(GravityCompat.END);

            }
        });
        // Syncs the first tab's filter after 800 ms even when another tab opened. In that case
        // openIndexFragment's own 1000 ms sync runs afterwards and overwrites the drawer with the
        // right tab's filter.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                syncCache(1001);
            }
        }, 800);

        VersionUpdateUtils.checkUpdate(this);
    }

    public void openFilter() {
        drawerLayout.openDrawer(GravityCompat.END);
    }

    /**
     * Fragments ask for the filter drawer with a URI whose authority is "filter"; any other
     * authority is ignored.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {
        if ("filter".equals(uri.getAuthority())) {
            openFilter();
        }
    }

    /**
     * The radio group selects which section the drawer fragment shows. Its checked ids map to
     * initUI indices 0 to 4, while performCheck uses numbers one higher (performCheck(1) checks
     * r_project, which gives initUI(0)).
     */
    private void initDrawerForm() {
        RadioGroup rp = (RadioGroup) findViewById(R.id.radio);
        rp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        rp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Skipped while performCheck is running, so only user taps change the drawer
                // section.
                if (!checkAI) return;
                switch (checkedId) {
                    case R.id.r_zdsx:
                        ((OtherFragment) otherFragment).initUI(3);
                        break;
                    case R.id.r_kfjd:
                        ((OtherFragment) otherFragment).initUI(4);
                        break;
                    case R.id.r_ticket_status:
                        ((OtherFragment) otherFragment).initUI(2);
                        break;
                    case R.id.r_ticket_type:
                        ((OtherFragment) otherFragment).initUI(1);
                        break;
                    case R.id.r_project:

                        ((OtherFragment) otherFragment).initUI(0);
                        break;
                }
            }
        });
    }



    /**
     * All three lists are added to the same container, then the Cache value ZG1_FK2_NB3 picks
     * which one is shown. It is reset to -1 in every branch, so the next opening defaults to the
     * first tab unless it is set again.
     */
    private void openIndexFragment() {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.formLayout, nbzgFragment);
        ft.add(R.id.formLayout, ticketFragment);
        ft.add(R.id.formLayout, formFragment);
        // The third tab opens only for the "EM" mark; a stored 1003 with any other mark falls
        // through to the first tab.
        if (Cache.INSTANCE.getZG1_FK2_NB3() == 1003 && "EM".equals(BaseSpUtil.getString("MARK"))) {
            ft.hide(formFragment);
            ft.hide(ticketFragment);
            ft.show(nbzgFragment);
            ft.commit();
            title2.findViewById(R.id.gfzg).setSelected(false);
            title2.findViewById(R.id.gfcf).setSelected(false);
            title2.findViewById(R.id.nbzg).setSelected(true);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    syncCache(1003);
                }
            }, 1000);
            Cache.INSTANCE.setZG1_FK2_NB3(-1);
        } else if (Cache.INSTANCE.getZG1_FK2_NB3() == 1002) {
            currentType = 1002;
            ((OtherFragment) otherFragment).updateType(currentType);
            ft.hide(formFragment);
            ft.hide(nbzgFragment);
            ft.show(ticketFragment);
            ft.commit();
            title2.findViewById(R.id.gfzg).setSelected(false);
            title2.findViewById(R.id.gfcf).setSelected(true);
            title2.findViewById(R.id.nbzg).setSelected(false);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    syncCache(1002);
                }
            }, 1000);
            Cache.INSTANCE.setZG1_FK2_NB3(-1);
        } else {
            ft.hide(nbzgFragment);
            ft.hide(ticketFragment);
            ft.show(formFragment);
            ft.commit();
            Cache.INSTANCE.setZG1_FK2_NB3(-1);

        }
    }

    /**
     * Only for intents whose "from" extra is "WEB". It stores a filter with isMy "3" and one
     * status from the "status" extra; for example, status 5 gives the list ["5"]. Type 1001 stays
     * on the first tab, type 1002 selects the ticket tab via Cache, and other types are ignored.
     */
    private void initWebJump() {
        boolean formWeb = "WEB".equals(getIntent().getStringExtra("from"));

        if (formWeb) {
            type = getIntent().getIntExtra("type", -1);
            statue = getIntent().getIntExtra("status", -1);

            if (1001 == type) {
                FormQ webFormQ = new FormQ();
                webFormQ.setIsMy("3");
                List<String> status = new ArrayList<>();
                status.add("" + statue);
                webFormQ.setStatus(status);
                CacheUtilKt.save("cacheForm",webFormQ);
                currentType = 1001;
            }
            if (1002 == type) {
                FormQ webFormQ = new FormQ();
                webFormQ.setIsMy("3");
                List<String> status = new ArrayList<>();
                status.add("" + statue);
                webFormQ.setStatus(status);
                BaseSpUtil.put("cacheTicket", JSON.toJSON(webFormQ));
                Cache.INSTANCE.setZG1_FK2_NB3(1002);
            }
        }
    }

    /**
     * Adds the drawer fragment to the drawer container; it stays there for the activity's lifetime
     * and is never hidden by the tab switches.
     */
    private void initDrawerContent() {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(com.ixvenor.sem.prod.R.id.drawer, otherFragment);
        ft.show(otherFragment);
        ft.commit();

    }

    /**
     * Status 0 or 3 closes the drawer, status 1 opens it, and any other status is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void oneventmainthread(DrawerEvent event) {
        if (event.status == 0 || event.status == 3) {
            drawerLayout.closeDrawer(GravityCompat.END);
        }
        if (event.status == 1) {
            drawerLayout.openDrawer(GravityCompat.END);
        }
    }

    /**
     * RESET replaces the active tab's filter with an empty FormQ and sets the "reset" preference,
     * but does not call filterRefresh on the list. CANCEL keeps the stored filter and re-syncs it
     * so the drawer drops unsaved choices. Both move the radio group back to r_project, which
     * rebuilds the drawer at section 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void oneventmainthread(RectificationRefreshEvent event) {
        if (event.type == RectificationRefreshEvent.RESET) {
            RadioButton r = (RadioButton) findViewById(R.id.r_project);
            r.setChecked(true);
            BaseSpUtil.put(("reset"), true);
            // When neither of the first two tabs is selected, the third tab is assumed active,
            // here and in every later tab check.
            if (gfzg.isSelected()) {
                CacheUtilKt.save("cacheForm", new FormQ());
                syncCache(1001);
            } else if (gfcf.isSelected()) {
                CacheUtilKt.save("cacheTicket", new FormQ());
                syncCache(1002);
            } else {
                CacheUtilKt.save("cacheNB", new FormQ());
                syncCache(1003);
            }
        } else if (event.type == RectificationRefreshEvent.CANCEL) {
            RadioButton r = (RadioButton) findViewById(R.id.r_project);
            r.setChecked(true);
            if (gfzg.isSelected()) {
                syncCache(1001);
            } else if (gfcf.isSelected()) {
                syncCache(1002);
            } else {
                syncCache(1003);
            }
            drawerLayout.closeDrawer(GravityCompat.END);
        }
    }

    /**
     * Maps 1 to 5 onto the radio buttons. An unknown type checks nothing but still disables the
     * listener.
     */
    public void performCheck(int type) {
        // Keep the checked-change listener from switching the filter UI while checking programmatically
        checkAI = false;
        RadioGroup rp = (RadioGroup) findViewById(R.id.radio);
        switch (type) {
            case 1:
                rp.check(R.id.r_project);
                break;
            case 2:
                rp.check(R.id.r_ticket_type);
                break;
            case 3:
                rp.check(R.id.r_ticket_status);
                break;
            case 4:
                rp.check(R.id.r_zdsx);
                break;
            case 5:
                rp.check(R.id.r_kfjd);
                break;
            default:
                break;
        }
        // The gate reopens after 1000 ms, so a user check within that second is also ignored.
        rp.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkAI = true;
            }
        }, 1000);
    }

    /**
     * Passes the active tab code so the project filter screen knows which tab it is filtering.
     */
    public void startProjectActivity() {

        startActivity(ProjectFilterActivity.class, currentType);
    }

    /**
     * Clears the search text from the active tab's stored filter before finishing, so the text
     * search does not carry over to the next opening.
     */
    public void goBack() {
        et_txt.setText("");
        if (gfzg.isSelected()) {
            FormQ formQ = JSON.parseObject(BaseSpUtil.getString("cacheForm"), FormQ.class);
            if (formQ != null) {
                formQ.setNo("");
            }
            BaseSpUtil.put("cacheForm", JSON.toJSON(formQ));
        } else if (gfcf.isSelected()) {
            FormQ formQ = JSON.parseObject(BaseSpUtil.getString("cacheTicket"), FormQ.class);
            if (formQ != null) {
                formQ.setNo("");
            }
            BaseSpUtil.put("cacheTicket", JSON.toJSON(formQ));
        } else {
            FormQ formQ = JSON.parseObject(BaseSpUtil.getString("cacheNB"), FormQ.class);
            if (formQ != null) {
                formQ.setNo("");
            }
            BaseSpUtil.put("cacheNB", JSON.toJSON(formQ));
        }
        finish();
    }

    /**
     * Uses the active tab's stored filter, or an empty FormQ when none is stored. It sets the
     * search text, writes the filter back, syncs, and reloads the list; an empty text is stored as
     * is.
     */
    public void searchByText(String text) {
        FormQ formQ;
        if (gfzg.isSelected()) {
            formQ = JSON.parseObject(BaseSpUtil.getString("cacheForm"), FormQ.class);
        } else if (gfcf.isSelected()) {
            formQ = JSON.parseObject(BaseSpUtil.getString("cacheTicket"), FormQ.class);
        } else {
            formQ = JSON.parseObject(BaseSpUtil.getString("cacheNB"), FormQ.class);
        }
        if (formQ == null) {
            formQ = new FormQ();
        }
        formQ.setNo(text);
        if (gfzg.isSelected()) {
            BaseSpUtil.put("cacheForm", JSON.toJSON(formQ));
            syncCache(1001);
            ((FormFragment) formFragment).filterRefresh(formQ);
        } else if (gfcf.isSelected()) {
            BaseSpUtil.put("cacheTicket", JSON.toJSON(formQ));
            syncCache(1002);
            ((TicketFragment) ticketFragment).filterRefresh(formQ);
        } else {
            BaseSpUtil.put("cacheNB", JSON.toJSON(formQ));
            syncCache(1003);
            ((NbzgFragment) nbzgFragment).filterRefresh(formQ);
        }
    }

    /**
     * The special name "reset" replaces the active filter with an empty one. Any other name is
     * removed from every name list that contains it, along with the entry at the same index in the
     * parallel id lists. The id lists must stay index-aligned with their name lists.
     */
    public void updateFilterData(String delName) {
        if ("reset".equals(delName)) {
            FormQ formQ = new FormQ();
            if (gfzg.isSelected()) {
                BaseSpUtil.put("cacheForm", JSON.toJSON(formQ));
                syncCache(1001);
                ((FormFragment) formFragment).filterRefresh(formQ);
            } else if (gfcf.isSelected()) {
                BaseSpUtil.put("cacheTicket", JSON.toJSON(formQ));
                syncCache(1002);
                ((TicketFragment) ticketFragment).filterRefresh(formQ);
            } else {
                BaseSpUtil.put("cacheNB", JSON.toJSON(new FormQ()));
                syncCache(1003);
                ((NbzgFragment) nbzgFragment).filterRefresh(formQ);
            }
            return;
        }

        FormQ formQ;
        if (gfzg.isSelected()) {
            formQ = JSON.parseObject(BaseSpUtil.getString("cacheForm"), FormQ.class);
        } else if (gfcf.isSelected()) {
            formQ = JSON.parseObject(BaseSpUtil.getString("cacheTicket"), FormQ.class);
        } else {
            formQ = JSON.parseObject(BaseSpUtil.getString("cacheNB"), FormQ.class);
        }
        // With no stored filter nothing is removed and the list is not refreshed.
        if (formQ != null) {

            int position = -1;
            List<String> projectNames = formQ.getProjectNames();
            if (projectNames != null) {
                // The loop keeps the last match: names ["A","B","A"] with delName "A" give
                // position 2, so only the later "A" is removed.
                for (int i = 0; i < projectNames.size(); i++) {
                    if (delName.equals(projectNames.get(i))) {
                        position = i;
                    }
                }
                if (position != -1) {
                    projectNames.remove(position);
                    formQ.setProjectNames(projectNames);
                    // Project names pair with two id lists, orgIds and projectIds; each loses the
                    // same index only when it is non-empty.
                    List<String> ids = formQ.getOrgIds();
                    if ( ids.size()!= 0 ) {
                        ids.remove(position);
                    }
                    formQ.setOrgIds(ids);
                    List<String> pids = formQ.getProjectIds();
                    if ( pids.size()!=0 ) {
                        pids.remove(position);
                    }
                    formQ.setProjectIds(pids);
                }
            }

            // Each category resets position and is checked on its own, so a name found in two
            // categories is removed from both.
            List<String> rectifyTypeNames = formQ.getRectifyTypeNames();
            position = -1;
            if (rectifyTypeNames != null) {
                for (int i = 0; i < rectifyTypeNames.size(); i++) {
                    if (delName.equals(rectifyTypeNames.get(i))) {
                        position = i;
                    }
                }
                if (position != -1) {
                    rectifyTypeNames.remove(position);
                    formQ.setRectifyTypeNames(rectifyTypeNames);
                    List<String> ids = formQ.getRectifyTypeIds();
                    ids.remove(position);
                    formQ.setRectifyTypeIds(ids);
                }
            }

            List<String> statusNames = formQ.getStatusNames();
            position = -1;
            if (statusNames != null) {
                for (int i = 0; i < statusNames.size(); i++) {
                    if (delName.equals(statusNames.get(i))) {
                        position = i;
                    }
                }
                if (position != -1) {
                    statusNames.remove(position);
                    formQ.setStatusNames(statusNames);
                    List<String> ids = formQ.getStatus();
                    ids.remove(position);
                    formQ.setStatus(ids);
                }
            }

            List<String> majorsNames = formQ.getMajorsNames();
            position = -1;
            if (majorsNames != null) {
                for (int i = 0; i < majorsNames.size(); i++) {
                    if (delName.equals(majorsNames.get(i))) {
                        position = i;
                    }
                }
                if (position != -1) {
                    majorsNames.remove(position);
                    formQ.setMajorsNames(majorsNames);
                    List<String> ids = formQ.getMajors();
                    ids.remove(position);
                    formQ.setMajors(ids);
                }
            }

            List<String> itemsNames = formQ.getItemsNames();
            int position1 = -1;
            if (itemsNames != null) {
                for (int i = 0; i < itemsNames.size(); i++) {
                    if (delName.equals(itemsNames.get(i))) {
                        position1 = i;
                    }
                }
                if (position1 != -1) {
                    itemsNames.remove(position1);
                    formQ.setItemsNames(itemsNames);
                    List<String> ids = formQ.getItems();
                    ids.remove(position1);
                    formQ.setItems(ids);
                }
            }
            // The edited filter is written back under the active tab's key, then synced and
            // reloaded the same way as a search.
            if (gfzg.isSelected()) {
                BaseSpUtil.put("cacheForm", JSON.toJSON(formQ));
                syncCache(1001);
                ((FormFragment) formFragment).filterRefresh(formQ);
            } else if (gfcf.isSelected()) {
                BaseSpUtil.put("cacheTicket", JSON.toJSON(formQ));
                syncCache(1002);
                ((TicketFragment) ticketFragment).filterRefresh(formQ);
            } else {
                BaseSpUtil.put("cacheNB", JSON.toJSON(formQ));
                syncCache(1003);
                ((NbzgFragment) nbzgFragment).filterRefresh(formQ);
            }
        }
    }

    /**
     * Builds the chip labels in a fixed order: projects, rectify types, statuses, majors, items.
     * With a null argument it reads the active tab's stored filter, and with nothing stored it
     * returns an empty list. For example, projects ["P1"] and statuses ["S"] give ["P1","S"], and
     * updateFilterData removes chips by these same names.
     */
    public List<String> initShowDatas(FormQ formQ) {
        if (formQ == null) {
            if (gfzg.isSelected()) {
                formQ = JSON.parseObject(BaseSpUtil.getString("cacheForm"), FormQ.class);
            } else if (gfcf.isSelected()) {
                formQ = JSON.parseObject(BaseSpUtil.getString("cacheTicket"), FormQ.class);
            } else {
                formQ = JSON.parseObject(BaseSpUtil.getString("cacheNB"), FormQ.class);
            }
        }
        List<String> datas = new ArrayList<>();

        if (formQ != null) {
            if (formQ.getProjectNames() != null) {
                datas.addAll(formQ.getProjectNames());
            }

            if (formQ.getRectifyTypeNames() != null) {
                datas.addAll(formQ.getRectifyTypeNames());
            }
            if (formQ.getStatusNames() != null) {
                datas.addAll(formQ.getStatusNames());
            }

            if (formQ.getMajorsNames() != null) {
                datas.addAll(formQ.getMajorsNames());
            }

            if (formQ.getItemsNames() != null) {
                datas.addAll(formQ.getItemsNames());
            }
        }
        return datas;

    }

    public void updateStatus(int type) {
        ((OtherFragment) otherFragment).updateStatus(type);
    }


    /**
     * Back closes an open drawer first; only a second press leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.closeDrawer(GravityCompat.END);
        } else {
            super.onBackPressed();

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
