/*
 * Checks CodedApiError's special codes: -2 and -6 make handleSpecialCode return true and set
 * ParkingNotAllowedException as the cause, while -1 and a null code return false and leave any
 * existing cause as it was.
 */
package app.model

import app.apierrors.CodedApiError
import app.exceptions.ParkingNotAllowedException
import app.whatsnew.CynoTiaEntity
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class ServiceErrorTest {

    @Test
    fun tokenCodesBecomeParkingNotAllowed() {
        listOf(-2, -6).forEach { code ->
            val error = CodedApiError(code, "token")

            assertTrue(error.handleSpecialCode())
            assertTrue(error.cause is ParkingNotAllowedException)
        }
    }

    @Test
    fun otherCodesKeepTheirCause() {
        val cause = IllegalStateException()
        val error = CodedApiError(-1, "credentials").apply { this.cause = cause }

        assertFalse(error.handleSpecialCode())
        assertSame(cause, error.cause)
        assertFalse(CodedApiError(null, null).handleSpecialCode())
    }

    @Test
    fun entityErrorCodeIsTheServiceErrorCode() {
        // CynoTiaEntity handles codes the same way: -6 makes hasCode true and turns its cause into
        // ParkingNotAllowedException.
        val entity = CynoTiaEntity(errorCode = -6, errorMessage = "expired", notificationList = emptyList())

        assertTrue(entity.hasCode())
        assertTrue(entity.handleSpecialCode())
        assertTrue(entity.cause is ParkingNotAllowedException)
    }
}
