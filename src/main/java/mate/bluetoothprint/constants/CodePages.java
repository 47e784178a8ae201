package mate.bluetoothprint.constants;

import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;

/**
 * Character checks for the printer's code pages.
 */
public class CodePages {

    /**
     * The text without the characters that code page 437 (the printers' default) can print.
     */
    public static String remove437(String text) {
        CharsetEncoder cp437 = Charset.forName("IBM437").newEncoder();
        StringBuilder rest = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (!cp437.canEncode(c)) rest.append(c);
        }
        return rest.toString();
    }

    /**
     * True when the text holds a right-to-left letter (Hebrew, Arabic and the like).
     */
    public static boolean isRTLText(String text) {
        for (char c : text.toCharArray()) {
            byte d = Character.getDirectionality(c);
            if (d == Character.DIRECTIONALITY_RIGHT_TO_LEFT || d == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC) return true;
        }
        return false;
    }
}
