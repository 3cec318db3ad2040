/*
 * Maps Android layout resource IDs to the data-binding classes that wrap a view inflated from
 * those layouts. A static SparseIntArray first turns each R.layout ID into a local number from 1
 * to 49. getDataBinder then switches on that number and compares the view's tag with the tag
 * strings of the layout's variants to choose which binding class to build; 31 layouts have
 * default, sw600dp and sw720dp variants and the other 18 have only the default. Unknown layouts
 * yield null, and collectDependencies supplies four further mappers. The table is filled once in
 * the static initializer and is only read after that.
 */
package com.cynerix.app;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

import databinding.ActivityAppNotSupportedBinding;
import databinding.ActivityStoreSearchBinding;
import databinding.ActivityStoreSearchSw600dpBinding;
import databinding.ActivityStoreSearchSw720dpBinding;
import databinding.BatchDateHeaderBinding;
import databinding.BatchNotificationItemBinding;
import databinding.ContentFilterDialogFragmentBinding;
import databinding.ContentFilterDialogFragmentSw600dpBinding;
import databinding.ContentFilterDialogFragmentSw720dpBinding;
import databinding.ContentItemFilterListBinding;
import databinding.ContentItemFilterListSw600dpBinding;
import databinding.ContentItemFilterListSw720dpBinding;
import databinding.ContentItemFilterSortBinding;
import databinding.ContentItemFilterSortSw600dpBinding;
import databinding.ContentItemFilterSortSw720dpBinding;
import databinding.ContentItemFilterSubListBinding;
import databinding.ContentItemFilterSubListSw600dpBinding;
import databinding.ContentItemFilterSubListSw720dpBinding;
import databinding.ContentItemRecentSearchBinding;
import databinding.ContentItemRecentSearchSw600dpBinding;
import databinding.ContentItemRecentSearchSw720dpBinding;
import databinding.ContentItemRecentSuggessionBinding;
import databinding.ContentItemRecentSuggessionSw600dpBinding;
import databinding.ContentItemRecentSuggessionSw720dpBinding;
import databinding.ContentItemSearchBinding;
import databinding.ContentItemSearchSw600dpBinding;
import databinding.ContentItemSearchSw720dpBinding;
import databinding.ContentItemSearchTagBinding;
import databinding.ContentItemSearchTagSw600dpBinding;
import databinding.ContentItemSearchTagSw720dpBinding;
import databinding.ContentRecentSearchFragmentBinding;
import databinding.ContentRecentSearchFragmentSw600dpBinding;
import databinding.ContentRecentSearchFragmentSw720dpBinding;
import databinding.ContentSearchActivityBinding;
import databinding.ContentSearchActivitySw600dpBinding;
import databinding.ContentSearchActivitySw720dpBinding;
import databinding.ContentSearchFragmentBinding;
import databinding.ContentSearchFragmentSw600dpBinding;
import databinding.ContentSearchFragmentSw720dpBinding;
import databinding.FlcCalenderItemBinding;
import databinding.FlcCalenderItemSw600dpBinding;
import databinding.FlcCalenderItemSw720dpBinding;
import databinding.FlcVideoItemBinding;
import databinding.FlcVideoItemSw600dpBinding;
import databinding.FlcVideoItemSw720dpBinding;
import databinding.ItemFreeLiveClassBinding;
import databinding.ItemFreeLiveClassSw600dpBinding;
import databinding.ItemFreeLiveClassSw720dpBinding;
import databinding.ItemManageExamListBinding;
import databinding.ItemManageExamListSw600dpBinding;
import databinding.ItemManageExamListSw720dpBinding;
import databinding.ItemMyContentCollapsedBinding;
import databinding.ItemMyContentCollapsedSw600dpBinding;
import databinding.ItemMyContentCollapsedSw720dpBinding;
import databinding.ItemMyContentComingSoonBinding;
import databinding.ItemMyContentComingSoonSw600dpBinding;
import databinding.ItemMyContentComingSoonSw720dpBinding;
import databinding.ItemMyContentComingSoonLayoutBinding;
import databinding.ItemMyContentComingSoonLayoutSw600dpBinding;
import databinding.ItemMyContentComingSoonLayoutSw720dpBinding;
import databinding.ItemMyContentCommonLayoutBinding;
import databinding.ItemMyContentCommonLayoutSw600dpBinding;
import databinding.ItemMyContentCommonLayoutSw720dpBinding;
import databinding.ItemMyContentContinueBinding;
import databinding.ItemMyContentContinueLearningBinding;
import databinding.ItemMyContentExtendedBinding;
import databinding.ItemMyContentExtendedSw600dpBinding;
import databinding.ItemMyContentExtendedSw720dpBinding;
import databinding.ItemMyContentFavBatchesBinding;
import databinding.ItemMyContentGridLayoutBinding;
import databinding.ItemMyContentGridLayoutSw600dpBinding;
import databinding.ItemMyContentGridLayoutSw720dpBinding;
import databinding.ItemMyContentLiveNowBinding;
import databinding.ItemMyContentLiveTestExtendedBinding;
import databinding.ItemMyContentTitleSeperatorBinding;
import databinding.ItemMyContentTitleSeperatorSw600dpBinding;
import databinding.ItemMyContentTitleSeperatorSw720dpBinding;
import databinding.ItemMyContentViewAllBinding;
import databinding.ItemPrimaryFiltersBinding;
import databinding.ItemPrimaryFiltersSw600dpBinding;
import databinding.ItemPrimaryFiltersSw720dpBinding;
import databinding.ItemRecentSearchBinding;
import databinding.ItemRecentSearchSw600dpBinding;
import databinding.ItemRecentSearchSw720dpBinding;
import databinding.ItemSearchProminenceSeperatorBinding;
import databinding.ItemTrendingSearchBinding;
import databinding.ItemTrendingSearchSw600dpBinding;
import databinding.ItemTrendingSearchSw720dpBinding;
import databinding.ItemYourExamListBinding;
import databinding.ItemYourExamListSw600dpBinding;
import databinding.ItemYourExamListSw720dpBinding;
import databinding.LayoutCommonSearchBinding;
import databinding.LayoutCommonSearchSw600dpBinding;
import databinding.LayoutCommonSearchSw720dpBinding;
import databinding.LiveTestAnnouncementTileBinding;
import databinding.MyContentCombinedLiveNowContinueLearningBinding;
import databinding.NoResultFoundStoreSearchBinding;
import databinding.NoResultFoundStoreSearchSw600dpBinding;
import databinding.NoResultFoundStoreSearchSw720dpBinding;
import databinding.PdpFreeLiveHeaderItemBinding;
import databinding.PdpFreeLiveHeaderItemSw600dpBinding;
import databinding.PdpFreeLiveHeaderItemSw720dpBinding;
import databinding.PollOptionListItemBinding;
import databinding.PopularCourseRowBinding;
import databinding.ProductItemViewRevampBinding;
import databinding.ProductItemViewRevampSw600dpBinding;
import databinding.ProductItemViewRevampSw720dpBinding;
import databinding.VeekshaGroupItemBinding;
import databinding.VeekshaListingItemBinding;
import databinding.ViewDeviceNotSupportiveBinding;
import databinding.ViewOnDemandLoadingBinding;

/**
 * Extends the library's DataBinderMapper so the data-binding runtime can call collectDependencies
 * and the two getDataBinder overloads. No instance state is kept, so every instance resolves
 * layouts through the same static table.
 */
public class DataBinderMapperImpl extends androidx.databinding.DataBinderMapper {
  /**
   * Local numbers start at 1 because SparseIntArray.get returns 0 for a missing key, and
   * getDataBinder reads 0 as "not one of ours". A constant of 0 would make its layout unreachable.
   * Each number must also match exactly one case label in the switch.
   */
  private static final int LAYOUT_ACTIVITYAPPNOTSUPPORTED = 1;

  /**
   * One local number covers all variants of a layout. For activity_store_search the default,
   * sw600dp and sw720dp files all map to 2, and only the view tag separates them later in
   * getDataBinder.
   */
  private static final int LAYOUT_ACTIVITYSTORESEARCH = 2;

  private static final int LAYOUT_BATCHDATEHEADER = 3;

  private static final int LAYOUT_BATCHNOTIFICATIONITEM = 4;

  private static final int LAYOUT_CONTENTFILTERDIALOGFRAGMENT = 5;

  private static final int LAYOUT_CONTENTITEMFILTERLIST = 6;

  private static final int LAYOUT_CONTENTITEMFILTERSORT = 7;

  private static final int LAYOUT_CONTENTITEMFILTERSUBLIST = 8;

  private static final int LAYOUT_CONTENTITEMRECENTSEARCH = 9;

  private static final int LAYOUT_CONTENTITEMRECENTSUGGESSION = 10;

  private static final int LAYOUT_CONTENTITEMSEARCH = 11;

  private static final int LAYOUT_CONTENTITEMSEARCHTAG = 12;

  private static final int LAYOUT_CONTENTRECENTSEARCHFRAGMENT = 13;

  private static final int LAYOUT_CONTENTSEARCHACTIVITY = 14;

  private static final int LAYOUT_CONTENTSEARCHFRAGMENT = 15;

  private static final int LAYOUT_FLCCALENDERITEM = 16;

  private static final int LAYOUT_FLCVIDEOITEM = 17;

  private static final int LAYOUT_ITEMFREELIVECLASS = 18;

  private static final int LAYOUT_ITEMMANAGEEXAMLIST = 19;

  private static final int LAYOUT_ITEMMYCONTENTCOLLAPSED = 20;

  private static final int LAYOUT_ITEMMYCONTENTCOMINGSOON = 21;

  private static final int LAYOUT_ITEMMYCONTENTCOMINGSOONLAYOUT = 22;

  private static final int LAYOUT_ITEMMYCONTENTCOMMONLAYOUT = 23;

  /**
   * Some layouts, such as this one, have only a default variant, so their switch case accepts a
   * single tag string.
   */
  private static final int LAYOUT_ITEMMYCONTENTCONTINUE = 24;

  private static final int LAYOUT_ITEMMYCONTENTCONTINUELEARNING = 25;

  private static final int LAYOUT_ITEMMYCONTENTEXTENDED = 26;

  private static final int LAYOUT_ITEMMYCONTENTFAVBATCHES = 27;

  private static final int LAYOUT_ITEMMYCONTENTGRIDLAYOUT = 28;

  private static final int LAYOUT_ITEMMYCONTENTLIVENOW = 29;

  private static final int LAYOUT_ITEMMYCONTENTLIVETESTEXTENDED = 30;

  private static final int LAYOUT_ITEMMYCONTENTTITLESEPERATOR = 31;

  private static final int LAYOUT_ITEMMYCONTENTVIEWALL = 32;

  private static final int LAYOUT_ITEMPRIMARYFILTERS = 33;

  private static final int LAYOUT_ITEMRECENTSEARCH = 34;

  private static final int LAYOUT_ITEMSEARCHPROMINENCESEPERATOR = 35;

  private static final int LAYOUT_ITEMTRENDINGSEARCH = 36;

  private static final int LAYOUT_ITEMYOUREXAMLIST = 37;

  private static final int LAYOUT_LAYOUTCOMMONSEARCH = 38;

  private static final int LAYOUT_LIVETESTANNOUNCEMENTTILE = 39;

  private static final int LAYOUT_MYCONTENTCOMBINEDLIVENOWCONTINUELEARNING = 40;

  private static final int LAYOUT_NORESULTFOUNDSTORESEARCH = 41;

  private static final int LAYOUT_PDPFREELIVEHEADERITEM = 42;

  private static final int LAYOUT_POLLOPTIONLISTITEM = 43;

  private static final int LAYOUT_POPULARCOURSEROW = 44;

  private static final int LAYOUT_PRODUCTITEMVIEWREVAMP = 45;

  private static final int LAYOUT_VEEKSHAGROUPITEM = 46;

  private static final int LAYOUT_VEEKSHALISTINGITEM = 47;

  private static final int LAYOUT_VIEWDEVICENOTSUPPORTIVE = 48;

  /**
   * 49 is the highest local number and equals the initial capacity given to the table below. A new
   * layout needs a new constant, a new put in the static block and a new switch case. Without the
   * put, get returns 0 and the method returns null. Without the case, the switch falls through to
   * null.
   */
  private static final int LAYOUT_VIEWONDEMANDLOADING = 49;

  /**
   * The key is the app's R.layout resource ID and the value is the local number above. The
   * capacity of 49 is only a starting size, since SparseIntArray grows when more entries are put.
   * Keys are kept sorted, so each get is a binary search rather than a hash lookup.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(49);

  static {
    // Runs once when the class loads, before any getDataBinder call can read the table. Each put
    // pairs one layout resource with its local number. Putting the same resource ID twice would
    // keep only the last value.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_app_not_supported, LAYOUT_ACTIVITYAPPNOTSUPPORTED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_store_search, LAYOUT_ACTIVITYSTORESEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.batch_date_header, LAYOUT_BATCHDATEHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.batch_notification_item, LAYOUT_BATCHNOTIFICATIONITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.content_filter_dialog_fragment, LAYOUT_CONTENTFILTERDIALOGFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.content_item_filter_list, LAYOUT_CONTENTITEMFILTERLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.content_item_filter_sort, LAYOUT_CONTENTITEMFILTERSORT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.content_item_filter_sub_list, LAYOUT_CONTENTITEMFILTERSUBLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.content_item_recent_search, LAYOUT_CONTENTITEMRECENTSEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.content_item_recent_suggession, LAYOUT_CONTENTITEMRECENTSUGGESSION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.content_item_search, LAYOUT_CONTENTITEMSEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.content_item_search_tag, LAYOUT_CONTENTITEMSEARCHTAG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.content_recent_search_fragment, LAYOUT_CONTENTRECENTSEARCHFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.content_search_activity, LAYOUT_CONTENTSEARCHACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.content_search_fragment, LAYOUT_CONTENTSEARCHFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.flc_calender_item, LAYOUT_FLCCALENDERITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.flc_video_item, LAYOUT_FLCVIDEOITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_free_live_class, LAYOUT_ITEMFREELIVECLASS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_manage_exam_list, LAYOUT_ITEMMANAGEEXAMLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_my_content_collapsed, LAYOUT_ITEMMYCONTENTCOLLAPSED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_my_content_coming_soon, LAYOUT_ITEMMYCONTENTCOMINGSOON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_my_content_coming_soon_layout, LAYOUT_ITEMMYCONTENTCOMINGSOONLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_my_content_common_layout, LAYOUT_ITEMMYCONTENTCOMMONLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_my_content_continue, LAYOUT_ITEMMYCONTENTCONTINUE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_my_content_continue_learning, LAYOUT_ITEMMYCONTENTCONTINUELEARNING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_my_content_extended, LAYOUT_ITEMMYCONTENTEXTENDED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_my_content_fav_batches, LAYOUT_ITEMMYCONTENTFAVBATCHES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_my_content_grid_layout, LAYOUT_ITEMMYCONTENTGRIDLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_my_content_live_now, LAYOUT_ITEMMYCONTENTLIVENOW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_my_content_live_test_extended, LAYOUT_ITEMMYCONTENTLIVETESTEXTENDED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_my_content_title_seperator, LAYOUT_ITEMMYCONTENTTITLESEPERATOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_my_content_view_all, LAYOUT_ITEMMYCONTENTVIEWALL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_primary_filters, LAYOUT_ITEMPRIMARYFILTERS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_recent_search, LAYOUT_ITEMRECENTSEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_search_prominence_seperator, LAYOUT_ITEMSEARCHPROMINENCESEPERATOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_trending_search, LAYOUT_ITEMTRENDINGSEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_your_exam_list, LAYOUT_ITEMYOUREXAMLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_common_search, LAYOUT_LAYOUTCOMMONSEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.live_test_announcement_tile, LAYOUT_LIVETESTANNOUNCEMENTTILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.my_content_combined_live_now_continue_learning, LAYOUT_MYCONTENTCOMBINEDLIVENOWCONTINUELEARNING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.no_result_found_store_search, LAYOUT_NORESULTFOUNDSTORESEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.pdp_free_live_header_item, LAYOUT_PDPFREELIVEHEADERITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.poll_option_list_item, LAYOUT_POLLOPTIONLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.popular_course_row, LAYOUT_POPULARCOURSEROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.product_item_view_revamp, LAYOUT_PRODUCTITEMVIEWREVAMP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.veeksha_group_item, LAYOUT_VEEKSHAGROUPITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.veeksha_listing_item, LAYOUT_VEEKSHALISTINGITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_device_not_supportive, LAYOUT_VIEWDEVICENOTSUPPORTIVE);
    // Last of 49 puts, one for each constant above, so every case label in getDataBinder can be
    // reached from some layoutId.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_on_demand_loading, LAYOUT_VIEWONDEMANDLOADING);
  }

  /**
   * Builds a new list of four other mappers on each call: one from the data-binding base adapters
   * library and three from other packages. Their layouts are absent from
   * INTERNAL_LAYOUT_ID_LOOKUP, so getDataBinder here returns null for them and leaves them to
   * these mappers.
   */
  @Override
  public List<androidx.databinding.DataBinderMapper> collectDependencies(
  ) {
    // The capacity of 4 matches the four adds below. The ArrayList is returned directly, so the
    // caller gets a mutable list whose order is the order of the adds.
    ArrayList<androidx.databinding.DataBinderMapper> result = new ArrayList<androidx.databinding.DataBinderMapper>(4);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.cynerix.ivs.DataBinderMapperImpl());
    result.add(new com.andrognito.flashbar.DataBinderMapperImpl());
    result.add(new paytm.assist.easypay.easypay.appinvoke.DataBinderMapperImpl());
    return result;
  }

  /**
   * Resolves the binding for a single root view in three steps: translate layoutId to a local
   * number, require a non-null tag, then pick the class whose expected tag equals the view's tag.
   * Example: R.layout.activity_store_search gives 2 and enters case LAYOUT_ACTIVITYSTORESEARCH. A
   * tag of "layout-sw720dp/activity_store_search_0" fails the sw600dp test, matches the next one
   * and returns ActivityStoreSearchSw720dpBinding.
   */
  @Override
  public ViewDataBinding getDataBinder(androidx.databinding.DataBindingComponent component, View view, int layoutId) {
    // get yields 0 for any layoutId not put in the static block, including layouts handled by the
    // dependency mappers. 0 therefore doubles as "unknown layout".
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Only known layouts reach the tag check. An unknown layoutId goes straight to the final
    // return null without touching view, so a view with a null tag raises nothing on that path.
    if(localizedLayoutId > 0) {
      // The tag records which resource variant produced the view. The expected strings differ only
      // in the folder prefix ("layout/", "layout-sw600dp/", "layout-sw720dp/") before the layout
      // name and the _0 suffix.
      final Object tag = view.getTag();
      // Without a tag the view cannot be matched to any variant. The method throws a
      // RuntimeException here instead of returning null, since null is how it reports a layout it
      // does not handle.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case compares the tag by exact string equality with that layout's known tags and
      // throws IllegalArgumentException when none match. The order of the tests inside a case does
      // not change the result, because the strings are all distinct. equals is called on the
      // literal, so a tag of another type fails every test and is never cast.
      switch(localizedLayoutId) {
        // Only the default tag is accepted. A tag with a sw600dp or sw720dp prefix for this layout
        // also ends in the exception below; there is no fallback to the default binding.
        case  LAYOUT_ACTIVITYAPPNOTSUPPORTED: {
          if("layout/activity_app_not_supported_0".equals(tag)) {
            return new ActivityAppNotSupportedBinding(component, view);
          }
          // The received tag is joined into the message by string concatenation, so a tag that is
          // not a String appears as its toString value.
          throw new IllegalArgumentException("The tag for activity_app_not_supported is invalid. Received: " + tag);
        }
        // A three-variant case: the sw600dp, sw720dp and default tags each build their own binding
        // class, all under local number 2.
        case  LAYOUT_ACTIVITYSTORESEARCH: {
          if("layout-sw600dp/activity_store_search_0".equals(tag)) {
            return new ActivityStoreSearchSw600dpBinding(component, view);
          }
          if("layout-sw720dp/activity_store_search_0".equals(tag)) {
            return new ActivityStoreSearchSw720dpBinding(component, view);
          }
          if("layout/activity_store_search_0".equals(tag)) {
            return new ActivityStoreSearchBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_store_search is invalid. Received: " + tag);
        }
        // Local number 3 has a single default variant, as does batch_notification_item (local
        // number 4) just below. Both accept only the tag that starts with "layout/".
        case  LAYOUT_BATCHDATEHEADER: {
          if("layout/batch_date_header_0".equals(tag)) {
            return new BatchDateHeaderBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for batch_date_header is invalid. Received: " + tag);
        }
        case  LAYOUT_BATCHNOTIFICATIONITEM: {
          if("layout/batch_notification_item_0".equals(tag)) {
            return new BatchNotificationItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for batch_notification_item is invalid. Received: " + tag);
        }
        case  LAYOUT_CONTENTFILTERDIALOGFRAGMENT: {
          if("layout-sw600dp/content_filter_dialog_fragment_0".equals(tag)) {
            return new ContentFilterDialogFragmentSw600dpBinding(component, view);
          }
          if("layout-sw720dp/content_filter_dialog_fragment_0".equals(tag)) {
            return new ContentFilterDialogFragmentSw720dpBinding(component, view);
          }
          if("layout/content_filter_dialog_fragment_0".equals(tag)) {
            return new ContentFilterDialogFragmentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for content_filter_dialog_fragment is invalid. Received: " + tag);
        }
        // Local number 6. The three tags here share the name and the _0 suffix and differ only in
        // the folder prefix, which alone selects the Sw600dp, Sw720dp or default binding class.
        case  LAYOUT_CONTENTITEMFILTERLIST: {
          if("layout-sw600dp/content_item_filter_list_0".equals(tag)) {
            return new ContentItemFilterListSw600dpBinding(component, view);
          }
          if("layout-sw720dp/content_item_filter_list_0".equals(tag)) {
            return new ContentItemFilterListSw720dpBinding(component, view);
          }
          if("layout/content_item_filter_list_0".equals(tag)) {
            return new ContentItemFilterListBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for content_item_filter_list is invalid. Received: " + tag);
        }
        // Here the default tag is tested first and sw600dp last. Because matching is exact,
        // "layout-sw600dp/content_item_filter_sort_0" fails the first two tests and still returns
        // ContentItemFilterSortSw600dpBinding.
        case  LAYOUT_CONTENTITEMFILTERSORT: {
          if("layout/content_item_filter_sort_0".equals(tag)) {
            return new ContentItemFilterSortBinding(component, view);
          }
          if("layout-sw720dp/content_item_filter_sort_0".equals(tag)) {
            return new ContentItemFilterSortSw720dpBinding(component, view);
          }
          if("layout-sw600dp/content_item_filter_sort_0".equals(tag)) {
            return new ContentItemFilterSortSw600dpBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for content_item_filter_sort is invalid. Received: " + tag);
        }
        // Example: the tag "layout/content_item_filter_sub_list_0" fails the sw720dp and sw600dp
        // tests and returns ContentItemFilterSubListBinding. A tag ending in _1 instead of _0
        // matches nothing and throws.
        case  LAYOUT_CONTENTITEMFILTERSUBLIST: {
          if("layout-sw720dp/content_item_filter_sub_list_0".equals(tag)) {
            return new ContentItemFilterSubListSw720dpBinding(component, view);
          }
          if("layout-sw600dp/content_item_filter_sub_list_0".equals(tag)) {
            return new ContentItemFilterSubListSw600dpBinding(component, view);
          }
          if("layout/content_item_filter_sub_list_0".equals(tag)) {
            return new ContentItemFilterSubListBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for content_item_filter_sub_list is invalid. Received: " + tag);
        }
        // The order here is default, sw600dp, sw720dp. Example:
        // "layout-sw600dp/content_item_recent_search_0" fails one test, then returns
        // ContentItemRecentSearchSw600dpBinding.
        case  LAYOUT_CONTENTITEMRECENTSEARCH: {
          if("layout/content_item_recent_search_0".equals(tag)) {
            return new ContentItemRecentSearchBinding(component, view);
          }
          if("layout-sw600dp/content_item_recent_search_0".equals(tag)) {
            return new ContentItemRecentSearchSw600dpBinding(component, view);
          }
          if("layout-sw720dp/content_item_recent_search_0".equals(tag)) {
            return new ContentItemRecentSearchSw720dpBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for content_item_recent_search is invalid. Received: " + tag);
        }
        case  LAYOUT_CONTENTITEMRECENTSUGGESSION: {
          if("layout-sw720dp/content_item_recent_suggession_0".equals(tag)) {
            return new ContentItemRecentSuggessionSw720dpBinding(component, view);
          }
          if("layout-sw600dp/content_item_recent_suggession_0".equals(tag)) {
            return new ContentItemRecentSuggessionSw600dpBinding(component, view);
          }
          if("layout/content_item_recent_suggession_0".equals(tag)) {
            return new ContentItemRecentSuggessionBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for content_item_recent_suggession is invalid. Received: " + tag);
        }
        // A view passed with the wrong layoutId is caught here. A content_item_search layoutId
        // paired with the tag "layout/item_recent_search_0" matches none of these three tests and
        // throws, so the wrong binding is never built.
        case  LAYOUT_CONTENTITEMSEARCH: {
          if("layout-sw600dp/content_item_search_0".equals(tag)) {
            return new ContentItemSearchSw600dpBinding(component, view);
          }
          if("layout-sw720dp/content_item_search_0".equals(tag)) {
            return new ContentItemSearchSw720dpBinding(component, view);
          }
          if("layout/content_item_search_0".equals(tag)) {
            return new ContentItemSearchBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for content_item_search is invalid. Received: " + tag);
        }
        case  LAYOUT_CONTENTITEMSEARCHTAG: {
          if("layout/content_item_search_tag_0".equals(tag)) {
            return new ContentItemSearchTagBinding(component, view);
          }
          if("layout-sw600dp/content_item_search_tag_0".equals(tag)) {
            return new ContentItemSearchTagSw600dpBinding(component, view);
          }
          if("layout-sw720dp/content_item_search_tag_0".equals(tag)) {
            return new ContentItemSearchTagSw720dpBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for content_item_search_tag is invalid. Received: " + tag);
        }
        case  LAYOUT_CONTENTRECENTSEARCHFRAGMENT: {
          if("layout/content_recent_search_fragment_0".equals(tag)) {
            return new ContentRecentSearchFragmentBinding(component, view);
          }
          if("layout-sw720dp/content_recent_search_fragment_0".equals(tag)) {
            return new ContentRecentSearchFragmentSw720dpBinding(component, view);
          }
          if("layout-sw600dp/content_recent_search_fragment_0".equals(tag)) {
            return new ContentRecentSearchFragmentSw600dpBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for content_recent_search_fragment is invalid. Received: " + tag);
        }
        // Local number 14. The layoutId alone chooses the case, and the tag must belong to that
        // same layout. A content_search_activity layoutId with a view tagged
        // "layout/content_search_fragment_0" therefore throws here rather than being routed to
        // case 15.
        case  LAYOUT_CONTENTSEARCHACTIVITY: {
          if("layout-sw600dp/content_search_activity_0".equals(tag)) {
            return new ContentSearchActivitySw600dpBinding(component, view);
          }
          if("layout-sw720dp/content_search_activity_0".equals(tag)) {
            return new ContentSearchActivitySw720dpBinding(component, view);
          }
          if("layout/content_search_activity_0".equals(tag)) {
            return new ContentSearchActivityBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for content_search_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_CONTENTSEARCHFRAGMENT: {
          if("layout/content_search_fragment_0".equals(tag)) {
            return new ContentSearchFragmentBinding(component, view);
          }
          if("layout-sw720dp/content_search_fragment_0".equals(tag)) {
            return new ContentSearchFragmentSw720dpBinding(component, view);
          }
          if("layout-sw600dp/content_search_fragment_0".equals(tag)) {
            return new ContentSearchFragmentSw600dpBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for content_search_fragment is invalid. Received: " + tag);
        }
        // The three flc_calender_item bindings receive the same component and view. Which class is
        // constructed depends only on the tag prefix.
        case  LAYOUT_FLCCALENDERITEM: {
          if("layout/flc_calender_item_0".equals(tag)) {
            return new FlcCalenderItemBinding(component, view);
          }
          if("layout-sw720dp/flc_calender_item_0".equals(tag)) {
            return new FlcCalenderItemSw720dpBinding(component, view);
          }
          if("layout-sw600dp/flc_calender_item_0".equals(tag)) {
            return new FlcCalenderItemSw600dpBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for flc_calender_item is invalid. Received: " + tag);
        }
        case  LAYOUT_FLCVIDEOITEM: {
          if("layout-sw600dp/flc_video_item_0".equals(tag)) {
            return new FlcVideoItemSw600dpBinding(component, view);
          }
          if("layout-sw720dp/flc_video_item_0".equals(tag)) {
            return new FlcVideoItemSw720dpBinding(component, view);
          }
          if("layout/flc_video_item_0".equals(tag)) {
            return new FlcVideoItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for flc_video_item is invalid. Received: " + tag);
        }
        // The default tag sits between the two large-screen checks here. Its position has no
        // effect on which binding is returned.
        case  LAYOUT_ITEMFREELIVECLASS: {
          if("layout-sw600dp/item_free_live_class_0".equals(tag)) {
            return new ItemFreeLiveClassSw600dpBinding(component, view);
          }
          if("layout/item_free_live_class_0".equals(tag)) {
            return new ItemFreeLiveClassBinding(component, view);
          }
          if("layout-sw720dp/item_free_live_class_0".equals(tag)) {
            return new ItemFreeLiveClassSw720dpBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_free_live_class is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMMANAGEEXAMLIST: {
          if("layout/item_manage_exam_list_0".equals(tag)) {
            return new ItemManageExamListBinding(component, view);
          }
          if("layout-sw720dp/item_manage_exam_list_0".equals(tag)) {
            return new ItemManageExamListSw720dpBinding(component, view);
          }
          if("layout-sw600dp/item_manage_exam_list_0".equals(tag)) {
            return new ItemManageExamListSw600dpBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_manage_exam_list is invalid. Received: " + tag);
        }
        // Local numbers 20 to 32 belong to the item_my_content_* layouts. Of these, 24, 25, 27,
        // 29, 30 and 32 accept one tag and the rest accept three.
        case  LAYOUT_ITEMMYCONTENTCOLLAPSED: {
          if("layout/item_my_content_collapsed_0".equals(tag)) {
            return new ItemMyContentCollapsedBinding(component, view);
          }
          if("layout-sw600dp/item_my_content_collapsed_0".equals(tag)) {
            return new ItemMyContentCollapsedSw600dpBinding(component, view);
          }
          if("layout-sw720dp/item_my_content_collapsed_0".equals(tag)) {
            return new ItemMyContentCollapsedSw720dpBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_my_content_collapsed is invalid. Received: " + tag);
        }
        // Example: a view tagged "layout/item_my_content_coming_soon_0" fails the sw720dp test,
        // matches the next one and gets ItemMyContentComingSoonBinding. A view tagged for
        // item_my_content_coming_soon_layout throws here, because matching compares whole strings
        // and not prefixes.
        case  LAYOUT_ITEMMYCONTENTCOMINGSOON: {
          if("layout-sw720dp/item_my_content_coming_soon_0".equals(tag)) {
            return new ItemMyContentComingSoonSw720dpBinding(component, view);
          }
          if("layout/item_my_content_coming_soon_0".equals(tag)) {
            return new ItemMyContentComingSoonBinding(component, view);
          }
          if("layout-sw600dp/item_my_content_coming_soon_0".equals(tag)) {
            return new ItemMyContentComingSoonSw600dpBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_my_content_coming_soon is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMMYCONTENTCOMINGSOONLAYOUT: {
          if("layout/item_my_content_coming_soon_layout_0".equals(tag)) {
            return new ItemMyContentComingSoonLayoutBinding(component, view);
          }
          if("layout-sw720dp/item_my_content_coming_soon_layout_0".equals(tag)) {
            return new ItemMyContentComingSoonLayoutSw720dpBinding(component, view);
          }
          if("layout-sw600dp/item_my_content_coming_soon_layout_0".equals(tag)) {
            return new ItemMyContentComingSoonLayoutSw600dpBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_my_content_coming_soon_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMMYCONTENTCOMMONLAYOUT: {
          if("layout/item_my_content_common_layout_0".equals(tag)) {
            return new ItemMyContentCommonLayoutBinding(component, view);
          }
          if("layout-sw600dp/item_my_content_common_layout_0".equals(tag)) {
            return new ItemMyContentCommonLayoutSw600dpBinding(component, view);
          }
          if("layout-sw720dp/item_my_content_common_layout_0".equals(tag)) {
            return new ItemMyContentCommonLayoutSw720dpBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_my_content_common_layout is invalid. Received: " + tag);
        }
        // Like the other single-tag cases, this one accepts exactly one string. Binding a
        // larger-screen variant would take another binding class and another if-test inside this
        // case.
        case  LAYOUT_ITEMMYCONTENTCONTINUE: {
          if("layout/item_my_content_continue_0".equals(tag)) {
            return new ItemMyContentContinueBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_my_content_continue is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMMYCONTENTCONTINUELEARNING: {
          if("layout/item_my_content_continue_learning_0".equals(tag)) {
            return new ItemMyContentContinueLearningBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_my_content_continue_learning is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMMYCONTENTEXTENDED: {
          if("layout/item_my_content_extended_0".equals(tag)) {
            return new ItemMyContentExtendedBinding(component, view);
          }
          if("layout-sw720dp/item_my_content_extended_0".equals(tag)) {
            return new ItemMyContentExtendedSw720dpBinding(component, view);
          }
          if("layout-sw600dp/item_my_content_extended_0".equals(tag)) {
            return new ItemMyContentExtendedSw600dpBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_my_content_extended is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMMYCONTENTFAVBATCHES: {
          if("layout/item_my_content_fav_batches_0".equals(tag)) {
            return new ItemMyContentFavBatchesBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_my_content_fav_batches is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMMYCONTENTGRIDLAYOUT: {
          if("layout/item_my_content_grid_layout_0".equals(tag)) {
            return new ItemMyContentGridLayoutBinding(component, view);
          }
          if("layout-sw600dp/item_my_content_grid_layout_0".equals(tag)) {
            return new ItemMyContentGridLayoutSw600dpBinding(component, view);
          }
          if("layout-sw720dp/item_my_content_grid_layout_0".equals(tag)) {
            return new ItemMyContentGridLayoutSw720dpBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_my_content_grid_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMMYCONTENTLIVENOW: {
          if("layout/item_my_content_live_now_0".equals(tag)) {
            return new ItemMyContentLiveNowBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_my_content_live_now is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMMYCONTENTLIVETESTEXTENDED: {
          if("layout/item_my_content_live_test_extended_0".equals(tag)) {
            return new ItemMyContentLiveTestExtendedBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_my_content_live_test_extended is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMMYCONTENTTITLESEPERATOR: {
          if("layout/item_my_content_title_seperator_0".equals(tag)) {
            return new ItemMyContentTitleSeperatorBinding(component, view);
          }
          if("layout-sw720dp/item_my_content_title_seperator_0".equals(tag)) {
            return new ItemMyContentTitleSeperatorSw720dpBinding(component, view);
          }
          if("layout-sw600dp/item_my_content_title_seperator_0".equals(tag)) {
            return new ItemMyContentTitleSeperatorSw600dpBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_my_content_title_seperator is invalid. Received: " + tag);
        }
        // Local number 32 closes the item_my_content_* group, and its only accepted tag is the
        // default one.
        case  LAYOUT_ITEMMYCONTENTVIEWALL: {
          if("layout/item_my_content_view_all_0".equals(tag)) {
            return new ItemMyContentViewAllBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_my_content_view_all is invalid. Received: " + tag);
        }
        // Local number 33 is tested in the order default, sw600dp, sw720dp, the same order used
        // for item_my_content_grid_layout and item_your_exam_list.
        case  LAYOUT_ITEMPRIMARYFILTERS: {
          if("layout/item_primary_filters_0".equals(tag)) {
            return new ItemPrimaryFiltersBinding(component, view);
          }
          if("layout-sw600dp/item_primary_filters_0".equals(tag)) {
            return new ItemPrimaryFiltersSw600dpBinding(component, view);
          }
          if("layout-sw720dp/item_primary_filters_0".equals(tag)) {
            return new ItemPrimaryFiltersSw720dpBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_primary_filters is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMRECENTSEARCH: {
          if("layout/item_recent_search_0".equals(tag)) {
            return new ItemRecentSearchBinding(component, view);
          }
          if("layout-sw720dp/item_recent_search_0".equals(tag)) {
            return new ItemRecentSearchSw720dpBinding(component, view);
          }
          if("layout-sw600dp/item_recent_search_0".equals(tag)) {
            return new ItemRecentSearchSw600dpBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_recent_search is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSEARCHPROMINENCESEPERATOR: {
          if("layout/item_search_prominence_seperator_0".equals(tag)) {
            return new ItemSearchProminenceSeperatorBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_search_prominence_seperator is invalid. Received: " + tag);
        }
        // Example: "layout/item_trending_search_0" fails the sw600dp test, matches the second test
        // and returns ItemTrendingSearchBinding. The sw720dp comparison is never evaluated for
        // that tag.
        case  LAYOUT_ITEMTRENDINGSEARCH: {
          if("layout-sw600dp/item_trending_search_0".equals(tag)) {
            return new ItemTrendingSearchSw600dpBinding(component, view);
          }
          if("layout/item_trending_search_0".equals(tag)) {
            return new ItemTrendingSearchBinding(component, view);
          }
          if("layout-sw720dp/item_trending_search_0".equals(tag)) {
            return new ItemTrendingSearchSw720dpBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_trending_search is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMYOUREXAMLIST: {
          if("layout/item_your_exam_list_0".equals(tag)) {
            return new ItemYourExamListBinding(component, view);
          }
          if("layout-sw600dp/item_your_exam_list_0".equals(tag)) {
            return new ItemYourExamListSw600dpBinding(component, view);
          }
          if("layout-sw720dp/item_your_exam_list_0".equals(tag)) {
            return new ItemYourExamListSw720dpBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_your_exam_list is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTCOMMONSEARCH: {
          if("layout-sw600dp/layout_common_search_0".equals(tag)) {
            return new LayoutCommonSearchSw600dpBinding(component, view);
          }
          if("layout-sw720dp/layout_common_search_0".equals(tag)) {
            return new LayoutCommonSearchSw720dpBinding(component, view);
          }
          if("layout/layout_common_search_0".equals(tag)) {
            return new LayoutCommonSearchBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_common_search is invalid. Received: " + tag);
        }
        // Local numbers 39 and 40 are single-variant layouts. Like every case here, each one
        // either returns a binding or throws, so it never returns null once entered.
        case  LAYOUT_LIVETESTANNOUNCEMENTTILE: {
          if("layout/live_test_announcement_tile_0".equals(tag)) {
            return new LiveTestAnnouncementTileBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for live_test_announcement_tile is invalid. Received: " + tag);
        }
        case  LAYOUT_MYCONTENTCOMBINEDLIVENOWCONTINUELEARNING: {
          if("layout/my_content_combined_live_now_continue_learning_0".equals(tag)) {
            return new MyContentCombinedLiveNowContinueLearningBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for my_content_combined_live_now_continue_learning is invalid. Received: " + tag);
        }
        case  LAYOUT_NORESULTFOUNDSTORESEARCH: {
          if("layout-sw600dp/no_result_found_store_search_0".equals(tag)) {
            return new NoResultFoundStoreSearchSw600dpBinding(component, view);
          }
          if("layout-sw720dp/no_result_found_store_search_0".equals(tag)) {
            return new NoResultFoundStoreSearchSw720dpBinding(component, view);
          }
          if("layout/no_result_found_store_search_0".equals(tag)) {
            return new NoResultFoundStoreSearchBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for no_result_found_store_search is invalid. Received: " + tag);
        }
        case  LAYOUT_PDPFREELIVEHEADERITEM: {
          if("layout/pdp_free_live_header_item_0".equals(tag)) {
            return new PdpFreeLiveHeaderItemBinding(component, view);
          }
          if("layout-sw720dp/pdp_free_live_header_item_0".equals(tag)) {
            return new PdpFreeLiveHeaderItemSw720dpBinding(component, view);
          }
          if("layout-sw600dp/pdp_free_live_header_item_0".equals(tag)) {
            return new PdpFreeLiveHeaderItemSw600dpBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for pdp_free_live_header_item is invalid. Received: " + tag);
        }
        case  LAYOUT_POLLOPTIONLISTITEM: {
          if("layout/poll_option_list_item_0".equals(tag)) {
            return new PollOptionListItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for poll_option_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_POPULARCOURSEROW: {
          if("layout/popular_course_row_0".equals(tag)) {
            return new PopularCourseRowBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for popular_course_row is invalid. Received: " + tag);
        }
        case  LAYOUT_PRODUCTITEMVIEWREVAMP: {
          if("layout/product_item_view_revamp_0".equals(tag)) {
            return new ProductItemViewRevampBinding(component, view);
          }
          if("layout-sw600dp/product_item_view_revamp_0".equals(tag)) {
            return new ProductItemViewRevampSw600dpBinding(component, view);
          }
          if("layout-sw720dp/product_item_view_revamp_0".equals(tag)) {
            return new ProductItemViewRevampSw720dpBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for product_item_view_revamp is invalid. Received: " + tag);
        }
        case  LAYOUT_VEEKSHAGROUPITEM: {
          if("layout/veeksha_group_item_0".equals(tag)) {
            return new VeekshaGroupItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for veeksha_group_item is invalid. Received: " + tag);
        }
        // Local numbers 46 to 49 each accept exactly one tag, the one in the default "layout/"
        // folder.
        case  LAYOUT_VEEKSHALISTINGITEM: {
          if("layout/veeksha_listing_item_0".equals(tag)) {
            return new VeekshaListingItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for veeksha_listing_item is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWDEVICENOTSUPPORTIVE: {
          if("layout/view_device_not_supportive_0".equals(tag)) {
            return new ViewDeviceNotSupportiveBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for view_device_not_supportive is invalid. Received: " + tag);
        }
        // This is the highest local number. A newly registered layout without its own case after
        // this one would drop out of the switch and reach return null below.
        case  LAYOUT_VIEWONDEMANDLOADING: {
          if("layout/view_on_demand_loading_0".equals(tag)) {
            return new ViewOnDemandLoadingBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for view_on_demand_loading is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when layoutId is absent from the table or its local number has no case, because
    // every case that is entered returns or throws first. Returning null rather than throwing
    // tells the caller this mapper has no binding for the layout.
    return null;
  }

  /**
   * Takes several root views for one layout. For null or empty input it returns null. For a known
   * layout it only checks that the first view has a tag. Every path that does not throw returns
   * null, so no binding is built from multiple views.
   */
  public ViewDataBinding getDataBinderForViews(androidx.databinding.DataBindingComponent component, View[] views, int layoutId) {
    // Checked first so that views[0] below cannot be out of bounds. A null array returns null
    // without consulting the table.
    if(views == null || views.length == 0) {
      return null;
    }
    //check if views param has tag
    if(INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) > 0) {
      // Only the first view's tag is inspected; the other elements are not read. A null element at
      // index 0 would throw NullPointerException from getTag.
      if(views[0].getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Reached for unknown layouts and for known ones whose first view has a tag. The result is
    // null in both cases.
    return null;
  }

  /**
   * Overload that DataBinderMapper declares for roots made of several views. It passes its
   * arguments unchanged to getDataBinderForViews, so it yields null or that method's
   * RuntimeException.
   */
  @Override
  public ViewDataBinding getDataBinder(androidx.databinding.DataBindingComponent component, View[] views, int layoutId) {
    return getDataBinderForViews(component, views, layoutId);
  }
}
