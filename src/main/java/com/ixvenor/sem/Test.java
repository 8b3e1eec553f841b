/*
 * Runs a console demo of the grouping pattern that OrderProcess uses. Twelve rows are split at
 * random into two groups. One group is handled row by row, and the other is handled as a single
 * batch.
 */
package com.ixvenor.sem;

import com.ixvenor.sem.model.ListBean;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.observables.GroupedObservable;

import java.util.ArrayList;
import java.util.List;

public class Test {

    public static void main(String... args){
        // The rows are default-constructed and never read, so only their count matters: the
        // per-row lines plus the batch size that gets printed always add up to twelve.
        List<ListBean> listBeans = new ArrayList<>();
        listBeans.add(new ListBean());
        listBeans.add(new ListBean());
        listBeans.add(new ListBean());
        listBeans.add(new ListBean());
        listBeans.add(new ListBean());
        listBeans.add(new ListBean());
        listBeans.add(new ListBean());
        listBeans.add(new ListBean());
        listBeans.add(new ListBean());
        listBeans.add(new ListBean());
        listBeans.add(new ListBean());
        listBeans.add(new ListBean());
        Observable.fromArray(listBeans.toArray(new ListBean[]{}))
                .groupBy(new Function<ListBean, Boolean>() {
                    @Override
                    public Boolean apply(ListBean listBean) throws Exception {
                        // Scales a random double into 0 to 999 and truncates it, and an even
                        // result sends the row to the true group. A run can therefore produce only
                        // one group: if all twelve rows are true, a single batch line reporting 12
                        // is printed.
                        return ((int) (Math.random()*1000)%2==0);
                    }
                }).doOnNext(new Consumer<GroupedObservable<Boolean, ListBean>>() {
            @Override
            public void accept(GroupedObservable<Boolean, ListBean> booleanListBeanGroupedObservable) throws Exception {
                // False rows print one line each as they arrive. True rows are buffered by toList
                // and print once, with their count, only when the source completes.
                if (!booleanListBeanGroupedObservable.getKey()) {
                    booleanListBeanGroupedObservable.doOnNext(new Consumer<ListBean>() {
                        @Override
                        public void accept(ListBean listBean) throws Exception {
                            System.out.println("上传了一条本地数据");
                        }
                    }).subscribe();
                }else {
                    booleanListBeanGroupedObservable
                            .toList()
                            .doOnSuccess(new Consumer<List<ListBean>>() {
                                @Override
                                public void accept(List<ListBean> listBeans) throws Exception {
                                    System.out.println("上传了全部网络数据"+listBeans.size());
                                }
                            }).subscribe();
                }
            }
        }).subscribe();
    }
}
