package history2

/**
 * A screen that takes the history filter's result (HistoryFilterFragment's target: the history list).
 */
interface HistoryCallback
