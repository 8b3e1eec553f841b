/*
 * Retrofit declaration of a single multipart upload to /rest/api/file/upload whose reply is parsed
 * into KfPic.
 */
package com.ixvenor.sem.http;

import com.ixvenor.sem.model.KfPic;

import io.reactivex.Observable;

import okhttp3.MultipartBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface INetKF {
    @POST("/rest/api/file/upload")
    @Multipart
    Observable<KfPic> postUploadKfPic(@Part MultipartBody.Part file);

}
