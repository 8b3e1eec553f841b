package com.ixvenor.sem.activity

import android.graphics.Bitmap
import android.util.Log
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.google.gson.Gson
import com.ixvenor.sem.BaseActivity
import com.ixvenor.sem.model.DefectInsertQ
import com.ixvenor.sem.model.Pic
import com.ixvenor.sem.view.BaseInput
import id.zelory.compressor.Compressor
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

// Left out of NBZGActivity: this upload (Aliyun OSS, RetrofitManager, BaseDataCallback<DefectInsertN>)
// comes from another version of the app; NBZGActivity.kt has the main-version uploadPics.
class NBZGActivity : BaseActivity(), BaseInput.BaseInputClickListener {
    private val backListZGD = ArrayList<Pic.BaseFilesBean>()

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
                                    // These exceptions are not timeouts, so onError shows the
                                    // generic failure toast rather than the timeout one.
                                    e.onError((clientExcepion ?: serviceException ?: Throwable()).apply {
                                        clientExcepion?.let {
                                            Log.e("pppppp", "客户端异常")
                                            Log.e("pppppp", it.toString())
                                        }
                                        serviceException?.let {
                                            Log.e("pppppp", "服务器异常")
                                            Log.e("pppppp", it.toString())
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
                            // The form carries the earlier records and those of this run.
                            defectInsertQ.files = backList + backListZGD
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
                        // Runs once per uploaded URL and builds a record for the path whose file
                        // was sent.
                        for (x in pathList.filter { t == "https://sem-bucket.example/files/" + File(it).nameQ() }) {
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
                            if (backListZGD.none { it.fixCheckId == basefilesBean.fixCheckId && it.filePath == basefilesBean.filePath }
                                    && backList.none { it.fixCheckId == basefilesBean.fixCheckId && it.filePath == basefilesBean.filePath }) backListZGD.add(basefilesBean)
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
}
