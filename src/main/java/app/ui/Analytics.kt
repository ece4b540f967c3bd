package app.ui

/**
 * The monitoring agent's start hook, called as each activity is created. No such agent is part of
 * the build, so the hook does nothing.
 */
object Analytics {

    fun init() {}
}
