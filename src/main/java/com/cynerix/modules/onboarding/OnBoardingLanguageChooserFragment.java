/*
 * Shows the languages available for one exam and tells the host activity which language the user
 * tapped. The exam id comes in through the fragment arguments, is read in onCreate, and is used in
 * onBindView to fetch the language list from ExamDataHelper. When the exam offers exactly one
 * language, the description text changes to name it. The host activity must implement
 * OnBoardingLanguageSelectionListener, or binding throws.
 */
package com.cynerix.modules.onboarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseFragment;
import com.cynerix.modules.exam.ExamDataHelper;
import com.cynerix.modules.exam.model.Language;
import com.cynerix.utils.Utils;

import java.util.Iterator;
import java.util.List;

public class OnBoardingLanguageChooserFragment extends BaseFragment
        implements View.OnClickListener {

    private OnBoardingLanguageSelectionListener listener;
    private String examId;

    /**
     * Passes the exam id through arguments under "in_ex_id" instead of a constructor, so it
     * survives the fragment being recreated.
     */
    public static OnBoardingLanguageChooserFragment getNewInstance(String examId) {
        OnBoardingLanguageChooserFragment fragment = new OnBoardingLanguageChooserFragment();
        Bundle args = new Bundle();
        args.putString("in_ex_id", examId);
        fragment.setArguments(args);
        return fragment;
    }

    private void showLanguages(List<Language> languageList) {
        // A null list, or a fragment that is detached or destroyed, leaves the container as it is.
        if (languageList == null || !isAdded() || isDestroyed()) {
            return;
        }
        ViewGroup container = (ViewGroup) findViewById(R.id.list_container);
        // Clears earlier rows so that binding again does not add duplicate language entries.
        container.removeAllViews();
        Iterator<Language> it = languageList.iterator();
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        while (it.hasNext()) {
            Language lang = it.next();
            View view = inflater.inflate(R.layout.item_onboarding_language_bar, null);
            TextView txtView = (TextView) view.findViewById(R.id.title);
            txtView.setText(lang.getDisplayName());
            // The Language object is stored as the row tag, and onClick reads it back and hands it
            // to the listener.
            view.setTag(lang);
            view.setOnClickListener(this);
            container.addView(view);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_onboarding_choose_language;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, examId stays null and that null is passed on to ExamDataHelper.
        if (getArguments() != null) {
            examId = getArguments().getString("in_ex_id");
        }
    }

    @Override
    protected void onBindView(View view, Bundle savedInstanceState) {
        List<Language> languageList = ExamDataHelper.getInstance().getLanguageList(examId);
        String onlyLanguageId = null;
        // For example, a list holding one language gives that language's id, and the id is put
        // into the single-language description. Lists of zero or of two or more languages leave it
        // null, and the generic text is shown.
        if (languageList.size() == 1) {
            onlyLanguageId = languageList.get(0).getId();
        }
        showLanguages(languageList);
        TextView greatTextView = (TextView) findViewById(R.id.title);
        greatTextView.setText(Utils.getString(R.string.great_exclamation));
        TextView titleTextView = (TextView) findViewById(R.id.description_title);
        titleTextView.setText(Utils.getString(R.string.description_title_language_selection,
                ExamDataHelper.getInstance().getExamDisplayNameFromId(examId, "ENGLISH")));
        TextView descriptionTextView = (TextView) findViewById(R.id.description);
        if (onlyLanguageId == null) {
            descriptionTextView.setText(Utils.getString(R.string.description_sub_title_language_selection));
        } else {
            descriptionTextView.setText(Utils.getString(R.string.description_sub_title_language_selection_only_language, onlyLanguageId));
        }
        if (getFragmentActivity() instanceof OnBoardingLanguageSelectionListener) {
            listener = (OnBoardingLanguageSelectionListener) getFragmentActivity();
        } else {
            throw new ClassCastException(getFragmentActivity().toString()
                    + " must implement OnLanguageSelectionListener.");
        }
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag != null && tag instanceof Language) {
            Language language = (Language) tag;
            // The listener is set at the end of onBindView, so this check skips clicks that might
            // arrive before binding.
            if (listener != null) {
                listener.onLanguageSelected(examId, language);
            }
        }
    }

    /**
     * Interface to let activity know that exam and language id is selected by user
     */
    public interface OnBoardingLanguageSelectionListener {
        public void onLanguageSelected(String examId, Language language);
    }
}
