/*
 * Shows a bottom sheet of filter controls for one content type and reports the chosen values to a
 * caller. The caller builds it with newInstance; onCreateView reads those arguments back and
 * restores the matching chip and button states. For some content types it also loads subject and
 * topic chips, from the local store, the shared DateRangeViewModel or ExamDataProvider. Taps
 * change the fragment's fields and each view's selected state, and nothing leaves the sheet until
 * Apply or Clear All. Those two send the values to the FilterCallback held in callbackRef and then
 * dismiss, so setClickCallback must be called before any tap has an effect.
 */
package com.cynerix.modules

import android.app.DatePickerDialog
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.cynerix.app.MainApp
import com.cynerix.app.R
import com.cynerix.db.ContentDatabase
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.cynerix.modules.exam.domain.ExamDataProvider
import com.cynerix.modules.nativestore.pojo.Pair
import com.cynerix.modules.youtubeRevamp.model.YoutubeTopicsData
import com.cynerix.utils.TimeFormatter
import com.cynerix.utils.ToastHelper
import com.cynerix.utils.ToastType
import com.cynerix.utils.Utils
import com.google.gson.reflect.TypeToken
import com.cynerix.app.databinding.FragmentFilterBinding
import com.cynerix.app.databinding.ItemFilterChipBinding
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.launch
import com.cynerix.modules.exam.model.Subject
import com.cynerix.modules.videos.internal.Resource2
import com.cynerix.modules.youtubeRevamp.DateRangeViewModel
import java.lang.ref.WeakReference
import java.util.Calendar
import java.util.TimeZone

/**
 * Holds the filter state in plain nullable fields. Subject, topic and other-filter choices also
 * live in the selected*View references until Apply copies each view's tag into its field.
 */
class FilterFragment : BottomSheetDialogFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView. getBinding forces it non-null, so any
     * binding access outside that window throws.
     */
    private var binding: FragmentFilterBinding? = null
    /**
     * A weak reference, so the sheet does not keep the caller alive. If the referent has been
     * collected, Apply and Clear All still dismiss the sheet but deliver nothing.
     */
    private var callbackRef: WeakReference<FilterCallback>? = null
    /**
     * Taken from the arguments, with an empty string when missing. It picks the status constants
     * in onFilterClick, the button labels in updateFilterUi and the visible sections in
     * onCreateView.
     */
    private lateinit var contentType: String

    private var contentFilter: String? = null

    private var statusFilter: String? = null

    private var subjectFilter: String? = null

    private var topicFilter: String? = null

    private var otherFilter: String? = null
    /**
     * Epoch milliseconds from onDateSelected. The start is set to 00:00 and the end to 23:59 of
     * the picked day. endDate is reset to null every time a new start is picked.
     */
    private var startDate: Long? = null
    private var endDate: Long? = null
    /**
     * Keys "startDate" and "endDate" map to epoch-millisecond strings. The map is written only
     * once both dates exist, so it holds either nothing or a full pair, and showDatePicker relies
     * on that when it reads both keys with `!!`.
     */
    private var dateFilter: HashMap<String, String?> = hashMapOf()

    /**
     * Scoped to the activity, so the subject facets and topic requests are shared with other
     * fragments of the same activity.
     */
    private val viewModel: DateRangeViewModel by activityViewModels()

    // Selected filter: first = type ("SUBJECT"/"TOPIC"/"OTHER_FILTERS"), second = value
    private val selectedFilter = Pair<String, String>(null, null)

    /**
     * These strings serve as the chip text, the tag and the otherFilter value. "Live" and "Coming
     * Soon" are also matched case-insensitively to hide the date section.
     */
    private val otherFilterOptions = arrayOf("Live", "Most Popular", "Coming Soon", "Recent")

    // Single selectable view per category
    private var selectedSubjectView: TextView? = null
    private var selectedTopicView: TextView? = null
    private var selectedOtherView: TextView? = null
    /**
     * True once the "+N more" chip has swapped the short list for the full one. The short-list
     * click handler checks these flags, so the expand chip only expands while they are false.
     */
    private var topicsExpanded = false
    private var subjectsExpanded = false

    /**
     * Resets every field and control, then sends the empty state straight to the callback and
     * dismisses. Clear All therefore works as an immediate apply of no filters, with a new empty
     * date map rather than the one passed in.
     */
    private fun clearAllFilters() {
        statusFilter = null
        contentFilter = null
        startDate = null
        endDate = null
        dateFilter = hashMapOf()

        getBinding().apply {
            fromTextview.text = getString(R.string.select_date)
            toTextview.text = getString(R.string.select_date)
            fromTextview.setTextColor(ContextCompat.getColor(requireContext(), R.color.filter_grey_white))
            toTextview.setTextColor(ContextCompat.getColor(requireContext(), R.color.filter_grey_white))

            btnAll.setTextColor(ContextCompat.getColor(requireContext(), R.color.filter_grey))
            btnRead.setTextColor(ContextCompat.getColor(requireContext(), R.color.filter_grey))
            btnUnread.setTextColor(ContextCompat.getColor(requireContext(), R.color.filter_grey))
            btnGk.setTextColor(ContextCompat.getColor(requireContext(), R.color.filter_grey))
            btnVideoSolutions.setTextColor(ContextCompat.getColor(requireContext(), R.color.filter_grey))
            btnCa.setTextColor(ContextCompat.getColor(requireContext(), R.color.filter_grey))

            selectedSubjectView?.let { deselectView(it); selectedSubjectView = null; subjectFilter = null }
            // subjectFilter can be non-null here with no selected view, for example when it came
            // from the arguments but no chip matched, so it is cleared on its own as well.
            subjectFilter?.let { subjectFilter = null }

            selectedTopicView?.let { deselectView(it); selectedTopicView = null; topicFilter = null }
            topicFilter = null

            selectedOtherView?.let { deselectView(it); selectedOtherView = null; otherFilter = null }
            otherFilter = null

            if (btnGk.isSelected) btnGk.isSelected = false
            if (btnCa.isSelected) btnCa.isSelected = false
            if (btnAll.isSelected) btnAll.isSelected = false
            if (btnRead.isSelected) btnRead.isSelected = false
            if (btnUnread.isSelected) btnUnread.isSelected = false
            if (btnVideoSolutions.isSelected) btnVideoSolutions.isSelected = false
        }

        // Every argument is null at this point except dateFilter, which is an empty map.
        callbackRef?.get()?.OnFilteredClicked(contentFilter, statusFilter, dateFilter, subjectFilter, topicFilter, otherFilter)
        dismiss()
    }

    /**
     * Hides the topic list, title, label and divider. onCreateView calls it for every content type
     * except VIDEOS, which is the only path that fetches topics.
     */
    private fun hideStatusFilters() {
        getBinding().apply {
            topicsList.visibility = GONE
            topicsTitle.visibility = GONE
            topicsLabel.visibility = GONE
            topicsDivider.visibility = GONE
        }
    }

    /**
     * Hides the subject row. Used for content types with no subjects, and by loadDailyQuizSubjects
     * when the provider returns none.
     */
    private fun hideCategoryViews() {
        getBinding().apply {
            subjectList.visibility = GONE
            subjectLabel.visibility = GONE
            subjectDivider.visibility = GONE
        }
    }

    /**
     * Hides the date heading, the date pickers and the "or" label together. populateOtherFilters
     * calls it when "Live" or "Coming Soon" is chosen.
     */
    private fun hideSecondaryFilters() {
        getBinding().apply {
            dateText.visibility = GONE
            llDate.visibility = GONE
            orLabel.visibility = GONE
        }
    }

    /**
     * Shows the same three views again. Callers check Utils.isDateFilterEnabled first, so the
     * section is not shown when that setting is off.
     */
    private fun showSecondaryFilters() {
        getBinding().apply {
            dateText.visibility = VISIBLE
            llDate.visibility = VISIBLE
            orLabel.visibility = VISIBLE
        }
    }

    /**
     * Draws subjects in two passes: first from the JSON list cached under "yt_subject_list", then
     * from the view model's facets, which saveAndRenderSubjects redraws only if they differ from
     * the cache.
     */
    private fun loadVideoSubjects() {
        // Runs on the io scheduler and emits only when the cached string is non-empty and parses
        // to a list. An empty cache just completes, so the first draw waits for the facets.
        Observable.create<List<String>> { emitter ->
            val ytSubjectString = ContentDatabase.getInstance().getValue("yt_subject_list")
            if (!TextUtils.isEmpty(ytSubjectString)) {
                val ytSubjectList: List<String>? = MainApp.getInstance()
                    .gson
                    .fromJson(ytSubjectString, object : TypeToken<List<String>>() {}.type)
                ytSubjectList?.let { emitter.onNext(it) }
            }
            emitter.onComplete()
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : DisposableObserver<List<String>>() {
                override fun onNext(filterList: List<String>) {
                    // The read finishes on another thread, so the view may be gone by the time
                    // results reach the main thread; without this check getBinding would throw.
                    if (binding == null) return
                    populateSubjectChips(filterList)
                }
                // Read and parse errors are ignored, so the subject row stays as it is.
                override fun onError(e: Throwable) {}
                override fun onComplete() {}
            })

        // A status of 0 is the only one treated as usable. A missing or empty bucket list leaves
        // the cached chips in place.
        getViewModel().getSubjectFacets().observe(this) { response ->
            if (response == null || response.status != 0) return@observe
            val subjects = response.data?.aggregations?.subject?.buckets
            if (subjects.isNullOrEmpty()) return@observe
            val subjectList = mutableListOf<String>()
            for (subject in subjects) {
                subjectList.add(subject.key)
            }
            // Only the bucket keys are kept. They become the chip text, the tag and the
            // subjectFilter value.
            saveAndRenderSubjects(subjectList)
        }
    }


    /**
     * Daily-quiz subjects are Subject objects that carry an id and a display name, so they go
     * through populateSubjectItems rather than the string-based chip builder.
     */
    private fun loadDailyQuizSubjects() {

        // Tied to the view lifecycle, so the coroutine is cancelled when the view is destroyed and
        // hideCategoryViews or populateSubjectItems never runs on a released binding.
        viewLifecycleOwner.lifecycleScope.launch {
            val subjectsList = ExamDataProvider.getInstance().getSubjectList()

            if (subjectsList.isEmpty()) {
                hideCategoryViews()
            } else {
                populateSubjectItems(subjectsList)
            }
        }
    }

    /**
     * Called when a subject chip becomes selected, and when the sheet opens with a saved subject.
     * Each call adds a new observer on the LiveData the view model returns.
     */
    private fun fetchTopics(subject: String) {
        getViewModel().getTopics(subject).observe(this) { response: Resource2<YoutubeTopicsData>? ->
            val subjectsResponse = response?.takeIf { it.status == 0 }
            // Any status other than 0, or a missing topics aggregation, returns here without
            // touching the existing topic chips.
            val result = subjectsResponse?.data?.aggregations?.topics ?: return@observe
            // Assumes the server always sends buckets once the topics aggregation is present; a
            // null list throws here.
            val buckets = result.buckets!!
            val topicList = mutableListOf<String>()
            for (i in buckets.indices) {
                topicList.add(buckets[i].key)
            }
            populateTopicChips(topicList)
        }
    }

    /**
     * One handler for every button, chosen by view id. Each toggle reads isSelected before
     * flipping it, so the "already selected" branch is the one that clears the filter.
     */
    private fun onFilterClick(v: View) {
        // Only null until setClickCallback is called; every control does nothing before then.
        if (callbackRef == null) return
        when (v.id) {
            // CA and GK are exclusive: choosing either one greys out and deselects the other, and
            // contentFilter holds at most one of the two labels.
            R.id.btn_ca -> {
                if (getBinding().btnCa.isSelected) {
                    contentFilter = null
                    getBinding().btnCa.setTextColor(ContextCompat.getColor(requireContext(), R.color.filter_grey))
                } else {
                    getBinding().btnCa.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
                    contentFilter = "All Current Affairs"
                }
                getBinding().btnGk.setTextColor(ContextCompat.getColor(requireContext(), R.color.filter_grey))
                getBinding().btnGk.isSelected = false
                getBinding().btnCa.isSelected = !getBinding().btnCa.isSelected
            }
            R.id.btn_gk -> {
                if (getBinding().btnGk.isSelected) {
                    contentFilter = null
                    getBinding().btnGk.setTextColor(ContextCompat.getColor(requireContext(), R.color.filter_grey))
                } else {
                    getBinding().btnGk.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
                    contentFilter = "Daily GK Updates"
                }
                getBinding().btnCa.setTextColor(ContextCompat.getColor(requireContext(), R.color.filter_grey))
                getBinding().btnCa.isSelected = false
                getBinding().btnGk.isSelected = !getBinding().btnGk.isSelected
            }
            R.id.btn_read -> {
                // The same button sends a different value for each content type: the DAILY
                // constants for magazines and power capsules, COMPLETED for quizzes, and
                // STATUS_READ otherwise. updateFilterUi matches all three when restoring the
                // selection.
                if (contentType == "MAGAZINES" || contentType == "POWER-CAPSULES") {
                    if (getBinding().btnRead.isSelected) {
                        getBinding().btnRead.setTextColor(ContextCompat.getColor(requireContext(), R.color.filter_grey))
                        statusFilter = null
                    } else {
                        getBinding().btnRead.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
                        statusFilter = STATUS_DAILY_READ
                    }
                } else if (contentType == "QUIZZES" || contentType == "DAILY-QUIZZES") {
                    if (getBinding().btnRead.isSelected) {
                        getBinding().btnRead.setTextColor(ContextCompat.getColor(requireContext(), R.color.filter_grey))
                        statusFilter = null
                    } else {
                        getBinding().btnRead.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
                        statusFilter = STATUS_COMPLETED
                    }
                } else {
                    if (getBinding().btnRead.isSelected) {
                        getBinding().btnRead.setTextColor(ContextCompat.getColor(requireContext(), R.color.filter_grey))
                        statusFilter = null
                    } else {
                        statusFilter = STATUS_READ
                        getBinding().btnRead.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
                    }
                }
                // All, Read, Unread and Video Solutions act as one single-choice group: each press
                // greys out and deselects the other three before toggling its own button.
                getBinding().btnAll.setTextColor(ContextCompat.getColor(requireContext(), R.color.filter_grey))
                getBinding().btnUnread.setTextColor(ContextCompat.getColor(requireContext(), R.color.filter_grey))
                getBinding().btnVideoSolutions.setTextColor(ContextCompat.getColor(requireContext(), R.color.filter_grey))
                getBinding().btnAll.isSelected = false
                getBinding().btnUnread.isSelected = false
                getBinding().btnVideoSolutions.isSelected = false
                getBinding().btnRead.isSelected = !getBinding().btnRead.isSelected
            }
            R.id.btn_unread -> {
                if (contentType == "MAGAZINES" || contentType == "POWER-CAPSULES") {
                    if (getBinding().btnUnread.isSelected) {
                        getBinding().btnUnread.setTextColor(ContextCompat.getColor(requireContext(), R.color.filter_grey))
                        statusFilter = null
                    } else {
                        getBinding().btnUnread.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
                        statusFilter = STATUS_DAILY_UNREAD
                    }
                } else if (contentType == "QUIZZES" || contentType == "DAILY-QUIZZES") {
                    if (getBinding().btnUnread.isSelected) {
                        getBinding().btnUnread.setTextColor(ContextCompat.getColor(requireContext(), R.color.filter_grey))
                        statusFilter = null
                    } else {
                        getBinding().btnUnread.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
                        statusFilter = STATUS_INCOMPLETE
                    }
                } else {
                    if (getBinding().btnUnread.isSelected) {
                        getBinding().btnUnread.setTextColor(ContextCompat.getColor(requireContext(), R.color.filter_grey))
                        statusFilter = null
                    } else {
                        getBinding().btnUnread.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
                        statusFilter = STATUS_UNREAD
                    }
                }
                getBinding().btnAll.setTextColor(ContextCompat.getColor(requireContext(), R.color.filter_grey))
                getBinding().btnRead.setTextColor(ContextCompat.getColor(requireContext(), R.color.filter_grey))
                getBinding().btnVideoSolutions.setTextColor(ContextCompat.getColor(requireContext(), R.color.filter_grey))
                getBinding().btnRead.isSelected = false
                getBinding().btnAll.isSelected = false
                getBinding().btnVideoSolutions.isSelected = false
                getBinding().btnUnread.isSelected = !getBinding().btnUnread.isSelected
            }
            R.id.btn_video_solutions -> {
                if (getBinding().btnVideoSolutions.isSelected) {
                    getBinding().btnVideoSolutions.setTextColor(ContextCompat.getColor(requireContext(), R.color.filter_grey))
                    statusFilter = null
                } else {
                    getBinding().btnVideoSolutions.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
                    statusFilter = STATUS_VIDEO_SOLUTIONS
                }
                getBinding().btnAll.setTextColor(ContextCompat.getColor(requireContext(), R.color.filter_grey))
                getBinding().btnRead.setTextColor(ContextCompat.getColor(requireContext(), R.color.filter_grey))
                getBinding().btnUnread.setTextColor(ContextCompat.getColor(requireContext(), R.color.filter_grey))
                getBinding().btnRead.isSelected = false
                getBinding().btnAll.isSelected = false
                getBinding().btnUnread.isSelected = false
                getBinding().btnVideoSolutions.isSelected = !getBinding().btnVideoSolutions.isSelected
            }
            // For quizzes, "All" sends STRING_EMPTY and for the rest it sends STATUS_ALL. Both
            // fall into the last branch of updateFilterUi, so the All button is highlighted again
            // when the sheet reopens.
            R.id.btn_all -> {
                if (contentType == "QUIZZES" || contentType == "DAILY-QUIZZES") {
                    if (getBinding().btnAll.isSelected) {
                        statusFilter = null
                        getBinding().btnAll.setTextColor(ContextCompat.getColor(requireContext(), R.color.filter_grey))
                    } else {
                        getBinding().btnAll.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
                        statusFilter = STRING_EMPTY
                    }
                } else {
                    if (getBinding().btnAll.isSelected) {
                        statusFilter = null
                        getBinding().btnAll.setTextColor(ContextCompat.getColor(requireContext(), R.color.filter_grey))
                    } else {
                        getBinding().btnAll.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
                        statusFilter = STATUS_ALL
                    }
                }
                getBinding().btnRead.setTextColor(ContextCompat.getColor(requireContext(), R.color.filter_grey))
                getBinding().btnUnread.setTextColor(ContextCompat.getColor(requireContext(), R.color.filter_grey))
                getBinding().btnVideoSolutions.setTextColor(ContextCompat.getColor(requireContext(), R.color.filter_grey))
                getBinding().btnRead.isSelected = false
                getBinding().btnUnread.isSelected = false
                getBinding().btnVideoSolutions.isSelected = false
                getBinding().btnAll.isSelected = !getBinding().btnAll.isSelected
            }
            // The second argument selects the date being picked: 1 for the start date and 2 for
            // the end date.
            R.id.from_date_layout -> showDatePicker(getBinding().fromTextview, 1)
            R.id.to_date_layout -> {
                // The end date is picked only after a start date, because showDatePicker uses
                // startDate as the earliest allowed end date.
                if (startDate == null) {
                    ToastHelper.show(MainApp.getInstance(), getString(R.string.select_start_date_first), ToastType.ERROR)
                    return
                }
                showDatePicker(getBinding().toTextview, 2)
            }
            R.id.tv_clear_all -> clearAllFilters()
            R.id.btn_apply -> {
                // A start date without an end date blocks Apply. dateFilter would still hold the
                // previous pair in this case, because onDateSelected writes the map only when both
                // dates are set.
                if (startDate != null && endDate == null) {
                    ToastHelper.show(MainApp.getInstance(), getString(R.string.please_select_end_date), ToastType.ERROR)
                    return
                }
                // Chip choices are committed here from each selected view's tag. A chip tapped off
                // leaves its field null, because the click handlers already cleared it.
                selectedSubjectView?.let { subjectFilter = it.tag as String }
                selectedTopicView?.let { topicFilter = it.tag as String }
                selectedOtherView?.let { otherFilter = it.tag as String }
                callbackRef?.get()?.OnFilteredClicked(
                    contentFilter, statusFilter, dateFilter,
                    subjectFilter, topicFilter, otherFilter
                )
                dismiss()
            }
        }
    }

    /**
     * Opens on today's date, or on the stored start or end date when a range already exists, and
     * limits which days can be chosen. whichDate 1 means the start date and 2 means the end date.
     */
    private fun showDatePicker(view: TextView, whichDate: Int) {
        var year: Int
        var month: Int
        var day: Int
        var dateDialog: DatePickerDialog? = null
        val currentDate = Calendar.getInstance()
        year = currentDate.get(Calendar.YEAR)
        month = currentDate.get(Calendar.MONTH)
        day = currentDate.get(Calendar.DATE)
        // dateFilter only ever holds a complete pair, so when it is non-empty both keys are there
        // for the `!!` reads below.
        val dateSize = dateFilter.size
        if (dateSize > 0) {
            if (whichDate == 1) {
                currentDate.timeInMillis = dateFilter["startDate"]!!.toLong()
                year = currentDate.get(Calendar.YEAR)
                month = currentDate.get(Calendar.MONTH)
                day = currentDate.get(Calendar.DATE)
            } else if (whichDate == 2) {
                currentDate.timeInMillis = dateFilter["endDate"]!!.toLong()
                year = currentDate.get(Calendar.YEAR)
                month = currentDate.get(Calendar.MONTH)
                day = currentDate.get(Calendar.DATE)
            }
        }
        // No dialog is built without a context. The null-safe calls below then do nothing and no
        // picker appears.
        context?.let {
            dateDialog = DatePickerDialog(it, { _, year1, monthOfYear, dayOfMonth ->
                onDateSelected(whichDate, view, year1, monthOfYear, dayOfMonth)
            }, year, month, day)
        }

        // The start date can range from a fixed earliest day up to now. The end date can range
        // from the chosen start up to now, so an end before the start is already blocked in the
        // picker.
        if (whichDate == 1) {
            val minimumDate =
                Calendar.getInstance()
            // This uses Kotlin's indexed-assignment convention, which becomes Calendar.set(year,
            // month, day); the month is zero-based.
            minimumDate[2015, 0] = 1
            dateDialog?.datePicker?.minDate = minimumDate.timeInMillis
            dateDialog?.datePicker?.maxDate = System.currentTimeMillis()
        } else if (whichDate == 2) {
            // Safe only because onFilterClick refuses to open the end picker while startDate is
            // null.
            dateDialog?.datePicker?.minDate = startDate!!
            dateDialog?.datePicker?.maxDate = System.currentTimeMillis()
        }
        dateDialog?.show()
    }

    /**
     * Turns the picked day into epoch milliseconds and shows it on the given label. selectedMonth
     * is zero-based, as the picker supplies it.
     */
    private fun onDateSelected(
        whichDate: Int,
        view: TextView,
        selectedYear: Int,
        selectedMonth: Int,
        selectedDay: Int
    ) {
        val calendar = Calendar.getInstance()
        // Times are computed in the IST zone rather than the device zone, so the stored instants
        // depend on that zone's midnight.
        calendar.timeZone = TimeZone.getTimeZone("IST")
        if (whichDate == 1) {
            // Expands to set(year, month, day, 0, 0, 0): the start of the day in whole seconds.
            // The milliseconds left from getInstance are not reset.
            calendar[selectedYear, selectedMonth, selectedDay, 0, 0] = 0
            startDate = calendar.timeInMillis
            // A new start resets the "to" label and clears endDate. The user must then choose the
            // end again, and Apply stays blocked until they do.
            binding?.let {
                getBinding().toTextview.text = getString(R.string.select_date)
            }
            endDate = null
        } else {
            // The end is set to 23:59:00 of its day, so a one-day range runs from 00:00 to 23:59
            // of that day.
            calendar[selectedYear, selectedMonth, selectedDay, 23, 59] = 0
            val endTime = calendar.timeInMillis
            // Repeats the picker's own lower bound. On failure it leaves endDate and the label
            // untouched.
            if (endTime < this@FilterFragment.startDate!!) {
                ToastHelper.show(
                    MainApp.getInstance(),
                    resources.getString(R.string.end_date_should_not_be_less),
                    ToastType.ERROR
                )
                return
            } else {
                endDate = calendar.timeInMillis
            }
        }
        // Adds 1 to the month for display: picking the 5th of the third month shows 5, 3 and the
        // year through the selected_date format.
        val dateSelected =
            resources.getString(R.string.selected_date, selectedDay, selectedMonth + 1, selectedYear)
        view.text = dateSelected
        view.setTextColor(ContextCompat.getColor(requireContext(), R.color.store_black))
        // The map is filled only with a complete pair, and that pair is what Apply sends to the
        // callback.
        if (startDate != null && endDate != null) {
            dateFilter["startDate"] = startDate.toString()
            dateFilter["endDate"] = endDate.toString()
        }
    }

    /**
     * Applies the arguments to the controls: the CA/GK section shows only for "CURRENT-AFFAIRS",
     * the button labels follow the content type, and the saved content, status and date values are
     * re-highlighted.
     */
    private fun updateFilterUi() {
        if (contentType.equals("CURRENT-AFFAIRS", true)) {
            getBinding().caGroupTitle.visibility = VISIBLE
            getBinding().caRl.visibility = VISIBLE
            getBinding().caLl.visibility = VISIBLE
        } else {
            getBinding().caGroupTitle.visibility = GONE
            getBinding().caRl.visibility = GONE
            getBinding().caLl.visibility = GONE
        }
        // Every type other than the two quiz types keeps its default Unread label; only the Read
        // label changes.
        if (contentType == "MAGAZINES") {
            getBinding().btnRead.text = getString(R.string.downloaded)
        } else if (contentType == "POWER-CAPSULES") {
            getBinding().btnRead.text = getString(R.string.downloaded)
        } else if (contentType == "DAILY-QUIZZES") {
            getBinding().btnRead.text = resources.getString(R.string.attempted)
            getBinding().btnUnread.text = resources.getString(R.string.paused)
        } else if (contentType == "QUIZZES") {
            getBinding().btnRead.text = resources.getString(R.string.attempted)
            getBinding().btnUnread.text = resources.getString(R.string.paused)
        } else {
            getBinding().btnRead.text = getString(R.string.read)
        }
        // This setting decides the starting visibility of the date section. The other-filter chips
        // can hide it later.
        if (Utils.isDateFilterEnabled(context)) {
            getBinding().orLabel.visibility = VISIBLE
            getBinding().llDate.visibility = VISIBLE
            getBinding().dateText.visibility = VISIBLE
        } else {
            getBinding().orLabel.visibility = GONE
            getBinding().llDate.visibility = GONE
            getBinding().dateText.visibility = GONE
        }

            // Set all selected filter by type
            if (contentFilter != null) {

                // Any saved content value other than "Daily GK Updates" selects the CA button.
                if (contentFilter.equals("Daily GK Updates", true)) {
                    getBinding().btnCa.setTextColor(ContextCompat.getColor(requireContext(), R.color.filter_grey))
                    getBinding().btnGk.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
                    getBinding().btnGk.isSelected = true
                } else {
                    getBinding().btnGk.setTextColor(ContextCompat.getColor(requireContext(), R.color.filter_grey))
                    getBinding().btnCa.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
                    getBinding().btnCa.isSelected = true
                }

            }
            if (statusFilter != null) {
                // Prefix and exact matches map each saved value to a button. "1" and "-19" select
                // Read, "0" and "-20" select Unread, and COMPLETED and INCOMPLETE match ignoring
                // case. "-1" and the empty string match none of these and land on All.
                if (statusFilter!!.startsWith(STATUS_READ) ||
                    statusFilter!!.startsWith(STATUS_DAILY_READ) ||
                    statusFilter.equals(STATUS_COMPLETED, ignoreCase = true)
                ) {
                    getBinding().btnAll.setTextColor(ContextCompat.getColor(requireContext(), R.color.filter_grey))
                    getBinding().btnUnread.setTextColor(ContextCompat.getColor(requireContext(), R.color.filter_grey))
                    getBinding().btnRead.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
                    getBinding().btnRead.isSelected = true
                } else if (statusFilter!!.startsWith(STATUS_UNREAD) ||
                    statusFilter!!.startsWith(STATUS_DAILY_UNREAD) ||
                    statusFilter.equals(STATUS_INCOMPLETE, ignoreCase = true)
                ) {
                    getBinding().btnAll.setTextColor(ContextCompat.getColor(requireContext(), R.color.filter_grey))
                    getBinding().btnUnread.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
                    getBinding().btnRead.setTextColor(ContextCompat.getColor(requireContext(), R.color.filter_grey))
                    getBinding().btnUnread.isSelected = true
                } else if (statusFilter.equals(STATUS_VIDEO_SOLUTIONS, ignoreCase = true)) {
                    getBinding().btnAll.setTextColor(ContextCompat.getColor(requireContext(), R.color.filter_grey))
                    getBinding().btnUnread.setTextColor(ContextCompat.getColor(requireContext(), R.color.filter_grey))
                    getBinding().btnRead.setTextColor(ContextCompat.getColor(requireContext(), R.color.filter_grey))
                    getBinding().btnVideoSolutions.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
                    getBinding().btnVideoSolutions.isSelected = true
                } else {
                    // Also catches any unknown value, which is shown as All.
                    getBinding().btnAll.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
                    getBinding().btnUnread.setTextColor(ContextCompat.getColor(requireContext(), R.color.filter_grey))
                    getBinding().btnRead.setTextColor(ContextCompat.getColor(requireContext(), R.color.filter_grey))
                    getBinding().btnAll.isSelected = true
                }
            }

            // Both labels are filled from the saved pair in dd-MM-yyyy form.
            if (dateFilter.size > 0) {
                getBinding().fromTextview.setTextColor(ContextCompat.getColor(requireContext(), R.color.store_black))
                getBinding().toTextview.setTextColor(ContextCompat.getColor(requireContext(), R.color.store_black))
                val dateFormat = TimeFormatter.getDateFormat("dd-MM-yyyy")
                getBinding().fromTextview.text = dateFormat.format(dateFilter["startDate"]?.toLong())
                getBinding().toTextview.text = dateFormat.format(dateFilter["endDate"]?.toLong())
            }

    }

    /**
     * Caches the facet list as JSON and redraws the chips only when the new JSON differs from the
     * stored string, ignoring case. Identical facets leave the chips drawn from the cache as they
     * are.
     */
    private fun saveAndRenderSubjects(subjectList: List<String>) {
        Observable.create<List<String>> { emitter ->
            val oldYtSubjects = ContentDatabase.getInstance().getValue("yt_subject_list")
            var needsUpdate = false
            // An empty cache always counts as changed, so the first facet response is both stored
            // and drawn.
            if (TextUtils.isEmpty(oldYtSubjects)) {
                needsUpdate = true
            } else if (!oldYtSubjects.equals(
                    MainApp.getInstance().gson.toJson(subjectList),
                    ignoreCase = true
                )
            ) {
                needsUpdate = true
            }
            // The write happens on the io thread before the list is handed to the main thread for
            // drawing.
            if (needsUpdate) {
                ContentDatabase.getInstance()
                    .putValue("yt_subject_list", MainApp.getInstance().gson.toJson(subjectList))
                emitter.onNext(subjectList)
            }
            emitter.onComplete()
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : DisposableObserver<List<String>>() {
                override fun onNext(filterList: List<String>) {
                    populateSubjectChips(filterList)
                }

                override fun onError(e: Throwable) {}
                override fun onComplete() {}
            })
    }

    /**
     * Remove all previous views and pick first 4 subject items
     * to display on UI.
     */
    private fun populateSubjectItems(subjectList: List<Subject>) {
        // Shows at most four chips. With more than four subjects, the fourth chip becomes a "+N
        // more" button, and tapping it calls expandSubjects to show the full list.
        getBinding().subjectList.removeAllViews()

        // Example: with 7 subjects, stubs holds the first 4. Three show names and the fourth reads
        // "+4 more", because 7 - 3 = 4 subjects are not shown by name.
        val stubs: List<Subject> = if (subjectList.size > 4) {
            subjectList.subList(0, 4)
        } else {
            subjectList
        }

        for ((i, subject) in stubs.withIndex()) {
            val subjectView = ItemFilterChipBinding.inflate(
                layoutInflater
            )

            // The "more" chip still gets the fourth subject's id as its tag further down, but its
            // click handler expands the list before the tag is read.
            if(subjectList.size>4){
                if(i==stubs.size-1){
                    subjectView.chip.setBackgroundResource(R.drawable.filter_group_unselected_background);
                    subjectView.chip.setTextColor(Color.parseColor("#090023"))
                    // Uses size - 3 because only three of the four chips name a subject.
                    subjectView.chip.text = "+"+(subjectList.size-3)+" "+resources.getString(R.string.more)

                }else{
                    subjectView.chip.setBackgroundResource(R.drawable.filter_selector)
                    subjectView.chip.text = subject.displayName
                    subjectView.chip.setTextColor(ContextCompat.getColor(requireContext(), R.color.filter_grey))

                    if (subjectFilter != null && subjectFilter!!.equals(subject.id, ignoreCase = true)) {
                        selectedSubjectView = subjectView.root
                        highlightView(subjectView.root)
                    } else {
                        deselectView(subjectView.root)
                    }
                }

            }else{
                subjectView.chip.setBackgroundResource(R.drawable.filter_selector)
                subjectView.chip.text = subject.displayName
                subjectView.chip.setTextColor(ContextCompat.getColor(requireContext(), R.color.filter_grey))

                if (subjectFilter != null && subjectFilter!!.equals(subject.id, ignoreCase = true)) {
                    selectedSubjectView = subjectView.root
                    highlightView(subjectView.root)
                } else {
                    deselectView(subjectView.root)
                }
            }

            subjectView.chip.tag = subject.id
            getBinding().subjectList.addView(subjectView.root)
            // The size test reads the captured full list and subjectsExpanded. After expansion
            // these views are already replaced, so the guard only matters while the short list is
            // shown.
            subjectView.root.setOnClickListener(View.OnClickListener { v: View ->
                if(subjectList.size>4&&!subjectsExpanded){
                    if(i==stubs.size-1){
                        expandSubjects(subjectList)
                        return@OnClickListener
                    }
                }
                // Clears the committed value, so the selected view alone decides what Apply sends.
                // Tapping the selected chip again unselects it.
                subjectFilter = null
                selectedFilter.first = "SUBJECT"
                selectedFilter.second = v.getTag() as String
                selectedSubjectView?.let { deselectView(it) }

                // The same view means a second tap: it was deselected just above and stays that
                // way. Any other chip becomes the new selection.
                if (selectedSubjectView == subjectView.root) {
                    selectedSubjectView = null

                } else {
                    selectedSubjectView = subjectView.root
                    highlightView(subjectView.root)
                }
            })
        }
    }

    /**
     * Builds one chip per subject name and then rebuilds the other-filter chips, so both rows
     * redraw each time the subjects are redrawn.
     */
    private fun populateSubjectChips(subjects: List<String>) {
        getBinding().subjectList.removeAllViews()
        for (subject in subjects) {
            val subjectView = ItemFilterChipBinding.inflate(
                layoutInflater
            )
            subjectView.chip.text = subject
            subjectView.chip.tag = subject

            // A saved subject that matches a chip is highlighted, and its topics are requested so
            // they reappear when the sheet reopens.
            if (subjectFilter != null && subjectView.chip.text.toString().equals(subjectFilter, ignoreCase = true)) {
                selectedSubjectView = subjectView.root
                highlightView(subjectView.root)
                fetchTopics(subjectFilter!!)
            } else {
                deselectView(subjectView.root)
            }

            getBinding().subjectList.addView(subjectView.root)
            // Any change of subject drops the topic choice. The topic chips are replaced when the
            // new subject's topics arrive, or cleared when the subject is unselected.
            subjectView.root.setOnClickListener(View.OnClickListener { v: View ->
                subjectFilter = null
                topicFilter = null
                selectedTopicView = null
                selectedFilter.first = "SUBJECT"
                selectedFilter.second = v.getTag() as String

                selectedSubjectView?.let { deselectView(it) }

                // Unselecting the subject empties the topic row and shows the topic label again
                // without requesting any topics.
                if (selectedSubjectView == subjectView.root) {
                    selectedSubjectView = null
                    getBinding().topicsLabel.visibility = VISIBLE
                    getBinding().topicsList.removeAllViews()

                } else {
                    selectedSubjectView = subjectView.root
                    highlightView(subjectView.root)
                    fetchTopics(v.getTag() as String)
                }
            })
        }
        // Populate other filters
        populateOtherFilters(otherFilterOptions.toList())
    }

    /**
     * Shows at most five topic chips, and with more than five the fifth becomes "+N more". It
     * resets topicsExpanded because a new topic set always starts short.
     */
    private fun populateTopicChips(topics: List<String>) {
        topicsExpanded = false
        // An empty list shows the "no topics" text in the label.
        if(!topics.isEmpty()){
            getBinding().topicsLabel.visibility= GONE
        }else{
            getBinding().topicsLabel.visibility= VISIBLE
            getBinding().topicsLabel.text = resources.getString(R.string.no_topics_in_subject)
        }
        getBinding().topicsList.removeAllViews()
        // Example: with 8 topics, chips 0 to 3 show names and chip 4 reads "+4 more", because 8 -
        // 4 = 4 topics are not shown by name.
        val stubs = if (topics.size > 5) topics.subList(0, 5) else topics

        for ((i,topic1) in stubs.withIndex()) {
            val topicView = ItemFilterChipBinding.inflate(
                layoutInflater
            )
            if(topics.size>5){
                if(i==4){
                    topicView.chip.setBackgroundResource(R.drawable.filter_group_unselected_background)
                    topicView.chip.setTextColor(Color.parseColor("#090023"))
                    topicView.chip.text = "+"+(topics.size-4)+" "+resources.getString(R.string.more)
                }else{
                    topicView.chip.setBackgroundResource(R.drawable.filter_selector)
                    topicView.chip.text = topic1
                    topicView.chip.setTextColor(ContextCompat.getColor(requireContext(), R.color.filter_grey))

                    if (topicFilter != null && topicFilter.equals(topic1, ignoreCase = true)) {
                        selectedTopicView = topicView.root
                        highlightView(topicView.root)
                    } else {
                        deselectView(topicView.root)
                    }
                }

            }else{
                topicView.chip.setBackgroundResource(R.drawable.filter_selector)
                topicView.chip.text = topic1
                topicView.chip.setTextColor(ContextCompat.getColor(requireContext(), R.color.filter_grey))

                if (topicFilter != null && topicFilter.equals(topic1, ignoreCase = true)) {
                    selectedTopicView = topicView.root
                    highlightView(topicView.root)
                } else {
                    deselectView(topicView.root)
                }
            }


            topicView.chip.tag = topic1
            getBinding().topicsList.addView(topicView.root)
            // While the short list is shown, only the chip at index 4 expands. Any other chip
            // toggles the topic selection the same way subjects do.
            topicView.root.setOnClickListener(View.OnClickListener { v: View ->
                if (topics.size > 5 && !topicsExpanded) {
                    if(i==4){
                        expandTopics(topics)
                        return@OnClickListener
                    }
                }
                topicFilter = null
                selectedFilter.first = "TOPIC"
                selectedFilter.second = v.getTag() as String
                selectedTopicView?.let { deselectView(it) }
                if (selectedTopicView == topicView.root) {
                    selectedTopicView = null

                } else {
                    selectedTopicView = topicView.root
                    highlightView(topicView.root)
                }

            })
        }
    }

    /**
     * Replaces the short subject list with every subject and carries over the current choice: the
     * chosen view's tag, or the saved subjectFilter if no view is chosen.
     */
    private fun expandSubjects(subjects: List<Subject>) {
        subjectsExpanded = true
        // Read before the views are removed, because selectedSubjectView points at a chip that is
        // about to be dropped.
        val selectedId = selectedSubjectView?.tag as String? ?: subjectFilter
        selectedSubjectView = null
        getBinding().subjectList.removeAllViews()
        for (subject in subjects) {
            val subjectView = ItemFilterChipBinding.inflate(
                layoutInflater
            )

            subjectView.chip.text = subject.displayName

            if (selectedId != null && selectedId.equals(subject.id, ignoreCase = true)) {
                selectedSubjectView = subjectView.root
                highlightView(subjectView.root)
            } else {
                deselectView(subjectView.root)
            }

            subjectView.chip.tag = subject.id
            getBinding().subjectList.addView(subjectView.root)
            // Toggles the subject chip selection, as in the short list. Expanded chips have no
            // "more" chip, so every tap is a selection change.
            subjectView.root.setOnClickListener(View.OnClickListener { v: View ->

                subjectFilter = null

                selectedFilter.first = "TOPIC"
                selectedFilter.second = v.getTag() as String

                selectedSubjectView?.let { deselectView(it) }
                if (selectedSubjectView == subjectView.root) {
                    selectedSubjectView = null

                } else {
                    selectedSubjectView = subjectView.root
                    highlightView(subjectView.root)
                }
            })
        }
    }

    /**
     * Does the same for topics: shows every topic and highlights the one that matches the chosen
     * view's tag or the saved topicFilter.
     */
    private fun expandTopics(topics: List<String>) {
        topicsExpanded = true
        // Read before the views are removed, for the same reason as in expandSubjects.
        val selectedTopic = selectedTopicView?.tag as String? ?: topicFilter
        selectedTopicView = null
        getBinding().topicsList.removeAllViews()
        for (topic in topics) {
            val topicView = ItemFilterChipBinding.inflate(
                layoutInflater
            )

            topicView.chip.text = topic

            if (selectedTopic != null && selectedTopic.equals(topic, ignoreCase = true)) {
                selectedTopicView = topicView.root
                highlightView(topicView.root)
            } else {
                deselectView(topicView.root)
            }

            topicView.chip.tag = topic
            getBinding().topicsList.addView(topicView.root)
            topicView.root.setOnClickListener(View.OnClickListener { v: View ->
                topicFilter = null
                selectedFilter.first = "TOPIC"
                selectedFilter.second = v.getTag() as String
                selectedTopicView?.let { deselectView(it) }
                if (selectedTopicView == topicView.root) {
                    selectedTopicView = null
                } else {
                    selectedTopicView = topicView.root
                    highlightView(topicView.root)
                }
            })
        }
    }

    /**
     * Builds one chip per other-filter option and restores the saved choice. A saved "Live" or
     * "Coming Soon" hides the date section; any other value shows it if the date filter is
     * enabled.
     */
    private fun populateOtherFilters(otherFilterList: List<String>) {
        getBinding().otherFilters.removeAllViews()
        for (filter in otherFilterList) {
            val otherFilterView = ItemFilterChipBinding.inflate(
                layoutInflater
            )
            otherFilterView.chip.text = filter
            // This check does not depend on the loop variable, so every pass gives the same
            // result.
            if (otherFilter != null && (otherFilter.equals("Live", ignoreCase = true) || otherFilter.equals("Coming Soon", ignoreCase = true))) {
                hideSecondaryFilters()
            } else if (Utils.isDateFilterEnabled(context)) {
                showSecondaryFilters()
            }

            if (otherFilter != null && otherFilter.equals(filter, ignoreCase = true)) {
                selectedOtherView = otherFilterView.root
                highlightView(otherFilterView.root)
            } else {
                deselectView(otherFilterView.root)
            }
            otherFilterView.chip.tag = filter
            getBinding().otherFilters.addView(otherFilterView.root)
            // Same single-choice toggle as the subject and topic chips, plus a visibility update
            // of the date section.
            otherFilterView.root.setOnClickListener { v: View ->
                otherFilter = null
                selectedFilter.first = "OTHER_FILTERS"
                selectedFilter.second = v.tag as String
                selectedOtherView?.let { deselectView(it) }
                // Tapping the selected chip clears the choice. The block below then skips, and the
                // date section stays as it was.
                selectedOtherView = if (selectedOtherView == v) {
                    null
                } else {
                    otherFilterView.root
                }
                // Choosing "Live" or "Coming Soon" hides the date section; any other choice shows
                // it, but only when the date filter is enabled.
                selectedOtherView?.let {
                    highlightView(it)
                    if (!it.text.toString().equals("Live", true) &&
                        !it.text.toString().equals("Coming Soon", true)
                    ) {
                        if (Utils.isDateFilterEnabled(context)) showSecondaryFilters()
                    } else hideSecondaryFilters()
                }
            }
        }
    }

    /**
     * Selection is shown through the view's selected state and white text. The background is
     * expected to change with the selected state.
     */
    private fun highlightView(view: TextView) {
        view.isSelected = true
        view.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
    }

    /**
     * Used both to unselect a chip and to give newly built chips their default look.
     */
    private fun deselectView(view: TextView) {
        view.isSelected = false
        view.setTextColor(ContextCompat.getColor(requireContext(), R.color.topicSelection_color))
    }


    /**
     * Throws if called before onCreateView sets the binding or after onDestroyView clears it.
     */
    private fun getBinding(): FragmentFilterBinding {
        return binding!!
    }

    /**
     * Gives the function a different JVM name so it does not clash with the accessor Kotlin
     * generates for the delegated viewModel property.
     */
    @JvmName("dateRangeViewModel")
    private fun getViewModel(): DateRangeViewModel {
        return viewModel
    }

    /**
     * The arguments must be read before updateFilterUi, which restores the controls from those
     * fields. The click listeners are attached last, after the visible sections for the content
     * type are set.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentFilterBinding.inflate(inflater, container, false)

        contentFilter = arguments?.getString("contentFilter")
        statusFilter = arguments?.getString("statusFilter")
        contentType = arguments?.getString("contentType") ?: ""
        // Cast without a null check, so the fragment must be created through newInstance, which
        // always puts this entry.
        dateFilter =
            arguments?.getSerializable("dateFilter") as HashMap<String, String?>
        subjectFilter = arguments?.getString("subjectFilter")
        topicFilter = arguments?.getString("topicFilter")
        otherFilter = arguments?.getString("otherFilter")
        // set date range if already set
        if (dateFilter.size > 0) {
            // Rebuilds startDate and endDate from a saved range. Without this, Apply would not
            // know a range exists, and the end picker would refuse to open.
            startDate = dateFilter["startDate"]?.toLong()
            endDate = dateFilter["endDate"]?.toLong()
        }
        updateFilterUi()
        // Only VIDEOS loads subject and topic chips and shows the other filters, and it hides the
        // status buttons. The two quiz types show all four status buttons. Every other type hides
        // Video Solutions.
        when (contentType) {
            "DAILY-QUIZZES" -> {
                // For daily quizzes the divider is set to three quarters of the screen height.
                getBinding().breakDivider.layoutParams.height = Utils.getScreenHeight() * 3 / 4
                loadDailyQuizSubjects()
                hideStatusFilters()
                getBinding().btnRead.visibility = VISIBLE
                getBinding().btnUnread.visibility = VISIBLE
                getBinding().btnAll.visibility = VISIBLE
                getBinding().btnVideoSolutions.visibility = VISIBLE
                getBinding().otherFilters.visibility = GONE
            }
            "QUIZZES" -> {
                hideCategoryViews()
                hideStatusFilters()
                getBinding().btnRead.visibility = VISIBLE
                getBinding().btnUnread.visibility = VISIBLE
                getBinding().btnAll.visibility = VISIBLE
                getBinding().btnVideoSolutions.visibility = VISIBLE
                getBinding().otherFilters.visibility = GONE

            }
            "VIDEOS" -> {
                loadVideoSubjects()
                getBinding().otherFilters.visibility = VISIBLE
                getBinding().btnRead.visibility = GONE
                getBinding().btnUnread.visibility = GONE
                getBinding().btnAll.visibility = GONE
                getBinding().btnVideoSolutions.visibility = GONE
            }
            else -> {
                hideCategoryViews()
                hideStatusFilters()
                getBinding().btnRead.visibility = VISIBLE
                getBinding().btnUnread.visibility = VISIBLE
                getBinding().btnAll.visibility = VISIBLE
                getBinding().btnVideoSolutions.visibility = GONE
                getBinding().otherFilters.visibility = GONE
            }

        }

        // OnClick listener on CA and GK
        getBinding().btnCa.setOnClickListener { onFilterClick(it) }
        getBinding().btnGk.setOnClickListener { onFilterClick(it) }
        // Status filter
        getBinding().btnAll.setOnClickListener { onFilterClick(it) }
        getBinding().btnUnread.setOnClickListener { onFilterClick(it) }
        getBinding().btnVideoSolutions.setOnClickListener { onFilterClick(it) }
        getBinding().btnRead.setOnClickListener { onFilterClick(it) }

        // OnClick listener on Apply, clear all and date range
        getBinding().btnApply.setOnClickListener { onFilterClick(it) }
        getBinding().tvClearAll.setOnClickListener { onFilterClick(it) }
        getBinding().fromDateLayout.setOnClickListener { onFilterClick(it) }
        getBinding().toDateLayout.setOnClickListener { onFilterClick(it) }
        return getBinding().root
    }

    /**
     * Clearing the binding releases the view tree. Async callbacks that arrive later must then
     * check binding, as loadVideoSubjects does.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Must be called before the user taps anything, because onFilterClick ignores every tap while
     * callbackRef is null.
     */
    fun setClickCallback(clickCallback: FilterCallback) {
        callbackRef = WeakReference(clickCallback)
    }

    /**
     * The status constants are the values sent through the callback and parsed again by
     * updateFilterUi. The getters expose three of them to callers.
     */
    companion object {
        private const val STATUS_READ = "1"
        private const val STATUS_UNREAD = "0"
        private const val STATUS_COMPLETED = "COMPLETED"
        private const val STATUS_INCOMPLETE = "INCOMPLETE"
        private const val STATUS_VIDEO_SOLUTIONS = "VIDEO_SOLUTIONS"
        private const val STRING_EMPTY = ""
        private const val STATUS_ALL = "-1"
        private const val STATUS_DAILY_READ = "-19"
        private const val STATUS_DAILY_UNREAD = "-20"

        @JvmStatic
        fun getEmptyFilter(): String {
            return STRING_EMPTY
        }

        @JvmStatic
        fun getAllStatusFilter(): String {
            return STATUS_ALL
        }

        fun getVideoSolutionsFilter(): String {
            return STATUS_VIDEO_SOLUTIONS
        }

        /**
         * Puts each value under the argument key that onCreateView reads back. dateFilter is
         * stored as a Serializable HashMap, and it must be non-null, because onCreateView casts it
         * without a check.
         */
        fun newInstance(
            mFilter: String?,
            statusFilter: String?,
            dateFilter: HashMap<String, String?>,
            subjectFilter: String?,
            topicFilter: String?,
            otherFilter: String?,
            contentType: String
        ): FilterFragment {
            val filterFragment =
                FilterFragment()
            val args = Bundle()
            args.putString("contentFilter", mFilter)
            args.putString("statusFilter", statusFilter)
            args.putString("contentType", contentType)
            args.putSerializable("dateFilter", dateFilter)
            args.putString("subjectFilter", subjectFilter)
            args.putString("topicFilter", topicFilter)
            args.putString("otherFilter", otherFilter)
            filterFragment.arguments = args
            return filterFragment
        }
    }
}
