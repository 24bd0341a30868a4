package selletor.ordertaker;

/**
 * The customer's view of the store's promotions (the drawer's Bills entry and the home's promo
 * tile): the same screen as ActivityVendorPromo, which FragmentVendorPromo shows in customer mode
 * for a customer.
 */
public class ActivityRetailerPromo extends ActivityVendorPromo {
}
