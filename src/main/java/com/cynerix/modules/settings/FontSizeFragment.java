/*
 * Dialog that lets the user pick the app font size from four radio buttons, each drawn at its own
 * size of 12, 16, 20 or 24 dip. On bind it checks the button that matches the stored default size.
 * The group listener then records each choice in selectedFontSize. Only Save writes that value to
 * MainApp and notifies the host activity when it implements OnFontSizeChangeListener; Cancel just
 * dismisses.
 */
package com.cynerix.modules.settings;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.util.TypedValue;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.basecomponent.BaseDialogFragment;

public class FontSizeFragment extends BaseDialogFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

  private RadioButton smallButton;
  private RadioButton mediumButton;
  private RadioButton largeButton;
  private RadioButton extraLargeButton;

  /**
   * Starts as the stored size, so Save with no change rewrites the same value.
   */
  private int selectedFontSize;

  public static FontSizeFragment getNewInstance() {
    return new FontSizeFragment();
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setStyle(STYLE_NO_TITLE, R.style.AppThemeDialog);
  }

  @Override protected int getLayoutId() {
    return R.layout.dialog_fontsize;
  }

  @Override protected void onBindView(View parent, Bundle savedInstanceState) {
    findViewById(R.id.cancel).setOnClickListener(this);
    findViewById(R.id.save).setOnClickListener(this);

    smallButton = (RadioButton) findViewById(R.id.radioButton_fs_small);
    mediumButton = (RadioButton) findViewById(R.id.radioButton_fs_medium);
    largeButton = (RadioButton) findViewById(R.id.radioButton_fs_large);
    extraLargeButton = (RadioButton) findViewById(R.id.radioButton_fs_extraLarge);

    smallButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
    mediumButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
    largeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
    extraLargeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);

    int defaultFontSize = MainApp.getInstance().getAppDefaultFontSize();
    selectedFontSize = defaultFontSize;

    // Medium is the fallback. A stored size outside 12, 16, 20 and 24, e.g. 18, shows medium
    // checked while selectedFontSize stays 18 until another button is picked.
    RadioButton rBtn = mediumButton;
    switch (defaultFontSize) {
      case 12:
        rBtn = smallButton;
        break;
      case 16:
        rBtn = mediumButton;
        break;
      case 20:
        rBtn = largeButton;
        break;
      case 24:
        rBtn = extraLargeButton;
        break;
    }
    // The button is checked before the group listener is set, so this first selection does not
    // reach onCheckedChanged.
    rBtn.setChecked(true);

    RadioGroup rGrp = (RadioGroup) findViewById(R.id.radioGroup_fs);
    rGrp.setOnCheckedChangeListener(this);
  }

  @Override public void onClick(View v) {
    switch (v.getId()){
      case R.id.cancel:
        closeDialog();
        break;
      case R.id.save:
        saveFontSize();
        break;
    }
  }

  private void closeDialog() {
    dismiss();
  }

  private void saveFontSize() {
    MainApp.getInstance().saveAppDefaultFontSize(selectedFontSize);
    BaseActivity self = getFragmentActivity();
    if (self != null && self instanceof OnFontSizeChangeListener) {
      ((OnFontSizeChangeListener) self).onFontSizeChangeListener();
    }
    dismiss();
  }

  @Override public void onCheckedChanged(RadioGroup group, int checkedId) {
    // Any checked id not listed below, such as -1 when nothing is checked, maps to medium 16.
    int selectedSize = 16;
    switch (checkedId) {
      case R.id.radioButton_fs_small:
        selectedSize = 12;
        break;
      case R.id.radioButton_fs_medium:
        selectedSize = 16;
        break;
      case R.id.radioButton_fs_large:
        selectedSize = 20;
        break;
      case R.id.radioButton_fs_extraLarge:
        selectedSize = 24;
        break;
    }
    selectedFontSize = selectedSize;
  }

  /**
   * Implemented by a host activity that must react to a new size; saveFontSize calls it after
   * saving and before dismissing.
   */
  public interface OnFontSizeChangeListener {
    void onFontSizeChangeListener();
  }
}
