/*
 * Turns an int into words by peeling off crore, lakh, thousand and hundred groups from the top and
 * spelling each group with a two-digit lookup; convert handles zero and the sign, and words does
 * the grouping. For 125000 the lakh group is 1 and the thousand group is 25, which gives "One Lakh
 * Twenty Five Thousand".
 */
package com.CyteTra;

/**
 * Spells an amount in English words in the Indian system (hundred, thousand, lakh, crore), e.g.
 * 125000 gives "One Lakh Twenty Five Thousand".
 */
public class EnglishNumberToWords {

    private static final String[] UNITS = {"", "One", "Two", "Three", "Four", "Five", "Six",
            "Seven", "Eight", "Nine", "Ten", "Eleven", "Twelve", "Thirteen", "Fourteen", "Fifteen",
            "Sixteen", "Seventeen", "Eighteen", "Nineteen"};

    private static final String[] TENS = {"", "", "Twenty", "Thirty", "Forty", "Fifty", "Sixty",
            "Seventy", "Eighty", "Ninety"};

    public String convert(int number) {
        if (number == 0) {
            return "Zero";
        }
        if (number < 0) {
            // Widening to long before negating stops Integer.MIN_VALUE from overflowing back to a
            // negative value.
            return "Minus " + words(-(long) number);
        }
        return words(number);
    }

    private String words(long number) {
        StringBuilder sb = new StringBuilder();
        if (number >= 10000000) {
            // The crore count can exceed 99, so it recurses instead of using twoDigits: 2147483647
            // gives 214, "Two Hundred Fourteen Crore".
            sb.append(words(number / 10000000)).append(" Crore ");
            number %= 10000000;
        }
        if (number >= 100000) {
            sb.append(twoDigits((int) (number / 100000))).append(" Lakh ");
            number %= 100000;
        }
        if (number >= 1000) {
            sb.append(twoDigits((int) (number / 1000))).append(" Thousand ");
            number %= 1000;
        }
        if (number >= 100) {
            sb.append(UNITS[(int) (number / 100)]).append(" Hundred ");
            number %= 100;
        }
        if (number > 0) {
            sb.append(twoDigits((int) number));
        }
        return sb.toString().trim();
    }

    private String twoDigits(int number) {
        if (number < 20) {
            return UNITS[number];
        }
        // For exact tens UNITS[0] is empty, so trim drops the trailing space: 40 gives "Forty".
        return (TENS[number / 10] + " " + UNITS[number % 10]).trim();
    }
}
