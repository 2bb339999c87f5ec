/*
 * A TextWatcher rewrites the text after each change into groups of four digits separated by
 * spaces. getTextWithoutSeparator removes those spaces again, and both getCurrentCard and isValid
 * work on that bare digit string. The card type is read from the leading digits, and the length
 * limits in isValid depend on it.
 */
package com.selrezo.app.utilities;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputEditText;

/**
 * The card number field: shows the digits in groups of four separated by spaces, tells the card
 * type from the leading digits and checks the number with the Luhn checksum.
 */
public class CustomEditCredit extends TextInputEditText {

    public enum CardType {
        VISA, MASTERCARD, AMEX, UNKNOWN
    }

    private static final char SEPARATOR = ' ';

    public CustomEditCredit(Context context) {
        super(context);
        init();
    }

    public CustomEditCredit(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            // Set while the watcher rewrites the text, because s.replace fires afterTextChanged
            // again and that nested call must return at once.
            private boolean formatting;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                if (formatting) {
                    return;
                }
                // Drops every non-digit, including spaces that were typed or already inserted, and
                // then regroups. For example, "41111" becomes "4111 1".
                String digits = s.toString().replaceAll("[^0-9]", "");
                StringBuilder grouped = new StringBuilder();
                for (int i = 0; i < digits.length(); i++) {
                    if (i > 0 && i % 4 == 0) {
                        grouped.append(SEPARATOR);
                    }
                    grouped.append(digits.charAt(i));
                }
                // Replaces the text only when the grouping changed, so text that is already
                // formatted is left untouched.
                if (!grouped.toString().equals(s.toString())) {
                    formatting = true;
                    s.replace(0, s.length(), grouped);
                    formatting = false;
                }
            }
        });
    }

    public String getTextWithoutSeparator() {
        return getText() == null ? "" : getText().toString().replace(String.valueOf(SEPARATOR), "");
    }

    public CardType getCurrentCard() {
        String number = getTextWithoutSeparator();
        // Prefixes 34 and 37 mean AMEX, 4 means VISA and 51 to 55 mean MASTERCARD; anything else,
        // including empty text, is UNKNOWN.
        if (number.startsWith("34") || number.startsWith("37")) {
            return CardType.AMEX;
        }
        if (number.startsWith("4")) {
            return CardType.VISA;
        }
        if (number.length() >= 2 && number.charAt(0) == '5' && number.charAt(1) >= '1' && number.charAt(1) <= '5') {
            return CardType.MASTERCARD;
        }
        return CardType.UNKNOWN;
    }

    /**
     * A number is valid with 15 digits for AMEX or 12 to 19 otherwise, and a passing Luhn sum.
     */
    public boolean isValid() {
        String number = getTextWithoutSeparator();
        int length = number.length();
        // The conditional binds looser than ||, so AMEX needs exactly 15 digits and every other
        // type needs 12 to 19 digits.
        if (getCurrentCard() == CardType.AMEX ? length != 15 : length < 12 || length > 19) {
            return false;
        }
        int sum = 0;
        // Luhn sum: counting from the rightmost digit, every second digit is doubled and reduced
        // by 9 when above 9. For 4111111111111111, the eight undoubled 1s give 8, the seven
        // doubled 1s give 14 and the doubled 4 gives 8, so the total is 30 and the number passes.
        for (int i = 0; i < length; i++) {
            int digit = number.charAt(length - 1 - i) - '0';
            if (i % 2 == 1) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }
}
