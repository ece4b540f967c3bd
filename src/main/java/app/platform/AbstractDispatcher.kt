/*
 * Sealed base for main-thread coroutine dispatchers that also schedule delays through Delay.
 */
package app.platform

import kotlinx.coroutines.Delay
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.MainCoroutineDispatcher

@OptIn(InternalCoroutinesApi::class)
sealed class AbstractDispatcher : MainCoroutineDispatcher(), Delay
