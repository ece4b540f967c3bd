package binding

sealed class GeneralRGPDViewState {
    /** The consent is being sent. */
    object Close : GeneralRGPDViewState()
    /** The consent was accepted. */
    object OpenMain : GeneralRGPDViewState()
    /** The user went back and the session was closed. */
    object OpenWizard : GeneralRGPDViewState()
    data class Error(val error: Throwable) : GeneralRGPDViewState()
}
