/*
 * Declares no members, so all of its behavior comes from the superclass p0_2.
 */
package app.location.internal;

final class PendingIntentListener extends com.google.android.gms.location.p0_2 {
}
