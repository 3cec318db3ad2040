package com.cynerix.modules.nativestore.ui.faq;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.cynerix.app.R;
import com.cynerix.modules.nativestore.model.faq.FAQData;

import java.util.ArrayList;

/** The FAQ detail list: one group per question, its answer as the only child. */
public class FaqListAdapter extends BaseExpandableListAdapter {
    private final Context context;
    private final ArrayList<FAQData> faqList;

    public FaqListAdapter(Context context, ArrayList<FAQData> faqList) {
        this.context = context;
        this.faqList = faqList;
    }

    @Override
    public int getGroupCount() {
        return faqList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return faqList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return faqList.get(groupPosition).getAnswer();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.faq_item_view, parent, false);
        ((TextView) view.findViewById(R.id.tv_question)).setText(faqList.get(groupPosition).getQuestion());
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.faq_answer_view, parent, false);
        String answer = faqList.get(groupPosition).getAnswer();
        ((TextView) view.findViewById(R.id.tv_answer)).setText(answer == null ? "" : Html.fromHtml(answer));
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
