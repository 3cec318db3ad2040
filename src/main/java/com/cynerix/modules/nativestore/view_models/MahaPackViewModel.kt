package com.cynerix.modules.nativestore.view_models

import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.cynerix.modules.gold.shared.net.GoldApi
import com.cynerix.modules.nativestore.payment.MahaPackData
import com.cynerix.modules.nativestore.payment.MahaPackItem
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * The Maha Packs (bundles) that hold a package, for MahaPackRecommendationActivity: the ones the
 * intent brings (the repurchase sheet's, or the "view all" list of one exam), else the server's
 * for the package. [mahaPackAvailable] is null while loading, then whether any pack is offered.
 */
class MahaPackViewModel(private val goldApi: GoldApi) : ViewModel() {

    private val available = MutableLiveData<Boolean>()
    private val disposables = CompositeDisposable()
    private var packageId = 0
    private var publish = false
    private var fromViewMore = false
    private var title: String? = null
    private var viewMoreData: List<MahaPackItem>? = null
    private var packs: List<MahaPackItem> = emptyList()

    fun setIntent(intent: Intent) {
        packageId = intent.getIntExtra("PACKAGE_ID", 0)
        publish = intent.getBooleanExtra("IS_PUBLISH", false)
        fromViewMore = intent.getBooleanExtra("FROM_VIEW_MORE", false)
        title = intent.getStringExtra("TITLE")
        @Suppress("DEPRECATION")
        viewMoreData = intent.getParcelableArrayListExtra("VIEW_MORE_DATA")
        @Suppress("DEPRECATION")
        val data: MahaPackData? = intent.getParcelableExtra("MAHAPACK_DATA")
        when {
            fromViewMore -> available.value = !viewMoreData.isNullOrEmpty()
            data != null -> onData(data)
            else -> disposables.add(
                goldApi.getMahaPackData(packageId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ response -> onData(response.data) }, { available.value = false })
            )
        }
    }

    private fun onData(data: MahaPackData?) {
        packs = data?.mahaPacks.orEmpty()
        available.value = data?.hasMahaPack == true && packs.isNotEmpty()
    }

    fun mahaPackAvailable(): LiveData<Boolean> = available

    fun viewMore(): Boolean = fromViewMore

    /** Whether the package itself is still sold (else the screen says it is not available). */
    fun isPublish(): Boolean = publish

    /** The title of the package the packs are recommended for. */
    fun getPackTitle(): String = title ?: ""

    fun getTitle(): String? = title

    fun getPackageId(): Int = packageId

    fun getViewMoreData(): List<MahaPackItem>? = viewMoreData

    /** The packs by the exam (course) they cover; a pack covering several exams is under each. */
    fun getCategoryPacks(): Map<String, List<MahaPackItem>> {
        val byCourse = LinkedHashMap<String, MutableList<MahaPackItem>>()
        for (pack in packs) {
            for (course in pack.courseList.orEmpty()) {
                byCourse.getOrPut(course) { mutableListOf() }.add(pack)
            }
        }
        return byCourse
    }

    override fun onCleared() {
        disposables.clear()
    }
}
