/*
 * Predicate that sorts picture paths before upload. A file-server URL that matches a file already
 * in defectInsertQ is copied into backList as a BaseFilesBean and dropped. Every other path passes
 * through.
 */
package com.ixvenor.sem.activity

import com.ixvenor.sem.model.DefectInsertQ
import com.ixvenor.sem.model.Pic
import io.reactivex.functions.Predicate

class UploadPicFilter(val defectInsertQ: DefectInsertQ,val backList: MutableList<in Pic.BaseFilesBean>) :Predicate<String>{
    // already uploaded pictures are taken over as they are and filtered out of the upload
    override fun test(s: String): Boolean {
        if (s.startsWith("http://files.example:8080/rest/api/sftp/show?path=")) {
            for (q in defectInsertQ.files) {
                // Matching is by substring, so the first file whose filePath occurs in the URL is
                // used. A null filePath throws.
                if (s.contains(q.filePath!!)) {
                    val b = Pic.BaseFilesBean()
                    b.filepath=q.filePath
                    b.filename=q.fileName
                    b.fileoldname=q.fileOldName
                    b.filedesc=q.fileDesc
                    b.filesize=q.fileSize
                    b.filetype=q.fileType
                    backList.add(b)
                    // Returning false drops the path from the upload. A server URL with no
                    // matching file still returns true and is uploaded.
                    return false
                }
            }
        }
        return true
    }
}
