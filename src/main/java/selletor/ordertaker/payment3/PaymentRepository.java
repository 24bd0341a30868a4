/*
 * Copies payment gateway result fields into a map under fixed uppercase keys and sends it for
 * checksum validation. It returns a LiveData that PaymentCallback later fills with a
 * VendorResponse or null. Empty fields are skipped, so the request carries only the values that
 * were supplied.
 */
package selletor.ordertaker.payment3;

import androidx.lifecycle.MutableLiveData;

import java.util.HashMap;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.VendorResponse;

import retrofit2.Call;

public final class PaymentRepository {
    public static final PaymentRepository INSTANCE = new PaymentRepository();

    private PaymentRepository() {
        // to disallow creating instance, singleton class
    }

    /**
     * Every field placed in the map is read with length(), so each of them must be non-null, and
     * an absent value must be passed as an empty string. The LiveData is returned before the
     * server answers.
     */
    public final MutableLiveData<VendorResponse> verifyPayment(String storeKey, String token,
                                                               String storeOrderId, String checksumHash, String transactionToken, String status,
                                                               String orderId, String merchantId, String transactionAmount, String paymentMode,
                                                               String currency, String txtDate, String bankName, String respCode, String respMsg,
                                                               String gatewayName, String bankTxtId)
    {
        MutableLiveData<VendorResponse> result = new MutableLiveData<>();

        // Only non-empty fields are sent
        HashMap<String, String> map = new HashMap<>();
        // For example, with checksumHash "a1", status "S" and every other field empty, the map
        // holds only CHECKSUMHASH and STATUS.
        if (checksumHash.length() > 0) {
            map.put("CHECKSUMHASH", checksumHash);
        }
        if (transactionToken.length() > 0) {
            // The map key, not the parameter name, decides what the server sees: transactionToken
            // goes under TXNID, txtDate under TXNDATE and bankTxtId under BANKTXNID.
            map.put("TXNID", transactionToken);
        }
        if (status.length() > 0) {
            map.put("STATUS", status);
        }
        if (orderId.length() > 0) {
            map.put("ORDERID", orderId);
        }
        if (merchantId.length() > 0) {
            map.put("MID", merchantId);
        }
        if (transactionAmount.length() > 0) {
            map.put("TXNAMOUNT", transactionAmount);
        }
        if (paymentMode.length() > 0) {
            map.put("PAYMENTMODE", paymentMode);
        }
        if (currency.length() > 0) {
            map.put("CURRENCY", currency);
        }
        if (txtDate.length() > 0) {
            map.put("TXNDATE", txtDate);
        }
        if (bankName.length() > 0) {
            map.put("BANKNAME", bankName);
        }
        if (respCode.length() > 0) {
            map.put("RESPCODE", respCode);
        }
        if (respMsg.length() > 0) {
            map.put("RESPMSG", respMsg);
        }
        if (gatewayName.length() > 0) {
            map.put("GATEWAYNAME", gatewayName);
        }
        if (bankTxtId.length() > 0) {
            map.put("BANKTXNID", bankTxtId);
        }

        // The map is complete before the request is created. A new client is built per call from
        // storeKey and token, and the HashMap keeps no key order.
        Call<VendorResponse> response = ApiClient.getClient(ApiConfig.getConfig(storeKey, token)).create(ApiService.class).validateChecksum(map);
        response.enqueue(new PaymentCallback(result));

        return result;
    }
}
