package testutil

import android.os.Looper
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.StubServer
import java.time.Duration

/**
 * One server stand-in per Robolectric sandbox; the app reaches it through the `newinfo.api.host` setting,
 * which is JVM-wide, so each start points it at this sandbox's server.
 */
object TestServer {
    val server: StubServer by lazy { StubServer.start(0) }

    fun start(): StubServer = server.also {
        System.setProperty("newinfo.api.host", it.baseUrl())
        // ARouter keeps the first App for context-less navigation; each test makes its own.
        Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext")
            .apply { isAccessible = true }.set(null, RuntimeEnvironment.getApplication())
    }

    /** Runs the main looper until [done] holds (HTTP answers arrive on OkHttp threads and post back). */
    fun idleUntil(timeoutMs: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting" }
            step()
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Real time and the main looper's clock move on together by 10 ms. */
    private fun step() {
        Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
    }

    /** Lets pending HTTP calls finish and their callbacks run. */
    fun settle(ms: Long = 600) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) step()
    }
}
