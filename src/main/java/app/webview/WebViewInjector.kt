/*
 * Declares the Dagger injector type for WebViewFragment.
 */
package app.webview

import dagger.android.AndroidInjector

interface WebViewInjector : AndroidInjector<WebViewFragment>
