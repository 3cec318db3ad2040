/*
 * Turns an inflated root view into the binding object for one of 31 layouts, choosing among
 * default, sw600dp and sw720dp variants by the string tag on the view. A static table maps each
 * LayoutRes id to a local index from 1 to 31. getDataBinder looks the id up, switches on that
 * index, and compares the view tag with the exact tag strings for that layout's variants. An id
 * not in the table yields null. collectDependencies names the androidx base adapters mapper as a
 * dependency of this one.
 */
package com.cynerix.ivs;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

import resources.LayoutRes;

import bindings.ActivityIvsPlayerBinding2;
import bindings.ActivityIvsPlayerSw600dpBinding;
import bindings.ActivityIvsPlayerSw720dpBinding;
import bindings.AnswerListItemBinding;
import bindings.AnswerListItemSw600dpBinding;
import bindings.AnswerListItemSw720dpBinding;
import bindings.CumulativeLeaderBoardItemBinding;
import bindings.ErrorLayoutBinding;
import bindings.ErrorLayoutSw600dpBinding;
import bindings.ErrorLayoutSw720dpBinding;
import bindings.FragmentChatBinding;
import bindings.FragmentChatSw600dpBinding;
import bindings.FragmentChatSw720dpBinding;
import bindings.FragmentCumulativeLeaderBoardBinding;
import bindings.FragmentFeedbackBinding;
import bindings.FragmentFeedbackSw600dpBinding;
import bindings.FragmentFeedbackSw720dpBinding;
import bindings.FragmentLeaderBoardBinding;
import bindings.FragmentLeaderBoardSw600dpBinding;
import bindings.FragmentLeaderBoardSw720dpBinding;
import bindings.FragmentReportBinding;
import bindings.FragmentReportSw600dpBinding;
import bindings.FragmentReportSw720dpBinding;
import bindings.HandRaiseListItemBinding;
import bindings.HandRaiseListItemSw600dpBinding;
import bindings.HandRaiseListItemSw720dpBinding;
import bindings.HandRaiseSheetBinding;
import bindings.HandRaiseSheetSw600dpBinding;
import bindings.HandRaiseSheetSw720dpBinding;
import bindings.HandoutSectionBinding;
import bindings.HandoutSectionSw600dpBinding;
import bindings.HandoutSectionSw720dpBinding;
import bindings.HandoutsSectionItemBinding;
import bindings.HandoutsSectionItemSw600dpBinding;
import bindings.HandoutsSectionItemSw720dpBinding;
import bindings.IvsStagesFragmentBinding;
import bindings.IvsStagesFragmentSw600dpBinding;
import bindings.IvsStagesFragmentSw720dpBinding;
import bindings.KeyNotesLayoutBinding;
import bindings.KeyNotesLayoutSw600dpBinding;
import bindings.KeyNotesLayoutSw720dpBinding;
import bindings.KeyNotesListItemBinding;
import bindings.KeyNotesListItemSw600dpBinding;
import bindings.KeyNotesListItemSw720dpBinding;
import bindings.LeaderBoardProgressItemBinding;
import bindings.LeaderBoardProgressItemSw600dpBinding;
import bindings.LeaderBoardProgressItemSw720dpBinding;
import bindings.LeaderBoardUsersItemBinding;
import bindings.LeaderBoardUsersItemSw600dpBinding;
import bindings.LeaderBoardUsersItemSw720dpBinding;
import bindings.ParticipantItemBinding;
import bindings.ParticipantItemSw600dpBinding;
import bindings.ParticipantItemSw720dpBinding;
import bindings.PlayerQualitySheetBinding;
import bindings.PlayerQualitySheetSw600dpBinding;
import bindings.PlayerQualitySheetSw720dpBinding;
import bindings.RowChatMessageItemBinding;
import bindings.RowChatMessageItemSw600dpBinding;
import bindings.RowChatMessageItemSw720dpBinding;
import bindings.RowChatPinMessageItemBinding;
import bindings.RowChatPinMessageItemSw600dpBinding;
import bindings.RowChatPinMessageItemSw720dpBinding;
import bindings.RowPrivateChatMessageItemBinding;
import bindings.RowPrivateChatMessageItemSw600dpBinding;
import bindings.RowPrivateChatMessageItemSw720dpBinding;
import bindings.RowReportSingleItemBinding;
import bindings.RowReportSingleItemSw600dpBinding;
import bindings.RowReportSingleItemSw720dpBinding;
import bindings.SelectorListItemBinding;
import bindings.SelectorListItemSw600dpBinding;
import bindings.SelectorListItemSw720dpBinding;
import bindings.VideoOffLayoutBinding;
import bindings.VideoOffLayoutSw600dpBinding;
import bindings.VideoOffLayoutSw720dpBinding;
import bindings.ViewConnectingBinding;
import bindings.ViewConnectingSw600dpBinding;
import bindings.ViewConnectingSw720dpBinding;
import bindings.ViewLoadingBinding;
import bindings.ViewLoadingSw600dpBinding;
import bindings.ViewLoadingSw720dpBinding;
import bindings.ViewPinMessagesBinding;
import bindings.ViewPinMessagesSw600dpBinding;
import bindings.ViewPinMessagesSw720dpBinding;
import bindings.ViewPlayerControlsBinding;
import bindings.ViewPlayerControlsSw600dpBinding;
import bindings.ViewPlayerControlsSw720dpBinding;
import bindings.ViewVideoPlayerBinding;
import bindings.ViewVideoPlayerSw600dpBinding;
import bindings.ViewVideoPlayerSw720dpBinding;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Keys are layout resource ids and values are the case numbers used in getDataBinder. The
     * initial capacity of 31 equals the number of entries added below, so the array does not need
     * to grow while the class loads.
     */
    private static final SparseIntArray layoutIds = new SparseIntArray(31);

    static {
        // Each index from 1 to 31 is used exactly once. SparseIntArray returns 0 for an absent
        // key, and 0 is read as an unknown layout, so a new layout needs a new positive index here
        // and a matching case in getDataBinder.
        layoutIds.put(LayoutRes.activity_ivs_player, 1);
        layoutIds.put(LayoutRes.answer_list_item, 2);
        layoutIds.put(LayoutRes.cumulative_leader_board_item, 3);
        layoutIds.put(LayoutRes.error_layout, 4);
        layoutIds.put(LayoutRes.fragment_chat, 5);
        layoutIds.put(LayoutRes.fragment_cumulative_leader_board, 6);
        layoutIds.put(LayoutRes.fragment_feedback, 7);
        layoutIds.put(LayoutRes.fragment_leader_board, 8);
        layoutIds.put(LayoutRes.fragment_report, 9);
        layoutIds.put(LayoutRes.hand_raise_list_item, 10);
        layoutIds.put(LayoutRes.hand_raise_sheet, 11);
        layoutIds.put(LayoutRes.handout_section, 12);
        layoutIds.put(LayoutRes.handouts_section_item, 13);
        layoutIds.put(LayoutRes.ivs_stages_fragment, 14);
        layoutIds.put(LayoutRes.key_notes_layout, 15);
        layoutIds.put(LayoutRes.key_notes_list_item, 16);
        layoutIds.put(LayoutRes.leader_board_progress_item, 17);
        layoutIds.put(LayoutRes.leader_board_users_item, 18);
        layoutIds.put(LayoutRes.participant_item, 19);
        layoutIds.put(LayoutRes.player_quality_sheet, 20);
        layoutIds.put(LayoutRes.row_chat_message_item, 21);
        layoutIds.put(LayoutRes.row_chat_pin_message_item, 22);
        layoutIds.put(LayoutRes.row_private_chat_message_item, 23);
        layoutIds.put(LayoutRes.row_report_single_item, 24);
        layoutIds.put(LayoutRes.selector_list_item, 25);
        layoutIds.put(LayoutRes.video_off_layout, 26);
        layoutIds.put(LayoutRes.view_connecting, 27);
        layoutIds.put(LayoutRes.view_loading, 28);
        layoutIds.put(LayoutRes.view_pin_messages, 29);
        layoutIds.put(LayoutRes.view_player_controls, 30);
        layoutIds.put(LayoutRes.view_video_player, 31);
    }

    /**
     * Builds a fresh list on every call holding exactly one mapper, the base adapters mapper from
     * androidx data binding; this class keeps no reference to it.
     */
    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> list = new ArrayList<DataBinderMapper>(1);
        list.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return list;
    }

    /**
     * Resolves a single root view: the layout id selects the case, and the view tag selects which
     * variant's binding class to construct. For example, layoutId LayoutRes.fragment_chat with tag
     * "layout-sw600dp/fragment_chat_0" gives index 5; case 5 fails its first comparison, matches
     * the second, and returns a new FragmentChatSw600dpBinding.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // SparseIntArray.get returns 0 for a key it does not hold, which is why no entry in the
        // table uses 0.
        int localizedLayoutId = layoutIds.get(layoutId);
        // Only ids from the table go on to read the tag. Any other id goes straight to the null
        // return without touching the view.
        if(localizedLayoutId > 0) {
            // The tag is read once and passed to String.equals on the literal side. A tag object
            // that is not a String therefore matches nothing and ends in its case's
            // IllegalArgumentException.
            final Object tag = view.getTag();
            // Without a tag, a known layout cannot be told apart by variant, so this fails with an
            // exception rather than assuming the default variant.
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // Every case either returns a binding or throws, so for any index from the table
            // control never leaves the switch normally.
            switch(localizedLayoutId) {
                // activity_ivs_player: the default-folder tag builds ActivityIvsPlayerBinding2,
                // while the sw720dp and sw600dp tags build their own classes.
                case  1: {
                    if ("layout/activity_ivs_player_0".equals(tag)) {
                        return new ActivityIvsPlayerBinding2(bindingComponent, view);
                    }
                    if ("layout-sw720dp/activity_ivs_player_0".equals(tag)) {
                        return new ActivityIvsPlayerSw720dpBinding(bindingComponent, view);
                    }
                    if ("layout-sw600dp/activity_ivs_player_0".equals(tag)) {
                        return new ActivityIvsPlayerSw600dpBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_ivs_player is invalid. Received: " + tag);
                }
                // answer_list_item: the order of the three checks does not affect the result,
                // because each is an exact match and the strings differ only in their folder
                // prefix.
                case  2: {
                    if ("layout-sw600dp/answer_list_item_0".equals(tag)) {
                        return new AnswerListItemSw600dpBinding(bindingComponent, view);
                    }
                    if ("layout-sw720dp/answer_list_item_0".equals(tag)) {
                        return new AnswerListItemSw720dpBinding(bindingComponent, view);
                    }
                    if ("layout/answer_list_item_0".equals(tag)) {
                        return new AnswerListItemBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for answer_list_item is invalid. Received: " + tag);
                }
                // Only the default-folder tag is accepted, so an sw600dp or sw720dp tag for this
                // layout is rejected by the exception below.
                case  3: {
                    if ("layout/cumulative_leader_board_item_0".equals(tag)) {
                        return new CumulativeLeaderBoardItemBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for cumulative_leader_board_item is invalid. Received: " + tag);
                }
                // error_layout: the sw720dp, default and sw600dp tags each map to their own
                // binding class. A tag that names a different layout still throws here, because
                // the match includes the layout name.
                case  4: {
                    if ("layout-sw720dp/error_layout_0".equals(tag)) {
                        return new ErrorLayoutSw720dpBinding(bindingComponent, view);
                    }
                    if ("layout/error_layout_0".equals(tag)) {
                        return new ErrorLayoutBinding(bindingComponent, view);
                    }
                    if ("layout-sw600dp/error_layout_0".equals(tag)) {
                        return new ErrorLayoutSw600dpBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for error_layout is invalid. Received: " + tag);
                }
                // This is the case traced in the method comment: the default tag is tested first,
                // then sw600dp, then sw720dp.
                case  5: {
                    if ("layout/fragment_chat_0".equals(tag)) {
                        return new FragmentChatBinding(bindingComponent, view);
                    }
                    if ("layout-sw600dp/fragment_chat_0".equals(tag)) {
                        return new FragmentChatSw600dpBinding(bindingComponent, view);
                    }
                    if ("layout-sw720dp/fragment_chat_0".equals(tag)) {
                        return new FragmentChatSw720dpBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_chat is invalid. Received: " + tag);
                }
                // As in case 3, only a single default-folder tag is accepted, here for
                // fragment_cumulative_leader_board.
                case  6: {
                    if ("layout/fragment_cumulative_leader_board_0".equals(tag)) {
                        return new FragmentCumulativeLeaderBoardBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_cumulative_leader_board is invalid. Received: " + tag);
                }
                // fragment_feedback: a tag that differs in any character, such as a suffix other
                // than _0, fails all three tests. The exception message includes the received tag.
                case  7: {
                    if ("layout-sw720dp/fragment_feedback_0".equals(tag)) {
                        return new FragmentFeedbackSw720dpBinding(bindingComponent, view);
                    }
                    if ("layout/fragment_feedback_0".equals(tag)) {
                        return new FragmentFeedbackBinding(bindingComponent, view);
                    }
                    if ("layout-sw600dp/fragment_feedback_0".equals(tag)) {
                        return new FragmentFeedbackSw600dpBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_feedback is invalid. Received: " + tag);
                }
                // fragment_leader_board is a different layout from the cumulative board in case 6
                // and, unlike it, accepts all three folder variants.
                case  8: {
                    if ("layout-sw600dp/fragment_leader_board_0".equals(tag)) {
                        return new FragmentLeaderBoardSw600dpBinding(bindingComponent, view);
                    }
                    if ("layout-sw720dp/fragment_leader_board_0".equals(tag)) {
                        return new FragmentLeaderBoardSw720dpBinding(bindingComponent, view);
                    }
                    if ("layout/fragment_leader_board_0".equals(tag)) {
                        return new FragmentLeaderBoardBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_leader_board is invalid. Received: " + tag);
                }
                // fragment_report: the sw600dp and sw720dp tags are checked before the default
                // one; any other tag throws.
                case  9: {
                    if ("layout-sw600dp/fragment_report_0".equals(tag)) {
                        return new FragmentReportSw600dpBinding(bindingComponent, view);
                    }
                    if ("layout-sw720dp/fragment_report_0".equals(tag)) {
                        return new FragmentReportSw720dpBinding(bindingComponent, view);
                    }
                    if ("layout/fragment_report_0".equals(tag)) {
                        return new FragmentReportBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_report is invalid. Received: " + tag);
                }
                // hand_raise_list_item: the tag must name this layout, carry one of the three
                // folder prefixes and end in _0.
                case  10: {
                    if ("layout-sw720dp/hand_raise_list_item_0".equals(tag)) {
                        return new HandRaiseListItemSw720dpBinding(bindingComponent, view);
                    }
                    if ("layout-sw600dp/hand_raise_list_item_0".equals(tag)) {
                        return new HandRaiseListItemSw600dpBinding(bindingComponent, view);
                    }
                    if ("layout/hand_raise_list_item_0".equals(tag)) {
                        return new HandRaiseListItemBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for hand_raise_list_item is invalid. Received: " + tag);
                }
                // Same three folders as case 10; only the binding classes and the layout name in
                // the tags differ.
                case  11: {
                    if ("layout-sw600dp/hand_raise_sheet_0".equals(tag)) {
                        return new HandRaiseSheetSw600dpBinding(bindingComponent, view);
                    }
                    if ("layout-sw720dp/hand_raise_sheet_0".equals(tag)) {
                        return new HandRaiseSheetSw720dpBinding(bindingComponent, view);
                    }
                    if ("layout/hand_raise_sheet_0".equals(tag)) {
                        return new HandRaiseSheetBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for hand_raise_sheet is invalid. Received: " + tag);
                }
                // handout_section (singular) is a different layout from handouts_section_item in
                // case 13. A view from one layout passed with the other's id fails every
                // comparison and throws.
                case  12: {
                    if ("layout-sw720dp/handout_section_0".equals(tag)) {
                        return new HandoutSectionSw720dpBinding(bindingComponent, view);
                    }
                    if ("layout/handout_section_0".equals(tag)) {
                        return new HandoutSectionBinding(bindingComponent, view);
                    }
                    if ("layout-sw600dp/handout_section_0".equals(tag)) {
                        return new HandoutSectionSw600dpBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for handout_section is invalid. Received: " + tag);
                }
                // handouts_section_item: checked sw720dp first, then default, then sw600dp; a tag
                // without the layout/ or layout-swNNNdp/ folder prefix matches none of them.
                case  13: {
                    if ("layout-sw720dp/handouts_section_item_0".equals(tag)) {
                        return new HandoutsSectionItemSw720dpBinding(bindingComponent, view);
                    }
                    if ("layout/handouts_section_item_0".equals(tag)) {
                        return new HandoutsSectionItemBinding(bindingComponent, view);
                    }
                    if ("layout-sw600dp/handouts_section_item_0".equals(tag)) {
                        return new HandoutsSectionItemSw600dpBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for handouts_section_item is invalid. Received: " + tag);
                }
                // ivs_stages_fragment: every successful match constructs a new binding instance;
                // nothing in this class caches bindings between calls for the same view.
                case  14: {
                    if ("layout-sw600dp/ivs_stages_fragment_0".equals(tag)) {
                        return new IvsStagesFragmentSw600dpBinding(bindingComponent, view);
                    }
                    if ("layout-sw720dp/ivs_stages_fragment_0".equals(tag)) {
                        return new IvsStagesFragmentSw720dpBinding(bindingComponent, view);
                    }
                    if ("layout/ivs_stages_fragment_0".equals(tag)) {
                        return new IvsStagesFragmentBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for ivs_stages_fragment is invalid. Received: " + tag);
                }
                // key_notes_layout accepts the default folder and both width-qualified folders.
                case  15: {
                    if ("layout-sw720dp/key_notes_layout_0".equals(tag)) {
                        return new KeyNotesLayoutSw720dpBinding(bindingComponent, view);
                    }
                    if ("layout/key_notes_layout_0".equals(tag)) {
                        return new KeyNotesLayoutBinding(bindingComponent, view);
                    }
                    if ("layout-sw600dp/key_notes_layout_0".equals(tag)) {
                        return new KeyNotesLayoutSw600dpBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for key_notes_layout is invalid. Received: " + tag);
                }
                // The list-item layout beside case 15, with the sw720dp check first and the
                // default check last.
                case  16: {
                    if ("layout-sw720dp/key_notes_list_item_0".equals(tag)) {
                        return new KeyNotesListItemSw720dpBinding(bindingComponent, view);
                    }
                    if ("layout-sw600dp/key_notes_list_item_0".equals(tag)) {
                        return new KeyNotesListItemSw600dpBinding(bindingComponent, view);
                    }
                    if ("layout/key_notes_list_item_0".equals(tag)) {
                        return new KeyNotesListItemBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for key_notes_list_item is invalid. Received: " + tag);
                }
                // leader_board_progress_item: an unmatched tag ends in IllegalArgumentException,
                // not null, so callers cannot treat a null return as meaning a bad tag.
                case  17: {
                    if ("layout-sw720dp/leader_board_progress_item_0".equals(tag)) {
                        return new LeaderBoardProgressItemSw720dpBinding(bindingComponent, view);
                    }
                    if ("layout/leader_board_progress_item_0".equals(tag)) {
                        return new LeaderBoardProgressItemBinding(bindingComponent, view);
                    }
                    if ("layout-sw600dp/leader_board_progress_item_0".equals(tag)) {
                        return new LeaderBoardProgressItemSw600dpBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for leader_board_progress_item is invalid. Received: " + tag);
                }
                // leader_board_users_item: the sw600dp tag is tested first, then sw720dp, then
                // default.
                case  18: {
                    if ("layout-sw600dp/leader_board_users_item_0".equals(tag)) {
                        return new LeaderBoardUsersItemSw600dpBinding(bindingComponent, view);
                    }
                    if ("layout-sw720dp/leader_board_users_item_0".equals(tag)) {
                        return new LeaderBoardUsersItemSw720dpBinding(bindingComponent, view);
                    }
                    if ("layout/leader_board_users_item_0".equals(tag)) {
                        return new LeaderBoardUsersItemBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for leader_board_users_item is invalid. Received: " + tag);
                }
                // participant_item: the default tag is tested first here; for any single tag at
                // most one of the three comparisons can succeed.
                case  19: {
                    if ("layout/participant_item_0".equals(tag)) {
                        return new ParticipantItemBinding(bindingComponent, view);
                    }
                    if ("layout-sw720dp/participant_item_0".equals(tag)) {
                        return new ParticipantItemSw720dpBinding(bindingComponent, view);
                    }
                    if ("layout-sw600dp/participant_item_0".equals(tag)) {
                        return new ParticipantItemSw600dpBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for participant_item is invalid. Received: " + tag);
                }
                // player_quality_sheet accepts the default, sw720dp and sw600dp folders, in that
                // order.
                case  20: {
                    if ("layout/player_quality_sheet_0".equals(tag)) {
                        return new PlayerQualitySheetBinding(bindingComponent, view);
                    }
                    if ("layout-sw720dp/player_quality_sheet_0".equals(tag)) {
                        return new PlayerQualitySheetSw720dpBinding(bindingComponent, view);
                    }
                    if ("layout-sw600dp/player_quality_sheet_0".equals(tag)) {
                        return new PlayerQualitySheetSw600dpBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for player_quality_sheet is invalid. Received: " + tag);
                }
                // row_chat_message_item is separate from the pinned and private message rows in
                // cases 22 and 23, and each has its own tag strings.
                case  21: {
                    if ("layout-sw720dp/row_chat_message_item_0".equals(tag)) {
                        return new RowChatMessageItemSw720dpBinding(bindingComponent, view);
                    }
                    if ("layout-sw600dp/row_chat_message_item_0".equals(tag)) {
                        return new RowChatMessageItemSw600dpBinding(bindingComponent, view);
                    }
                    if ("layout/row_chat_message_item_0".equals(tag)) {
                        return new RowChatMessageItemBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for row_chat_message_item is invalid. Received: " + tag);
                }
                // row_chat_pin_message_item: the three variant tags map to three binding classes;
                // anything else reaches the exception.
                case  22: {
                    if ("layout/row_chat_pin_message_item_0".equals(tag)) {
                        return new RowChatPinMessageItemBinding(bindingComponent, view);
                    }
                    if ("layout-sw720dp/row_chat_pin_message_item_0".equals(tag)) {
                        return new RowChatPinMessageItemSw720dpBinding(bindingComponent, view);
                    }
                    if ("layout-sw600dp/row_chat_pin_message_item_0".equals(tag)) {
                        return new RowChatPinMessageItemSw600dpBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for row_chat_pin_message_item is invalid. Received: " + tag);
                }
                // row_private_chat_message_item: this is the only case that tests sw600dp before
                // sw720dp after the default, which has no effect on the result.
                case  23: {
                    if ("layout/row_private_chat_message_item_0".equals(tag)) {
                        return new RowPrivateChatMessageItemBinding(bindingComponent, view);
                    }
                    if ("layout-sw600dp/row_private_chat_message_item_0".equals(tag)) {
                        return new RowPrivateChatMessageItemSw600dpBinding(bindingComponent, view);
                    }
                    if ("layout-sw720dp/row_private_chat_message_item_0".equals(tag)) {
                        return new RowPrivateChatMessageItemSw720dpBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for row_private_chat_message_item is invalid. Received: " + tag);
                }
                // row_report_single_item: an unknown tag for this known layout throws rather than
                // falling through to the null return.
                case  24: {
                    if ("layout-sw600dp/row_report_single_item_0".equals(tag)) {
                        return new RowReportSingleItemSw600dpBinding(bindingComponent, view);
                    }
                    if ("layout-sw720dp/row_report_single_item_0".equals(tag)) {
                        return new RowReportSingleItemSw720dpBinding(bindingComponent, view);
                    }
                    if ("layout/row_report_single_item_0".equals(tag)) {
                        return new RowReportSingleItemBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for row_report_single_item is invalid. Received: " + tag);
                }
                // selector_list_item: the sw600dp, default and sw720dp tags are checked in that
                // order.
                case  25: {
                    if ("layout-sw600dp/selector_list_item_0".equals(tag)) {
                        return new SelectorListItemSw600dpBinding(bindingComponent, view);
                    }
                    if ("layout/selector_list_item_0".equals(tag)) {
                        return new SelectorListItemBinding(bindingComponent, view);
                    }
                    if ("layout-sw720dp/selector_list_item_0".equals(tag)) {
                        return new SelectorListItemSw720dpBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for selector_list_item is invalid. Received: " + tag);
                }
                // video_off_layout: three variants, each built with the same bindingComponent and
                // view that were passed in.
                case  26: {
                    if ("layout-sw720dp/video_off_layout_0".equals(tag)) {
                        return new VideoOffLayoutSw720dpBinding(bindingComponent, view);
                    }
                    if ("layout/video_off_layout_0".equals(tag)) {
                        return new VideoOffLayoutBinding(bindingComponent, view);
                    }
                    if ("layout-sw600dp/video_off_layout_0".equals(tag)) {
                        return new VideoOffLayoutSw600dpBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for video_off_layout is invalid. Received: " + tag);
                }
                // view_connecting accepts the sw600dp, sw720dp and default folder tags.
                case  27: {
                    if ("layout-sw600dp/view_connecting_0".equals(tag)) {
                        return new ViewConnectingSw600dpBinding(bindingComponent, view);
                    }
                    if ("layout-sw720dp/view_connecting_0".equals(tag)) {
                        return new ViewConnectingSw720dpBinding(bindingComponent, view);
                    }
                    if ("layout/view_connecting_0".equals(tag)) {
                        return new ViewConnectingBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for view_connecting is invalid. Received: " + tag);
                }
                // view_loading follows the same three-variant pattern as view_connecting in case
                // 27.
                case  28: {
                    if ("layout-sw600dp/view_loading_0".equals(tag)) {
                        return new ViewLoadingSw600dpBinding(bindingComponent, view);
                    }
                    if ("layout-sw720dp/view_loading_0".equals(tag)) {
                        return new ViewLoadingSw720dpBinding(bindingComponent, view);
                    }
                    if ("layout/view_loading_0".equals(tag)) {
                        return new ViewLoadingBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for view_loading is invalid. Received: " + tag);
                }
                // view_pin_messages is the container layout; its rows come from case 22 through
                // separate calls with their own layout id.
                case  29: {
                    if ("layout-sw720dp/view_pin_messages_0".equals(tag)) {
                        return new ViewPinMessagesSw720dpBinding(bindingComponent, view);
                    }
                    if ("layout/view_pin_messages_0".equals(tag)) {
                        return new ViewPinMessagesBinding(bindingComponent, view);
                    }
                    if ("layout-sw600dp/view_pin_messages_0".equals(tag)) {
                        return new ViewPinMessagesSw600dpBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for view_pin_messages is invalid. Received: " + tag);
                }
                // view_player_controls: the default tag is tried first, then sw720dp, then
                // sw600dp.
                case  30: {
                    if ("layout/view_player_controls_0".equals(tag)) {
                        return new ViewPlayerControlsBinding(bindingComponent, view);
                    }
                    if ("layout-sw720dp/view_player_controls_0".equals(tag)) {
                        return new ViewPlayerControlsSw720dpBinding(bindingComponent, view);
                    }
                    if ("layout-sw600dp/view_player_controls_0".equals(tag)) {
                        return new ViewPlayerControlsSw600dpBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for view_player_controls is invalid. Received: " + tag);
                }
                // This is the highest index in the table; a layout added after it needs index 32
                // in the static block and a matching case 32 here.
                case  31: {
                    if ("layout-sw720dp/view_video_player_0".equals(tag)) {
                        return new ViewVideoPlayerSw720dpBinding(bindingComponent, view);
                    }
                    if ("layout/view_video_player_0".equals(tag)) {
                        return new ViewVideoPlayerBinding(bindingComponent, view);
                    }
                    if ("layout-sw600dp/view_video_player_0".equals(tag)) {
                        return new ViewVideoPlayerSw600dpBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for view_video_player is invalid. Received: " + tag);
                }
            }
        }
        // Reached only for ids absent from layoutIds, because every case above returns or throws.
        // Null tells the caller that this mapper has no binding for the id.
        return null;
    }

    /**
     * Overload for a layout whose root is several views. It returns null for a null or empty
     * array. For a layout in the table it still requires the first view to carry a tag, but no
     * case follows, so every path that does not throw returns null.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // Guards the views[0] access below against an empty or null array.
        if(views == null || views.length == 0) {
            return null;
        }
        // Uses the same table lookup as the single-view overload, with 0 meaning an unknown id.
        int localizedLayoutId = layoutIds.get(layoutId);
        if (localizedLayoutId > 0) {
            // Only views[0] is inspected; the tags on the remaining views are never read.
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        // Returned both for unknown ids and for known ids whose first view has a tag.
        return null;
    }
}
