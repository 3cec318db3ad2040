package com.cynerix.feature.myContent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cynerix.Host;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.feature.myContent.domain.entities.ManageExamsDomainModel;
import com.cynerix.feature.myContent.ui.core.activity.BatchActivity;
import com.cynerix.feature.myContent.ui.core.activity.PurchaseActivity;
import com.cynerix.feature.myContent.ui.core.fragment.MyContentYourExamsBottomSheet;
import com.cynerix.modules.storefront.StoreSession;
import com.cynerix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** The "your exams" sheet on a package's dashboard: picking an exam with batches opens its batch page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h900dp")
public class YourExamsSheetTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Host.server();
    }

    @Test
    public void examWithBatchesOpensItsBatchPage() throws Exception {
        StoreSession.homeAsNewUser(server, "yourexams@example.com");
        StubServer.grantPackage("yourexams@example.com", "5001");
        AppCompatActivity dashboard = (AppCompatActivity) Host.launch(new Intent(MainApp.getInstance(), PurchaseActivity.class)
                .putExtra("PARENT_PACKAGE_ID", 5001)
                .putExtra("PARENT_PACKAGE_NAME", "Banking Foundation Batch"));
        ArrayList<ManageExamsDomainModel> exams = new ArrayList<>();
        exams.add(new ManageExamsDomainModel(301, "Bank PO", null, true, 5001, 2, null));
        MyContentYourExamsBottomSheet.Factory.newInstance(exams).show(dashboard.getSupportFragmentManager(), "yourExams");
        Host.idle();

        RecyclerView list = ((MyContentYourExamsBottomSheet) dashboard.getSupportFragmentManager().findFragmentByTag("yourExams"))
                .requireDialog().findViewById(R.id.examsRecyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 360, 400);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = null;
        for (int i = 0; i < 20 && next == null; i++) {
            Host.idle();
            next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(BatchActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getParcelableArrayListExtra("PKG").size());
        TextView names = Host.launch(next).findViewById(R.id.tvPackageNames);
        assertTrue(names.getText().toString().startsWith("Bank PO Morning Batch | Bank PO Evening Batch"));
    }
}
