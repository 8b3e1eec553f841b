/*
 * Lets the user view a drawing for a defect and submit the points marked on it, handing the result
 * back through EventBus. A DefectInsertQ arrives in the intent in initData; initEvent picks the
 * picture source by planTypeId, loads it with Glide into pic and restores the first saved point.
 * For type "3" the floor plan can come from local LitePal records: initHxs collects them, initPic
 * picks the first, and part lets the user switch. Every finish, whether from submit or cancel,
 * posts the current DefectInsertQ, so listeners see updated points only after submit.
 */
package com.ixvenor.sem.activity

import android.graphics.RectF
import android.view.MotionEvent
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.github.chrisbanes.photoview.OnMatrixChangedListener
import com.github.chrisbanes.photoview.OnPhotoTapListener
import com.github.chrisbanes.photoview.OnSingleFlingListener
import com.ixvenor.sem.BaseActivity
import com.ixvenor.sem.R
import com.ixvenor.sem.event.ProblemPointsEvent
import com.ixvenor.sem.model.DefectInsertQ
import com.ixvenor.sem.model.DefectPointQ
import com.ixvenor.sem.model.DoorPlan
import com.ixvenor.sem.model.HXT
import com.ixvenor.sem.model.Point
import com.ixvenor.sem.view.BasePopWindow

import kotlinx.android.synthetic.main.activity_problem_point.*

import org.greenrobot.eventbus.EventBus
import org.litepal.LitePal

class ProblemPointActivity : BaseActivity() {
    /**
     * Floor plans for the defect's door; lateinit, so initHxs must run before part or initPic
     * reads it.
     */
    private lateinit var hxs: MutableList<HXT>
    /**
     * Full download URL of the picture currently shown, built from the server prefix plus the
     * stored file path.
     */
    private var tempPicPath: String? = null
    private var points: List<Point> = ArrayList()
    private var defectInsertQ: DefectInsertQ? = null

    override fun initLayout() {
        setContentView(R.layout.activity_problem_point)
    }

    override fun initView() {

    }

    override fun initData() {
        // Unchecked cast: a missing or wrong-type arg0 extra throws here, and every later
        // defectInsertQ!! relies on this having succeeded.
        defectInsertQ = intent.getSerializableExtra("arg0") as DefectInsertQ
    }

    override fun initEvent() {
        cancel.setOnClickListener { cancel() }
        // The marked point is kept only through submit, which stores it before finishing.
        submit.setOnClickListener { submit() }
        // Only "1" and "3" are handled; any other planTypeId leaves pic with no image and no
        // listeners attached.
        when (defectInsertQ!!.planTypeId) {
            "1" -> {
                // Type 1 shows the picture named by sgPicName and sgPicPath rather than a floor
                // plan.
                part.setRightText(defectInsertQ!!.sgPicName)
                tempPicPath =
                    "http://files.example:8080/rest/api/sftp/show?path=" + defectInsertQ!!.sgPicPath
                Glide.with(this)
                    .load(tempPicPath)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(pic)
                pic.setOnMatrixChangeListener(MatrixChangeListener())
                pic.setOnPhotoTapListener(PhotoTapListener())
                pic.setOnSingleFlingListener(SingleFlingListener())
                if (defectInsertQ!!.points != null && defectInsertQ!!.points!!.size > 0) {
                    // Only the first stored point is restored, placed using the display rect pic
                    // has at this moment.
                    pic.setXYAdd(defectInsertQ!!.points!![0].xpoint, defectInsertQ!!.points!![0].ypoint, pic.attacher.getmDisplayRect(), "open")
                }
            }
            "3" -> {
                // Label joins building, floor and door with dashes, e.g. "A-3-301".
                part.setRightText(defectInsertQ!!.buildName + "-" + defectInsertQ!!.floorName + "-" + defectInsertQ!!.doorName)
                tempPicPath =
                    "http://files.example:8080/rest/api/sftp/show?path=" + defectInsertQ!!.hxPicPath
                Glide.with(this).load(tempPicPath).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(pic)
                if (defectInsertQ!!.points != null && defectInsertQ!!.points!!.size > 0) {
                    pic.setXYAdd(
                        defectInsertQ!!.points!![0].xpoint,
                        defectInsertQ!!.points!![0].ypoint,
                        pic.attacher.getmDisplayRect(),
                        "open"
                    )
                }
                pic.setOnMatrixChangeListener(MatrixChangeListener())
                pic.setOnPhotoTapListener(PhotoTapListener())
                pic.setOnSingleFlingListener(SingleFlingListener())
            }
        }
    }

    fun part() {
        // Type 1 has a single fixed picture, so there is nothing to choose.
        if ("1" == defectInsertQ!!.planTypeId) {
            return
        }
        // With one plan there is no alternative to the one initPic already loaded.
        if (hxs.size == 1) {
            return
        }
        if (hxs.size == 0) {
            toast("没有找到户型图")
            return
        }
        // Popup lists each plan by planName; picking one rewrites planId, hxPicPath and hxPicName
        // on defectInsertQ and reloads pic from the new path.
        object : BasePopWindow<HXT>(this@ProblemPointActivity, hxs) {
            override fun handlerText(tv: TextView, pos: Int) {
                tv.text = hxs[pos].planName
            }

            override fun itemClick(pos: Int) {
                part.setRightText(hxs[pos].planName)
                defectInsertQ!!.planId = hxs[pos].planId
                defectInsertQ!!.hxPicPath = hxs[pos].filePath
                defectInsertQ!!.hxPicName = hxs[pos].planName
                tempPicPath =
                    "http://files.example:8080/rest/api/sftp/show?path=" + hxs[pos].filePath
                Glide.with(this@ProblemPointActivity)
                    .load(tempPicPath)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(pic)
                pic.setOnMatrixChangeListener(MatrixChangeListener())
                pic.setOnPhotoTapListener(PhotoTapListener())
                pic.setOnSingleFlingListener(SingleFlingListener())
            }
        }.show()
    }

    fun cancel() {
        finish()
    }

    fun submit() {
        val list = ArrayList<DefectPointQ>()
        // Each key of pic.add is an x coordinate and its value the matching y, giving one
        // DefectPointQ per entry; an empty map yields an empty list, clearing the saved points.
        for (key in pic.add.keys) {
            val point = DefectPointQ()
            point.xpoint = key!!
            point.ypoint = pic.add[key]!!.toFloat()
            list.add(point)
        }
        // Replaces, rather than appends to, any points that came in with the intent.
        defectInsertQ?.points = list
        finish()
    }


    private fun initHxs() {
        hxs = ArrayList()
        // Two-step lookup: DoorPlan rows link the door to planIds, then the first HXT for each
        // planId is taken; plans with no HXT row are skipped, so hxs may be shorter than resards.
        val resards = LitePal.where("doorId = ?", defectInsertQ!!.doorId).find(DoorPlan::class.java)
        for (resard in resards) {
            val hxt = LitePal.where("planId = ?", resard.planId).findFirst(HXT::class.java)
            if (hxt != null) {
                hxs.add(hxt)
            }
        }
    }

    private fun initPic() {
        // Defaults to the first plan; with no plans the picture and plan fields are left
        // unchanged.
        if (hxs.size >= 1) {
            part.setRightText(hxs[0].planName)
            defectInsertQ!!.planId = hxs[0].planId
            defectInsertQ!!.hxPicPath = hxs[0].filePath
            defectInsertQ!!.hxPicName = hxs[0].planName
            tempPicPath =
                "http://files.example:8080/rest/api/sftp/show?path=" + hxs[0].filePath
            Glide.with(this)
                .load(tempPicPath)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(pic)
            pic.setOnMatrixChangeListener(MatrixChangeListener())
            pic.setOnPhotoTapListener(PhotoTapListener())
            pic.setOnSingleFlingListener(SingleFlingListener())
        }
    }

    private inner class SingleFlingListener : OnSingleFlingListener {
        override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            // Returning true consumes every fling so it has no further effect on the image.
            return true
        }
    }

    private inner class PhotoTapListener : OnPhotoTapListener {
        override fun onPhotoTap(view: ImageView, x: Float, y: Float) {

        }
    }

    private inner class MatrixChangeListener : OnMatrixChangedListener {
        override fun onMatrixChanged(rect: RectF) {
            // Redraws markers on each zoom or pan so they follow the image, using the new display
            // rect.
            pic.addPoint(points, rect)
        }
    }

    override fun finish() {
        // Runs on every finish, so cancel also sends the event, carrying defectInsertQ with its
        // original points.
        EventBus.getDefault().post(ProblemPointsEvent(defectInsertQ))
        super.finish()
    }
}
