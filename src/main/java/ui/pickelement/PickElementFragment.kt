/*
 * Shows a single-choice list and reports the picked element back to the fragment that opened it.
 * newInstance packs the title and info string resources, the preselected item, the items and the
 * adapter class name into arguments, and sets the target fragment and request code. onCreate
 * builds the named adapter and registers the fragment as its listener; onCreateView attaches it to
 * the list; onViewCreated fills the title, info and items. On a selection the fragment pops itself
 * and delivers the item through the target's onActivityResult.
 */
package ui.pickelement

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.session.base.BaseFragment
import app.session.base.EmptyBaseActivity
import kotlin.reflect.full.createInstance
import pt.maksu.vvm.R
import ui.pickelement.adapter.PickElementAdapter

@Suppress("UNCHECKED_CAST")
class PickElementFragment : BaseFragment<Any, EmptyBaseActivity>(), PickElementAdapter.Listener {

    /**
     * Injection runs at construction, before any lifecycle callback.
     */
    init {
        PickElementComponentHolder.get().inject(this)
    }

    /**
     * Set only in onCreate and only when arguments exist; onCreateView reads it, so a fragment
     * without arguments fails there with an uninitialized-property error.
     */
    private lateinit var adapter: PickElementAdapter<*,*>

    override fun <T : Parcelable> onItemSelected(item: T) {

        // The picker closes itself first, at once, so the target's view is back when the result
        // arrives; with no target fragment the selection is simply dropped.
        activity?.supportFragmentManager?.popBackStackImmediate()

        if (targetFragment != null) {
            val intent = Intent().apply {
                putExtra(EXTRA_SELECTED_ELEMENT, item)
            }

            // The result code is always RESULT_OK, and the item travels under
            // EXTRA_SELECTED_ELEMENT, which the target reads from the intent.
            targetFragment!!.onActivityResult(targetRequestCode, Activity.RESULT_OK, intent)
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(arguments) {

            if (this != null) {

                // Title and info are stored as string resource ids, so getInt then getString
                // resolves them; both keys must hold valid resource ids.
                setActionBarTitle(getString(getInt(EXTRA_TITLE)))
                requireView().findViewById<AppCompatTextView>(R.id.pickElementInfo).text =
                    getString(
                        getInt(
                            EXTRA_INFO
                        )
                    )

                // Items are passed as plain Parcelables, so the adapter created from the class
                // name must accept the element type the caller supplied.
                adapter.setItems(
                    getParcelable<Parcelable>(EXTRA_SELECTED_ITEM),
                    getParcelableArrayList<Parcelable>(EXTRA_ITEMS)
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        with(arguments) {
            if (this != null) {
                // The class name must be set by newInstance, since a null name throws at the
                // assertion below. The class needs a constructor callable without arguments for
                // createInstance.
                val className = getString(EXTRA_ADAPTER_CLASS_NAME)

                // The adapter type is passed by name and instantiated reflectively
                adapter = Class.forName(className!!).kotlin.createInstance() as PickElementAdapter<*, *>
                // Registering the fragment here lets adapter clicks reach onItemSelected.
                adapter.setListener(this@PickElementFragment)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.fragment_pick_element, container, false)
        // The adapter must already exist, so onCreate has to run before this.
        view.findViewById<RecyclerView>(R.id.pickElementList).adapter = adapter

        view.findViewById<RecyclerView>(R.id.pickElementList).let {
            // Draws a grey divider between rows; the drawable lookup asserts non-null.
            it.addItemDecoration(
                DividerItemDecoration(
                    view.context,
                    DividerItemDecoration.VERTICAL
                ).apply {
                    setDrawable(
                        ContextCompat.getDrawable(view.context, R.drawable.grey_divider)!!
                    )
                }
            )

            it.layoutManager = LinearLayoutManager(view.context)
        }

        return view
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        /**
         * Type parameters tie selectedItem and items to one Parcelable type and the adapter class
         * to a PickElementAdapter subtype. Only the class name is stored, so it must resolve
         * through Class.forName later.
         */
        fun <T : Parcelable, W : PickElementAdapter<*, *>> newInstance(
            @StringRes title: Int,
            @StringRes info: Int,
            selectedItem: T,
            items: List<T>,
            adapterClassName: Class<W>,
            target: Fragment,
            targetRequestCode: Int
        ): PickElementFragment {
            return Bundle()
                .apply {
                    putInt(EXTRA_TITLE, title)
                    putInt(EXTRA_INFO, info)
                    putParcelable(EXTRA_SELECTED_ITEM, selectedItem)
                    // Items are copied into an ArrayList because the Bundle stores parcelable
                    // lists only as ArrayList.
                    putParcelableArrayList(EXTRA_ITEMS, ArrayList<T>().apply {
                        addAll(items)
                    })
                    putString(EXTRA_ADAPTER_CLASS_NAME, adapterClassName.name)
                }
                .let {
                    PickElementFragment().apply {
                        arguments = it
                        // Links the result back to the caller with a request code, which
                        // onItemSelected passes on unchanged.
                        setTargetFragment(target, targetRequestCode)
                    }
                }
        }

        /**
         * The only public key: the target reads the chosen item under it, while the other keys
         * stay private to the arguments bundle.
         */
        const val EXTRA_SELECTED_ELEMENT = "pt.maksu.vvm.EXTRA_SELECTED_ELEMENT"
        private const val EXTRA_SELECTED_ITEM = "pt.maksu.vvm.EXTRA_SELECTED_ITEM"
        private const val EXTRA_ITEMS = "pt.maksu.vvm.EXTRA_ITEMS"
        private const val EXTRA_TITLE = "pt.maksu.vvm.EXTRA_TITLE"
        private const val EXTRA_INFO = "pt.maksu.vvm.EXTRA_INFO"
        private const val EXTRA_ADAPTER_CLASS_NAME =
            "pt.maksu.vvm.EXTRA_ADAPTER_CLASS_NAME"
    }

}
