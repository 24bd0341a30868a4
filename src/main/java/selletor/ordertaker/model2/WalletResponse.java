/*
 * Reads a PagedGroupList from "data" and a numeric "wallet_balance" alongside it.
 */
package selletor.ordertaker.model2;

import com.google.gson.annotations.SerializedName;

public class WalletResponse extends BaseResponse {

    @SerializedName(value = "data")
    private PagedGroupList wallet;

    @SerializedName(value = "wallet_balance")
    private double walletBalance;

    public final PagedGroupList getWallet() {
        return wallet;
    }

    public final double getWalletBalance() {
        return walletBalance;
    }

}
