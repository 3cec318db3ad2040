/*
 * Shows one quiz question as a ListView: the question is a header row, each answer option is an
 * adapter row, and an optional solution is a footer built only in result mode. newInstance both
 * sets the fields and writes the same values into the arguments bundle, so onCreate can rebuild
 * them when the fields are empty after recreation. onBindView builds the header and footer, and
 * OptionAdapter draws the options. All three go through bindDisplayDataInMode, which picks a
 * layout by the display type ty. A tap on an option updates the shared userChoice, redraws the
 * rows, saves the choice back into the arguments and reports it to OptionClickListener.
 */
package com.cynerix.modules.quiz;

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
import com.cynerix.utils.Logger;
import com.cynerix.utils.Utils;
import com.cynerix.widget.BaseWebViewClient;
import com.cynerix.widget.DialogImage;
import com.cynerix.widget.TestSeriesOptionWebView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileInputStream;

public class SingleQuestionFragment extends BaseFragment implements
        AdapterView.OnItemClickListener {
    /**
     * Letters shown in each option's index circle, picked by the option's row position, so
     * position 0 is A and position 3 is D.
     */
    private static char[] optionLabels = {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H'};
    private OptionClickListener listener;
    /**
     * The fragment's own selection. option is 1-based, with 0 meaning nothing chosen, so option 3
     * refers to the row at position 2. setQuestionData copies values into this object rather than
     * keeping the caller's one.
     */
    private UserChoiceData.Choice userChoice = new UserChoiceData.Choice();
    private QuestionList.QuestionData questionData;

    private ListView listView;
    private String examId;
    private String bookId;
    private OptionAdapter adapter;
    /**
     * Footer holding the solution; it stays null unless result mode is on and the solution has
     * text or an image.
     */
    private ViewGroup explanationView;
    private boolean isResult;
    /**
     * Display width in pixels, read in onBindView and used to size local images to this width less
     * 20 pixels.
     */
    private int screenWidth;

    /**
     * Set by showAnswer; together with a chosen option it switches OptionAdapter into marking
     * mode.
     */
    private boolean answerShown = false;

    /**
     * Zero-based index of this question, shown to the user as the number position + 1.
     */
    private int position;

    /**
     * Builds the fragment, sets its fields right away and also stores every value in the
     * arguments, so onCreate can restore them if the system recreates the fragment without this
     * call. The listener is not in the bundle, so after recreation it has to be set again through
     * setCallback.
     */
    public static SingleQuestionFragment newInstance(OptionClickListener listener,
                                                     QuestionList.QuestionData questionData
            , UserChoiceData.Choice choices, int position, String examId, String bookId, boolean isResultQuestion) {

        SingleQuestionFragment singleQuestionFragment = new SingleQuestionFragment();
        singleQuestionFragment.updateData(questionData, choices, position, examId, bookId, isResultQuestion);

        Bundle bundle = new Bundle();
        bundle.putInt("in_pos", position);
        bundle.putSerializable("in_user_choice", choices);
        bundle.putSerializable("in_ques_data", questionData);
        bundle.putString("in_ex_id", examId);
        bundle.putString("in_book_id", bookId);
        bundle.putBoolean("in_q_is_res", isResultQuestion);

        singleQuestionFragment.setArguments(bundle);

        singleQuestionFragment.setCallback(listener);
        return singleQuestionFragment;
    }

    public void updateData(QuestionList.QuestionData questionData, UserChoiceData.Choice choices
            , int position, String examId, String bookId, boolean isResultQuestion) {
        setQuestionData(questionData, position, choices);
        this.examId = examId;
        this.bookId = bookId;
        this.isResult = isResultQuestion;
    }

    /**
     * Copies option and review from choices into the existing userChoice; with null choices the
     * previous selection is kept.
     */
    private void setQuestionData(QuestionList.QuestionData questionData
            , int position, UserChoiceData.Choice choices) {
        this.questionData = questionData;
        this.position = position;
        if (choices != null) {
            this.userChoice.option = choices.option;
            this.userChoice.review = choices.review;
        }
    }


    /**
     * Reveals the solution footer, if one was built, and redraws the options. Because answerShown
     * is now true, getView shows right and wrong marks whenever an option has been chosen. It
     * relies on adapter, which onBindView creates.
     */
    public void showAnswer() {
        answerShown = true;
        if (explanationView != null) {
            explanationView.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }

    public void setCallback(OptionClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.test_question_layout;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores state only while questionData is still null, that is when the values
        // newInstance assigned did not survive; a missing position reads as -1.
        Bundle bundle = this.getArguments();
        if (bundle != null && questionData == null) {
            int position = bundle.getInt("in_pos", -1);
            UserChoiceData.Choice userChoice = (UserChoiceData.Choice) bundle.getSerializable("in_user_choice");
            QuestionList.QuestionData questionData = (QuestionList.QuestionData) bundle.getSerializable("in_ques_data");
            String examId = bundle.getString("in_ex_id", null);
            String bookId = bundle.getString("in_book_id", null);
            boolean isResultQuestion = bundle.getBoolean("in_q_is_res", false);
            updateData(questionData, userChoice, position, examId, bookId, isResultQuestion);
        }

    }

    @Override
    protected void onBindView(View root, Bundle savedInstanceState) {

        // Reads the full display width once; bindDisplayDataInMode later resizes images to it.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenWidth = displaymetrics.widthPixels;
        this.listView = (ListView) root.findViewById(R.id.list);
        listView.setFooterDividersEnabled(false);
        listView.setHeaderDividersEnabled(false);
        adapter = new OptionAdapter(getActivity());
        // Without question data no list is built and the layout's emptyView is shown instead.
        if (questionData != null && questionData.getQuestion() != null) {
            View questionView = inflateTupleView(listView, questionData.getQuestion().ty);
            bindDisplayData(questionView, questionData.getQuestion(), questionData.getPre());
            TextView text = (TextView) questionView.findViewById(R.id.text);
            if (text != null) {
                text.setTextColor(getResources().getColor(R.color.quizQuestionTextColor));
            }
            questionView.setPadding(0, 0, 0, 20);
            TextView textView = (TextView)questionView.findViewById(R.id.option_index);
            textView.setBackgroundResource(0);
            // The number label is hidden when the question has an image. Otherwise position + 1 is
            // added as integers before the dot is appended, so position 4 gives "5.".
            if (!Utils.isEmpty(questionData.getQuestion().i)) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setText(position + 1 + ".");
                textView.setTextColor(getResources().getColor(R.color.quizQuestionTextColor));
            }
            // Added as a non-selectable header, so it takes list position 0 and does not react to
            // taps.
            listView.addHeaderView(questionView, null, false);

            QuestionList.QuestionData.DisplayData solutionDisplayData = this.questionData.getSolution();
            boolean isSolutionPresent = false;
            // A solution counts as present when it exists and has an image or text; when both are
            // empty, isSolutionPresent stays false.
            if (solutionDisplayData != null && !(Utils.isEmpty(solutionDisplayData.i) &&
                    Utils.isEmpty(solutionDisplayData.t))) {
                isSolutionPresent = true;
            }
            if (isResult && isSolutionPresent) {
                explanationView = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.explanation_layout, listView, false);
                listView.addFooterView(explanationView, null, false);
                View view = inflateTupleView(listView, questionData.getSolution().ty);
                // The solution hides its index label and binds with no instructions, so it gets no
                // View Instructions line.
                view.findViewById(R.id.option_index).setVisibility(View.GONE);
                bindDisplayData(view, this.questionData.getSolution(), null);
                explanationView.addView(view);
            }
            listView.setAdapter(adapter);
            // In result mode options take no clicks, so the stored choice cannot change there.
            if (!isResult) {
                listView.setOnItemClickListener(this);
            }
        } else {
            View emptyView = findViewById(R.id.emptyView);
            emptyView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Hands the list to Utils to build a bitmap of the question; listView is only set once
     * onBindView has run.
     */
    public Bitmap getQuestionScreenShot() {
        return Utils.getListViewWholeItemsToBitmap(listView);
    }


    /**
     * The option index comes from the tag set in getView, not from the position argument, because
     * that argument also counts the header row. Example: tapping the row tagged 2 sets option 3,
     * and tapping it again sets 0.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (explanationView != null) {
            explanationView.setVisibility(View.VISIBLE);
        }
        // Tapping the selected option again clears the choice
        if (userChoice.option ==  ((int)view.getTag())+1) {
            userChoice.option = 0;
        } else {
            userChoice.option =  ((int)view.getTag())+1;
        }
        adapter.notifyDataSetChanged();
        // Writes the new choice back into the arguments, so a recreated fragment restores the
        // latest selection rather than the one given to newInstance.
        Bundle args = getArguments();
        if (args != null) {
            args.putSerializable("in_user_choice", userChoice);
        }
        // The listener receives this fragment's userChoice object itself, the same instance on
        // every tap.
        if (listener != null) {
            listener.onOptionClicked(questionData.getId(), userChoice);
        }
    }

    /**
     * Used for the question header and the solution footer; passing false keeps their web views
     * touchable.
     */
    private void bindDisplayData(View itemView, QuestionList.QuestionData.DisplayData dd, QuestionList.QuestionData.DisplayData preDd) {
        bindDisplayDataInMode(itemView, dd, preDd, false);
    }

    /**
     * Fills a row inflated by inflateTupleView from dd, with the branch chosen by dd.ty: 1 to 4
     * use the text view and image, 5 an option web view, 6 a math web view. When preDd has text, a
     * View Instructions line is added that shows those instructions when clicked.
     */
    private void bindDisplayDataInMode(View itemView, final QuestionList.QuestionData.DisplayData dd, final QuestionList.QuestionData.DisplayData preDd, boolean isResultMode) {
        final TextView text = (TextView) itemView.findViewById(R.id.text);
        final WebView webView = (WebView) itemView.findViewById(R.id.question_desc);
        Utils.updateFromSettingFontSize(webView);
        webView.setVisibility(View.GONE);
        ImageView image = (ImageView) itemView.findViewById(R.id.image);
        switch (dd.ty) {
            case 1:
            case 2:
            case 3:
            case 4:
                // Text is set only when it is non-empty; a missing text view or empty dd.t also
                // skips the instructions handling.
                if (text != null && !Utils.isEmpty(dd.t)) {
                    text.setText(dd.t);
                    if (preDd != null && !Utils.isEmpty(preDd.t)) {
                        String htmlText = "View Instructions";
                        htmlText = htmlText + "\n" + text.getText().toString();
                        SpannableStringBuilder spannableString = new SpannableStringBuilder(htmlText);
                        // The header is "View Instructions" plus a newline, 18 characters, so the
                        // bold primary color covers indices 0 to 18 and the option color covers
                        // the rest.
                        int htmlTextLength = "View Instructions\n".length();
                        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimaryDark)), 0,
                                htmlTextLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0,
                                htmlTextLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.questionOptionTextColor)), htmlTextLength,
                                spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        text.setText(spannableString);
                        text.setMovementMethod(LinkMovementMethod.getInstance());
                        text.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Instructions containing an image tag open in a dialog together
                                // with the question, prefixed "Q) ". Plain instructions instead
                                // reset the text to the bare question and load the instructions
                                // into the hidden question_desc web view.
                                if (preDd.t.contains("<img") || preDd.t.contains("< img")) {
                                    Utils.showCustomDialog(getActivity(), preDd.t + "Q) " + dd.t, "DISMISS", bookId, null);
                                } else {
                                    text.setText(dd.t);
                                    if(AppConfig.getInstance().isLayerAppliedOnWebView()) {
                                        webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
                                    }
                                    webView.setWebViewClient(new QuestionDiscriptionWebViewClient(bookId));
                                    // Overwrites preDd.t with the color-mode version, so the
                                    // stored instructions keep that change for any later click.
                                    preDd.t = Utils.getViewInstructionsTextStringInColorModes(preDd.t);
                                    webView.setBackgroundColor(SingleQuestionFragment.this.getResources().getColor(R.color.whiteBlack));
                                    webView.loadDataWithBaseURL(null, preDd.t, "text/html", "UTF-8", null);
                                    webView.setVisibility(View.VISIBLE);
                                }
                            }
                        });

                    } else {
                        // Without instructions, the whole text gets the option color.
                        SpannableStringBuilder spannableString = new SpannableStringBuilder(text.getText().toString());
                        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.questionOptionTextColor)), 0,
                                text.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        text.setText(spannableString);
                    }

                }
                // Images load only from this book's local file; when the file is missing, the
                // image view is left as inflated.
                if (image != null && !Utils.isEmpty(dd.i)) {
                    File imageFile = new File(Utils.getImagePath(ContentType.TEST_SERIES, bookId, dd.i));
                    if(imageFile.exists()) {
                        Uri imageUri = Uri.fromFile(imageFile);
                        // A target height of 0 lets Picasso keep the aspect ratio while fitting
                        // the width to screenWidth minus 20.
                        Picasso.get().load(imageUri).resize(screenWidth - 20, 0).into(image);
                        // Double tap or long press opens the image in a dialog
                        image.setOnTouchListener(new View.OnTouchListener() {
                            private GestureDetector gestureDetector = new GestureDetector(getApplicationContext(), new GestureDetector.SimpleOnGestureListener() {
                                        @Override
                                        public boolean onDoubleTap(MotionEvent e) {
                                            DialogImage.getInstance(image.getDrawable()).show(getFragmentManager(), "image");
                                            return true;
                                        }
                                        @Override
                                        public void onLongPress(MotionEvent e) {
                                            DialogImage.getInstance(image.getDrawable()).show(getFragmentManager(), "image");
                                        }

                                        // Returning true on down is what lets the detector go on
                                        // to report a double tap or long press within the same
                                        // gesture.
                                        @Override
                                        public boolean onDown(MotionEvent e) {
                                            return true;
                                        }


                                    });

                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                // Returns the detector's result, so the image consumes the touches
                                // the detector handles.
                                return gestureDetector.onTouchEvent(event);
                            }
                        });
                    }
                }
                Utils.updateFromSettingFontSize(text);
                break;
            case 5:
                TestSeriesOptionWebView optionWebView = (TestSeriesOptionWebView) itemView.findViewById(R.id.webView);
                optionWebView.setWebViewClient(new QuestionDiscriptionWebViewClient(bookId));
                optionWebView.setDisableWebViewTouchListener(isResultMode);
                // Rewrites dd.t in place with the night-mode color added, so the stored option
                // text keeps it.
                dd.t = Utils.appendBlackColorInNightMode(dd.t);
                optionWebView.loadDataWithBaseURL("", dd.t,
                        "text/html", "UTF-8", "");
                if (preDd != null && !Utils.isEmpty(preDd.t)) {
                    text.setVisibility(View.VISIBLE);
                    // Here the line comes after the web view content, and the whole string, its
                    // leading newline included, is styled as the link.
                    SpannableStringBuilder spannableString = new SpannableStringBuilder("\nView Instructions");

                    int spanTextLength = spannableString.length();
                    spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimaryDark)),
                            0, spanTextLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, spanTextLength,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    text.setText(spannableString);
                    text.setMovementMethod(LinkMovementMethod.getInstance());
                    text.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (preDd.t.contains("<img") || preDd.t.contains("< img")) {
                                Utils.showCustomDialog(getActivity(), preDd.t, "DISMISS", bookId, null);
                            } else {
                                // Plain instructions hide the link text and show the instructions
                                // in the separate question_desc web view.
                                text.setVisibility(View.GONE);
                                if(AppConfig.getInstance().isLayerAppliedOnWebView()) {
                                    webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
                                }
                                webView.setWebViewClient(new QuestionDiscriptionWebViewClient(bookId));
                                preDd.t = Utils.getViewInstructionsTextStringInColorModes(preDd.t);
                                webView.setBackgroundColor(SingleQuestionFragment.this.getResources().getColor(R.color.whiteBlack));
                                webView.setBackgroundColor(SingleQuestionFragment.this.getResources().getColor(R.color.whiteBlack));
                                webView.loadDataWithBaseURL(null, preDd.t, "text/html", "UTF-8", null);
                                webView.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                } else {
                    SpannableStringBuilder spannableString = new SpannableStringBuilder(text.getText().toString());
                    spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.questionOptionTextColor)), 0,
                            text.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    text.setText(spannableString);
                }

                Utils.updateFromSettingFontSize(text);
                Utils.updateFromSettingFontSize(optionWebView);

                break;
            case 6:
                TestSeriesOptionWebView questionWebView = (TestSeriesOptionWebView) itemView.findViewById(R.id.mathView);

                // Math content is loaded unchanged, with no night-mode change and no custom web
                // view client.
                questionWebView.loadDataWithBaseURL(null, dd.t, "text/html", "utf-8", null);
                questionWebView.setDisableWebViewTouchListener(isResultMode);
                Utils.updateFromSettingFontSize(questionWebView);
                break;
        }

    }

    /**
     * Reads options straight from questionData instead of its own list, so getCount needs
     * questionData and its option list to be set.
     */
    private class OptionAdapter extends ArrayAdapter {

        public OptionAdapter(Context context) {
            super(context, 0);
        }

        @Override
        public int getCount() {
            return questionData.getOptionList().size();
        }

        @Override
        public int getItemViewType(int position) {
            // The row's ty is its view type, so ListView only hands back convertViews that were
            // inflated for the same layout.
            QuestionList.QuestionData.DisplayData dd = questionData.getOptionList().get(position);
            return dd.ty;
        }

        @Override
        public int getViewTypeCount() {
            // view types are the tuple types 1..6, so index 6 must be valid
            return 7;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final QuestionList.QuestionData.DisplayData dd = questionData.getOptionList().get(position);
            View itemView = convertView;
            if (itemView == null) {
                itemView = inflateTupleView(parent, dd.ty);
            }

            TextView optionIndex = (TextView) itemView.findViewById(R.id.option_index);
            // Marking mode runs in result mode, or after showAnswer once an option is chosen.
            // Example: the user picked option 2 while the option at position 3 has co 1. Row 1
            // gets the wrong mark, row 3 the correct mark, and the rest show their letters on
            // gray.
            if (isResult || (answerShown && userChoice.option!=0)) {
                if (userChoice.option == position + 1 && dd.co != 1) {
                    optionIndex.setText("");
                    optionIndex.setBackgroundResource(R.drawable.ic_wrong_answer);
                } else if (userChoice.option == position + 1 && dd.co == 1) {
                    optionIndex.setText("");
                    optionIndex.setBackgroundResource(R.drawable.ic_answered_correct);
                } else if (dd.co == 1) {
                    optionIndex.setText("");
                    optionIndex.setBackgroundResource(R.drawable.ic_correct_answer);
                } else {
                    optionIndex.setText("" + optionLabels[position]);
                    optionIndex.setBackgroundResource(R.drawable.circle_gray);
                }
            } else {
                // In answering mode every row shows its letter, and the chosen row sits on an
                // orange circle.
                optionIndex.setText("" + optionLabels[position]);
                if (userChoice.option == position + 1) {
                    optionIndex.setBackgroundResource(R.drawable.circle_orange_option);
                } else {
                    optionIndex.setBackgroundResource(R.drawable.circle_gray);
                }
            }

            // onItemClick reads this adapter position back to set the 1-based choice.
            itemView.setTag(position);
            // Options have no instructions and pass true, which turns off touch on their web
            // views.
            bindDisplayDataInMode(itemView, dd, null,true);

            return itemView;
        }
    }




    // Serves s3 image requests from the locally downloaded copies when available
    private class QuestionDiscriptionWebViewClient extends BaseWebViewClient {
        private String bookId;

        public QuestionDiscriptionWebViewClient(String bookId) {
            this.bookId = bookId;
        }

        /**
         * Only URLs with the matching prefix are redirected. The last path segment is taken as the
         * file name, so ".../x/y.png" looks up y.png among this book's images. If opening the file
         * throws, the error is logged and the superclass handles the request.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            WebResourceResponse response;
            if (!Utils.isEmpty(url) && (url.startsWith("https://s3") || url.startsWith("http://s3"))) {
                String[] urlParts = url.split("/");
                if (urlParts != null && urlParts.length != 0) {
                    String fileName = urlParts[urlParts.length - 1];
                    String path = Utils.getImagePath(ContentType.TEST_SERIES, bookId, fileName);
                    try {
                        FileInputStream in = new FileInputStream(path);
                        // The open stream is handed to the WebView, which reads the image from it.
                        response = new WebResourceResponse("image/*", "base64", in);
                    } catch (Exception e) {
                        Logger.e("TestSeries", "image local path not found" + e.toString());
                        response = super.shouldInterceptRequest(view, url);
                    }
                } else {
                    response = super.shouldInterceptRequest(view, url);
                }
            } else {
                response = super.shouldInterceptRequest(view, url);
            }
            return response;
        }

    }


    /**
     * Maps display types 1 to 6 to their row layouts. Any other value throws
     * IllegalArgumentException, so a question, option or solution with an unknown ty stops the
     * binding.
     */
    private View inflateTupleView(ViewGroup container, int tupleType) {
        View returnView = null;
        switch (tupleType) {
            case 1:
                returnView = LayoutInflater.from(getActivity()).inflate(R.layout.q_text_tuple, container, false);
                break;
            case 2:
                returnView = LayoutInflater.from(getActivity()).inflate(R.layout.q_image_tuple, container, false);
                break;
            case 3:
                returnView = LayoutInflater.from(getActivity()).inflate(R.layout.q_text_image, container, false);
                break;
            case 4:
                returnView = LayoutInflater.from(getActivity()).inflate(R.layout.q_image_text, container, false);
                break;
            case 5:
                returnView = LayoutInflater.from(getActivity()).inflate(R.layout.q_webview_only, container, false);
                break;
            case 6:
                returnView = LayoutInflater.from(getActivity()).inflate(R.layout.q_math_view_only, container, false);
                break;
            default:
                throw new IllegalArgumentException("please check type of cardBackground inflated " + tupleType);
        }
        return returnView;
    }

    /**
     * Called after each option tap with the question id and the current choice, whose option may
     * be 0 after a tap that cleared it.
     */
    public interface OptionClickListener {
        public void onOptionClicked(String id, UserChoiceData.Choice choice);
    }

}
