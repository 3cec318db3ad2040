package com.cynerix.modules.timeline.freeLiveClass

import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cynerix.app.MainApp
import com.cynerix.app.R
import com.cynerix.app.databinding.ActivityFreeLiveClassBinding
import com.cynerix.app.databinding.ItemFreeLiveClassDayBinding
import com.cynerix.app.databinding.ItemFreeLiveClassRowBinding
import com.cynerix.modules.basecomponent.BaseActivity
import com.cynerix.modules.timeline.FreeLiveClassSingleViewModel
import com.cynerix.modules.timeline.model.CalendarDateItem
import com.cynerix.modules.timeline.model.FreeLiveClassModel
import com.cynerix.modules.timeline.model.FreeLiveClassUseCase
import com.cynerix.modules.timeline.model.FreeLiveClassViewModel
import com.cynerix.utils.Utils
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The free live classes: a calendar of the days that have classes and the chosen day's classes.
 * A class on now joins the live player (AddaIvsUtils, which checks the package purchase that turns
 * the chat on); one still to come counts down to its start and can be set to remind the student
 * (FreeLiveClassSingleViewModel). Opened by the feed cards and the
 * product page with "SELECTED_DATE" (Utils.formatDate), and "packageId" + "isComingFromPdp" or a
 * "category".
 */
class FreeLiveClassActivity : BaseActivity() {

    lateinit var binding: ActivityFreeLiveClassBinding
    lateinit var viewModel: FreeLiveClassViewModel
    var packageId = 0
    var isComingFromPdp = false
    var category = ""
    var sourceScreen = ""
    /** No route of this build opens the screen from a deep link. */
    val isFromDeeplink = false
    /** The calendar's days, as the screen shows them (observeScreenState keeps them). */
    var timelineItems: List<CalendarDateItem>? = null
    val timelineAdapter = DayAdapter()
    val liveClassAdapter = ClassAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFreeLiveClassBinding.inflate(layoutInflater)
        setContentView(binding.root)
        packageId = intent.getIntExtra("packageId", 0)
        isComingFromPdp = intent.getBooleanExtra("isComingFromPdp", false)
        category = intent.getStringExtra("category") ?: "FREE_LIVE_CLASSES"
        sourceScreen = intent.getStringExtra("source_screen") ?: ""
        val component = MainApp.getInstance().getAppComponent()
        viewModel = ViewModelProvider(this, viewModelFactory {
            initializer { FreeLiveClassViewModel(FreeLiveClassUseCase(component.getGoldApi(), component.goldAddaDatabase())) }
        })[FreeLiveClassViewModel::class.java]
        intent.getStringExtra("SELECTED_DATE")?.let { if (viewModel.selectedDate.value == null) viewModel.selectedDate.value = it }

        binding.timelineList.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        binding.timelineList.adapter = timelineAdapter
        binding.classList.layoutManager = LinearLayoutManager(this)
        binding.classList.adapter = liveClassAdapter
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.state.collect { observeScreenState(this@FreeLiveClassActivity, it) }
            }
        }
        if (savedInstanceState == null) viewModel.getCalendarDates(packageId, isComingFromPdp, category)
    }

    /** Keeps the chosen day on the server's calendar rows; [listener] hears when it is stored. */
    fun updateCalendarFor(day: CalendarDateItem?, listener: (Boolean) -> Unit) {
        if (day != null) viewModel.updateCalendar(day, FreeLiveClassActivityUpdateCalender1(listener))
    }

    /** Draws the calendar's days again, their chosen flags having changed in place (the store answers off the main thread). */
    fun refreshTimelineDataNow() = runOnUiThread { timelineAdapter.notifyDataSetChanged() }

    /** The chosen day's classes to list: those with a start time, the rest have no slot on the day. */
    fun filterClassesNow(classes: List<FreeLiveClassModel>) = classes.filter { it.startTime != null }

    /** After a day's classes come: the days drawn anew, and "no videos" for a day with none. */
    fun refreshDefaultScreen() {
        timelineAdapter.notifyDataSetChanged()
        binding.emptyView.isVisible = liveClassAdapter.itemCount == 0
    }

    private fun loadSelectedDay() =
        viewModel.getFreeLiveClasses(packageId, isComingFromPdp, false, category, "")

    private fun selectDay(day: CalendarDateItem) {
        timelineAdapter.days.forEach { it.selected = it.date == day.date }
        viewModel.selectedDate.value = Utils.formatDate(day.date)
        viewModel.updateCalendar(day, FreeLiveClassActivityUpdateCalender1(null))
        timelineAdapter.notifyDataSetChanged()
        loadSelectedDay()
    }

    /** Live now by the server's clock: its times are India time written as UTC, 5 h 30 min ahead. */
    private fun startsIn(model: FreeLiveClassModel): Long = (model.startTime ?: 0L) - IST_SHIFT - Utils.getCurrentTime()

    private fun isLive(model: FreeLiveClassModel): Boolean =
        startsIn(model) <= 0 && (model.endTime ?: 0L) - IST_SHIFT >= Utils.getCurrentTime()

    fun joinLiveClass(model: FreeLiveClassModel) {
        AddaIvsUtils().launchLiveClass(model, this, InitViewsIntentHandler(this))
    }

    override fun onDestroy() {
        liveClassAdapter.timers.forEach { it.cancel() }
        liveClassAdapter.reminders.values.forEach { it.cancelScope() }
        super.onDestroy()
    }

    inner class DayAdapter : RecyclerView.Adapter<DayAdapter.Holder>() {
        var days: List<CalendarDateItem> = emptyList()
        private val format = SimpleDateFormat("EEE\ndd MMM", Locale.getDefault())

        fun submitList(items: List<CalendarDateItem>?) {
            days = items ?: emptyList()
            notifyDataSetChanged()
        }

        override fun getItemCount() = days.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(ItemFreeLiveClassDayBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val day = days[position]
            holder.binding.dayText.text = format.format(day.date)
            holder.binding.dayText.isSelected = Utils.formatDate(day.date) == viewModel.selectedDate.value
            holder.binding.root.setOnClickListener { selectDay(day) }
        }

        inner class Holder(val binding: ItemFreeLiveClassDayBinding) : RecyclerView.ViewHolder(binding.root)
    }

    inner class ClassAdapter : RecyclerView.Adapter<ClassAdapter.Holder>() {
        private var classes: List<FreeLiveClassModel> = emptyList()
        val timers = ArrayList<CountDownTimer>()
        val reminders = HashMap<String, FreeLiveClassSingleViewModel>()

        fun submitList(items: List<FreeLiveClassModel>) {
            classes = items
            notifyDataSetChanged()
        }

        override fun getItemCount() = classes.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(ItemFreeLiveClassRowBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val model = classes[position]
            val b = holder.binding
            b.titleText.text = model.title
            b.facultyText.text = model.facultyName
            holder.timer?.cancel()
            holder.reminderJob?.cancel()
            b.actionButton.setOnClickListener(null)
            b.remindButton.visibility = View.GONE
            when {
                isLive(model) -> {
                    b.statusText.setText(R.string.live_now)
                    b.actionButton.visibility = View.VISIBLE
                    b.actionButton.setText(R.string.join_live_fc)
                    b.actionButton.setOnClickListener { joinLiveClass(model) }
                }
                startsIn(model) > 0 -> {
                    b.actionButton.visibility = View.GONE
                    val reminder = reminders.getOrPut(model.id) { FreeLiveClassSingleViewModel(model) }
                    b.remindButton.visibility = View.VISIBLE
                    b.remindButton.setOnClickListener { reminder.remindMeScope.invoke() }
                    holder.reminderJob = lifecycleScope.launch {
                        reminder.remindMeState.collect { isSet ->
                            b.remindButton.isEnabled = isSet != true
                            b.remindButton.setText(if (isSet == true) R.string.reminder_set else R.string.remind_me)
                        }
                    }
                    holder.timer = object : CountDownTimer(startsIn(model), 1000L) {
                        override fun onTick(left: Long) {
                            b.statusText.text = getString(R.string.starts_in, countdown(left))
                        }

                        override fun onFinish() {
                            notifyItemChanged(holder.bindingAdapterPosition)
                        }
                    }.start().also { timers.add(it) }
                }
                else -> {
                    b.statusText.setText(R.string.class_ended)
                    b.actionButton.visibility = View.GONE
                }
            }
        }

        inner class Holder(val binding: ItemFreeLiveClassRowBinding) : RecyclerView.ViewHolder(binding.root) {
            var timer: CountDownTimer? = null
            var reminderJob: Job? = null
        }
    }

    companion object {
        const val IST_SHIFT = 19800000L

        /** hh:mm:ss of a duration. */
        fun countdown(millis: Long): String {
            val h = TimeUnit.MILLISECONDS.toHours(millis)
            val m = TimeUnit.MILLISECONDS.toMinutes(millis) % 60
            val s = TimeUnit.MILLISECONDS.toSeconds(millis) % 60
            return String.format(Locale.US, "%02d:%02d:%02d", h, m, s)
        }
    }
}
