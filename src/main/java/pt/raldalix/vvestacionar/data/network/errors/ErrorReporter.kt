/*
 * Empty abstract base class for the reporter classes; it declares no members.
 */
package pt.raldalix.vvestacionar.data.network.errors

abstract class ErrorReporter {

}
