/*
 * Each call to upload subscribes at once and returns nothing to the caller, so outcomes show only
 * as log lines under the tag 2020 and as deleted local rows. For a local row, the record is loaded
 * from LitePal with its associations, and each picture path becomes a multipart upload whose
 * response is turned into a DefectPicQ. The resulting list is attached to the record, the record
 * is posted, and a positive reply deletes the local copy. Server rows are reduced to their ids and
 * sent in one call once all input has been grouped.
 */
package com.ixvenor.sem.view;

import android.util.Log;

import com.ixvenor.sem.http.NetUtil;
import com.ixvenor.sem.model.DefectInsertQ;
import com.ixvenor.sem.model.DefectPicQ;
import com.ixvenor.sem.model.Empty;
import com.ixvenor.sem.model.ListBean;
import com.ixvenor.sem.model.Pic;
import com.ixvenor.sem.model.StringOnly;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.observables.GroupedObservable;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.litepal.LitePal;

/**
 * Uploads chosen rectification rows in two groups: drafts already on the server (status 0) by id
 * in a single batch call, local drafts item by item (pictures, then the form).
 */
public class OrderProcess implements com.ixvenor.sem.Process {
    @Override
    public void upload(List<ListBean> listBeans) {
        // An empty list emits no groups, so nothing is sent. groupBy emits at most two groups, one
        // per key, each the first time a row with that key appears, and both are subscribed inside
        // doOnNext while the source is still emitting.
        Observable.fromArray(listBeans.toArray(new ListBean[]{}))
                .groupBy(new Function<ListBean, Boolean>() {
                    @Override
                    public Boolean apply(ListBean listBean) throws Exception {
                        // Status 0 rows are drafts on the server; the others are local drafts.
                        return listBean.getRectifyStatus() == 0;
                    }
                }).doOnNext(new Consumer<GroupedObservable<Boolean, ListBean>>() {
            @Override
            public void accept(GroupedObservable<Boolean, ListBean> booleanListBeanGroupedObservable) throws Exception {
                // False group: each record is read from the local DefectInsertQ, its pictures are
                // uploaded one request per path, then the form is saved.
                if (!booleanListBeanGroupedObservable.getKey()) {
                    booleanListBeanGroupedObservable
                            .map(new Function<ListBean, DefectInsertQ>() {
                                @Override
                                public DefectInsertQ apply(ListBean listBean) throws Exception {
                                    // Passing true to findFirst loads associated rows eagerly. If
                                    // no row matches, findFirst returns null and RxJava's map
                                    // rejects it with a NullPointerException, which ends this
                                    // group's chain through FAILED.
                                    return LitePal.where("id = ?", listBean.getId()).findFirst(DefectInsertQ.class, true);
                                }
                            })
                            .flatMap(new Function<DefectInsertQ, ObservableSource<DefectInsertQ>>() {
                                @Override
                                public ObservableSource<DefectInsertQ> apply(final DefectInsertQ defectInsertQ) throws Exception {
                                    // Zips the record with a one-item stream holding its whole
                                    // picture list, so exactly one enriched record comes out per
                                    // record. With no paths, toList yields an empty list and the
                                    // record is still posted with no files.
                                    return Observable.just(defectInsertQ)
                                            .zipWith(Observable.fromArray(defectInsertQ.getPathListZGD().toArray(new String[]{}))
                                                            .map(new Function<String, MultipartBody.Part>() {
                                                                @Override
                                                                public MultipartBody.Part apply(String s) throws Exception {
                                                                    File file = new File(s);
                                                                    // Each path becomes a form part named aFile carrying
                                                                    // the file's own name, and the file is read when the
                                                                    // request body is written, not here.
                                                                    return MultipartBody.Part.createFormData("aFile", file.getName(),
                                                                            RequestBody.create(MediaType.parse("application/octet-stream"), file));
                                                                }
                                                            })
                                                            .flatMap(new Function<MultipartBody.Part, ObservableSource<Pic>>() {
                                                                @Override
                                                                public ObservableSource<Pic> apply(MultipartBody.Part part) throws Exception {
                                                                    // flatMap merges the per-picture uploads, so if they
                                                                    // complete out of order, the files list follows
                                                                    // completion order rather than path order.
                                                                    return NetUtil.init().postUploadPic(part);
                                                                }
                                                            })
                                                            .map(new Function<Pic, DefectPicQ>() {
                                                                @Override
                                                                public DefectPicQ apply(Pic pic) throws Exception {
                                                                    // Only the first file of each upload response
                                                                    // is kept.
                                                                    Pic.BaseFilesBean b = pic.getBasefiles().get(0);
                                                                    DefectPicQ f = new DefectPicQ();
                                                                    f.setFileDesc(b.getFiledesc());
                                                                    f.setFileName(b.getFilename());
                                                                    f.setFileOldName(b.getFileoldname());
                                                                    f.setFilePath(b.getFilepath());
                                                                    f.setFileSize(b.getFilesize());
                                                                    f.setFileType(b.getFiletype());
                                                                    return f;
                                                                }
                                                            }).toList()
                                                            .toObservable(),
                                                    new BiFunction<DefectInsertQ, List<DefectPicQ>, DefectInsertQ>() {
                                                        @Override
                                                        public DefectInsertQ apply(DefectInsertQ defectInsertQ, List<DefectPicQ> files) throws Exception {
                                                            defectInsertQ.setFiles(files);
                                                            return defectInsertQ;
                                                        }
                                                    },false);
                                }
                            }, true)
                            .flatMap(new Function<DefectInsertQ, ObservableSource<StringOnly>>() {
                                @Override
                                public ObservableSource<StringOnly> apply(DefectInsertQ defectInsertQ) throws Exception {
                                    // The id is captured as a final local so that the callback
                                    // below deletes the same row this record was loaded from.
                                    final long localId = defectInsertQ.getId();
                                    // As the list's own upload does: the fine request and the
                                    // draft status stay on the device, so the order is submitted.
                                    defectInsertQ.setFineRequest(null);
                                    defectInsertQ.setRectifyStatus(null);
                                    return NetUtil.init().postSaveEngineerRectify(defectInsertQ)
                                            .doOnNext(new Consumer<StringOnly>() {
                                                @Override
                                                public void accept(StringOnly stringOnly) throws Exception {
                                                    // The local draft goes once the server has it.
                                                    if (stringOnly.isResult()) {
                                                        LitePal.delete(DefectInsertQ.class, localId);
                                                        Log.d("2020","上传了一条本地数据");
                                                    }
                                                }
                                            });
                                }
                            }, true).subscribe(x -> { }, FAILED);

                }else {
                    // toList waits for the whole group, meaning for the source list to finish. For
                    // example, rows A with status 0, B with status 1 and C with status 0 give one
                    // uploadZGD call carrying the ids of A and C.
                    booleanListBeanGroupedObservable
                            .map(new Function<ListBean, String>() {
                                @Override
                                public String apply(ListBean listBean) throws Exception {
                                    return listBean.getId();
                                }
                            }).toList()
                            .doOnSuccess(new Consumer<List<String>>() {
                                @Override
                                public void accept(List<String> strings) throws Exception {
                                    // The upload runs in its own subscription, so a failure here
                                    // is logged separately and does not reach the outer
                                    // subscriber.
                                    NetUtil.init().uploadZGD(strings).doOnNext(new Consumer<Empty>() {
                                        @Override
                                        public void accept(Empty entity) throws Exception {
                                            Log.d("2020","上传了全部网络数据");
                                        }
                                    }).subscribe(x -> { }, FAILED);
                                }
                            }).subscribe(x -> { }, FAILED);
                }
            }
        }).subscribe(x -> { }, FAILED);
    }

    // A failed upload is only logged: nothing shows this process.
    private static final Consumer<Throwable> FAILED = new Consumer<Throwable>() {
        // Shares the tag 2020 with the success logs, so filtering on that tag shows both outcomes
        // of an upload.
        @Override
        public void accept(Throwable throwable) {
            Log.d("2020", "上传失败：" + throwable);
        }
    };

    @Override
    public void uploadNet(List<ListBean> listBeans) {

    }

    @Override
    public void uploadLocal(List<ListBean> listBeans) {

    }
}
