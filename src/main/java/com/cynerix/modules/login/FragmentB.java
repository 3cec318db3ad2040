/*
 * Builds the second onboarding page on the shared layout: image top_2, an HTML heading from two
 * string resources, and the factory's caption as the description. Arguments travel through the
 * bundle to fields in onCreate and into the views in onViewCreated. On narrow screens the heading
 * gets an extra top margin.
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

public class FragmentB extends Fragment {


    private String title;
    private String caption;
    /**
     * Use this factory. onCreate() reads the arguments without a null check.
     */
    public static FragmentB newInstance(String title, String caption) {
        FragmentB fragmentB = new FragmentB();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("caption", caption);
        fragmentB.setArguments(bundle);
        return fragmentB;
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
        img.setImageResource(R.drawable.top_2);
        CPTextView titleText = (CPTextView) view.findViewById(R.id.title);
        titleText.setTypeface(Typeface.NORMAL);
        // Fills web_crawler_1 with the third and fourth heading strings and renders the result as
        // HTML, so markup in the resources becomes styling.
        titleText.setText(Html.fromHtml(Utils.getFormattedString(R.string.web_crawler_1,
                new Object[]{Utils.getString(R.string.web_crawler_txt_3),
                Utils.getString(R.string.web_crawler_txt_4)})));

        // Applies when Utils.getScreenWidth() returns 480 or less; for example 480 qualifies and
        // 481 does not.
        if (Utils.getScreenWidth() <= 480) {
            // These new params replace the ones from the layout, so the heading keeps only
            // wrap_content sizing and an 8dp top margin. The margin is converted to pixels and
            // truncated to int.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, (int) Utils.dpToPx(8.0F), 0, 0);
            titleText.setLayoutParams(params);
        }

        TextView tv = (TextView) view.findViewById(R.id.description);
        // A null caption shows an empty description.
        tv.setText(caption);
    }
}
