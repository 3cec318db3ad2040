/*
 * Builds the question palette of a quiz screen: a grid of numbered circles for one section's
 * questions, with the other sections listed above and below it. The constructor reads colors and
 * wires the grid. updateSection then takes the current section's list from sectionQuestions,
 * redraws the section entries and refreshes the grid. The grid adapter reads currentQuestions and
 * previousSectionsQuestionCount each time it draws. Each circle's look comes from the user's saved
 * choice; in storefront mode it comes from whether the chosen option is marked correct. Taps go to
 * QuestionClickListener or, for movable sections, to OnSectionClickListener.
 */
package com.cynerix.modules.quiz;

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
import com.cynerix.modules.quiz.list.model.QuizData;
import com.cynerix.utils.DateTimeUtils;
import com.cynerix.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class QuestionChooser implements AdapterView.OnItemClickListener {

    /**
     * Questions of the section now shown; the grid adapter takes its count and rows from this
     * list. It starts as the full list, and outside storefront mode updateSection replaces it.
     */
    private List<QuestionList.QuestionData> currentQuestions;
    /**
     * Full question list; styleOptionJumper looks questions up in it by their displayed number.
     */
    private List<QuestionList.QuestionData> questions;
    private UserChoiceData userChoices;
    private final QuestionClickListener questionClickListener;
    private View rootView;

    private QuestionGridAdapter gridAdapter;

    /**
     * Circle backgrounds for the answer states; the option markers reuse the green circle for a
     * correct answer.
     */
    private static int orangeCircleRes = R.drawable.circle_orange;
    private static int greenCircleRes = R.drawable.circle_green;
    private static int purpleCircleRes = R.drawable.circle_purple;
    private static int blankCircleRes = R.drawable.circle_blank;

    private static int correctOptionRes = R.drawable.circle_green;
    private static int wrongOptionRes = R.drawable.circle_red;
    private static int unansweredRes = R.drawable.circle_gray_big;

    private int primaryDarkColor;
    private int whiteColor;
    private int greenColor;
    /**
     * Count of questions in the sections before the current one. It is added to each grid position
     * so numbering continues across sections.
     */
    private int previousSectionsQuestionCount;
    /**
     * Questions grouped by section subject. Each section's entry is looked up by
     * Section.getSubject(), so every subject in the metadata needs an entry here, since its size
     * is read.
     */
    private TreeMap<String, ArrayList<QuestionList.QuestionData>> sectionQuestions;

    private int currentSection;
    private UserData.TestMetadata testMetadata;
    private LinearLayout aboveLayout;
    private LinearLayout belowLayout;
    private QuizData quizData;
    private OnSectionClickListener sectionClickListener;
    private boolean storefrontMode;

    public QuestionChooser(boolean storefrontMode, QuizData quizData, View rootView, List<QuestionList.QuestionData> questions, TreeMap<String, ArrayList<QuestionList.QuestionData>> sectionQuestions, UserChoiceData userChoices, UserData.TestMetadata testMetadata, QuestionClickListener questionClickListener, int currentSectionIndex, int previousSectionsQuestionCount, OnSectionClickListener handler) {
        this.storefrontMode = storefrontMode;
        this.rootView = rootView;
        this.questions = questions;
        this.currentQuestions = questions;
        this.userChoices = userChoices;
        this.testMetadata = testMetadata;

        this.questionClickListener = questionClickListener;
        this.sectionQuestions = sectionQuestions;
        this.quizData = quizData;
        // initViews must run before updateSection, which fills the above/below layouts and
        // refreshes the adapter. sectionClickListener is set only afterwards; it is read only when
        // a section view is tapped.
        initViews();
        updateSection(currentSectionIndex, previousSectionsQuestionCount);
        sectionClickListener = handler;
    }

    public void setPreviousSectionsQuestionCount(int previousSectionsQuestionCount) {
        this.previousSectionsQuestionCount = previousSectionsQuestionCount;
    }

    /**
     * Rebuilds the section entries around the grid. The current section fills the fixed grid
     * header, earlier sections go into aboveLayout and later ones into belowLayout. Both layouts
     * are cleared first, so repeated calls do not stack views.
     */
    private void renderSections() {
        aboveLayout.removeAllViews();
        belowLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(rootView.getContext());
        if (testMetadata != null && testMetadata.getSections() != null) {

            boolean is_sec_movable = Utils.isSectionMovable(testMetadata);
            for (int index = 0; index < testMetadata.getSections().length; ++index) {
                UserData.TestMetadata.Section section = testMetadata.getSections()[index];
                ArrayList<QuestionList.QuestionData> questions = sectionQuestions.get(section.getSubject());
                if (currentSection == index) {
                    View header = rootView.findViewById(R.id.gridView_header);
                    ((TextView) header.findViewById(R.id.title)).setText(section.getSubject());
                    ((TextView) header.findViewById(R.id.sub_title)).setText(Utils.getString(R.string.questions_with_count, questions.size()));
                    header.setVisibility(View.VISIBLE);
                } else {
                    // Example: with current section 1, section 0 goes above and sections 2 and up
                    // go below. When sections are movable, every entry uses the below-item layout
                    // and can be clicked.
                    boolean above = currentSection > index;
                    int layout;
                    if (!is_sec_movable && above)
                        layout = R.layout.question_chooser_gridview_above_item;
                    else
                        layout = R.layout.question_chooser_gridview_below_item;

                    View sectionView = inflater.inflate(layout, null);
                    ((TextView) sectionView.findViewById(R.id.title)).setText(section.getSubject());
                    ((TextView) sectionView.findViewById(R.id.sub_title)).setText(Utils.getString(R.string.questions_with_count, questions.size()));
                    // Timer views are filled only for the below layout. A section time of 0 hides
                    // them; otherwise the time is formatted as quiz timer text.
                    if (layout == R.layout.question_chooser_gridview_below_item) {
                        if (section.getTime() == 0) {
                            sectionView.findViewById(R.id.timer_icon).setVisibility(View.GONE);
                            sectionView.findViewById(R.id.timer).setVisibility(View.GONE);
                        } else {
                            ((TextView) sectionView.findViewById(R.id.timer)).setText(DateTimeUtils.getFormattedQuizTimerText(section.getTime()));
                        }
                    }
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.setMargins(0, 0, 0, (int) belowLayout.getResources().getDimension(R.dimen.question_chooser_below_divider_bar));
                    sectionView.setLayoutParams(params);
                    if (above) {
                        aboveLayout.addView(sectionView);
                    } else {
                        belowLayout.addView(sectionView);
                    }
                    // sectionClickHandler reads this index tag back to report which section was
                    // tapped.
                    if (is_sec_movable) {
                        sectionView.setTag(index);
                        sectionView.setOnClickListener(sectionClickHandler);
                    }
                }
            }
            NestedScrollView scrollView = (NestedScrollView) rootView.findViewById(R.id.scrollView_questionChooser);
            // Scrolls back to the top after the rebuild; the null check allows a layout without
            // this scroll view.
            if (scrollView != null) scrollView.fullScroll(View.FOCUS_UP);
        }
    }

    private View.OnClickListener sectionClickHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag != null && tag instanceof Integer) {
                int index = (Integer) tag;
                sectionClickListener.onSectionClick(index);
            }
        }
    };

    /**
     * Does nothing in storefront mode, where the grid keeps the full list and no section entries
     * are drawn. Outside that mode, testMetadata must be non-null and the index must fall within
     * the section array.
     */
    public void updateSection(int currentSectionIndex, int previousSectionsQuestionCount) {
        if (!storefrontMode) {
            this.currentSection = currentSectionIndex;
            this.previousSectionsQuestionCount = previousSectionsQuestionCount;
            UserData.TestMetadata.Section[] sections = this.testMetadata.getSections();
            if (sections != null) {
                currentQuestions = sectionQuestions.get(sections[currentSectionIndex].getSubject());
                renderSections();
                if (gridAdapter != null) {
                    gridAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    private void initViews() {
        primaryDarkColor = rootView.getContext().getResources().getColor(R.color.colorPrimaryDark);
        whiteColor = rootView.getContext().getResources().getColor(android.R.color.white);
        greenColor = rootView.getContext().getResources().getColor(R.color.green);
        GridView grid = (GridView) rootView.findViewById(R.id.grid);
        gridAdapter = new QuestionGridAdapter(rootView.getContext());
        grid.setAdapter(gridAdapter);
        grid.setOnItemClickListener(this);
        aboveLayout = (LinearLayout) rootView.findViewById(R.id.gridViewAbove);
        belowLayout = (LinearLayout) rootView.findViewById(R.id.gridViewBelow);
        // Exactly one of the two footers is shown, chosen by storefront mode.
        if (storefrontMode) {
            rootView.findViewById(R.id.chooser_footer).setVisibility(View.GONE);
            rootView.findViewById(R.id.storefront_quiz_chooser_footer).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.chooser_footer).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.storefront_quiz_chooser_footer).setVisibility(View.GONE);
        }
    }

    public void markDataSetChanged() {
        gridAdapter.notifyDataSetChanged();
    }

    /**
     * Colors a circle from the user's saved choice. With no choice it is blank. Review with an
     * answer gives purple with green text, and review without one purple with white. Option 0
     * gives orange and any positive option green. The review checks come first, so a reviewed,
     * answered question shows purple rather than green.
     */
    private void styleChoiceJumper(String questionId, TextView choiceJumper, int questionIndex) {
        choiceJumper.setText("" + questionIndex);
        UserChoiceData.Choice choice = null;
        if (userChoices != null) {
            choice = userChoices.getChoiceMap().get(questionId);
        }
        if (choice == null) { // Not visited
            choiceJumper.setBackgroundResource(blankCircleRes);
            choiceJumper.setTextColor(primaryDarkColor);
        } else if (choice.review == 1 && choice.option > 0) { // Marked for review
            choiceJumper.setBackgroundResource(purpleCircleRes);
            choiceJumper.setTextColor(greenColor);
        } else if (choice.review == 1 && choice.option == 0) {
            choiceJumper.setBackgroundResource(purpleCircleRes);
            choiceJumper.setTextColor(whiteColor);
        } else if (choice.option == 0) { // Visited but unanswered
            choiceJumper.setBackgroundResource(orangeCircleRes);
            choiceJumper.setTextColor(whiteColor);
        } else if (choice.option > 0) { // Answered
            choiceJumper.setBackgroundResource(greenCircleRes);
            choiceJumper.setTextColor(whiteColor);
        }
    }
    private void styleOptionJumper(String questionId, TextView optionJumper, int optionIndex) {
        optionJumper.setText("" + optionIndex);
        // optionIndex is the 1-based number shown, so optionIndex - 1 is its place in the full
        // list. This matches the grid position while previousSectionsQuestionCount is 0.
        List<QuestionList.QuestionData.DisplayData> optionDataList = questions.get(optionIndex - 1).getOptionList();
        UserChoiceData.Choice choice = null;
        if (userChoices != null) {
            choice = userChoices.getChoiceMap().get(questionId);
        }
        if (choice == null) { // Unanswered
            optionJumper.setBackgroundResource(unansweredRes);
            optionJumper.setTextColor(whiteColor);
        } else if (choice.option > 0) {
            // choice.option is 1-based, so option 2 reads entry 1. A co of 1 marks the correct
            // option and gets the green circle; any other value gets red.
            if (optionDataList.get(choice.option - 1).co == 1 && choice.option > 0) { // Correct
                optionJumper.setBackgroundResource(correctOptionRes);
                optionJumper.setTextColor(whiteColor);
            } else if (optionDataList.get(choice.option - 1).co != 1 && choice.option > 0) {
                optionJumper.setBackgroundResource(wrongOptionRes);
                optionJumper.setTextColor(whiteColor);
            }
        }else{ // Unanswered
            optionJumper.setBackgroundResource(unansweredRes);
            optionJumper.setTextColor(whiteColor);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The listener gets the position inside the current section's list, without the
        // previousSectionsQuestionCount offset that the label adds.
        questionClickListener.onQuestionClicked(position);
    }

    /**
     * Holds no items of its own, because super is given none. Count and rows come from the outer
     * currentQuestions, so notifyDataSetChanged after that list is swapped is enough to redraw.
     */
    private class QuestionGridAdapter extends ArrayAdapter {
        private Context context;

        public QuestionGridAdapter(Context context) {
            super(context, 0);
            this.context = context;
        }

        @Override
        public int getCount() {
            return currentQuestions.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused; the label text is set again on every call.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.question_jumper_layout, parent, false);
            }
            TextView choiceJumper = (TextView) convertView.findViewById(R.id.text);
            if (storefrontMode) {
                // Labels are 1-based and continue from earlier sections: with 20 earlier
                // questions, position 0 shows 21.
                styleOptionJumper(currentQuestions.get(position).getId(), choiceJumper, previousSectionsQuestionCount + position + 1);
            } else {
                styleChoiceJumper(currentQuestions.get(position).getId(), choiceJumper, previousSectionsQuestionCount + position + 1);
            }
            return convertView;
        }
    }

    public interface QuestionClickListener {
        void onQuestionClicked(int index);
    }

    public interface OnSectionClickListener {
        void onSectionClick(int sectionIndex);
    }
}
