/*
 * Feeds WizardPageView pages to a ViewPager and builds each view only when the pager asks for its
 * position.
 */
package app.wizard

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

class WizardPagerAdapter(
    private val context: Context,
    private var pages: List<WizardPage>
) : PagerAdapter() {
    override fun getCount(): Int = pages.size

    override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj

    /**
     * The new view is also returned as the page key, which is why isViewFromObject compares the
     * view with the key and destroyItem removes the key as a view.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any = WizardPageView(container.context).also {
        it.setWizardPage(pages[position])
        container.addView(it)
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun getPageTitle(position: Int) = context.getString(pages[position].titleStringResource)
}
