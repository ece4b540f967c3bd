package app.ui

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import app.exception.NetworkException
import io.reactivex.Completable

object VVUtils {

    /**
     * Completes when the device has a network with internet access; fails with NetworkException
     * otherwise. The check runs on subscription.
     */
    fun internetCheck(context: Context): Completable = Completable.fromAction {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork)
        if (capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) != true)
            throw NetworkException()
    }
}
