/*
 * Wraps an AlarmManager, either passed in or fetched from the Context's system services.
 */
package app.module

import android.app.AlarmManager
import android.content.Context

class AlarmManagerHolder(val alarmManager: AlarmManager) {

    constructor(context: Context) : this(context.getSystemService(Context.ALARM_SERVICE) as AlarmManager)

}
