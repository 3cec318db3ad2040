package com.cynerix.modules.nativestore.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;

import com.cynerix.app.R;

import butterknife.internal.Utils;

public class CoinsDataViewHolder_ViewBinding implements Unbinder {
  private CoinsDataViewHolder target;

  /**
   * Each lookup throws if the layout is missing that id or the view has another type.
   */
  public CoinsDataViewHolder_ViewBinding(CoinsDataViewHolder target, View source) {
    this.target = target;
    target.constraintLayout = Utils.findRequiredViewAsType(source, R.id.container, "field 'constraintLayout'", ConstraintLayout.class);
    target.usableCoinsCount = Utils.findRequiredViewAsType(source, R.id.usable_coins_count, "field 'usableCoinsCount'", TextView.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkBox, "field 'checkBox'", CheckBox.class);
    target.coinsIcon = Utils.findRequiredViewAsType(source, R.id.coins_icon, "field 'coinsIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    CoinsDataViewHolder target = this.target;
    // A null target marks an earlier `unbind()`, so repeat calls do nothing.
    if (target == null) {
      return;
    }
    this.target = null;
    target.constraintLayout = null;
    target.usableCoinsCount = null;
    target.checkBox = null;
    target.coinsIcon = null;
  }
}
