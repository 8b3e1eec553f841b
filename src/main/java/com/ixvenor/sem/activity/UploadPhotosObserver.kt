/*
 * Collects the server answers of photo uploads into backList. Once every local path has an answer,
 * it turns them into DefectPicQ rows on defectInsertQ and calls initDefectInsertQ with notDraft
 * and form to go on with the order.
 */
package com.ixvenor.sem.activity

import com.ixvenor.sem.BaseActivity
import com.ixvenor.sem.http.BaseObserver
import com.ixvenor.sem.model.DefectInsertQ
import com.ixvenor.sem.model.DefectPicQ
import com.ixvenor.sem.model.Pic

class UploadPhotosObserver(activity: BaseActivity, booleans: BooleanArray,
                         var gfzgActivity: GFZGActivity,
                         var backList: MutableList<Pic.BaseFilesBean>,
                         val pathList: List<String>,
                         val defectInsertQ: DefectInsertQ,
                         val notDraft: Boolean,
                         val form: Array<out String?>) : BaseObserver<Pic>(activity, *booleans) {
    override fun doAfter(t: Pic) {
        backList.add(t.basefiles[0])
    }

    override fun onError(e: Throwable) {
        super.onError(e)
        gfzgActivity.closeProcessDialog()
        gfzgActivity.toast("图片上传失败，请重试")
        // Emptying backList means that answers gathered before the failure no longer count toward
        // pathList.size.
        backList.clear()
    }

    override fun onComplete() {
        super.onComplete()
        // Acts only when backList holds one entry per path: with 3 paths, completions that see 1
        // or 2 entries do nothing, and the one that sees 3 builds the files.
        if (backList.size == pathList.size) {
            gfzgActivity.closeProcessDialog()
            val picQs: MutableList<DefectPicQ> = mutableListOf()
            for (bean in backList) {
                val picQ = DefectPicQ()
                picQ.fileDesc = bean.filedesc
                picQ.fileName = bean.filename
                picQ.fileOldName = bean.fileoldname
                picQ.filePath = bean.filepath
                picQ.fileSize = bean.filesize
                picQ.fileType = bean.filetype
                picQs.add(picQ)
            }
            defectInsertQ.files = picQs
            gfzgActivity.initDefectInsertQ(notDraft, *form)
        }
    }
}
