package alrera.volumebooster.Activity;

/**
 * Holds the flag that PrefsActivity sets when the user leaves it with Back.
 */
public class RateDialogFlag {
    public static boolean ratedia;
}
