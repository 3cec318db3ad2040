package com.cynerix.modules.nativestore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.cynerix.Host;
import com.cynerix.app.R;
import com.cynerix.db.ContentDatabase;
import com.cynerix.modules.exam.domain.ExamDataProvider;
import com.cynerix.modules.home.HomeActivity;
import com.cynerix.modules.nativestore.ui.StoreFragment;
import com.cynerix.modules.nativestore.util.avatar.AvatarView;
import com.cynerix.modules.storefront.StoreSession;
import com.cynerix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;

/**
 * The store home, a tab of the newer Home that this Home hosts nowhere: it shows the store's exams and
 * product categories from the server, keeps the categories for the other store screens, and a category opens
 * its product list.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreFragmentTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Host.server();
    }

    private static TextView waitForText(View view, String text) throws InterruptedException {
        TextView found = Host.findText(view, text);
        for (int i = 0; i < 50 && found == null; i++) {
            Host.idle();
            Thread.sleep(20);
            found = Host.findText(view, text);
        }
        return found;
    }

    @Test
    public void storeHomeShowsExamsAndCategoriesAndACategoryOpensItsProducts() throws Exception {
        HomeActivity home = (HomeActivity) StoreSession.homeAsNewUser(server, "storehome" + System.nanoTime() + "@example.com");
        StoreFragment fragment = new StoreFragment();
        home.getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_content_container, fragment).commitNow();

        TextView videos = waitForText(fragment.getView(), home.getString(R.string.video_course));
        assertNotNull(videos);
        assertNotNull(Host.findText(fragment.getView(), home.getString(R.string.my_books)));
        assertNotNull(waitForText(fragment.getView(), "SSC Exams"));
        assertNotNull(ContentDatabase.getInstance().getStoreCategoryData(ExamDataProvider.getInstance().getSelectedExamId()));

        ((View) videos.getParent()).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(ProductListActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("VIDEOS", opened.getStringExtra("cat"));
        Activity list = Host.launch(opened);
        assertNotNull(Host.waitForText(list, "Banking Exams Complete Course"));
    }

    @Test
    public void anAvatarWithABorderWiderThanAThirdStaysACentredCircle() {
        AvatarView avatar = new AvatarView(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(R.attr.av_border_width, "30px").build());
        avatar.setImageDrawable(new ColorDrawable(Color.RED));
        Canvas canvas = new Canvas(Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888));
        avatar.onDraw(canvas);

        ShadowCanvas.CirclePaintHistoryEvent border = shadowOf(canvas).getDrawnCircle(0);
        assertEquals(30f, border.centerX, 0f);
        assertEquals(30f, border.radius, 0f);
    }
}
