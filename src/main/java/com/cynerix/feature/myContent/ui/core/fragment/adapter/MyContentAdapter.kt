/*
 * Shows a list of content entries by title and sends a tap to a screen chosen by the entry's type
 * string. Bound rows keep their adapter position, which later selects the screen and is passed on
 * to it. "Doubt" entries open a Flutter activity on a new engine, with user, exam, environment and
 * theme values packed into its initial route. "Bookmarks" and "Downloads" start intents built by
 * IntentFactory. updateItems swaps the whole list and redraws every row.
 */
package com.cynerix.feature.myContent.ui.core.fragment.adapter

import com.cynerix.analytics.Analytics
import android.app.Activity
import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.cynerix.app.AppConfig
import com.cynerix.app.MainApp
import com.cynerix.app.R
import com.cynerix.manager.EnvironmentManager
import com.cynerix.modules.exam.domain.ExamDataProvider
import com.cynerix.modules.flutter_embed.CustomFlutterActivity
import com.cynerix.modules.flutter_embed.FlutterEmbedManager
import com.cynerix.modules.home.HomeActivity
import com.cynerix.utils.IntentFactory
import com.cynerix.utils.Utils

/**
 * The context is used to inflate rows and start activities, so it must be able to start
 * activities; the Flutter embed setup needs it to be a HomeActivity.
 */
class MyContentAdapter(
    private val context: Context,
    private var myContentPojoList: List<MyContentPojo>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * There is one view type, so every row uses the same layout and TitleViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.content_item_layout, parent, false)
        return TitleViewHolder(itemView)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val titleViewHolder = viewHolder as TitleViewHolder
        titleViewHolder.titleView.text = myContentPojoList[position].title
        // The click listener captures the position at bind time; notifyDataSetChanged in
        // updateItems rebinds rows, so the captured positions are refreshed.
        viewHolder.itemView.setOnClickListener {
            onItemClick(position, it)
        }
    }

    private fun onItemClick(position: Int, view: View) {
        // A position outside the current list is ignored, and types other than the three below do
        // nothing.
        if (myContentPojoList.size > position) {
            val context = context
            // For Bookmarks and Downloads, one is subtracted from the position when a section
            // header is shown, so position 3 is passed on as 2.
            when (myContentPojoList[position].type) {
                "Doubt" -> openDoubtView(position)
                "Bookmarks" -> context.startActivity(
                    IntentFactory.bookmarksIntent(
                        context,
                        position - if (AppConfig.getInstance().isSectionHeaderShown()) 1 else 0
                    )
                )
                "Downloads" -> context.startActivity(
                    IntentFactory.downloadsIntent(
                        context,
                        position - if (AppConfig.getInstance().isSectionHeaderShown()) 1 else 0
                    )
                )
            }
        }
    }

    private fun openDoubtView(position: Int) {
        // Position 4 leads to the reported questions instead of the Flutter doubt view
        if (position == 4) {
            Utils.showToast(this.context as? Activity, null, "")
            Analytics.logEvent("reported_ques", "doubts")
        } else {
            // The callback is registered before the activity starts, and embed setup runs only
            // when the context is a HomeActivity.
            CustomFlutterActivity.trackActivity { engine, activity ->
                if (this.context is HomeActivity) {
                    FlutterEmbedManager.getInstance()
                        .setup(engine, this.context, this.context as FragmentActivity)
                }
            }
            // Only the name and image are URL-encoded; the token, ids, environment and theme
            // values go into the route as they are, and a missing category pref becomes an empty
            // value.
            this.context.startActivity(
                CustomFlutterActivity.withNewEngine()
                    .initialRoute(
                        "doubtLandingPage" + "?token=${MainApp.getInstance().userToken}" +
                                "&name=${Uri.encode(MainApp.getInstance().userName)}" +
                                "&image=${Uri.encode(MainApp.getInstance().userImage)}" +
                                "&id=${MainApp.getInstance().userId}" +
                                "&categoryId=${MainApp.getInstance().getString("pref_selected_wrapper_exam_id", "")}" +
                                "&examId=${ExamDataProvider.getInstance().getSelectedCategoryId()}" +
                                "&environment=${EnvironmentManager.getEnvironment().name}" +
                                "&position=$position&themeMode=${MainApp.getInstance().themeMode}"
                    )
                    .build(this.context)
            )
        }
    }
    /**
     * Keeps the given list reference and redraws all rows.
     */
    fun updateItems(myContentPojoList: List<MyContentPojo>) {
        this.myContentPojoList = myContentPojoList
        notifyDataSetChanged()
    }
    override fun getItemCount() = myContentPojoList.size

    class TitleViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The non-null assertion throws if the layout has no tv_title view.
         */
        val titleView: TextView = this.itemView.findViewById<TextView>(R.id.tv_title)!!
    }
}
