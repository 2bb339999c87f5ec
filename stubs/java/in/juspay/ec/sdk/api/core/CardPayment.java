/* Stand-in for the Juspay Express Checkout SDK (in.juspay:ec-api, godel), which no registry serves: only the
   members this app calls. It takes no payment: every payment started is reported back as aborted by the user. */
package in.juspay.ec.sdk.api.core;

/** A CARD payment. */
public class CardPayment extends BasePayment<CardPayment> {
    private String nameOnCard;
    private String cardNumber;
    private String cardSecurityCode;

    public CardPayment setNameOnCard(String value) {
        nameOnCard = value;
        return this;
    }

    public CardPayment setCardNumber(String value) {
        cardNumber = value;
        return this;
    }

    public CardPayment setCardSecurityCode(String value) {
        cardSecurityCode = value;
        return this;
    }

    @Override
    protected String paymentMethodType() {
        return "CARD";
    }
}
