/*
 * Bare Throwable with no message or cause; callers match it by class.
 */
package app.api.errors

class FourthErrorStub : Throwable()
