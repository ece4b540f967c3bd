/*
 * Empty Throwable subtype whose class alone carries its meaning.
 */
package app.api.errors

class SecondErrorStub : Throwable()
