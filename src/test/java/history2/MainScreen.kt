package history2

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.RunningApp
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLooper
import pt.maksu.vvm.R
import pt.raldalix.vvestacionar.ui.main.MainActivity
import pt.raldalix.vvestacionar.ui.main.views.estacionar_navigator.EstacionarNavigationView

/** The signed-in main screen of the history, news and notification jobs, and the parkings the account already made. */
class MainScreen(val app: RunningApp = RunningApp()) {
    val activity: MainActivity by lazy { Robolectric.buildActivity(MainActivity::class.java, app.signIn()).setup().get() }

    /** Opens a drawer entry as the user does. */
    fun open(itemId: Int) {
        activity.findViewById<EstacionarNavigationView>(R.id.nav_view).menu.performIdentifierAction(itemId, 0)
        ShadowLooper.idleMainLooper()
    }

    fun <T : View> view(id: Int): T? = activity.findViewById(id)

    /**
     * Before the app signs in, parks as another device of the account would, in Avenida da Liberdade:
     * a short parking of 15 min, stopped, and a day pass, which has ended by the next day (the server's clock).
     */
    fun parkBeforehand(email: String = "ana@example.com", password: String = "Parking1!") {
        val token = app.token(email, password)
        val short = app.call("Parking", token, """{"PolygonId":1001,"LicensePlate":"AA-00-AA","Duration":900000}""")
        app.call("Parking", token, """{"ParkingSessionId":${short["ParkingSession"].asString},"EndParking":true}""")
        app.call("ParkingPass", token, """{"PolygonId":1001,"LicensePlate":"11-BB-22","PassId":"11"}""")
        app.server.store().advanceClock(25 * 3_600_000L)
    }

    /** The account's news as the server now holds them (title to status), read from another device. */
    fun newsOnServer(email: String = "ana@example.com", password: String = "Parking1!"): Map<String, String> {
        return app.call("GetNotifications", app.token(email, password))["Notifications"].asJsonArray
            .associate { it.asJsonObject["Title"].asString to it.asJsonObject["Status"].asString }
    }

    /** The row of the list that shows the text, if it is on screen. */
    fun rowShowing(list: RecyclerView?, text: String): View? = list?.let { l ->
        (0 until l.childCount).map { l.getChildAt(it) }.firstOrNull { shows(it, text) }
    }

    private fun shows(view: View, text: String): Boolean = when (view) {
        is TextView -> view.text.toString() == text
        is ViewGroup -> (0 until view.childCount).any { shows(view.getChildAt(it), text) }
        else -> false
    }
}
