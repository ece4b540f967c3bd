/*
 * Throwable with no message or cause; only its class identifies it.
 */
package app.api.errors

class FirstErrorStub : Throwable()
