/*
 * Provides an RxJava countdown and a reusable transformer that subscribes on the io scheduler and
 * delivers results on the Android main thread.
 */
package app.ads2

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.core.ObservableTransformer
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit

object CountdownHelper {

    /**
     * Each stream passed through here gets the same subscribeOn(io) and observeOn(main), so
     * every caller of schedulerTransformer is handled alike.
     */
    fun <T : Any> applySchedulers(upstream: Observable<T>): ObservableSource<T> {
        return upstream.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    private fun subtract(timerCount: Long, elapsed: Long) = timerCount - elapsed

    // 倒计时：每个周期发出剩余次数，共发出 timerCount + 1 次
    fun countdown(delay: Long, period: Long, timerCount: Long): Observable<Long> {
        // interval emits 0, 1, 2 and so on, first after delay seconds and then every period
        // seconds. take stops it after timerCount + 1 items, and map turns each index into the
        // time left, so timerCount 3 emits 3, 2, 1, 0.
        return Observable.interval(delay, period, TimeUnit.SECONDS)
            .take(timerCount+1L)
            .map { subtract(timerCount,it) }
            .compose(schedulerTransformer())
    }

    fun <T : Any> schedulerTransformer(): ObservableTransformer<T, T> =
        ObservableTransformer { upstream: Observable<T> ->
            applySchedulers(upstream)
        }
}
