/*
 * Drives the question-jumper panel of a storefront test: a grid of numbered circles for the
 * current section's questions, with the other sections shown as headers above and below it. Circle
 * colours come from the user's choices. In test mode they show answered, skipped and
 * marked-for-review states; in result mode they show correct, wrong and unattempted. Tapping a
 * circle reports its position in the grid. Tapping a section header reports its index, but only
 * when sections are movable. updateSection swaps the grid's questions and rebuilds the headers,
 * and numbering continues from the count of questions in earlier sections.
 */
package com.cynerix.modules.storefront.model;

import android.content.Context;
import androidx.core.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynerix.app.R;
import com.cynerix.app.UserData;
import com.cynerix.modules.quiz.QuestionList;
import com.cynerix.modules.quiz.UserChoiceData;
import com.cynerix.modules.storefront.utils.StorefrontHelper;
import com.cynerix.utils.DateTimeUtils;
import com.cynerix.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class StorefrontQuestionChooser implements AdapterView.OnItemClickListener {

    private final QuestionClickListener questionClickCallback;

    private List<QuestionList.QuestionData> allQuestions;
    /**
     * Questions shown in the grid. It starts as the whole test and, outside result mode, is
     * replaced by the current section's list.
     */
    private List<QuestionList.QuestionData> currentQuestions;
    private UserChoiceData userChoice;
    /**
     * Questions grouped by the subject key from StorefrontHelper.getSecSubject; used to find each
     * section's list and its size.
     */
    private TreeMap<String, ArrayList<QuestionList.QuestionData>> sectionQuestions;
    private int currentSection;
    private UserData.StorefrontTestMetadata testMetadata;
    private QuestionJumperAdapter jumperAdapter;
    private LinearLayout aboveContainer, belowContainer;
    private View rootView;
    private boolean resultMode;
    private OnSectionClickListener sectionClickCallback;
    /**
     * Offset added to grid positions so numbering continues across sections; with 25 earlier
     * questions, the first circle reads 26.
     */
    private int previousQuestionCount;

    private static int orangeCircle = R.drawable.circle_orange;
    private static int answeredCircle = R.drawable.circle_green;
    private static int purpleCircle = R.drawable.circle_purple;
    private static int blankCircle = R.drawable.circle_blank;
    /**
     * Points at the same green drawable as answeredCircle.
     */
    private static int correctCircle = R.drawable.circle_green;
    private static int redCircle = R.drawable.circle_red;
    private static int grayCircle = R.drawable.circle_gray_big;

    private int darkColor;
    private int whiteColor;
    private int greenColor;

    /**
     * initViews must run before updateSection, because rebuilding the headers needs the containers
     * and the refresh needs the adapter. In result mode updateSection returns early, so the grid
     * shows every question and previousSectionsQuestionCount is not stored. sectionClickCallback
     * is only read inside header clicks, so setting it last is enough.
     */
    public StorefrontQuestionChooser(boolean resultMode, StorefrontQuizData quizData, View v, List<QuestionList.QuestionData> allQuestions, TreeMap<String, ArrayList<QuestionList.QuestionData>> sectionQuestions,
                                     UserChoiceData userChoice, UserData.StorefrontTestMetadata testMetadata, final QuestionClickListener callback, int currentSection, int previousSectionsQuestionCount,
                                     OnSectionClickListener onSectionClickListener) {

        this.resultMode = resultMode;
        this.rootView = v;
        this.allQuestions = allQuestions;
        this.currentQuestions = allQuestions;
        this.userChoice = userChoice;
        this.testMetadata = testMetadata;
        this.questionClickCallback = callback;
        this.sectionQuestions = sectionQuestions;
        this.allQuestions = allQuestions;
        initViews();
        updateSection(currentSection, previousSectionsQuestionCount);
        this.sectionClickCallback = onSectionClickListener;

    }

    /**
     * Changes the numbering without redrawing; call markDataSetChanged afterwards for visible
     * circles to show the new numbers.
     */
    public void setPreviousSectionsQuestionCount(int previousSectionsQuestionCount) {
        this.previousQuestionCount = previousSectionsQuestionCount;
    }

    /**
     * Clears and rebuilds the section headers. The current section fills the fixed header above
     * the grid, earlier sections go into the above container and later sections into the below
     * container. Both containers stay empty when there is no section metadata. At the end the
     * panel scrolls back to its top.
     */
    private void rebuildSections() {
        this.aboveContainer.removeAllViews();
        this.belowContainer.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(this.rootView.getContext());
        if (this.testMetadata == null || this.testMetadata.getSections() == null) {
            return;
        }

        Boolean sectionMovable = StorefrontHelper.isSectionMovable(this.testMetadata);

        for (int i = 0; i < this.testMetadata.getSections().length; i++) {
            UserData.StorefrontTestMetadata.Section section = this.testMetadata.getSections()[i];

            // Every section subject needs an entry in sectionQuestions, because the size of that
            // list is read for the subtitle.
            ArrayList<QuestionList.QuestionData> sectionQuestions = this.sectionQuestions.get(StorefrontHelper.getSecSubject(section));

            if (this.currentSection == i) {
                View topView = this.rootView.findViewById(R.id.gridView_header);
                TextView currentTitle = topView.findViewById(R.id.title);
                currentTitle.setText(StorefrontHelper.getSubjectName(section));
                TextView currentSubTitle = topView.findViewById(R.id.sub_title);
                currentSubTitle.setText(Utils.getString(R.string.questions_with_count, sectionQuestions.size()));
                topView.setVisibility(View.VISIBLE);
            } else {
                View belowView;
                boolean isBelow = this.currentSection > i;
                int layoutResource;
                // Earlier sections get the above layout when sections cannot be revisited, and the
                // below layout, which also shows a timer, otherwise. Example: with current section
                // 2 and i of 0, a locked test uses the above layout and a movable test uses the
                // below layout.
                if (!sectionMovable && isBelow) {
                    layoutResource = R.layout.question_chooser_gridview_above_item;
                } else {
                    layoutResource = R.layout.question_chooser_gridview_below_item;
                }

                // Inflated without a parent, so the layout params and margin are set by hand
                // below.
                belowView = inflater.inflate(layoutResource, null);

                TextView title = belowView.findViewById(R.id.title);
                title.setText(StorefrontHelper.getSubjectName(section));

                TextView subTitle = belowView.findViewById(R.id.sub_title);
                subTitle.setText(Utils.getString(R.string.questions_with_count, sectionQuestions.size()));

                if (layoutResource == R.layout.question_chooser_gridview_below_item) {
                    // A section time of zero hides both the timer icon and the timer text.
                    if (section.getSecTime() == 0) {
                        belowView.findViewById(R.id.timer_icon).setVisibility(View.GONE);
                        belowView.findViewById(R.id.timer).setVisibility(View.GONE);
                    } else {
                        TextView time = belowView.findViewById(R.id.timer);
                        time.setText(DateTimeUtils.getFormattedQuizTimerText(section.getSecTime()));
                    }
                }

                //add a bottom margin for spacing
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                int extraSpacing = (int)this.belowContainer.getResources().getDimension(R.dimen.question_chooser_below_divider_bar);
                lp.setMargins(0, 0, 0, extraSpacing);
                belowView.setLayoutParams(lp);

                if (isBelow) {
                    this.aboveContainer.addView(belowView);
                } else {
                    this.belowContainer.addView(belowView);
                }
                // Headers get their index as a tag and a click handler only when sections are
                // movable, so locked sections cannot be tapped.
                if (sectionMovable) {
                    belowView.setTag(i);
                    belowView.setOnClickListener(this.sectionTagClickListener);
                }
            }
        }
        NestedScrollView scrollView = this.rootView.findViewById(R.id.scrollView_questionChooser);
        if (scrollView != null) {
            scrollView.fullScroll(View.FOCUS_UP);
        }
    }

    /**
     * Ignored in result mode. Otherwise it stores the section and the offset, points the grid at
     * that section's questions, and redraws the headers and circles. Nothing changes when the test
     * has no sections. section must be a valid index into the metadata's sections.
     */
    public void updateSection(int section, int previousCount) {
        if (!this.resultMode) {
            this.currentSection = section;
            this.previousQuestionCount = previousCount;

            UserData.StorefrontTestMetadata.Section[] sections = this.testMetadata.getSections();
            if (sections != null) {
                this.currentQuestions = this.sectionQuestions.get(StorefrontHelper.getSecSubject((sections[section])));
                rebuildSections();
                if (this.jumperAdapter != null) {
                    this.jumperAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    private View.OnClickListener sectionTagClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Object tagObj = view.getTag();
            // Only an Integer tag, which rebuildSections sets, triggers the callback.
            if (tagObj != null && tagObj instanceof Integer) {
                Integer sectionNumber = (Integer) tagObj;
                StorefrontQuestionChooser.this.sectionClickCallback.onSectionClick(sectionNumber);
            }
        }
    };

    /**
     * Caches the colours, attaches the adapter and the item click handler to the grid, and shows
     * the footer that matches the mode.
     */
    private void initViews() {
        darkColor = this.rootView.getContext().getResources().getColor(R.color.colorPrimaryDark);
        whiteColor = this.rootView.getContext().getResources().getColor(android.R.color.white);
        greenColor = this.rootView.getContext().getResources().getColor(R.color.green);

        GridView grid = this.rootView.findViewById(R.id.grid);
        this.jumperAdapter = new QuestionJumperAdapter(this.rootView.getContext());
        grid.setAdapter(this.jumperAdapter);
        grid.setOnItemClickListener(this);

        this.aboveContainer = this.rootView.findViewById(R.id.gridViewAbove);
        this.belowContainer = this.rootView.findViewById(R.id.gridViewBelow);

        if (this.resultMode) {
            this.rootView.findViewById(R.id.chooser_footer).setVisibility(View.GONE);
            this.rootView.findViewById(R.id.storefront_quiz_chooser_footer).setVisibility(View.VISIBLE);
        } else {
            this.rootView.findViewById(R.id.chooser_footer).setVisibility(View.VISIBLE);
            this.rootView.findViewById(R.id.storefront_quiz_chooser_footer).setVisibility(View.GONE);
        }
    }

    public void markDataSetChanged() {
        this.jumperAdapter.notifyDataSetChanged();
    }

    /**
     * Test-mode states are checked in order. No choice gives blank. Review with an option gives
     * purple with green text, and review with option 0 gives purple with white text. Option 0
     * without review gives orange, and any option above zero gives green. Example: review 1 with
     * option 3 shows a purple circle with a green number.
     */
    private void updateJumperItem(String questionId, TextView text, int questionNumber) {

        text.setText("" + questionNumber);

        UserChoiceData.StorefrontChoice userChoice = null;
        if (this.userChoice != null) {
            userChoice = this.userChoice.getStorefrontChoiceMap().get(Long.valueOf(questionId));
        }
        if (userChoice == null) {
            text.setBackgroundResource(blankCircle);
            text.setTextColor(darkColor);
        } else if (userChoice.review == 1 && userChoice.option > 0) {
            text.setBackgroundResource(purpleCircle);
            text.setTextColor(greenColor);
        } else if (userChoice.review == 1 && userChoice.option == 0) {
            text.setBackgroundResource(purpleCircle);
            text.setTextColor(whiteColor);
        } else if (userChoice.option == 0) {
            text.setBackgroundResource(orangeCircle);
            text.setTextColor(whiteColor);
        } else if (userChoice.option > 0) {
            text.setBackgroundResource(answeredCircle);
            text.setTextColor(whiteColor);
        }
    }

    /**
     * Result-mode states: no choice, or an option of 0 or less, shows gray. Otherwise the 1-based
     * option is looked up and shown green if its co field is 1, red if not. Example: option 2
     * whose entry at index 1 has co 0 shows red.
     */
    private void updateResultJumperItem(String questionId, TextView text, int questionNumber) {

        text.setText("" + questionNumber);
        // Options are read at questionNumber - 1 in allQuestions. This matches the grid position
        // only while previousQuestionCount is 0, as it is in result mode unless it is set.
        ArrayList<QuestionList.QuestionData.DisplayData> optionList = allQuestions.get(questionNumber - 1).getOptionList();

        UserChoiceData.StorefrontChoice userChoice = null;
        if (this.userChoice != null) {
            userChoice = this.userChoice.getStorefrontChoiceMap().get(Long.valueOf(questionId));
        }
        if (userChoice == null) {
            text.setBackgroundResource(grayCircle);
            text.setTextColor(whiteColor);
        } else if (userChoice.option <= 0) {
            text.setBackgroundResource(grayCircle);
            text.setTextColor(whiteColor);
        } else if (optionList.get(userChoice.option - 1).co == 1 && userChoice.option > 0) {  // green
            text.setBackgroundResource(correctCircle);
            text.setTextColor(whiteColor);
        } else if (optionList.get(userChoice.option - 1).co != 1 && userChoice.option > 0) {
            text.setBackgroundResource(redCircle);
            text.setTextColor(whiteColor);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The position is within the current grid, not the whole test; a listener that needs a
        // test-wide index has to add the section offset itself.
        this.questionClickCallback.onQuestionClicked(i);
    }

    /**
     * Reads currentQuestions instead of the ArrayAdapter's own storage, so the count and the items
     * follow updateSection; notifyDataSetChanged redraws them.
     */
    private class QuestionJumperAdapter extends ArrayAdapter {

        private Context context;

        public QuestionJumperAdapter(Context context) {
            super(context, 0);
            this.context = context;
        }

        @Override
        public int getCount() {
            return currentQuestions.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(this.context).inflate(R.layout.question_jumper_layout, parent, false);
            }
            TextView text = convertView.findViewById(R.id.text);
            // based on result mode
            if (resultMode) {
                // The number shown is offset + position + 1; with 10 earlier questions, position 0
                // shows 11.
                updateResultJumperItem(currentQuestions.get(position).getQuestionMapId(), text, previousQuestionCount + position + 1);
            } else {
                updateJumperItem(currentQuestions.get(position).getQuestionMapId(), text, previousQuestionCount + position + 1);
            }

            return convertView;
        }
    }

    public interface QuestionClickListener {
        void onQuestionClicked(int position);
    }

    public interface OnSectionClickListener {
        void onSectionClick(int newSection);
    }
}
