/*
 * Builds the first onboarding page: image top_1, an HTML heading made from string resources, and
 * the caption given to the factory as the description. The factory puts title and caption into the
 * arguments, onCreate copies them into fields, and onViewCreated fills the shared onboarding
 * layout once the view exists.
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
import android.widget.TextView;

import com.cynerix.app.R;
import com.cynerix.utils.Utils;
import com.cynerix.widget.CPTextView;

/***
 * FOR LOGIN PAGE OnBoarding
 */
public class FragmentA extends Fragment {


    private String title;
    private String caption;
    /**
     * Use this factory. onCreate() reads the arguments without a null check and would throw if they were
     * missing.
     */
    public static FragmentA newInstance(String title, String caption) {
        FragmentA fragmentA = new FragmentA();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("caption", caption);
        fragmentA.setArguments(bundle);
        return fragmentA;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = getArguments().getString("title");
        caption = getArguments().getString("caption");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false, so the fragment manager adds the returned view to the container.
        return inflater.inflate(R.layout.fragment_login_item_onboarding, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView img = (ImageView) view.findViewById(R.id.front);

        img.setImageResource(R.drawable.top_1);

        CPTextView titleText = (CPTextView) view.findViewById(R.id.title);
        titleText.setTypeface(Typeface.NORMAL);
        // The first two heading strings fill the placeholders of web_crawler_1, and the result is
        // parsed as HTML, so markup in those resources becomes styling. The heading comes only
        // from resources, not from the title argument. Unlike the other pages, this one applies no
        // small-screen margin.
        titleText.setText(Html.fromHtml(Utils.getFormattedString(R.string.web_crawler_1,
                new Object[]{Utils.getString(R.string.web_crawler_txt_1),
                Utils.getString(R.string.web_crawler_txt_2)})));

        TextView tv = (TextView) view.findViewById(R.id.description);
        // A null caption leaves the description empty.
        tv.setText(caption);
    }
}
