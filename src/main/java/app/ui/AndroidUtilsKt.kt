/*
 * Extension helpers for Android screens: dialogs built with EstacionarDialogBuilder, permission
 * and location checks, intents that open other apps, map pages or store pages, easing the Mapbox
 * camera, and small view utilities. The resource-id dialog variants resolve their strings and
 * delegate down to showOkDialog or showAlertDialog, which return null without showing anything
 * when the activity is finishing. The permission checks go through hasPermission. The functions
 * share no state, and no call order is needed between them.
 */
package app.ui

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.ui.base.EstacionarDialogBuilder
import jj.ParkingHistoryItem
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.MapView
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.plugin.animation.CameraAnimationsUtils
import com.mapbox.maps.plugin.animation.MapAnimationOptions
import io.reactivex.Observable
import pt.maksu.vvm.R
import pt.raldalix.vvestacionar.ui.wizard.WizardActivity
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Locale

/**
 * Passes titleRes to setMessage and the message text to setMessageView. The OK button dismisses
 * the dialog first and then calls onOk with that same dialog and button, so onOk receives a dialog
 * that is already dismissed.
 */
inline fun Activity.showOkDialog(
    message: String,
    titleRes: Int = R.string.warning,
    noinline onOk: ((Dialog, View) -> Unit)? = null
): AlertDialog? {
    // When the activity is finishing, no dialog is shown and null is returned, so callers must
    // handle a null result.
    if (isFinishing) return null
    return EstacionarDialogBuilder(this).apply {
        setMessage(titleRes)
        setMessageView(message)
        setCancelable(true)
        setPositiveButton(R.string.ok) { dialog, button ->
            dialog.dismiss()
            onOk?.invoke(dialog, button)
        }
    }.show()
}

/**
 * In forced mode the dialog cannot be cancelled and has only the positive button; otherwise a
 * negative button that only dismisses is added. The positive button dismisses and then calls
 * openApp, which launches the package or falls back to its store page.
 */
fun Context.showNewAppDialog(isForceToUpdate: Boolean) = EstacionarDialogBuilder(this).apply {
    setMessage(R.string.warning)
    setMessageView("Sabia que pode utilizar o serviço Estacionar na nova app Exemplo?")
    setCancelable(!isForceToUpdate)
    if (isForceToUpdate) {
        setPositiveButton("Experimente já") {dialog, _ -> dialog.dismiss(); openApp("pt.talrezo.clientes") }
    } else {
        setPositiveButton("Experimente já") {dialog, _ -> dialog.dismiss(); openApp("pt.talrezo.clientes") }
        setNegativeButton("Lembrar mais tarde") { dialog, _ -> dialog.dismiss() }
    }
}.show()

/**
 * The OK button, added through setSecondaryButton, only dismisses. onCancelled is attached only
 * through setCancelListener, and only when it is non-null.
 */
fun Activity.showAlertDialog(
    message: String,
    title: String,
    onCancelled: (() -> Unit)?
): AlertDialog? {
    if (isFinishing) return null
    return EstacionarDialogBuilder(this).apply {
        setMessage(title)
        setMessageView(message)
        setSecondaryButton(R.string.ok) { dialog, _ -> dialog.dismiss() }
        setCancelable(true)
        if (onCancelled != null) {
            setCancelListener { onCancelled() }
        }
    }.show()
}

/**
 * The bytes are taken from the pooled Parcel before recycle, because a recycled parcel must not be
 * used again. It is written with flags 0.
 */
fun Parcelable.toByteArray(): ByteArray {
    val parcel = Parcel.obtain()
    writeToParcel(parcel, 0)
    val bytes = parcel.marshall()
    parcel.recycle()
    return bytes
}

/**
 * Uses the system display metrics rather than a context's, and toInt truncates toward zero; for
 * example, 10 dp at density 2.625 gives 26.25, which returns 26.
 */
fun Int.dpToPx(): Int = TypedValue.applyDimension(
    TypedValue.COMPLEX_UNIT_DIP,
    this.toFloat(),
    Resources.getSystem().displayMetrics
).toInt()

/**
 * Each permission is emitted as its own Permission result. POST_NOTIFICATIONS is the third entry
 * only when the fragment has a context and hasNotificationPermission returns false.
 */
fun Fragment.requestLocationPermissions(): Observable<com.tbruyelle.rxpermissions2.Permission> {
    return com.tbruyelle.rxpermissions2.RxPermissions(this).requestEach(
        android.Manifest.permission.ACCESS_COARSE_LOCATION,
        android.Manifest.permission.ACCESS_FINE_LOCATION,
        if (context?.hasNotificationPermission() == false)
            android.Manifest.permission.POST_NOTIFICATIONS
        else ""
    )
}

/**
 * Anima o centro da câmera até as coordenadas [parkingSession] ao nível de zoom [zoom].
 *
 * Chama [onReady] quando a animação termina ou se a câmera já está nestas coordenadas e zoom.
 */
inline fun MapboxMap.easeCameraToParking(
    mapView: MapView,
    parkingSession: ParkingHistoryItem,
    zoom: Double,
    duration: Long,
    animated: Boolean = true,
    crossinline onReady: () -> Unit
) {
    // Coordinates are rounded HALF_UP to 6 decimals and zoom to a whole number, so tiny
    // differences count as equal; for example, zooms 15.4 and 15.0 both round to 15 and skip the
    // animation, while 15.5 rounds to 16.
    val currentLatitude =
        BigDecimal(cameraState.center.latitude()).setScale(6, RoundingMode.HALF_UP).toDouble()
    val currentLongitude =
        BigDecimal(cameraState.center.longitude()).setScale(6, RoundingMode.HALF_UP).toDouble()
    val newLatitude =
        BigDecimal(parkingSession.latitude).setScale(6, RoundingMode.HALF_UP).toDouble()
    val newLongitude =
        BigDecimal(parkingSession.longitude).setScale(6, RoundingMode.HALF_UP).toDouble()
    val currentZoom =
        BigDecimal(cameraState.zoom).setScale(0, RoundingMode.HALF_UP).toDouble()
    val newZoom = BigDecimal(zoom).setScale(0, RoundingMode.HALF_UP).toDouble()

    // When the rounded values all match, onReady runs synchronously and no animation starts.
    if (currentLatitude == newLatitude && currentLongitude == newLongitude && currentZoom == newZoom) {
        onReady()
    } else {
        // The center point is built with longitude before latitude, and the unrounded zoom is
        // used.
        val cameraBuilder = CameraOptions.Builder()
            .center(toPoint(parkingSession.longitude, parkingSession.latitude))
            .zoom(zoom)

        // onReady is wired only to onAnimationEnd; the start, cancel and repeat callbacks do
        // nothing.
        val animationOptions = MapAnimationOptions.Builder().apply {
            animatorListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) = onReady()
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
            duration(duration)
        }.build()

        CameraAnimationsUtils.easeTo(
            this, cameraBuilder.build(),
            animationOptions
        )
    }
}

fun Activity.openWizard() {
    // Sets the transition animations, then starts WizardActivity with false.
    overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out)
    WizardActivity.start(this, false)
}

val Context.displayMetrics: DisplayMetrics get() = resources.displayMetrics

fun Context.hasNotificationPermission(): Boolean {
    // Above S_V2, meaning API 33 and later, POST_NOTIFICATIONS is checked; on older versions this
    // always returns true.
    return if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
        hasPermission(android.Manifest.permission.POST_NOTIFICATIONS)
    } else true
}

/**
 * True only when both fine and coarse location are granted.
 */
fun Context.hasLocationPermissions() =
    hasPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) && hasPermission(
        android.Manifest.permission.ACCESS_COARSE_LOCATION
    )

fun Context.hasFineLocationPermission() =
    hasPermission(android.Manifest.permission.ACCESS_FINE_LOCATION)

fun Context.hasPermission(permission: String) =
    ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED

fun Context.isPlayServicesAvailable(): Boolean {
    val googleApiAvailability = GoogleApiAvailability.getInstance()
    // Any status other than 0 counts as unavailable.
    return googleApiAvailability.isGooglePlayServicesAvailable(this) == 0
}

fun Context.isLocationEnabled(): Boolean {
    // True when either the GPS or the network provider is enabled.
    val locationManager = this.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
            || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
}

fun Context.openApp(packageName: String) {
    // Starts the package's launch intent if one exists. Otherwise it opens the market details page
    // with NEW_TASK, so it also works from a context that is not an activity. Neither
    // startActivity here is wrapped in a catch.
    val intent = packageManager.getLaunchIntentForPackage(packageName)
    if (intent != null) {
        startActivity(intent)
    } else {
        val marketIntent = Intent(Intent.ACTION_VIEW)
        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        marketIntent.data = Uri.parse("market://details?id=$packageName")
        startActivity(marketIntent)
    }
}

fun Context.openMaps(latitude: Double, longitude: Double, name: String) {
    // %.6g keeps 6 significant digits, not 6 decimals; for example, 38.722345 becomes 38.7223.
    // Locale.US keeps the dot as the decimal separator.
    val location = String.format(
        Locale.US,
        "geo:%.6g,%.6g?q=%.6g,%.6g(%s)",
        latitude, longitude,
        latitude, longitude,
        name
    )
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(location))
    // When no activity can handle the geo URI, a warning dialog is shown instead of starting one.
    if (intent.resolveActivity(packageManager) != null) {
        startActivity(intent)
    } else {
        EstacionarDialogBuilder(this).apply {
            setMessage(R.string.warning)
            setMessageView(R.string.google_maps_not_installed)
            setPositiveButton(R.string.ok) { dialog, _ -> dialog.dismiss() }
        }.show()
    }
}

fun Context.openPlayStore(appPackageName: String) {
    // Tries the market scheme first. ActivityNotFoundException switches to the https details page,
    // whose startActivity is not caught.
    try {
        val intent =
            Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName"))
        startActivity(intent)
    } catch (anfe: ActivityNotFoundException) {
        val intent =
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")
            )
        startActivity(intent)
    }
}

fun Context.launchMainAppWithError(error: Boolean = false) {
    // If no launch intent is found, nothing happens. NEW_TASK together with CLEAR_TASK clears the
    // existing task so the launched activity becomes its root, and the extra carries the error
    // flag, which defaults to false.
    val intent = packageManager?.getLaunchIntentForPackage("pt.maksu.vvm")
    intent?.apply {
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        putExtra("pt.maksu.vvm.EXTRA_TOKEN_REFRESH_ERROR", error)
        startActivity(this)
    }
}

fun Group.setOnClickListeners(onClickListener: (View) -> Unit) {
    // The same listener is set on each view the group references, looked up from rootView, rather
    // than on the Group itself.
    referencedIds.forEach { id ->
        rootView.findViewById<View>(id).setOnClickListener(onClickListener)
    }
}

fun <V : View> BottomSheetBehavior<V>.setPeekHeightAnimated(
    peekHeight: Int,
    duration: Long = 200
) {
    // Always animates from 0, whatever the current peek height, setting the peek height on every
    // frame; for example, peekHeight 300 climbs from 0 to 300 over the default 200 ms.
    val animator = ValueAnimator.ofInt(0, peekHeight)
    animator.duration = duration
    animator.addUpdateListener {
        setPeekHeight(it.animatedValue as Int)
    }
    animator.start()
}

/**
 * Resolves the message resource and returns the same nullable dialog as showOkDialog.
 */
inline fun Activity.showOkDialogRes(
    message: Int,
    titleRes: Int = R.string.warning,
    noinline onOk: ((Dialog, View) -> Unit)? = null
) = showOkDialog(getString(message), titleRes, onOk)

/**
 * Resolves the message here, then showAlertDialogTitleRes resolves the title, before both reach
 * showAlertDialog.
 */
fun Activity.showAlertDialogRes(
    message: Int,
    title: Int,
    onCancelled: (() -> Unit)?
) = showAlertDialogTitleRes(getString(message), title, onCancelled)

fun Activity.showAlertDialogTitleRes(
    message: String,
    title: Int,
    onCancelled: (() -> Unit)?
) = showAlertDialog(message, getString(title), onCancelled)

/**
 * The activity this context belongs to, unwrapping ContextWrappers; null when there is none.
 */
val Context.activity: Activity?
    get() = this as? Activity ?: (this as? ContextWrapper)?.baseContext?.activity
