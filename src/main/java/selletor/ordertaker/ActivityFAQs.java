/*
 * Shows a fixed list of twenty numbered questions and answers about store credit points, with the
 * store name from the saved admin details placed into the text. onCreate sets up the toolbar and
 * finds the text view, then loadFaqs builds one HTML string and renders it with Html.fromHtml. No
 * network call is made, so the content only changes if the code or the stored store name changes.
 * The back arrow leads to the home menu item, which returns to the previous screen.
 */
package selletor.ordertaker;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import selletor.ordertaker.data.MyPreferences;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.vishalstoremorbi.R;

public class ActivityFAQs extends ActivityMyBase {

    /**
     * Set to the activity itself in onCreate and used when styling the title.
     */
    private Context context;
    /**
     * Target for the rendered FAQ text; it must be found before loadFaqs runs.
     */
    private TextView faqView;
    /**
     * Created in onCreate and read only in loadFaqs, for the store name.
     */
    private MyPreferences preferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The layout must be set before findViewById can find the toolbar and the text view.
        setContentView(R.layout.activity_faqs);

        this.context = this;

        this.preferences = new MyPreferences(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        // From here, getSupportActionBar returns the toolbar-backed bar, which the two calls below
        // use without a null check.
        setSupportActionBar(toolbar);

        // The title is styled through AppUtils.applyCustomFont in the action-bar title color.
        getSupportActionBar().setTitle(AppUtils.applyCustomFont(this.context, "FAQs", getResources().getColor(R.color.colorTitleActionBar)));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        faqView = findViewById(R.id.tvFAQs);

        // Swaps the toolbar's navigation icon for the app's back arrow; tapping it arrives in
        // onOptionsItemSelected as the home item.
        toolbar.setNavigationIcon(R.drawable.vc_arrow_back);

        // Called last so that faqView and preferences are both ready.
        loadFaqs();
    }

    /**
     * Builds the whole text in one pass and sets it once. The store name is read fresh on each
     * call, so calling it again after the name changes updates every mention.
     */
    private void loadFaqs() {

        // Placed into nearly every question and answer; if it were null, string concatenation
        // would print the word "null" in each of those places.
        String title = this.preferences.getAdminDetail().getStoreName();

        // Each entry starts with a break and a numbered question, followed by one or more answer
        // paragraphs, each wrapped in a font tag with a color attribute and ending in a break. For
        // a store named "MyStore", item 2 reads "What is the value of 1 Point in my MyStore Credit
        // Points Account, what if i have 100 points?", and its answer sets 1 point at Rs. 1, so
        // 100 points come to Rs. 100. A new entry should follow the same pattern so Html.fromHtml
        // spaces and colors it like the others.
        String faqMsg = "<br>1. How do i check balance of my " + title + " Credit Points?" + "<br>" +
                "<font color=\"#787878\"> You need to sign-in your Account in " + title + " App or Website and go to home page. There, in the Credit Points tab, you shall be able to see " + title + " Credit Points Balance account.<br></font>" +
                "<font color=\"#787878\"> If you are using main ShopHub.example App or Website, find the store " + title + ", click on it and on the home page of " + title + " Store, in the Credit Points tab, you shall be able to see " + title + " Credit Points Balance account.<br></font>" +
                "<br>2. What is the value of 1 Point in my " + title + " Credit Points Account, what if i have 100 points?" + "<br>" +
                "<font color=\"#787878\"> 1 Credit Point means Rs. 1 (INR). If user has 100 " + title + " Credit Points, it is equal to Rs. 100 (INR).<br></font>" +
                "<br>3. How do i use " + title + " Credit Points to buy items on " + title + " App/Website?" + "<br>" +
                "<font color=\"#787878\"> You shall be able to use Credit Points as a payment on check out page while purchasing on " + title + " App/Website.<br></font>" +
                "<br>4. Can i redeem " + title + " Credit Points to Cash?" + "<br>" +
                "<font color=\"#787878\"> You may not redeem " + title + " Credit for Cash. " + title + " Credit Points are also not allowed to be transferred to Bank, Wallets or other users accounts.<br></font>" +
                "<br>5. Can i buy items on other e-commerce websites or apps with " + title + " Credit Points?" + "<br>" +
                "<font color=\"#787878\"> " + title + " Credit Points can only be used to purchase products at " + title + " App or Website. It cannot be used to purchase or pay for anything on other e-commerce websites/apps.<br></font>" +
                "<font color=\"#787878\"> " + title + " Credit Points cannot even be used to any other e-commerce store on or powered by ShopHub.example<br></font>" +
                "<br>6. Do i need to have an account on " + title + " App/Website to use Credit Points?" + "<br>" +
                "<font color=\"#787878\"> Yes, " + title + " credit points requires an active account on " + title + " App/Website powered by ShopHub.example.<br></font>" +
                "<br>7. Can i transfer my " + title + " Credit Points to another " + title + " Account?" + "<br>" +
                "<font color=\"#787878\"> " + title + " Credit Points cannot be transferred to other " + title + " users accounts. It can also not be used to pay for purchases being made by other " + title + " Account users.<br></font>" +
                "<font color=\"#787878\"> " + title + " Credit Points cannot be used while purchasing from other stores available on ShopHub.example platform.<br></font>" +
                "<br>8. Can my " + title + " Credit Points account be suspended/closed?" + "<br>" +
                "<font color=\"#787878\"> " + title + " Credit Points account may be suspended or closed if your " + title + " Account powered by ShopHub.example is suspended or closed for any reason either by " + title + " or by ShopHub.example.<br></font>" +
                "<br>9. What happens to my " + title + " Credit Points if i Uninstall the " + title + " App?" + "<br>" +
                "<font color=\"#787878\"> Your " + title + " Credit Points account is still active. You may re-install the " + title + " App or login on the " + title + " Website to access your account.<br></font>" +
                "<br>10. What happens to my " + title + " Credit Points if i Uninstall the ShopHub App?" + "<br>" +
                "<font color=\"#787878\"> Your " + title + " Credit Points account is still active. You may re-install the ShopHub App or login on the ShopHub Website to find the " + title + " store and access your account for Credit Points.<br></font>" +
                "<br>11. What happens to my " + title + " Credit Points if i am not able to access my " + title + " Account?" + "<br>" +
                "<font color=\"#787878\"> Your " + title + " Credit Points Account is still active as long as your " + title + " Account powered by ShopHub.example is active, you may reset your " + title + " Account powered by ShopHub.example password or take help of customer care team to gain access to your " + title + " Account.<br></font>" +
                "<br>12. What happens to my " + title + " Credit Points if i don’t use " + title + " App or ShopHub App for over 1 year?" + "<br>" +
                "<font color=\"#787878\"> You " + title + " Credit Points account status active, however, please note that every credit points transactions in " + title + " Credit Points account comes with an expiry time, at which a part or full amount from your " + title + " Credit Points will expire.<br></font>" +
                "<font color=\"#787878\"> The user shall be sent a reminder about the expiry of the " + title + " Credit Points one month in advance, by an email to the registered email id.<br></font>" +
                "<br>13. What happens if someone uses " + title + " Credit Points from my " + title + " account powered by ShopHub.example without my permission?" + "<br>" +
                "<font color=\"#787878\"> You need to protect your " + title + " Account . If someone gets unauthorized access to your " + title + " Account, they may use your " + title + " Credit Points to purchase products at " + title + " on your behalf without your knowledge.<br></font>" +
                "<br>14. What happens if i cancel the order items which i have bought with " + title + " Credit Points?" + "<br>" +
                "<font color=\"#787878\"> The refunded amount of these cancelled order items shall be added to your " + title + " Credit Points Account.<br></font>" +
                "<br>15. Can i pay for an Order partially from " + title + " Credit Points and partially from other payment options?" + "<br>" +
                "<font color=\"#787878\"> Yes, you may use other payment methods available to pay along with " + title + " Credit Points. However, the money shall be deducted from " + title + " Credit Points first and the remaining amount be paid through other available payment methods.<br></font>" +
                "<br>16. Can i decide the amount which i can pay from the " + title + " Credit Points and the rest from other payment options?" + "<br>" +
                "<font color=\"#787878\"> If you have balance in your " + title + " Credit Points Account, then that will be used first. The remaining amount, if any, might be paid through other available payment methods.<br></font>" +
                "<br>17. Can i decide to not pay through " + title + " Credit Points, even though i might have amount available?" + "<br>" +
                "<font color=\"#787878\"> If user has " + title + " Credit Points balance, then it is up to the user to use it, however, if " + title + " Credit Points are being used then the order value will first be taken from " + title + " Credit Points and the remaining order value if any, shall be paid by other available payment methods.<br></font>" +
                "<br>18. Is there any maintenance charge for keeping " + title + " Credit Points?" + "<br>" +
                "<font color=\"#787878\"> No, there are no maintenance charges for keeping " + title + " Credit Points Balance.<br></font>" +
                "<br>19. What is the maximum validity of " + title + " Credit Points?" + "<br>" +
                "<font color=\"#787878\"> " + title + " Credit Points have maximum expiry time of 1 year for refunds and offers. For each credit to " + title + " Credit Points, you shall see a corresponding expiry date for the balance. Please ensure expiry, after that is shall lapse.<br></font>" +
                "<br>20. Is there any minimum amount to be maintained in " + title + " Credit Points Account?" + "<br>" +
                "<font color=\"#787878\"> There is no minimum amount to keep in " + title + " Credit Points Account. It can go  up to 0.00 as well.<br></font>";

        // Html.fromHtml turns the br tags into line breaks and applies the font color to the
        // answer paragraphs; questions keep the view's default color.
        this.faqView.setText(Html.fromHtml(faqMsg));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only one id is matched; every other menu id skips the switch and goes straight to the
        // superclass.
        switch (item.getItemId()) {

            // Home behaves like the back button, and the item still goes on to the superclass
            // afterwards.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
