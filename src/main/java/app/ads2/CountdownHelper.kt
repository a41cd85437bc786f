package app.ads2

import h.a.a.a.b.b
import h.a.a.b.e_2
import h.a.a.b.f_2
import h.a.a.b.g_2
import h.a.a.i.a
import java.util.concurrent.TimeUnit

    object CountdownHelper {

        /**
         * Each stream passed through here gets the same L and B calls, so every caller of
         * schedulerTransformer is handled alike.
         */
        fun <T> applySchedulers(upstream: e_2<T>): f_2<T> {
            return upstream.L(a.b())
                .B(b.b())
        }

        private fun subtract(timerCount: Long, it: Long) = timerCount - it

        // 倒计时：每个周期发出剩余次数，共发出 timerCount + 1 次
        fun countdown(delay: Long, period: Long, timerCount: Long): e_2<Long> {
            val rst = e_2.w(delay, period, TimeUnit.SECONDS)
                .M(timerCount+1L)
                .z { subtract(timerCount,it) }
                .i(schedulerTransformer())
            return rst
        }

        fun <T> schedulerTransformer(): g_2<T, T> =
            g_2 { upstream: e_2<T> ->
                applySchedulers(upstream)
            }
    }
