/*
 * Describes a random short code: a code string, a length, and three int flags that choose which
 * character groups may appear. getValue draws a new random string from these settings on each
 * call.
 */
package mate.bluetoothprint.model;

import java.io.Serializable;
import java.util.Random;

public class RandomShortCodeFields implements Serializable {
    public String code;
    public int length;
    /**
     * Each flag counts only when it equals 1; any other value leaves that character group out.
     */
    public int includeCapitalLetters;
    public int includeSmallLetters;
    public int includeNumbers;

    public RandomShortCodeFields(String code, int length, int includeCapitalLetters, int includeSmallLetters, int includeNumbers) {
        this.code = code;
        this.length = length;
        this.includeCapitalLetters = includeCapitalLetters;
        this.includeSmallLetters = includeSmallLetters;
        this.includeNumbers = includeNumbers;
    }

    /**
     * Builds the character pool from the flags, then picks length characters from it with a new
     * unseeded Random. Example: length 4 with only includeNumbers set gives four digits.
     */
    public String getValue() {
        String validChars = "";
        if (includeCapitalLetters == 1)
            validChars = validChars + "QWERTYUIOPASDFGHJKLZXCVBNM";
        if (includeSmallLetters == 1)
            validChars = validChars + "qwertyuiopasdfghjklzxcvbnm";
        if (includeNumbers == 1)
            validChars = validChars + "0123456789";
        // With no flag equal to 1 the pool would be empty and nextInt(0) would throw, so all 62
        // letters and digits are used instead.
        if (validChars.trim().length() == 0)
            validChars = "QWERTYUIOPASDFGHJKLZXCVBNMqwertyuiopasdfghjklzxcvbnm0123456789";
        Random random = new Random();

        // A negative length makes this constructor throw NegativeArraySizeException; a length of 0
        // returns an empty string.
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++)
            sb.append(validChars.charAt(random.nextInt(validChars.length())));
        return sb.toString();
    }
}
