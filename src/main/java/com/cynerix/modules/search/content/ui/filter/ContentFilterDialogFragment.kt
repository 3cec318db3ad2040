/*
 * Shows a filter screen with three lists: sort options, filter categories, and the values of the
 * selected category. Selections are kept in a fragment-scoped view model, which is seeded from the
 * filters already applied in the activity-scoped search view model. Apply copies the selections
 * back to the search view model and navigates up, while Reset clears both view models and both
 * selection adapters. Injection in onCreate must happen before filterViewModel is first read.
 * Views are wired and the default category is loaded once the activity is created, and the binding
 * is dropped when the view is destroyed.
 */
package com.cynerix.modules.search.content.ui.filter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ViewFlipper
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.navigation.fragment.findNavController
import com.cynerix.app.MainApp
import com.cynerix.modules.search.content.ContentSearchActivityViewModel
import com.cynerix.modules.search.content.db.filter.FilterMap
import com.cynerix.modules.search.content.ui.filter.viewModel.ContentFilterDialogViewModel
import com.cynerix.app.databinding.ContentFilterBinding
import com.cynerix.modules.search.content.repo.ContentFilterUseCase
import com.cynerix.modules.search.content.ui.common.FilterItemDecoration
import com.cynerix.modules.search.content.ui.filter.adapter.CategoryAdapter
import com.cynerix.modules.search.content.ui.filter.adapter.FilterValueAdapter
import com.cynerix.modules.search.content.ui.filter.adapter.SubCategoryAdapter
import com.cynerix.modules.search.content.ui.filter.factory.ContentFilterDialogViewModelFactory
import javax.inject.Inject

class ContentFilterDialogFragment : Fragment() {
    private var binding: ContentFilterBinding? = null

    @Inject
    lateinit var contentFilterUseCase: ContentFilterUseCase

    private val searchViewModel: ContentSearchActivityViewModel by activityViewModels()

    /**
     * The factory lambda runs lazily on first access to filterViewModel, so contentFilterUseCase
     * must already be injected by then. It reads the activity's applied filters and this
     * fragment's arguments at that moment.
     */
    private val filterViewModel: ContentFilterDialogViewModel by viewModels {
        ContentFilterDialogViewModelFactory(
            this, contentFilterUseCase, searchViewModel.getAppliedFilters(), arguments
        )
    }

    private val subCategoryAdapter = SubCategoryAdapter()

    private val categoryAdapter = CategoryAdapter()

    private val filterValueAdapter = FilterValueAdapter()

    /**
     * Keeps the value list currently being observed, so a category switch can detach it first.
     * Otherwise results from a previously chosen category could still overwrite the value adapter.
     */
    private var subCategoriesLiveData: LiveData<*>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before anything touches filterViewModel, because its factory needs
        // contentFilterUseCase.
        MainApp.getInstance().getAppComponent().inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = ContentFilterBinding.inflate(inflater)
        // The assertion cannot fail here, since binding was assigned on the previous line.
        return binding?.root!!
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupViews()
        loadSubCategories()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    private fun onApplyClicked(view: View) {
        searchViewModel.applyFilters(filterViewModel.getFilterSelections())
        findNavController().navigateUp()
    }

    private fun onResetClicked(view: View) {
        clearAllFilters()
        // Reset disables itself, and updateResetButton enables it again once a new selection makes
        // filters active.
        view.isEnabled = false
    }

    private fun clearAllFilters() {
        filterViewModel.resetSelections()
        searchViewModel.clearFilters()
        filterValueAdapter.clearSelections()
        subCategoryAdapter.clearSelection()
    }

    private fun setupViews() {
        binding!!.apply {
            subCategoryRecycler.apply {
                adapter = subCategoryAdapter
                addItemDecoration(FilterItemDecoration())
            }

            val sortBy = filterViewModel.getSortBy()
            val sortOptions = filterViewModel.getSortOptions(sortBy)
            subCategoryAdapter.setItems(sortOptions, sortBy)
            subCategoryAdapter.setOnItemSelectedListener {
                // The sort choice is stored like any other filter selection, keyed by the SORT_BY
                // id, with the position converted to Long.
                filterViewModel.updateSelection(FilterMap.SORT_BY.id, it.toLong(), true)
                updateResetButton()
            }

            categoryRecycler.apply {
                adapter = categoryAdapter
                setHasFixedSize(true)
            }

            val filterOptions = filterViewModel.getFilterOptions()
            categoryAdapter.setItems(filterOptions)
            // Choosing a category replaces the value list with that category's values.
            categoryAdapter.setOnItemClickListener { id -> loadSubCategories(id) }

            filterRecycler.apply {
                adapter = filterValueAdapter
                itemAnimator = null
            }
            filterValueAdapter.setOnSelectionChangedListener { id, value, isSelected ->
                filterViewModel.updateSelection(id, value, isSelected)
                updateResetButton()
            }
            btnApply.setOnClickListener(this@ContentFilterDialogFragment::onApplyClicked)
            // Starts enabled only if the seeded selections already contain active filters.
            resetButton.isEnabled = filterViewModel.hasActiveFilters()
            resetButton.setOnClickListener(this@ContentFilterDialogFragment::onResetClicked)
        }
    }

    /**
     * Called after every selection change, so the button always follows hasActiveFilters.
     */
    private fun updateResetButton() {
        (view?.findViewById<View>(FilterViewIds.resetButton) as AppCompatButton).isEnabled =
            filterViewModel.hasActiveFilters()
    }

    // Switcher children: 0 while loading, 1 for results, 2 when there are none
    private fun loadSubCategories(categoryId: Int = FilterMap.COURSE.id) {
        (view?.findViewById<View>(FilterViewIds.subCategorySwitcher) as ViewFlipper).displayedChild =
            0
        // Detaches the previous category's LiveData before the new one is observed.
        subCategoriesLiveData?.removeObservers(viewLifecycleOwner)
        filterViewModel.getSubCategories(categoryId)
            .also { subCategoriesLiveData = it }
            .observe(viewLifecycleOwner) { items ->
                val selections = filterViewModel.getFilterSelections()[categoryId] ?: hashSetOf()
                filterValueAdapter.submitItems(items, selections, categoryId)
                (view?.findViewById<View>(FilterViewIds.subCategorySwitcher) as ViewFlipper).displayedChild =
                    if (items.isEmpty()) 2 else 1
            }
    }

}
