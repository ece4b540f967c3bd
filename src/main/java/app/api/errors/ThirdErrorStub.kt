/*
 * Throwable carrying no message or cause; only its type matters.
 */
package app.api.errors

class ThirdErrorStub : Throwable()
