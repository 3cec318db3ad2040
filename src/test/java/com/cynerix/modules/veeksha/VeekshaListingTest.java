package com.cynerix.modules.veeksha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynerix.Host;
import com.cynerix.app.R;
import com.cynerix.modules.nativestore.ProductDetailActivity;
import com.cynerix.modules.storefront.StoreSession;
import com.cynerix.modules.veeksha.ui.VeekshaListingActivity;
import com.cynerix.splitsmanager.OnDemandModuleHandler;
import com.cynerix.stubserver.StubServer;
import com.cynerix.veeksha.VeekshaActivity;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.splitinstall.SplitInstallManager;
import com.google.android.play.core.splitinstall.SplitInstallSessionState;
import com.google.android.play.core.splitinstall.SplitInstallStateUpdatedListener;
import com.google.android.play.core.splitinstall.model.SplitInstallSessionStatus;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A package's 3D models: the listing (opened with the intent its callers build) shows the stub's published
 * models; for a user who has not bought the package each stays locked, and a tap asks for the purchase.
 */
@RunWith(RobolectricTestRunner.class)
public class VeekshaListingTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Host.server();
    }

    /** The 3D models of package 7301, listed on a device with 6 GB of memory, enough for them. */
    private static Activity openModels() {
        return Host.launch(modelsIntent());
    }

    private static Intent modelsIntent() {
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 6L * 1024 * 1024 * 1024;
        Shadows.shadowOf(am).setMemoryInfo(memory);

        return VeekshaListingActivity.Companion.createIntent(RuntimeEnvironment.getApplication(),
                "7301", "Human Anatomy in 3D", false, "test", null, null, null);
    }

    /** A deep link to the package, not bought and with no parent package, leads to the package's product page. */
    @Test
    public void deepLinkToAnUnboughtPackageOpensItsProductPage() throws Exception {
        StoreSession.homeAsNewUser(server, "models3d-link@example.com");
        while (Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // only the listing's own start counts
        }
        Robolectric.buildActivity(VeekshaListingActivity.class, modelsIntent().putExtra("from_deeplink", true)).setup();
        Intent started = null;
        for (int i = 0; i < 40 && started == null; i++) {
            Host.idle();
            started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull(started);
        assertEquals(ProductDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(7301, started.getIntExtra("INTENT_PACKAGE_ID", 0));
    }

    @Test
    public void modelsOfAnUnboughtPackageStayLocked() throws Exception {
        StoreSession.homeAsNewUser(server, "models3d@example.com");
        Activity screen = openModels();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        for (int i = 0; i < 40 && (list.getAdapter() == null || list.getAdapter().getItemCount() < 2); i++) {
            Host.idle();
        }
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, list.getAdapter().getItemCount());
        View heart = list.getChildAt(0);
        assertEquals("The Human Heart", ((TextView) heart.findViewById(R.id.modelTitle)).getText().toString());
        assertEquals("The Human Brain", ((TextView) list.getChildAt(1).findViewById(R.id.modelTitle)).getText().toString());
        assertEquals(View.VISIBLE, heart.findViewById(R.id.modelLock).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.modelLock).getVisibility());

        heart.performClick();
        Host.idle();
        assertEquals(screen.getString(R.string.purchase_the_product), ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** A bought package's model, tapped, opens the model viewer on that model: its title and its file. */
    @Test
    public void aBoughtModelOpensInTheViewer() throws Exception {
        StoreSession.homeAsNewUser(server, "models3d-buyer@example.com");
        StubServer.grantPackage("models3d-buyer@example.com", "7301");
        Activity screen = openModels();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        for (int i = 0; i < 40 && (list.getAdapter() == null || list.getAdapter().getItemCount() < 2
                || list.getChildCount() == 0 || list.getChildAt(0).findViewById(R.id.modelLock).getVisibility() == View.VISIBLE); i++) {
            Host.idle();
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
        }
        View brain = list.getChildAt(1);
        assertEquals("The Human Brain", ((TextView) brain.findViewById(R.id.modelTitle)).getText().toString());
        brain.performClick();
        Host.idle();

        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(VeekshaActivity.class.getName(), started.getComponent().getClassName());
        Activity viewer = Host.launch(started);
        assertNotNull(Host.findText(viewer.getWindow().getDecorView(), "The Human Brain"));
        assertNotNull(Host.findText(viewer.getWindow().getDecorView(), started.getStringExtra("filePath")));
        assertTrue(started.getStringExtra("filePath").endsWith("brain.glb"));
    }

    /** Play holds a large download of the models' module back until the user confirms it: the dialog asks for that. */
    @Test
    public void heldModuleDownloadAsksTheUserToConfirm() throws Exception {
        List<SplitInstallStateUpdatedListener> listeners = new ArrayList<>();
        List<SplitInstallSessionState> confirmations = new ArrayList<>();
        SplitInstallManager play = (SplitInstallManager) Proxy.newProxyInstance(SplitInstallManager.class.getClassLoader(),
                new Class<?>[]{SplitInstallManager.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "registerListener": listeners.add((SplitInstallStateUpdatedListener) args[0]); return null;
                        case "startInstall": return Tasks.forResult(7);
                        case "getInstalledModules": return Collections.emptySet();
                        case "startConfirmationDialogForResult": return confirmations.add((SplitInstallSessionState) args[0]);
                        default: return null;
                    }
                });
        // The handler's one lazy split manager is set to this stand-in for the test, and back after.
        Field field = OnDemandModuleHandler.class.getDeclaredField("splitInstallManager");
        field.setAccessible(true);
        Object manager = field.get(null);
        Field value = manager.getClass().getDeclaredField("_value");
        value.setAccessible(true);
        Object real = value.get(manager);
        value.set(manager, play);
        try {
            openModels();
            Host.idle();
            // create refuses this status, so the state is read from the bundle Play's service sends.
            Bundle bundle = new Bundle();
            bundle.putInt("session_id", 7);
            bundle.putInt("status", SplitInstallSessionStatus.REQUIRES_USER_CONFIRMATION);
            SplitInstallSessionState held = SplitInstallSessionState.zzd(bundle);
            for (SplitInstallStateUpdatedListener listener : new ArrayList<>(listeners)) {
                listener.onStateUpdate(held);
            }
            Host.idle();
            assertEquals(1, confirmations.size());
        } finally {
            value.set(manager, real);
        }
    }
}
