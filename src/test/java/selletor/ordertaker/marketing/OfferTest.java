/*
 * Checks the store's offers. Offers are seeded straight through the server API, and the tabs, the
 * option sheet, paging and the add or edit form are then driven in the app. offer() reads an offer
 * back by coupon code, and each test compares that record with what the list shows. Screens
 * started for a result return it by hand through returnTo with the request code the fragment
 * expects, 5 for the customer picker, 13 for the offer form and 200 for the image.
 */
package selletor.ordertaker.marketing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import selletor.ordertaker.ActivityMain;
import selletor.ordertaker.ActivityOfferAdd;
import selletor.ordertaker.ActivityOffers;
import selletor.ordertaker.ActivityVendorCustomerSearching;
import selletor.ordertaker.vishalstoremorbi.R;

/** The store's offers (coupons), by tab, and adding or editing one. */
public class OfferTest extends MarketingTestCase {

    /**
     * Asks for the whole list with is_pagination "0" so that no page limit hides an offer. It
     * returns the first offer whose coupon_code matches, or null.
     */
    private JsonObject offer(String code) {
        JsonArray all = api(token(ADMIN, ADMIN_PASSWORD), "get_all_offer_admin", "is_pagination", "0").getAsJsonObject("data").getAsJsonArray("data");
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i).getAsJsonObject().get("coupon_code").getAsString().equals(code)) return all.get(i).getAsJsonObject();
        }
        return null;
    }

    /**
     * Every seeded offer is 15 percent off, capped at 60, on orders of at least 100, and active.
     * Its dates run from a past start to a far end.
     */
    private void addOffer(String admin, String code, String customerType, String customers) {
        JsonObject saved = api(admin, "add_offer", "coupon_code", code, "description", code + " off", "customer_type", customerType,
                "coupon_type", "Percentage", "coupon_value", "15", "discount_type", "instantDiscount", "start_date", "2024-01-01 00:00:00",
                "end_date", "2099-12-31 23:59:59", "minimum_amount_of_order", "100", "maximum_discount", "60", "is_active", "1");
        // Customers are linked in a second call, using the id the add call returned, so offers for
        // all customers skip it.
        if (customers != null) {
            api(admin, "add_offer_for_customer", "offers_master_id", saved.getAsJsonObject("data").get("id").getAsString(), "customers", customers);
        }
    }

    /** Taps "Add customers" and ticks the customer in the customer picker that opens. */
    private static void pickCustomer(ActivityOfferAdd form, String name) {
        form.findViewById(R.id.btnAddAddress).performClick();
        ActivityVendorCustomerSearching picker = next(form, ActivityVendorCustomerSearching.class);
        waitUntil(name + " in the picker", () -> texts(picker).contains(name));
        // MarketingTestCase's tapRow taps the first visible view in the row that has a click
        // listener, which ticks the customer.
        tapRow(picker, name);
        picker.findViewById(R.id.btnSelectCustomer).performClick();
        returnTo(fragment(form), 5, picker);
    }

    /** Deletes the listed offer through its option sheet and checks that it is gone. */
    private void deleteOffer(ActivityOffers offers, String code) {
        // The row opens an option sheet; Delete opens a confirmation, answered Yes.
        tapRow(offers, code);
        tapInDialog(R.id.bottomMenuDelete);
        tapInDialog(R.id.bottomMenuYes);
        waitUntil("the offer to go", () -> !texts(offers).contains(code));
        assertEquals("Offer deleted", ShadowToast.getTextOfLatestToast());
        // The server must no longer list the code either, not just the screen.
        assertEquals(null, offer(code));
    }

    @Test
    public void theAdminSeesOffersByTabDisablesOneAndDeletesIt() {
        String admin = token(ADMIN, ADMIN_PASSWORD);
        addOffer(admin, "FESTIVE5", "forAllCustomer", null);
        // The customers value is a JSON array naming the customer with id "3".
        addOffer(admin, "RAVI15", "forSelectedCustomer", "[{\"id\":\"3\"}]");
        ActivityMain main = adminHome();
        ActivityOffers offers = openTile(main, "Offers", ActivityOffers.class);
        // The first tab shows offers for all customers: the seeded FESTIVE5 and WELCOME10, but not
        // the per-customer RAVI15.
        waitUntil("the general offers", () -> listTexts(offers).contains("FESTIVE5"));
        assertTrue(listTexts(offers).contains("WELCOME10"));
        assertFalse(listTexts(offers).contains("RAVI15"));

        // Switches tabs through the activity's own method instead of a tap.
        offers.updateSelectedTab();
        waitUntil("the offers for selected customers", () -> texts(offers).contains("RAVI15"));
        assertFalse(listTexts(offers).contains("FESTIVE5"));
        // Built from the seeded values: coupon_value 15, maximum_discount 60 and minimum order
        // 100, with the two amounts shown as decimals.
        assertTrue(texts(offers).contains("15 % OFF Up To 60.0 On Purchases Above 100.0"));

        tapRow(offers, "RAVI15");
        // Manage, confirmed with Yes, switches the offer off. The row then shows INACTIVE and the
        // server stores is_active "0".
        tapInDialog(R.id.bottomMenuManage);
        tapInDialog(R.id.bottomMenuYes);
        waitUntil("the offer to turn off", () -> texts(offers).contains("INACTIVE"));
        assertEquals("0", offer("RAVI15").get("is_active").getAsString());

        deleteOffer(offers, "RAVI15");
    }

    @Test
    public void anOfferCopiedAndLeftUnsavedCanStillBeDeleted() {
        ActivityMain main = adminHome();
        ActivityOffers offers = openTile(main, "Offers", ActivityOffers.class);
        waitUntil("the offers", () -> texts(offers).contains("WELCOME10"));
        tapRow(offers, "WELCOME10");
        // Copy opens the add form filled from WELCOME10.
        tapInDialog(R.id.bottomMenuCopy);
        ActivityOfferAdd copy = next(offers, ActivityOfferAdd.class);
        waitUntil("the copied details", () -> texts(copy).contains("10% off on orders above 200, up to 100"));
        // Backing out finishes the copy without saving. Its result is still handed back with code
        // 13 before the delete.
        copy.onBackPressed();
        returnTo(fragment(offers), 13, copy);

        // The source offer is unaffected by the abandoned copy and deletes as usual.
        deleteOffer(offers, "WELCOME10");
    }

    @Test
    public void scrollingTheOffersLoadsTheNextPage() {
        String admin = token(ADMIN, ADMIN_PASSWORD);
        // Ten new offers plus the one already seeded make eleven.
        for (int i = 1; i <= 10; i++) addOffer(admin, "MORE" + i, "forAllCustomer", null);
        ActivityMain main = adminHome();
        ActivityOffers offers = openTile(main, "Offers", ActivityOffers.class);
        RecyclerView list = offers.findViewById(R.id.messageRecyclerView);
        // A page holds ten offers.
        waitUntil("the first page", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        // The seed's offer is the oldest, the eleventh: it comes on the second page.
        list.scrollToPosition(9);
        waitUntil("the second page", () -> listTexts(offers).contains("WELCOME10"));
        // The second page adds exactly the one remaining offer.
        assertEquals(11, list.getAdapter().getItemCount());
    }

    @Test
    public void theAdminAddsAnOfferForACustomerWithAnImageAndEditsIt() throws Exception {
        ActivityMain main = adminHome();
        ActivityOffers offers = openTile(main, "Offers", ActivityOffers.class);
        waitUntil("the offers", () -> texts(offers).contains("WELCOME10"));
        offers.findViewById(R.id.fabCreateProduct).performClick();
        ActivityOfferAdd add = next(offers, ActivityOfferAdd.class);
        type(add, R.id.edOfferName, "SNACK20");
        type(add, R.id.edOfferDescription, "20% off snacks");
        type(add, R.id.edOfferValue, "20");
        type(add, R.id.edMaximumDiscount, "50");
        type(add, R.id.edOfferMinimumOrderValue, "300");
        // No start date is set yet, so an end date is refused with a toast. DatePicker months
        // count from 0, so 11 is the last month.
        chooseDate(add, R.id.tvOfferDateEnd, 2030, 11, 31); // before any start: refused
        assertEquals("End date & time must be greater than start date & time", ShadowToast.getTextOfLatestToast());
        // The start is set first this time, so the same end date is then accepted.
        chooseDate(add, R.id.tvOfferDateStart, 2030, 0, 1);
        chooseDate(add, R.id.tvOfferDateEnd, 2030, 11, 31);
        ((Spinner) add.findViewById(R.id.spinnerOfferCustomerType)).setSelection(1);

        pickCustomer(add, "Ravi Patel");
        // Request code 200 returns the picked image to the form's fragment.
        pickImage(add, fragment(add), R.id.viewUpload, 200);

        add.findViewById(R.id.btnSubmit).performClick();
        waitUntil("the offer to save", add::isFinishing);
        assertEquals("Offer added.", ShadowToast.getTextOfLatestToast());
        JsonObject saved = offer("SNACK20");
        assertEquals("forSelectedCustomer", saved.get("customer_type").getAsString());
        assertEquals("Percentage", saved.get("coupon_type").getAsString());
        // The customer picked by name is stored as id "3".
        assertEquals("3", saved.getAsJsonArray("customers").get(0).getAsJsonObject().get("id").getAsString());
        assertTrue(saved.get("image").getAsString().contains("/files/"));

        // An offer for selected customers lands on that tab.
        returnTo(fragment(offers), 13, add);
        waitUntil("the new offer", () -> texts(offers).contains("SNACK20"));
        tapRow(offers, "SNACK20");
        tapInDialog(R.id.bottomMenuEdit);
        ActivityOfferAdd edit = next(offers, ActivityOfferAdd.class);
        // Waits for the stored details to load into the edit form.
        waitUntil("the offer's details", () -> texts(edit).contains("20% off snacks"));
        assertTrue(texts(edit).contains("Percentage"));
        type(edit, R.id.edOfferDescription, "20% off all snacks");
        // The form doesn't list the customers an offer already has: they are picked again.
        pickCustomer(edit, "Ravi Patel");
        edit.findViewById(R.id.btnSubmit).performClick();
        waitUntil("the edit to save", edit::isFinishing);
        saved = offer("SNACK20");
        assertEquals("20% off all snacks", saved.get("description").getAsString());
        assertEquals("Percentage", saved.get("coupon_type").getAsString());
        // The maximum discount typed when adding survives the edit unchanged.
        assertEquals("50", saved.get("maximum_discount").getAsString());
    }

    @Test
    public void anOfferNeedsItsFieldsAndCustomersBeforeItIsSent() {
        ActivityMain main = adminHome();
        ActivityOffers offers = openTile(main, "Offers", ActivityOffers.class);
        waitUntil("the offers", () -> texts(offers).contains("WELCOME10"));
        offers.findViewById(R.id.fabCreateProduct).performClick();
        ActivityOfferAdd add = next(offers, ActivityOfferAdd.class);
        // Submitting an empty form shows all five field errors at once.
        add.findViewById(R.id.btnSubmit).performClick();
        List<String> shown = texts(add);
        for (String error : new String[]{"Enter Code", "Enter Description", "Enter Offer Value", "Set Start Date", "Set End Date"}) {
            assertTrue(error + " in " + shown, shown.contains(error));
        }

        type(add, R.id.edOfferName, "SNACK20");
        type(add, R.id.edOfferDescription, "20% off snacks");
        type(add, R.id.edOfferValue, "20");
        type(add, R.id.edMaximumDiscount, "50");
        chooseDate(add, R.id.tvOfferDateStart, 2030, 0, 1);
        chooseDate(add, R.id.tvOfferDateEnd, 2030, 11, 31);
        ((Spinner) add.findViewById(R.id.spinnerOfferCustomerType)).setSelection(1);
        add.findViewById(R.id.btnSubmit).performClick();
        // Selected customers are chosen, but none are picked, so the save is held back and nothing
        // reaches the server.
        assertTrue(texts(add).contains(add.getString(R.string.please_select_customers)));
        assertFalse(add.isFinishing());
        assertEquals(null, offer("SNACK20"));

        // An offer of nothing, for all customers, is refused as well.
        ((Spinner) add.findViewById(R.id.spinnerOfferCustomerType)).setSelection(0);
        // With a value of 0, the same error as an empty value shows.
        type(add, R.id.edOfferValue, "0");
        add.findViewById(R.id.btnSubmit).performClick();
        assertTrue(texts(add).contains("Enter Offer Value"));
        // The button stays enabled, which shows no request went out.
        assertTrue("the offer was sent", add.findViewById(R.id.btnSubmit).isEnabled());
        assertFalse(add.isFinishing());
        assertEquals(null, offer("SNACK20"));
    }
}
