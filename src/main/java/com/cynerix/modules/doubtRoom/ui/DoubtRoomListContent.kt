/*
 * Draws one doubt room list row in Compose. Depending on the item's flags, it first shows a
 * section heading, then a card with the group name, share icon, faculty name, schedule and, for
 * live items, a join bar. The list, loading flag and page passed in drive both drawing and paging.
 * Rendering a row near the end of the loaded pages asks the activity's view model for the next
 * page. Headings, analytics and date layouts all come from the passed activity, so this class
 * keeps no state beyond its constructor values.
 */
package com.cynerix.modules.doubtRoom.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cynerix.app.R
import com.cynerix.modules.doubtRoom.ui.models.DoubtRoomData
import com.cynerix.utils.Utils
import com.cynerix.analytics.Analytics
import com.cynerix.utils.appFontFamily

/**
 * All fields are read-only, so a new list, loading flag or page reaches this code only through a
 * new instance.
 */
class DoubtRoomListContent(
    private val doubtRoomList:List<DoubtRoomData>,
    private val activity: DoubtRoomActivity,
    private val loading:Boolean,
    private val page:Int
) {

    /**
     * The index must lie within doubtRoomList, because the list lookup throws for an out-of-range
     * index.
     */
    @Composable
    fun renderListItem(index: Int){
        val item = doubtRoomList[index]
        //for the lazy load
        if (!loading){
            // The offset is 2 when there are no live room ids and 1 otherwise, so the paging check
            // fires one row earlier without live rooms. For example, index 8 gives 10 with no live
            // rooms, while index 9 is needed once live rooms exist.
            val moreData = index + (if (activity.viewModel.liveDoubtRoomIds.isEmpty()) 2 else 1)
            // The threshold is 10 for page 0 and page*10 after that, so page 1 also uses 10 and
            // page 3 uses 30. With live rooms and page 3, index 29 gives 30 and requests the next
            // page. The call runs during composition, so it repeats on each recomposition of a
            // qualifying row while loading stays false.
            if (moreData >= (if (page == 0) 10 else page * 10)){
                activity.viewModel.nextPage()
            }
        }
        // An item flagged as having no live class shows the not-available notice and then the
        // upcoming heading, in that order.
        if (item.isLiveClassEmpty) {
            activity.LiveOrUpcomingNotAvailable()
            activity.TitleRoomType(stringResource(R.string.upcoming_doubt_room))
            if (page == 0){
                // Keyed on Unit, the effect logs once when this row enters composition, not on
                // every recomposition. Only page 0 logs, and the live flag is false.
                LaunchedEffect(Unit) {
                    Analytics.logDoubtRoomView(activity.viewModel.packageId, activity.viewModel.courses, false, true)
                }
            }
        }
        else{
            if (item.isLiveClassTitleShown) {
                activity.TitleRoomType(stringResource(R.string.live_doubt_room))
                //live analytics
                if (doubtRoomList.size - 1 == index && page == 0){
                    // This logs only when the live heading sits on the last item and page is 0.
                    // For example, a five-item list logs at index 4 only.
                    LaunchedEffect(Unit) {
                        Analytics.logDoubtRoomView(activity.viewModel.packageId, activity.viewModel.courses, true, true)
                    }
                }
            }
            else if (item.isUpComingLiveClassTitleShown) {
                activity.TitleRoomType(stringResource(R.string.upcoming_doubt_room))
                //upcoming analytics
                if (activity.viewModel.liveDoubtRoomIds.isNotEmpty() && page == 0){
                    // The upcoming heading logs the same live=true event, but only on page 0 and
                    // only when the view model already holds live room ids.
                    LaunchedEffect(Unit) {
                        Analytics.logDoubtRoomView(activity.viewModel.packageId, activity.viewModel.courses, true, true)
                    }
                }
            }
        }
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 10.dp, end = 10.dp, bottom = 10.dp),
            backgroundColor = colorResource(id = R.color.card_color),
            elevation = 10.dp
        ) {
            Column {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The name and the share icon split the row by weights 1 and 0.2, about 83%
                    // and 17% of its width. The name wraps to two lines and then ellipsizes.
                    Text(
                        text = item.chatGroupName,
                        modifier = Modifier
                            .weight(1f)
                            .padding(
                                start = 10.dp,
                                top = 8.dp,
                                end = 10.dp
                            ),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                        style = TextStyle(
                            fontSize = 16.sp,
                            lineHeight = 20.sp,
                            fontFamily = appFontFamily,
                            color = colorResource(id = R.color.room_type_color),
                            fontWeight = FontWeight(600),

                            ),
                    )
                    // The icon's click handling comes from DebounceClickableModifier, built with
                    // 1000L, the activity and this item. applyDebounceClickable is called inside a
                    // with block so the extension runs in that object's scope.
                    Image(
                        modifier = Modifier
                            .weight(0.2f)
                            .padding(
                                start = 10.dp,
                                top = 8.dp,
                                end = 10.dp
                            )
                            .then(with(DebounceClickableModifier(1000L, activity, item)) { Modifier.applyDebounceClickable() }),
                        painter = painterResource(R.drawable.ic_doubt_room_share),
                        contentDescription = null,
                        contentScale = ContentScale.Fit
                    )
                }

                // Faculty Name
                Text(
                    text = stringResource(R.string.faculty_name)+" ${item.facultyName}",
                    modifier = Modifier
                        .padding(
                            start = 10.dp,
                            top = 4.dp,
                            end = 10.dp
                        ),
                    style = TextStyle(
                        fontFamily = appFontFamily,
                        fontSize = 12.sp,
                        lineHeight = 18.sp,
                        fontWeight = FontWeight(600), // Somewhere between bold and normal
                        color = colorResource(R.color.grey_medium_light),
                    )
                )

                // This compares the item's start and end millis with the view model's
                // currentDateMillis value. Live rows show the participant count, with null shown
                // as 0, while upcoming rows also show the formatted start date.
                if (Utils.isLive(item.startDateTimeMillis, item.endDateTimeMillis, activity.viewModel.currentDateMillis.value)){
                    activity.LiveClassDateTimeLayout(
                        item.liveParticipants ?: 0,
                        Utils.getTimeIn12HourFormat(item.startTime) ,
                        Utils.getTimeIn12HourFormat(item.endTime)
                    )
                }else{
                    activity.upcomingDateTimeLayout(
                        Utils.getFormattedDate(item.startDate),
                        Utils.getTimeIn12HourFormat(item.startTime),
                        Utils.getTimeIn12HourFormat(item.endTime)
                    )
                }

                // The same live test decides whether a join bar or a spacer follows, and upcoming
                // rows get neither.
                if (Utils.isLive(item.startDateTimeMillis, item.endDateTimeMillis, activity.viewModel.currentDateMillis.value)) {
                    // olcType counts as missing both when it is null and when it holds the text
                    // "null". In that case only an 8 dp spacer separates items.
                    if(item.olcType != null && item.olcType != "null"){
                        Divider(
                            modifier = Modifier
                                .padding(top = 4.dp),
                            color = colorResource(id = R.color.light_grey),
                            thickness = 1.dp
                        )
                        // The whole bar calls onDoubtRoomItemClick whether or not the faculty is
                        // available. facultyAvailable only switches the label and colour between
                        // join and resume-soon.
                        Column(
                            modifier = Modifier
                                .padding(top = 7.dp, bottom = 7.dp)
                                .clickable {
                                    activity.onDoubtRoomItemClick(item)
                                }
                        ) {
                            Box(modifier = Modifier.height(20.dp).fillMaxWidth()) {
                                Text(
                                    modifier = Modifier
                                        .align(Alignment.Center),
                                    text = stringResource(id = if (item.facultyAvailable) R.string.join_now else R.string.class_resume_soon),
                                    style = TextStyle(
                                        fontFamily = appFontFamily,
                                        fontSize = 14.sp,
                                        lineHeight = 18.sp,
                                        fontWeight = FontWeight(600),
                                        color = colorResource(id = if (item.facultyAvailable) R.color.red_strip else R.color.not_answered_color)
                                    )
                                )
                            }
                        }
                    }else{
                        //For the divider between the items
                        Spacer(modifier = Modifier.height(8.dp))
                    }
                }
            }
        }
    }
}
