/*
 * Shows the user's saved search terms as a vertical list that stays hidden until showMySearches
 * gets a non-empty list. Each call clears the inflated container, then adds a header row and one
 * clickable row per term, so rows are replaced rather than appended. Clicks go to the hosting
 * activity, which must implement OnClickListener.
 */
package com.cynerix.modules.nativestore.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.utils.Utils;

import java.util.List;

public class MySearchLayout extends LinearLayout{

	private BaseActivity activity;
	
	public MySearchLayout(Context context) {
		super(context);
		// The context must be a BaseActivity, or this cast throws ClassCastException.
		activity = (BaseActivity)context;
		init();
	}
	
	private void init(){
		setOrientation(LinearLayout.VERTICAL);		
		Utils.getLayoutInflater(activity).inflate(R.layout.trending_search_list, this);
		setVisibility(View.GONE); //making this layout invisible
	}
	
	public void showMySearches(List<String> mySearches){
		
		if(mySearches != null && !mySearches.isEmpty()){
			setVisibility(View.VISIBLE);
		}
		else setVisibility(View.GONE);
		
		// A null list hides the panel and leaves the old rows in place.
		if(mySearches == null)	return;
		
		View item = null;
		LayoutInflater inflater =  Utils.getLayoutInflater(activity);
		
		ViewGroup searchContainer = (ViewGroup) findViewById(R.id.container);
		searchContainer.removeAllViews();
		
		item = inflater.inflate(R.layout.search_layout_header, null);
		((TextView)item.findViewById(R.id.header_text)).setText(R.string.my_search);
		searchContainer.addView(item);
		
		int size = mySearches.size();
		for(int i = 0 ; i < size;i++){
			item = inflater.inflate(R.layout.my_search_single_item, null);
			((TextView)item.findViewById(R.id.search_text)).setText(mySearches.get(i));
			item.setOnClickListener((OnClickListener)activity);
			item.setTag(mySearches.get(i));
			// A second tag, keyed by a resource id, holds the row's index beside the term tag.
			item.setTag(R.color.black, i);
			searchContainer.addView(item);
		}
		// Hides the divider on the last row added.
		item.findViewById(R.id.divider).setVisibility(View.GONE);
	}
}
