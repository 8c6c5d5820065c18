/*
 * Fragment showing a searchable grid of creatures: the search field's text goes to a lazily built
 * CreatureSearch, which reports back through the private listener to show a progress view and then
 * the result list. Searches run when the view is created, on the keyboard's done or search action,
 * on a tap on the no-result layout, and after a class or group hashtag is written into the field.
 * The first visible grid position is saved with the instance state and restored by the next result
 * display that has items.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melviria.creaturesofearthfree.Activity_CreaturesPager
import com.melviria.creaturesofearthfree.R
import com.melviria.creaturesofearthfree.db.Creature
import com.melviria.creaturesofearthfree.db.CreatureRecord
import com.melviria.creaturesofearthfree.db.FilterRecord
import com.google.android.material.appbar.AppBarLayout
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter

class SearchFragment : BaseFragment() {

    var recyclerView: RecyclerView? = null
    var adapter: CreatureListAdapter? = null
    private var layoutManager: GridLayoutManager? = null

    /**
     * Pending scroll restore; null means none, and showResults clears it after one display, so
     * later non-empty results scroll to the top.
     */
    private var firstVisiblePosition: Int? = null

    /**
     * The same list object is handed to the search helper and, under a lock on it, to the pager.
     */
    private val creatures = mutableListOf<Creature>()

    /**
     * Lazy because property initialisers run in declaration order: listener is declared further
     * down, so an eager initialiser here would capture it before it is assigned.
     */
    private val searchHelper: CreatureSearch by lazy {
        CreatureSearch(this, creatures, listener)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_search, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val context: Context = view.context

        recyclerView = view.findViewById(R.id.recyclerView)

        // Starts empty; items arrive only through the listener's showResults.
        adapter = CreatureListAdapter(this, ArrayList())

        recyclerView?.itemAnimator = DefaultItemAnimator()
        recyclerView?.adapter = adapter

        // Wide screens get three columns, others two.
        val manager = if (isWideScreen()) {
            GridLayoutManager(context, 3)
        } else {
            GridLayoutManager(context, 2)
        }
        layoutManager = manager
        recyclerView?.layoutManager = manager

        val spacing = 2f.dpToPxRoundedSystem()
        recyclerView?.addItemDecoration(SpacingItemDecoration(
                spacing,
                null,
                false,
                false
        ))

        // Runs with the field's current text before any of the field's listeners below are
        // attached.
        runSearch()

        val searchEditText: AppCompatEditText = view.findViewById(R.id.searchtext)
        val deleteButton = view.findViewById<View>(R.id.searchtextdelete)

        searchEditText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH) {
                hideKeyboard()
                searchEditText.clearFocus()
                runSearch()
            }

            // Returning false leaves the event unconsumed, so the editor's default action handling
            // still runs.
            false
        }

        // The clear button is shown only while the field has focus.
        searchEditText.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                deleteButton.visibility = View.VISIBLE

                searchEditText.showKeyboard()
                expandAppBar()
            } else {
                deleteButton.visibility = View.GONE
            }
        }

        deleteButton.setOnClickListener {
            searchEditText.setText("")
        }

        val noResultLayout = view.findViewById<View>(R.id.noresultlayout)
        // Tapping the empty-result view resets to an empty query and searches again.
        noResultLayout.setOnClickListener {
            searchEditText.setText("")
            hideKeyboard()
            searchEditText.clearFocus()
            runSearch()
        }

        // Drops any focus taken during inflation, so the clear button and keyboard stay hidden at
        // first.
        searchEditText.clearFocus()
        deleteButton.visibility = View.GONE
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        if (savedInstanceState != null) {
            // Set only when the fragment is recreated; 0 if the key is missing.
            firstVisiblePosition = savedInstanceState.getInt(FIRST_VISIBLE_ITEM_POS, 0)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Falls back to 0 when no layout manager exists yet.
        outState.putInt(FIRST_VISIBLE_ITEM_POS, layoutManager?.findFirstVisibleItemPosition() ?: 0)
    }

    fun runSearch() {
        // Does nothing once the view is gone or before it exists.
        val searchEditText = view?.findViewById<AppCompatEditText>(R.id.searchtext) ?: return
        val query = searchEditText.text?.toString() ?: return

        searchHelper.startSearch(
                searchEditText.context,
                query
        )
    }

    fun requestSearchFocus() {
        val searchEditText = view?.findViewById<AppCompatEditText>(R.id.searchtext) ?: return

        // If the field already has focus, requestFocus fires no focus change, so the keyboard and
        // app bar are handled directly.
        if(searchEditText.hasFocus()) {
            searchEditText.showKeyboard()
            expandAppBar()
        } else {
            searchEditText.requestFocus()
        }
    }

    fun expandAppBar() {
        view?.findViewById<AppBarLayout>(R.id.appBarLayout)?.setExpanded(true, true)
    }

    fun onClassClicked(classEnum: CreatureRecord, creature: Creature) {
        // Returns early when checkActivity yields null.
        val activity = (this@SearchFragment.activity).checkActivity() ?: return

        logWarning { "Fragment_Search / handleDelegateClickForClass: ${classEnum.getName(activity)}" }

        searchByClass(classEnum)
    }

    fun onCreatureClicked(creatureEntry: Creature) {
        val activity = ((this@SearchFragment.activity).checkActivity() ?: return)

        logWarning { "Fragment_Search / handleDelegateClickForCreature: ${creatureEntry.getName(activity)}" }

        // Holds the lock on creatures while the list is passed to the pager.
        synchronized(creatures) {
            Activity_CreaturesPager.startWithCreatures(activity, creatures, creatureEntry)
        }
    }

    fun searchByClass(creatureClass: CreatureRecord) = setSearchHashtag(creatureClass.nameRes)

    fun searchByGroup(group: FilterRecord) = setSearchHashtag(group.nameRes)

    @SuppressLint("SetTextI18n")
    fun setSearchHashtag(@StringRes stringResId: Int) {
        // Clearing and unfocusing first makes the focus listener hide the clear button; if the
        // view is gone, the method returns before expanding, hiding the keyboard or searching.
        view?.findViewById<AppCompatEditText>(R.id.searchtext)?.also {
            it.setText("")
            it.clearFocus()
            // The text becomes "#" followed by the resource string after processAsHashtagKey.
            it.setText("#${it.context.getString(stringResId).processAsHashtagKey()}")
        } ?: return

        expandAppBar()

        hideKeyboard()

        runSearch()
    }

    class CreatureListAdapter(fragment: SearchFragment, items: List<ListItem>) : ListDelegationAdapter<List<ListItem>>() {
        init {
            // A single delegate, given the fragment, renders every item.
            delegatesManager.addDelegate(SearchResultDelegate(fragment))
            setItems(items)
        }
    }

    private val listener = object : ListCallback {

        // While a search runs, results and the empty message are hidden; INVISIBLE keeps the
        // grid's layout space, unlike GONE.
        override fun showLoading() {
            val view = view ?: return

            view.findViewById<View>(R.id.progressbarlayout).visibility = View.VISIBLE
            recyclerView?.visibility = View.INVISIBLE
            view.findViewById<View>(R.id.noresultlayout).visibility = View.GONE
        }

        override fun showResults(items: List<ListItem>) {
            // With no adapter nothing happens, and any pending scroll restore stays set.
            adapter?.also { adapter ->
                adapter.setItems(items)
                adapter.notifyDataSetChanged()

                // This return leaves the whole method after the items are set, so
                // firstVisiblePosition is not cleared.
                val view = view ?: return

                view.findViewById<View>(R.id.progressbarlayout).visibility = View.GONE
                recyclerView?.visibility = View.VISIBLE

                if (adapter.itemCount == 0) {
                    view.findViewById<View>(R.id.noresultlayout).visibility = View.VISIBLE
                } else {
                    view.findViewById<View>(R.id.noresultlayout).visibility = View.GONE
                    // Applies the saved position once, otherwise scrolls to the top.
                    recyclerView?.scrollToPosition(firstVisiblePosition ?: 0)
                }

                // Cleared even when the results are empty, so an unused restore is dropped.
                firstVisiblePosition = null
            }
        }
    }

    companion object {
        private const val FIRST_VISIBLE_ITEM_POS = "FirstVisibleItemPosition"
    }
}
