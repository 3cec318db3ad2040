package com.cynerix.modules.youtubeRevamp;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.widget.SearchView;

import com.cynerix.Host;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.modules.exam.ExamDataHelper;
import com.cynerix.modules.nativestore.search.SearchActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job J44: the store search's video mode (type 2, as the videos screen opens it) finds the exam's videos by title. */
@RunWith(RobolectricTestRunner.class)
public class VideoSearchTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Host.server();
    }

    @Test
    public void videoModeListsMatchingVideos() {
        ExamDataHelper.getInstance().pull();
        Host.idle();
        ExamDataHelper.getInstance().saveExamAndLanguageId("2", "ENGLISH");
        MainApp.getInstance().saveString("cptoken", "token");
        Activity search = Host.launch(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .putExtra("type", 2));
        ((SearchView) search.findViewById(R.id.search_view)).setQuery("drill", false);

        assertNotNull(Host.waitForText(search, "Synonyms drill"));
        assertNull(Host.findText(search.getWindow().getDecorView(), "Percentages in ten minutes"));
    }
}
