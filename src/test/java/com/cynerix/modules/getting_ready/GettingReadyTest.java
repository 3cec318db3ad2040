package com.cynerix.modules.getting_ready;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cynerix.Host;
import com.cynerix.app.R;
import com.cynerix.modules.exam.ExamDataHelper;
import com.cynerix.modules.getting_ready.ui.GettingReadyActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Getting ready: the exam data migration runs in a headless Flutter entrypoint; while it has not
 * answered (the Flutter stand-in runs no Dart), the screen shows its processing state.
 */
@RunWith(RobolectricTestRunner.class)
public class GettingReadyTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Host.server();
    }

    @Test
    public void showsProcessingWhileTheMigrationRuns() {
        ExamDataHelper.getInstance().saveExamAndLanguageId("1", "ENGLISH");

        GettingReadyActivity screen = (GettingReadyActivity) Host.launch(
                new Intent(RuntimeEnvironment.getApplication(), GettingReadyActivity.class));
        Host.idle();

        assertEquals(screen.getString(R.string.processing),
                ((TextView) screen.findViewById(R.id.title_text)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lottie_view).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.retry_button).getVisibility());
    }
}
