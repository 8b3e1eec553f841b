/*
 * RxJava mapping step that turns each File into a multipart form part, so a list of files can
 * become upload request bodies.
 */
package com.ixvenor.sem.activity

import io.reactivex.functions.Function
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

object FilePartMapper: Function<File, MultipartBody.Part> {
    override fun apply(t: File): MultipartBody.Part? {
        // Each part uses the form field "aFile" and the file's own name, and sends the file's
        // bytes with a generic binary media type.
        return MultipartBody.Part.createFormData(
                "aFile", t.name,
                RequestBody.create(
                        MediaType.parse(
                                "application/octet-stream"
                        ), t
                )
        )
    }

}
