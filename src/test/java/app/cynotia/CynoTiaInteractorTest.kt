/*
 * Signs in through a CynoTiaInteractor built from Account's repositories and a
 * NotificationRepository, then works the news list, detail, read status and unread count against
 * the replacement server. Each test instance has its own Account, which is stopped after the test.
 */
package app.cynotia

import api.client.Account
import app.failures.NetworkFailure
import app.repository2.NotificationRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** News list, detail, read state and badge count through CynoTiaInteractor against the replacement server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CynoTiaInteractorTest {
    private val account = Account()
    private val news = with(account) {
        CynoTiaInteractor(NotificationRepository(backend.api), vehicles, user, auth, sessions, gateway, config)
    }

    @After
    fun stop() = account.stop()

    @Test
    fun listReadAndBadge() {
        news.startLogin(account.credentials()).blockingAwait()
        val list = news.getAllCynoTia().blockingGet().notificationList
        assertEquals(3, list.size)
        assertEquals(3, news.getAmountUnreadCount().blockingGet().amount)
        assertEquals("Praça dos Restauradores, Lisboa", news.getCynoTiaByType(list[1].id).blockingGet().location)
        // Setting the second item's status to 2 lowers the unread count from three to two.
        assertTrue(news.changeCynoTia(listOf(list[1].userId.toLong()), 2).blockingGet().success)
        assertEquals(2, news.getAmountUnreadCount().blockingGet().amount)
    }

    @Test
    fun refusedTokenIsRefreshedAndCodesFail() {
        news.startLogin(account.credentials()).blockingAwait()
        // After the token is swapped for one the server refuses, the count still comes back as
        // three.
        account.backend.session.token = "gasto"
        assertEquals(3, news.getAmountUnreadCount().blockingGet().amount)
        // In RxJava 2, Completable.blockingGet returns the error instead of throwing it; the
        // unknown id 999 must fail with NetworkFailure.
        assertTrue(news.changeCynoTia(listOf(999L), 2).ignoreElement().blockingGet() is NetworkFailure)
    }
}
