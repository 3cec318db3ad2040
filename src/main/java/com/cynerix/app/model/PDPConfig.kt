/*
 * Holds product-page settings named for Gson and turns a package's category names and sub-category
 * data into an ordered list of cards. buildCards copies and sorts the sub-categories and takes the
 * first sorted category as the top one. It then drops or moves entries based on that top category
 * and the hybrid-ebooks flag, and appends the preset cards that list the top category. The same
 * flag also feeds isStandalonePackage.
 */
package com.cynerix.app.model

import com.cynerix.modules.nativestore.view_models.PkgCatalog
import com.cynerix.modules.nativestore.model.SubCategoriesData
import com.cynerix.modules.nativestore.util.CategoryEnum
import com.cynerix.modules.nativestore.util.ConfigColorsEnum
import com.cynerix.modules.nativestore.view_models.ComprehensiveViewModel
import com.google.gson.annotations.SerializedName

/**
 * Every property has a default, so the class can be built with no arguments; cardsData and
 * isEbooksAreHybrid are private and read only by the methods below.
 */
data class PDPConfig(
    @SerializedName(value = "isNewUiEnabled")
    val isNewUiEnabled: Boolean = true,

    @SerializedName(value = "isEbooksAreHybrid")
    private val isEbooksAreHybrid: Boolean = false,

    @SerializedName(value = "offlineCenterUrl")
    val offlineCenterUrl: String = "https://www.offline-centers.example/viewCourses.html?city=Delhi&branch=Laxmi%20Nagar&key=All%20Courses",

    @SerializedName(value = "googleHelpUrl")
    val googleHelpUrl: String = "https://support.google.com/googleplay/answer/11174377/",

    /**
     * Asset Descriptions:
     *
     * Doubt solving: Doubt solving on app, Telegram groups & in person at offline centers
     * https://app-assets.example/Live_class2_interactive_classes_3.png
     *
     * Career Counselling: Telephonic & in-Person counselling, physical support helpdesk at offline centers
     * https://app-assets.example/Icons_Latest_Pattern.png
     *
     * Seminar & Topper Talks: Seminar with top faculties & Topper Talks at offline centers
     * https://app-assets.example/Ebook1_Best_in_Class_Material.png
     *
     * Printable DPPs: Previous Year Papers, Preparation Tips and Class Practice papers on email
     * https://app-assets.example/Live_class2_interactive_classes_1.png
     *
     * Delivery of included printed books: Doorstep delivery of included printed books
     */
    @SerializedName(value = "cardsData")
    private val cardsData: ArrayList<ConfigCard> = arrayListOf(
        ConfigCard(
            title = "Doubt Solving",
            subtitle = "Doubt solving on app, Telegram groups & in person at offline centers",
            imageUrl = "https://app-assets.example/Live_class2_interactive_classes_3.png",
            cardColor = ConfigColorsEnum.BLUE.value,
            categories = listOf(
                CategoryEnum.ONLINE_LIVE_CLASSES.value,
                CategoryEnum.TEST_SERIES.value,
                CategoryEnum.VIDEOS.value,
            )
        ),
        ConfigCard(
            title = "Career Counselling",
            subtitle = "Telephonic & in-Person counselling, physical support helpdesk at offline centers",
            imageUrl = "https://app-assets.example/Icons_Latest_Pattern.png",
            cardColor = ConfigColorsEnum.YELLOW.value,
            categories = listOf(
                CategoryEnum.ONLINE_LIVE_CLASSES.value,
                CategoryEnum.TEST_SERIES.value,
                CategoryEnum.VIDEOS.value,
                CategoryEnum.BOOKS.value
            )
        ),
        ConfigCard(
            title = "Seminar & Topper Talks",
            subtitle = "Seminar with top faculties & Topper Talks at offline centers",
            imageUrl = "https://app-assets.example/Ebook1_Best_in_Class_Material.png",
            cardColor = ConfigColorsEnum.RED.value,
            categories = listOf(
                CategoryEnum.ONLINE_LIVE_CLASSES.value,
                CategoryEnum.TEST_SERIES.value,
                CategoryEnum.VIDEOS.value,
                CategoryEnum.BOOKS.value
            )
        ),
        ConfigCard(
            title = "Printable DPPs",
            subtitle = "Previous Year Papers, Preparation Tips and Class Practice papers on email",
            imageUrl = "https://app-assets.example/Live_class2_interactive_classes_1.png",
            cardColor = ConfigColorsEnum.GREEN.value,
            categories = listOf(CategoryEnum.ONLINE_LIVE_CLASSES.value)
        ),
        ConfigCard(
            title = "",
            subtitle = "Doorstep delivery of included printed books",
            imageUrl = "",
            cardColor = ConfigColorsEnum.BLUE.value,
            categories = listOf(CategoryEnum.BOOKS.value)
        )
    )
) {

    // Sorts both lists in place by fixed ranks. sortBy is stable, so equal ranks keep their order,
    // and a name not in a priority list gets index -1 and moves ahead of every listed one.
    private fun sortCategoriesList(
        categoriesList: ArrayList<String>?,
        subCategories: ArrayList<SubCategoriesData>?
    ) {

        val categoriesPriorityList =
            listOf(
                "ONLINE_LIVE_CLASSES",
                "VIDEOS",
                "TEST_SERIES",
                "EBOOKS",
                "BOOKS",
                "MODELS_3D",
            )
        // This reorders the caller's own list, so [BOOKS, ONLINE_LIVE_CLASSES] passed to
        // buildCards comes back as [ONLINE_LIVE_CLASSES, BOOKS].
        categoriesList?.sortBy { categoriesPriorityList.indexOf(it) }

        // This order differs from the one above: TEST_SERIES comes before VIDEOS.
        val priorityList = listOf(
            "ONLINE_LIVE_CLASSES",
            "TEST_SERIES",
            "VIDEOS",
            "EBOOKS",
            "BOOKS",
            "MODELS_3D",
        )
        subCategories?.sortBy { priorityList.indexOf(it.category) }
    }

    // The cards come in this order: one per remaining sub-category, then the books card, then
    // preset cards that have an image and list the top category, then a videos card if videos was
    // moved out.
    fun buildCards(
        categoriesList: ArrayList<String>?,
        subCategoriesData: ArrayList<SubCategoriesData>?
    ): ArrayList<ConfigCard> {
        // Removals below act on this copy, not the caller's list; a null input gives an empty
        // copy.
        val subCategoriesCopy = arrayListOf<SubCategoriesData>()
        subCategoriesData?.run { subCategoriesCopy.addAll(this) }

        sortCategoriesList(categoriesList, subCategoriesCopy)

        // The top category is matched by enum name; a null list gives a null top, which matches no
        // preset and counts as neither videos nor ebooks.
        val topCategory = categoriesList?.get(0)?.let { CategoryEnum.valueOf(it) }

        val cards = arrayListOf<ConfigCard>()

        // Found before any removal, so the books entry is kept for its own card even after it
        // leaves the copy.
        val booksData = subCategoriesCopy.firstOrNull { it.category == CategoryEnum.BOOKS.value }
        // The books card from the config is the one without an image
        val regulatoryBookCard = cardsData.firstOrNull {
            // Both checks are needed because the Career Counselling and Seminar presets also list
            // books but have images.
            it.categories?.contains(CategoryEnum.BOOKS.value) == true &&
                    it.imageUrl?.isEmpty() == true
        }

        // Videos keep their sorted place only when videos is the top category; otherwise they are
        // moved to the end.
        val videosAreFeature = topCategory?.value == CategoryEnum.VIDEOS.value

        val videosSubCategory = subCategoriesCopy.firstOrNull {
            it.category == CategoryEnum.VIDEOS.value
        }

        val ebooksIsTopCategory = topCategory?.value == CategoryEnum.EBOOKS.value

        val ebooksSubCategory =
            subCategoriesCopy.firstOrNull { it.category == CategoryEnum.EBOOKS.value }

        // Unlike videos, ebooks are dropped and not re-added unless ebooks is the top category or
        // ebooks are hybrid.
        if (ebooksSubCategory != null && !ebooksIsTopCategory && !isEbooksAreHybrid) {
            subCategoriesCopy.remove(ebooksSubCategory)
        }

        if (!videosAreFeature && videosSubCategory != null) subCategoriesCopy.remove(
            videosSubCategory
        )

        // The lambda ends with cards.add, which returns a non-null Boolean, so the run branch runs
        // only when there is no books entry.
        booksData?.let { book ->
            subCategoriesCopy.remove(book)
            subCategoriesCopy.forEach {
                cards.add(
                    ConfigCard(
                        subCategories = listOf(it)
                    )
                )
            }
            // Books follow the other sub-category cards and take the imageless preset's subtitle,
            // or null if there is none.
            cards.add(
                ConfigCard(
                    subCategories = arrayListOf(book),
                    subtitle = regulatoryBookCard?.subtitle
                )
            )
        } ?: run {
            if (subCategoriesCopy.isNotEmpty()) {
                subCategoriesCopy.forEach {
                    cards.add(
                        ConfigCard(
                            subCategories = listOf(it)
                        )
                    )
                }
            }
        }

        // Presets with an empty image never qualify, so with BOOKS on top only Career Counselling
        // and Seminar are added.
        cardsData.forEach { card ->
            if (topCategory?.value?.let { card.categories?.contains(it) } == true &&
                card.imageUrl?.isNotEmpty() == true
            ) {
                cards.add(card)
            }
        }

        // This uses the same condition as the removal above, so the removed videos card reappears
        // last.
        if (!videosAreFeature && videosSubCategory != null) cards.add(ConfigCard(subCategories = listOf(videosSubCategory)))

        return cards
    }

    // True only for a live-only package with ebooks not hybrid: liveCount 3 and all other counts 0
    // gives true, while any book, test, video or ebook gives false.
    fun isStandalonePackage(pkgResponse: PkgCatalog): Boolean {
        return (pkgResponse.liveCount > 0
                && pkgResponse.videoCount == 0
                && pkgResponse.ebookCount == 0
                && pkgResponse.testCount == 0
                && pkgResponse.bookCount == 0)
                && !isEbooksAreHybrid
    }
}
