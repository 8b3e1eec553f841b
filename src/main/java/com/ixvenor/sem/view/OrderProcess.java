package com.ixvenor.sem.view;

import android.util.Log;

import com.ixvenor.sem.http.NetUtil;
import com.ixvenor.sem.model.DefectInsertQ;
import com.ixvenor.sem.model.Empty;
import com.ixvenor.sem.model.ListBean;
import com.ixvenor.sem.model.Pic;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.observables.GroupedObservable;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;

/**
 * Splits records into two groups, one uploaded item by item and one uploaded in a single batch
 * call.
 */
public class OrderProcess implements com.ixvenor.sem.Process {
    @Override
    public void upload(List<ListBean> listBeans) {
        List<ListBean> listBeans1 = new ArrayList<>();
        listBeans1.add(new ListBean());
        listBeans1.add(new ListBean());
        listBeans1.add(new ListBean());
        listBeans1.add(new ListBean());
        listBeans1.add(new ListBean());
        listBeans1.add(new ListBean());
        listBeans1.add(new ListBean());
        listBeans1.add(new ListBean());
        listBeans1.add(new ListBean());
        listBeans1.add(new ListBean());
        Observable.fromArray(listBeans1.toArray(new ListBean[]{}))
                .groupBy(new Function<ListBean, Boolean>() {
                    @Override
                    public Boolean apply(ListBean listBean) throws Exception {
                        // The random key sends about half the records to each group, with a
                        // different split each call.
                        return ((int) (Math.random()*1000)%2==0);
                    }
                }).doOnNext(new Consumer<GroupedObservable<Boolean, ListBean>>() {
            @Override
            public void accept(GroupedObservable<Boolean, ListBean> booleanListBeanGroupedObservable) throws Exception {
                // False group: each record becomes a DefectInsertQ, and its pictures are uploaded
                // one request per path.
                if (!booleanListBeanGroupedObservable.getKey()) {
                    booleanListBeanGroupedObservable
                            .map(new Function<ListBean, DefectInsertQ>() {
                                @Override
                                public DefectInsertQ apply(ListBean listBean) throws Exception {
                                    return new DefectInsertQ();
                                }
                            })
                            .flatMap(new Function<DefectInsertQ, ObservableSource<DefectInsertQ>>() {
                                @Override
                                public ObservableSource<DefectInsertQ> apply(final DefectInsertQ defectInsertQ) throws Exception {
                                    // The single DefectInsertQ is zipped with the one list from
                                    // toList, so the zip emits at most once per record. With
                                    // delayError false, an error on either side ends it at once.
                                    return Observable.just(defectInsertQ)
                                            .zipWith(Observable.fromArray(defectInsertQ.getPathListZGD().toArray(new String[]{}))
                                                            .map(new Function<String, MultipartBody.Part>() {
                                                                @Override
                                                                public MultipartBody.Part apply(String s) throws Exception {
                                                                    return MultipartBody.Part.createFormData("","");
                                                                }
                                                            })
                                                            .flatMap(new Function<MultipartBody.Part, ObservableSource<Pic>>() {
                                                                @Override
                                                                public ObservableSource<Pic> apply(MultipartBody.Part part) throws Exception {
                                                                    return NetUtil.init().postUploadPic(part);
                                                                }
                                                            })
                                                            .map(new Function<Pic, String>() {
                                                                @Override
                                                                public String apply(Pic pic) throws Exception {
                                                                    // Only the first file path of each upload response
                                                                    // is kept.
                                                                    return pic.getBasefiles().get(0).getFilepath();
                                                                }
                                                            }).toList()
                                                            .toObservable(),
                                                    new BiFunction<DefectInsertQ, List<String>, DefectInsertQ>() {
                                                        @Override
                                                        public DefectInsertQ apply(DefectInsertQ defectInsertQ, List<String> strings) throws Exception {
                                                            return null;
                                                        }
                                                    },false);
                                }
                            }).subscribe();

                }else {
                    // True group: ids are gathered and sent in one uploadZGD call once the group
                    // completes. Nothing is sent if the group never emits.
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
                                    // A separate subscription, so each Empty emitted logs one
                                    // line.
                                    NetUtil.init().uploadZGD(strings).doOnNext(new Consumer<Empty>() {
                                        @Override
                                        public void accept(Empty entity) throws Exception {
                                            Log.d("2020","上传了全部网络数据");
                                        }
                                    }).subscribe();
                                }
                            }).subscribe();
                }
            }
        }).subscribe();
    }

    @Override
    public void uploadNet(List<ListBean> listBeans) {

    }

    @Override
    public void uploadLocal(List<ListBean> listBeans) {

    }
}
