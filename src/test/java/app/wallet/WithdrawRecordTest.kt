/*
 * Checks the withdraw records page against the test server. open() logs in a new visitor, adds the
 * given number of records and launches the activity. idle() waits for the refresh layout to return
 * to RefreshState.None, which each refresh or load-more must reach before the next one starts. One
 * test pages twelve records as 10, then 2, then an empty page, and checks that a refresh goes back
 * to ten. The other checks the empty view and that an invalid token ends both a refresh and a
 * load-more with a toast.
 */
package app.wallet

import app.ads2.UserManager
import com.jiuluo.newinfo.R
import com.norrotor.quicklymake.ui.record.WithdrawRecordActivity
import com.scwang.smart.refresh.layout.constant.RefreshState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import server.UserState
import testutil.TestServer
import testutil.findByText

/** The withdraw records page, paged by the server stand-in (10 a page, newest first). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class WithdrawRecordTest {

    private fun open(records: Int): WithdrawRecordActivity {
        val user = visitor()
        synchronized(TestServer.server) {
            // Record i falls on day i % 9 + 1, so records 0..8 fall on days 1..9 and records 9..11
            // wrap back to days 1..3. Its title, status and amount carry the index, so record 0
            // has amount "0.0". The lock keeps the server's request threads from reading the list
            // while it changes.
            repeat(records) { user.records.add(UserState.WithdrawRecord("2024-05-0${it % 9 + 1} 10:00:00", "金币提现$it", 0, "审核中$it", "0.$it")) }
        }
        return Robolectric.buildActivity(WithdrawRecordActivity::class.java).setup().get()
    }

    /**
     * Counts adapter items, not laid-out rows, so rows off screen are included.
     */
    private fun WithdrawRecordActivity.rows() = binding!!.recyclerRecord.adapter!!.itemCount

    private fun WithdrawRecordActivity.idle() =
        TestServer.idleUntil { binding!!.refreshRecord.state == RefreshState.None }

    @Test
    fun recordsPageRefreshAndLoadMore() {
        val page = open(12)
        val b = page.binding!!
        assertEquals("提现记录", b.titleBar.tvTitle.text.toString())
        // The first page must be both loaded (10 items) and laid out before row 0 is read.
        TestServer.idleUntil { page.rows() == 10 && b.recyclerRecord.childCount > 0 }
        val row = b.recyclerRecord.getChildAt(0)
        // Each text must appear somewhere in the first row; the assertion message names the one
        // that is missing.
        for (text in listOf("2024-05-01 10:00:00", "金币提现0", "审核中", "审核中0", "0.0")) assertNotNull(text, findByText(row, text))
        assertEquals(1, b.recyclerRecord.itemDecorationCount)

        b.refreshRecord.autoLoadMore()
        // The second page adds the remaining 2 of the 12 records.
        TestServer.idleUntil { page.rows() == 12 }
        page.idle()
        // the third page is empty: no more data, loading more is off until a refresh
        b.refreshRecord.autoLoadMore()
        page.idle()
        // autoLoadMore() returns false while the layout is marked as having no more data, and no
        // request is made.
        assertFalse(b.refreshRecord.autoLoadMore())
        assertEquals(12, page.rows())

        // A refresh reloads only the first page and clears the no-more-data mark, so the load-more
        // after it reaches 12 again.
        b.refreshRecord.autoRefresh()
        TestServer.idleUntil { page.rows() == 10 }
        page.idle()
        b.refreshRecord.autoLoadMore()
        TestServer.idleUntil { page.rows() == 12 }
    }

    @Test
    fun emptyListShowsEmptyViewAndErrorsToastAndEndTheLoad() {
        val page = open(0)
        val b = page.binding!!
        TestServer.idleUntil { findByText(b.root, page.getString(R.string.withdraw_record_empty)) != null }
        page.idle()

        // The server refuses this token with the message "token invalid", which the page shows as
        // a toast on both refresh and load-more.
        UserManager.saveToken("expired")
        b.refreshRecord.autoRefresh()
        TestServer.idleUntil { ShadowToast.getTextOfLatestToast() == "token invalid" }
        page.idle()
        // Cleared so that the next wait sees a new toast from load-more and not the one left by
        // the refresh.
        ShadowToast.reset()
        b.refreshRecord.autoLoadMore()
        TestServer.idleUntil { ShadowToast.getTextOfLatestToast() == "token invalid" }
        page.idle()
    }
}
