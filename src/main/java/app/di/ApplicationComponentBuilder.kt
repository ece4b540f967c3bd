/*
 * Declares a Dagger Android injector type for VVEstacionarApplication, with no members of its own.
 */
package app.di

import dagger.android.AndroidInjector
import pt.raldalix.vvestacionar.ui.VVEstacionarApplication

interface ApplicationComponentBuilder : AndroidInjector<VVEstacionarApplication>
