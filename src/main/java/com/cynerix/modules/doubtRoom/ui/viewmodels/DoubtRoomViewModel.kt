/*
 * Holds the state of a doubt room screen and loads its data through GoldApi. The init block starts
 * a first fetch of page 0, and nextPage appends later pages. Both sort each returned room into
 * live or upcoming, drop the rest, and mark the first room of each group so the list can show a
 * header once. Compose state fields carry the list and screen flags. Schedule status, join results
 * and rating submissions are posted to LiveData that the screen observes. readIntentExtras fills
 * the package id, products and courses sent with every listing request.
 */
package com.cynerix.modules.doubtRoom.ui.viewmodels

import android.content.Intent
import android.text.TextUtils
import android.util.Log
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cynerix.analytics.AnalyticsLogger
import com.cynerix.app.MainApp
import com.cynerix.app.R
import com.cynerix.modules.doubtRoom.ui.models.DoubtRoomData
import com.cynerix.modules.doubtRoom.ui.models.JoinUrlData
import com.cynerix.modules.doubtRoom.ui.models.JoinUrlModel
import com.cynerix.modules.doubtRoom.ui.models.ScheduleStatusData
import com.cynerix.modules.exam.ExamDataHelper
import com.cynerix.utils.Utils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.cynerix.modules.gold.shared.net.GoldApi
import com.cynerix.modules.doubtRoom.ui.models.DoubtRatingResponse
import com.cynerix.modules.doubtRoom.ui.models.DoubtRatingSubmitRequest
import java.net.URLDecoder
import java.io.IOException

class DoubtRoomViewModel(private val apiRepository: GoldApi
) : ViewModel() {

    /**
     * Every change assigns a new list here rather than mutating this one: appendRooms,
     * replaceDoubtRoom and the full reload all build a fresh list first.
     */
    val doubtRoomList = mutableStateOf<List<DoubtRoomData>>(ArrayList())

    val hasMore      = mutableStateOf(false)
    val selectedIdsLiveData = mutableStateOf<ArrayList<String>>(arrayListOf())

    val isEmptyStateShown = mutableStateOf(false)
    /**
     * Each result carries the room id and chat room name it was requested with, so the observer
     * can tell which room the outcome belongs to.
     */
    private val _joinUrlData by lazy { MutableLiveData<Triple<Int, String, Result<JoinUrlData>>>() }
    val pageSizeLiveData = mutableStateOf(0)
    /**
     * The Boolean echoes isSkipClicked from postDoubtRoomRating, letting the observer tell a skip
     * from a real submission.
     */
    private val _doubtRoomRatingSubmitData by lazy {
        MutableLiveData<Pair<Boolean, Result<DoubtRatingResponse>>>()
    }
    /**
     * Filled only by getScheduleStatus, which posts here when offline or on success; a request
     * that reaches the server and fails posts nothing.
     */
    private val _scheduleStatusData by lazy {
        MutableLiveData<Result<ScheduleStatusData>>()
    }

    val searchQuery  = mutableStateOf("")

    val isRoomOpen   = mutableStateOf<Boolean?>(null)
    /**
     * Ids of rooms found live, kept as strings without duplicates. The full reload clears it and
     * nextPage adds to it. While it is empty, nextPage allows one extra slot and the first
     * upcoming room is flagged as the empty live section.
     */
    var liveDoubtRoomIds: ArrayList<String> = ArrayList()
        private set

    /**
     * Count of rooms already loaded, checked before requesting the next page.
     */
    var loadedCount                     = 0

    val loadingState    = mutableStateOf(false)

    /**
     * These flags are only ever set to true in this class, so only the first live room and the
     * first upcoming room across all loaded pages get their header markers.
     */
    val liveClassTitleShown = mutableStateOf<Boolean>(false)
    val titleFlag = mutableStateOf<Boolean>(false)
    val liveClassEmptyState = mutableStateOf<Boolean>(false)
    val upComingLiveClassTitleShown = mutableStateOf<Boolean>(false)
    /**
     * Page last requested. The initial load asks for page 0, and nextPage raises it before its
     * request. It is lowered again when the device is offline or the request throws an
     * IOException, so a failed page can be asked for again.
     */
    val pageNumberLiveData = mutableStateOf<Int>(0)
    /**
     * Server time taken from the latest response; every room is classified against it rather than
     * the device clock.
     */
    val currentDateMillis = mutableStateOf<Long>(0)
    /**
     * Stays -1 until readIntentExtras runs, and is also -1 when the intent lacks the extra.
     */
    var packageId             = -1

    /** Screen state of the activity: first load done, a room joined, the rating dialog and its answers. */
    val isDataLoaded = mutableStateOf(false)
    val isChatRoomJoined = mutableStateOf(false)
    val isRatingDialogVisible = mutableStateOf(false)
    val isYesRatingSelected = mutableStateOf(false)
    val isNoRatingSelected = mutableStateOf(false)
    val isSubmitEnabled = mutableStateOf(false)
    val rating = mutableStateOf(0)
    val selectedRadioOption = mutableStateOf<Boolean?>(null)
    val selectedOptions = mutableStateOf<ArrayList<String>>(ArrayList())
    /** The text typed for the "Others" reason. */
    val otherReasonText = mutableStateOf("")
    val ratingSubmittedCount = mutableStateOf(0)
    var mainParentPackageName = ""
    var products              = ""
    var courses               = ""
    /**
     * Constructing the view model starts the first load at once, so the screen needs no separate
     * load call.
     */
    init {
        getDoubtRoomListing()
    }
    private fun incrementPage() {
        // The state holds a non-null Int, so ++ reads, increments and writes back the value,
        // notifying observers.
        pageNumberLiveData.value++
    }

    private fun appendRooms(newRooms: List<DoubtRoomData>) {
        // Copies the current list before adding so the state receives a new list. loadedCount then
        // follows its size, which nextPage reads to decide whether another page is due.
        val updatedList = ArrayList(doubtRoomList.value)
        updatedList.addAll(newRooms)
        doubtRoomList.value = updatedList
        loadedCount = updatedList.size
    }
    suspend fun getScheduleStatus(idParamString: String?) {

        // Runs on the IO dispatcher, so results go out with postValue rather than a direct set.
        withContext(Dispatchers.IO) {

            if (!Utils.isNetworkAvailable()) {
                _scheduleStatusData.postValue(
                    Result.failure(
                        Exception(
                            Utils.getString(
                                R.string.no_internet_connection
                            )
                        )
                    )
                )
            } else {
                val response = apiRepository.fetchScheduleStatus(idParamString)
                // Success needs both an HTTP success and statusCode 200 in the body; a 200 body
                // with null data posts nothing.
                if (response.isSuccessful && response.body()?.statusCode == 200) {
                    response.body()?.data?.let {
                        _scheduleStatusData.postValue(Result.success(it))
                    }

                } else {
                    // For an HTTP success with another statusCode the raw response is logged,
                    // otherwise the error body object; neither case posts to the LiveData.
                    if (response.isSuccessful)
                        AnalyticsLogger.getInstance().logException(Exception(response.raw().toString()))
                    else
                        response.errorBody()?.let {
                            AnalyticsLogger.getInstance().logException(Exception(it.toString()))

                        }

                }
            }
        }
    }

    fun getScheduleStatusLiveData(): LiveData<Result<ScheduleStatusData>> {
        return _scheduleStatusData
    }
    fun getRatingSubmitLiveDataFlow(): LiveData<Pair<Boolean, Result<DoubtRatingResponse>>> {
        return _doubtRoomRatingSubmitData
    }

    fun getJoinRoomLiveData(): LiveData<Triple<Int, String, Result<JoinUrlData>>> {
        return _joinUrlData
    }
    fun nextPage() {

        viewModelScope.launch {
            // The threshold test below counts two spare slots while no live room is known and one
            // otherwise.
            val additional = if (liveDoubtRoomIds.isEmpty()) 2 else 1


            // Returns unless the loaded rooms nearly fill the pages requested so far, at ten per
            // page with page 0 treated like page 1. Example: on page 0 with 8 rooms loaded and no
            // live id, 8 + 2 = 10 is not below 10, so page 1 is fetched. With 7 rooms it stops. On
            // page 2 the bar is 20.
            if (loadedCount + additional < (if (pageNumberLiveData.value == 0) 10 else pageNumberLiveData.value * 10)) return@launch


            // Loading is flagged and the page raised before the one-second delay and network
            // check; both are undone if the device turns out to be offline.
            loadingState.value = true

            incrementPage()

            Log.d(" DoubtRoomListingg : ", "nextPage: triggered: ${pageNumberLiveData.value}")

            delay(1000)

            if (!Utils.isNetworkAvailable()) {

                pageNumberLiveData.value--
                loadingState.value = false

                return@launch

            }

            var list = mutableListOf<DoubtRoomData>()


            // A missing or non-numeric selected exam id is sent as 0.
            val examTagId  = ExamDataHelper.getInstance().getSelectedExamId()?.toIntOrNull() ?: 0




            val response = try { apiRepository.fetchLiveDoubtRooms(

                packageId,

                "PACKAGE",

                products,

                courses,

                examTagId,

                pageNumberLiveData.value,

                10

            ) } catch (e: IOException) {
                // Only IOException is caught: the page is rolled back and loading cleared so
                // nextPage can retry the same page.
                AnalyticsLogger.getInstance().logException(e)
                pageNumberLiveData.value--
                loadingState.value = false
                return@launch
            }



            // Rooms come only from the body's data whatever the HTTP status, so a null body
            // appends an empty list and still clears loading.
            val body = response.body()

            body?.data?.let { data ->

                currentDateMillis.value = data.currentDate

                // Same live/upcoming sorting as getDoubtRoomListing, applied to this page only;
                // results are appended rather than replacing the list.
                data.data?.forEach { room ->

                    when {

                        // A live room takes the first branch, an upcoming one the second. A room
                        // that has ended matches neither branch and is dropped.
                        Utils.isLive(room.startDateTimeMillis, room.endDateTimeMillis, currentDateMillis.value) -> {

                            if (!liveDoubtRoomIds.contains(room.id.toString())) {

                                liveDoubtRoomIds.add(room.id.toString())

                            }

                            if (!liveClassTitleShown.value) {

                                room.isLiveClassTitleShown = true

                                liveClassTitleShown.value = true

                            }

                            list.add(room)

                        }

                        Utils.isUpcoming(room.startDateTimeMillis, room.endDateTimeMillis, currentDateMillis.value) -> {

                            // The empty-live marker lands on the first upcoming room only when no
                            // live room has been seen in any loaded page.
                            if (liveDoubtRoomIds.isEmpty() && !liveClassEmptyState.value) {

                                room.isLiveClassEmpty = true

                                liveClassEmptyState.value = true

                            }

                            if (!upComingLiveClassTitleShown.value) {

                                room.isUpComingLiveClassTitleShown = true

                                upComingLiveClassTitleShown.value = true

                            }

                            list.add(room)

                        }

                    }

                }

            }



            appendRooms(list)

            loadingState.value = false

        }
    }

    fun readIntentExtras(intent: Intent) {

        // Absent extras fall back to -1 and empty strings. Products and courses arrive URL-encoded
        // and are decoded as UTF-8 before being sent in requests.
        packageId = intent.getIntExtra("INTENT_PACKAGE_ID", -1)

        mainParentPackageName = intent.getStringExtra("INTENT_MAIN_PARENT_PACKAGE_NAME") ?: ""

        products = URLDecoder.decode(intent.getStringExtra("INTENT_PRODUCTS") ?: "", "UTF-8")

        courses  = URLDecoder.decode(intent.getStringExtra("INTENT_COURSES")  ?: "", "UTF-8")


        // The values are also stored through MainApp under fixed keys; this class does not read
        // them back.
        MainApp.getInstance().saveInt("doubt_room_package_id", packageId)

        MainApp.getInstance().saveString("doubt_room_products", products)

        MainApp.getInstance().saveString("doubt_room_courses", courses)

    }
    /**
     * Every posted result carries the caller's isSkipClicked. A non-success HTTP response with no
     * error body posts nothing.
     */
    suspend fun postDoubtRoomRating(
        isSkipClicked: Boolean,
        doubtRatingSubmitRequest: DoubtRatingSubmitRequest?
    ) {

        withContext(Dispatchers.IO) {
            if (!Utils.isNetworkAvailable()) {
                _doubtRoomRatingSubmitData.postValue(Pair(
                    isSkipClicked,
                    Result.failure(Exception(Utils.getString(R.string.no_internet_connection)))))

            } else {
                val response =
                    apiRepository.postDoubtRating(doubtRatingSubmitRequest)
                if (response.isSuccessful && response.body()?.statusCode == 200) {

                    response.body()?.let {
                        _doubtRoomRatingSubmitData.postValue(
                            Pair(isSkipClicked, Result.success(it)
                            ))
                    }


                } else {
                    if (response.isSuccessful) {
                        // An HTTP success whose body statusCode is not 200 is logged and posted as
                        // a failure carrying the raw response text.
                        AnalyticsLogger.getInstance().logException(Exception(response.raw().toString()))
                        _doubtRoomRatingSubmitData.postValue(
                            Pair(isSkipClicked, Result.failure(Exception(response.raw().toString()))))

                    } else {
                        response.errorBody()?.let {
                            // A response body can be read only once, so its text is kept in a
                            // local and used for both the log and the posted failure.
                            val errorText = it.string()
                            AnalyticsLogger.getInstance().logException(Exception(errorText))
                            _doubtRoomRatingSubmitData.postValue(
                                Pair(isSkipClicked, Result.failure(Exception(errorText))))

                        }
                    }
                }
            }


        }
    }

    /**
     * Swaps the room at index for the given one in a copy of the list, keeping every other
     * position. An index outside 0 until size throws from removeAt.
     */
    fun replaceDoubtRoom(index: Int, liveParticipants: DoubtRoomData) {
        val updatedList = ArrayList<DoubtRoomData>(doubtRoomList.value)
        updatedList.removeAt(index)
        updatedList.add(index, liveParticipants)

        doubtRoomList.value = updatedList
    }
    /**
     * Full reload. After a two-second delay it fetches page 0 and replaces the whole list, then
     * asks for the schedule status of the live rooms. pageNumberLiveData and the header flags keep
     * their values.
     */
    fun getDoubtRoomListing() {
        viewModelScope.launch {
            loadingState.value = true
            // packageId, products and courses are read after this delay, so values set by
            // readIntentExtras soon after construction are still used.
            delay(2000)
            if (Utils.isNetworkAvailable()) {
                // Cleared before sorting so the live ids reflect only this response.
                liveDoubtRoomIds.clear()
                val examTagId  = ExamDataHelper.getInstance().getSelectedExamId()?.toIntOrNull() ?: 0
                val response = try { apiRepository.fetchLiveDoubtRooms(
                    this@DoubtRoomViewModel.packageId,
                    "PACKAGE", products, courses,
                    examTagId ,
                    0, 10
                ) } catch (e: IOException) {
                    AnalyticsLogger.getInstance().logException(e)
                    loadingState.value = false
                    return@launch
                }

                // An HTTP failure empties the list, while being offline leaves the current list
                // and only clears loading.
                if (response.isSuccessful) {
                    val list = mutableListOf<DoubtRoomData>()
                    response.body()?.data?.let {
                        currentDateMillis.value = it.currentDate
                        it.data?.forEach { doubtRoomData ->
                            when {
                                Utils.isLive(
                                    doubtRoomData.startDateTimeMillis,
                                    doubtRoomData.endDateTimeMillis,
                                    currentDateMillis.value
                                ) -> {
                                    if (!liveDoubtRoomIds.contains(doubtRoomData.id.toString())) {
                                        liveDoubtRoomIds.add(doubtRoomData.id.toString())
                                    }
                                    if (!liveClassTitleShown.value) {
                                        doubtRoomData.isLiveClassTitleShown = true
                                        liveClassTitleShown.value = true

                                    }
                                    list.add(doubtRoomData)
                                }

                                Utils.isUpcoming(
                                    doubtRoomData.startDateTimeMillis,
                                    doubtRoomData.endDateTimeMillis,
                                    currentDateMillis.value
                                ) -> {
                                    if (liveDoubtRoomIds.isEmpty() && !liveClassEmptyState.value) {
                                        doubtRoomData.isLiveClassEmpty = true
                                        liveClassEmptyState.value = true
                                    }
                                    if (!upComingLiveClassTitleShown.value) {
                                        doubtRoomData.isUpComingLiveClassTitleShown = true
                                        upComingLiveClassTitleShown.value = true

                                    }
                                    list.add(doubtRoomData)
                                }

                            }
                        }
                    }
                    doubtRoomList.value = list
                    // loadedCount follows the replaced list so nextPage measures from this reload.
                    loadedCount = list.size
                    if (liveDoubtRoomIds.isNotEmpty()) {
                        // Ids 12 and 15 would be sent as "12, 15". getScheduleStatus suspends
                        // here, so loading stays on until it returns.
                        val joinedIds = TextUtils.join(", ", liveDoubtRoomIds)
                        getScheduleStatus(joinedIds)
                    }
                } else {
                    doubtRoomList.value = emptyList()
                }
                loadingState.value = false
            } else {
                loadingState.value = false
            }
        }
    }
    /**
     * Calls joinDoubtRoom on the IO scheduler and handles the answer on the main thread; when
     * offline it posts a failure at once without a request.
     */
    fun joinRoom(id: Int, chatRoomName: String) {
        if (Utils.isNetworkAvailable()) {
            apiRepository.joinDoubtRoom(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : DisposableObserver<JoinUrlModel?>() {
                    override fun onNext(t: JoinUrlModel) {
                        // A success with data yields the join data only when isPurchased is true;
                        // otherwise the server message becomes the failure.
                        if (t.success == true && t.data != null) {
                            if (t.data.isPurchased == true) {
                                _joinUrlData.postValue(
                                    Triple(id, chatRoomName, Result.success(t.data)))

                            } else {
                                _joinUrlData.postValue(
                                    Triple(id, chatRoomName, Result.failure(Exception(t.message))))

                            }
                        } else {
                            // When success is not true or data is null, details is preferred to
                            // message as the failure text.
                            _joinUrlData.postValue(
                                Triple(id, chatRoomName, Result.failure(Exception(t.details?:t.message))))

                        }
                    }

                    // A stream error is logged and posted as a failure with its message, still
                    // tagged with the id and name so the screen can match it.
                    override fun onError(e: Throwable) {
                        AnalyticsLogger.getInstance().logException(e)
                        _joinUrlData.postValue(Triple(id, chatRoomName, Result.failure(Exception(e.message))))

                    }

                    override fun onComplete() {
                    }
                })
        } else {
            _joinUrlData.postValue(Triple(
                id,
                chatRoomName,
                Result.failure(
                    Exception( Utils.getString(
                        R.string.no_internet_connection
                    )))))
        }
    }
}
