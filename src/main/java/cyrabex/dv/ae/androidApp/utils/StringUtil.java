package cyrabex.dv.ae.androidApp.utils;

public class StringUtil {

    /**
     * True for null, and for a text that holds only white space.
     */
    public static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }
}
