/*
 * Hosts the login fragment in a window that cannot be captured, and can first show a
 * session-expired dialog when it is opened after a failed token refresh. Other screens open it
 * through start, which can clear the current task. When the fragment reports a successful login
 * through its callback, the app moves on to MainActivity.
 */
package pt.raldalix.vvestacionar.ui.auth

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.WindowManager
import android.widget.FrameLayout
import app.session.base.BaseActivity
import app.session.base.EmptyBaseActivity
import app.ui.base.EstacionarDialogBuilder
import login.LoginFragment
import pt.maksu.vvm.R
import pt.raldalix.vvestacionar.ui.main.MainActivity
import pt.raldalix.vvestacionar.ui.main.views.estacionar_toolbar.EstacionarToolbarView

class AuthActivity : BaseActivity<Any, EmptyBaseActivity>(), LoginFragment.LoginFragmentCallback {

    /**
     * Plays the right-hand transition after the base back handling. It mirrors the left-hand
     * transition that start uses when opening this screen.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_SECURE keeps the window out of screenshots and the recent-apps preview.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)

        setContentView(R.layout.activity_auth)

        val toolbar: EstacionarToolbarView = findViewById(R.id.activity_auth_support_toolbar)
        setupToolbar(toolbar, !isTaskRoot)
        supportActionBar?.apply {
            title = ""
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        // start always writes this extra. It defaults to false when the extra is absent, so only a
        // token error shows the dialog.
        val isTokenRefreshError = intent.getBooleanExtra(EXTRA_TOKEN_REFRESH_ERROR, false)
        if (isTokenRefreshError) {
            EstacionarDialogBuilder(this)
                    .setMessage(R.string.session_error)
                    .setMessageView(R.string.session_expired)
                    .setNegativeButton(R.string.ok, AuthDismissListener)
                    .show()
        }

        // The fragment is added only on first creation. After recreation the FragmentManager
        // restores it, and adding it again would stack a second copy.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction()
                .add(findViewById<FrameLayout>(R.id.activity_auth_container).id, LoginFragment())
                .commit()
    }

    override fun onLoginSucceeded() {
        MainActivity.start(this)
    }

    companion object {

        private const val EXTRA_TOKEN_REFRESH_ERROR = "pt.maksu.vvm.EXTRA_TOKEN_REFRESH_ERROR"

        fun start(context: Context, isTokenError: Boolean = false, isCleanFlow: Boolean = false) {
            val intent = Intent(context, AuthActivity::class.java)

            // Either flag clears the existing task so this screen becomes its root. For example, a
            // token error clears the task even when isCleanFlow is false.
            if (isCleanFlow || isTokenError) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }

            intent.putExtra(EXTRA_TOKEN_REFRESH_ERROR, isTokenError)
            context.startActivity(intent)

            (context as? Activity)?.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out)
        }
    }
}
