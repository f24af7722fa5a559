/*
 * Checks the static InputValidator rules against fixed inputs: the shape of an e-mail address, the
 * five-to-sixteen character bounds for passwords and usernames, that a confirmation matches its
 * password, and a thirteen-year age cutoff measured from the current date.
 */
package com.belmevo.android.sdk.client;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The checks that sign up, sign in and the profile run before they call the server. */
@RunWith(RobolectricTestRunner.class)
public class InputValidatorTest {

    @Test
    public void emailMustBeAnAddress() {
        assertEquals(true, InputValidator.isValidEmail("player@example.com"));
        assertEquals(false, InputValidator.isValidEmail("player@"));
        assertEquals(false, InputValidator.isValidEmail(""));
    }

    @Test
    public void passwordsAndNicknamesTakeFiveToSixteenCharacters() {
        // All four results go into one string, so a failing assertion shows every boundary at
        // once: 4 and 17 characters are rejected, and 5 and 16 are accepted.
        assertEquals("false true true false", InputValidator.isValidPassword("abcd") + " " + InputValidator.isValidPassword("abcde")
                + " " + InputValidator.isValidPassword("abcdefghijklmnop") + " " + InputValidator.isValidPassword("abcdefghijklmnopq"));
        assertEquals("false true true false", InputValidator.isValidUsername("abcd") + " " + InputValidator.isValidUsername("abcde")
                + " " + InputValidator.isValidUsername("abcdefghijklmnop") + " " + InputValidator.isValidUsername("abcdefghijklmnopq"));
    }

    @Test
    public void aNewPasswordMustBeConfirmed() {
        assertEquals(true, InputValidator.isConfirmedPassword("secret1", "secret1"));
        assertEquals(false, InputValidator.isConfirmedPassword("secret1", "secret2"));
    }

    @Test
    public void playersMustBeThirteenOnTheDay() {
        // Both calendars start from now, and tomorrow moves one day ahead, so subtracting 13 years
        // gives a birthday exactly thirteen years ago today, which passes, and one a day short of
        // thirteen, which fails. Adding to DAY_OF_MONTH rolls the month and year over, so on 31
        // December tomorrow becomes 1 January of the next year, and the result is still one day
        // short.
        Calendar today = Calendar.getInstance();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // day, 1-based month, year
        assertEquals(true, InputValidator.meetsMinimumLevel(today.get(Calendar.DAY_OF_MONTH),
                today.get(Calendar.MONTH) + 1, today.get(Calendar.YEAR) - 13));
        assertEquals(false, InputValidator.meetsMinimumLevel(tomorrow.get(Calendar.DAY_OF_MONTH),
                tomorrow.get(Calendar.MONTH) + 1, tomorrow.get(Calendar.YEAR) - 13));
    }
}
