package app.module

/**
 * The builder of the hand-written screen components over both holders: each must be set before
 * build(), where a missing one fails with IllegalStateException.
 */
open class ScreenComponentBuilder<T>(private val create: (ContextHolder, AlarmManagerHolder) -> T) {
    private var contextHolder: ContextHolder? = null
    private var alarmManagerHolder: AlarmManagerHolder? = null

    fun contextHolder(contextHolder: ContextHolder) = apply { this.contextHolder = contextHolder }

    fun alarmManagerHolder(alarmManagerHolder: AlarmManagerHolder) = apply { this.alarmManagerHolder = alarmManagerHolder }

    fun build(): T = create(
        checkNotNull(contextHolder) { "ContextHolder must be set" },
        checkNotNull(alarmManagerHolder) { "AlarmManagerHolder must be set" }
    )
}

/**
 * The builder of the hand-written screen components over the context holder alone: it must be set
 * before build(), where a missing one fails with IllegalStateException.
 */
open class ScreenContextComponentBuilder<T>(private val create: (ContextHolder) -> T) {
    private var contextHolder: ContextHolder? = null

    fun contextHolder(contextHolder: ContextHolder) = apply { this.contextHolder = contextHolder }

    fun build(): T = create(checkNotNull(contextHolder) { "ContextHolder must be set" })
}
