package selletor.ordertaker.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import selletor.ordertaker.ActivityLogin;
import selletor.ordertaker.AppTestCase;

/** Helpers of the start and sign-in tests: the login screen as the launcher leaves it, typing. */
abstract class StartTestCase extends AppTestCase {

    /** The login screen, opened after the launcher has loaded the store's settings. */
    static ActivityLogin openLogin() {
        shadowOf(openStore()).getNextStartedActivity();
        return launch(ActivityLogin.class, new Intent(RuntimeEnvironment.getApplication(), ActivityLogin.class));
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).isShown();
    }

    /** Hands the result of a screen started for a result back to its caller, as the system does. */
    static void returnResult(Activity caller, Activity callee) {
        waitUntil(callee.getClass().getSimpleName() + " to finish", callee::isFinishing);
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(),
                shadowOf(callee).getResultIntent());
    }

    /** The screen the activity last started for a result; the started screens are then let go. */
    static Intent startedForResult(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).clearNextStartedActivities();
        return intent;
    }

    static String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    static void waitForToast(String text) {
        waitUntil("toast " + text, () -> toast().contains(text));
    }
}
