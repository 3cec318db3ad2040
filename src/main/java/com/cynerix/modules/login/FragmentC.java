/*
 * Builds the third onboarding page: image top_3, an HTML heading from the fifth and sixth heading
 * strings, and the caption passed to the factory. The factory stores title and caption in the
 * arguments, onCreate copies them into fields, and onViewCreated fills the shared layout. On small
 * screens it also replaces the heading's layout params to add a top margin.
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

public class FragmentC extends Fragment {


    private String title;
    private String caption;

    /**
     * Use this factory. onCreate() reads the arguments without a null check.
     */
    public static FragmentC newInstance(String title, String caption) {
        FragmentC fragmentC = new FragmentC();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("caption", caption);
        fragmentC.setArguments(bundle);

        return fragmentC;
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
        img.setImageResource(R.drawable.top_3);
        CPTextView titleView = (CPTextView) view.findViewById(R.id.title);
        titleView.setTypeface(Typeface.NORMAL);
        // web_crawler_1 receives two resource strings as its format arguments, and Html.fromHtml
        // turns markup in the result into styled text.
        titleView.setText(Html.fromHtml(Utils.getFormattedString(R.string.web_crawler_1,
                new Object[]{Utils.getString(R.string.web_crawler_txt_5),
                Utils.getString(R.string.web_crawler_txt_6)})));

        // The narrow-screen branch runs for Utils.getScreenWidth() values of 480 or less, so 480
        // takes it and 481 does not.
        if (Utils.getScreenWidth() <= 480) {
            // Replacing the params discards any size, weight or margins set by the layout, leaving
            // wrap_content and only the 8dp top margin, which is converted to pixels and cast to
            // int.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, (int) Utils.dpToPx(8.0F), 0, 0);
            titleView.setLayoutParams(params);
        }
        TextView tv = (TextView) view.findViewById(R.id.description);
        // The caption comes from the arguments; null shows as empty text.
        tv.setText(caption);
    }
}
