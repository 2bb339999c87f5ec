/*
 * Turns a millisecond difference into English phrases such as "3 minutes ago" or "about an hour
 * from now". formatRelativeTime picks the prefix and suffix by sign, converts the difference to
 * seconds, minutes, hours, days and years, takes the first matching threshold band, and assembles
 * the result with joinParts. formatTimeSince feeds it the time elapsed since a timestamp.
 */
package com.selrezo.app.utilities;

public class RelativeTimeFormatter {
    /**
     * Prefixes start null and joinParts skips null or empty parts, so the output is the value plus
     * suffix.
     */
    private String pastPrefix = null;
    private String futurePrefix = null;
    private String pastSuffix = "ago";
    private String futureSuffix = "from now";

    private String lessThanMinute = "less than a minute";
    private String aboutMinute = "about a minute";
    private String minutesUnit = " minutes";
    private String aboutHour = "about an hour";
    private String hoursUnit = " hours";
    private String oneDay = "a day";
    private String daysUnit = " days";
    private String aboutMonth = "about a month";
    private String monthsUnit = " months";
    private String oneYear = "a year";
    private String yearsUnit = " years";

    public String joinParts(String prefix, String value, String postfix) {
        StringBuilder sb = new StringBuilder();
        if (prefix != null && prefix.length() > 0) {
            sb.append(prefix);
            sb.append(' ');
        }
        sb.append(value);
        if (postfix != null && postfix.length() > 0) {
            sb.append(' ');
            sb.append(postfix);
        }
        return sb.toString();
    }

    public String formatRelativeTime(long diff, boolean allowFuture) {
        String prefix, postfix;

        // Without allowFuture, a negative difference keeps past wording and stays negative, so it
        // lands in the first band: "less than a minute ago".
        if (!allowFuture || diff >= 0) {
            prefix = this.pastPrefix;
            postfix = this.pastSuffix;
        } else {
            prefix = this.futurePrefix;
            postfix = this.futureSuffix;
            diff = Math.abs(diff);
        }

        // Integer division drops leftover milliseconds first. Example: 150000 ms is 150 s, or 2.5
        // minutes, which rounds to "3 minutes ago".
        double seconds = diff / 1000;
        double minutes = seconds / 60.0;
        double hours = minutes / 60.0;
        double days = hours / 24.0;
        double years = days / 365.0;

        String value;

        if (seconds < 45) {
            value = this.lessThanMinute;
        } else if (seconds < 90) {
            value = this.aboutMinute;
        } else if (minutes < 45) {
            value = Math.round(minutes) + this.minutesUnit;
        } else if (minutes < 90) {
            value = this.aboutHour;
        } else if (hours < 24) {
            value = Math.round(hours) + this.hoursUnit;
        } else if (hours < 48) {
            value = this.oneDay;
        } else if (days < 30) {
            value = Math.round(Math.floor(days)) + this.daysUnit;
        } else if (days < 60) {
            value = this.aboutMonth;
        } else if (days < 365) {
            // Months are whole 30-day blocks: 100 days gives floor(3.33) = 3 months.
            value = Math.round(Math.floor(days / 30)) + this.monthsUnit;
        } else {
            // From 365 days on, anything under two years reads "a year"; 800 days gives
            // floor(2.19) = 2 years.
            value = years < 2 ? this.oneYear : Math.round(Math.floor(years)) + this.yearsUnit;
        }

        return joinParts(prefix, value, postfix);
    }

    public String formatTimeSince(long time) {
        long now = System.currentTimeMillis();
        return formatRelativeTime(now - time, false);
    }
}
