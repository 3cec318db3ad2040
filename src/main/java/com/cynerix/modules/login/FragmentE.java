/*
 * Builds the fifth onboarding page: image top_5, a heading built from a different template that
 * takes five strings, and the factory's caption as the description. The factory puts title and
 * caption in the arguments, onCreate copies them into fields, and onViewCreated fills the shared
 * layout. It adds a top margin to the heading on screens no wider than 480.
 */
package com.cynerix.modules.login;

import android.graphics.Typeface;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynerix.app.R;
import com.cynerix.utils.Utils;
import com.cynerix.widget.CPTextView;

public class FragmentE extends Fragment {


    private String title;
    private String caption;
    /**
     * Use this factory. onCreate() reads the arguments without a null check.
     */
    public static FragmentE newInstance(String title, String caption) {
        FragmentE fragmentE = new FragmentE();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("caption", caption);
        fragmentE.setArguments(bundle);
        return fragmentE;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = getArguments().getString("title");
        caption = getArguments().getString("caption");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login_item_onboarding, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView img = (ImageView) view.findViewById(R.id.front);
        img.setImageResource(R.drawable.top_5);
        CPTextView titleView = (CPTextView) view.findViewById(R.id.title);
        titleView.setTypeface(Typeface.NORMAL);
        // Uses web_crawler_2 rather than web_crawler_1 and passes five resource strings, the ninth
        // to the thirteenth, as its format arguments. The result is parsed as HTML, so markup in
        // those strings becomes styling.
        titleView.setText(Html.fromHtml(Utils.getFormattedString(R.string.web_crawler_2,
                new Object[]{Utils.getString(R.string.web_crawler_txt_9),
                Utils.getString(R.string.web_crawler_txt_10), Utils.getString(R.string.web_crawler_txt_11),
                Utils.getString(R.string.web_crawler_txt_12), Utils.getString(R.string.web_crawler_txt_13)})));

        // Taken when Utils.getScreenWidth() returns 480 or less; 480 qualifies and 481 does not.
        if (Utils.getScreenWidth() <= 480) {
            // Fresh params replace those from the layout, so the heading keeps only wrap_content
            // sizing and an 8dp top margin truncated to int pixels.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, (int) Utils.dpToPx(8.0F), 0, 0);
            titleView.setLayoutParams(params);
        }
        TextView tv = (TextView) view.findViewById(R.id.description);
        // A null caption leaves the description blank.
        tv.setText(caption);
    }
}
