/*
 * Renders one multiple-choice question as a ListView. The question is a non-selectable header, the
 * options are adapter rows, and in review mode a solution footer is added when a solution exists.
 * Each block's `ty` value (1 to 6) picks a layout in inflateItemView, and populateDisplayData
 * fills its text, local image or WebView. The fragment keeps its own copy of the user's choice.
 * Option taps toggle that choice, redraw the rows and report the choice to the
 * OptionClickListener, while showAnswer switches the row badges to correct and wrong marks. Build
 * it with newInstance so the question, flags and listener are set before onBindView runs.
 */
package com.cynerix.modules.storefront.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cynerix.app.AppConfig;
import com.cynerix.app.ContentType;
import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseFragment;
import com.cynerix.modules.quiz.QuestionList;
import com.cynerix.modules.quiz.UserChoiceData;
import com.cynerix.utils.Logger;
import com.cynerix.utils.Utils;
import com.cynerix.widget.BaseWebViewClient;
import com.cynerix.widget.DialogImage;
import com.cynerix.widget.TestSeriesOptionWebView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileInputStream;

public class StorefrontSingleQuestionFragment extends BaseFragment implements AdapterView.OnItemClickListener {

   /**
    * Row position indexes this array directly, so position 0 shows A and position 7 shows H;
    * option lists are expected to hold at most eight entries.
    */
   private static char optionLabels[] = {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H'};
    private QuestionList.QuestionData question;
    /**
     * Fragment-owned copy of the choice. `option` is 0 when nothing is selected, otherwise the
     * 1-based option number, so row position p matches option p+1.
     */
    private UserChoiceData.StorefrontChoice userChoice = new UserChoiceData.StorefrontChoice();

    private ListView listView;

    private OptionClickListener optionClickListener;
    private OptionAdapter adapter;

    private ViewGroup explanationView;

    /**
     * Stores everything in fields rather than an arguments bundle. The choice is copied by
     * setQuestionAndChoice, and reviewMode decides whether rows are clickable and whether a
     * solution footer is built.
     */
    public static StorefrontSingleQuestionFragment newInstance(OptionClickListener optionClickListener,
                                                               QuestionList.QuestionData question,
                                                               UserChoiceData.StorefrontChoice userChoice,
                                                               int questionPosition, String packageId, String titleText, boolean reviewMode) {
        StorefrontSingleQuestionFragment fragment = new StorefrontSingleQuestionFragment();
        fragment.setQuestionAndChoice(question, questionPosition, userChoice);
        fragment.setOptionClickListener(optionClickListener);
        fragment.packageId = packageId;
        fragment.dialogTitle = titleText;
        fragment.reviewMode = reviewMode;
        return fragment;
    }

    private String packageId;
    private String dialogTitle;

    //Default false; outside review mode, options can be clicked and selected
    private boolean reviewMode = false;

    /**
     * Zero-based position of this question in its set; the header shows it as questionIndex+1, so
     * index 4 is numbered "5.".
     */
    private int questionIndex;
    /**
     * Device width in pixels, read in onBindView and used as the target width for option and
     * question images.
     */
    private int screenWidth;

    /**
     * Set only by showAnswer. Together with reviewMode and userChoice.option, it decides whether
     * rows show letters or answer marks.
     */
    private boolean answerShown = false;
    /**
     * Copies the incoming choice field by field into this fragment's own object, so later taps
     * change only the local copy. A null choice leaves the defaults, with option 0 meaning no
     * selection.
     */
    private void setQuestionAndChoice(QuestionList.QuestionData question, int questionIndex,
                                      UserChoiceData.StorefrontChoice userChoice) {
        this.question = question;
        this.questionIndex = questionIndex;
        if (userChoice != null) {
            this.userChoice.option = userChoice.option;
            this.userChoice.review = userChoice.review;
            this.userChoice.qMapId = userChoice.qMapId;
            this.userChoice.visited = userChoice.visited;
            this.userChoice.timeTaken = userChoice.timeTaken;
            this.userChoice.quizId = userChoice.quizId;
        }
        Logger.d("sf_user_ch", this.userChoice.toString());
    }

    /**
     * Reveals the solution footer if one was built and redraws rows so getView uses answer marks.
     * The adapter is created in onBindView, so this must be called after the view is bound.
     */
    public void showAnswer() {
        answerShown = true;

        if(explanationView != null) {
            explanationView.setVisibility(View.VISIBLE);
        }

        adapter.notifyDataSetChanged();
    }

    private void setOptionClickListener(OptionClickListener optionClickListener) {
        this.optionClickListener = optionClickListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.test_question_layout;
    }

    @Override
    protected void onBindView(View view, Bundle savedInstanceState) {

        // The display width is needed before any row is populated, because image loading resizes
        // to screenWidth-20.
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;

        listView = (ListView)view.findViewById(R.id.list);
        listView.setFooterDividersEnabled(false);
        listView.setHeaderDividersEnabled(false);
        // The adapter is created before the empty check so showAnswer still has an adapter to
        // notify even when the empty view is shown.
        adapter = new OptionAdapter(getActivity());

        // A missing question, or one with no question block, shows the empty view and skips the
        // header, options and footer entirely.
        if(question == null || question.getQuestion() == null) {
            findViewById(R.id.emptyView).setVisibility(View.VISIBLE);
            return;
        }

        // The header layout follows the question block's type. An unknown type makes
        // inflateItemView throw IllegalArgumentException.
        View headerView = inflateItemView(listView, question.getQuestion().ty);

        // Only the question block gets the pre-question instructions, which add a "View
        // Instructions" link in populateDisplayData.
        populateDisplay(headerView, question.getQuestion(), question.getPre());

        TextView textView = (TextView)headerView.findViewById(R.id.text);
        if(textView != null) {
            textView.setTextColor(getResources().getColor(R.color.quizQuestionTextColor));
        }

        headerView.setPadding(0, 0, 0, 20);

        TextView optionIndexTextView = (TextView)headerView.findViewById(R.id.option_index);
        optionIndexTextView.setBackgroundResource(0);

        // When the question has an image, the number badge is hidden; otherwise it shows the
        // 1-based number without the circle background cleared above.
        if(!Utils.isEmpty(question.getQuestion().i)) {
            optionIndexTextView.setVisibility(View.GONE);
        } else {
            optionIndexTextView.setText((questionIndex+1) + ".");
            optionIndexTextView.setTextColor(getResources().getColor(R.color.quizQuestionTextColor));
        }

        // isSelectable false means taps on the header do not reach onItemClick. Header rows still
        // shift adapter positions, which is why onItemClick reads the option from the row tag.
        listView.addHeaderView(headerView, null, false);

        QuestionList.QuestionData.DisplayData solution = question.getSolution();

        boolean isNonEmptySolution = true;

        // A solution counts as present if it has an image or text; a null solution or one with
        // both empty gets no footer.
        if(solution == null || (Utils.isEmpty(solution.i) && Utils.isEmpty(solution.t))) {
            isNonEmptySolution = false;
        }

        // The footer is built only in review mode. Its nested solution view hides the option
        // badge, and the explanation container's visibility is changed later by showAnswer or
        // onItemClick.
        if(reviewMode && isNonEmptySolution) {

            explanationView = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.explanation_layout, listView, false);
            listView.addFooterView(explanationView, null, false);

            View explanationFloatingView = inflateItemView(listView, question.getSolution().ty);

            explanationFloatingView.findViewById(R.id.option_index).setVisibility(View.GONE);

            populateDisplay(explanationFloatingView, question.getSolution(), null);
            explanationView.addView(explanationFloatingView);
        }

        listView.setAdapter(adapter);
        // Review mode leaves rows unclickable, so the selection cannot change there.
        if(!reviewMode) {
            listView.setOnItemClickListener(this);
        }
    }

    /**
     * Draws every list item, header and footer included, into one bitmap through the Utils helper;
     * it needs listView to have been bound.
     */
    public Bitmap getQuestionScreenShot() {
        return Utils.getListViewWholeItemsToBitmap(listView);
    }

    /**
     * Tapping the already selected option clears it. For example, with option 3 selected, a tap on
     * the row tagged 2 gives 2+1 = 3 and resets option to 0, while a tap on the row tagged 0 sets
     * option to 1.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (explanationView != null) {
            explanationView.setVisibility(View.VISIBLE);
        }

        if (userChoice.option == ((int) view.getTag() + 1)) {
            userChoice.option = 0;
        } else {
            userChoice.option = ((int) view.getTag() + 1);
        }

        adapter.notifyDataSetChanged();
        // The listener receives this fragment's own choice object, not a copy, so later taps keep
        // changing the object it was given.
        optionClickListener.onOptionClicked(question.getQuestionMapId(), userChoice);

    }

    /**
     * The ArrayAdapter holds no items of its own; the count and every row come from
     * question.getOptionList().
     */
    private class OptionAdapter extends ArrayAdapter {

        public OptionAdapter(Context context) {
            super(context, 0);
        }

        @Override
        public int getCount() {
            return question.getOptionList().size();
        }

        /**
         * Maps types 1 to 6 onto view types 0 to 5 to match getViewTypeCount. A recycled
         * convertView therefore always has the layout for the same type and is reused without
         * reinflating.
         */
        @Override
        public int getItemViewType(int position) {
            QuestionList.QuestionData.DisplayData option = question.getOptionList().get(position);
            return option.ty - 1;
        }

        @Override
        public int getViewTypeCount() {
            return 6;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            QuestionList.QuestionData.DisplayData option = question.getOptionList().get(position);

            if (convertView == null) {
                convertView = inflateItemView(parent, option.ty);
            }

            TextView indexTextView = (TextView) convertView.findViewById(R.id.option_index);

            // Letters are shown outside review mode until the answer is revealed, and also when
            // nothing is selected. The selected letter gets an orange circle and the others gray.
            // Otherwise, for example with option 2 chosen and wrong and option 3 correct, position
            // 1 gets the wrong mark, position 2 the correct mark and the rest gray letters; a
            // correct choice gets the answered-correct mark. In review mode with no choice, only
            // the correct option is marked.
            if (!reviewMode && (!answerShown || (userChoice.option == 0))) {

                indexTextView.setText("" + optionLabels[position]);

                if (userChoice.option == position + 1) {
                    indexTextView.setBackgroundResource(R.drawable.circle_orange_option);
                } else {
                    indexTextView.setBackgroundResource(R.drawable.circle_gray);
                }
            } else if (userChoice.option == position + 1 && option.co != 1) {
                indexTextView.setText("");
                indexTextView.setBackgroundResource(R.drawable.ic_wrong_answer);
            } else if (userChoice.option == position + 1 && option.co == 1) {
                indexTextView.setText("");
                indexTextView.setBackgroundResource(R.drawable.ic_answered_correct);
            } else if (option.co == 1){
                indexTextView.setText("");
                indexTextView.setBackgroundResource(R.drawable.ic_correct_answer);
            } else {
                indexTextView.setText("" + optionLabels[position]);
                indexTextView.setBackgroundResource(R.drawable.circle_gray);
            }

            // onItemClick turns this tag into the 1-based option number, which avoids the offset
            // added by the header row.
            convertView.setTag(position);
            // Passing true turns off touch handling in option WebViews so taps on a row reach the
            // list's item click.
            populateDisplayData(convertView, option, null, true);
            return convertView;
        }
    }

    /**
     * Each type maps to one layout: text, image, text with image, image with text, web content, or
     * math content. Any other value throws.
     */
    private View inflateItemView(ViewGroup container, int type) {
        View view;
        switch (type) {
            case 1:
                view = LayoutInflater.from(getActivity()).inflate(R.layout.q_text_tuple, container, false);
                break;

            case 2:
                view = LayoutInflater.from(getActivity()).inflate(R.layout.q_image_tuple, container, false);
                break;

            case 3:
                view = LayoutInflater.from(getActivity()).inflate(R.layout.q_text_image, container, false);
                break;

            case 4:
                view = LayoutInflater.from(getActivity()).inflate(R.layout.q_image_text, container, false);
                break;

            case 5:
                view = LayoutInflater.from(getActivity()).inflate(R.layout.q_webview_only, container, false);
                break;

            case 6:
                view = LayoutInflater.from(getActivity()).inflate(R.layout.q_math_view_only, container, false);
                break;

            default: throw new IllegalArgumentException("please check type of cardBackground inflated " + type);
        }

        return view;
    }

    private void populateDisplay(View view, QuestionList.QuestionData.DisplayData displayData, QuestionList.QuestionData.DisplayData instructions) {
        populateDisplayData(view, displayData, instructions, false);
    }

    /**
     * Fills a row, header or footer view according to displayData.ty. instructions is non-null
     * only for the question header. The question_desc WebView starts hidden and is shown only
     * after the instructions link is tapped.
     */
    private void populateDisplayData(View view,
                                     final QuestionList.QuestionData.DisplayData displayData,
                                     final QuestionList.QuestionData.DisplayData instructions, boolean disableWebViewTouch) {
        final TextView textView = (TextView)view.findViewById(R.id.text);
        final WebView webView = (WebView)view.findViewById(R.id.question_desc);
        Utils.updateFromSettingFontSize(webView);
        webView.setVisibility(View.GONE);
        final ImageView imageView = (ImageView)view.findViewById(R.id.image);

        switch (displayData.ty) {
            case 1:
            case 2:
            case 3:
            case 4:

                if (textView != null && !Utils.isEmpty(displayData.t)) {
                    //instructions are only passed for question statements
                    textView.setText(displayData.t);
                    // Adds an 18-character "View Instructions\n" prefix (17 letters and a
                    // newline), coloured and bold, followed by the question text in the option
                    // colour.
                    if (instructions != null && !Utils.isEmpty(instructions.t)) {
                        //show view instrcutions text links
                        SpannableStringBuilder builder = new SpannableStringBuilder("View Instructions\n" + textView.getText().toString());

                        int defaultTextLength = "View Instructions\n".length();

                        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimaryDark)),
                                0, defaultTextLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.setSpan(new StyleSpan(Typeface.BOLD), 0, defaultTextLength,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.questionOptionTextColor)), defaultTextLength, builder.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        textView.setText(builder);
                        textView.setMovementMethod(LinkMovementMethod.getInstance());
                        // Instructions with an img tag open a dialog with the instructions
                        // followed by "Q) " and the question. Otherwise the plain question text
                        // replaces the link, and the instructions load as HTML into question_desc.
                        // The colour-mode string is written back into instructions.t, so the
                        // shared data object keeps it.
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (instructions.t.contains("<img") || instructions.t.contains("< img")) {
                                    String message = instructions.t + "Q) " + displayData.t;
                                    Utils.showCustomDialog(getActivity(), message, "DISMISS", dialogTitle, null);
                                } else {
                                    textView.setText(displayData.t);
                                    if (AppConfig.getInstance().isLayerAppliedOnWebView()) {
                                        webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
                                    }

                                    webView.setWebViewClient(new QuestionDiscriptionWebViewClient());

                                    instructions.t = Utils.getViewInstructionsTextStringInColorModes(instructions.t);

                                    webView.setBackgroundColor(getResources().getColor(R.color.whiteBlack));
                                    webView.loadDataWithBaseURL(null, instructions.t, "text/html", "UTF-8", null);
                                    webView.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    } else {
                        // Without instructions, the whole text gets the option text colour.
                        SpannableStringBuilder tempBuilder = new SpannableStringBuilder(textView.getText().toString());
                        tempBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.questionOptionTextColor)), 0,
                                textView.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        textView.setText(tempBuilder);
                    }
                }

                // Images are read only from local storage, with the path built from the choice's
                // qMapId and the image name. If the file does not exist, the ImageView is left as
                // it is.
                if (imageView != null && !Utils.isEmpty(displayData.i)) {
                    String imagePath = Utils.getImagePath(ContentType.STOREFRONT_PACKAGE_TEST_SERIES, userChoice.qMapId, displayData.i);

                    File storefrontImageFile = new File(imagePath);
                    if (storefrontImageFile.exists()) {
                        Uri uri = Uri.fromFile(storefrontImageFile);
                        // A target height of 0 makes Picasso keep the aspect ratio, so on a
                        // 1080-pixel-wide screen the image is scaled to 1060 pixels wide.
                        Picasso.get().load(uri).resize(screenWidth-20, 0).into(imageView);

                        imageView.setOnTouchListener(new View.OnTouchListener() {

                            private GestureDetector gestureDetector = new GestureDetector(getApplicationContext(), new GestureDetector.SimpleOnGestureListener() {

                                // Returning true from onDown lets the detector go on to receive
                                // the events that make up long presses and double taps.
                                @Override
                                public boolean onDown(MotionEvent e) {
                                    return true;
                                }

                                @Override
                                public void onLongPress(MotionEvent ev) {
                                    // Both long press and double tap open the image dialog with
                                    // whatever drawable the ImageView currently holds.
                                    DialogImage dialog = DialogImage.getInstance(imageView.getDrawable());
                                    dialog.show(getFragmentManager(), "image");
                                }

                                @Override
                                public boolean onDoubleTap(MotionEvent e) {
                                    DialogImage dialog = DialogImage.getInstance(imageView.getDrawable());
                                    dialog.show(getFragmentManager(), "image");
                                    return true;
                                }
                            });

                            @Override
                            public boolean onTouch(View view, MotionEvent event) {
                                return gestureDetector.onTouchEvent(event);
                            }
                        });
                    }
                }

                Utils.updateFromSettingFontSize(textView);

                break;

            // Web-content blocks are shown in a TestSeriesOptionWebView whose client serves
            // storage images locally. The night-mode version of the HTML is stored back into
            // displayData.t before loading.
            case 5:

                TestSeriesOptionWebView webView1 = (TestSeriesOptionWebView) view.findViewById(R.id.webView);
                webView1.setWebViewClient(new QuestionDiscriptionWebViewClient());

                webView1.setDisableWebViewTouchListener(disableWebViewTouch);

                displayData.t = Utils.appendBlackColorInNightMode(displayData.t);
                webView1.loadDataWithBaseURL("", displayData.t, "text/html", "UTF-8", "");

                // Here the link is placed in the text view on its own. The whole "\nView
                // Instructions" builder is coloured and bold, and on tap the link hides itself and
                // the instructions load into the separate question_desc WebView.
                if (instructions != null && !Utils.isEmpty(instructions.t)) {
                    //show view instrcutions text links
                    textView.setVisibility(View.VISIBLE);
                    SpannableStringBuilder builder = new SpannableStringBuilder("\nView Instructions");

                    int defaultTextLength = builder.length();

                    builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimaryDark)),
                            0, defaultTextLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(new StyleSpan(Typeface.BOLD), 0, defaultTextLength,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    textView.setText(builder);
                    textView.setMovementMethod(LinkMovementMethod.getInstance());
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (instructions.t.contains("<img") || instructions.t.contains("< img")) {
                                String message = instructions.t;
                                Utils.showCustomDialog(getActivity(), message, "DISMISS", dialogTitle, null);
                            } else {
                                textView.setVisibility(View.GONE);

                                if (AppConfig.getInstance().isLayerAppliedOnWebView()) {
                                    webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
                                }

                                webView.setWebViewClient(new QuestionDiscriptionWebViewClient());

                                instructions.t = Utils.getViewInstructionsTextStringInColorModes(instructions.t);

                                webView.setBackgroundColor(getResources().getColor(R.color.whiteBlack));
                                webView.loadDataWithBaseURL(null, instructions.t, "text/html", "UTF-8", null);
                                webView.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                } else {
                    // Without instructions, this only recolours whatever text the text view
                    // already holds from its layout.
                    SpannableStringBuilder tempBuilder = new SpannableStringBuilder(textView.getText().toString());
                    tempBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.questionOptionTextColor)), 0,
                            textView.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    textView.setText(tempBuilder);
                }

                Utils.updateFromSettingFontSize(textView);
                Utils.updateFromSettingFontSize(webView1);

                break;

            // Math blocks load their HTML as is, with no custom client, so the storage-image
            // interception does not apply to them.
            case 6:
                TestSeriesOptionWebView testSeriesOptionWebView = (TestSeriesOptionWebView) view.findViewById(R.id.mathView);

                testSeriesOptionWebView.loadDataWithBaseURL(null, displayData.t, "text/html", "utf-8", null);
                testSeriesOptionWebView.setDisableWebViewTouchListener(disableWebViewTouch);

                Utils.updateFromSettingFontSize(testSeriesOptionWebView);

                break;
            default:
                break;

        }
    }

    /**
     * Serves image requests for URLs starting with http or https "s3" from local files. The last
     * path segment is the file name, looked up under packageId; for example ".../folder/pic.png"
     * is read as "pic.png". If the file cannot be opened, the failure is logged and the default
     * handling loads the request.
     */
    private class QuestionDiscriptionWebViewClient extends BaseWebViewClient {

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            if (!Utils.isEmpty(url) && (url.startsWith("https://s3") || url.startsWith("http://s3"))) {
                String[] tokens = url.split("/");

                WebResourceResponse webResourceResponse;
                if (tokens != null && tokens.length != 0) {
                    String localPath = tokens[tokens.length - 1];
                    String filePath = Utils.getImagePath(ContentType.STOREFRONT_PACKAGE_TEST_SERIES, packageId, localPath);
                    try {
                        FileInputStream inputStream = new FileInputStream(filePath);
                        webResourceResponse = new WebResourceResponse("image/*", "base64", inputStream);
                        return webResourceResponse;
                    } catch (Exception e) {
                        Logger.e("TestSeries", "image local path not found" + e.toString());
                        return super.shouldInterceptRequest(view, url);
                    }
                } else {
                    webResourceResponse = super.shouldInterceptRequest(view, url);
                }
                return webResourceResponse;
            } else {
                return super.shouldInterceptRequest(view, url);
            }
        }
    }

    /**
     * Receives the question map id and the fragment's current choice after each option tap,
     * including a tap that clears the choice to 0.
     */
    public interface OptionClickListener {
        void onOptionClicked(String questionId, UserChoiceData.StorefrontChoice selectedOption);
    }

    /**
     * Receives the position of a page when it resumes and when it pauses.
     */
    public interface PageResumePauseListener {
        void onCurrentPageResumed(int position);
        void onCurrentPagePaused(int position);
    }
}
