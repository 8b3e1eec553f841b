/*
 * Title bar for the rectification edit screens, with a back button, an exit button and a type
 * spinner, all acting on the hosting BaseActivity. The spinner starts at an index read from the
 * view's XML attributes. historyIndex holds the confirmed choice, so each new selection is either
 * confirmed or rolled back. Confirming a switch reopens the matching editor with noteId.
 * Confirming exit returns to MainActivity and posts a tab event.
 */
package com.ixvenor.sem.view

import android.content.Context
import android.content.Intent
import android.support.v7.app.AlertDialog
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import com.ixvenor.sem.BaseActivity
import com.ixvenor.sem.R
import com.ixvenor.sem.activity.GFZGActivity
import com.ixvenor.sem.activity.MainActivity
import com.ixvenor.sem.activity.NBZGActivity
import com.ixvenor.sem.event.TabEvent
import com.ixvenor.sem.util.BaseSpUtil
import org.greenrobot.eventbus.EventBus

class ZGEditTitle(context: Context?, attrs: AttributeSet?) : RelativeLayout(context, attrs){


    /**
     * Confirmed spinner position: onItemSelected compares against it, and the cancel paths restore
     * it.
     */
    internal var historyIndex:Int = 0
    /**
     * Sent as the "noteId" extra when a type switch reopens an editor; null unless the host
     * assigns it.
     */
    var noteId:String? = null
    var typeIntent:Int? = -1

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_title_zgedit, this, true)
        // Every handler casts the context to BaseActivity, so this view must be inflated inside
        // one.
        findViewById<LinearLayout>(R.id.left_util)?.setOnClickListener {
            (context as BaseActivity).finish()
        }
        findViewById<TextView>(R.id.right_text)?.setOnClickListener {
            AlertDialog.Builder(context!!)
                    .setMessage("整改单尚未提交，确定退出当前页面?")
                    .setPositiveButton("确定") { dialog, which ->
                        dialog.dismiss()
                        (context as BaseActivity).startActivity(MainActivity::class.java)
                        // Posted after MainActivity starts, for TabEvent subscribers on the
                        // default bus.
                        EventBus.getDefault().post(TabEvent(2))
                    }
                    .setNegativeButton("取消") { dialog, which ->
                        dialog.dismiss()
                    }
                    .create().show()

        }
        val waitCount = BaseSpUtil.getString("WAIT_COUNT")
        if("" !=waitCount){
            if("0" == waitCount){
            }else{
            }
        }
        val array = getContext().obtainStyledAttributes(attrs, R.styleable.ZGEditTitle, 0, 0)
        // Attribute index 0, defaulting to 0, which is the GFZGActivity entry below.
        historyIndex = array.getInt(0, 0)
        array.recycle()
        findViewById<Spinner>(R.id.title_text)!!.setSelection(historyIndex)

        // Switching the rectification type asks for confirmation and reopens the matching screen
        findViewById<Spinner>(R.id.title_text)!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {}
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The spinner also reports its initial selection and programmatic resets; those
                // equal historyIndex, so only a user's change opens the dialog.
                if(position != historyIndex){
                    AlertDialog.Builder(context!!)
                            .setMessage("整改单尚未提交，确定退出当前页面?")
                            .setPositiveButton("确定") { dialog, which ->
                                historyIndex = position
                                dialog.dismiss()
                                // Positions 0 and 1 start their editor and finish this screen; any
                                // other position only updates historyIndex.
                                when(position){
                                    0 ->{
                                        val intent = Intent(getContext(), GFZGActivity::class.java)
                                        intent.putExtra("noteId", noteId)
                                        (context as BaseActivity).startActivity(intent)
                                        (context as BaseActivity).finish()
                                    }
                                    1 ->{
                                        val intent = Intent(getContext(), NBZGActivity::class.java)
                                        intent.putExtra("noteId", noteId)
                                        (context as BaseActivity).startActivity(intent)
                                        (context as BaseActivity).finish()
                                    }
                                }
                            }
                            .setNegativeButton("取消") { dialog, which ->
                                findViewById<Spinner>(R.id.title_text)!!.setSelection(historyIndex)
                                dialog.dismiss()
                            }
                            .setOnCancelListener {
                                // Back or outside-touch dismissal rolls the spinner back like the
                                // negative button, so the title never shows an unconfirmed type.
                                findViewById<Spinner>(R.id.title_text)!!.setSelection(historyIndex)
                            }
                            .create().show()
                }
            }
        }
    }
}
