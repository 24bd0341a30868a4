/*
 * Static helpers with no fields of their own. They cover money and amount formatting, date-time
 * parsing and conversion between UTC and the device zone, order-status lookups, index searches
 * over variants and images, keyboard and dialog control, intent launchers, and Base64 text. A
 * server status flows from handleErrorResponse or checkStoreStatusSafe into checkStoreStatus,
 * which may open showErrorBottomDialog. That dialog's button can call clearSession, which writes
 * through MyPreferences and clears the MyApplication cache, and then restart at ActivityLogin. The
 * second half is thin named wrappers that forward to the first-half helpers.
 */
package selletor.ordertaker.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

import selletor.ordertaker.ActivityLogin;
import selletor.ordertaker.MyApplication;
import selletor.ordertaker.customviews.floatingmenu.FloatingActionButton;
import selletor.ordertaker.data.MyPreferences;
import selletor.ordertaker.model.ProductColor;
import selletor.ordertaker.model.ProductVariant;
import selletor.ordertaker.vishalstoremorbi.R;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class AppUtils {
    /**
     * Returns the SKU of the first variant whose barcode or alternate barcode equals itemName,
     * ignoring case. With no match the input comes back unchanged, so a scanned code turns into a
     * SKU and anything else passes through. A null list throws, and a matched variant with a null
     * SKU yields null.
     */
    public static String resolveItemName(ArrayList<ProductVariant> positionSelected, String itemName) {
        for(int i=0; i<positionSelected.size();i++){
            // Each barcode is null-checked before comparing, so variants without one are skipped
            // rather than failing.
            if((positionSelected.get(i).getBarcode()!=null && positionSelected.get(i).getBarcode().equalsIgnoreCase(itemName) ) || (positionSelected.get(i).getAlternateBarcode()!=null && positionSelected.get(i).getAlternateBarcode().equalsIgnoreCase(itemName)) ){
                itemName = positionSelected.get(i).getSku();
                break;
            }
        }
        return itemName;
    }

    /**
     * Hands the parsed URI to whatever app handles ACTION_VIEW for it; startActivity throws
     * ActivityNotFoundException if no app does.
     */
    public static void openUrl(Context context, String url) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        context.startActivity(i);

    }

    // Shows a dialog for known status codes and returns null; any other status is returned unchanged.
    public static String checkStoreStatus(String response, Context context,boolean hasData) {
        // Matching ignores case. Every known status except the two pending-request ones passes
        // redirect=true, so with hasData false the dialog's button clears the session and opens
        // login. A null response throws here; checkStoreStatusSafe guards against that.
        if(response.equalsIgnoreCase("system_block") || response.equalsIgnoreCase("system_block_admin")){
            showErrorBottomDialog("Deactivated", "Your account is deactivated by OrderTaker. Please contact support for more details.", context, hasData, true);
            return null;
        }
        else if(response.equalsIgnoreCase("admin_block")){
            showErrorBottomDialog("Restricted", "Your account is restricted by this store. Please contact the store for more details.", context, hasData, true);
            return null;

        }
        else if(response.equalsIgnoreCase("admin_close")){
            showErrorBottomDialog("Not Allowed", "You are not allowed to purchase from this store. Please contact the store personally to start shopping.", context, hasData, true);
            return null;

        }
        else if(response.equalsIgnoreCase("product_close")){
            showErrorBottomDialog("Please Login", "You are not allowed to see products from this store due to its privacy. Please login.", context, hasData, true);
            return null;

        }
        else if(response.equalsIgnoreCase("token_expire")){
            showErrorBottomDialog("Session Timeout", "Your session is timed out. Please login again to continue.", context, hasData, true);
            return null;

        }
        else if(response.equalsIgnoreCase("token_invalid") || response.equalsIgnoreCase("token_not_present")){
            showErrorBottomDialog("Authorization Failed", "You are not authorized. Please login with your credentials to continue.", context, hasData, true);
            return null;

        }
        else if(response.equalsIgnoreCase("request_pending") || response.equalsIgnoreCase("attached_request_pending")){
            // Pending passes redirect=false, so the session is kept and the dialog's button only
            // finishes the activity.
            showErrorBottomDialog("Request Pending", "Your request for shopping from this store is pending. Once it is accepted by store, you will be able to start shopping.", context, hasData, false);
            return null;

        }
        else if(response.equalsIgnoreCase("request_rejected")){
            showErrorBottomDialog("Request Rejected", "Your request for shopping from this store is rejected. Please contact the store personally to start shopping.", context, hasData, true);
            return null;

        } else if(response.equalsIgnoreCase("system_block_admin_for_customer")){
            showErrorBottomDialog("Inactive Store", "This store is not active any more. Please contact the store personally for more details.", context, hasData, true);
            return null;
        }
        // An unmatched status comes back as is for the caller to handle, so null from this method
        // means a dialog is now showing.
        return response;
    }

    /**
     * toggleSoftInput flips the current state, so if the keyboard is already up this call may hide
     * it. Any failure is logged and swallowed.
     */
    public static void showKeyboard(Context context){
        try{
            InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static boolean isFoodCategory(String category){


        try{
            // Exact, case-insensitive match against a fixed list of category names; null or any
            // other text gives false.
            return category!=null && (category.equalsIgnoreCase("Vegetables & Grocery") || category.equalsIgnoreCase("Street Foods") || category.equalsIgnoreCase("Hotels & Restaurants") || category.equalsIgnoreCase("Bakeries") || category.equalsIgnoreCase("Soda Shops & Juice Center") || category.equalsIgnoreCase("Tea, Coffee, Soda Shop & Juice Center"));

        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    public static boolean needsFillerItem(int number){
        // True for odd counts, including negative ones: 3 and -3 give true, 0 and 4 give false.
        return number%2!=0;
    }
    public static boolean isDateBefore(String vFrom, String vTo){
        DebugLog.log("DATE-In",vFrom);
        DebugLog.log("DATE-Out",vTo);
        Date dtFrom = null,dtTo = null;

        // SimpleDateFormat is lenient by default, so out-of-range fields roll over instead of
        // failing to parse; a month of 13 moves into the following year.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        try {
            dtFrom = sdf.parse(vFrom);
            dtTo = sdf.parse(vTo);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        // Comparison is at day level. The same day on both sides, or a value that doesn't parse,
        // gives false.
        return dtFrom.before(dtTo);
    }
    public static void hideFab(FloatingActionButton fab_main){
        fab_main.setVisibility(View.GONE);
    }


    public static boolean isValidEmail(String email) {
        Pattern regex = Pattern
                .compile("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
        // A null email throws from matcher.
        return regex.matcher(email).matches();
    }

    public static boolean isValidPhone(String phone) {
        // Only length is checked after trimming: " 9876543210 " passes, and so would any ten
        // characters. Null throws.
        return phone.trim().length() == 10;
    }

    /**
     * Compares to the second, and equal times give false. The device zone is used for both values.
     */
    public static boolean isDateTimeBefore(String vFrom, String vTo){
        DebugLog.log("DATE-In",vFrom);
        DebugLog.log("DATE-Out",vTo);
        Date dtFrom,dtTo;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

        try {
            dtFrom = sdf.parse(vFrom);
            dtTo = sdf.parse(vTo);
            DebugLog.log("DATE-PickUp",dtFrom.toString());
            DebugLog.log("DATE-Drop",dtTo.toString());

        } catch (ParseException e) {
            e.printStackTrace();
            // If either value fails to parse, the result is true, the opposite of isDateBefore's
            // false; isAfter relies on this.
            return true;
        }
        return dtFrom.before(dtTo);
    }

    /**
     * Opens this app's own store listing through a market: URI built from the package name. With
     * no app for that scheme, startActivity throws ActivityNotFoundException.
     */
    public static void openAppInStore(Context context){
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("market://details?id=" + context.getPackageName()));
        context.startActivity(i);
    }
    public static String formatPriceWithDecimals(Context context, double price) {
        String custPrice;
        // Zero takes its own path and is printed by string concatenation of the double, giving
        // "0.0" after the R.string.Rs text rather than the pattern's two decimals.
        if (price == 0.0) {
            custPrice = context.getResources().getString(R.string.Rs) + " " + 0.0;

        } else {
            // DecimalFormat uses only the last grouping interval, so this pattern groups by
            // threes: 1234567.891 gives "1,234,567.89". Math.abs drops the sign, so -250.5 prints
            // "250.50". With no required integer digit, 0.5 prints ".50". Rounding is
            // DecimalFormat's default half-even, and separators follow the default locale.
            DecimalFormat decimalFormat = new DecimalFormat("#,##,##,###.00");
            custPrice = context.getResources().getString(R.string.Rs) + " " + decimalFormat.format(Math.abs(price));

        }
        return custPrice;
    }

    public static String formatPriceWhole(Context context, long price) {
        String custPrice;
        // Whole-number form: 1234567 gives "1,234,567", -40 gives "40", and 0 gives the
        // R.string.Rs text followed by " 0".
        if (price == 0) {
            custPrice = context.getResources().getString(R.string.Rs) + " " + 0;

        } else {
            DecimalFormat decimalFormat = new DecimalFormat("#,##,##,###");
            custPrice = context.getResources().getString(R.string.Rs) + " " + decimalFormat.format(Math.abs(price));

        }
        return custPrice;
    }


    public static String formatPriceFromString(Context context, String price) {
        String custPrice;
        // Null or empty text counts as zero. Any other text must parse as a number, or
        // Double.valueOf throws NumberFormatException out of this method.
        if (price == null || price.length() == 0 || Double.valueOf(price) == 0) {
            custPrice = context.getResources().getString(R.string.Rs) + " " + 0.0;

        } else {
            DecimalFormat decimalFormat = new DecimalFormat("#,##,##,###.00");
            custPrice = context.getResources().getString(R.string.Rs) + " " + decimalFormat.format(Math.abs(Double.valueOf(price)));

        }
        return custPrice;
    }

    /**
     * Same as formatPriceFromString but keeps the sign: "-250.5" gives "-250.50".
     */
    public static String formatPriceSignedDecimals(Context context, String price) {
        String custPrice;
        if (price == null || price.length() == 0 || Double.valueOf(price) == 0) {
            custPrice = context.getResources().getString(R.string.Rs) + " " + 0.0;

        } else {
            DecimalFormat decimalFormat = new DecimalFormat("#,##,##,###.00");
            custPrice = context.getResources().getString(R.string.Rs) + " " + decimalFormat.format(Double.valueOf(price));

        }
        return custPrice;
    }

    /**
     * Whole-number form of a numeric string with the sign dropped. Half-even rounding means
     * "1234.5" gives "1,234" and "1235.5" gives "1,236".
     */
    public static String formatPriceAbsWhole(Context context, String price) {
        String custPrice;
        if (price == null || price.length() == 0 || Double.valueOf(price) == 0) {
            custPrice = context.getResources().getString(R.string.Rs) + " " + 0;

        } else {
            DecimalFormat decimalFormat = new DecimalFormat("#,##,##,###");
            custPrice = context.getResources().getString(R.string.Rs) + " " + decimalFormat.format(Math.abs(Double.valueOf(price)));

        }
        return custPrice;
    }
    /**
     * Bare number with no currency text, and the context is not used. Zero gives "0.0"; anything
     * else gives two decimals of the absolute value.
     */
    public static String formatAmountAbs(Context context, double amount) {
        String price;
        if (amount == 0) {
            price = "0.0";
        } else {
            DecimalFormat decimalFormat = new DecimalFormat("#,##,##,###.00");
            price = decimalFormat.format(Math.abs(amount));
        }
        return price;
    }


    public static String formatAmountString(Context context,  String amount) {
        String price = "0.0";
        // Null counts as zero, but empty or non-numeric text throws NumberFormatException. Both
        // remaining branches format the absolute value, so "-75" and "75" both give "75.00".
        if (amount == null || Double.valueOf(amount)==0) {
            price = "0.0";
        } else if(Double.valueOf(amount)<0){
            double value =  Double.valueOf(amount);
            DecimalFormat decimalFormat = new DecimalFormat("#,##,##,###.00");
            price = decimalFormat.format(Math.abs(value));

        } else{
            DecimalFormat decimalFormat = new DecimalFormat("#,##,##,###.00");
            price = decimalFormat.format(Double.valueOf(amount));
        }
        return price;
    }

    /**
     * Keeps the sign and two decimals: -12.5 gives "-12.50", and zero gives "0.0".
     */
    public static String formatAmountDecimals(Context context, double amount) {
        String price;
        if (amount == 0) {
            price = "0.0";
        } else {
            DecimalFormat decimalFormat = new DecimalFormat("#,##,##,###.00");
            price = decimalFormat.format(amount);
        }
        return price;
    }

    public static String formatAmountSmart(Context context, double amount) {
        String price;
        if (amount == 0) {
            price = "0";
        } else {
            // Whole values drop the decimals: 1500.0 gives "1,500", while 12.5 gives "12.50". Both
            // branches drop the sign, and zero prints "0".
            if(Math.ceil(amount) == amount) {
                DecimalFormat decimalFormat = new DecimalFormat("#,##,##,###");
                price = decimalFormat.format(Math.abs(amount));
            } else {
                DecimalFormat decimalFormat = new DecimalFormat("#,##,##,###.00");
                price = decimalFormat.format(Math.abs(amount));
            }

        }
        return price;
    }

    public static Double roundToTwoDecimals(Context context,  double amount) {
        Double roundedResponse;
        if (amount == 0) {
            roundedResponse = 0.0;
        } else {
            // Rounds by going through text: 12.3456 becomes "12.35" and then 12.35. The text is
            // written in Locale.US, so the decimal mark is '.' whatever the device's language.
            roundedResponse = Double.valueOf(String.format(Locale.US, "%.2f",amount));
        }
        return roundedResponse;
    }

    public static Integer toPaise(Context context,  double amount) {
        Integer paiseAmount;
        if (amount == 0) {
            paiseAmount = 0;
        } else {
            Double rupeeAmountDouble = Double.valueOf(String.format(Locale.US, "%.2f",amount));
            // Rounds to two places first and then scales to paise. For example, 12.5 becomes
            // "12.50" and then 1250; 1.15 gives 115, as the scaled double lies just below it.
            paiseAmount = (int) Math.round(rupeeAmountDouble*100);
        }
        return paiseAmount;
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in. No call is placed and no call
     * permission is needed. The fixed prefix in the URI is added here, so callers pass the bare
     * number.
     */
    public static void dialNumber(String mobileNumber, Context context) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:+91-" + mobileNumber));
        context.startActivity(intent);

    }

    /**
     * Blanks the stored login fields and role flags, then calls MyApplication's clearFirstCache.
     * showErrorBottomDialog calls this before opening login, so the new screen starts signed out.
     */
    public static void clearSession(Context context) {
        MyPreferences preferences = new MyPreferences(context);
        preferences.setEmail("");
        preferences.setMobile("");
        preferences.setUserName("");
        preferences.setRequestToken("");
        preferences.setCustomerAddress("");
        preferences.setAdmin(false);
        preferences.setSubAdmin(false);
        preferences.setSuperAdmin(false);
        preferences.setLoggedIn(false);
        preferences.setUserId("");
        preferences.setUserRole("");
        MyApplication.getInstance().clearFirstCache();
    }

    public static void showErrorBottomDialog(String title, String message, Context context, boolean hasData,boolean redirect) {
        // The context is cast to Activity here for the inflater and later for finish(), so callers
        // must pass an Activity, not an application context.
        View sheetView = ((Activity) context).getLayoutInflater().inflate(R.layout.bottom_dialog_generic, null);
        final TextView tvTitle = (TextView) sheetView.findViewById(R.id.tvTitleBottom);
        final TextView tvMessage = (TextView) sheetView.findViewById(R.id.tvMessageBottom);

        tvTitle.setText(title);
        tvMessage.setText(message);
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
        bottomSheetDialog.setContentView(sheetView);
        final Button buttonYes;
        final Button buttonNo;
        buttonYes = (Button) sheetView.findViewById(R.id.btnYes);
        buttonYes.setText(context.getResources().getString(R.string.okay));
        buttonNo = sheetView.findViewById(R.id.btnNo);
        buttonYes.setOnClickListener(view -> {

            // Dismissing before finish keeps the dialog's window from staying attached to an
            // activity that is being finished.
            bottomSheetDialog.dismiss();
            // Every branch finishes this activity. Only hasData false together with redirect true
            // also clears the session and opens login first.
            if(!hasData){
                if (redirect)
                {
                    clearSession(context);
                    Intent intent = new Intent(context, ActivityLogin.class);
                    // NEW_TASK with CLEAR_TASK empties the existing task, so Back from login
                    // cannot return to screens from the cleared session.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(intent);
                    ((Activity)context).finish();
                } else {
                    ((Activity)context).finish();
                }

            } else {
                ((Activity)context).finish();
            }



        });
        buttonNo.setOnClickListener(view -> bottomSheetDialog.dismiss());

        // The No button is hidden and the sheet cannot be cancelled, so Okay is the only way out
        // and its action always runs.
        buttonNo.setVisibility(View.GONE);
        bottomSheetDialog.setCancelable(false);
        bottomSheetDialog.show();
    }
    public static void tintEditTextUnderline( EditText editText, int color) {
        // SRC_ATOP paints the color over the background's opaque pixels, recoloring the underline.
        // The EditText must have a background drawable, and that drawable is changed in place.
        editText.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }


    /**
     * Builds a 4x5 ColorMatrix whose three color rows have zero weights and only an offset, so
     * every pixel's RGB is replaced by fixed values while the alpha row copies the source alpha.
     * The result is a flat-colored silhouette. The offsets come from integer division of the
     * masked channels of argb. The drawable passed in is the one changed and returned.
     */
    public static Drawable tintDrawable(Drawable drawable, int argb) {
        float red = (argb & 0xFF0000) / 0xFFFF;
        float green = (argb & 0xFF00) / 0xFF;
        float blue = (argb & 0xFF);
        float[] matrix = {0, 0, 0, 0, red, 0, 0, 0, 0, green, 0, 0, 0, 0, blue, 0, 0, 0, 1, 0};
        drawable.setColorFilter(new ColorMatrixColorFilter(matrix));
        return drawable;
    }

    public static String checkStoreStatusSafe(String status, Context context,boolean hasData){
        try{
            // Null short-circuits to null. Any exception from checkStoreStatus, such as a
            // non-Activity context failing the cast, is logged and turned into null.
            return status == null ? null : checkStoreStatus(status,context,hasData);
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;

    }

    public static String handleErrorResponse(JSONObject response, Context context,boolean hasData) {
        try{
            // A "success" of "1" in any case means no error and returns null. A missing "success"
            // key throws JSONException, which is logged and gives null, as does a response with
            // neither key. So null means success, a dialog now showing, or nothing to act on; only
            // an unmatched error_reason comes back non-null.
            if(response.getString("success").equalsIgnoreCase("1")){
                return null;
            }
           else if(response.has("error_reason")){
                return checkStoreStatus(response.getString("error_reason"),context,hasData);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    public static void showFab(FloatingActionButton fab_main){
        fab_main.setVisibility(View.VISIBLE);
    }


    public static boolean containsDigit(String s) {
        boolean containsDigit = false;

        if (s != null && !s.isEmpty()) {
            for (char c : s.toCharArray()) {
                // The assignment stores each test's result, so the loop stops at the first digit
                // with the flag true. "ab3" gives true, while null, "" and "abc" give false.
                // Character.isDigit also accepts non-ASCII digits.
                if (containsDigit = Character.isDigit(c)) {
                    break;
                }
            }
        }

        return containsDigit;
    }

    /**
     * Same sheet as showErrorBottomDialog, but Okay only dismisses and leaves the activity
     * running. The exception is hasData false with redirect true: then the session is cleared and
     * login replaces the task.
     */
    public static void showBottomDialogWithRedirect(String title, String message, Context context,boolean hasData,boolean redirect) {
        View sheetView = ((Activity) context).getLayoutInflater().inflate(R.layout.bottom_dialog_generic, null);
        final TextView tvTitle = (TextView) sheetView.findViewById(R.id.tvTitleBottom);
        final TextView tvMessage = (TextView) sheetView.findViewById(R.id.tvMessageBottom);

        tvTitle.setText(title);
        tvMessage.setText(message);
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
        bottomSheetDialog.setContentView(sheetView);
        final Button buttonYes;
        final Button buttonNo;
        buttonYes = (Button) sheetView.findViewById(R.id.btnYes);
        buttonYes.setText(context.getResources().getString(R.string.okay));
        buttonNo = sheetView.findViewById(R.id.btnNo);
        buttonYes.setOnClickListener(view -> {

            bottomSheetDialog.dismiss();
            if(!hasData && redirect){
                clearSession(context);
                Intent intent = new Intent(context, ActivityLogin.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
                ((Activity)context).finish();
            }


        });
        buttonNo.setOnClickListener(view -> bottomSheetDialog.dismiss());

        buttonNo.setVisibility(View.GONE);
        bottomSheetDialog.setCancelable(false);
        bottomSheetDialog.show();
    }

    public static String utcToLocalDisplay(String utcDate){
        String val ="00-00-0000 00:00";
        try{
            DebugLog.log("yyToDDUtcToLocal",utcDate);
            SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Parsing in UTC and formatting in the device zone shifts the clock: 14:30:00 UTC
            // shows as 08:00 PM in a zone five and a half hours ahead. Month and AM/PM text follow
            // the default locale. Any failure, null included, returns the placeholder set above.
            utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = utcFormat.parse(utcDate);
            SimpleDateFormat pstFormat = new SimpleDateFormat("dd MMM yyyy hh:mm a");
            pstFormat.setTimeZone(TimeZone.getDefault());
            val = pstFormat.format(date);
        }catch (Exception ignored){ }
        return val;
    }

    public static String currentDateTime(){
        // Device-zone time, not UTC, in the same pattern the UTC converters parse.
        Format formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return formatter.format(new Date());
    }
    public static void forceShowKeyboard(Context context){
        try{
            InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // SHOW_FORCED keeps the keyboard up until it is hidden explicitly. Like
                // showKeyboard, this toggles, so an already visible keyboard may be hidden
                // instead.
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Inverse of utcToLocalDisplay. The display form has no seconds, so they come back as 00. Text
     * that doesn't parse returns the placeholder.
     */
    public static String localDisplayToUtc(String localDate){
        String val ="00-00-0000 00:00";
        try{
            SimpleDateFormat pstFormat = new SimpleDateFormat("dd MMM yyyy hh:mm a");
            pstFormat.setTimeZone(TimeZone.getDefault());
            Date date = pstFormat.parse(localDate);
            SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            val = utcFormat.format(date);
        }catch (Exception ignored){ }
        return val;
    }

    public static void setLightStatusBar(View view, Activity activity){
        // Runs only on API 23 and later with a non-null view. OR-ing the flag keeps the view's
        // other system UI flags. The white bar pairs with the dark icons the flag asks for.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (view != null) {
                int flags = view.getSystemUiVisibility();
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                view.setSystemUiVisibility(flags);
                activity.getWindow().setStatusBarColor(Color.WHITE);
            }
        }
    }

    public static String decodeBase64(String encoded){
        // Base64.DEFAULT tolerates line breaks in the input. Malformed input throws
        // IllegalArgumentException, which is not caught here. The decoded bytes are read as UTF-8.
        byte[] data = Base64.decode(encoded, Base64.DEFAULT);
        return new String(data, StandardCharsets.UTF_8);
    }

    public static String formatDisplayDateTime(String val){
        // Both parse and format use the device zone, so no UTC conversion happens here, unlike
        // utcToLocalDisplay. A value that doesn't parse is returned as it is.
        SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = utcFormat.parse(val);
        } catch (ParseException e) {
            e.printStackTrace();
            return val;
        }
        SimpleDateFormat pstFormat = new SimpleDateFormat("dd MMM yyyy hh:mm a");
        return pstFormat.format(date);
    }

    public static void openMapLocation(Context context, String location,String locationshort)
    {
        // location only gates the call; the URI is built from locationshort. Null or empty
        // location does nothing. setPackage limits the intent to the one named app, so if that app
        // is absent startActivity throws ActivityNotFoundException.
        if(location !=null && location.length() > 0){
            String googleurl = "https://goo.gl/maps/"+locationshort;
            DebugLog.log("Google",googleurl);

            Uri gmmIntentUri = Uri.parse(googleurl);
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            mapIntent.setPackage("com.google.android.apps.maps");
            context.startActivity(mapIntent);

        }

    }

    /**
     * Turns "yyyy-MM-dd" text into day with suffix, full month name, a comma and the year. The
     * month name comes from the parsed date in the default locale.
     */
    public static String formatOrdinalDate(String inputDate){
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());



        try {
            Date date = formatter.parse(inputDate);
            SimpleDateFormat monthParse = new SimpleDateFormat("MMMM");

            String month = monthParse.format(date);

            // The day text is used as written, so a day part of 02 gives "02nd". The year is the
            // first split part. Any failure leaves the input unchanged.
            inputDate = inputDate.split("-")[2] + getOrdinalSuffix(Integer.valueOf(inputDate.split("-")[2])) + " " + month + ", " + inputDate.split("-")[0];
        } catch (Exception e) {

        }

        return inputDate;
    }

    public static String encodeBase64(String text) {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        // Base64.DEFAULT wraps the output every 76 characters and ends it with a newline.
        return Base64.encodeToString(data, Base64.DEFAULT);
    }

    /**
     * Drops the time part of a "yyyy-MM-dd HH:mm:ss" value. Text that doesn't parse is returned
     * unchanged.
     */
    public static String toDateOnly(String value){
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

        try {
            Date date = formatter.parse(value);
            value = new SimpleDateFormat("yyyy-MM-dd").format(date);
        } catch (Exception e) {

        }

        return value;
    }

    public static String currentTimestamp(){
        // Same output as currentDateTime, built through Calendar; both use the device zone.
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String formattedDate = df.format(c.getTime());
        return formattedDate;
    }

    public static String currentDate(){
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String formattedDate = df.format(c.getTime());
        return formattedDate;
    }

    /**
     * Like utcToLocalDisplay but keeps the machine pattern, shifting only the zone: 14:30:00 UTC
     * gives 20:00:00 in a zone five and a half hours ahead. Failure returns the placeholder.
     */
    public static String utcToLocalDateTime(String utcDate){
        String val ="00-00-0000 00:00";
        try{
            SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = utcFormat.parse(utcDate);
            SimpleDateFormat pstFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            pstFormat.setTimeZone(TimeZone.getDefault());
            val = pstFormat.format(date);
        }catch (Exception ignored){ }
        return val;
    }

    public static RequestBody toPlainTextBody(String value) {
        // The text is encoded with the media type's charset, or UTF-8 when none is given as here.
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }

    /**
     * SPAN_EXCLUSIVE_EXCLUSIVE covers exactly the current text, so characters later inserted at
     * either end are not styled. The int is passed to CustomTypefaceSpan unchanged.
     */
    public static SpannableString applyCustomFont(Context context, String str, int alert) {
        // initiate a SpannableString with the text you want
        SpannableString string = new SpannableString(str);
        // apply the CustomTypefaceSpan to the whole text
        string.setSpan(new CustomTypefaceSpan(context,"b.ttf",alert), 0, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return string;
    }

    public static String getOrdinalSuffix(final int n) {
        // Among day numbers only 11 to 13 need the special case: 1 gives st, 11 gives th, 21 gives
        // st, 22 gives nd, 23 gives rd and 31 gives st. Because only 11 to 13 are checked, 111
        // gives st. Negative input gives th, since its remainder is never 1 to 3.
        if (n >= 11 && n <= 13) {
            return "th";
        }
        switch (n % 10) {
            case 1:
                return "st";
            case 2:
                return "nd";
            case 3:
                return "rd";
            default:
                return "th";
        }
    }

    /**
     * Strips the scheme, then takes the first path segment if there is a path, otherwise the first
     * dot-separated label of the host. A null URL, or one with nothing after the split point,
     * throws inside the try and yields null.
     */
    public static String extractDeepLinkKey(String url){
        try{

            DebugLog.log("DEEP LINK PROCESS", url);
            if(url.contains("https://")){
                url = url.split("https://")[1];
            } else if(url.contains("http://")){
                url = url.split("http://")[1];
            }
            DebugLog.log("DEEP LINK PROCESS AFTER HTTP CHECK", url);

            if(url.contains("/")){
                // With a path, the key is the first segment: host/abc/x gives abc. A bare "host/"
                // has no second part, so it throws and returns null.
                url = url.split("/")[1];
            } else {
                // With no path, the key is the host's first label: shop.site gives shop.
                url = url.split("[.]")[0];
                DebugLog.log("DEEP LINK DOT", "" + url.split("[.]").length);
            }
            DebugLog.log("DEEP LINK PROCESS AFTER SUBDOMAIN CHECK", url);
            return url;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the first entry whose priority is "1", ignoring case, otherwise 0. It also returns 0
     * for an empty list, so callers must check the size before indexing.
     */
    public static int findDefaultOptionIndex(ArrayList<ProductColor> positionToAdd){
        int position = 0;
        for(int i=0; i<positionToAdd.size();i++){
            if(positionToAdd.get(i).getPriority()!=null && positionToAdd.get(i).getPriority().equalsIgnoreCase("1")){
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * Reads the time in the device zone. Text that doesn't parse gives the current time rather
     * than an error, so callers cannot tell the two cases apart.
     */
    public static long parseToMillis(String reqAt){
        DateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long millis = 0;
        try {
            millis = f.parse(reqAt).getTime();
            DebugLog.log("Val",millis+"");
            return millis;
        } catch (ParseException e) {
            e.printStackTrace();
            return System.currentTimeMillis();
        }
    }

    public static String getOrderStatusLabel(String status){
        try{
            // Codes 0 to 6 map to upper-case labels.
            switch (Integer.valueOf(status)){
                case 0:
                    return "PENDING";
                case 1:
                    return "CONFIRMED";
                case 2:
                    return "DISPATCHED";
                case 3:
                    return "DELIVERED";
                case 4:
                    return "CANCELLED";
                case 5:
                    return "NOT DELIVERED";
                case 6:
                    return "READY TO DISPATCH";
            }
        }catch (Exception e){
            e.printStackTrace();
            return "--";
        }
        // A number outside 0 to 6 is returned as given; null or non-numeric text gives "--".
        return status;
    }

    /**
     * Same codes as getOrderStatusLabel, in title case, with the same fallbacks.
     */
    public static String getOrderStatusText(String status){
        try{
            switch (Integer.valueOf(status)){
                case 0:
                    return "Pending";
                case 1:
                    return "Confirmed";
                case 2:
                    return "Dispatched";
                case 3:
                    return "Delivered";
                case 4:
                    return "Cancelled";
                case 5:
                    return "Not Delivered";
                case 6:
                    return "Ready To Dispatch";
            }
        }catch (Exception e){
            e.printStackTrace();
            return "--";
        }
        return status;
    }

    /**
     * Same codes in short forms; 5 and 6 keep their full text.
     */
    public static String getOrderStatusShortLabel(String status){
        try{
            switch (Integer.valueOf(status)){
                case 0:
                    return "Pending";
                case 1:
                    return "Confirm";
                case 2:
                    return "Dispatch";
                case 3:
                    return "Deliver";
                case 4:
                    return "Cancel";
                case 5:
                    return "Not Delivered";
                case 6:
                    return "Ready To Dispatch";
            }
        }catch (Exception e){
            e.printStackTrace();
            return "--";
        }
        return status;
    }


    /**
     * First variant with priority "1", ignoring case, otherwise 0, which is also the result for an
     * empty list.
     */
    public static int findPrimaryIndex(ArrayList<ProductVariant> productVariantList) {
        int position = 0;
        for(int i=0; i<productVariantList.size();i++){
            if(productVariantList.get(i).getPriority()!=null && productVariantList.get(i).getPriority().equalsIgnoreCase("1")){
                position = i;
                break;
            }
        }
        return position;
    }

    public static int findIndexByName(ArrayList<ProductVariant> productVariantList, String defaultvariant) {
        int position = 0;
        // A non-empty name is matched against SKUs ignoring case, and no match gives 0 rather than
        // the priority variant. A null or empty name falls back to findPrimaryIndex instead.
        if(defaultvariant!=null && defaultvariant.length()>0){
            for(int i=0; i<productVariantList.size();i++){
                if(productVariantList.get(i).getSku()!=null && productVariantList.get(i).getSku().equalsIgnoreCase(defaultvariant)){
                    position = i;
                    break;
                }
            }
        } else {
            return AppUtils.findPrimaryIndex(productVariantList);
        }
        return position;
    }

    /**
     * Returns color resource IDs, not color ints, so callers must resolve them through resources.
     * Unknown or unparseable codes give R.color.my_red.
     */
    public static int getOrderStatusColor(String status){
        try{

            switch (Integer.valueOf(status)){
                case 0:
                    return R.color.my_blue_transparent;
                case 1:
                    return R.color.my_blue;
                case 2:
                    return R.color.my_green_transparent;
                case 3:
                    return R.color.my_green;
                case 4:
                    return R.color.my_red;
                case 5:
                    return R.color.my_gray;
                case 6:
                    return R.color.my_purple;
            }
        }catch (Exception e){
            e.printStackTrace();
            return R.color.my_red;
        }
        return R.color.my_red;
    }

    /**
     * Returns drawable resource IDs for codes 0 to 6. Other values fall back to the R.color.my_red
     * resource ID.
     */
    public static int getOrderStatusBackground(String status){
        try{

            switch (Integer.valueOf(status)){
                case 0:
                    return R.drawable.bg_round_blue_transparent;
                case 1:
                    return R.drawable.bg_round_blue;
                case 2:
                    return R.drawable.bg_round_green_transparent;
                case 3:
                    return R.drawable.bg_round_green;
                case 4:
                    return R.drawable.bg_round_red;
                case 5:
                    return R.drawable.bg_round_gray;
                case 6:
                    return R.drawable.bg_round_purple;
            }
        }catch (Exception e){
            e.printStackTrace();
            return R.color.my_red;
        }
        return R.color.my_red;
    }

    // The helpers below are the names the screens call; each one hands on to the helper above
    // that does the job.

    public static String handleErrorReason(String errorReason, Context context, boolean hasData) {
        return checkStoreStatusSafe(errorReason, context, hasData);
    }

    /**
     * Overload of the JSONObject version: with a plain reason string there is no success flag to
     * check, so it goes straight to checkStoreStatusSafe.
     */
    public static String handleErrorResponse(String errorReason, Context context, boolean hasData) {
        return checkStoreStatusSafe(errorReason, context, hasData);
    }

    public static String handleResponseCode(String errorReason, Context context, boolean hasData) {
        return checkStoreStatusSafe(errorReason, context, hasData);
    }

    public static String handleListResponseCode(String errorReason, Context context, boolean hasData) {
        return checkStoreStatusSafe(errorReason, context, hasData);
    }

    public static String checkResponseCode(String errorReason, Context context, boolean hasData) {
        return checkStoreStatusSafe(errorReason, context, hasData);
    }

    public static String handleErrorCode(String errorReason, Context context, boolean hasData) {
        return checkStoreStatusSafe(errorReason, context, hasData);
    }

    public static void showInfoDialog(String title, String message, Context context, boolean hasData, boolean redirect) {
        showErrorBottomDialog(title, message, context, hasData, redirect);
    }

    public static SpannableString getColoredText(Context context, String str, int color) {
        return applyCustomFont(context, str, color);
    }

    public static SpannableString coloredText(Context context, String str, int color) {
        return applyCustomFont(context, str, color);
    }

    public static void hideKeyboard(Context context) {
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // A non-Activity context does nothing, since there is no focused view or window to
            // take a token from.
            if (imm != null && context instanceof Activity) {
                // The focused view's window, or the whole window when nothing has focus.
                View view = ((Activity) context).getCurrentFocus();
                if (view == null) {
                    view = ((Activity) context).getWindow().getDecorView();
                }
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called after a successful save, in the place where the other form screens hide the keyboard
     * before they finish.
     */
    public static void notifyDataChanged(Context context) {
        hideKeyboard(context);
    }

    public static boolean isValidMobile(String mobile) {
        // Same rule as isValidPhone: ten characters after trimming.
        return isValidPhone(mobile);
    }

    /** True when "yyyy-MM-dd HH:mm:ss" time {@code later} comes after {@code earlier}; false with no earlier time. */
    public static boolean isAfter(String earlier, String later) {
        // Equal times give false. Text that doesn't parse gives true, following isDateTimeBefore.
        return earlier != null && isDateTimeBefore(earlier, later);
    }

    public static String getCurrentDateTime() {
        return currentDateTime();
    }

    public static String formatCreditPoints(Context context, String amount) {
        // Two decimals with the sign dropped. Null or empty text gives the R.string.Rs text and
        // "0.0".
        return formatPriceFromString(context, amount);
    }

    public static String formatPriceWithCurrency(Context context, String price) {
        return formatPriceFromString(context, price);
    }

    public static String formatMrp(Context context, String price) {
        // Whole-number price with the sign dropped: "1299.99" gives "1,300".
        return formatPriceAbsWhole(context, price);
    }

    public static String formatPriceText(Context context, String price) {
        return formatPriceAbsWhole(context, price);
    }

    public static String formatPriceString(Context context, String price) {
        return formatPriceAbsWhole(context, price);
    }

    /** A picked local time to the display form, with no zone change. */
    public static String toDisplayDate(String value) {
        return formatDisplayDateTime(value);
    }

    public static String formatPickerDate(String value) {
        return formatDisplayDateTime(value);
    }

    /** The display form back to the server's UTC time. */
    public static String toServerDate(String displayDate) {
        return localDisplayToUtc(displayDate);
    }

    public static String parseDisplayDate(String displayDate) {
        return localDisplayToUtc(displayDate);
    }

    /** A server UTC time to the local display form. */
    public static String formatServerDate(String utcDate) {
        return utcToLocalDisplay(utcDate);
    }

    public static String formatDate(String utcDate) {
        return utcToLocalDisplay(utcDate);
    }

    public static String decodeId(String encoded) {
        return decodeBase64(encoded);
    }

    public static int findPrimaryImageIndex(ArrayList<ProductColor> images) {
        return findDefaultOptionIndex(images);
    }

    public static void callPhone(String mobileNumber, Context context) {
        dialNumber(mobileNumber, context);
    }

    public static String formatPrice(Context context, String price) {
        return formatPriceAbsWhole(context, price);
    }

    public static String formatAmount(Context context, double amount) {
        // Unlike formatPrice, this takes a double, keeps the sign and has no currency text: -12.5
        // gives "-12.50".
        return formatAmountDecimals(context, amount);
    }
}
