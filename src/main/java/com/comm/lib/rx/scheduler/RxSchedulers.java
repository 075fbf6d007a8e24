/*
 * Supplies a transformer that subscribes upstream on the IO pool and delivers results through the
 * main-thread Handler, for use with compose().
 */
package com.comm.lib.rx.scheduler;

import com.comm.lib.utils.HandlerUtils;

import io.reactivex.ObservableTransformer;
import io.reactivex.schedulers.Schedulers;

public class RxSchedulers {

    // io线程执行，主线程回调
    public static <T> ObservableTransformer<T, T> applySchedulers() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(Schedulers.from(HandlerUtils.getMainHandler()::post));
    }
}
