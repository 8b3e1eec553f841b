package com.ixvenor.sem.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.support.v4.widget.DrawerLayout
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.google.gson.Gson
import com.ixvenor.sem.BaseActivity
import com.ixvenor.sem.R
import com.ixvenor.sem.event.ChooseEvent
import com.ixvenor.sem.fragment.ProjectsFragment
import com.ixvenor.sem.model.CheckItem
import com.ixvenor.sem.model.DefectInsertQ
import com.ixvenor.sem.model.Pic
import com.ixvenor.sem.model.ProblemDescribe
import com.ixvenor.sem.model.ProjectItem
import com.ixvenor.sem.model.Question
import com.ixvenor.sem.model.SHCSR
import com.ixvenor.sem.model.ZGGroup
import com.ixvenor.sem.util.BaseSpUtil
import com.ixvenor.sem.view.BaseInput
import com.ixvenor.sem.view.BaseTitle
import id.zelory.compressor.Compressor
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import net.lucode.hackware.magicindicator.FragmentContainerHelper
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

class NBZGActivity : BaseActivity(), BaseInput.BaseInputClickListener {
    private val backListZGD = ArrayList<Pic.BaseFilesBean>()

    lateinit var defectInsertQ: DefectInsertQ
    private var checkItemName: String? = null
    lateinit var mFragmentContainerHelper: FragmentContainerHelper
    lateinit var titles: ArrayList<String>
    var companyFragment = ProjectsFragment()
    var projectFragment = ProjectsFragment()

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun oneventmainthread(event: ChooseEvent<*>) {

        // Dispatch is by the runtime type of event.a. A single event can match only one branch.
        if (event.a is SHCSR) {
            if (com.ixvenor.sem.prod.R.id.cc == event.id) {
                // Assigned before the null and empty check, so an empty selection still replaces
                // the earlier list.
                defectInsertQ.person = event.s as List<SHCSR>
                if (null != event.s && event.s.size != 0) {
                    val stringBuilder = StringBuilder()
                    for (x in defectInsertQ.person) {
                        stringBuilder.append(x.name).append(",")
                    }
                    val s = stringBuilder.toString()
                    // Drops the trailing separator, so names A and B give "A,B" rather than
                    // "A,B,".
                    if (s.endsWith(",")) stringBuilder.deleteCharAt(stringBuilder.lastIndexOf(","))
                    findViewById<BaseInput>(R.id.cc).setRightArr()
                    findViewById<BaseInput>(R.id.cc).setRightText(stringBuilder.toString())
                } else {
                    findViewById<BaseInput>(R.id.cc).setRightText("不选")
                }
            }
        }

        if (event.a is ZGGroup) {
            findViewById<BaseInput>(R.id.repair_company).setRightText((event.a as ZGGroup).groupName)
            findViewById<BaseInput>(R.id.repair_person).setRightText((event.a as ZGGroup).name)
            defectInsertQ.groupId = (event.a as ZGGroup).cid
            defectInsertQ.groupName = (event.a as ZGGroup).groupName
            defectInsertQ.name = (event.a as ZGGroup).name
            defectInsertQ.isEngineer = (event.a as ZGGroup).isEngineer
            // The extra section is shown only when the group's isEngineer is exactly "1".
            findViewById<RelativeLayout>(R.id.md_show).visibility = if ((event.a as ZGGroup).isEngineer == "1") View.VISIBLE else View.GONE
        }
        if (event.a is CheckItem) {

            //检查类型
            if (com.ixvenor.sem.prod.R.id.problem_type != event.id) {
                defectInsertQ.checkName = (event.a as CheckItem).checkName
                defectInsertQ.checkProjectId = (event.a as CheckItem).id
                checkItemName = (event.a as CheckItem).checkName
                startActivity(DefectDesChooseActivity::class.java, com.ixvenor.sem.prod.R.id.problem_description, defectInsertQ)
            } else {
                findViewById<BaseInput>(R.id.problem_type).setRightText((event.a as CheckItem).checkName)
                defectInsertQ.rectifyTypeId = (event.a as CheckItem).id
                defectInsertQ.checkTypeName = (event.a as CheckItem).checkName
                // A new problem type resets the cached chooser state in BaseSpUtil, starting the
                // level back at 0.
                BaseSpUtil.put("cacheid", "")
                BaseSpUtil.put("LAST_CHECK", "")
                BaseSpUtil.put("CHECK_LEVEL", 0)
                BaseSpUtil.put("CHECK_TYPE", (event.a as CheckItem).checkName)
                BaseSpUtil.put("CHECK_TYPE_LEVEL", (event.a as CheckItem).templateType)

                // Clears the description shown on screen and its id, so a description chosen under
                // the old type is not submitted.
                findViewById<BaseInput>(R.id.problem_description).setRightText("")
                defectInsertQ.questionId = null //问题描述的ID
            }
        }

        if (event.a is ProblemDescribe) {
            findViewById<BaseInput>(R.id.problem_description).setRightText((event.a as ProblemDescribe).questionDescription)
            defectInsertQ.questionId = (event.a as ProblemDescribe).id
            defectInsertQ.questionDescription = (event.a as ProblemDescribe).questionDescription
            findViewById<BaseInput>(R.id.repair_limit).setRightText("${(event.a as ProblemDescribe).timeLimit}"+"")
        }
        if (event.a is Question) {
            findViewById<BaseInput>(R.id.problem_description).setRightText((event.a as Question).questionDescription)
            findViewById<BaseInput>(R.id.repair_limit).setRightText((event.a as Question).timeLimit.toString()+"")
            //问题
            defectInsertQ.questionId = (event.a as Question).cid
            defectInsertQ.questionDescription = (event.a as Question).questionDescription
            //检查项目
            defectInsertQ.checkName = (event.a as Question).questionDescription
            defectInsertQ.checkProjectId = (event.a as Question).checkId
        }
    }



    private fun uploadPics(defectInsertQ: DefectInsertQ, pathList: List<String>, backList: List<Pic.BaseFilesBean>, notDraft: Boolean, vararg form: String) {
        // Cleared on each call, so it only holds records built during this upload run.
        backListZGD.clear()
        Observable.fromArray(*pathList.toTypedArray())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { showProcessDialog() }
                //跳过本检查项已上传过的图片
                .filter { path ->
                    backList.none {
                        // Skips a path already uploaded for the same check project, matched by
                        // file-name suffix and the byte size of the original, uncompressed file.
                        // The size written in onNext is also the original's, so the two checks
                        // agree.
                        it.fixCheckId == defectInsertQ.checkProjectId
                                && path.endsWith(it.fileName)
                                && File(path).length().toString() == it.fileSize
                    }
                }
                .observeOn(Schedulers.io())
                .map {
                    // Every picture is re-encoded as JPEG at quality 50 and at most 1000 by 1000
                    // before upload. Only the compressed file is sent.
                    Compressor(this)
                            .setMaxWidth(1000)
                            .setMaxHeight(1000)
                            .setQuality(50)
                            .setCompressFormat(Bitmap.CompressFormat.JPEG)
                            .compressToFile(File(it))

                }
                .map {
                    createOSClient().apply {
                        // Only non-debug builds replace the client's endpoint and bucket.
                        if (BuildConfig.DEBUG.not()) {
                            endpoint = "https://oss-cn-beijing.aliyuncs.com"
                            bucketName = "sem-bucket"
                        }
                    }.asyncPutObject2(PutObjectRequest(OSSConfig.getOSSConfig().bucketName, "files/${it.nameQ()}", it.absolutePath), "/files/${it.nameQ()}")
                }

                .flatMap {
                    Observable.create<String> { e ->
                        it.setCallbackSync(object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
                            override fun onSuccess(request: PutObjectRequest, result: PutObjectResult) {
                                val requestB = "https://sem-bucket.example/files/${File(request.uploadFilePath).nameQ()}"
                                // After a timeout or disposal the emitter is disposed, so a late
                                // callback must not emit.
                                if (e.isDisposed.not()) {
                                    e.onNext(requestB)
                                    e.onComplete()
                                }

                            }

                            override fun onFailure(request: PutObjectRequest, clientExcepion: ClientException?, serviceException: ServiceException?) {
                                if (e.isDisposed.not()) {
                                    // The Throwable carries no message, so onError shows the
                                    // generic failure toast rather than the timeout one.
                                    e.onError(Throwable().apply {
                                        clientExcepion?.let {
                                            Log.e("pppppp", "客户端异常")
                                            Log.e("pppppp", this.toString())
                                        }
                                        serviceException?.let {
                                            Log.e("pppppp", "服务器异常")
                                            Log.e("pppppp", this.toString())
                                        }
                                    })
                                }

                            }
                        })
                    }.timeout(60, TimeUnit.SECONDS)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<String> {

                    override fun onComplete() {
                        // onComplete runs only after every upload succeeds, or at once when every
                        // path was filtered out or the list was empty. In those cases the form is
                        // still submitted with no new uploads. Drafts (notDraft false) only close
                        // the dialog.
                        if (notDraft) {
                            hideProcessDialog()
                            RetrofitManager.instance.endDefectInsertOrEdit(getMap(Gson().toJson(defectInsertQ)), form)
                                    .enqueue(object : BaseDataCallback<DefectInsertN>(this@NBZGActivity, object : CallBack {
                                        override fun callback(_data: Any?) {
                                            showSuccess(_data, *form)

                                        }

                                    }) {})
                        } else {
                            hideProcessDialog()
                        }
                    }

                    override fun onSubscribe(d: Disposable) {
                        addSubscription(d)
                    }

                    override fun onNext(t: String) {
                        // Runs once per uploaded URL, and each time builds a record for every path
                        // in pathList, not just the file that was sent.
                        for (x in pathList) {
                            val basefilesBean = Pic.BaseFilesBean()
                            basefilesBean.fixCheckId = defectInsertQ.checkProjectId
                            basefilesBean.filePath = "/files/" + File(x).nameQ()
                            basefilesBean.fileName = File(x).nameQ()
                            basefilesBean.fileSize = File(x).length().toString()
                            basefilesBean.fileUrl = "https://sem-bucket.example/files/" + File(x).nameQ()
                            basefilesBean.isPic = "0"
                            basefilesBean.sort = "0"
                            basefilesBean.suffix = "jpg"
                            // Unix time in seconds.
                            basefilesBean.uploadTime = System.currentTimeMillis() / 1000
                            basefilesBean.thumbFilePath = "/files/" + File(x).nameQ()
                            if (backListZGD.find {
                                for (y in backList) {
                                    if (y.equals(it).not()) {
                                        return@find true
                                    } else {
                                        return@find false
                                    }
                                }
                                false
                            } == null) backListZGD.add(basefilesBean)
                        }
                        Log.e("cccccc", backListZGD.size.toString() + "当前下好多少文件了")
                    }

                    override fun onError(e: Throwable) {
                        Log.e("pppppp", e.message.toString())
                        if (e is TimeoutException) {
                            toast("上传图片超时")
                            hideProcessDialog()
                        } else {

                            toast("上传图片失败,请重试")
                            hideProcessDialog()
                        }
                    }

                })
    }

    private fun initProject() {
        val intent = Intent(this, ProjectFilterActivity::class.java)
        // The same request code, 1005, is sent as arg0 so the filter screen knows its caller. The
        // current projectId is sent so it can show the current selection.
        intent.putExtra("arg0", 1005)
        intent.putExtra("arg1", defectInsertQ.projectId)
        startActivityForResult(intent, 1005)
    }

    private lateinit var projectItems: MutableList<ProjectItem>
    /**
     * Must run before initProjectDrawerContent, which calls handlePageSelected on
     * mFragmentContainerHelper.
     */
    private fun initProjectDrawer() {
        mFragmentContainerHelper = FragmentContainerHelper(findViewById<MagicIndicator>(R.id.magic_indicator))
        titles = ArrayList()
        titles.add("公司")
        titles.add("项目")
        val commonNavigator = CommonNavigator(this).apply {
            setPadding(20, 20, 20, 20)
            adapter = object : CommonNavigatorAdapter() {
                override fun getCount(): Int = titles.size

                override fun getTitleView(context: Context, index: Int): IPagerTitleView =
                        SimplePagerTitleView(context).apply {
                            text = titles[index]
                            normalColor = Color.GRAY
                            selectedColor = Color.BLACK
                            setOnClickListener {
                                mFragmentContainerHelper.handlePageSelected(index)
                                val ft = fragmentManager.beginTransaction()
                                // Tab 0 shows the company list. Every other index shows the
                                // project list.
                                ft.replace(R.id.drawer_c, if (index == 0) companyFragment else projectFragment)
                                ft.commit()
                            }
                        }

                override fun getIndicator(context: Context): IPagerIndicator = LinePagerIndicator(context)
            }
        }
        findViewById<MagicIndicator>(R.id.magic_indicator).navigator = commonNavigator
    }

    private fun initProjectDrawerContent() {
        findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(Gravity.END)
        findViewById<BaseTitle>(R.id.drawer_title).titleText.setText("选择项目")
        companyFragment.setType(0)
        projectFragment.setType(1)
        // projectItems is lateinit and must be assigned before the drawer is opened, otherwise
        // this read throws.
        companyFragment.setChildren(projectItems)
        // The drawer always opens on the company tab, whichever tab was last selected.
        mFragmentContainerHelper.handlePageSelected(0)
        val fr = fragmentManager.beginTransaction()
        fr.replace(R.id.drawer_c, companyFragment)
        fr.commit()
    }
}
