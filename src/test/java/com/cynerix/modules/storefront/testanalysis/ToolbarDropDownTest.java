package com.cynerix.modules.storefront.testanalysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cynerix.Host;
import com.cynerix.app.R;
import com.cynerix.db.ContentDatabase;
import com.cynerix.modules.storefront.StoreSession;
import com.cynerix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The toolbar drop-down of the test analysis lists its tabs; a picked tab is the one shown. */
@RunWith(RobolectricTestRunner.class)
public class ToolbarDropDownTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Host.server();
    }

    @Test
    public void pickedTabOfTheDropDownIsShown() throws Exception {
        StoreSession.homeAsNewUser(server, "analysis-dropdown@example.com");
        TestAnalysisTest.keepBoughtTestByItsLink("analysis-dropdown@example.com");
        ContentDatabase.getInstance().keepTestState("7311", "7311", "[{\"questionMapping\":\"73111\",\"selectedAns\":0,\"timeTaken\":60000}]", false);
        Activity screen = Host.launch(new Intent(RuntimeEnvironment.getApplication(), DetailTestAnalysisActivity.class)
                .putExtra("INTENT_PACKAGE_NAME", "Engine Analysis Series").putExtra("INTENT_PACKAGE_ID", "7311")
                .putExtra("INTENT_QUIZ_MAPPING_ID", "7311").putExtra("INTENT_QUIZ_CHILD_ID", "73111")
                .putExtra("INTENT_QUIZ_TITLE", "Engine Analysis Mock"));
        for (int i = 0; i < 100 && TestAnalysisTest.text(screen, R.id.marks_scored) == null; i++) {
            Host.idle();
        }
        assertEquals("Result Overview", TestAnalysisTest.text(screen, R.id.toolbar_title));

        screen.findViewById(R.id.drop_down_value_container).performClick();
        Host.idle();
        DialogFragment dropDown = (DialogFragment) ((FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag("dropdown");
        assertNotNull(dropDown);
        assertEquals("Result Analysis", ((TextView) dropDown.getView().findViewById(R.id.title_text)).getText().toString());
        RecyclerView rows = dropDown.getView().findViewById(R.id.recycler_view);
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 1000);
        // Only the tab shown is marked.
        assertEquals(View.VISIBLE, row(rows, "Result Overview").findViewById(R.id.selected_indicator).getVisibility());
        View sections = row(rows, "Sections Report");
        assertEquals(View.GONE, sections.findViewById(R.id.selected_indicator).getVisibility());
        sections.performClick();
        Host.idle();

        assertEquals("Sections Report", TestAnalysisTest.text(screen, R.id.toolbar_title));
    }

    private static View row(RecyclerView rows, String title) {
        return (View) Host.findText(rows, title).getParent().getParent();
    }
}
