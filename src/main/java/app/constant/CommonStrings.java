package app.constant;

/**
 * Fixed texts used where no localized message is available.
 */
public class CommonStrings {

    public static final String GENERIC_ERROR = "Something went wrong. Please try again later.";
}
