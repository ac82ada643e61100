package alrera.volumebooster.Activity;

/**
 * Holds the flag that PrefsActivity sets when the user leaves it with Back.
 */
public class aa {
    public static boolean ratedia;
}
