/*
 * Shows an HTML payment page, passed in as the "data" intent extra, in a JavaScript-enabled
 * WebView and returns the payment outcome to the caller. The page's console messages carry the
 * result. A WebChromeClient watches them for a status-page message holding a "formData" object, or
 * for a URL-encoded form-post message holding a checksum. It sends the JSON as the "response"
 * extra with RESULT_OK and finishes. A WebViewClient logs finished pages and URL loads. The caller
 * has to start this activity for a result to read the response.
 */
package selletor.ordertaker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.data.MyPreferences;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.utils.DebugLog;
import selletor.ordertaker.vishalstoremorbi.R;

import org.json.JSONObject;

public class ActivityWebpay extends ActivityMyBase {

    private WebView webView;
    private Context context;

    private String paymentData;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webpay);

        context = this;
        new MyPreferences(this);

        paymentData = getIntent().getStringExtra("data");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Category");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(AppUtils.applyCustomFont(context, "Complete Your Payment",
                getResources().getColor(R.color.colorTitleActionBar)));
        }
        toolbar.setNavigationIcon(R.drawable.vc_arrow_back);

        webView = findViewById(R.id.webview);
        webView.requestFocus();
        // JavaScript must be on because the payment page's scripts drive the transaction and write
        // the console messages parsed below.
        webView.getSettings().setJavaScriptEnabled(true);
        // The extra string is rendered as the page itself, with no base URL, so the payment markup
        // has to be complete HTML.
        webView.loadData(paymentData, "text/html", "UTF-8");
        webView.setWebChromeClient(new WebChromeClient() {

            // The payment page reports its result through console messages.
            @Override
            public boolean onConsoleMessage(ConsoleMessage msg) {

                // Every message is logged before any parsing, including those that match neither
                // case below.
                DebugLog.log("Console Message", msg.message());

                try {
                    // Status-page messages are kept as they are. All others are URL-decoded first,
                    // so that percent-encoded form-post text can be matched against "CHECKSUMHASH"
                    // and "eventType=FORM_POST".
                    String consoleLog = msg.message().contains("Txn Status Page is Loaded")
                        ? msg.message() : URLDecoder.decode(msg.message(), "UTF-8");

                    if (msg.message().contains("Txn Status Page is Loaded")) {

                        consoleLog = msg.message();

                        // The "Log =>" prefix and surrounding spaces are stripped so the rest
                        // parses as one JSON object, e.g. `Log => {"formData":{...},...}` becomes
                        // `{"formData":{...},...}`.
                        consoleLog = consoleLog.replace("Log =>", "");
                        consoleLog = consoleLog.trim();

                        // If the text is not JSON or has no "formData" object, a JSONException
                        // goes to the catch below and the activity stays open.
                        final JSONObject responseJson = new JSONObject(consoleLog);
                        final JSONObject formDataJson = responseJson.getJSONObject("formData");
                        final String jsonResponse = formDataJson.toString();

                        // Only the formData object is returned, serialised back to a string, and
                        // finish() hands it to the caller.
                        final Intent intent = new Intent();
                        intent.putExtra("response", jsonResponse);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                    else
                    if (consoleLog.contains("CHECKSUMHASH") && consoleLog.contains("eventType=FORM_POST")) {
                        // Element 1 is the text after the first "FORM_DATA=". For
                        // "eventType=FORM_POST&FORM_DATA={\"CHECKSUMHASH\":\"x\"}" it is
                        // "{\"CHECKSUMHASH\":\"x\"}". If the marker is absent, the index throws
                        // and the catch takes over.
                        String[] split = consoleLog.split("FORM_DATA=");
                        String partOne = split[1];

                        int end = partOne.indexOf("}");
                        String partTwo = partOne.substring(end + 1);

                        // partOne must begin with a JSON object. Re-serialising it gives the
                        // compact string put into the result.
                        final JSONObject jsonResponse = new JSONObject(partOne);
                        String ss = jsonResponse.toString();

                        final Intent intent = new Intent();
                        intent.putExtra("response", ss);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                }
                catch (Exception ex) {
                    // Any parse failure is swallowed, with a stack trace printed only in debug
                    // mode, so the page waits for a later message.
                    if (ExtraKeys.debugMode) ex.printStackTrace();
                }

                // Returning true marks the message as handled, so the WebView does not also write
                // it to its own log.
                return true;
            }
        });
        webView.setWebViewClient(new WebViewClient() {

            private boolean jsonFetchEnabled;

            @Override
            public void onPageFinished(WebView view, String url) {
                DebugLog.log("Page Finished", url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                DebugLog.log("URL OVER", url);

                try {
                    // When jsonFetchEnabled is set, the URL is fetched directly, its body is
                    // parsed by Gson and logged, and true stops the WebView from navigating.
                    // Otherwise, or on any error, false lets the WebView load the URL itself.
                    if (jsonFetchEnabled) {
                        URL urlObject = new URL(url);
                        URLConnection urlConnection = urlObject.openConnection();

                        urlConnection.connect();
                        InputStream inputStream = urlConnection.getInputStream();
                        InputStreamReader reader = new InputStreamReader(inputStream);

                        JsonParser parser = new JsonParser();
                        JsonElement element = parser.parse(reader);

                        JSONObject jsonObject = new JSONObject(element.getAsJsonObject().toString());

                        DebugLog.log("JSON", jsonObject.toString());
                        return true;
                    }
                }
                catch (Exception ex) {
                    if (ExtraKeys.debugMode) ex.printStackTrace();

                }
                return false;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow acts as back. Since setResult was not called on this path, the
        // caller receives RESULT_CANCELED.
        if (item.getItemId() == android.R.id.home) {

            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
}
