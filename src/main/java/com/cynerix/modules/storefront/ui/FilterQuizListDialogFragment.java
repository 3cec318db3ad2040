/*
 * Dialog that lets the user pick one of four quiz-list filters, carried as integer codes 12 to 15,
 * and reports the choice to the host activity. The starting code arrives in the arguments from
 * getNewInstance, and onBindView checks the matching radio button. After that, each new pick or a
 * Save tap sends the current code through OnQuizFilterListener and closes the dialog, while Cancel
 * only closes it.
 */
package com.cynerix.modules.storefront.ui;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.basecomponent.BaseDialogFragment;

public class FilterQuizListDialogFragment extends BaseDialogFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Builds the dialog with the code to preselect, stored under the same argument key that
     * onBindView reads back.
     */
    public static FilterQuizListDialogFragment getNewInstance(int filter)
    {
        Bundle bundle = new Bundle();
        bundle.putInt("INTENT_QUIZ_LIST_FILTER", filter);
        FilterQuizListDialogFragment fragment = new FilterQuizListDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
    private RadioButton allRadio;
    private RadioButton incompleteRadio;
    private RadioButton completeRadio;
    private RadioButton notStartedRadio;
    // 12: all, 13: incomplete, 14: complete, 15: not started
    private int filter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shows the dialog without a title bar, in the AppThemeDialog style.
        setStyle(STYLE_NO_TITLE, R.style.AppThemeDialog);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_filter_storefront_quiz_list;
    }

    @Override
    protected void onBindView(View view, Bundle savedInstanceState) {

        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.save).setOnClickListener(this);

        allRadio = (RadioButton) findViewById(R.id.radioButton_filter_all);
        incompleteRadio = (RadioButton) findViewById(R.id.radioButton_filter_incomplete);
        completeRadio = (RadioButton) findViewById(R.id.radioButton_filter_complete);
        notStartedRadio = (RadioButton) findViewById(R.id.radioButton_filter_not_started);
        // Without arguments filter stays 0, which matches no case below, so the all button is
        // checked and a Save tap reports 0.
        if (getArguments() != null) {
            filter = getArguments().getInt("INTENT_QUIZ_LIST_FILTER");
        }
        RadioButton default_radio = allRadio;
        switch (filter) {
            case 12:
                default_radio = allRadio;
                break;
            case 13:
                default_radio = incompleteRadio;
                break;
            case 15:
                default_radio = notStartedRadio;
                break;
            case 14:
                default_radio = completeRadio;
                break;
        }
        // The button is checked before the group listener is attached on the next line, so setting
        // the initial choice does not reach onCheckedChanged and does not close the dialog at
        // once.
        default_radio.setChecked(true);
        ((RadioGroup) findViewById(R.id.radioGroup_filter_quiz)).setOnCheckedChangeListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Cancel closes the dialog without telling the host anything.
            case R.id.cancel:
                closeDialog();
                break;
            // Reports the current code: either the one passed in or the last one picked.
            case R.id.save:
                applyFilter();
                break;
        }
    }

    private void closeDialog() {
        dismiss();
    }

    private void applyFilter()
    {
        BaseActivity baseActivity = getFragmentActivity();
        // The host is told only if it implements OnQuizFilterListener, but the dialog is dismissed
        // either way.
        if(baseActivity != null && baseActivity instanceof OnQuizFilterListener){
            ((OnQuizFilterListener)baseActivity).onQuizFiltered(filter);
        }
        dismiss();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps the checked button back to its code, and any other id, including the all button,
        // gives 12. Picking the complete button, for example, sets 14, and applyFilter then
        // reports it and closes the dialog straight away.
        switch (checkedId) {
            case R.id.radioButton_filter_incomplete:
                filter = 13;
                break;
            case R.id.radioButton_filter_not_started:
                filter = 15;
                break;
            case R.id.radioButton_filter_complete:
                filter = 14;
                break;
            default:
                filter = 12;
                break;
        }
        applyFilter();
    }

    /**
     * Implemented by the host activity to receive the chosen filter code.
     */
    public interface OnQuizFilterListener {
        void onQuizFiltered(int filter);
    }
}
