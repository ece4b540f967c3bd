/*
 * Defines the analytics events as pairs of an action category and a label. Many entries share one
 * action and differ only by label, so the label alone tells them apart within a category. Entries
 * with an empty label, such as LOGIN, carry only their action.
 */
package app.analytics

enum class TrackingEvent(val action: String, val label: String) {
    LOGIN("Login", ""),
    LOGOUT("Logout", ""),
    ADDITIONS_NEW("Adesões", "Criar Conta"),
    ADDITIONS_BACK("Adesões", "Voltar"),
    ADDITIONS_ADD("Adesões", "Aderir"),
    SEPARATORS_GENERIC("Separadores", ""),
    SEPARATORS_GO_APP_VV("Separadores", "Ir para a App Acme"),
    /**
     * All TRANSACTIONS_* entries share one action. Labels ending in "(Pop-up)" mark the confirm or
     * cancel choice made inside a dialog, while the others mark the on-screen button or step.
     */
    TRANSACTIONS_START_PARK("Transações", "Iniciar"),
    TRANSACTIONS_START_CANCEL_PARK("Transações", "Cancelar"),
    TRANSACTIONS_START_DIALOG_CONFIRM_PARK("Transações", "Iniciar - Confirmação (Pop-up)"),
    TRANSACTIONS_START_DIALOG_CANCEL_PARK("Transações", "Iniciar - Cancelar (Pop-up)"),
    TRANSACTIONS_EXTEND("Transações", "Prolongar"),
    TRANSACTIONS_EXTEND_STEP("Transações", "Prolongar (step 2)"),
    TRANSACTIONS_EXTEND_CANCEL_STEP("Transações", "Prolongar - Cancelar (step 2)"),
    TRANSACTIONS_EXTEND_DIALOG_CONFIRM("Transações", "Prolongar - Confirmação (Pop-up)"),
    TRANSACTIONS_EXTEND_DIALOG_CANCEL("Transações", "Prolongar - Cancelar (Pop-up)"),
    TRANSACTIONS_END("Transações", "Terminar"),
    TRANSACTIONS_END_CONFIRM("Transações", "Terminar - Confirmação (Pop-up)"),
    TRANSACTIONS_END_CANCEL("Transações", "Terminar - Cancelar (Pop-up)"),
    TRANSACTIONS_LOCATE("Transações", "Localizar"),
    TRANSACTIONS_SEARCH("Transações", "Lupa"),
    VEHICLES_CONFIRM("Viaturas", "Confirmar"),
    HISTORIC_RENEW("Historico", "Renovar")
    ;
}
