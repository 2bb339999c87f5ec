/* Stand-in for the Juspay Express Checkout SDK (in.juspay:ec-api, godel), which no registry serves: only the
   members this app calls. It takes no payment: every payment started is reported back as aborted by the user. */
package in.juspay.ec.sdk.api.core;

/** A NB payment. */
public class NetBankingPayment extends BasePayment<NetBankingPayment> {
    private String bank;

    public NetBankingPayment setBank(String value) {
        bank = value;
        return this;
    }

    @Override
    protected String paymentMethodType() {
        return "NB";
    }
}
