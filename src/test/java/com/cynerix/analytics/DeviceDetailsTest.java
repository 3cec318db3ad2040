package com.cynerix.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.location.LocationManager;
import android.telephony.TelephonyManager;

import com.cynerix.analytics.model.DeviceDetails;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The device details that the app uploads, as Gson writes them for the server. */
@RunWith(RobolectricTestRunner.class)
public class DeviceDetailsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private JsonObject uploaded() {
        return new Gson().toJsonTree(DeviceDetails.getNewInstance(context)).getAsJsonObject();
    }

    @Test
    public void operatorIsSentWithoutThePhoneStatePermission() {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        Shadows.shadowOf(telephony).setNetworkOperatorName("Jio");
        Shadows.shadowOf(telephony).setReadPhoneStatePermission(false);

        assertEquals(new JsonPrimitive("Jio"), uploaded().get("networkOperatorName"));
    }

    @Test
    public void gpsEnabledFollowsTheGpsProvider() {
        LocationManager location = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Shadows.shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        assertTrue(uploaded().get("gpsEnabled").getAsBoolean());
    }
}
