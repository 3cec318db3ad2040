/*
 * Assigns six view fields of a StorefrontQuizListFragment from its root view in one constructor
 * pass. The group-name filter container comes from ButterKnife's findRequiredView, which throws
 * when the id is absent. The other five come from Utils.c calls, each given the id, a field label
 * and the expected class. No reference to the fragment is kept, and unbind leaves every field as
 * it was set.
 */
package com.cynerix.modules.storefront.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cynerix.app.R;
import com.github.clans.fab.FloatingActionMenu;

public class StorefrontQuizListFragment_ViewBinding implements Unbinder {

  public StorefrontQuizListFragment_ViewBinding(StorefrontQuizListFragment target,
      View source) {
    target.mGroupNameFilterContainer = Utils.findRequiredView(source, R.id.groupNameFilterContainer, "field 'mGroupNameFilterContainer'");
    target.mRecyclerView = Utils.c(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.loadingMessage = Utils.c(source, R.id.loading_message, "field 'loadingMessage'", TextView.class);
    target.container = Utils.c(source, R.id.container_view, "field 'container'", ViewGroup.class);
    target.progressBar = Utils.c(source, R.id.progressBar, "field 'progressBar'", ContentLoadingProgressBar.class);
    target.menuFab = Utils.c(source, R.id.menu_quiz_status_filter, "field 'menuFab'", FloatingActionMenu.class);
  }

  @Override
  public void unbind() {
  }
}
