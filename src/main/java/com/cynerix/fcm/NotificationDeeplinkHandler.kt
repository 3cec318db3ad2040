/*
 * Turns a push message payload into a system notification whose tap intent is chosen from the
 * deeplink's path. handleNotification splits the path into segments, picks a branch by segment
 * count and keywords, and hands off to the build*Intent helpers, which pack the extras each target
 * screen reads. The purchase helper also queues a BatchPackage row for the local database before
 * it returns its intent. Some branches also launch HomeActivity or pass the deeplink to it
 * directly, and the notification is still posted afterwards.
 */
package com.cynerix.fcm

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.cynerix.app.MainApp
import com.cynerix.app.R
import com.cynerix.feature.myContent.data.BatchPackage
import com.cynerix.feature.myContent.data.mappings.SectionCategories
import com.cynerix.feature.myContent.ui.core.activity.PurchaseActivity
import com.cynerix.manager.EnvironmentManager
import com.cynerix.modules.basecomponent.BaseActivity
import com.cynerix.modules.exam.domain.ExamDataProvider
import com.cynerix.modules.flutter_embed.CustomFlutterActivity
import com.cynerix.modules.flutter_embed.FlutterEmbedManager
import com.cynerix.modules.gold.shared.io.db.GoldAddaDatabase
import com.cynerix.modules.home.HomeActivity
import com.cynerix.modules.nativestore.TrackOrderActivity
import com.cynerix.utils.ToastHelper
import com.cynerix.utils.ToastType
import com.cynerix.utils.Utils
import java.util.Random

class NotificationDeeplinkHandler {

    companion object {
        /**
         * Returns the integer that follows constant in path. For example, "CPkg_123" split on
         * "CPkg_" gives ["", "123"], which yields 123. It returns null when constant is absent and
         * throws NumberFormatException when the remainder is not all digits.
         */
        private fun matchIntGroup(path: String, constant: String): Int? =
            if (path.contains(constant))
                constant.toRegex().split(path)[1].toInt() else null

        /**
         * Works like matchIntGroup but keeps the remainder as text, so "VID_abc" gives "abc".
         */
        private fun matchStringGroup(path: String, constant: String): String? =
            if (path.contains(constant))
                constant.toRegex().split(path)[1] else null

        /**
         * Reads deeplink, title, body and isNewPkgSubParent from data. A missing deeplink or a
         * null path ends the call without any notification.
         */
        fun handleNotification(context: Context, data: Map<String, String>) {
            // Used as the notification id, so separate pushes do not replace one another unless
            // two random values happen to collide.
            val randomInteger = Random().nextInt()
            val deeplink = data["deeplink"]

            val title = data["title"]
            val body = data["body"]
            val isFromList=data["fromList"]
            // Compared as the string "true". Any other value, or a missing key, takes the
            // non-child path.
            val isChildPkg=data["isNewPkgSubParent"] ?: "false"
            // Stays an empty Intent when no branch below assigns one, and the notification is
            // still posted with it.
            var intent = Intent()

            val uri = Uri.parse(deeplink ?: return)

            val path = uri.path
            val notificationCategory = "like_comment"

            // Because the path begins with "/", index 0 is an empty string and the first real
            // segment is at index 1. For example, "/my-live-class/CPkg_12/VID_34" gives ["",
            // "my-live-class", "CPkg_12", "VID_34"], size 4.
            val urlSegments: Array<String>? =
                    path?.let { "/".toRegex().split(it) }
                            ?.toTypedArray()

            if (urlSegments != null) {
                // Branches are tried in order, so a five- or six-segment MyContent path wins over
                // every later check, including the Batch one.
                when {
                    (urlSegments.size == 5 || urlSegments.size == 6) && urlSegments[1].equals("MyContent", ignoreCase = true) -> {
                        intent = Intent(context, HomeActivity::class.java)
                        intent.putExtra("deeplink_type", "MyContent")
                        intent.putExtra("deepLink", deeplink)
                    }
                    // Matches anywhere in the full deeplink string, query included, not only in
                    // the path.
                    deeplink?.contains("question-answer-doubts") == true -> {
                        intent = Intent(context, HomeActivity::class.java)
                        intent.putExtra("deeplink_type", "question-answer-doubts")
                        intent.putExtra("deeplink_url", deeplink)
                    }
                    urlSegments.size == 4 -> {
                        // Within four-segment paths, the keyword in index 2 (EVENTS or
                        // EVENTS-LIVE-TEST) is checked before the index 1 keywords, and index 3
                        // carries the id.
                        when {
                            urlSegments[2].equals("EVENTS", ignoreCase = true) -> {
                                val mappingId = urlSegments[3]
                                intent = Intent(context, HomeActivity::class.java)
                                intent.putExtra("deeplink_type", "fixed_mock")
                                intent.putExtra("mappingId", mappingId)
                            }
                            urlSegments[2].equals("EVENTS-LIVE-TEST", ignoreCase = true) -> {
                                val mappingId = urlSegments[3]
                                intent = Intent(context, HomeActivity::class.java)
                                intent.putExtra("deeplink_type", "live_test")
                                intent.putExtra("mappingId", mappingId)
                            }
                            urlSegments[1].equals("my-live-class", ignoreCase = true) -> {
                              // For a child package this starts HomeActivity at once with
                              // source_screen 3, and the same intent also becomes the
                              // notification's tap target.
                              if(isChildPkg=="true") {
                                  intent = Intent(context, HomeActivity::class.java)
                                  intent.putExtra("source_screen", 3)
                                  Utils.launchActivity(context, intent, -1)
                              }else {
                                  intent = buildVideoIntent(context, urlSegments)
                              }
                            }
                            urlSegments[1].equals("streak", ignoreCase = true) -> {
                                // Index 2 is the streak type and index 3 is the campaign id. The
                                // three-segment form below passes an empty campaign id instead.
                                intent = buildStreakIntent(context, urlSegments[2], urlSegments[3])
                            }
                        }
                    }
                    urlSegments.size == 3 && urlSegments[1].equals("my-live-class", ignoreCase = true) -> {
                       if(isChildPkg=="true") {
                           intent = Intent(context, HomeActivity::class.java)
                           intent.putExtra("source_screen", 3)
                           Utils.launchActivity(context, intent, -1)
                       }else{
                                    intent = buildVideoIntent(context, urlSegments)
                           }

                    }
                    urlSegments.size == 3 && urlSegments[1].equals("streak", ignoreCase = true) -> {
                        intent = buildStreakIntent(context, urlSegments[2], "")
                    }
                    urlSegments.size == 2 && urlSegments[1].equals("my-orders", ignoreCase = true) -> {
                        // For "/my-orders?orderid=9" the path is "/my-orders" (size 2) and the
                        // order id is read from the query. A missing orderid returns with no
                        // notification.
                        val qsMap = Uri.parse(deeplink)
                        val orderId = qsMap.getQueryParameter("orderid") ?: return
                        intent = buildTrackOrderIntent(context, orderId)
                    }
                    urlSegments.size == 6 && urlSegments[1].equals("Batch", ignoreCase = true) -> {
                       if(isChildPkg=="true") {
                           // Hands the raw deeplink to HomeActivity and leaves intent empty.
                           HomeActivity.handleDeeplink(false, deeplink)
                       }else {
                           // For "/Batch/100/A,B/200/Some_Title", this reads main parent 100,
                           // categories "A,B", package 200 and title "Some Title". Non-numeric ids
                           // throw in toInt.
                           val mainParentPackageId = urlSegments[2]
                           val categories = urlSegments[3]
                           val packageId = urlSegments[4]
                           val mapTitle = urlSegments[5].replace("_", " ")
                           intent = buildPurchaseIntent(context, packageId.toInt(), mainParentPackageId.toInt(), mapTitle, categories)
                       }
                    }
                }
                // Every notification is posted under the fixed "like_comment" category, whatever
                // branch built the intent.
                Utils.showNotification(randomInteger, title, body, intent,false, notificationCategory, null)
            }
        }

        fun buildTrackOrderIntent(context: Context, orderId: String): Intent {
            val intent = Intent(context, TrackOrderActivity::class.java)
            intent.putExtra("or_id", orderId)
            return intent
        }

        /**
         * "myreward" selects the reward page and any other type selects the detail page.
         * isChallenge is true only for "challengedetail".
         */
        fun buildStreakIntent(context: Context, type: String, campaignId: String): Intent {
            val isChallenge = type == "challengedetail"
            val route = if (type == "myreward") "addaStreakRewardPage" else
                "addaStreakDetailPage"

            // The engine-setup callback is registered only when context is a BaseActivity.
            // Otherwise the Flutter screen is built without it.
            val activity = context as? BaseActivity
            activity?.let {
                CustomFlutterActivity.trackActivity { engine, activity ->
                    FlutterEmbedManager.getInstance().setup(engine, context, context as FragmentActivity)
                }
            }


            // The user's name, image and email are URI-encoded because they can contain reserved
            // characters. The token, ids, environment, theme and campaignId are inserted as they
            // are.
            val flutterFrameLayout: Intent = CustomFlutterActivity.withNewEngine()
                    .initialRoute(route + "?token=${MainApp.getInstance().getUserToken()}&environment=${EnvironmentManager.getEnvironment().name}&themeMode=${MainApp.getInstance().getThemeMode()}" +
                            "&name=${Uri.encode(MainApp.getInstance().getUserName())}&image=${Uri.encode(MainApp.getInstance().getUserImage())}&id=${
                    MainApp.getInstance().getUserId()}&examId=${ExamDataProvider.getInstance().getSelectedCategoryId()}&categoryId=${MainApp.getInstance().getString("pref_selected_wrapper_exam_id", "")
                    }&email=${Uri.encode(MainApp.getInstance().getUserEmail())}&campaignId=${campaignId}&isChallenge=${isChallenge}")
                    .build(context)

            return flutterFrameLayout
        }

        /**
         * urlSegments[2] is expected to hold "CPkg_<id>". A null array gives an empty string, so
         * PACKAGE_ID is put as null.
         */
        fun buildVideoIntent(context: Context, urlSegments: Array<String>?): Intent {
            val intent = Intent(context, com.cynerix.modules.videos.ui.VideoActivity::class.java)

            val first = urlSegments?.get(2) ?: ""
            val batchPackageId = matchIntGroup(first, "CPkg_")

            intent.putExtra("PACKAGE_ID", batchPackageId)

            // Only the four-segment form carries a video id, such as "VID_34" in index 3.
            // Three-segment paths open the package without one.
            if (urlSegments != null && urlSegments.size == 4)
                intent.putExtra("videoId", matchStringGroup(urlSegments[3], "VID_"))

            intent.putExtra("contentType", true)
            intent.putExtra("expire", false)
            intent.putExtra("contentName", "contentName")
            intent.putExtra("section_category", 0)
            intent.putExtra("already_purchased", true)
            intent.putExtra("child_already_purchased", true)
            intent.putExtra("is_from_notification", true)
            return intent
        }

        private fun insertBatch(db: GoldAddaDatabase, batchPackages: ArrayList<BatchPackage>) {
            db.insertBatchPackages(batchPackages)
        }


        /**
         * For comma-separated categories only the first entry is kept, so "A,B" becomes ["A"]. A
         * lone "BOOKS" shows a toast and returns a HomeActivity intent without writing anything,
         * but "BOOKS,A" goes on with ["BOOKS"].
         */
        fun buildPurchaseIntent(context: Context, parentPkgId: Int, mainParentPackageId: Int, parentPackageName: String, categories: String): Intent {
            val batchPackage = ArrayList<BatchPackage>()
            val categoryList = ArrayList<String>()

            if (categories.contains(",")) {
                categoryList += categories.split(",")[0]
            } else {
                if (categories == "BOOKS") {
                    ToastHelper.show(context, context.getString(R.string.this_is_a_book_order), ToastType.INFO)
                    return Intent(MainApp.getInstance(), HomeActivity::class.java)
                }
                categoryList += categories
            }


            // A single package row built from the deeplink, with zero offsets, empty action and
            // image, and not purchased, is stored so that the purchase screen can look the package
            // up.
            batchPackage += BatchPackage(
                    peekOffset = 0,
                    startOffset = 0,
                    _packageId = parentPkgId,
                    packageName = parentPackageName,
                    categories = categoryList,
                    isBatch = true,
                    mainParentPackageId = mainParentPackageId,
                    action = "",
                    imageUrl = "",
                    isPurchased = false
            )
            val db = MainApp.getInstance().getAppComponent().goldAddaDatabase()
            // The insert is handed to Utils.runInBackground, and the intent is returned right
            // after without waiting for the write.
            Utils.runInBackground { insertBatch(db, batchPackage) }
            return Intent(MainApp.getInstance(), PurchaseActivity::class.java).apply {
                putExtra("PARENT_PACKAGE_ID", parentPkgId)
                putExtra("INTENT_MAIN_PARENT_PACKAGE_ID", mainParentPackageId)
                putExtra("PARENT_PACKAGE_NAME", parentPackageName)
                putStringArrayListExtra("CATEGORY", categoryList)
                putExtra("IS_EXAM_MODE_ENABLED", false)
                putExtra("SECTION_TYPE_ID", SectionCategories.BATCH_PACKAGES.id)
                putExtra("IS_BATCH", true)
                putExtra("EXAM_NAME", "")
                putExtra("FROM_NOTI", true)
            }

        }
    }

}
