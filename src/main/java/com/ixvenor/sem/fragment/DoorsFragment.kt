package com.ixvenor.sem.fragment

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.ixvenor.sem.BaseFragment
import com.ixvenor.sem.R
import com.ixvenor.sem.adapter.DoorChooseRecycleViewAdapter
import com.ixvenor.sem.event.RoomEvent
import com.ixvenor.sem.model.RoomItem

import org.greenrobot.eventbus.EventBus

/**
 *----------------------------------------------------------------
 * 功能描述：路数门牌号选取choose
 *----------------------------------------------------------------
 */

class DoorsFragment : BaseFragment() {

    /**
     * Starts empty so init can bind the adapter before any list is supplied.
     */
    private var children: List<RoomItem> = mutableListOf<RoomItem>()

    var adpt: DoorChooseRecycleViewAdapter? = null
    private var from = 0
    private var type: Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View
        = initBaseView(R.layout.fragment_doors, inflater, container)


    override fun init() {
       initProject()
    }

    override fun initData() {
    }

    override fun initEvent() {
        // Cancel only broadcasts a RoomEvent; this fragment does not hide or remove itself.
        getView()!!.findViewById<TextView>(R.id.cancel)!!.setOnClickListener {
            EventBus.getDefault().post(RoomEvent(10, 0, false))
        }
    }

    private fun initProject(){
        // type and from are read only here, so setType and setFrom must be called before init;
        // later calls do not reach the adapter.
        adpt = DoorChooseRecycleViewAdapter(activity, type, from)
        getView()!!.findViewById<RecyclerView>(R.id.projects)!!.layoutManager = GridLayoutManager(activity, 1, GridLayoutManager.VERTICAL, false)
        getView()!!.findViewById<RecyclerView>(R.id.projects)!!.adapter = adpt
        adpt!!.setChildren(children)
    }

    fun setType(type: Int) {
        this.type = type
    }

    fun setFrom(from: Int) {
        this.from = from
    }

    fun setChildren(children: List<RoomItem>){
        this.children = children
        // adpt is null until init runs; the stored list is applied to the adapter then.
        if (null != adpt) {
            adpt!!.setChildren(children)
        }
    }
}
