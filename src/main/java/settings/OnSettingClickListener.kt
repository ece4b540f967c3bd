/*
 * Callback invoked with the Setting whose row was tapped.
 */
package settings

interface OnSettingClickListener {
    fun onSettingClick(setting: Setting)
}
