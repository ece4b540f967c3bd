/*
 * Pairs a SettingType with an Int resource id for display.
 */
package settings

data class Setting(val type: SettingType, val resourceId: Int)
