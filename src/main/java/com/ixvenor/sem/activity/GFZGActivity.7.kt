package com.ixvenor.sem.activity

import android.graphics.Bitmap
import android.content.Intent
import android.support.v4.widget.DrawerLayout
import android.util.Log
import android.view.Gravity
import com.ixvenor.sem.BaseActivity
import com.ixvenor.sem.R
import com.ixvenor.sem.fragment.ProjectsFragment
import com.ixvenor.sem.model.DefectInsertQ
import com.ixvenor.sem.model.Pic
import com.ixvenor.sem.model.ProjectItem
import com.ixvenor.sem.view.BaseInput
import com.ixvenor.sem.view.BaseTitle
import id.zelory.compressor.Compressor
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import net.lucode.hackware.magicindicator.FragmentContainerHelper
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

class GFZGActivity : BaseActivity(), BaseInput.BaseInputClickListener {
    lateinit var defectInsertQ:DefectInsertQ
    lateinit var titles:ArrayList<String>
    var companyFragment = ProjectsFragment()
    var projectFragment = ProjectsFragment()
    lateinit var mFragmentContainerHelper:FragmentContainerHelper
    private val backListZGD = ArrayList<Pic.BaseFilesBean>()

    /**
     * Uploads every path in pathList, showing the progress dialog once per path, and hands the
     * results to UploadPicsObserver on the main thread.
     */
    private fun uploadPics(defectInsertQ:DefectInsertQ,pathList:List<String>,backList:List<Pic.BaseFilesBean>,notDraft:Boolean,vararg form:String) {
        // Uses the passed-in defectInsertQ rather than the field
        backListZGD.clear()
        // Thread hops: the dialog and the filter run on the main thread, and compression runs on
        // io.
        Observable.fromArray(*pathList.toTypedArray()).subscribeOn(
                Schedulers.io()
        ).observeOn(AndroidSchedulers.mainThread()).doOnNext({this.showProcessDialog()}).filter(UploadPicsFilter(defectInsertQ, backList)).observeOn(Schedulers.io()).map(object:io.reactivex.functions.Function<String, File>{override fun apply(pic: String): File {
Log.d("DQ2020-pic",pic)
            // Each picture is re-encoded as JPEG at quality 50, bounded to 1000 by 1000.
            return Compressor(this@GFZGActivity).setMaxWidth(1000).setMaxHeight(1000).setQuality(50)
                    .setCompressFormat(Bitmap.CompressFormat.JPEG).compressToFile(
                            File(pic))
        }}).map(UploadPicsStep4).flatMap(
                UploadPicsStep5).observeOn(
                AndroidSchedulers.mainThread()).subscribe(
                UploadPicsObserver(this,backList,pathList,
                        defectInsertQ,
                        notDraft, form,this, booleanArrayOf(false)))


    }

    private fun initProject() {
        val intent = Intent(this, ProjectFilterActivity::class.java)
        // The same 1004 is both the arg0 extra and the request code, so the result can be matched
        // to this request.
        intent.putExtra("arg0", 1004);
        intent.putExtra("arg1", defectInsertQ.projectId);
        startActivityForResult(intent, 1004)
    }

    private fun initProjectDrawer() {
        mFragmentContainerHelper = FragmentContainerHelper(
                findViewById<MagicIndicator>(R.id_2.magic_indicator))
        // Tab index 0 is the company tab and index 1 the project tab, matching types 0 and 1
        // below.
        titles = ArrayList()
        titles.add("公司")
        titles.add("项目")
        val commonNavigator = CommonNavigator(this)
        commonNavigator.setPadding(20, 20, 20, 20)
        commonNavigator.setAdapter(ProjectDrawerAdapter(this))
        val magicIndicator = findViewById<MagicIndicator>(R.id_2.magic_indicator)
        magicIndicator.navigator = commonNavigator
    }
    private lateinit var projectItems:List<ProjectItem>
    /**
     * initProjectDrawer must run first and projectItems must be set, or the lateinit reads here
     * throw.
     */
    private fun initProjectDrawerContent(){
        val drawerLayout:DrawerLayout = findViewById(R.id_2.drawer_layout)
        drawerLayout.openDrawer(Gravity.END)
        val drawerTitle:BaseTitle = findViewById(R.id_2.drawer_title)
        drawerTitle.titleText.text="选择项目"

        companyFragment.setType(0)
        projectFragment.setType(1)
        companyFragment.children = projectItems
        // Selects tab 0 to match the company fragment placed in drawer_c below.
        mFragmentContainerHelper.handlePageSelected(0)
        val fm = fragmentManager
        val ft = fm.beginTransaction()
        ft.replace(R.id_2.drawer_c, companyFragment)
        ft.commit()
    }
}
