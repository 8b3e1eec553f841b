/*
 * Lists SGT plans one per row, each with a radio button, and keeps a single selection in choosed.
 * Tapping a row stores its position, rebinds every row so only that row is checked, and posts an
 * SGEvent carrying the plan's id, name, file path, position and level. Cancel posts an SGEvent
 * built from true instead. children is lateinit, so it must be assigned before init calls
 * initDataNew, because binding and getItemCount read it.
 */
package com.ixvenor.sem.fragment

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView

import com.ixvenor.sem.BaseFragment
import com.ixvenor.sem.R
import com.ixvenor.sem.adapter.BaseHolder
import com.ixvenor.sem.adapter.BaseRvAdapter
import com.ixvenor.sem.event.SGEvent
import com.ixvenor.sem.model.SGT

import kotlinx.android.synthetic.main.fragment_drawings.*

import org.greenrobot.eventbus.EventBus

class SGPicFragment : BaseFragment() {

    /**
     * Reading this before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var children:List<SGT>

    /**
     * Copied unchanged into each selection event.
     */
    var level = 0

    var drawingAdapter:BaseRvAdapter<SGT>? = null

    /**
     * -1 means no row is checked; after tapping row 2 it becomes 2 and only that row shows
     * checked.
     */
    var choosed = -1

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return initBaseView(R.layout.fragment_drawings,inflater,container)
    }

    override fun init() {
        initDataNew()
    }

    override fun initData() {
    }

    override fun initEvent() {
        cancel.setOnClickListener {
            EventBus.getDefault().post(SGEvent(true))
        }
    }

    fun initDataNew(){
        drawingAdapter = object:BaseRvAdapter<SGT>(activity){
            override fun onBindViewHolder(holder: BaseHolder, position: Int) {
                var check = holder.getView<RadioButton>(R.id.check)
                var title = holder.getView<TextView>(R.id.title)
                title.text = children[position].planName
                check.isChecked = choosed==position
                var h = holder.getView<View>(R.id.holder)
                h.setOnClickListener {
                    choosed=position
                    // Rebinding all rows is what unchecks the previously chosen one.
                    notifyDataSetChanged()
                    // The path is imgFile.filePath when imgFile is present, otherwise fileName.
                    EventBus.getDefault().post(SGEvent(children[position].id,children[position].planName,if(children[position].imgFile!=null){children[position].imgFile.filePath}else{children[position].fileName},choosed,level))
                }
            }

            override fun initLayout(type: Int): Int {
                return R.layout.item_project
            }

            override fun getItemCount(): Int {
                return children.size
            }

        }

        drawingAdapter!!.notifyDataSetChanged()
        drawing!!.adapter = drawingAdapter
        // One column, so each plan takes a full row.
        drawing!!.layoutManager = GridLayoutManager(activity,1,GridLayoutManager.VERTICAL,false)
    }
}
