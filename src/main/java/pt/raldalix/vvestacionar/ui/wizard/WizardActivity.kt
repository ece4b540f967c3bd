/*
 * Runs the first-use tutorial: a ViewPager shows three pages (park, extend, locate), and each
 * selected page is reported to analytics with its index. The continue button opens AuthActivity.
 * Through appUsageChanges, each event on backPressFlow becomes the stored AppUsage copied with
 * hasSeenSplashScreen set to true. Save results passed to renderState are ignored.
 */
package pt.raldalix.vvestacionar.ui.wizard

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.AppCompatButton
import androidx.viewpager.widget.ViewPager
import parking.appusage.AppUsagePresenter
import parking.appusage.AppUsageView
import parking.appusage.SaveResult
import app.session.base.BaseActivity
import io.reactivex.Observable
import pt.maksu.vvm.R
import pt.raldalix.domain.model.AppUsage
import pt.raldalix.vvestacionar.ui.auth.AuthActivity
import ui.SharedPreferencesStorage
import app.wizard.WizardPage
import app.wizard.WizardPagerAdapter

internal class WizardActivity : BaseActivity<AppUsageView, AppUsagePresenter>(),
    AppUsageView, ViewPager.OnPageChangeListener {

    private var trackScreen = false

    /**
     * The page order here sets the positions reported by onPageSelected: 0 is park, 1 is extend, 2
     * is locate.
     */
    private val pagerAdapter = WizardPagerAdapter(
        this,
        listOf(
            WizardPage(R.string.park, R.drawable.tutorial_estacionar, R.string.wizard_park_info),
            WizardPage(R.string.extend, R.drawable.tutorial_prolongar, R.string.wizard_extend_info),
            WizardPage(R.string.locate, R.drawable.tutorial_localizar, R.string.wizard_locate_info)
            )
    )

    override fun onCreate(savedInstanceState: Bundle?) = super.onCreate(savedInstanceState).let {
        setContentView(R.layout.activity_wizard)
        findViewById<ViewPager>(R.id.vp_wizard).adapter = pagerAdapter
        findViewById<ViewPager>(R.id.vp_wizard).addOnPageChangeListener(this)
        findViewById<AppCompatButton>(R.id.btn_wizard_continue).setOnClickListener { AuthActivity.start(this) }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) { }

    override fun onPageScrollStateChanged(state: Int) { }

    override fun onPageSelected(position: Int) {
        analyticsRepository.trackScreen(WizardActivity::class.java, position)
    }

    override fun renderState(viewState: SaveResult) { }

    /**
     * trackScreen is never reassigned in this class, so this always reports false; the page
     * tracking in onPageSelected does not depend on it.
     */
    override fun shouldTrackScreen() = trackScreen

    override fun appUsageChanges(): Observable<AppUsage> = backPressFlow.map { appUsage.copy(hasSeenSplashScreen = true) }

    /**
     * Loaded from shared preferences once, on first access; later changes in storage are not seen
     * by this activity.
     */
    private val appUsageLazy = lazy {
        SharedPreferencesStorage.getAppUsage(this)
    }

    private val appUsage: AppUsage
        get() = appUsageLazy.value

    companion object {
        fun start(context: Context, isMenuButtonPressed : Boolean) {
            val intent = Intent(context, WizardActivity::class.java)
            // CLEAR_TASK takes effect only together with NEW_TASK: the current task is cleared so
            // the wizard becomes its root, and NEW_TASK also lets a non-Activity context start it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            context.startActivity(intent)
            // A transition can only be overridden on an Activity. A menu-button launch uses the
            // left slide pair and any other launch uses the right one.
            if (context is Activity) {
                if(isMenuButtonPressed){
                    context.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out)
                } else {
                    context.overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out)
                }
            }
        }
    }
}
