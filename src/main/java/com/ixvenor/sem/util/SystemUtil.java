package com.ixvenor.sem.util;

/**
 * Checks of what the user types in.
 */
public class SystemUtil {

    /**
     * A mainland mobile number: 11 digits starting with 1 and a second digit from 3 to 9.
     */
    public static boolean checkPhoneNum(String phone) {
        return phone != null && phone.matches("^1[3-9]\\d{9}$");
    }
}
