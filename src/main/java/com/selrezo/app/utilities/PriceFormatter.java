/*
 * Turns a rupee amount into a short display string using Indian number units. formatAmount counts
 * the characters of the integer part. For one to three it prints the full amount with grouping.
 * For four to nineteen it picks K, Lacs, Cr, Arab, Kharab, Neel, Padma or Shankh and builds a
 * mantissa from the leading characters of the amount's plain string. The String and double entry
 * points differ only in how they parse, and in how they treat empty or non-numeric input.
 */
package com.selrezo.app.utilities;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class PriceFormatter {

    /**
     * Whole-unit form with a space before the unit: "1" and "K" give "₹1 K".
     */
    private static String formatUnit(String integerValue, String unit) {
        return "" + "₹" + integerValue + " " + unit;
    }

    /**
     * K is attached without a space and other units get one: "1", "5", "K" gives "₹1.5K", and "2",
     * "5", "Lacs" gives "₹2.5 Lacs".
     */
    private static String formatDecimalUnit(String integerValue, String decimalValue, String unit) {
        if (unit.equals("K")) {
            return "₹" + integerValue + "." + decimalValue + unit;
        } else {
            return "₹" + integerValue + "." + decimalValue + " " + unit;
        }
    }

    /**
     * Two digits after the point, used only for eight-digit crore amounts: "1", "2", "5", "Cr"
     * gives "₹1.25 Cr".
     */
    private static String formatDecimalUnitSpaced(String integerValue, String decimalValue, String decimalValue2, String unit) {
        if (unit.equals("K")) {
            return "₹" + integerValue + "." + decimalValue + decimalValue2 + unit;
        } else {
            return "₹" + integerValue + "." + decimalValue + decimalValue2 + " " + unit;
        }
    }

    /**
     * BigDecimal.valueOf uses the double's shortest decimal text, so 1500.0 becomes 1500.0 rather
     * than a long binary expansion; decimals are kept for small amounts.
     */
    public static String formatDouble(double value) {
        BigDecimal finalAmount = BigDecimal.valueOf(value);
        return formatAmount(finalAmount, true);
    }

    /**
     * Empty or null text gives ""; text that is not a number comes back unchanged, so "On request"
     * is shown as is.
     */
    public static String formatNumericString(String value) {
        if (TextUtils.isEmpty(value))
            return "";

        BigDecimal finalAmount;
        try {
            finalAmount = new BigDecimal(value);
        } catch (NumberFormatException e) {
            return value;
        }
        return formatAmount(finalAmount, true);
    }

    /**
     * Unlike formatNumericString, non-numeric text is not caught here, so the
     * NumberFormatException reaches the caller.
     */
    public static String formatStringAmount(String value, boolean withDecimals) {
        if (TextUtils.isEmpty(value))
            return "";

        BigDecimal finalAmount = new BigDecimal(value);
        return formatAmount(finalAmount, withDecimals);
    }

    public static String formatAmount(BigDecimal finalAmount, boolean withDecimals) {
        // The case is chosen by the length of the truncated integer part: 999.99 has long value
        // 999, length 3, while 1500 has length 4. A length with no matching case leaves the result
        // empty.
        String finalAmountInString = String.valueOf(finalAmount.longValue());
        String finalBudget = "";
        switch (finalAmountInString.length()) {
            case 1:
            case 2:
            case 3:
                // Amounts below 1000 are printed in full; with decimals, 999.5 prints "₹999.5",
                // and without them DecimalFormat's half-even rounding applies.
                if (withDecimals) {
                    finalBudget = "₹" + new DecimalFormat("##,##,###.##", AppUtilities2.getEnglishFormatSymbols()).format(finalAmount);
                } else {
                    finalBudget = "₹" + new DecimalFormat("##,##,###", AppUtilities2.getEnglishFormatSymbols()).format(finalAmount);
                }
                break;
            // Example: 1500 gives leading "1" and next "5", printing "₹1.5K"; 1000 has next digit
            // "0", printing "₹1 K".
            case 4: {
                String firstDigit = leadingDigit(finalAmount);
                String decimalValue = secondDigit(finalAmount);
                if (decimalValue.equals("0"))
                    finalBudget = formatUnit(firstDigit, "K");
                else
                    finalBudget = formatDecimalUnit(firstDigit, decimalValue, "K");
                break;
            }
            // Example: 25500 gives "25" and "50", printing "₹25.50K"; 25000 gives "00", printing
            // "₹25 K".
            case 5: {
                String firstDigit = leadingTwoDigits(finalAmount);
                String decimalValue = thirdAndFourthDigits(finalAmount);
                if (decimalValue.equals("00"))
                    finalBudget = formatUnit(firstDigit, "K");
                else
                    finalBudget = formatDecimalUnit(firstDigit, decimalValue, "K");
                break;
            }
            // Example: 250000 gives "2" and "5", printing "₹2.5 Lacs".
            case 6: {
                String firstDigit = leadingDigit(finalAmount);
                String decimalValue = secondDigit(finalAmount);
                if (decimalValue.equals("0"))
                    finalBudget = formatUnit(firstDigit, "Lacs");
                else
                    finalBudget = formatDecimalUnit(firstDigit, decimalValue, "Lacs");
                break;
            }
            case 7: {
                String firstDigit = leadingTwoDigits(finalAmount);
                String decimalValue = thirdAndFourthDigits(finalAmount);
                if (decimalValue.equals("00"))
                    finalBudget = formatUnit(firstDigit, "Lacs");
                else
                    finalBudget = formatDecimalUnit(firstDigit, decimalValue, "Lacs");
                break;
            }
            // Eight-digit crore amounts are the only case that shows a third digit: 12500000
            // prints "₹1.25 Cr" and 12000000 prints "₹1.2 Cr".
            case 8: {
                String firstDigit = leadingDigit(finalAmount);
                String decimalValue = secondDigit(finalAmount);
                String decimalValue2 = thirdDigit(finalAmount);
                // When the second digit is 0 the third is not looked at, so 10500000 prints "₹1
                // Cr".
                if (decimalValue.equals("0"))
                    finalBudget = formatUnit(firstDigit, "Cr");
                else {
                    if (decimalValue2.equals("0"))
                        finalBudget = formatDecimalUnit(firstDigit, decimalValue, "Cr");
                    else
                        finalBudget = formatDecimalUnitSpaced(firstDigit, decimalValue, decimalValue2, "Cr");
                }
                break;
            }
            // Cases 9 to 19 repeat the pattern above. Odd lengths use two leading digits and two
            // after the point, even lengths one and one, and the unit changes every two digits.
            // For example, 125000000 prints "₹12.50 Cr" and 120000000 prints "₹12 Cr".
            case 9: {
                String firstDigit = leadingTwoDigits(finalAmount);
                String decimalValue = thirdAndFourthDigits(finalAmount);
                if (decimalValue.equals("00"))
                    finalBudget = formatUnit(firstDigit, "Cr");
                else
                    finalBudget = formatDecimalUnit(firstDigit, decimalValue, "Cr");
                break;
            }
            case 10: {
                String firstDigit = leadingDigit(finalAmount);
                String decimalValue = secondDigit(finalAmount);
                if (decimalValue.equals("0"))
                    finalBudget = formatUnit(firstDigit, "Arab");
                else
                    finalBudget = formatDecimalUnit(firstDigit, decimalValue, "Arab");
                break;
            }
            case 11: {
                String firstDigit = leadingTwoDigits(finalAmount);
                String decimalValue = thirdAndFourthDigits(finalAmount);
                if (decimalValue.equals("00"))
                    finalBudget = formatUnit(firstDigit, "Arab");
                else
                    finalBudget = formatDecimalUnit(firstDigit, decimalValue, "Arab");
                break;
            }
            case 12: {
                String firstDigit = leadingDigit(finalAmount);
                String decimalValue = secondDigit(finalAmount);
                if (decimalValue.equals("0"))
                    finalBudget = formatUnit(firstDigit, "Kharab");
                else
                    finalBudget = formatDecimalUnit(firstDigit, decimalValue, "Kharab");
                break;
            }
            case 13: {
                String firstDigit = leadingTwoDigits(finalAmount);
                String decimalValue = thirdAndFourthDigits(finalAmount);
                if (decimalValue.equals("00"))
                    finalBudget = formatUnit(firstDigit, "Kharab");
                else
                    finalBudget = formatDecimalUnit(firstDigit, decimalValue, "Kharab");
                break;
            }
            case 14: {
                String firstDigit = leadingDigit(finalAmount);
                String decimalValue = secondDigit(finalAmount);
                if (decimalValue.equals("0"))
                    finalBudget = formatUnit(firstDigit, "Neel");
                else
                    finalBudget = formatDecimalUnit(firstDigit, decimalValue, "Neel");
                break;
            }
            case 15: {
                String firstDigit = leadingTwoDigits(finalAmount);
                String decimalValue = thirdAndFourthDigits(finalAmount);
                if (decimalValue.equals("00"))
                    finalBudget = formatUnit(firstDigit, "Neel");
                else
                    finalBudget = formatDecimalUnit(firstDigit, decimalValue, "Neel");
                break;
            }
            case 16: {
                String firstDigit = leadingDigit(finalAmount);
                String decimalValue = secondDigit(finalAmount);
                if (decimalValue.equals("0"))
                    finalBudget = formatUnit(firstDigit, "Padma");
                else
                    finalBudget = formatDecimalUnit(firstDigit, decimalValue, "Padma");
                break;
            }
            case 17: {
                String firstDigit = leadingTwoDigits(finalAmount);
                String decimalValue = thirdAndFourthDigits(finalAmount);
                if (decimalValue.equals("00"))
                    finalBudget = formatUnit(firstDigit, "Padma");
                else
                    finalBudget = formatDecimalUnit(firstDigit, decimalValue, "Padma");
                break;
            }
            case 18: {
                String firstDigit = leadingDigit(finalAmount);
                String decimalValue = secondDigit(finalAmount);
                if (decimalValue.equals("0"))
                    finalBudget = formatUnit(firstDigit, "Shankh");
                else
                    finalBudget = formatDecimalUnit(firstDigit, decimalValue, "Shankh");
                break;
            }
            case 19: {
                String firstDigit = leadingTwoDigits(finalAmount);
                String decimalValue = thirdAndFourthDigits(finalAmount);
                if (decimalValue.equals("00"))
                    finalBudget = formatUnit(firstDigit, "Shankh");
                else
                    finalBudget = formatDecimalUnit(firstDigit, decimalValue, "Shankh");
                break;
            }
        }
        return finalBudget;
    }


    /**
     * These helpers read characters from the plain string of the whole amount, so the shown digits
     * are truncated rather than rounded: 1599 gives "1" and "5", printing "₹1.5K". formatAmount
     * calls them only when the integer part has at least four characters, so the substrings stay
     * in range.
     */
    public static String leadingDigit(BigDecimal number) {
        // toPlainString avoids exponent notation, so an amount built from the double 1.0E7 still
        // reads as "10000000".
        String str = number.toPlainString();
        return str.substring(0, 1);
    }

    public static String leadingTwoDigits(BigDecimal number) {
        String str = number.toPlainString();
        return str.substring(0, 2);
    }

    public static String secondDigit(BigDecimal number) {
        String str = number.toPlainString();
        return str.substring(1, 2);
    }

    public static String thirdDigit(BigDecimal number) {
        String str = number.toPlainString();
        return str.substring(2, 3);
    }

    public static String thirdAndFourthDigits(BigDecimal number) {
        String str = number.toPlainString();
        return str.substring(2, 4);
    }


}
