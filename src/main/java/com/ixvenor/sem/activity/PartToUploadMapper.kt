/*
 * Maps each multipart part to NetUtil's upload call, yielding an Observable that emits the
 * server's Pic reply for that single file.
 */
package com.ixvenor.sem.activity

import com.ixvenor.sem.http.NetUtil
import com.ixvenor.sem.model.Pic

import io.reactivex.Observable
import io.reactivex.functions.Function

import okhttp3.MultipartBody

object PartToUploadMapper : Function<MultipartBody.Part, Observable<Pic>> {
    override fun apply(t: MultipartBody.Part): Observable<Pic> {
        return NetUtil.init().postUpload(t)
    }
}
