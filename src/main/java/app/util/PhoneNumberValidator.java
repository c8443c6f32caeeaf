/*
 * Asks libphonenumber whether a national number is valid for a numeric country calling code, and
 * answers false whenever parsing or validation throws.
 */
package app.util;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import com.lantavo.intlapp.utils.LogUtils;

public class PhoneNumberValidator {

    public static boolean isValidPhoneNumber(String phoneNumber, String countryCode) {

        try {
            int countryCodeInt =  Integer.parseInt(countryCode);
            // Both strings must be plain integers, or NumberFormatException sends control to the
            // catch and returns false. A leading zero in phoneNumber is lost when it becomes a
            // long; for example, 0123 becomes 123.
            long phoneNumberLong = Long.parseLong(phoneNumber);

            Phonenumber.PhoneNumber phoneNumberObject = new Phonenumber.PhoneNumber();
            phoneNumberObject.setCountryCode(countryCodeInt);
            phoneNumberObject.setNationalNumber(phoneNumberLong);
            PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
            boolean isPhoneNumberValid = phoneNumberUtil.isValidNumber(phoneNumberObject);
            LogUtils.log("validNumber: " + phoneNumber + ", countryCode: " + countryCode + ", " + isPhoneNumberValid);
            return isPhoneNumberValid;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
