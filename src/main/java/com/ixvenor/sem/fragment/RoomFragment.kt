/*
 * Runs a two-tab chooser in a drawer. It loads a project's RoomItem tree from the network, lists
 * the top level in one child fragment and, once an entry is picked, lists that entry's floors and
 * rooms in another. Picks arrive as RoomEvent posts on the EventBus and leave as DrawerEvent posts
 * carrying buildingId, unitId, floorId and a room id. roomItems and buildingChoose are shared
 * between events, so a type 1 event indexes into the entry picked by the last type 0 event.
 * initEvent must run before setProjectId or syncCache, because it registers the bus and creates
 * the child fragments those methods fill.
 */
package com.ixvenor.sem.fragment

import android.app.Fragment
import android.app.FragmentTransaction
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.ixvenor.sem.BaseActivity
import com.ixvenor.sem.BaseFragment
import com.ixvenor.sem.R
import com.ixvenor.sem.event.DrawerEvent
import com.ixvenor.sem.event.RoomEvent
import com.ixvenor.sem.http.BaseObserverList
import com.ixvenor.sem.http.NetUtil
import com.ixvenor.sem.model.FormQ
import com.ixvenor.sem.model.Project
import com.ixvenor.sem.model.RoomItem

import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.fragment_room.*
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

import net.lucode.hackware.magicindicator.MagicIndicator

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RoomFragment:BaseFragment() {
    // Set by RoomFragment_ViewBinding (a hidden view in fragment_room); the tabs are building / room.
    @JvmField
    var magicIndicator: MagicIndicator? = null
    /**
     * Set only by syncCache; used to restore the unit list's selection after a type 0 event.
     */
    private var formQ:FormQ ?= null
    /**
     * These ids go into each DrawerEvent; buildingId is the picked entry's parentId and unitId is
     * its own id.
     */
    private var buildingId: String ?= null
    private var unitId: String ?= null
    private var floorId: String ?= null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return initBaseView(R.layout.fragment_room, inflater, container)
    }

    override fun init() {
    }

    private var unitChoose = 0

    /**
     * Index into roomItems of the last picked top-level entry; stays 0 until the first type 0
     * event.
     */
    private var buildingChoose = 0

    /**
     * Index of the room within the chosen floor's children.
     */
    private var roomChoose = 0

    private var floorChoose = 0

    /**
     * Null until setProjectId or syncCache; while it is null, initProject empties every list
     * instead of loading.
     */
    private var projectId:String ?=null

    private var buildingFragment:ChooseRoomFragment?=null

    private var unitFragment:DoorsFragment?=null

    private var floorFragment:ChooseRoomFragment?=null

    private var roomFragment:ChooseRoomFragment?=null

    /**
     * Tree from the last successful load, top level first; null until a load completes.
     */
    private var roomItems:List<RoomItem>?=null



    override fun initData() {
    }

    override fun initEvent() {

        // Registers for RoomEvent before the drawer is built; onDestroy unregisters.
        EventBus.getDefault().register(this)
        initDrawer()
    }

    private fun initDrawer(){
        // Each tab click marks itself selected and shows one child fragment: building shows
        // buildingFragment and room shows unitFragment.
        building.setOnClickListener {
            building.isSelected = true
            room.isSelected = false

            hideAll(buildingFragment)
        }

        room.setOnClickListener {
            building.isSelected = false
            room.isSelected = true

            hideAll(unitFragment)
        }

        // The fragments must exist before the click below, because hideAll hides all four and
        // shows one.
        initDrawerContent()

        building.performClick()

    }

    /**
     * Creates the four choosers and adds them to the same container; buildingFragment is added
     * last, so it is topmost until hideAll first runs.
     */
    private fun initDrawerContent(){
        buildingFragment = ChooseRoomFragment.newInstance()
        buildingFragment!!.setType(0)
        buildingFragment!!.setFrom(2)

        unitFragment = DoorsFragment()
        unitFragment!!.setType(1)
        unitFragment!!.setFrom(3)

        floorFragment = ChooseRoomFragment.newInstance()
        floorFragment!!.setType(2)
        floorFragment!!.setFrom(2)

        roomFragment = ChooseRoomFragment.newInstance()
        roomFragment!!.setType(3)
        roomFragment!!.setFrom(2)

        val fm = childFragmentManager
        val ft: FragmentTransaction = fm!!.beginTransaction()
        ft.add(R.id.drawer_c,roomFragment)
        ft.add(R.id.drawer_c,floorFragment)
        ft.add(R.id.drawer_c,unitFragment)
        ft.add(R.id.drawer_c,buildingFragment)
        ft.commit()

        // projectId is usually still null here, so this call only empties the lists.
        initProject()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: RoomEvent) {
        // Events are dropped unless the fragment is between onResume and onPause.
        if (!isResumed) return
        if(event.type == 10){
            closeDrawer()
            return
        }
        when(event.type){
            0 -> {
                if(event.choose != -1){
                    // A non-cached pick clears the floor and room marks and switches to the room
                    // tab; a cached pick keeps the current tab and marks.
                    if(!event.cache) {
                        unitFragment!!.adpt!!.choosedFloor = -1
                        unitFragment!!.adpt!!.choosedRoom = -1

                        room.performClick()
                        hideAll(unitFragment)
                    }
                    buildingChoose = event.choose
                    // Feeds the picked entry's children to the unit list; any exception from
                    // syncCache is printed and ignored.
                    unitFragment!!.setChildren(roomItems!![buildingChoose].chirdren)
                    try {
                        unitFragment!!.adpt!!.syncCache(formQ)
                    }catch (e:Exception){
                        e.printStackTrace()
                    }

                    val item = roomItems!![buildingChoose]
                    buildingId = item.parentId
                    unitId = item.id

                    // The second DrawerEvent argument is 3 when event.close is set and 2
                    // otherwise, and cached picks post nothing. For example, choose 1 with
                    // roomItems[1] having parentId b and id u posts buildingId b, unitId u and no
                    // floor or room.
                    if(!event.cache){
                        if(event.close){
                            EventBus.getDefault().post(DrawerEvent(0,3,
                                3,buildingId,unitId,null,null))
                        }else{
                            EventBus.getDefault().post(DrawerEvent(0,2,
                                3,buildingId,unitId,null,null))
                        }
                    }
                } else {
                    // choose -1 clears the three lower lists and always posts a DrawerEvent with
                    // every id null, plus DrawerEvent(0, 3) when close is set.
                    unitFragment!!.adpt!!.clear()
                    floorFragment!!.roomsAdpt.clear()
                    roomFragment!!.roomsAdpt.clear()
                    EventBus.getDefault().post(DrawerEvent(0,2,
                        3,null,null,null,null))
                    if(event.close) {
                        EventBus.getDefault().post(
                            DrawerEvent(
                                0,
                                3
                            )
                        )
                    }
                }
            }
            1 -> {
                if(event.choose != -1){
                    // Relies on buildingChoose from an earlier type 0 event; event.floor indexes
                    // that entry's children and event.choose indexes the floor's children.
                    roomChoose = event.choose
                    // The room is found by walking the tree: the chosen entry, then child
                    // event.floor (the floor), then child roomChoose.
                    floorId = roomItems!![buildingChoose].chirdren[event.floor].id
                    val item = roomItems!![buildingChoose].chirdren[event.floor].chirdren[roomChoose]

                    // Marks the floor and room in the unit list and redraws it so the highlight
                    // follows the event.
                    unitFragment!!.adpt!!.choosedFloor = event.floor
                    unitFragment!!.adpt!!.choosedRoom = event.choose
                    unitFragment!!.adpt!!.notifyDataSetChanged()


                    // As for type 0, close selects 3 and otherwise 2, and cached events post
                    // nothing; here all four ids are sent.
                    if(!event.cache){
                        if(event.close) {
                            EventBus.getDefault().post(DrawerEvent(
                                0,3,
                                3,buildingId,unitId,floorId,item.id))
                        }else{
                            EventBus.getDefault().post(DrawerEvent(
                                0,2,
                                3,buildingId,unitId,floorId,item.id))
                        }
                    }

                } else {
                    // A negative floor means no floor. Floor -1 sends floorId null, while floor 2
                    // sends the id of children[2]. This branch posts even for cached events and
                    // never sends a room id.
                    floorId = if (event.floor >= 0) roomItems!![buildingChoose].chirdren[event.floor].id else null
                    unitFragment!!.adpt!!.choosedFloor = event.floor
                    unitFragment!!.adpt!!.choosedRoom = event.choose
                    unitFragment!!.adpt!!.notifyDataSetChanged()
                    EventBus.getDefault().post(DrawerEvent(
                        0,2,
                        3,buildingId,unitId,floorId,null))

                    if(event.close) {
                        EventBus.getDefault().post(
                            DrawerEvent(
                                0,
                                3
                            )
                        )
                    }
                }
            }else -> {
            // Any other type resets to the building tab and closes the drawer.
            building.performClick()
            closeDrawer()
        }
        }
    }

    /**
     * Posts DrawerEvent(0, 0); used for type 10 and for unknown types.
     */
    private fun closeDrawer()
            =  EventBus.getDefault().post(DrawerEvent(0, 0))

    /**
     * formQS holds at most the single FormQ passed by syncCache; setProjectId and
     * initDrawerContent pass none.
     */
    private fun initProject(vararg formQS: FormQ){
        // Without a project every list is emptied, and any exception raised here is swallowed.
        if(projectId == null){
            try {
                buildingFragment!!.roomsAdpt.setChildren(ArrayList<RoomItem>())
                unitFragment!!.adpt!!.setChildren(ArrayList<RoomItem>())
                floorFragment!!.roomsAdpt.setChildren(ArrayList<RoomItem>())
                roomFragment!!.roomsAdpt.setChildren(ArrayList<RoomItem>())
            }catch (e:Exception){

            }

            return
        }
        // The request runs on the io scheduler and results are handled on the main thread. The
        // building tab lists units with their building as parentId over floors and rooms: the
        // unit list that GFZG/NBZG ask for (findHouseInfolist gives building -> unit -> floor -> room).
        val project = Project()
        project.projectId = projectId
        NetUtil.init().postRoomPiclist(project).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(object :BaseObserverList<RoomItem>(activity as BaseActivity,false){
                override fun doAfter(t: List<RoomItem>) {
                    // Each load replaces the tree and empties the three lower lists, so an earlier
                    // floor or room pick is dropped until a new event arrives.
                    roomItems = t

                    buildingFragment!!.roomsAdpt.setChildren(roomItems)

                    unitFragment!!.adpt!!.setChildren(ArrayList<RoomItem>())
                    floorFragment!!.roomsAdpt.setChildren(ArrayList<RoomItem>())
                    roomFragment!!.roomsAdpt.setChildren(ArrayList<RoomItem>())

                    // Only a syncCache call restores the top-level selection from the FormQ;
                    // errors are printed.
                    if(formQS.isNotEmpty()){
                        try {
                            buildingFragment!!.roomsAdpt.syncCache(formQS[0])
                        }catch (e:Exception){
                            e.printStackTrace()
                        }
                    }
                }
            })
    }

    /**
     * Hides all four choosers in one transaction and then shows the given one, so exactly one is
     * visible after commit.
     */
    private fun hideAll(show: Fragment?){
        val fm = childFragmentManager
        val ft: FragmentTransaction = fm!!.beginTransaction()
        ft.hide(buildingFragment)
        ft.hide(unitFragment)
        ft.hide(floorFragment)
        ft.hide(roomFragment)
        ft.show(show)
        ft.commit()
    }

    /**
     * Replaces the project and reloads the tree without a FormQ, so no selection is restored.
     */
    fun setProjectId(projectId:String){
        this.projectId = projectId
        initProject()
    }

    /**
     * Keeps formQ so later type 0 events can restore the unit list's selection, then reloads with
     * it.
     */
    override fun syncCache(formQ: FormQ) {
        this.projectId = formQ.projectId
        this.formQ = formQ
        initProject(formQ)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in initEvent.
        EventBus.getDefault().unregister(this)
    }
}
