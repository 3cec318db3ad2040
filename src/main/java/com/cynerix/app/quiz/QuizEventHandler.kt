/*
 * Sends each quiz analytics event to one tracking call, chosen by the event's subtype, on a new
 * coroutine on the IO dispatcher. Many branches first read a StorefrontQuizData parcelable from
 * the event's bundle under the "StorefrontQuizData" key, and they stop without logging if it is
 * absent. They then turn payment fields into "free"/"paid" or "purchased"/"unpurchased" labels and
 * pass them with fixed strings to tracking.Analytics. No calls are chained, and each call launches
 * its own coroutine, so events sent in quick succession are not guaranteed to be logged in the
 * order they were sent. The only state this code touches outside its arguments is one preference
 * read and one field write on the quiz data.
 */
package com.cynerix.app.quiz

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import com.cynerix.app.Constants
import com.cynerix.app.MainApp
import com.cynerix.manager.EnvironmentManager
import com.cynerix.modules.storefront.model.StorefrontQuizData
import com.cynerix.quiz.core.models.AnalyticalData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.cynerix.utils.FeedTextFormatter

/**
 * Logs a quiz analytics event on a background coroutine.
 */
fun handleEvent(event: quizevents.AnalyticsEvents) = CoroutineScope(Dispatchers.IO).launch {
    // Each subtype maps to its own branch, and any subtype not listed falls into the empty else at
    // the end, so adding a new event type logs nothing until a branch is added here. Every early
    // exit uses return@launch, which ends only this coroutine, not the caller.
    when (event) {
        is quizevents.AnalyticsEvents.HomeExitEvent -> {
            // The exit is logged before the quiz data is read, so it is sent even when the bundle
            // has no quiz data. The elapsed time becomes whole seconds, cut down rather than
            // rounded: 90500 ms gives 90.
            tracking.Analytics.trackHomeExit(
                null,
                "home_page",
                event.source,
                (event.timeSpentMillis / 1000).toInt()
            )
            // API 33 (TIRAMISU) and above use the typed getParcelable overload. Older versions use
            // the deprecated untyped one with a safe cast, so a value of another type under the
            // key yields null instead of throwing. This same two-way read is repeated in the
            // branches below.
            val cexd: StorefrontQuizData? =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    event.analyticalData.bundle.getParcelable("StorefrontQuizData", StorefrontQuizData::class.java)
                else
                    @Suppress("DEPRECATION") event.analyticalData.bundle.getParcelable<Parcelable>("StorefrontQuizData") as? StorefrontQuizData
            // Missing quiz data skips only the follow-up paid action, because the home exit was
            // already tracked above.
            if (cexd == null) return@launch

            // A quiz counts as paid if either its isPaid flag is set or its payment type equals
            // the environment's paid type. Free quizzes send no cross-button action.
            if (cexd.isPaid || cexd.paymentType == EnvironmentManager.paidPaymentType()) {
                tracking.Analytics.trackTestAction(
                    "crossbutton_testscreen_clicked", event.analyticalData.parentPackageId,
                    event.analyticalData.parentPackageCategory, cexd, "paid",
                    event.analyticalData.packageName, null, "instruction_window", 0, "",
                    "purchased", null
                )
            }
        }

        is quizevents.AnalyticsEvents.AppKillEvent -> {
            // Time is cut down to whole seconds as in the home exit branch, progress is cut to an
            // Int, and the start time is formatted by TimeFormatter before sending.
            tracking.Analytics.trackAppKill(
                "home_page",
                "app_kill",
                (event.timeSpentMillis / 1000).toInt(),
                event.quizId,
                event.progress.toInt(),
                com.cynerix.quiz.ui.utils.TimeFormatter.format(event.startTime)
            )
        }

        is quizevents.AnalyticsEvents.ShareEvent -> {
            // This compares toString() of the event's payment type to the free type with ==, which
            // is case-sensitive, unlike the case-insensitive checks in other branches. Any value
            // that is not exactly equal is labelled "paid".
            val paymentType = if (EnvironmentManager.freePaymentType() == event.paymentType.toString()
            )
                "free"
            else
                "paid"
            // The quiz id is sent as a string together with the event's deeplink and the label
            // computed above.
            tracking.Analytics.trackShare(
                "share_click", "TS", event.quizId.toString(),
                event.analyticalData.deeplink, null, "result screen", paymentType,
                "adda247"
            )
        }

        is quizevents.AnalyticsEvents.TestDetailEvent -> {
            // Quiz data is needed here because the like event is built from its id, title and
            // description.
            val cexd: StorefrontQuizData? =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    event.analyticalData.bundle.getParcelable("StorefrontQuizData", StorefrontQuizData::class.java)
                else
                    @Suppress("DEPRECATION") event.analyticalData.bundle.getParcelable<Parcelable>("StorefrontQuizData") as? StorefrontQuizData
            if (cexd == null) return@launch

            // The link is built from the "TS" type and the quiz id, then combined with the title
            // and description into the shareable text that is logged as content.
            val url = com.cynerix.deeplink.DeepLinkBuilder.build("TS", cexd.id)
            val content = FeedTextFormatter.format(
                url,
                cexd.title,
                cexd.description,
                null
            )
            // isLiked picks the action label: true sends "like", false sends "unlike".
            tracking.Analytics.trackDetailLike(
                cexd.id, "TS", "detail",
                cexd.title, if (event.isLiked) "like" else "unlike", content
            )
        }

        is quizevents.AnalyticsEvents.BookmarkEvent -> {
            // Bookmark logging needs the quiz's subject, category, payment type and language, so a
            // missing parcel logs nothing.
            val cexd: StorefrontQuizData? =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    event.analyticalData.bundle.getParcelable("StorefrontQuizData", StorefrontQuizData::class.java)
                else
                    @Suppress("DEPRECATION") event.analyticalData.bundle.getParcelable<Parcelable>("StorefrontQuizData") as? StorefrontQuizData
            if (cexd == null) return@launch

            // This reads the stored user paid status. When the preference is missing, it defaults
            // to the UNPAID value, so the user is treated as free.
            val isPaidNew = MainApp.appInstance().getStringPref(
                "is_paid_user_new_moengage",
                Constants.UserPaidStatusType.UNPAID.getValue()
            )
            // The stored value is compared to the PAID value ignoring case. For example, "PAID"
            // and "paid" both give "paid", and anything else gives "free".
            val userPaidStatus = if (isPaidNew.equals(
                    Constants.UserPaidStatusType.PAID.getValue(),
                    true
                )
            ) "paid" else "free"
            // This label describes the quiz, not the user. A payment type equal to the free type,
            // ignoring case, gives "unpurchased", and any other value, including an unknown one,
            // gives "purchased".
            val contentStatus =
                if (EnvironmentManager.freePaymentType().equals(cexd.paymentType, true))
                    "unpurchased" else "purchased"

            // The exam category and the payment type are each passed twice, the question id is
            // turned into a string, and the last argument carries the running SDK level, for
            // example "ANDROID 34" on API 34.
            tracking.Analytics.trackBookmark(
                "11.8.7",
                cexd.id, cexd.title, event.questionId.toString(),
                cexd.subject, cexd.examCategory, cexd.examCategory, userPaidStatus,
                contentStatus, cexd.paymentType, cexd.paymentType, cexd.language,
                if (event.isBookmarked) "bookmark" else "unbookmark",
                "515", "ANDROID ${Build.VERSION.SDK_INT}"
            )
        }

        is quizevents.AnalyticsEvents.ScreenTimeEvent -> {
            // The screen-time duration is cut down to whole seconds, and the start and end times
            // are both formatted by TimeFormatter.
            tracking.Analytics.trackScreenTime(
                "home_page",
                (event.timeSpentMillis / 1000).toInt(), event.quizId,
                com.cynerix.quiz.ui.utils.TimeFormatter.format(event.startTime),
                com.cynerix.quiz.ui.utils.TimeFormatter.format(event.endTime)
            )
        }

        is quizevents.AnalyticsEvents.CustomTestEvent -> {
            // Question count and duration are sent as strings, and package, batch and deeplink
            // fields come from the event's analytical data.
            tracking.Analytics.trackCustomTest(
                event.eventName,
                event.analyticalData.packageName,
                event.questionCount.toString(),
                event.analyticalData.parentPackageId,
                event.analyticalData.parentPackageCategory,
                event.subject,
                event.duration.toString(),
                event.analyticalData.deeplink,
                event.difficulty,
                event.source
            )
        }

        is quizevents.AnalyticsEvents.OfflineRetryEvent -> {
            // A missing parcel drops the retry event, even though the connection state is carried
            // by the event itself.
            val cexd: StorefrontQuizData? =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    event.analyticalData.bundle.getParcelable("StorefrontQuizData", StorefrontQuizData::class.java)
                else
                    @Suppress("DEPRECATION") event.analyticalData.bundle.getParcelable<Parcelable>("StorefrontQuizData") as? StorefrontQuizData
            if (cexd == null) return@launch

            // isConnected becomes "Internet" or "No Internet". The rest of the quiz's catalogue
            // fields follow in a fixed order.
            tracking.Analytics.trackOfflineRetry(
                if (event.isConnected) "Internet" else "No Internet",
                cexd.id, cexd.examCategory, cexd.paymentType,
                cexd.questionCount, cexd.durationMinutes, cexd.language, cexd.title
            )
        }

        is quizevents.AnalyticsEvents.ReattemptEvent -> {
            // The reattempt payload is built from the whole quiz object, so it cannot be sent
            // without one.
            val cexd: StorefrontQuizData? =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    event.analyticalData.bundle.getParcelable("StorefrontQuizData", StorefrontQuizData::class.java)
                else
                    @Suppress("DEPRECATION") event.analyticalData.bundle.getParcelable<Parcelable>("StorefrontQuizData") as? StorefrontQuizData
            if (cexd == null) return@launch

            // Unlike the bookmark branch, this status comes from the quiz's payment type and not
            // from the stored user preference. The free type, ignoring case, gives "free", and
            // everything else gives "paid".
            val userPaidStatus = if (cexd.paymentType.equals(
                    EnvironmentManager.freePaymentType(),
                    true
                )
            ) "free" else "paid"
            // The computed status and the raw payment type are sent together, with fixed empty
            // strings and a zero in the other slots.
            tracking.Analytics.trackReattempt(
                cexd, userPaidStatus, "", cexd.paymentType,
                "reattempt_clicked", 0, ""
            )
        }

        is quizevents.AnalyticsEvents.QuizOpenEvent -> {
            // The quiz id is sent as a string under a fixed "quiz" content type.
            tracking.Analytics.trackQuizOpen(
                event.eventName,
                event.quizTitle,
                "quiz",
                event.quizId.toString()
            )
        }

        is quizevents.AnalyticsEvents.SubmitTestEvent,
        is quizevents.AnalyticsEvents.ViewSolutionEvent,
        is quizevents.AnalyticsEvents.TestInstructionViewEvent,
        is quizevents.AnalyticsEvents.TestProceedEvent,
        is quizevents.AnalyticsEvents.RateSubmittedEvent,
        is quizevents.AnalyticsEvents.ResumeTestEvent -> {
            // Six test-flow events share this branch. Here event is only known as the base event
            // type, so analytical data is read from the base type. When it is null, nothing is
            // logged.
            val ed: AnalyticalData = event.analyticalData ?: return@launch

            val cexd: StorefrontQuizData? =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    ed.bundle.getParcelable("StorefrontQuizData", StorefrontQuizData::class.java)
                else
                    @Suppress("DEPRECATION") ed.bundle.getParcelable<Parcelable>("StorefrontQuizData") as? StorefrontQuizData
            // Without quiz data, none of the six events is logged, including a paid submit.
            if (cexd == null) return@launch

            // A null action means a paid submit, which is logged separately below
            val testAction = when (event) {
                is quizevents.AnalyticsEvents.SubmitTestEvent ->
                    if (cexd.isPaid || cexd.paymentType == EnvironmentManager.paidPaymentType()) null else "finished"
                is quizevents.AnalyticsEvents.ViewSolutionEvent -> "view_solution"
                is quizevents.AnalyticsEvents.ResumeTestEvent -> "resume_test"
                is quizevents.AnalyticsEvents.TestProceedEvent -> "resume_quiz_button_clicked"
                is quizevents.AnalyticsEvents.TestInstructionViewEvent -> "start_quiz_button_clicked"
                is quizevents.AnalyticsEvents.RateSubmittedEvent -> "rate_submitted"
                else -> return@launch
            } ?: run {
                // This block runs only when the action above is null, that is, for a
                // SubmitTestEvent on a paid quiz. That case is logged as "submittest_clicked"
                // through trackTestAction with fixed paid and purchased labels.
                tracking.Analytics.trackTestAction(
                    "submittest_clicked", ed.parentPackageId,
                    ed.parentPackageCategory, cexd, "paid",
                    ed.packageName, null, "my_content", 0, "",
                    "purchased", null
                )
                // Returning here keeps a paid submit from also reaching the generic trackTest call
                // below, so each submit is logged exactly once.
                return@launch
            }

            // Only submit and resume events carry a question count. The other four send 0.
            val questions = when (event) {
                is quizevents.AnalyticsEvents.SubmitTestEvent -> event.questionCount
                is quizevents.AnalyticsEvents.ResumeTestEvent -> event.questionCount
                else -> 0
            }
            // Only a rating event supplies a rating, turned into a string. All other events send
            // an empty string.
            val rating = if (event is quizevents.AnalyticsEvents.RateSubmittedEvent)
                event.rating.toString() else ""
            // For a rating event, the event's language id is written into the quiz data before
            // logging, so the quiz passed to trackTest carries that language.
            if (event is quizevents.AnalyticsEvents.RateSubmittedEvent)
                cexd.languageId = event.languageId

            // This status comes from the quiz's payment type, ignoring case, and is passed in two
            // argument slots of trackTest.
            val userPaidStatus = if (EnvironmentManager.freePaymentType()
                    .equals(cexd.paymentType, true)
            ) "free" else "paid"
            // A quiz language is sent only when the instructions are viewed. Every other event
            // passes null.
            val quizLanguage = if (event is quizevents.AnalyticsEvents.TestInstructionViewEvent)
                event.language else null

            // For example, a SubmitTestEvent on a free quiz with 25 questions reaches this call
            // with action "finished", 25 questions, an empty rating, status "free" and a null
            // language.
            tracking.Analytics.trackTest(
                "test", ed.parentPackageId,
                ed.parentPackageCategory, cexd, userPaidStatus,
                ed.packageName, testAction, "", questions, rating,
                userPaidStatus, ed.deeplink, quizLanguage
            )
        }

        is quizevents.AnalyticsEvents.CaptureEvent -> {
            // The OMR branches from here to the dissatisfied-submitted event differ only in the
            // event name they send to trackOmrEvent.
            val ed = event.analyticalData
            val cexd: StorefrontQuizData? =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    ed.bundle.getParcelable("StorefrontQuizData", StorefrontQuizData::class.java)
                else
                    @Suppress("DEPRECATION") ed.bundle.getParcelable<Parcelable>("StorefrontQuizData") as? StorefrontQuizData
            if (cexd == null) return@launch
            // Capture is logged with the batch id and category from the analytical data and a
            // fixed "omr_test" source. The package name is sent as the deeplink argument.
            tracking.Analytics.trackOmrEvent(
                eventName = "capture_clicked",
                batchId = ed.parentPackageId,
                category = ed.parentPackageCategory,
                quiz = cexd,
                deeplink = ed.packageName,
                source = "omr_test"
            )
        }
        is quizevents.AnalyticsEvents.OmrProcessDeathEvent -> {
            // Process death is logged only if the quiz data is still present in the event's
            // bundle.
            val ed = event.analyticalData
            val cexd: StorefrontQuizData? =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    ed.bundle.getParcelable("StorefrontQuizData", StorefrontQuizData::class.java)
                else
                    @Suppress("DEPRECATION") ed.bundle.getParcelable<Parcelable>("StorefrontQuizData") as? StorefrontQuizData
            if (cexd == null) return@launch
            // This sends "omr_process_death" with the same batch, category, quiz and source fields
            // as the other OMR events.
            tracking.Analytics.trackOmrEvent(
                eventName = "omr_process_death",
                batchId = ed.parentPackageId,
                category = ed.parentPackageCategory,
                quiz = cexd,
                deeplink = ed.packageName,
                source = "omr_test"
            )
        }
        is quizevents.AnalyticsEvents.RetakeEvent -> {
            // A retake click is dropped when the bundle has no quiz data.
            val ed = event.analyticalData
            val cexd: StorefrontQuizData? =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    ed.bundle.getParcelable("StorefrontQuizData", StorefrontQuizData::class.java)
                else
                    @Suppress("DEPRECATION") ed.bundle.getParcelable<Parcelable>("StorefrontQuizData") as? StorefrontQuizData
            if (cexd == null) return@launch
            // This sends "retake_clicked" through the shared OMR tracking call.
            tracking.Analytics.trackOmrEvent(
                eventName = "retake_clicked",
                batchId = ed.parentPackageId,
                category = ed.parentPackageCategory,
                quiz = cexd,
                deeplink = ed.packageName,
                source = "omr_test"
            )
        }
        is quizevents.AnalyticsEvents.RescanEvent -> {
            // A rescan click also needs the quiz data from the bundle.
            val ed = event.analyticalData
            val cexd: StorefrontQuizData? =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    ed.bundle.getParcelable("StorefrontQuizData", StorefrontQuizData::class.java)
                else
                    @Suppress("DEPRECATION") ed.bundle.getParcelable<Parcelable>("StorefrontQuizData") as? StorefrontQuizData
            if (cexd == null) return@launch
            // This sends "rescan_clicked" with the shared OMR arguments.
            tracking.Analytics.trackOmrEvent(
                eventName = "rescan_clicked",
                batchId = ed.parentPackageId,
                category = ed.parentPackageCategory,
                quiz = cexd,
                deeplink = ed.packageName,
                source = "omr_test"
            )
        }
        is quizevents.AnalyticsEvents.OkSummaryEvent -> {
            // Confirming the summary is logged only when quiz data exists.
            val ed = event.analyticalData
            val cexd: StorefrontQuizData? =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    ed.bundle.getParcelable("StorefrontQuizData", StorefrontQuizData::class.java)
                else
                    @Suppress("DEPRECATION") ed.bundle.getParcelable<Parcelable>("StorefrontQuizData") as? StorefrontQuizData
            if (cexd == null) return@launch
            // This sends "ok_summary_clicked" with the shared OMR arguments.
            tracking.Analytics.trackOmrEvent(
                eventName = "ok_summary_clicked",
                batchId = ed.parentPackageId,
                category = ed.parentPackageCategory,
                quiz = cexd,
                deeplink = ed.packageName,
                source = "omr_test"
            )
        }
        is quizevents.AnalyticsEvents.MismatchErrorEvent -> {
            // A mismatch error is logged with the quiz it occurred on, so a missing parcel
            // suppresses it.
            val ed = event.analyticalData
            val cexd: StorefrontQuizData? =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    ed.bundle.getParcelable("StorefrontQuizData", StorefrontQuizData::class.java)
                else
                    @Suppress("DEPRECATION") ed.bundle.getParcelable<Parcelable>("StorefrontQuizData") as? StorefrontQuizData
            if (cexd == null) return@launch
            // The error is sent as the event name "mismatch_error". It goes through the same OMR
            // call as the click events.
            tracking.Analytics.trackOmrEvent(
                eventName = "mismatch_error",
                batchId = ed.parentPackageId,
                category = ed.parentPackageCategory,
                quiz = cexd,
                deeplink = ed.packageName,
                source = "omr_test"
            )
        }
        is quizevents.AnalyticsEvents.DissatisfiedEvent -> {
            // Opening the dissatisfied flow is tracked only when quiz data exists.
            val ed = event.analyticalData
            val cexd: StorefrontQuizData? =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    ed.bundle.getParcelable("StorefrontQuizData", StorefrontQuizData::class.java)
                else
                    @Suppress("DEPRECATION") ed.bundle.getParcelable<Parcelable>("StorefrontQuizData") as? StorefrontQuizData
            if (cexd == null) return@launch
            // This sends "dissatisfied_clicked" with the shared OMR arguments.
            tracking.Analytics.trackOmrEvent(
                eventName = "dissatisfied_clicked",
                batchId = ed.parentPackageId,
                category = ed.parentPackageCategory,
                quiz = cexd,
                deeplink = ed.packageName,
                source = "omr_test"
            )
        }
        is quizevents.AnalyticsEvents.DissatisfiedSubmittedEvent -> {
            // A dissatisfied submission is dropped when the parcel is missing.
            val ed = event.analyticalData
            val cexd: StorefrontQuizData? =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    ed.bundle.getParcelable("StorefrontQuizData", StorefrontQuizData::class.java)
                else
                    @Suppress("DEPRECATION") ed.bundle.getParcelable<Parcelable>("StorefrontQuizData") as? StorefrontQuizData
            if (cexd == null) return@launch
            // This sends "dissatisfied_submitted", which is the last of the OMR events.
            tracking.Analytics.trackOmrEvent(
                eventName = "dissatisfied_submitted",
                batchId = ed.parentPackageId,
                category = ed.parentPackageCategory,
                quiz = cexd,
                deeplink = ed.packageName,
                source = "omr_test"
            )
        }
        is quizevents.AnalyticsEvents.BackToTestEvent,
        is quizevents.AnalyticsEvents.AutoStartScheduledEvent -> {
            // Both events are read through the base type, so a null analytical data ends the
            // coroutine without logging.
            val ed: AnalyticalData = event.analyticalData ?: return@launch

            val cexd: StorefrontQuizData? =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    ed.bundle.getParcelable("StorefrontQuizData", StorefrontQuizData::class.java)
                else
                    @Suppress("DEPRECATION") ed.bundle.getParcelable<Parcelable>("StorefrontQuizData") as? StorefrontQuizData
            if (cexd == null) return@launch

            // A BackToTestEvent sends "starttest_instructions_automated", and an
            // AutoStartScheduledEvent sends "starttest_instructions_clicked". The else is needed
            // because event is not narrowed to either subtype here.
            val testAction = when (event) {
                is quizevents.AnalyticsEvents.BackToTestEvent -> "starttest_instructions_automated"
                is quizevents.AnalyticsEvents.AutoStartScheduledEvent -> "starttest_instructions_clicked"
                else -> return@launch
            }
            // The "paid" and "purchased" labels are fixed strings. They are not derived from the
            // quiz's payment type.
            tracking.Analytics.trackTestAction(
                testAction,
                ed.parentPackageId,
                ed.parentPackageCategory,
                cexd,
                "paid",
                ed.packageName,
                null,
                "instruction_window",
                0,
                "",
                "purchased",
                null
            )
        }
        is quizevents.AnalyticsEvents.RetrySubmitEvent -> {
            // A retry of the submit is logged only with quiz data present.
            val cexd: StorefrontQuizData? =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    event.analyticalData.bundle.getParcelable("StorefrontQuizData", StorefrontQuizData::class.java)
                else
                    @Suppress("DEPRECATION") event.analyticalData.bundle.getParcelable<Parcelable>("StorefrontQuizData") as? StorefrontQuizData
            if (cexd == null) return@launch
            // This uses the same fixed paid labels and "my_content" source as the paid submit in
            // the test-flow branch, under the name "retry_submittest_clicked".
            tracking.Analytics.trackTestAction(
                "retry_submittest_clicked", event.analyticalData.parentPackageId,
                event.analyticalData.parentPackageCategory, cexd, "paid",
                event.analyticalData.packageName, null, "my_content", 0, "",
                "purchased", null
            )
        }
        is quizevents.AnalyticsEvents.QuizTapEvent -> {
            // A tap needs the quiz's mapping id, title and payment type from the parcel.
            val cexd: StorefrontQuizData? =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    event.analyticalData.bundle.getParcelable("StorefrontQuizData", StorefrontQuizData::class.java)
                else
                    @Suppress("DEPRECATION") event.analyticalData.bundle.getParcelable<Parcelable>("StorefrontQuizData") as? StorefrontQuizData
            if (cexd == null) return@launch
            // The attempt count is sent as a string, and the package name comes from the
            // analytical data.
            tracking.Analytics.trackQuizTap(
                event.attemptCount.toString(), cexd.mappingId, cexd.title,
                cexd.paymentType, event.analyticalData.packageName
            )
        }
        is quizevents.AnalyticsEvents.ComparisonAccuracyEvent -> {
            // These four comparison branches differ only in the event name. Each sends the quiz
            // id, the comparison value and the source screen.
            tracking.Analytics.trackComparison("comparison_accuracy", event.quizId, event.comparisonValue, event.analyticalData.sourceScreen)
        }
        is quizevents.AnalyticsEvents.ComparisonCorrectEvent -> {
            // This sends "comparison_correct" with the event's comparison value.
            tracking.Analytics.trackComparison("comparison_correct", event.quizId, event.comparisonValue, event.analyticalData.sourceScreen)
        }
        is quizevents.AnalyticsEvents.ComparisonIncorrectEvent -> {
            // This sends "comparison_incorrect" with the event's comparison value.
            tracking.Analytics.trackComparison("comparison_incorrect", event.quizId, event.comparisonValue, event.analyticalData.sourceScreen)
        }
        is quizevents.AnalyticsEvents.ComparisonTimeEvent -> {
            // This sends "comparison_time" with the event's comparison value.
            tracking.Analytics.trackComparison("comparison_time", event.quizId, event.comparisonValue, event.analyticalData.sourceScreen)
        }
        is quizevents.AnalyticsEvents.AnswerClickedEvent -> {
            // The branches that call trackReattemptToggle send only the quiz id and source screen
            // under a fixed name. None of them reads the bundle.
            tracking.Analytics.trackReattemptToggle("answer_clicked_reattempt_mode_on", event.quizId, event.analyticalData.sourceScreen)
        }
        is quizevents.AnalyticsEvents.ClearResponseEvent -> {
            // This sends "clear_response_clicked" with the quiz id and source screen.
            tracking.Analytics.trackReattemptToggle("clear_response_clicked", event.quizId, event.analyticalData.sourceScreen)
        }
        is quizevents.AnalyticsEvents.MarksRankScaleEvent -> {
            // This sends "marks_rank_scale" through the same toggle call.
            tracking.Analytics.trackReattemptToggle("marks_rank_scale", event.quizId, event.analyticalData.sourceScreen)
        }
        is quizevents.AnalyticsEvents.SolutionFilterEvent -> {
            // The filter's name and value are sent as given, under one fixed event name.
            tracking.Analytics.trackSolutionFilter(
                "solutionscreen_filter_selected",
                event.filterName, event.quizId, event.filterValue, event.analyticalData.sourceScreen
            )
        }
        is quizevents.AnalyticsEvents.SubmitReattemptEvent -> {
            // This sends "submit_clicked_reattempt_mode_on" through the toggle call.
            tracking.Analytics.trackReattemptToggle("submit_clicked_reattempt_mode_on", event.quizId, event.analyticalData.sourceScreen)
        }
        is quizevents.AnalyticsEvents.TestSummaryEvent -> {
            // This sends "test_summary_clicked" through the toggle call.
            tracking.Analytics.trackReattemptToggle("test_summary_clicked", event.quizId, event.analyticalData.sourceScreen)
        }
        is quizevents.AnalyticsEvents.VideoSolAnalysisEvent -> {
            // This sends "videosol_analysis_clicked" through the toggle call.
            tracking.Analytics.trackReattemptToggle("videosol_analysis_clicked", event.quizId, event.analyticalData.sourceScreen)
        }
        is quizevents.AnalyticsEvents.VideosOnVideoSolEvent -> {
            // The number of videos and the video title come straight from the event.
            tracking.Analytics.trackVideoSolutionEvent(
                "videos_on_videosol_screen",
                event.quizId, event.videoCount, event.videoTitle, event.analyticalData.sourceScreen
            )
        }
        is quizevents.AnalyticsEvents.ReattemptOffEvent -> {
            // The mode-off and mode-on branches share trackReattemptMode and differ only in the
            // name. Both include the attempt count.
            tracking.Analytics.trackReattemptMode("reattempt_mode_off", event.quizId, event.attemptCount, event.analyticalData.sourceScreen)
        }
        is quizevents.AnalyticsEvents.ReattemptOnEvent -> {
            // This sends "reattempt_mode_on" with the same fields as the mode-off branch.
            tracking.Analytics.trackReattemptMode("reattempt_mode_on", event.quizId, event.attemptCount, event.analyticalData.sourceScreen)
        }
        is quizevents.AnalyticsEvents.ReattemptOffTimeEvent -> {
            // The time-spent branches pass the event's timeSpent as it is, without the seconds
            // conversion used for the home-exit, app-kill and screen-time branches.
            tracking.Analytics.trackReattemptTimeSpent("reattempt_mode_off_time_spent", event.quizId, event.timeSpent, event.analyticalData.sourceScreen)
        }
        is quizevents.AnalyticsEvents.ReattemptOnTimeEvent -> {
            // This sends "reattempt_mode_on_time_spent" with the event's timeSpent unchanged.
            tracking.Analytics.trackReattemptTimeSpent("reattempt_mode_on_time_spent", event.quizId, event.timeSpent, event.analyticalData.sourceScreen)
        }
        is quizevents.AnalyticsEvents.ScreenViewedEvent -> {
            // Screen views go through AnalyticsTracker instead of tracking.Analytics. The object
            // passed in is built inline, and a fresh empty Bundle is passed as extras.
            com.cynerix.analytics.AnalyticsTracker.trackScreen(
                object : com.cynerix.analytics.AnalyticsTracker.Params {
                    // The screen name is the only value taken from the event.
                    override fun screenName() = event.screenName
                    // The id is the fixed value -1, not one read from the event.
                    override fun screenId() = -1
                    // No referrer is reported for quiz screen views.
                    override fun referrer(): String? = null
                },
                "Screen Viewed",
                com.cynerix.app.R.string.AC_Quiz,
                -1,
                Bundle()
            )
        }
        is quizevents.AnalyticsEvents.TestAutoSubmitEvent -> {
            // The three time events share trackTimeEvent and differ only in the name. Each sends
            // timeSpent unchanged.
            tracking.Analytics.trackTimeEvent("test_autosubmit", event.quizId, event.timeSpent, event.analyticalData.sourceScreen)
        }
        is quizevents.AnalyticsEvents.SolutionsTimeEvent -> {
            // This sends "solutions_time" with the event's timeSpent.
            tracking.Analytics.trackTimeEvent("solutions_time", event.quizId, event.timeSpent, event.analyticalData.sourceScreen)
        }
        is quizevents.AnalyticsEvents.AnalysisTimeEvent -> {
            // This sends "analysis_time" with the event's timeSpent.
            tracking.Analytics.trackTimeEvent("analysis_time", event.quizId, event.timeSpent, event.analyticalData.sourceScreen)
        }
        is quizevents.AnalyticsEvents.ReportCtaEvent -> {
            // isSolutionScreen picks the screen label: true gives "solution_screen", false gives
            // "attempt_screen".
            tracking.Analytics.trackReportCta("report_cta", event.questionId,
                if (event.isSolutionScreen) "solution_screen" else "attempt_screen")
        }
        is quizevents.AnalyticsEvents.RateClickEvent -> {
            // The rating, quiz id and source screen are passed directly, with no label mapping.
            tracking.Analytics.trackRateClick(event.rating, event.quizId, event.analyticalData.sourceScreen)
        }
        else -> {
        }
    }
}
