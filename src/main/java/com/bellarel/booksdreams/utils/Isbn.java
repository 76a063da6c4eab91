package com.bellarel.booksdreams.utils;

public class Isbn {
    /**
     * Index 10 is 'X' and index 11 is '0', so a check value of 11 in to10 maps to '0'.
     */
    private static String CheckDigits = "0123456789X0";

    public static String to10(String isbn) //Takes 13-digit isbn
    {
        //13-digit isbns are expected to be prefixed with "978".
        //According to the rules of isbn "978" must be stripped off.
        //10-digit isbn is formed with the remaining 9-digit and a check digit.
        boolean invalid_characters = false;

        // Needs at least 12 characters; the first three are dropped without being checked.
        String basis = isbn.substring(3,3+9); //Strip "978" off and extract 9-digit
        int sum = 0;
        for (int i = 0; i < 9; ++i)
        {
            char c = basis.charAt(i);
            int digit = CharToInt(c);
            if (digit == -1)
            {
                invalid_characters = true;
                break;
            }

            sum += digit * (10 - i);
        }

        if (invalid_characters) return null;
        // Weights run 10 down to 2. For 9780306406157, basis 030640615 sums to 130, 130%11 = 9,
        // 11-9 = 2, giving 0306406152.
        int i = 11-sum%11;
        return basis+CheckDigits.substring(i,i+1);
    }

    public static String to13(String isbn) //Takes 10-digit isbn
    {
        //The first 3 digits in a 13-digit isbn are always "978"
        String basis = "978" + isbn.substring(0,0+9); //Pad "978" at the front of the 9-digit.
        boolean invalid_characters = false; //Ignore the last digit. We are going to compute that ourselves.
        int sum = 0;
        for (int i = 0; i < 12; ++i)
        {
            char c = basis.charAt(i);
            int digit = CharToInt(c);
            if (digit == -1)
            {
                invalid_characters = true;
                break;
            }
            if (i % 2 != 0)
                digit *= 3;
            sum += digit;
        }

        if (invalid_characters) return null;
        // The result is always 0..9, so to13 never produces 'X'. For 978030640615 the sum is 93,
        // so the check digit is 7.
        int i = sum % 10;
        if (i != 0)
            i = 10 - i;
        return basis+CheckDigits.substring(i,i+1);
    }

    /**
     * Anything but '0'-'9', 'X' included, gives -1 and makes the callers return null.
     */
    static int CharToInt(char c)
    {
        switch (c)
        {
            case '0': return 0;
            case '1': return 1;
            case '2': return 2;
            case '3': return 3;
            case '4': return 4;
            case '5': return 5;
            case '6': return 6;
            case '7': return 7;
            case '8': return 8;
            case '9': return 9;
            default: return -1;
        }
    }
}
