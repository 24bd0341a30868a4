/*
 * Exercises the address form as a signed-in customer and as a store admin acting for the customer,
 * reaching it from the cart and from the profile. Each test fills fields directly, picks a state
 * through the ActivityState picker, submits, and hands the form's result back to the screen that
 * opened it. Under Robolectric a finished activity's result reaches its caller only through
 * receiveResult. The checks then read the cart or profile text, and some reopen screens so the
 * addresses are listed from the server.
 */
package selletor.ordertaker.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import selletor.ordertaker.ActivityAddressAdd;
import selletor.ordertaker.ActivityCart;
import selletor.ordertaker.ActivityMyProfile;
import selletor.ordertaker.ActivityState;
import selletor.ordertaker.vishalstoremorbi.R;

/** Adding or editing a delivery address, for oneself or for a customer, and its state. */
public class AddressTest extends CheckoutTestCase {

    /**
     * Sets the whole text at once on the view with this id; a view that is not a TextView fails
     * with a ClassCastException.
     */
    private static void type(Activity form, int id, String text) {
        ((TextView) form.findViewById(id)).setText(text);
    }

    /** Picks the state in ActivityState, which lists the store's states from the server. */
    private static ActivityState chooseState(ActivityAddressAdd form, String state) {
        form.findViewById(R.id.tvSelectState).performClick();
        // pick waits for the state's row, taps its container view and hands the picker's answer
        // back to the form.
        ActivityState picker = pick(form, ActivityState.class, state, R.id.viewContainerPlayer);
        // The state field showing the chosen name proves the picker's answer reached the form.
        assertEquals(state, text(form, R.id.edAddressState));
        return picker;
    }

    /** Submits the form; the screen hands the saved address back to its caller. */
    private static void save(Activity caller, ActivityAddressAdd form) {
        form.findViewById(R.id.btnSubmit).performClick();
        // Waiting on isFinishing keeps the result code and intent from being read before the form
        // has set them.
        waitUntil("the address to be saved", form::isFinishing);
        shadowOf(caller).receiveResult(form.getIntent(), shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
    }

    private static ActivityAddressAdd addFromCart(ActivityCart cart) {
        cart.findViewById(R.id.btnChooseAddress).performClick();
        // The address chooser opens as a dialog, and its bottom action button starts a new address
        // instead of choosing a listed one.
        dialog().findViewById(R.id.btnBottomAction).performClick();
        return next(cart, ActivityAddressAdd.class);
    }

    @Test
    public void aCustomerAddsAnAddressFromTheCart() {
        signIn(CUSTOMER, CUSTOMER_PASSWORD);
        ActivityCart cart = addAndOpenCart("2", null, "1");
        waitUntil("the saved address", () -> text(cart, R.id.tvAddress).contains("12 Station Road"));
        ActivityAddressAdd form = addFromCart(cart);
        // A new address starts with the account holder's name already filled in, so the tests type
        // only the other fields.
        assertEquals("Ravi Patel", text(form, R.id.edAddressName));

        // Every field left empty shows its error, and nothing is sent.
        form.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Enter Address", ((TextInputLayout) form.findViewById(R.id.tiAddressAddress)).getError().toString());
        assertEquals("Choose State", ((TextInputLayout) form.findViewById(R.id.tiAddressState)).getError().toString());
        // The form stays open after the failed submit, so the same form is filled and saved below.
        assertFalse(form.isFinishing());

        type(form, R.id.edAddressAddress, "4 Lake View");
        type(form, R.id.edAddressLandmark, "Opposite the park");
        type(form, R.id.edAddressCity, "Pune");
        chooseState(form, "Maharashtra");
        save(cart, form);
        // The cart joins address, landmark, city and state with commas, in that order.
        waitUntil("the new address chosen", () -> text(cart, R.id.tvAddress).contains("4 Lake View, Opposite the park, Pune, Maharashtra"));

        // The account, loaded again from the server, now holds both addresses.
        ActivityCart again = launch(ActivityCart.class, new Intent(RuntimeEnvironment.getApplication(), ActivityCart.class));
        again.findViewById(R.id.btnChooseAddress).performClick();
        waitUntil("both addresses", () -> texts(dialog()).contains("12 Station Road") && texts(dialog()).contains("4 Lake View"));
        // The matching text view sits inside its row, so its parent is the row that holds the
        // selector view.
        View lakeView = find(dialog(), "4 Lake View");
        ((View) lakeView.getParent()).findViewById(R.id.tvSelectorAddress).performClick();
        assertTrue(text(again, R.id.tvAddress).contains("4 Lake View"));
    }

    @Test
    public void aCustomerEditsAnAddressFromTheProfile() {
        signIn(CUSTOMER, CUSTOMER_PASSWORD);
        ActivityMyProfile profile = launch(ActivityMyProfile.class, new Intent(RuntimeEnvironment.getApplication(), ActivityMyProfile.class));
        waitUntil("the saved address", () -> texts(profile).contains("12 Station Road"));
        profile.findViewById(R.id.tvSelectorAddress).performClick();
        dialog().findViewById(R.id.bottomMenuEdit).performClick();
        ActivityAddressAdd form = next(profile, ActivityAddressAdd.class);
        // Editing opens the form with the saved values, here the seeded address's state.
        assertEquals("Gujarat", text(form, R.id.edAddressState));
        type(form, R.id.edAddressCity, "Rajkot");
        save(profile, form);
        // Morbi disappearing shows that the edit replaced the old city rather than adding a second
        // address.
        waitUntil("the edited address", () -> texts(profile).contains("Rajkot") && !texts(profile).contains("Morbi"));
        assertTrue(texts(profile).contains("Gujarat"));
    }

    @Test
    public void aStoreAdminAddsAnAddressForTheCustomer() {
        signIn(ADMIN, ADMIN_PASSWORD);
        ActivityCart cart = addAndOpenCart("2", null, "1");
        chooseCustomer(cart);
        waitUntil("the customer's address", () -> text(cart, R.id.tvAddress).contains("12 Station Road"));
        ActivityAddressAdd form = addFromCart(cart);
        type(form, R.id.edAddressName, "Ravi Patel (shop)");
        type(form, R.id.edAddressAddress, "Shop 7, Market Yard");
        type(form, R.id.edAddressLandmark, "Gate 2");
        type(form, R.id.edAddressCity, "Jaipur");
        // The admin's state list offers the states of the store to add to.
        ActivityState states = chooseState(form, "Rajasthan");
        // The add button is visible on the state list the admin opened.
        assertEquals(View.VISIBLE, states.findViewById(R.id.fabCreateProduct).getVisibility());
        save(cart, form);
        waitUntil("the new address chosen", () -> text(cart, R.id.tvAddress).contains("Shop 7, Market Yard"));

        // It is the customer's: choosing the customer again lists it from the server.
        chooseCustomer(cart);
        cart.findViewById(R.id.btnChooseAddress).performClick();
        // The dialog's text is the failure message, so a failed check prints what the list held.
        assertTrue(texts(dialog()), texts(dialog()).contains("Shop 7, Market Yard") && texts(dialog()).contains("Rajasthan"));
    }
}
