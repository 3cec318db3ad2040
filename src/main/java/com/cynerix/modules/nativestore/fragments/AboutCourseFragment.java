package com.cynerix.modules.nativestore.fragments;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BackPressHandler;

/**
 * The product page's "about this course" panel: the title and the full description it is given
 * ("title", "desc"); back or the close button removes it.
 */
public class AboutCourseFragment extends Fragment implements BackPressHandler {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.about_course_fragment, container, false);
        Bundle args = getArguments();
        if (args != null) {
            ((TextView) view.findViewById(R.id.tv_title)).setText(args.getString("title"));
            String desc = args.getString("desc");
            ((TextView) view.findViewById(R.id.tv_desc)).setText(desc == null ? "" : Html.fromHtml(desc));
        }
        view.findViewById(R.id.close).setOnClickListener(v -> onBackPressed());
        return view;
    }

    @Override
    public boolean onBackPressed() {
        if (!isAdded()) return false;
        getParentFragmentManager().beginTransaction().remove(this).commit();
        return true;
    }
}
