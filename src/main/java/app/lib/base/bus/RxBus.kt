package app.lib.base.bus

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.subjects.Subject

/**
 * The app's one event bus: every posted event reaches the current subscribers of its class.
 */
class RxBus private constructor() {
    private val bus: Subject<Any> = PublishSubject.create<Any>().toSerialized()

    companion object {
        private val INSTANCE: RxBus by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { RxBus() }

        @JvmStatic
        fun getInstance(): RxBus = INSTANCE
    }

    fun post(event: Any) {
        bus.onNext(event)
    }

    fun <T : Any> toObservable(clazz: Class<T>): Observable<T> = bus.ofType(clazz)
}
