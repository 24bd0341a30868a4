/*
 * Walks the forgotten-password flow from the login screen through two dialogs and then logs in
 * again. The first dialog takes the account's e-mail; once the server accepts it, that dialog
 * closes and a reset dialog takes the OTP and the new password twice. The test reads the real code
 * from the test server, tries a mismatched confirmation and a wrong code first, then submits the
 * right one. Finally it shows that the old password is refused and the new one opens the main
 * activity.
 */
package selletor.ordertaker.start;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import selletor.ordertaker.ActivityLogin;
import selletor.ordertaker.ActivityMain;
import selletor.ordertaker.vishalstoremorbi.R;
import storebackend.StoreServer;

/** A forgotten password is reset with the OTP the server sends, then used to log in. */
public class PasswordResetTest extends StartTestCase {

    /**
     * Sets text in a dialog's field; the inherited type helper is called with an activity, and
     * these fields live in dialogs.
     */
    private static void type(Dialog dialog, int id, String text) {
        ((android.widget.EditText) dialog.findViewById(id)).setText(text);
    }

    @Test
    public void aForgottenPasswordIsResetWithTheOtpAndThenLogsIn() {
        ActivityLogin login = openLogin();
        login.findViewById(R.id.buttonForgotPassword).performClick();
        Dialog forgot = ShadowDialog.getLatestDialog();
        // An incomplete address is refused locally with the invalid-e-mail toast before anything
        // is sent.
        type(forgot, R.id.edCommentDialog, "ravi@customer");
        forgot.findViewById(R.id.btnDialogSubmit).performClick();
        // Passes the toast as the failure message, so a wrong toast appears in the failure output.
        assertTrue(toast(), toast().equals(login.getString(R.string.please_enter_valid_email)));
        type(forgot, R.id.edCommentDialog, CUSTOMER);
        forgot.findViewById(R.id.btnDialogSubmit).performClick();
        // The reset dialog's arrival is seen as the latest dialog changing from the forgot dialog.
        waitUntil("the reset sheet", () -> ShadowDialog.getLatestDialog() != forgot);
        assertFalse(forgot.isShowing());

        Dialog reset = ShadowDialog.getLatestDialog();
        // Reads the OTP the test server issued for this account, so the test can enter the right
        // code without reading mail.
        String otp = StoreServer.lastOtp(CUSTOMER);
        type(reset, R.id.edChangePassOTP, otp);
        type(reset, R.id.edChangePassNew, "Ravi@456");
        // The confirmation differs from the new password by two swapped digits, so the dialog must
        // refuse it with password_not_match.
        type(reset, R.id.edChangePassConfirm, "Ravi@465");
        reset.findViewById(R.id.btnDialogSubmit).performClick();
        assertTrue(toast().equals(login.getString(R.string.password_not_match)));
        // Picks a code sure to differ from the real one: if the server sent 0000 the test enters
        // 0001, otherwise 0000.
        type(reset, R.id.edChangePassOTP, otp.equals("0000") ? "0001" : "0000");
        type(reset, R.id.edChangePassConfirm, "Ravi@456");
        reset.findViewById(R.id.btnDialogSubmit).performClick();
        waitForToast("Invalid OTP");
        // After an invalid OTP the reset dialog stays open for another try.
        assertTrue(reset.isShowing());
        type(reset, R.id.edChangePassOTP, otp);
        reset.findViewById(R.id.btnDialogSubmit).performClick();
        waitForToast("Password changed successfully");
        assertFalse(reset.isShowing());

        // The old password no longer works; the new one does.
        type(login, R.id.editText1, CUSTOMER);
        // The old password must now fail at the server.
        type(login, R.id.editText2, CUSTOMER_PASSWORD);
        login.findViewById(R.id.button1).performClick();
        waitForToast("Wrong password");
        type(login, R.id.editText2, "Ravi@456");
        login.findViewById(R.id.button1).performClick();
        // The new password opens the main activity; next fails the test if the activity never
        // starts.
        next(login, ActivityMain.class);
    }
}
