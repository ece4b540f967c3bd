/*
 * Checks getErrorMessage on throwables. An ApiException with a server message shows that message,
 * and any other case falls back to the screen's string: unexpected_error by default, or the
 * resource passed in.
 */
package app.ui

import android.content.Context
import app.exceptions.ApiException
import app.model.ServiceError
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import pt.maksu.vvm.R

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ErrorMessagesTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun serverMessageIsShownAsItCame() {
        // The server's message, with code -1, is what the user sees.
        val error = ApiException(ServiceError(-1, "Matrícula inválida"))

        assertEquals("Matrícula inválida", error.getErrorMessage(context))
    }

    @Test
    fun otherwiseTheScreenDefaultIsShown() {
        val unexpected = context.getString(R.string.unexpected_error)

        // Without a server message, the ApiException shows unexpected_error, and so does a plain
        // exception even though it has a message of its own.
        assertEquals(unexpected, ApiException(ServiceError(-1, null)).getErrorMessage(context))
        assertEquals(unexpected, IllegalStateException("socket").getErrorMessage(context))
        // A string resource passed as the second argument replaces unexpected_error as the
        // fallback.
        assertEquals(
            context.getString(R.string.warning),
            IllegalStateException().getErrorMessage(context, R.string.warning)
        )
    }
}
