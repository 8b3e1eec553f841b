/*
 * Gathers the uploaded file records and, when the stream completes, turns them into the request's
 * file list and hands control back to the activity to save. Each emitted Pic adds one entry to
 * backList. Completion proceeds only when backList holds as many entries as pathList. An error
 * clears the list and shows a toast.
 */
package com.ixvenor.sem.activity

import com.ixvenor.sem.BaseActivity
import com.ixvenor.sem.http.BaseObserver
import com.ixvenor.sem.model.DefectInsertQ
import com.ixvenor.sem.model.DefectPicQ
import com.ixvenor.sem.model.Pic
import java.util.ArrayList

class UploadPicsObserver(
        val activity: NBZGActivity, val backList: MutableList<Any?>,
        val pathList: List<*>, val defectInsertQ: DefectInsertQ, val notDraft: Boolean,
        val form: Array<out String>, t: BaseActivity,
        isShow: BooleanArray,
) :BaseObserver<Pic>(t,*isShow){
    override fun doAfter(pic: Pic) {
        // Takes only the first file record of each reply; any further entries in basefiles are
        // ignored.
        backList.add(pic.basefiles[0])
    }

    override fun onError(e: Throwable) {
        super.onError(e)
        activity.closeProcessDialog()
        activity.toast("图片上传失败，请重试")
        // Emptying the list means a retry starts counting from zero rather than mixing in results
        // from the failed run.
        backList.clear()
    }

    override fun onComplete() {
        super.onComplete()
        // only go on once every picture has been uploaded
        if (backList.size == pathList.size) {
            activity.closeProcessDialog()
            val fs: MutableList<DefectPicQ> = ArrayList()
            // Each element is assumed to be a Pic.BaseFilesBean; any other type in the list fails
            // the cast.
            for (b in backList as List<Pic.BaseFilesBean>) {
                val f = DefectPicQ()
                f.fileDesc=b.filedesc
                f.fileName=b.filename
                f.fileOldName=b.fileoldname
                f.filePath=b.filepath
                f.fileSize=b.filesize
                f.fileType=b.filetype
                fs.add(f)
            }
            defectInsertQ.files=fs
            // Replaces the request's files before saving, passing the draft flag and the form
            // values through unchanged.
            activity.initDefectInsertQ(notDraft, *form)
        }
    }
}
