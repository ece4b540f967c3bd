/*
 * The outcomes of an app-usage save that AppUsageView renders.
 */
package parking.appusage

internal sealed class SaveResult {
    object Saving: SaveResult()
    object FailedToSaveAppUsage: SaveResult()
}
