package weaver.general;

/**
 * Stand-in for e-cology's weaver.general.Util (the host platform's helper, served by no registry).
 */
public class Util {

    public static String null2String(Object value) {
        return value == null ? "" : value.toString();
    }

    public static int getIntValue(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
