/*
 * Picture URLs that already carry the server's display prefix are matched against the request's
 * existing files before anything is uploaded.
 */
package com.ixvenor.sem.activity

import com.ixvenor.sem.model.DefectInsertQ
import com.ixvenor.sem.model.Pic

import io.reactivex.functions.Predicate

// Lets through only paths that still need uploading; already uploaded files go straight into backList.
class PicUrlFilter(private val defectInsertQ: DefectInsertQ,
                   private val backList: MutableList<Pic.BaseFilesBean>) : Predicate<String> {
    override fun test(t: String): Boolean {
        // Only URLs with this exact prefix are checked; every other string skips the loop and is
        // returned as needing upload.
        if (t.startsWith("http://app.example:8080/rest/api/sftp/show?path=")) {
            for (picQ in defectInsertQ.files) {
                // The first file whose path occurs anywhere in the URL wins, so one URL adds at
                // most one bean, copied field by field from that file.
                if (t.contains(picQ.filePath)) {
                    val bean = Pic.BaseFilesBean()
                    bean.filepath = picQ.filePath
                    bean.filename = picQ.fileName
                    bean.fileoldname = picQ.fileOldName
                    bean.filedesc = picQ.fileDesc
                    bean.filesize = picQ.fileSize
                    bean.filetype = picQ.fileType
                    backList.add(bean)
                    return false
                }
            }
        }
        // Local paths, and prefixed URLs that match no existing file, both pass through and get
        // uploaded.
        return true
    }
}
