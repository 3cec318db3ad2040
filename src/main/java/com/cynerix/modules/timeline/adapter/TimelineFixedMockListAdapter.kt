/*
 * Drives a horizontally paged timeline RecyclerView over a list of StorefrontQuizData. Each row is
 * one of three layouts: a test pass banner, a refer and earn banner, or a fixed mock card.
 * getItemViewType picks the layout and onCreateViewHolder inflates the matching binding.
 * onBindViewHolder hands the item and its position to that holder's bind. Every holder shows
 * forward and back arrows by position and reports the target index through OnNavigateListener.
 * Fixed mock cards also read attempt state from ContentDatabase and may run a per-holder
 * CountDownTimer whose finish stores COMPLETED and triggers a full rebind.
 */
package com.cynerix.modules.timeline.adapter

import android.graphics.Typeface
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.cynerix.app.MainApp
import com.cynerix.app.R
import com.cynerix.db.ContentDatabase
import com.cynerix.modules.basecomponent.BaseActivity
import com.cynerix.modules.storefront.model.StorefrontQuizData
import com.cynerix.modules.timeline.model.ClassClickListener
import com.cynerix.utils.AppExecutors
import com.cynerix.utils.TimeFormatter
import com.cynerix.utils.Utils
import com.cynerix.widget.CPTextView
import databinding.FixedMockItemViewBinding
import databinding.TestPassBannerViewBinding
import databinding.TimelineReferAndEarnBinding
import java.util.concurrent.TimeUnit

/**
 * fixedMockList is replaced only through updateFixedMockList. All three holders are inner classes,
 * so they read itemCount and these listeners directly from this adapter.
 */
class TimelineFixedMockListAdapter(
    private var fixedMockList: List<StorefrontQuizData>?,
    private val baseActivity: BaseActivity,
    private val mClickListener: ClassClickListener,
    private val onNextItemClickListener: OnNavigateListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Implemented by the host to move to another page; it receives the adapter position to show
     * next.
     */
    interface OnNavigateListener {
        fun onNavigate(nextItem: Int)
    }

    /**
     * Zero-pads each field to two digits: 1 h 2 m 5 s becomes "01:02:05". Hours of 100 or more
     * simply print wider.
     */
    private val TIME_FORMAT = "%02d:%02d:%02d"

    /**
     * Swaps the list reference and rebinds every row. A null list gives zero items. Positions
     * captured by earlier binds are refreshed by the full rebind.
     */
    fun updateFixedMockList(list: List<StorefrontQuizData>?) {
        fixedMockList = list
        notifyDataSetChanged()
    }

    /**
     * Dispatches on the holder's runtime class rather than on the view type. The list is non-null
     * here because getItemCount is 0 when it is null.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is TimelineTestPassViewHolder) {
            fixedMockList?.get(position)?.let { data -> holder.bind(data, position) }
        } else if (holder is TimelineReferAndEarnViewHolder) {
            fixedMockList?.get(position)?.let { data -> holder.bind(data, position) }
        } else if (holder is TimelineFixedMockViewHolder) {
            fixedMockList?.get(position)?.let { data -> holder.bind(data, position) }
        }
    }

    /**
     * viewType comes from getItemViewType. Any value other than the two banner constants,
     * including FIXED_MOCK_POSITION (0), falls through to the fixed mock card.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {

            TEST_PASS_POSITION -> {
                val binding = TestPassBannerViewBinding.inflate(inflater, parent, false)
                return TimelineTestPassViewHolder(binding)
            }

            REFER_AND_EARN_POSITION -> {
                val binding = TimelineReferAndEarnBinding.inflate(inflater, parent, false)
                return TimelineReferAndEarnViewHolder(binding)
            }

            else -> {
                val binding = FixedMockItemViewBinding.inflate(inflater, parent, false)
                TimelineFixedMockViewHolder(binding)
            }
        }
    }

    /**
     * Holders are recycled across items, so bind must reset all state touched by a previous item,
     * including any running timer.
     */
    inner class TimelineFixedMockViewHolder(fixedMockItemViewBinding: FixedMockItemViewBinding) :
        RecyclerView.ViewHolder(fixedMockItemViewBinding.root) {

        private val binding = fixedMockItemViewBinding
        /**
         * Captured once from the freshly inflated layout so bind can undo the colour and drawable
         * changes made for a registered mock.
         */
        private val defaultActionTextColors = binding.btnAction.textColors
        private val defaultActionDrawables = binding.btnAction.compoundDrawables
        /**
         * Owned by this holder; startFixedMockTimer replaces it and bind cancels it.
         */
        private var fixedMockTimer: CountDownTimer? = null

        /**
         * Chooses one of four time windows by comparing now with the start, submit and result
         * times in turn. Before start it offers registration; before submit it offers attempt or
         * resume; before result it shows the result date; after that it offers resume or view
         * result. The first window that is still in the future wins.
         */
        fun bind(storefrontQuizData: StorefrontQuizData, position: Int) {
            binding.txtTitle.text = storefrontQuizData.title
            binding.txtPrizeType.text = storefrontQuizData.fixedMockPrizeType
            // Cancels the countdown left over from the previous item bound here, so an old timer
            // cannot keep writing into this reused row or call onFinish for the wrong mock.
            fixedMockTimer?.cancel()
            fixedMockTimer = null
            binding.txtTime.visibility = View.VISIBLE
            // Restores the layout's own colours and drawables, because the registered branch below
            // clears the drawables and recolours the text.
            binding.btnAction.setTextColor(defaultActionTextColors)
            binding.btnAction.setCompoundDrawables(
                defaultActionDrawables[0], defaultActionDrawables[1],
                defaultActionDrawables[2], defaultActionDrawables[3]
            )
            if (storefrontQuizData.isHighlighted()) {
                binding.highlightView.visibility = View.VISIBLE
            } else {
                binding.highlightView.visibility = View.GONE
            }
            // The cut-off label appears only when the value is positive and Utils.formatCutOff
            // returns non-null; otherwise it is hidden.
            var cutoff =
                storefrontQuizData.getCutOff();
            var convertedcutoff = Utils.formatCutOff(cutoff)
            if (cutoff > 0.0f && convertedcutoff != null) {
                binding.txtCutOff.setText(binding.txtCutOff.context.getString(R.string.cut_off) + " " + convertedcutoff);
                binding.txtCutOff.visibility = View.VISIBLE
                binding.txtCutOff.typeface = Typeface.DEFAULT_BOLD
            } else {
                binding.txtCutOff.visibility = View.GONE
            }
            // Upcoming window: the test has not started yet.
            if (storefrontQuizData.fixedMockTestStartTime > System.currentTimeMillis()) {
                binding.btnAction.visibility = View.VISIBLE
                val startAt = baseActivity.getString(R.string.starts_at)
                // span2 is used only for the label's length, so the colour covers the "starts at"
                // prefix and leaves the appended date in the default colour.
                val span2 = SpannableString(startAt)

                val span =
                    SpannableString(startAt + TimeFormatter.formatDateTime(storefrontQuizData.fixedMockTestStartTime))
                span.setSpan(
                    ForegroundColorSpan(
                        ContextCompat.getColor(baseActivity, R.color.rating_skipBtn_color)
                    ), 0, span2.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                binding.txtTime.text = span
                binding.btnAction.text = baseActivity.getString(R.string.register_mock)
                binding.upcomingView.visibility = View.VISIBLE
                // A count of 1 marks this mapping and package as registered. Any other count keeps
                // the register text set above. If the lookup throws, the exception is swallowed
                // and the register text set above stays.
                try {
                    val inCompleteCount: Int = ContentDatabase.getInstance().getRegisteredMockCount(
                        storefrontQuizData.mappingId,
                        storefrontQuizData.fixedMockPkgId
                    )
                    if (inCompleteCount == 1) {
                        val btnText = baseActivity.getString(R.string.registered_mock)
                        binding.btnAction.text = btnText
                        binding.btnAction.setTextColor(
                            ContextCompat.getColor(
                                binding.root.context,
                                R.color.feature_rating_note
                            )
                        )
                        // Removes the icon so the registered state reads as a plain label; the
                        // next bind restores it from defaultActionDrawables.
                        binding.btnAction.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)

                        binding.btnAction.visibility = View.VISIBLE

                    } else {
                        binding.btnAction.visibility = View.VISIBLE
                    }
                } catch (ex: Exception) {

                }
            } else if (storefrontQuizData.fixedMockSubmitTime > System.currentTimeMillis()) {
                // Submission window: started but not past the submit time.
                binding.upcomingView.visibility = View.GONE
                // Only the row count of this cursor is needed, so it is closed straight after
                // counting.
                var inCompleteCount = ContentDatabase.getInstance().getFixedMockCursor(
                    storefrontQuizData.mappingId,
                    storefrontQuizData.fixedMockPkgId
                )

                val fixedMockCount = inCompleteCount.getCount()
                inCompleteCount.close()
                // A count of 1 means a stored attempt exists for this mapping and package. With no
                // stored attempt the card offers Attempt with the submit-by date, as in the outer
                // else.
                if (fixedMockCount == 1) {
                    val testStatus =
                        ContentDatabase.getInstance().getFixedMockStatus(
                            storefrontQuizData.mappingId, storefrontQuizData.fixedMockPkgId
                        )
                        ?: ""

                    // A null status becomes "", which falls to the final else and shows Attempt
                    // with the submit-by date.
                    if (testStatus == "INCOMPLETE") {
                        binding.btnAction.visibility = View.VISIBLE
                        // Read as a string of epoch millis; "0" means no end time is stored.
                        val reManingTime =
                            ContentDatabase.getInstance().getFixedMockEndTime(
                                storefrontQuizData.mappingId,
                                storefrontQuizData.fixedMockPkgId
                            )
                        binding.btnAction.text = baseActivity.getString(R.string.resume)
                        binding.txtTime.visibility = View.GONE

                        // The countdown runs only when a real end time exists and the preference
                        // keyed by the prefix plus mappingId and fixedMockPkgId is true. Otherwise
                        // the time row stays hidden and only Resume shows.
                        if (reManingTime != "0" && MainApp.getInstance()
                                .getBooleanPreference(
                                    "IS_ANY_TEST_ATTEMPTED" + storefrontQuizData.mappingId + storefrontQuizData.fixedMockPkgId,
                                    false
                                )
                        ) {
                            binding.txtTime.visibility = View.VISIBLE
                            val endTimeL: Long = reManingTime!!.toLong()
                            var remaningTimeL: Long

                            // Example: an end time 90 s ahead gives 90000 ms and the timer counts
                            // down to it. If the end time has passed and the result time is 10 min
                            // ahead, the timer counts 600000 ms to the result time instead.
                            var isCheckValue = endTimeL - System.currentTimeMillis()
                            if (isCheckValue < 0) {
                                if (storefrontQuizData.fixedMockResultTime > System.currentTimeMillis()) {
                                    remaningTimeL =
                                        storefrontQuizData.fixedMockResultTime - System.currentTimeMillis()
                                } else {
                                    binding.btnAction.text =
                                        baseActivity.getString(R.string.view_result)
                                    // With 0 ms, CountDownTimer.start calls onFinish at once. That
                                    // stores COMPLETED and hides the button, so the view result
                                    // text set here does not stay visible.
                                    remaningTimeL = 0
                                }
                            } else {
                                remaningTimeL = endTimeL - System.currentTimeMillis()

                            }

                            // binding.txtTime is passed as the view that onTick updates.
                            startFixedMockTimer(
                                remaningTimeL, binding.txtTime, storefrontQuizData.mappingId,
                                storefrontQuizData.fixedMockPkgId,
                                storefrontQuizData.fixedMockSubmitTime,
                                storefrontQuizData.fixedMockResultTime
                            )

                        }
                    } else if (testStatus == "COMPLETED") {
                        // A completed attempt shows only the result declaration date and no action
                        // button.
                        val startAt =
                            baseActivity.getString(R.string.result_declaration)
                        val span2 = SpannableString(startAt)

                        val span = SpannableString(
                            startAt
                                    + TimeFormatter.formatDateTime(storefrontQuizData.fixedMockResultTime)
                        )
                        span.setSpan(
                            ForegroundColorSpan(
                                ContextCompat.getColor(
                                    baseActivity,
                                    R.color.rating_skipBtn_color
                                )
                            ), 0, span2.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        binding.txtTime.setText(span)

                        binding.btnAction.visibility = View.GONE
                    } else {
                        // Any other stored status, including the empty fallback, offers a fresh
                        // attempt until the submit time.
                        binding.btnAction.visibility = View.VISIBLE
                        val startAt = baseActivity.getString(R.string.submit_by)
                        val span2 = SpannableString(startAt)

                        val span =
                            SpannableString(startAt + TimeFormatter.formatDateTime(storefrontQuizData.fixedMockSubmitTime))
                        span.setSpan(
                            ForegroundColorSpan(
                                ContextCompat.getColor(
                                    baseActivity,
                                    R.color.rating_skipBtn_color
                                )
                            ), 0, span2.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        binding.txtTime.text = span
                        binding.btnAction.text = baseActivity.getString(R.string.attempt)
                    }
                } else {
                    binding.btnAction.visibility = View.VISIBLE
                    val startAt = baseActivity.getString(R.string.submit_by)
                    val span2 = SpannableString(startAt)

                    val span =
                        SpannableString(startAt + TimeFormatter.formatDateTime(storefrontQuizData.fixedMockSubmitTime))
                    span.setSpan(
                        ForegroundColorSpan(
                            ContextCompat.getColor(
                                baseActivity,
                                R.color.rating_skipBtn_color
                            )
                        ), 0, span2.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    binding.txtTime.text = span
                    binding.btnAction.text = baseActivity.getString(R.string.attempt)
                }

            } else if (storefrontQuizData.fixedMockResultTime > System.currentTimeMillis()) {
                // Result pending window: submission is closed and the result date is still ahead,
                // so there is no action.
                binding.upcomingView.visibility = View.GONE
                val startAt = baseActivity.getString(R.string.result_declaration)
                val span2 = SpannableString(startAt)

                val span =
                    SpannableString(startAt + TimeFormatter.formatDateTime(storefrontQuizData.fixedMockResultTime))
                span.setSpan(
                    ForegroundColorSpan(
                        ContextCompat.getColor(baseActivity, R.color.rating_skipBtn_color)
                    ), 0, span2.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                binding.txtTime.text = span
                binding.btnAction.visibility = View.GONE
            } else {
                // Past the result time the results are published. The button label depends on the
                // stored status.
                binding.upcomingView.visibility = View.GONE
                binding.btnAction.visibility = View.VISIBLE
                val startAt = baseActivity.getString(R.string.result_published)
                binding.txtTime.text = startAt
                val status =
                    ContentDatabase.getInstance()
                        .getFixedMockStatus(storefrontQuizData.mappingId, storefrontQuizData.fixedMockPkgId)
                if (status != null) {
                    // Both INCOMPLETE and TEST_RESUME count as an unfinished attempt. Any other
                    // status, or none (null), shows View Result.
                    if ("INCOMPLETE" == status || "TEST_RESUME" == status) {
                        binding.btnAction.text = baseActivity.getString(R.string.resume)
                    } else {
                        binding.btnAction.text = baseActivity.getString(R.string.view_result)
                    }


                } else {
                    binding.btnAction.text = baseActivity.getString(R.string.view_result)
                }

            }

            // The card click hands the bound item to mClickListener and uses the default 2000 ms
            // throttle.
            storefrontQuizData?.let { quizData ->
                binding.cvMain.setOnThrottledClickListener {
                    mClickListener.onItemClick(quizData)
                }
            }

            // With several pages, the first hides back and the last hides forward. A single item
            // hides both arrows.
            if (itemCount > 1) {
                if (position == 0) {
                    binding.fpmBackwardBtn.visibility = View.GONE
                    binding.fpmForwardBtn.visibility = View.VISIBLE
                } else if (position == itemCount - 1) {
                    binding.fpmBackwardBtn.visibility = View.VISIBLE
                    binding.fpmForwardBtn.visibility = View.GONE
                } else {
                    binding.fpmBackwardBtn.visibility = View.VISIBLE
                    binding.fpmForwardBtn.visibility = View.VISIBLE
                }
            } else {
                binding.fpmBackwardBtn.visibility = View.GONE
                binding.fpmForwardBtn.visibility = View.GONE
            }

            // position is captured at bind time. The guards repeat the edge checks so a hidden
            // arrow can never request an index outside 0 to itemCount - 1.
            binding.fpmForwardBtn.setOnThrottledClickListener(1000L) {
                if (position != itemCount - 1) {
                    onNextItemClickListener.onNavigate(position + 1)
                }
            }

            binding.fpmBackwardBtn.setOnThrottledClickListener(1000L) {
                if (position > 0) {
                    onNextItemClickListener.onNavigate(position - 1)
                }
            }
        }

        /**
         * Replaces fixedMockTimer with a new countdown of millisInFuture ms. onTick writes the
         * formatted remaining time into couponTimer. onFinish marks the attempt COMPLETED and
         * shows the result date. The caller cancels any earlier timer in bind before calling this.
         */
        fun startFixedMockTimer(
            millisInFuture: Long,
            couponTimer: CPTextView,
            mapingId: String,
            fixedMockPkgId: String,
            fixedMockSubmitTime: Long,
            fixedMockResultTime: Long
        ) {
            // Single slot holding the latest formatted time, written and read only inside onTick.
            val ss = arrayOfNulls<String>(1)
            val seconds = millisInFuture / 1000
            val minutes = seconds / 60 / 60
            val days =
                minutes / 24
            val hour =
                minutes % 24

            // A 1 ms tick interval is requested. CountDownTimer delivers callbacks on the looper
            // of the thread that started it, which is the main thread during bind.
            fixedMockTimer = object : CountDownTimer(millisInFuture, 1) {
                /**
                 * Marks the attempt COMPLETED on a background executor, then shows the
                 * result-declaration time. Once the status is stored, notifyDataSetChanged rebinds
                 * every row so each one reads the stored status again.
                 */
                override fun onFinish() {
                    AppExecutors.getInstance().execute(Runnable {
                        ContentDatabase.getInstance()
                            .updateFixedMockStatus(mapingId, fixedMockPkgId, "COMPLETED")
                        // Adapter notifications must run on the UI thread, so the rebind is posted
                        // back to the main looper after the background write. The rebind then
                        // reads COMPLETED for this mock.
                        Handler(Looper.getMainLooper()).post { notifyDataSetChanged() }
                    })
                    // Updates the row at once, before the background write and rebind, so the
                    // result date shows without waiting for them.
                    val startAt =
                        baseActivity.getString(R.string.result_declaration)
                    val span2 = SpannableString(startAt)

                    val span =
                        SpannableString(startAt + TimeFormatter.formatDateTime(fixedMockResultTime))
                    span.setSpan(
                        ForegroundColorSpan(
                            ContextCompat.getColor(
                                baseActivity,
                                R.color.rating_skipBtn_color
                            )
                        ), 0, span2.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    binding.txtTime.setText(span)

                    binding.btnAction.visibility = View.GONE
                }


                // millis is the time left. Hours are the total whole hours, and minutes and
                // seconds are the remainders. Example: 3725000 ms gives 1 h, 62 - 60 = 2 min and
                // 3725 - 3720 = 5 s, so the text is "01:02:05".
                override fun onTick(millis: Long) {
                    ss[0] = String.format(
                        TIME_FORMAT,
                        TimeUnit.MILLISECONDS.toHours(millis),
                        TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(
                            TimeUnit.MILLISECONDS.toHours(millis)
                        ),
                        TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(
                            TimeUnit.MILLISECONDS.toMinutes(millis)
                        )
                    )
                    val spannableStringBuilder = SpannableStringBuilder()

                    // The label is tinted timer_grey and the time timer_blue, with one space
                    // between them.
                    val sourceString2 = baseActivity.getString(R.string.time_remaining)
                    val strSpannable2 = SpannableString(sourceString2)
                    strSpannable2.setSpan(
                        ForegroundColorSpan(
                            ContextCompat.getColor(
                                baseActivity,
                                R.color.timer_grey
                            )
                        ),
                        0,
                        sourceString2.length,
                        0
                    )
                    spannableStringBuilder.append(strSpannable2)

                    spannableStringBuilder.append(" ")

                    val strSpannable3 = SpannableString(ss[0])
                    ss[0]?.let { time ->
                        strSpannable3.setSpan(
                            ForegroundColorSpan(
                                ContextCompat.getColor(
                                    baseActivity,
                                    R.color.timer_blue
                                )
                            ),
                            0,
                            time.length,
                            0
                        )
                    }
                    spannableStringBuilder.append(strSpannable3)

                    // Uses BufferType.SPANNABLE so both colour spans are kept in the view.
                    couponTimer.setText(spannableStringBuilder, TextView.BufferType.SPANNABLE);
                }
            }.start()
        }

    }

    /**
     * Banner holder with no data fields of its own. It wires only navigation and the banner click,
     * using the same arrow rules as the fixed mock card.
     */
    inner class TimelineReferAndEarnViewHolder(timelineReferAndEarnBinding: TimelineReferAndEarnBinding) :
        RecyclerView.ViewHolder(timelineReferAndEarnBinding.root) {

        private val binding = timelineReferAndEarnBinding

        /**
         * The whole banner view referViewTimeline, not a card, forwards the click with the default
         * 2000 ms throttle.
         */
        fun bind(storefrontQuizData: StorefrontQuizData, position: Int) {

            if (itemCount > 1) {
                if (position == 0) {
                    binding.fpmBackwardBtn.visibility = View.GONE
                    binding.fpmForwardBtn.visibility = View.VISIBLE
                } else if (position == itemCount - 1) {
                    binding.fpmBackwardBtn.visibility = View.VISIBLE
                    binding.fpmForwardBtn.visibility = View.GONE
                } else {
                    binding.fpmBackwardBtn.visibility = View.VISIBLE
                    binding.fpmForwardBtn.visibility = View.VISIBLE
                }
            } else {
                binding.fpmBackwardBtn.visibility = View.GONE
                binding.fpmForwardBtn.visibility = View.GONE
            }

            storefrontQuizData?.let { quizData ->
                binding.referViewTimeline.setOnThrottledClickListener {
                    mClickListener.onItemClick(quizData)
                }
            }

            binding.fpmForwardBtn.setOnThrottledClickListener(1000L) {
                if (position != itemCount - 1) {
                    onNextItemClickListener.onNavigate(position + 1)
                }
            }

            binding.fpmBackwardBtn.setOnThrottledClickListener(1000L) {
                if (position > 0) {
                    onNextItemClickListener.onNavigate(position - 1)
                }
            }
        }
    }

    /**
     * Test pass banner. It shares the arrow and click wiring, then fills the exam-covered line
     * from the item's test pass.
     */
    inner class TimelineTestPassViewHolder(testPassBannerViewBinding: TestPassBannerViewBinding) :
        RecyclerView.ViewHolder(testPassBannerViewBinding.root) {

        private val binding = testPassBannerViewBinding

        fun bind(storefrontQuizData: StorefrontQuizData, position: Int) {

            if (itemCount > 1) {
                if (position == 0) {
                    binding.fpmBackwardBtn.visibility = View.GONE
                    binding.fpmForwardBtn.visibility = View.VISIBLE
                } else if (position == itemCount - 1) {
                    binding.fpmBackwardBtn.visibility = View.VISIBLE
                    binding.fpmForwardBtn.visibility = View.GONE
                } else {
                    binding.fpmBackwardBtn.visibility = View.VISIBLE
                    binding.fpmForwardBtn.visibility = View.VISIBLE
                }
            } else {
                binding.fpmBackwardBtn.visibility = View.GONE
                binding.fpmForwardBtn.visibility = View.GONE
            }

            storefrontQuizData?.let { quizData ->
                binding.cvMain.setOnThrottledClickListener {
                    mClickListener.onItemClick(quizData)
                }
            }

            binding.fpmForwardBtn.setOnThrottledClickListener(1000L) {
                if (position != itemCount - 1) {
                    onNextItemClickListener.onNavigate(position + 1)
                }
            }

            binding.fpmBackwardBtn.setOnThrottledClickListener(1000L) {
                if (position > 0) {
                    onNextItemClickListener.onNavigate(position - 1)
                }
            }

            // Formats the test_pass_exam_covered string resource with the value from
            // getTestPass().getExamCovered().
            binding.txtExamCovered.text = Utils.getFormattedString(
                R.string.test_pass_exam_covered,
                storefrontQuizData.getTestPass().getExamCovered()
            )
        }
    }

    /**
     * Defined inside the adapter, so only this class and its holders can use it. Each call
     * installs a new listener, so every rebind starts a fresh throttle window.
     */
    fun View.setOnThrottledClickListener(delayMillis: Long = 2000L, action: () -> Unit) {
        // Ignores clicks that arrive within delayMillis of the last handled one
        val listener = object : View.OnClickListener {
            // Starts at 0, so the first click is handled once the realtime clock exceeds
            // delayMillis.
            private var lastClickTime: Long = 0

            override fun onClick(v: View) {
                // elapsedRealtime is monotonic, so changes to the wall clock do not open or close
                // the window.
                if (SystemClock.elapsedRealtime() - lastClickTime < delayMillis) {
                    return
                }
                action()
                // Stamped after action runs, so the window counts from the end of the handled
                // click's work.
                lastClickTime = SystemClock.elapsedRealtime()
            }
        }
        setOnClickListener(listener)
    }

    /**
     * Null list means an empty timeline.
     */
    override fun getItemCount(): Int = fixedMockList?.size ?: 0

    /**
     * Test pass is checked first, so an item that is both a test pass and a refer and earn entry
     * gets the test pass layout. Everything else is a fixed mock.
     */
    override fun getItemViewType(position: Int): Int {
        if (fixedMockList?.get(position)?.isTestPass() == true) {
            return TEST_PASS_POSITION
        }
        if (fixedMockList?.get(position)?.isReferAndEarn() == true) {
            return REFER_AND_EARN_POSITION
        }
        return FIXED_MOCK_POSITION
    }

    /**
     * View type ids; FIXED_MOCK_POSITION is never matched explicitly and reaches the else branch
     * of onCreateViewHolder.
     */
    companion object {
        private const val TEST_PASS_POSITION = 1
        private const val REFER_AND_EARN_POSITION = 2
        private const val FIXED_MOCK_POSITION = 0
    }
}
