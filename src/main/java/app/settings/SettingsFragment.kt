package app.settings

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.account.details.AccountDetailsFragment
import app.ids.ResourceIds
import app.session.base.BaseFragment
import app.ui.openPlayStore
import app.webview.WebViewFragment
import notifications.NotificationsFragment
import pt.maksu.vvm.R
import pt.raldalix.vvestacionar.ui.settings.adapter.SettingRowView
import settings.OnSettingClickListener
import settings.Setting
import settings.SettingType
import settings.SettingsAdapter

class SettingsFragment : BaseFragment<Nothing, SettingsViewModel>(),
    OnSettingClickListener {

    /**
     * List order is the on-screen order. A type without a branch in onSettingClick gives a row
     * that does nothing.
     */
    private val settingRows = listOf(
        Setting(SettingType.ACCOUNT_DATA, R.string.account_data),
        Setting(SettingType.NOTIFICATIONS, R.string.notifications),
        Setting(SettingType.EVALUATE_APP, R.string.evaluate_app),
        Setting(SettingType.PRIVACY, R.string.privacy),
        Setting(SettingType.TERMS_AND_CONDITIONS, R.string.terms_and_conditions),
        Setting(SettingType.APP_USAGE_CONDITIONS, R.string.app_usage_conditions)
    )

    /**
     * Created once per fragment instance, so it outlives view recreation and is reattached in
     * onCreateView.
     */
    private val settingsAdapter: SettingsAdapter = SettingsAdapter(this, settingRows)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Throws if the fragment is not attached to an activity.
        val activity1 = activity!!
        setActionBarTitle(activity1.getString(R.string.nav_settings_label))

        setBackButtonVisible(false)
        setStatusBarColor2(ContextCompat.getColor(requireContext(), R.color.primary))
    }

    override fun onSettingClick(setting: Setting) {
        when (setting.type) {
            SettingType.ACCOUNT_DATA -> openFragment(AccountDetailsFragment())
            SettingType.NOTIFICATIONS -> openFragment(NotificationsFragment())
            SettingType.EVALUATE_APP -> {
                // Does nothing when detached, unlike the web page branches, which throw through
                // activity!!.
                activity?.also {
                    it.openPlayStore("pt.maksu.vvm")
                }
            }
            SettingType.PRIVACY -> {
                // The URL comes from the lazily cached config, so it is read once per view model.
                val url = requirePresenter().settings.urlPrivacyPolicy
                val title = activity!!.getString(R.string.privacy)
                openFragment(WebViewFragment.newInstance(url, title))
            }
            SettingType.TERMS_AND_CONDITIONS -> {
                val url = requirePresenter().settings.urlTerms
                val title = activity!!.getString(R.string.terms_and_conditions)
                openFragment(WebViewFragment.newInstance(url, title))
            }
            SettingType.APP_USAGE_CONDITIONS -> {
                val url = requirePresenter().settings.urlConditions
                val title = activity!!.getString(R.string.app_usage_conditions)
                openFragment(WebViewFragment.newInstance(url, title))
            }
            else -> {}
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Injection runs on every attach, before the view is created.
        DaggerSettingsComponent.builder().build().inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_settings, container, false)

        view.findViewById<RecyclerView>(ResourceIds.settingsList).layoutManager = LinearLayoutManager(activity)
        view.findViewById<RecyclerView>(ResourceIds.settingsList).adapter = settingsAdapter

        view.findViewById<RecyclerView>(ResourceIds.settingsList)
            .addItemDecoration(
                DividerItemDecoration(view.context, DividerItemDecoration.VERTICAL).apply {
                    // Throws if the divider drawable cannot be loaded.
                    setDrawable(ContextCompat.getDrawable(view.context, R.drawable.grey_divider)!!)
                }
            )

        // The version text fills the format placeholder of the version string resource.
        view.findViewById<SettingRowView>(ResourceIds.versionRow).setText(
            String.format(getString(R.string.version), waVersionName)
        )

        return view
    }

    private val waVersionName: String
        get() {
            val versionName = if ("prod".equals("qa", ignoreCase = true))
                "5.1.0, 1605"
            else
                "5.1.0"

            return versionName
        }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
