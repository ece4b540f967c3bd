/*
 * Hosts the account configuration flow inside one fragment container and animates the slide in and
 * out. The companion starts the activity from a context or a fragment. onCreate sets the layout
 * and toolbar and adds ConfigureAccountFragment on a fresh start. onFragmentResumed swaps in later
 * fragments and puts them on the back stack. onBackPressed lets ConfigureAccountFragment handle
 * back itself; any other fragment gets the default behaviour.
 */
package pt.raldalix.vvestacionar.ui.configure_account

import account.ConfigureAccountFragment
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import pt.maksu.vvm.R.id as ResourceIds
import app.session.base.BaseActivity
import app.session.base.EmptyBaseActivity
import pt.maksu.vvm.R
import pt.raldalix.vvestacionar.ui.main.views.estacionar_toolbar.EstacionarToolbarView

class ConfigureAccountActivity : BaseActivity<Any, EmptyBaseActivity>() {
    companion object {
        /**
         * Starts [ConfigureAccountActivity] with a slide-in transition; does nothing if [context] is not an [Activity]
         */
        fun open(context: Context) {
            if (context is Activity) {
                context.startActivity(Intent(context, ConfigureAccountActivity::class.java))
                context.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out)
            }
        }

        /**
         * The transition is applied only while the fragment has an activity, because of the safe
         * call.
         */
        fun openFromFragment(fragment: Fragment) {
            fragment.startActivity(Intent(fragment.activity, ConfigureAccountActivity::class.java))
            fragment.activity?.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out)
        }
    }

    /**
     * Child id to view, filled lazily by findCachedView.
     */
    private val cachedViews = mutableMapOf<Int, View?>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_configure_account)
        setupToolbar(findCachedView<EstacionarToolbarView>(ResourceIds.configureAccountToolbar))

        // After recreation the fragment manager restores the existing fragment, so adding here
        // again would stack a duplicate.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.configureAccountContainer, ConfigureAccountFragment.newInstance())
                .commit()
        }
    }

    /**
     * While ConfigureAccountFragment is shown, back calls emitUnit and neither pops nor finishes.
     * Otherwise the default handling runs and then the reverse slide transition is applied.
     */
    override fun onBackPressed() {
        val fragment =
            supportFragmentManager.findFragmentById(R.id.configureAccountContainer)
        if (fragment is ConfigureAccountFragment) {
            fragment.emitUnit()
        } else {
            super.onBackPressed()
            overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out)
        }
    }

    override fun onFragmentResumed(fragment: Fragment, tag: String?) {
        super.onFragmentResumed(fragment, tag)

        // setCustomAnimations applies only to operations added after it, so it must come before
        // replace. The entry is stored under tag, so back returns to the fragment that was shown
        // before.
        supportFragmentManager.beginTransaction().run {
            setCustomAnimations(R.anim.push_enter_animation,
                R.anim.push_exit_animation, R.anim.pop_enter_animation, R.anim.pop_exit_animation)
            addToBackStack(tag)
            replace(R.id.configureAccountContainer, fragment).commit()
        }
    }

    /**
     * Failed lookups are not cached, and the unchecked cast relies on the caller's type argument
     * matching the real view class.
     */
    private fun <T : View?> findCachedView(id: Int): T {
        var v = cachedViews[id]
        if (v == null) {
            v = findViewById(id)
            if (v != null) {
                cachedViews[id] = v
            }
        }
        return v as T
    }
}
