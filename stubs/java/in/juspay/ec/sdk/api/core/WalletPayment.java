/* Stand-in for the Juspay Express Checkout SDK (in.juspay:ec-api, godel), which no registry serves: only the
   members this app calls. It takes no payment: every payment started is reported back as aborted by the user. */
package in.juspay.ec.sdk.api.core;

/** A WALLET payment. */
public class WalletPayment extends BasePayment<WalletPayment> {
    private String wallet;

    public WalletPayment setWallet(String value) {
        wallet = value;
        return this;
    }

    @Override
    protected String paymentMethodType() {
        return "WALLET";
    }
}
