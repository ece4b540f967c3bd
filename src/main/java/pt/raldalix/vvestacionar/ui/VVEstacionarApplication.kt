/*
 * Process-wide setup and foreground tracking for the app. onCreate installs click tracing,
 * registers itself as a process lifecycle observer, then initializes startup hooks, encrypted
 * Realm, Adobe Mobile Core extensions, a notification channel, the Dagger graph, package
 * registration and push consent, in that order. The injector fields are lateinit and filled only
 * by the inject(this) call, so anything that asks for an injector earlier would throw.
 * ProcessLifecycleOwner start and stop events drive two flags: a static one read by
 * VVELocationReceiver, and an instance property. They also pause and resume Mobile Core and
 * trigger a location-provider check when the app comes back to the foreground.
 */
package pt.raldalix.vvestacionar.ui

import android.content.Context
import android.app.Activity
import android.app.AlarmManager
import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.IntentFilter
import android.location.LocationManager

import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner

import appinfo.AppPackages

import tracing.ClickTrace

import com.adobe.marketing.mobile.Analytics
import com.adobe.marketing.mobile.Campaign
import com.adobe.marketing.mobile.Identity
import com.adobe.marketing.mobile.InvalidInitException
import com.adobe.marketing.mobile.Lifecycle as AdobeLifecycle
import com.adobe.marketing.mobile.MobileCore
import com.adobe.marketing.mobile.MobileServices
import com.adobe.marketing.mobile.Places
import com.adobe.marketing.mobile.PlacesMonitor
import com.adobe.marketing.mobile.Signal
import com.adobe.marketing.mobile.UserProfile
import com.google.firebase.crashlytics.FirebaseCrashlytics

import consent.ConsentCategory
import consent.ConsentSettings

import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector

import app.di.VVEstacionarComponent

import injection.ActivityInjectorProvider
import dagger.android.HasAndroidInjector

import io.realm.Realm
import io.realm.RealmConfiguration

import javax.inject.Inject

import app.module.AlarmManagerHolder
import app.module.ContextHolder

import pt.maksu.vvm.R
import pt.raldalix.vvestacionar.receiver.VVELocationReceiver

import push.PushMessaging

import startup.StartupInitializer

import app.storage.ParkingRealmMigration

class VVEstacionarApplication :
    Application(),
    HasAndroidInjector,
    LifecycleObserver,
    ActivityInjectorProvider
{

    companion object {
        /**
         * Static so that VVELocationReceiver can read it without a reference to the application.
         */
        private var foreground: Boolean = false

        fun isForeground(): Boolean {
            return foreground
        }

        /**
         * The data argument from the Mobile Core start callback is ignored. RECEIVER_NOT_EXPORTED
         * keeps other apps from sending to this registration, while system providers-changed
         * broadcasts still arrive.
         */
        private fun registerLocationReceiver(context: VVEstacionarApplication, data: Any?) {

            context.registerReceiver(
                VVELocationReceiver(),
                IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION),
                Context.RECEIVER_NOT_EXPORTED
            )
        }
    }

    var isAppInForeground: Boolean = false
        private set

    @Inject
    lateinit var androidInjector: DispatchingAndroidInjector<Any>

    @Inject
    lateinit var activityInjector: DispatchingAndroidInjector<Activity>

    override fun androidInjector(): AndroidInjector<Any> = androidInjector

    override fun onCreate() {
        // Runs before super.onCreate, so it is in place before the base Application setup.
        ClickTrace.install(this)
        super.onCreate()

        // ProcessLifecycleOwner sends ON_START when the first activity starts and ON_STOP after
        // the last one stops, with a short delay. The annotated methods below therefore follow the
        // whole app, not single screens.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        
        StartupInitializer.from(this).initialize()

        initRealm()

        initMobileCore()

        createNotificationChannel()

        VVEstacionarComponent.builder()
            .networkModule(ContextHolder(this))
            .appModule(AlarmManagerHolder(this.getSystemService(ALARM_SERVICE) as AlarmManager))
            .build()
            .inject(this)

        AppPackages.register("pt.raldalix.vvestacionar", "pt.raldalix.domain", "pt.raldalix.api")

        initConsent()
    }

    // Realm.init must run before any configuration is built. Realm requires an encryption key of
    // exactly 64 bytes. The migration runs when a stored file has a schema version below 1.
    private fun initRealm() {
        Realm.init(this)
        val realmConfig = RealmConfiguration.Builder()
            .encryptionKey("REPLACE_WITH_64_BYTE_REALM_ENCRYPTION_KEY_______________________".toByteArray())
            .schemaVersion(1L)
            .migration(ParkingRealmMigration())
            .build()
        Realm.setDefaultConfiguration(realmConfig)
    }

    private fun createNotificationChannel() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager

            val channelName = getString(R.string.channel_name)
            val channelDescription = getString(R.string.channel_description)
            val importance = NotificationManager.IMPORTANCE_HIGH

            // This channel id is separate from the one the messaging service creates, so the two
            // channels coexist.
            val notificationChannel = NotificationChannel("ESTACIONAR_CHANNEL", channelName, importance)
            notificationChannel.description = channelDescription
            notificationChannel.enableLights(true)
            notificationChannel.enableVibration(true)
            notificationChannel.lightColor = getColor(R.color.colorAccent)

            notificationManager.createNotificationChannel(notificationChannel)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onBackground() {
        MobileCore.lifecyclePause()
        // Static flag read by VVELocationReceiver, cleared whenever the process goes to the
        // background.
        foreground = false
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onForeground() {
        MobileCore.lifecycleStart(null)

        // Set before the provider check, so that on a change the receiver requests location
        // updates instead of clearing its stored states.
        foreground = true

        VVELocationReceiver.handleProvidersChanged(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onAppBackgrounded() {
        isAppInForeground = false
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onAppForegrounded() {
        isAppInForeground = true
    }

    // Each extension must be registered before MobileCore.start. If InvalidInitException is
    // thrown, the remaining registrations and the location receiver registration are skipped, and
    // the exception is only sent to Crashlytics.
    private fun initMobileCore() {
        try {
            MobileCore.setApplication(this)
            Analytics.registerExtension()
            MobileServices.registerExtension()
            Campaign.registerExtension()
            PlacesMonitor.registerExtension()
            Places.registerExtension()
            UserProfile.registerExtension()
            Identity.registerExtension()
            AdobeLifecycle.registerExtension()
            Signal.registerExtension()
            // The location receiver is registered only once Mobile Core has started and called
            // back.
            MobileCore.start { registerLocationReceiver(this, it) }
        } catch (e: InvalidInitException) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    override fun activityInjector(): AndroidInjector<Activity> = activityInjector

    // Sets up push messaging with the user-behavior consent category turned on.
    private fun initConsent() {
        try {
            PushMessaging.configure(
                ConsentSettings.builder()
                    .category(ConsentCategory.USER_BEHAVIOR)
                    .enabled(true)
                    .build()
            )
        } catch (e: Exception) {}
    }
}
