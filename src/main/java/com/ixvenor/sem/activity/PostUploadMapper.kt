/*
 * RxJava mapping step that sends one multipart part through NetUtil's postUpload and returns the
 * resulting Pic observable.
 */
package com.ixvenor.sem.activity

import com.ixvenor.sem.http.NetUtil
import com.ixvenor.sem.model.Pic
import io.reactivex.Observable
import io.reactivex.functions.Function
import okhttp3.MultipartBody

object PostUploadMapper :Function<MultipartBody.Part, Observable<Pic>>{
    override fun apply(p: MultipartBody.Part): Observable<Pic> = NetUtil.init().postUpload(p)
}
