/*
 * Shows a quiz result as two swipeable tabs, each given the book id, test name and exam id from
 * the launching intent. Position 0 is an analysis page and position 1 is a
 * QuestionsContainerFragment with the solutions. The drawer opener and three-dot icons work only
 * while the solutions tab is shown. Their actions, and popup menu choices, are passed to that
 * fragment. The analysis page calls onViewSolutionClicked to move to the solutions tab.
 */
package com.cynerix.modules.quiz.result;

import android.os.Bundle;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.widget.PopupMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.quiz.QuestionsContainerFragment;
import com.cynerix.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class QuizResultActivity extends BaseActivity implements View.OnClickListener,
                                                                    QuizResultActivityFragment.ResultFragmentListener {
  /**
   * Read from the intent only when there is no saved state; on recreation they keep their null
   * defaults.
   */
  private String examId, testName, bookId;
  private View drawerOpenerView, threeDotIconView;
  private QuizResultPagerAdapter adapter;
  private TabLayout tabLayout;
  private ViewPager viewPager;
  private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
      // Position 1 is the solutions tab, fixed by the order fragments are added in setupViewPager.
      // Leaving it hides and disables both icons and closes that fragment's drawer.
      if (position == 1) {
        drawerOpenerView.setVisibility(View.VISIBLE);
        drawerOpenerView.setClickable(true);
        threeDotIconView.setVisibility(View.VISIBLE);
        threeDotIconView.setClickable(true);
      } else {
        drawerOpenerView.setVisibility(View.INVISIBLE);
        drawerOpenerView.setClickable(false);
        threeDotIconView.setVisibility(View.INVISIBLE);
        threeDotIconView.setClickable(false);

        final QuestionsContainerFragment frag = (QuestionsContainerFragment) adapter.getItem(1);
        if (frag != null) {
          frag.closeDrawer();
        }
      }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_test_result);

    if (savedInstanceState == null) {
      bookId = getIntent().getStringExtra("in_book_id");
      testName = getIntent().getStringExtra("in_test_name");
      examId = getIntent().getStringExtra("in_ex_id");
    }

    viewPager = (ViewPager) findViewById(R.id.viewpager);
    // Must come after the extras are read, because setupViewPager copies these fields into the
    // fragment arguments.
    setupViewPager(viewPager);

    tabLayout = (TabLayout) findViewById(R.id.tabs);
    tabLayout.setupWithViewPager(viewPager);

    // The home id used here must match the one checked in onClick.
    findViewById(com.facebook.R.id.home).setOnClickListener(this);
    threeDotIconView = findViewById(R.id.threeDotIcon);
    threeDotIconView.setOnClickListener(this);
    drawerOpenerView = findViewById(R.id.drawerOpener);
    drawerOpenerView.setOnClickListener(this);
    // Called by hand because adding the listener does not report the page already on screen; it
    // must run after both icon views are found, since it touches them.
    pageChangeListener.onPageSelected(viewPager.getCurrentItem());

    setTitle(Utils.getString(R.string.title_activity_test_result));
  }

  private void setupViewPager(ViewPager viewPager) {
    adapter = new QuizResultPagerAdapter(getSupportFragmentManager());

    final QuestionsContainerFragment questionsFragment = new QuestionsContainerFragment();
    final Bundle bundle = new Bundle();
    bundle.putBoolean("in_q_is_res", true);
    bundle.putString("in_book_id", bookId);
    bundle.putString("in_test_name", testName);
    bundle.putString("in_ex_id", examId);
    questionsFragment.setArguments(bundle);

    final QuizResultActivityFragment activityFragment = new QuizResultActivityFragment();
    final Bundle activityFrgBundle = new Bundle();
    activityFrgBundle.putString("in_ex_id", examId);
    activityFrgBundle.putString("in_book_id", bookId);
    activityFrgBundle.putString("in_test_name", testName);
    activityFragment.setArguments(activityFrgBundle);

    // This order sets the tab positions, analysis first and solutions second; the page listener,
    // onClick and the popup all fetch item 1 and cast it to QuestionsContainerFragment.
    adapter.addFragment(activityFragment, Utils.getString(R.string.result_analyse_title));
    adapter.addFragment(questionsFragment, Utils.getString(R.string.result_solution_title));

    viewPager.setAdapter(adapter);
    viewPager.addOnPageChangeListener(pageChangeListener);
  }

  @Override
  public void onViewSolutionClicked() {
    // Moves forward one tab, which from analysis lands on solutions; ViewPager clamps a target
    // past the last tab.
    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case com.facebook.R.id.home:
        onBackPressed();
        break;

      case R.id.drawerOpener:
        final QuestionsContainerFragment frag = (QuestionsContainerFragment) adapter.getItem(1);
        if (frag != null) {
          // Passes the view id to the fragment's int-taking onOptionsItemSelected, not a MenuItem.
          frag.onOptionsItemSelected(R.id.drawerOpener);
        }
        break;

      case R.id.threeDotIcon:
        showPopup(v);
        break;
    }
  }

  public void showPopup(View v) {
    // The popup is anchored to a separate anchor view, not the tapped icon.
    PopupMenu popup = new PopupMenu(this, findViewById(R.id.poupMenuAnchorView));
    MenuInflater inflater = popup.getMenuInflater();
    inflater.inflate(R.menu.menu_report_content_only, popup.getMenu());
    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
      @Override
      public boolean onMenuItemClick(MenuItem item) {
        final QuestionsContainerFragment frag = (QuestionsContainerFragment) adapter.getItem(1);
        if (frag != null) {
          frag.onOptionsItemSelected(item.getItemId());
        }
        // The item id has already been forwarded; false reports the click as not consumed.
        return false;
      }
    });
    popup.show();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean handled = false;
    switch (item.getItemId()) {
      // The toolbar's up button acts like back; any other item goes to the base activity.
      case android.R.id.home:
        onBackPressed();
        handled = true;
        break;
      default:
        handled = super.onOptionsItemSelected(item);
    }

    return handled;
  }

  /**
   * Keeps fragments and titles in two parallel lists that addFragment extends together, so one
   * position indexes both. getItem returns the stored instance and never builds a new one.
   */
  private class QuizResultPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public QuizResultPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public Fragment getItem(int position) {
      return fragments.get(position);
    }

    @Override
    public int getCount() {
      return fragments.size();
    }

    public void addFragment(Fragment fragment, String title) {
      fragments.add(fragment);
      titles.add(title);
    }

    @Override
    public CharSequence getPageTitle(int position) {
      return titles.get(position);
    }
  }
}
