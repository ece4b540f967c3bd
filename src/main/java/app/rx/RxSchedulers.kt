package app.rx

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/** Runs the request on the io scheduler. */
fun <T> Single<T>.subscribeOnIo(): Single<T> = subscribeOn(Schedulers.io())

/** Delivers the result on the main thread. */
fun <T> Single<T>.observeOnMain(): Single<T> = observeOn(AndroidSchedulers.mainThread())

/** Runs on the io scheduler and delivers on the main thread. */
fun <T> Single<T>.applySchedulers(): Single<T> = subscribeOnIo().observeOnMain()
