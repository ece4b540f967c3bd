/*
 * Defines the states of the support screen: Loading first, then OnSettingsReceived or
 * ErrorLoadingSettings. Both classes base equality on their single field, which is what
 * distinctUntilChanged in SupportPresenter compares.
 */
package app.support

import app.supportsettings.Settings2

sealed class SupportViewState {

    object Loading: SupportViewState()

    class OnSettingsReceived(val settings: Settings2): SupportViewState() {
        /**
         * Two results are equal when their Settings2 values are equal, so a repeated load with
         * unchanged settings is not rendered again.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is OnSettingsReceived) return false
            if (settings != other.settings) return false
            return true
        }

        /**
         * Uses only settings, which keeps it consistent with equals.
         */
        override fun hashCode(): Int {
            return settings.hashCode()
        }
        override fun toString(): String {
            return "OnSettingsReceived(settings=$settings)"
        }
    }

    class ErrorLoadingSettings(private val error: Throwable): SupportViewState() {
        /**
         * Errors compare through Throwable.equals, which by default is identity, so two separate
         * failures are both rendered.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ErrorLoadingSettings) return false
            if (error != other.error) return false
            return true
        }

        override fun hashCode(): Int {
            return error.hashCode()
        }
        override fun toString(): String {
            return "ErrorLoadingSettings(error=$error)"
        }
    }

}
