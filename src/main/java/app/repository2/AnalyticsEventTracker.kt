/*
 * Turns screen visits and user actions into Adobe MobileCore analytics calls. trackScreen works
 * out a screen name from the class it is given, and for three screens also from an Int step passed
 * in more, then records it as a state. Most public track methods pass a TrackingEvent to the
 * private trackEvent. trackEvent sorts events by the context data they carry: the event's own
 * label, a label from the caller, no data, or a label plus a municipality. trackVehiclesCount is
 * the exception and records a state directly. The class holds no state between calls, so the
 * methods can be called in any order.
 */
package app.repository2

import app.account.details.AccountDetailsFragment
import app.analytics.AnalyticsRepository
import app.analytics.TrackingEvent
import app.changepassword.ChangePasswordFragment
import com.adobe.marketing.mobile.MobileCore
import history2.HistoryFragment
import parkinghistory.HistoryFilterFragment
import login.LoginFragment
import notifications.NotificationsFragment
import app.parking.ParkingFragment
import pt.raldalix.vvestacionar.ui.auth.register.RegisterActivity
import pt.raldalix.vvestacionar.ui.client_support.ClientSupportActivity
import pt.raldalix.vvestacionar.ui.map.view.off_street.WelraZoParkingServiceDetailsActivity
import pt.raldalix.vvestacionar.ui.map.view.off_street.VVWelraZoBottomSheetView
import pt.raldalix.vvestacionar.ui.recover_password.RecoverPasswordActivity
import pt.raldalix.vvestacionar.ui.wizard.WizardActivity
import app.settings.SettingsFragment
import app.screen.VehicleDetailsFragment
import vehicles2.VehiclesFragment2

class AnalyticsEventTracker : AnalyticsRepository {

    /**
     * These are the context-data keys. labelKey is used for every action that carries a label, and
     * municipalityKey only for the confirm-park action.
     */
    private val labelKey = "Label"
    private val municipalityKey = "Municipio"

    override fun trackScreen(clazz: Class<*>, more: Any?) {

        // The result is null when the class is not listed or the step is out of range. For
        // example, WizardActivity with more = 1 gives "walkthrough-passo2", and with more = 3 it
        // gives null, so nothing is recorded.
        val navigationName =  when (clazz) {
            WizardActivity::class.java -> {
                // `more as Int` throws if more is null or not an Int, so callers for these three
                // screens must always pass the step number.
                when (more as Int) {
                    0 -> "walkthrough-passo1"
                    1 -> "walkthrough-passo2"
                    2 -> "walkthrough-passo3"
                    else -> null
                }
            }
            LoginFragment::class.java -> "login"
            RegisterActivity::class.java -> {
                when (more as Int) {
                    0 -> "registo"
                    1 -> "codigo-enviado"
                    else -> null
                }
            }
            RecoverPasswordActivity::class.java -> "recuperar-palavra-passe"
            ChangePasswordFragment::class.java -> "alterar-palavra-passe"
            ClientSupportActivity::class.java -> "apoio-ao-cliente"
            ParkingFragment::class.java -> "mapa"
            VehiclesFragment2::class.java -> "lista-viaturas"
            VehicleDetailsFragment::class.java -> {
                when (more as Int) {
                    0 -> "editar-viatura"
                    1 -> "adicionar-viatura"
                    else -> null
                }
            }
            HistoryFragment::class.java -> "historico"
            HistoryFilterFragment::class.java -> "filtrar-historico"
            SettingsFragment::class.java -> "definicoes"
            NotificationsFragment::class.java -> "definicoes-notificacoes"
            AccountDetailsFragment::class.java -> "definicoes-dados-de-conta"
            VVWelraZoBottomSheetView::class.java -> "parque-bottom-sheet"
            WelraZoParkingServiceDetailsActivity::class.java -> "detalhe-parque"
            else -> null
        }

        // A state is sent only when a name was resolved, and it is sent with empty context data.
        navigationName?.let { MobileCore.trackState(navigationName, emptyMap()) }
    }

    private fun trackEvent(
        eventType: TrackingEvent,
        separatorLabelValue: String? = null,
        municipalityValue: String? = null
    ) {
        when (eventType) {
            // Each of these events sends its own enum action, with the enum's label under
            // labelKey.
            TrackingEvent.ADDITIONS_NEW,
            TrackingEvent.ADDITIONS_ADD,
            TrackingEvent.ADDITIONS_BACK,
            TrackingEvent.SEPARATORS_GO_APP_VV,
            TrackingEvent.TRANSACTIONS_START_PARK,
            TrackingEvent.TRANSACTIONS_START_CANCEL_PARK,
            TrackingEvent.TRANSACTIONS_START_DIALOG_CANCEL_PARK,
            TrackingEvent.TRANSACTIONS_EXTEND,
            TrackingEvent.TRANSACTIONS_EXTEND_STEP,
            TrackingEvent.TRANSACTIONS_EXTEND_CANCEL_STEP,
            TrackingEvent.TRANSACTIONS_LOCATE,
            TrackingEvent.TRANSACTIONS_SEARCH,
            TrackingEvent.TRANSACTIONS_EXTEND_DIALOG_CONFIRM,
            TrackingEvent.TRANSACTIONS_EXTEND_DIALOG_CANCEL,
            TrackingEvent.TRANSACTIONS_END,
            TrackingEvent.TRANSACTIONS_END_CANCEL,
            TrackingEvent.TRANSACTIONS_END_CONFIRM,
            TrackingEvent.VEHICLES_CONFIRM,
            TrackingEvent.HISTORIC_RENEW ->
                MobileCore.trackAction(
                    eventType.action,
                    mapOf(Pair(labelKey, eventType.label))
                )

            // This event takes its label from the caller rather than from the enum. A null label
            // drops the event completely.
            TrackingEvent.SEPARATORS_GENERIC -> {
                separatorLabelValue?.let {
                    MobileCore.trackAction(
                        eventType.action,
                        mapOf(Pair(labelKey, it))
                    )
                }
            }

            // Login and logout send only the action name, with no context data.
            TrackingEvent.LOGIN,
            TrackingEvent.LOGOUT ->
                MobileCore.trackAction(
                    eventType.action,
                    emptyMap()
                )

            // This event sends both the enum label and the municipality. If municipalityValue is
            // null, nothing is sent. trackStartParkConfirm always passes a non-null city, so that
            // path always sends.
            TrackingEvent.TRANSACTIONS_START_DIALOG_CONFIRM_PARK -> {
                municipalityValue?.let {
                    MobileCore.trackAction(
                        eventType.action,
                        mapOf(
                            Pair(labelKey, eventType.label),
                            Pair(municipalityKey, municipalityValue)
                        )
                    )
                }
            }

            else ->
                Unit
        }
    }

    override fun trackLogin() =
        trackEvent(TrackingEvent.LOGIN)

    override fun trackLogout() =
        trackEvent(TrackingEvent.LOGOUT)

    override fun trackAdditionsBack() =
        trackEvent(TrackingEvent.ADDITIONS_BACK)

    override fun trackAdditionsAdd() =
        trackEvent(TrackingEvent.ADDITIONS_ADD)

    override fun trackVehiclesConfirm() =
        trackEvent(TrackingEvent.VEHICLES_CONFIRM)

    /**
     * This records a state, not an action. It uses the same name that trackScreen gives
     * VehiclesFragment2, so the vehicle count is attached to that screen. The count is sent as the
     * caller's string, unchanged.
     */
    override fun trackVehiclesCount(count: String) {
        val countKey = "Viaturas"
        val screenName = "lista-viaturas"
        MobileCore.trackState(
            screenName,
            mapOf(Pair(countKey, count))
        )
    }

    override fun trackHistoricRenew() =
        trackEvent(TrackingEvent.HISTORIC_RENEW)

    override fun trackGoAppVv() =
        trackEvent(TrackingEvent.SEPARATORS_GO_APP_VV)

    /**
     * label is passed by position into separatorLabelValue, which is the only argument the
     * SEPARATORS_GENERIC branch reads.
     */
    override fun trackSeparator(label: String) =
        trackEvent(TrackingEvent.SEPARATORS_GENERIC, label)

    override fun trackStartPark() =
        trackEvent(TrackingEvent.TRANSACTIONS_START_PARK)

    override fun trackStartCancel() =
        trackEvent(TrackingEvent.TRANSACTIONS_START_CANCEL_PARK)

    override fun trackStartDialogCancel() =
        trackEvent(TrackingEvent.TRANSACTIONS_START_DIALOG_CANCEL_PARK)

    /**
     * The named argument skips separatorLabelValue, so city reaches the branch that reads
     * municipalityValue.
     */
    override fun trackStartParkConfirm(city: String) =
        trackEvent(TrackingEvent.TRANSACTIONS_START_DIALOG_CONFIRM_PARK, municipalityValue = city)

    override fun trackExtend() =
        trackEvent(TrackingEvent.TRANSACTIONS_EXTEND)

    override fun trackExtendStep() =
        trackEvent(TrackingEvent.TRANSACTIONS_EXTEND_STEP)

    override fun trackExtendCancelStep() =
        trackEvent(TrackingEvent.TRANSACTIONS_EXTEND_CANCEL_STEP)

    override fun trackLocate() =
        trackEvent(TrackingEvent.TRANSACTIONS_LOCATE)

    override fun trackSearch() =
        trackEvent(TrackingEvent.TRANSACTIONS_SEARCH)

    override fun trackExtendConfirm() =
        trackEvent(TrackingEvent.TRANSACTIONS_EXTEND_DIALOG_CONFIRM)

    override fun trackExtendCancel() =
        trackEvent(TrackingEvent.TRANSACTIONS_EXTEND_DIALOG_CANCEL)

    override fun trackEnd() =
        trackEvent(TrackingEvent.TRANSACTIONS_END)

    override fun trackEndCancel() =
        trackEvent(TrackingEvent.TRANSACTIONS_END_CANCEL)

    override fun trackEndConfirm() =
        trackEvent(TrackingEvent.TRANSACTIONS_END_CONFIRM)
}
