/*
 * Shows a list of RoomItem entries in a three-column grid, with a search box that is visible only
 * when type is 0. initProject builds the adapter from the type and children held at that moment,
 * so setType and setChildren take effect on the grid only if called before init runs. A search
 * filters the stored list and hands the result to the adapter, and cancel posts a RoomEvent on the
 * default EventBus.
 */
package com.ixvenor.sem.fragment

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH

import com.ixvenor.sem.BaseFragment
import com.ixvenor.sem.R
import com.ixvenor.sem.adapter.RoomChooseRecycleViewAdapter
import com.ixvenor.sem.event.RoomEvent
import com.ixvenor.sem.model.RoomItem

import kotlinx.android.synthetic.main.fragment_rooms.*

import org.greenrobot.eventbus.EventBus

class RoomsFragment : BaseFragment() {

    /**
     * Starts as an empty list so initProject has something to show if setChildren was never
     * called.
     */
    private var children:List<RoomItem>? = ArrayList()

    /**
     * Passed to the adapter and used by initData: 0 shows the search box, any other value hides
     * it.
     */
    private var type = 0

    var adpt:RoomChooseRecycleViewAdapter?=null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return initBaseView(R.layout.fragment_rooms,inflater,container)
    }

    override fun init() {
        initProject()
    }

    override fun initData() {
        if(type==0){
            search.visibility = View.VISIBLE
        }else{
            search.visibility = View.GONE
        }
    }

    override fun initEvent() {
        search.setOnEditorActionListener{v,index,_->
            when(index){
                IME_ACTION_SEARCH->{
                    // Keep only first-level rooms whose name matches the query, ignoring case
                    var temp = children?.filterIndexed { index, roomItem ->
                        roomItem.room = index
                        roomItem.first=="true" && roomItem.name.contains(v.text.toString(),true)

                    }
                    adpt?.setChildren(temp)
                }
            }

            // Returning false leaves the action unconsumed, so the default editor handling still
            // runs.
            false;
        }
        cancel.setOnClickListener {
            EventBus.getDefault().post(RoomEvent(10, 0, false))
        }
    }

    private fun initProject(){
        adpt = RoomChooseRecycleViewAdapter(activity,type)
        projects!!.layoutManager = GridLayoutManager(activity,3,GridLayoutManager.VERTICAL,false)
        projects!!.adapter = adpt

        adpt!!.setChildren(children)

    }

    fun setType(type:Int){
        this.type = type
    }

    /**
     * Only replaces the stored list; the grid sees it at the next initProject or search.
     */
    fun setChildren(children:List<RoomItem>){
        this.children = children
    }
}
