/*
 * Hosts the client support screen. launch starts it with a slide-in transition, and onCreate sets
 * up the toolbar and places a SupportFragment in the container. Each fragment passed to
 * onFragmentResumed then replaces the container content as a back stack entry. Back leaves with
 * the opposite slide animation.
 */
package pt.raldalix.vvestacionar.ui.client_support

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import app.session.base.BaseActivity
import app.session.base.EmptyBaseActivity
import kotlinx.android.synthetic.main.activity_client_support.*
import pt.maksu.vvm.R
import app.support.SupportFragment

class ClientSupportActivity : BaseActivity<Any, EmptyBaseActivity>() {

    companion object {
        fun launch(
            context: Context
        ) {
            context.startActivity(Intent(context, ClientSupportActivity::class.java))
            // Only an Activity can override its pending transition, so from any other context the
            // screen opens with the default animation.
            if (context is Activity) {
                context.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out)
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_client_support)
        setupToolbar(activity_client_support_toolbar)
        // After recreation the fragment manager restores the fragments itself, so adding here
        // again would stack a second SupportFragment.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(activity_client_support_container.id, SupportFragment())
                .commit()
        }
    }

    override fun onFragmentResumed(fragment: Fragment, tag: String?) {
        super.onFragmentResumed(fragment, tag)
        supportFragmentManager.beginTransaction()
            .replace(activity_client_support_container.id, fragment)
            .addToBackStack(tag)
            .commit()
    }
}
