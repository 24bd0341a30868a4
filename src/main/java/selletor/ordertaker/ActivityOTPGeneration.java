/*
 * Runs one OTP round for either mobile or email verification, chosen by the intent's
 * keyMobileVerification flag, and hands the server's validation JSON back to the caller. onCreate
 * reads the intent and sets the screen text, and when isRegister is false it sends a code at once
 * through the resend button. Sends go through RegisterViewModel and checks through OtpViewModel,
 * and each is answered by a LiveData observer that dismisses the shared loadingDialog. For mobile
 * it also starts the SMS Retriever, whose success registers onSmsReceived with
 * MyBraodCastReveiver, so a received message fills the field and presses submit. The
 * isMobileVerification and otpSent flags are set once in onCreate and pick the numeric OTP type
 * for both requests.
 */
package selletor.ordertaker;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.Objects;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.customviews.LoadingDialog;
import selletor.ordertaker.data.MyPreferences;
import selletor.ordertaker.model2.BaseResponse;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.utils.DebugLog;
import selletor.ordertaker.utils.MyBraodCastReveiver;
import selletor.ordertaker.utils.NetworkUtils;
import selletor.ordertaker.otp.OtpViewModel;
import selletor.ordertaker.register2.RegisterViewModel;
import selletor.ordertaker.vishalstoremorbi.R;

import org.json.JSONObject;

public class ActivityOTPGeneration extends ActivityMyBase{
    private MyPreferences preferences;
    /**
     * Both flags come from the intent in onCreate and together pick the otpType sent with every
     * request; otpSent also decides whether a send happens as soon as the screen opens.
     */
    private boolean isMobileVerification,otpSent;
    private EditText otpEditText;
    /**
     * emailOverride and mobileOverride replace the stored email and mobile in requests only when
     * they are non-null and non-empty; extraData is never null after onCreate, since a missing
     * extra becomes an empty string.
     */
    private String enteredOtp, emailOverride, mobileOverride,extraData;
    private Context context;
    /**
     * Recreated on each send or validate call and dismissed by the matching response handler.
     */
    private LoadingDialog loadingDialog;
    private TextView messageView;
    private Button resendButton,submitButton;
    private View waitingView;
    private ProgressBar progressBar;

    /**
     * Failure callback of startSmsRetriever; it only hides the progress bar, so no SMS auto-fill
     * happens and the user has to type the code.
     */
    private void hideProgressOnError(Exception e){
        progressBar.setVisibility(View.GONE);
    }



    /**
     * Entering the waiting state shows the waiting view, disables resend and schedules
     * onResendTimeout 60000 ms (60 s) later, which re-enables it; every call with true schedules
     * its own timer.
     */
    private void setResendState(boolean waiting){
        if(waiting){
            waitingView.setVisibility(View.VISIBLE);
            resendButton.setEnabled(false);
            new Handler().postDelayed(() -> onResendTimeout(),60000);
        }else {
            waitingView.setVisibility(View.GONE);
            resendButton.setEnabled(true);
        }
    }

    // Starts waiting for the OTP SMS through the SMS Retriever API
    private void startSmsListener(){
        SmsRetrieverClient client = SmsRetriever.getClient(this);
        Task<Void> task = client.startSmsRetriever();
        // On success the progress bar is shown and the receiver listener is registered; on failure
        // the bar is hidden again.
        task.addOnSuccessListener((OnSuccessListener<Void>) aVoid -> onSmsListenerStarted(aVoid));
        task.addOnFailureListener(e -> hideProgressOnError(e));
    }

    /**
     * Chooses otpType from the two flags: mobile gives 2 if otpSent, else 4, and email gives 1 if
     * otpSent, else 3. It then asks RegisterViewModel to send and observes the result, but only
     * when a network is available; without one, only a toast appears and no dialog is shown.
     */
    private void sendOtp(){
        int otpType;
        if (isMobileVerification) {
            if(otpSent){
                otpType = 2;
            }else {
                otpType = 4;
            }
        } else {
            if(otpSent){
                otpType = 1;
            }else{
                otpType = 3;
            }
        }
        if (NetworkUtils.isNetworkAvailable(context)) {
            loadingDialog = new LoadingDialog(context);
            loadingDialog.setMessage("Sending OTP...");
            loadingDialog.show();
            // Uses the same override rule as the request below, so the logged email and mobile
            // match what is sent.
            DebugLog.log("Check", otpType + " " + preferences.getAdminDetail().getValue() + " " + preferences.getRequestToken() + " " +
                    (emailOverride != null && emailOverride.length()>0 ? emailOverride : preferences.getEmail()) + " " +
                    (mobileOverride != null && mobileOverride.length()>0 ? mobileOverride : preferences.getMobile()) + extraData + preferences.getCountryCode());
            RegisterViewModel registerViewModel = ViewModelProviders.of(this).get(RegisterViewModel.class);
            // The arguments are otpType, the admin-detail value, the request token, the effective
            // email and mobile, extraData and the country code; an empty override falls back to
            // the preference value.
            registerViewModel.load(otpType,
                    preferences.getAdminDetail().getValue(),
                    preferences.getRequestToken(),
                    emailOverride != null && emailOverride.length()>0 ? emailOverride : preferences.getEmail(),
                    mobileOverride != null &&  mobileOverride.length()>0 ? mobileOverride : preferences.getMobile(),
                    extraData,
                    preferences.getCountryCode());
            LiveData<BaseResponse> liveData = registerViewModel.getResult();
            // requireNonNull throws if the view model returns no LiveData; each response goes to
            // onSendOtpResponse.
            Objects.requireNonNull(liveData).observe(this, response -> onSendOtpResponse(response));
        } else {
            Toast.makeText(context, getResources().getString(R.string.internet_message), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Clears the listener registered in onSmsListenerStarted, so the receiver no longer calls
        // back into this destroyed activity.
        MyBraodCastReveiver.setSmsListener(null);
        super.onDestroy();
    }

    /**
     * Uses the same otpType table as sendOtp, so send and check agree for a given intent;
     * enteredOtp must already have been set by submitOtp.
     */
    private void validateOtp(){
        int otpType;
        if (isMobileVerification) {
            if(otpSent){
                otpType = 2;
            }else {
                otpType = 4;
            }
        } else {
            if(otpSent){
                otpType = 1;
            }else{
                otpType = 3;
            }
        }
        String type = preferences.getAdminDetail().getValue();
        if (NetworkUtils.isNetworkAvailable(context)) {
            loadingDialog = new LoadingDialog(context);
            loadingDialog.setMessage("Validating OTP...");
            loadingDialog.show();
            OtpViewModel otpViewModel = ViewModelProviders.of(this).get(OtpViewModel.class);
            otpViewModel.load(otpType,
                    type,
                    preferences.getRequestToken(),
                    emailOverride != null && emailOverride.length()>0 ? emailOverride : preferences.getEmail(),
                    mobileOverride != null && mobileOverride.length()>0 ? mobileOverride : preferences.getMobile(),
                    enteredOtp);
            LiveData<String> liveData = otpViewModel.getResult();
            Objects.requireNonNull(liveData).observe(this, otpResponse -> onValidateOtpResponse(otpResponse));
        } else {
            Toast.makeText(context, getResources().getString(R.string.internet_message), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hands the validation JSON back under the "data" extra with RESULT_OK and closes the screen.
     */
    private void returnResult(String value) {
        Intent intent = new Intent();
        intent.putExtra("data", value);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Clears enteredOtp first, so an empty entry never leaves the previous code behind; a
     * non-empty trimmed value is stored and validated, and an empty one only shows a toast.
     */
    private void submitOtp(String otpValue) {
        enteredOtp = "";
        if (otpValue.length() > 0) {
            enteredOtp = otpValue;
            validateOtp();
        } else {
            Toast.makeText(context, "Please enter OTP", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        context = this;
        isMobileVerification = getIntent().getBooleanExtra(ExtraKeys.keyMobileVerification,false);
        // isRegister true means a code was already sent before this screen opened, so the screen
        // shows the message and starts the resend wait instead of sending again.
        otpSent = getIntent().getBooleanExtra(ExtraKeys.isRegister,false);
        emailOverride = getIntent().getStringExtra(ExtraKeys.email);
        mobileOverride = getIntent().getStringExtra(ExtraKeys.mobile);
        // The string extra under ExtraKeys.password is forwarded unchanged as extraData in send
        // requests; null becomes an empty string, so neither the log concatenation nor the request
        // sees null.
        extraData = getIntent().getStringExtra(ExtraKeys.password);
        if(extraData == null){
            extraData = "";
        }
        String message = getIntent().getStringExtra(ExtraKeys.message);
        DebugLog.log("MESSAGE-PASS",message+" "+extraData);
        Toolbar toolbar = (Toolbar) findViewById(R.id.mToolBar);
        messageView = (TextView) findViewById(R.id.tvOtpMsg);
        resendButton = (Button) findViewById(R.id.btnDialogReSend);
        submitButton = (Button) findViewById(R.id.btnDialogSubmit);
        waitingView = findViewById(R.id.viewWaitingOTP);
        waitingView.setVisibility(View.GONE);
        otpEditText = (EditText) findViewById(R.id.edOTP);
        progressBar = findViewById(R.id.pBarDialog);
        progressBar.setVisibility(View.GONE);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // The mobile flow sets the title, message, resend state and SMS listener; the email flow
        // below skips the listener and never calls setResendState.
        if (isMobileVerification) {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(AppUtils.applyCustomFont(context,
                        context.getResources().getString(R.string.verify_mobile),
                        getResources().getColor(R.color.colorTitleActionBar)));
            }
            if (otpSent) {
                // A message supplied by the caller takes the place of the default text.
                if (message != null) {
                    messageView.setText(message);
                } else {
                    messageView.setText(context.getResources().getString(R.string.we_have_sent_an_otp_to_your_mobile));
                }
                setResendState(true);
            } else {
                messageView.setText("");
                setResendState(false);
            }
            // Started for mobile whether or not a code was already sent.
            startSmsListener();


        } else {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(AppUtils.applyCustomFont(context,
                        context.getResources().getString(R.string.verify_email),
                        getResources().getColor(R.color.colorTitleActionBar)));
            }
            if (otpSent) {
                if (message != null) {
                    messageView.setText(message);
                } else {
                    messageView.setText(context.getResources().getString(R.string.we_have_sent_an_otp_to_your_email));
                }
            } else {
                messageView.setText("");
            }
        }
        toolbar.setNavigationIcon(R.drawable.vc_remove);
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorTitleActionBar));
        // Must be created before the resend click below, since sendOtp reads the admin detail,
        // token, email, mobile and country code from it.
        preferences = new MyPreferences(context);

        resendButton.setOnClickListener(this::onResendClicked);
        submitButton.setOnClickListener(this::onSubmitClicked);
        // When no code has been sent yet, this click sends the first one through the normal
        // sendOtp path.
        if(!otpSent){
            resendButton.performClick();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {//handles touch events for back arrow
        // The toolbar's home arrow acts like back; the item is still passed to the superclass
        // afterwards.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Every branch dismisses loadingDialog. Only success "1" starts the resend wait and puts the
     * server message on screen; other codes just toast it, and a null response or an exception
     * such as a null success field shows the generic error.
     */
    private void onSendOtpResponse(BaseResponse otpResponse){
        if (otpResponse != null) {
            try {
                if (otpResponse.getSuccess().equals("1")) {
                    loadingDialog.dismiss();
                    setResendState(true);
                    messageView.setText(otpResponse.getMessage());
                    Toast.makeText(context, otpResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    loadingDialog.dismiss();
                    Toast.makeText(context, otpResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                if(ExtraKeys.debugMode) e.printStackTrace();
                loadingDialog.dismiss();
                Toast.makeText(context, getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
            }
        } else {
            loadingDialog.dismiss();
            Toast.makeText(context, getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Parses the raw string as JSON. Success "1" toasts the message and returns the whole object
     * as text through returnResult, while any other value only toasts, so the user can retry.
     * Malformed JSON or a missing key falls through to the generic error.
     */
    private void onValidateOtpResponse(String otpResponse){
        if (otpResponse != null) {
            try {
                loadingDialog.dismiss();
                JSONObject jsonObject = new JSONObject(otpResponse);
                if (jsonObject.getString("success").equals("1")) {
                    Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    returnResult(jsonObject.toString());
                } else {
                    Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                if(ExtraKeys.debugMode) e.printStackTrace();
                loadingDialog.dismiss();
                Toast.makeText(context, getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
            }

        } else {
            loadingDialog.dismiss();
            Toast.makeText(context, getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A null message leaves the progress bar visible; a non-null one hides it and ends the resend
     * wait, so the user can request again.
     */
    private void onSmsReceived(String message){
        progressBar.setVisibility(View.VISIBLE);
        if (message != null) {
            progressBar.setVisibility(View.GONE);
            setResendState(false);
            // The literal "Timeout", in any letter case, means the SMS could not be read.
            if(message.equalsIgnoreCase("Timeout")){
                Toast.makeText(context, "Couldn't read SMS", Toast.LENGTH_SHORT).show();
            }else {
                DebugLog.log("MESSAGE", message);
                // Takes the characters at indexes 4 to 7, so the message needs at least 8
                // characters; for example, "abc 5678 xyz" yields "5678". Pressing submit then runs
                // the same check as a manual entry.
                String otp = message.substring(4, 8);
                otpEditText.setText(otp);
                submitButton.performClick();
            }
        }
    }

    private void onResendClicked(View view){
        sendOtp();
    }

    private void onSubmitClicked(View view){
        submitOtp(otpEditText.getText().toString().trim());
    }

    private void onResendTimeout(){
        setResendState(false);
    }

    /**
     * Runs once the SMS Retriever has started: it shows the progress bar while waiting and routes
     * received messages to onSmsReceived.
     */
    private void onSmsListenerStarted(Void aVoid){
        progressBar.setVisibility(View.VISIBLE);
        MyBraodCastReveiver.setSmsListener(this::onSmsReceived);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request codes 27, 28 and 29 form a chain. Code 27 checks RECEIVE_SMS and then SEND_SMS
        // and asks for whichever is missing, 28 goes on to SEND_SMS, and 29 ends the chain. Once
        // all are held, the typed OTP is submitted, and a denial at any step only shows a toast.
        switch (requestCode) {
            case 27:
            {
                // Only the first entry of grantResults is checked; an empty array, as when the
                // request is interrupted, counts as denied.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if((checkCallingOrSelfPermission(Manifest.permission.RECEIVE_SMS) == PackageManager.PERMISSION_GRANTED)){
                        if(checkCallingOrSelfPermission(Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED){
                            submitOtp(otpEditText.getText().toString().trim());
                        }else {
                            requestPermissions(new String[]{ Manifest.permission.SEND_SMS},
                                    29);
                        }
                    }else {
                        requestPermissions(new String[]{Manifest.permission.RECEIVE_SMS},
                                28);
                    }
                } else {
                    Toast.makeText(context, "Please accept the permissions", Toast.LENGTH_SHORT).show();
                }
                break;
            }

            case 28:
            {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if(checkCallingOrSelfPermission(Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED){
                        submitOtp(otpEditText.getText().toString().trim());
                    }else {
                        requestPermissions(new String[]{ Manifest.permission.SEND_SMS},
                                29);
                    }
                } else {
                    Toast.makeText(context, "Please accept the permissions", Toast.LENGTH_SHORT).show();
                }
                break;
            }

            case 29:
            {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    submitOtp(otpEditText.getText().toString().trim());
                } else {
                    Toast.makeText(context, "Please accept the permissions", Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }
}
