package com.cynerix.modules.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.pm.Signature;

import androidx.fragment.app.Fragment;

import com.cynerix.Host;
import com.cynerix.app.MainApp;
import com.cynerix.modules.exam.ExamDataHelper;
import com.cynerix.modules.login.register.VerifyPhoneOnRegistrationOTPDialogFragment;
import com.cynerix.stubserver.ProfileRoutes;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** Phone OTP: LoginActivity sends an OTP to a mobile number, its OTP dialog verifies it. */
@RunWith(RobolectricTestRunner.class)
public class PhoneOtpTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Host.server();
    }

    @Test
    public void mobileNumberIsVerifiedWithTheSmsOtp() {
        ExamDataHelper.getInstance().pull();
        Host.idle();
        ExamDataHelper.getInstance().saveExamAndLanguageId("1", "ENGLISH");
        LoginActivity login = (LoginActivity) Host.launch();
        // An installed app has a signing certificate (the OTP dialog reads its SMS hash from it).
        MainApp app = MainApp.getInstance();
        Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(new byte[]{1, 2, 3, 4})};

        login.verifyMobile("9876543210", false, true);
        assertTrue(login.isRequestInProgress());
        Host.idle();
        assertFalse(login.isRequestInProgress());
        Fragment dialog = login.getSupportFragmentManager().findFragmentByTag("otpDialog");
        assertTrue(dialog instanceof VerifyPhoneOnRegistrationOTPDialogFragment);

        String otp = ProfileRoutes.otpFor("9876543210");
        assertNotNull(otp);
        ((VerifyPhoneOnRegistrationOTPDialogFragment) dialog).submitOtp(otp);
        Host.idle();
        assertEquals("9876543210", MainApp.getInstance().getUserMobile());
        assertTrue(MainApp.getInstance().isMobileVerified());
    }
}
