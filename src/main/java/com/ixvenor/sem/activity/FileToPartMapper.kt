/*
 * Wraps a file as a multipart form part named "aFile", keeping the file's own name and sending its
 * bytes as a generic binary body.
 */
package com.ixvenor.sem.activity

import io.reactivex.functions.Function

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

object FileToPartMapper : Function<File, MultipartBody.Part> {
    override fun apply(t: File): MultipartBody.Part {
        return MultipartBody.Part.createFormData("aFile", t.name,
                RequestBody.create(MediaType.parse("application/octet-stream"), t))
    }
}
