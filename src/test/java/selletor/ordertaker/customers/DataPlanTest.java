package selletor.ordertaker.customers;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import selletor.ordertaker.ActivityDataPlans;
import selletor.ordertaker.ActivityMain;

/** The store's data plan, its limits and what is left of them. */
public class DataPlanTest extends PeopleTestCase {

    @Test
    public void theStoreAdminSeesWhatIsLeftOfItsPlan() {
        ActivityMain main = signIn(ADMIN, ADMIN_PASSWORD);
        openTile(main, "15");
        ActivityDataPlans plan = next(main, ActivityDataPlans.class);
        waitForText(plan, "500 Products Max.");
        assertTrue(texts(plan).contains("500 MBs Max."));
        // The seed's store holds two products.
        assertTrue(texts(plan).toString(), texts(plan).stream().anyMatch(t -> t.startsWith("498") && t.endsWith("Products Left")));
    }
}
