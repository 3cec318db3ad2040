package com.cynerix.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynerix.Host;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.stubserver.StubServer;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

/** My doubts: the answered tab lists the doubt of another user that the signed-in user answered. */
@RunWith(RobolectricTestRunner.class)
public class DoubtListTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Host.server();
    }

    @Test
    public void answeredTabListsTheAnsweredDoubt() throws Exception {
        HttpResponse<String> login = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(server.baseUrl() + "/user/login"))
                .header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString("{\"email\":\"demo@example.com\",\"providerName\":\"email\",\"sec\":\"demo1234\"}"))
                .build(), HttpResponse.BodyHandlers.ofString());
        MainApp.getInstance().saveString("cptoken", JsonParser.parseString(login.body()).getAsJsonObject().get("jwtToken").getAsString());

        Activity doubts = Host.launch(new Intent(MainApp.getInstance(), DoubtActivity.class).putExtra("in_pos", 1));
        RecyclerView list = null;
        for (int i = 0; i < 40 && (list == null || list.getAdapter().getItemCount() == 0); i++) {
            Host.idle();
            list = visibleList(doubts);
        }
        assertEquals(((TextView) ((android.view.View) list.getParent()).findViewById(R.id.empty_txt)).getText().toString(), 1, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        TextView title = list.getChildAt(0).findViewById(R.id.doubt_title);
        assertEquals("Which topic should I revise first for reasoning?", title.getText().toString());
    }

    /** The list of the page the pager shows. */
    private static RecyclerView visibleList(Activity activity) {
        androidx.viewpager2.widget.ViewPager2 pager = activity.findViewById(R.id.view_pager);
        for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (f instanceof com.cynerix.modules.doubt.ui.DoubtListFragment && f.isResumed() && f.getView() != null
                    && f.getArguments().getInt("source_screen") == 15 + pager.getCurrentItem()) {
                return f.getView().findViewById(R.id.doubt_list);
            }
        }
        return null;
    }
}
