package callbacks2;

/**
 * What the disguise OTP dialog reports before it dismisses: the number was verified, the user
 * continued to sign up again, or the user went to change the number.
 */
public interface DisguiseListener {
	void onVerified();

	void onContinue();

	void onChangeNumber();
}
