/*
 * Shows a paged list of fixed mock tests, split by date header rows, where each test row shows its
 * state and a live countdown. onBindViewHolder fills a test row through FixedMockViewHolder.bind.
 * Once the test's start time has passed, it asks setupTestTimer for a duration and runs a
 * CountDownTimer on that holder. setupTestTimer reads the row views through the shared `bindings`
 * field and the stored status in ContentDatabase, so bind must run first. Each holder is kept so
 * that cancelTimers can stop all countdowns. Expiry writes COMPLETED to the database and rebinds
 * every row.
 */
package com.cynerix.modules.quiz.list

import android.graphics.Typeface
import android.os.CountDownTimer
import android.os.SystemClock
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.RecyclerView
import com.cynerix.app.AppConfig
import com.cynerix.app.R
import com.cynerix.db.ContentDatabase
import com.cynerix.modules.basecomponent.BaseActivity
import com.cynerix.modules.storefront.model.StorefrontQuizData
import com.cynerix.quiz.core.handlers.QuizCoreHandler
import com.cynerix.quiz.core.time.NetworkTime
import com.cynerix.utils.CollectionUtils
import com.cynerix.utils.TimeFormatter
import com.cynerix.utils.Utils
import com.cynerix.widget.CPTextView
import kotlinx.coroutines.runBlocking
import com.cynerix.app.databinding.ItemFixedMockBinding
import com.cynerix.app.databinding.ItemQuizHeaderBinding
import java.util.concurrent.TimeUnit

/**
 * Its two view types are test rows and date header rows; clicks on test rows go to the given
 * listener.
 */
class FixedMockListAdapter(
    private val baseActivity: BaseActivity,
    private val onItemClickListener: OnItemClickListener
) :
    PagingDataAdapter<QuizListItem, RecyclerView.ViewHolder>(FixedMockDiffCallback()) {

    // Receives clicks on fixed mock items
    interface OnItemClickListener {
        /**
         * position is the holder's bindingAdapterPosition when it is clicked, which can be
         * RecyclerView.NO_POSITION if the row is being removed.
         */
        fun onItemClick(position: Int, fixedMockData: StorefrontQuizData?)
    }

    companion object

    private var resultTime = 0L
    private var submitTime = 0L
    /**
     * Overwritten on each test-row bind, so it holds the most recently bound item and not the one
     * for any given row.
     */
    private lateinit var storeQuizData: StorefrontQuizData
    /**
     * Set by FixedMockViewHolder.bind to the row being bound; setupTestTimer edits these views, so
     * it must only run straight after that bind.
     */
    private lateinit var bindings: ItemFixedMockBinding

    /**
     * Hours, minutes and seconds, each padded to two digits; for example 1 h 2 min 5 s gives
     * "01:02:05".
     */
    private val timerFormat = "%02d:%02d:%02d"

    // Every row holder made, so that their countdowns can be cancelled with the screen.
    private val fixedMockViewHolders = mutableListOf<FixedMockViewHolder>()

    /**
     * 0 marks a test row; separator items and null paging placeholders both get 1 and use the
     * header layout.
     */
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            is QuizListItem.QuizItem -> 0
            else -> 1
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 0) {
            val itemTest = ItemFixedMockBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            // The list only grows: a holder is added on creation and never removed, so
            // cancelTimers can reach every holder made.
            FixedMockViewHolder(itemTest).also { fixedMockViewHolders.add(it) }
        } else {
            val itemQuizHeader = ItemQuizHeaderBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            QuizHeaderViewHolder(itemQuizHeader)
        }
    }

    /**
     * Test rows get their static content first, then the timer state; header rows only get their
     * date text.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = getItem(position)) {
            is QuizListItem.QuizItem -> {
                storeQuizData = item.quizData
                val viewHolder = holder as FixedMockViewHolder
                viewHolder.bind(item.quizData)

                // Before the start time, bind alone shows the "starts at" state and no countdown
                // runs.
                if (storeQuizData.fixedMockTestStartTime <= System.currentTimeMillis()) {
                    var duration: Long = setupTestTimer(storeQuizData)
                    var formattedTime = "00:00:00"
                    var hours: Long
                    var minutes: Long
                    var seconds: Long
                    hours = duration / 1000
                    minutes = hours / 60
                    seconds = minutes / 60
                    val hourOfDay = seconds / 24
                    // Holders are recycled, so a timer left from an earlier item would keep
                    // writing into this reused row if it were not cancelled.
                    if (viewHolder.countDownTimer != null) {
                        viewHolder.countDownTimer!!.cancel()
                    }

                    // A result of 0 from setupTestTimer means the row shows a call to action and
                    // no countdown, so no new timer is started.
                    if (duration > 0) {
                        viewHolder.countDownTimer = object : CountDownTimer(duration, 1000) {
                            // The ids are copied when the timer is made because the storeQuizData
                            // field changes with each later bind.
                            val mappingId = storeQuizData.mappingId
                            val fixedMockPkgId = storeQuizData.fixedMockPkgId
                            override fun onTick(millisUntilFinished: Long) {
                                // Each unit is the remainder left after the larger unit; for
                                // 3,725,000 ms: hours = 1, minutes = 62 - 60 = 2, seconds = 3725 -
                                // 3720 = 5.
                                formattedTime = String.format(
                                    timerFormat, TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                                    TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) -
                                            TimeUnit.HOURS.toMinutes(
                                                TimeUnit.MILLISECONDS.toHours(
                                                    millisUntilFinished
                                                )
                                            ),
                                    TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                            TimeUnit.MINUTES.toSeconds(
                                                TimeUnit.MILLISECONDS.toMinutes(
                                                    millisUntilFinished
                                                )
                                            )
                                )
                                (holder as FixedMockViewHolder).testTimerView.text = formattedTime
                            }

                            // At zero the test is marked COMPLETED in the database, and every row
                            // is rebound so setupTestTimer chooses the next state from fresh data.
                            override fun onFinish() {
                                ContentDatabase.getInstance().updateFixedMockStatus(
                                    mappingId,
                                    fixedMockPkgId,
                                    "COMPLETED"
                                )
                                notifyDataSetChanged()
                            }
                        }.start()
                    }
                }
            }

            is QuizListItem.SeparatorItem -> {
                val viewHolder = holder as QuizHeaderViewHolder
                viewHolder.bindDate(item.date)
            }

            // Paging placeholders with no loaded item are left as they are.
            null -> Unit
        }
    }

    /** Cancels every row's countdown; the screen calls this when it is destroyed. */
    fun cancelTimers() {
        fixedMockViewHolders.forEach { it.countDownTimer?.cancel() }
    }

    /**
     * Sets the CTA and timer views of the row last bound, and returns how many milliseconds to
     * count down, or 0 for no timer. The submit deadline is checked first, then the result time;
     * the last branch covers the time between the two, when the result is awaited.
     */
    private fun setupTestTimer(storeQuizData: StorefrontQuizData): Long {
        val b = bindings
        return when {
            storeQuizData.fixedMockSubmitTime > System.currentTimeMillis() -> {

                // Only when exactly one stored row exists for this mapping and package pair is its
                // status read; any other count is treated as not yet attempted.
                val count =
                    ContentDatabase.getInstance().getFixedMockCursor(storeQuizData.mappingId, storeQuizData.fixedMockPkgId).use { it.count }
                if (count == 1) {
                    when (ContentDatabase.getInstance()
                        .getFixedMockStatus(storeQuizData.mappingId, storeQuizData.fixedMockPkgId)) {

                        "INCOMPLETE" -> {
                            // Ids that do not parse as numbers are passed on as -1.
                            val mappingId = storeQuizData.mappingId.toLongOrNull() ?: -1L
                            val packageId = storeQuizData.fixedMockPkgId.toLongOrNull() ?: -1L
                            // Blocks the calling thread until the estimated submit time comes
                            // back; a negative value hides the timer.
                            val estimateSubmitTime = runBlocking {
                                QuizCoreHandler.Companion.getInstance()
                                    .fetchEstimatedSubmitTime(mappingId, packageId)
                            }
                            if (estimateSubmitTime < 0) {
                                b.llTimer.visibility = View.GONE
                                b.tvTimerTitle.text = ""
                            } else {
                                b.llTimer.visibility = View.VISIBLE
                                b.tvTimerTitle.text =
                                    baseActivity.getString(R.string.submit_by)
                            }
                            b.llCta.visibility = View.VISIBLE
                            b.tvCta.text =
                                baseActivity.getString(R.string.resume)
                            // The estimate is compared with NetworkTime.now(), not the device
                            // clock. While it is in the future the row counts down to it. Once it
                            // has passed, the row shows either View result or a countdown to the
                            // result. An estimate of exactly 0 returns 0 with the Resume CTA left
                            // showing.
                            if (estimateSubmitTime > 0) {
                                if (estimateSubmitTime - NetworkTime.now() >= 0) {
                                    estimateSubmitTime - NetworkTime.now()
                                } else {
                                    if (storeQuizData.fixedMockResultTime <= System.currentTimeMillis()) {
                                        b.llCta.visibility = View.VISIBLE
                                        b.tvCta.text = baseActivity.getString(R.string.view_result)
                                        b.llTimer.visibility = View.GONE
                                        0L
                                    } else {
                                        b.llTimer.visibility = View.VISIBLE
                                        b.tvTimerTitle.text =
                                            baseActivity.getString(R.string.result_awaited)
                                        b.llCta.visibility = View.GONE
                                        storeQuizData.fixedMockResultTime - System.currentTimeMillis()
                                    }
                                }
                            } else 0L
                        }

                        "COMPLETED" -> {
                            // A completed test waits for its result time: before it, the row
                            // counts down with no CTA; after it, the row offers View result.
                            if (storeQuizData.fixedMockResultTime > System.currentTimeMillis()) {
                                b.llTimer.visibility = View.VISIBLE
                                b.tvTimerTitle.text = baseActivity.getString(R.string.result_awaited)
                                b.llCta.visibility = View.GONE
                                storeQuizData.fixedMockResultTime - System.currentTimeMillis()

                            } else {
                                b.llCta.visibility = View.VISIBLE
                                b.tvCta.text = baseActivity.getString(R.string.view_result)
                                b.llTimer.visibility = View.GONE
                                0L
                            }
                        }

                        else -> {
                            // Any other stored status, including null, is treated as not yet
                            // attempted: it shows Attempt and counts down to the submit deadline.
                            b.llCta.visibility = View.VISIBLE
                            b.llTimer.visibility = View.VISIBLE
                            b.tvTimerTitle.text =
                                baseActivity.getString(R.string.submit_by)
                            b.tvCta.text = baseActivity.getString(R.string.attempt)
                            storeQuizData.fixedMockSubmitTime - System.currentTimeMillis()
                        }
                    }
                } else {
                    b.llCta.visibility = View.VISIBLE
                    b.tvCta.text = baseActivity.getString(R.string.attempt)
                    b.llTimer.visibility = View.VISIBLE
                    b.tvTimerTitle.text = baseActivity.getString(R.string.submit_by)
                    storeQuizData.fixedMockSubmitTime - System.currentTimeMillis()
                }
            }

            // Reached only once the submit deadline has passed. From here on the row shows a CTA
            // and never a timer, and the result is always 0.
            storeQuizData.fixedMockResultTime <= System.currentTimeMillis() -> {
                b.llCta.visibility = View.VISIBLE
                b.llTimer.visibility = View.GONE
                val status =
                    ContentDatabase.getInstance().getFixedMockStatus(storeQuizData.mappingId, storeQuizData.fixedMockPkgId)
                // INCOMPLETE and TEST_RESUME both offer Resume; every other status, and a missing
                // one, offers View result.
                if (status != null) {
                    when (status) {
                        "INCOMPLETE" -> {
                            b.tvCta.text = baseActivity.getString(R.string.resume)
                        }

                        "TEST_RESUME" -> {
                            b.tvCta.text = baseActivity.getString(R.string.resume)
                        }

                        else -> {
                            b.tvCta.text =
                                baseActivity.getString(R.string.view_result)
                        }
                    }
                } else {
                    b.tvCta.text = baseActivity.getString(R.string.view_result)
                }
                0L
            }

            else -> {
                // Submit time has passed but the result time has not, so the row counts down to
                // the result and hides the CTA.
                b.llTimer.visibility = View.VISIBLE
                b.tvTimerTitle.text =
                    baseActivity.getString(R.string.result_awaited)
                b.llCta.visibility = View.GONE
                storeQuizData.fixedMockResultTime - System.currentTimeMillis()
            }
        }
    }


    /**
     * Binds a date separator row; the date string is shown as given.
     */
    inner class QuizHeaderViewHolder(private val quizHeaderTupleBinding: ItemQuizHeaderBinding) :
        RecyclerView.ViewHolder(quizHeaderTupleBinding.root) {
        fun bindDate(date: String) {
            quizHeaderTupleBinding.tvDate.text = date
        }
    }

    /**
     * Searches the given list, not the adapter's snapshot, so its order must match adapter
     * positions for the index to be right. It finds the first test item whose id equals mappingId
     * or its group form, and calls notifyItemChanged at that index. For example, "12345" also
     * matches "1234"; an id that does not parse as a Long has only the exact match.
     */
    fun scrollToMappingId(mappingId: String?, list: List<QuizListItem>) {
        if (mappingId == null) return

        // Also match the id with its last digit dropped
        val mappingIdGroup = mappingId.toLongOrNull()?.div(10)?.toString()

        if (CollectionUtils.isEmpty(list)) return

        // Find index of the item in the full list
        var index = -1
        for (i in list.indices) {
            val item = list[i]
            if (item is QuizListItem.QuizItem) {
                if (mappingId == item.quizData.mappingId || mappingIdGroup == item.quizData.mappingId) {
                    index = i
                    break
                }
            }
        }

        // index stays -1 when nothing matches.
        notifyItemChanged(index)
    }

    /**
     * Each holder keeps its own countdown so that a rebind or cancelTimers can stop it.
     */
    inner class FixedMockViewHolder(private val binding: ItemFixedMockBinding) :
        RecyclerView.ViewHolder(binding.root) {
        private val ctaLayout : LinearLayout = binding.llCta
        private val titleView : CPTextView = binding.tvTimerTitle

        val testTimerView : CPTextView = binding.tvTestTimer
        var countDownTimer : CountDownTimer? = null

        /**
         * Shows question count and duration, followed by the coin cost when both the coins per
         * question and the question count are positive.
         */
        private fun bindPriceInfo(data : StorefrontQuizData) {
            val timeText = baseActivity.getString(R.string.ques_n_minutes, data.questionCount, data.durationMinutes)
            val corText = if(AppConfig.getInstance().coinsPerQuestion > 0 && data.questionCount > 0){
                val totalCoins = AppConfig.getInstance().coinsPerQuestion * (data.questionCount)
                // Whole totals print without a decimal part; for example 0.5 × 10 gives "5", while
                // 0.5 × 3 gives "1.5".
                if(totalCoins % 1 == 0f){
                    baseActivity.getString(R.string.timeline_coins, totalCoins.toInt().toString())
                } else{
                    baseActivity.getString(R.string.timeline_coins, totalCoins.toString())
                }
            } else{
                ""
            }
            // corText is empty when no coin cost applies, so only the time text is shown.
            binding.tvQuesInfo.text = timeText + corText
            val cutOff = data.cutOff
            val string = Utils.formatDecimal(cutOff)
            if (string != null && cutOff > 0F){
                binding.tvCutOff.text = binding.tvCutOff.context.getString(R.string.cut_off) + " " + string
                binding.tvCutOff.visibility = View.VISIBLE
                binding.tvCutOff.typeface = Typeface.DEFAULT_BOLD
            } else{
                binding.tvCutOff.visibility = View.GONE
            }
        }

        fun bind(storeQuizData: StorefrontQuizData) {
            // Makes this row's views the target of the setupTestTimer call that onBindViewHolder
            // makes next.
            bindings = binding
            val b = binding
            b.tvTitle.text = storeQuizData.title
            b.tvPrizeType.text = storeQuizData.fixedMockPrizeType
            if (storeQuizData.hasBadge()) {
                b.badge.visibility = View.VISIBLE
            } else {
                b.badge.visibility = View.GONE
            }
            resultTime = storeQuizData.fixedMockResultTime
            submitTime = storeQuizData.fixedMockSubmitTime
            Utils.bindQuizThumbnail(
                b.ivThumbnail,
                storeQuizData.title,
                storeQuizData.imageUrl,
                storeQuizData.imageType,
                storeQuizData
            )

            val cutOff = storeQuizData.cutOff
            val string = Utils.formatDecimal(cutOff)
            if (string != null && cutOff > 0F){
                binding.tvCutOff.text = binding.tvCutOff.context.getString(R.string.cut_off) + " " + string
                binding.tvCutOff.visibility = View.VISIBLE
                binding.tvCutOff.typeface = Typeface.DEFAULT_BOLD
            } else{
                binding.tvCutOff.visibility = View.GONE
            }

            // Started tests show question info and the timer area, whose contents setupTestTimer
            // fills. Tests that have not started show a register CTA and the start date, and hide
            // the timer.
            if (storeQuizData.fixedMockTestStartTime <= System.currentTimeMillis()) {
                b.tvStartsAt.visibility = View.GONE
                b.tvCta.visibility = View.VISIBLE
                b.llTimer.visibility = View.VISIBLE
                b.tvQuesInfo.visibility = View.VISIBLE
                bindPriceInfo(storeQuizData)
            } else {
                b.tvStartsAt.visibility = View.VISIBLE
                b.llCta.visibility = View.VISIBLE
                b.llTimer.visibility = View.GONE
                b.tvCta.text = baseActivity.getString(R.string.register_mock)
                b.tvQuesInfo.visibility = View.GONE
                val startsAtString = baseActivity.getString(R.string.starts_at)
                val boldTextSpannable = SpannableString(startsAtString)
                val timestamp = SpannableString(startsAtString + TimeFormatter.formatDateTime(storeQuizData.fixedMockTestStartTime))
                // Only the "starts at" prefix is greyed; the span ends at the prefix's length, so
                // the formatted date keeps the default colour.
                timestamp.setSpan(
                    ForegroundColorSpan(
                        ContextCompat.getColor(
                            baseActivity,
                            R.color.grey_medium_light
                        )
                    ), 0, boldTextSpannable.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                b.tvStartsAt.text = timestamp
                val registerState =
                    ContentDatabase.getInstance().getFixedMockRegisterState(storeQuizData.mappingId, storeQuizData.fixedMockPkgId)
                // A register state of 1 hides the register CTA; any other value, null included,
                // shows it.
                if (registerState == 1) {
                    b.tvCta.visibility = View.GONE
                } else {
                    b.tvCta.visibility = View.VISIBLE
                }
            }
            (b.cvMain).setDebouncedClickListener {
                // Reads the position at click time, since the holder may have moved since it was
                // bound; the data is the item this holder was bound with.
                onItemClickListener.onItemClick(bindingAdapterPosition, storeQuizData)
            }
        }
    }

    /**
     * Ignores a click that comes within delay milliseconds of the last one that went through; for
     * example, with 2000 ms, clicks at 10,000 and 11,500 run once, and a third at 12,100 runs
     * again.
     */
    class DebouncedClickListener(private val delay: Long = 2000, private val action: () -> Unit) : View.OnClickListener {
        private var lastClickTime: Long = 0

        override fun onClick(v: View) {
            if (SystemClock.elapsedRealtime() - lastClickTime < delay) {
                return
            }
            action.invoke()
            // The time is taken after the action returns, so the quiet period counts from the end
            // of a slow action.
            lastClickTime = SystemClock.elapsedRealtime()
        }
    }

    /**
     * Each call puts a new listener with its own last-click time on the view, so rebinding a row
     * resets its debounce.
     */
    fun View.setDebouncedClickListener(delay: Long = 2000, action: () -> Unit) {
        setOnClickListener(DebouncedClickListener(delay, action))
    }
}
