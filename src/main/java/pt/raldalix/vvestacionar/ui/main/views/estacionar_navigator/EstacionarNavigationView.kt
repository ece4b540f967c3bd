/*
 * Drawer navigation view that, on construction, inflates its own layout, adds an
 * AccountDrawerHeader as the drawer header and loads the main drawer menu, tinting the logout
 * entry's title with the eos_red colour. Callers then check or select menu items, attach a click
 * listener to the tvOpenTalreZoApp text view, and pass listener and badge calls through to the
 * header. The header is created once per view instance and lives as long as this view.
 */
package pt.raldalix.vvestacionar.ui.main.views.estacionar_navigator

import android.content.Context
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.MenuItem
import android.view.View
import androidx.annotation.ColorRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.google.android.material.navigation.NavigationView
import app.account2.AccountDrawerHeader
import pt.maksu.vvm.R

class EstacionarNavigationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.navigationViewStyle,
) : NavigationView(context, attrs, defStyleAttr) {

    val navigationViewHeader: AccountDrawerHeader = AccountDrawerHeader(context)

    private val viewCache = mutableMapOf<Int, View>()

    init {
        // The logout lookup and recolouring must come after inflateMenu, because the item only
        // exists once the menu has been inflated.
        inflate(context, R.layout.vv_estacionar_navigation_view, this)
        addHeaderView(navigationViewHeader)
        inflateMenu(R.menu.main_drawer_view)
        val item = menu.findItem(R.id.logout)
        colorMenuItemTitle(item, R.color.eos_red)
    }

    private fun colorMenuItemTitle(item: MenuItem, @ColorRes colorRes: Int) {
        // The title is flattened with toString, so any spans it already had are dropped; one
        // ForegroundColorSpan then covers every character from 0 to length, and assigning the span
        // string back to the item is what makes the menu show the colour.
        val spanString = SpannableString(item.title.toString())
        spanString.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, colorRes)), 0, spanString.length, 0)
        item.title = spanString
    }

    fun isItemChecked(itemId: Int): Boolean {
        val findItem = this.menu.findItem(itemId)
        return findItem.isChecked
    }

    // Selects the menu item at the given position (not by id).
    fun setSelectedItem(itemId: Int) {
        this.menu.getItem(itemId).isChecked = true
    }

    fun setOnOpenTalreZoAppClickListener(onOpenTalreZoAppClickListener: View.OnClickListener) {
        findCachedViewById<AppCompatTextView>(R.id.tvOpenTalreZoApp)!!.setOnClickListener(onOpenTalreZoAppClickListener)
    }

    fun setNavigationListener(listener: AccountDrawerHeader.AccountDrawerHeaderListener) {
        navigationViewHeader.setListener(listener)
    }

    fun resetHeader() {
        navigationViewHeader.setupBadge()
    }

    /**
     * Looks a view up once and keeps it in viewCache, so hits skip the hierarchy walk; a missing
     * id is not stored, so each later call for it searches again.
     */
    fun <T : View> findCachedViewById(id: Int): T? {
        var view: T? = viewCache[id] as? T
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

}
