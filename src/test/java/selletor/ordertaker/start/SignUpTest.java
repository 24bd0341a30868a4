package selletor.ordertaker.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import selletor.ordertaker.ActivityLoadLocation;
import selletor.ordertaker.ActivityLogin;
import selletor.ordertaker.ActivityMain;
import selletor.ordertaker.ActivityOTPGeneration;
import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model.TextState;
import selletor.ordertaker.vishalstoremorbi.R;
import storebackend.StoreServer;

/**
 * A new customer signs up and is verified by the OTP the server sends by e-mail
 * or SMS; a wrong or superseded code is refused and a resent one is taken.
 */
public class SignUpTest extends StartTestCase {

    /** From the identifier check (an unknown e-mail opens sign-up) to the OTP screen. */
    private static ActivityOTPGeneration signUp(ActivityLogin login, String email, String mobile) {
        type(login, R.id.editTextCheckMobile, email);
        login.findViewById(R.id.buttonProceed).performClick();
        waitUntil("the sign-up panel", () -> shown(login, R.id.viewSignUp));
        assertEquals(email, ((EditText) login.findViewById(R.id.userNameReg)).getText().toString());
        type(login, R.id.userFullname, "Neha Joshi");
        type(login, R.id.userMobile, mobile);
        type(login, R.id.paaswordReg, "Neha@123");
        type(login, R.id.repaaswordReg, "Neha@123");
        login.findViewById(R.id.submitReg).performClick();
        return next(login, ActivityOTPGeneration.class);
    }

    private static void submit(ActivityOTPGeneration otp, String code) {
        type(otp, R.id.edOTP, code);
        otp.findViewById(R.id.btnDialogSubmit).performClick();
    }

    @Test
    public void aNewCustomerSignsUpAndIsVerifiedByTheEmailedOtp() {
        String email = "neha@customer.example";
        ActivityLogin login = openLogin();
        ActivityOTPGeneration otp = signUp(login, email, "9000000005");
        waitForToast("OTP sent to " + email);
        String first = StoreServer.lastOtp(email);
        submit(otp, first.equals("0000") ? "0001" : "0000");
        waitForToast("Invalid OTP");
        assertFalse(otp.isFinishing());

        // Resend waits a minute; the code it sends replaces the first one.
        assertFalse(otp.findViewById(R.id.btnDialogReSend).isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        otp.findViewById(R.id.btnDialogReSend).performClick();
        waitUntil("a new code", () -> !first.equals(StoreServer.lastOtp(email)));
        String second = StoreServer.lastOtp(email);
        waitForToast("OTP sent to " + email);
        submit(otp, first);
        waitForToast("Invalid OTP");
        submit(otp, second);
        returnResult(login, otp);

        ActivityMain main = next(login, ActivityMain.class);
        assertEquals("Neha Joshi", ((TextView) main.findViewById(R.id.tvUserName)).getText().toString());
    }

    @Test
    public void aKnownMobileLogsInByMobileAndVerifiesItByTheSmsCode() {
        String mobile = "9000000005";
        ActivityLogin login = openLogin();
        ActivityOTPGeneration otp = signUp(login, "neha@customer.example", mobile);
        otp.finish(); // leaves the e-mail unverified and goes back
        login.onBackPressed();

        // Signing up again with the same mobile: the app offers to log in with it.
        signUpAgain(login, "neha.j@customer.example", mobile);
        Dialog exists = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) exists.findViewById(R.id.tvTitleBottom)).getText().toString().contains("User Exists"));
        exists.findViewById(R.id.btnYes).performClick();
        assertTrue(shown(login, R.id.viewLogin));
        assertEquals(mobile, ((EditText) login.findViewById(R.id.editText1)).getText().toString());
        type(login, R.id.editText2, "Neha@123");
        login.findViewById(R.id.button1).performClick();

        // The mobile isn't verified yet: the server texts a code and the OTP screen waits for it.
        ActivityOTPGeneration sms = next(login, ActivityOTPGeneration.class);
        assertEquals(sms.getString(R.string.verify_mobile), sms.getSupportActionBar().getTitle().toString());
        submit(sms, StoreServer.lastOtp(mobile));
        returnResult(login, sms);

        // This store signs its customers in by e-mail, so joining it asks for the e-mail's code.
        ActivityOTPGeneration mail = next(login, ActivityOTPGeneration.class);
        waitForToast("OTP sent to neha@customer.example");
        submit(mail, StoreServer.lastOtp("neha@customer.example"));
        returnResult(login, mail);
        ActivityMain main = next(login, ActivityMain.class);
        assertEquals("Neha Joshi", ((TextView) main.findViewById(R.id.tvUserName)).getText().toString());
    }

    private static void signUpAgain(ActivityLogin login, String email, String mobile) {
        type(login, R.id.editTextCheckMobile, email);
        login.findViewById(R.id.buttonProceed).performClick();
        waitUntil("the sign-up panel", () -> shown(login, R.id.viewSignUp));
        type(login, R.id.userFullname, "Neha Joshi");
        type(login, R.id.userMobile, mobile);
        type(login, R.id.paaswordReg, "Neha@123");
        type(login, R.id.repaaswordReg, "Neha@123");
        login.findViewById(R.id.submitReg).performClick();
        waitUntil("the answer", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tvTitleBottom) != null);
    }

    /**
     * The sign-up's location field opens the place picker. Without Google Play services
     * (a device's) its location client doesn't connect, so place search has nothing to offer; the
     * place it returns fills the address.
     */
    @Test
    public void theSignUpsLocationFieldTakesThePlacePicked() {
        ActivityLogin login = openLogin();
        type(login, R.id.editTextCheckMobile, "neha@customer.example");
        login.findViewById(R.id.buttonProceed).performClick();
        waitUntil("the sign-up panel", () -> shown(login, R.id.viewSignUp));
        login.findViewById(R.id.tvSelectLocation).performClick();
        Intent request = startedForResult(login);
        ActivityLoadLocation picker = launch(ActivityLoadLocation.class, request);

        AutoCompleteTextView search = picker.findViewById(R.id.edSearchLocation);
        search.setText("Main Bazaar, Morbi");
        waitUntil("the search", () -> !picker.findViewById(R.id.pBarLocationsGoogle).isShown());
        assertEquals(0, search.getAdapter().getCount());

        TextState place = new TextState();
        place.setText("Main Bazaar, Morbi, Gujarat");
        shadowOf(login).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra(ExtraKeys.serializedChooseLocation, place));
        assertEquals("Main Bazaar, Morbi, Gujarat", ((EditText) login.findViewById(R.id.edUserAddress)).getText().toString());
    }
}
