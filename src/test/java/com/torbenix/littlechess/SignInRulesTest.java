/*
 * Checks the rules under sign-in and the key-code check by calling Global, Level and DateUtilities
 * directly, with no screens. It covers per-level storage and reset of sign-in values, the mapping
 * from web API level codes, the count of days before an end date, and the hex text hashWithSha
 * returns. Sign-in values stay in Global between calls, so the @After step clears them to keep one
 * test's values out of the next.
 */
package com.torbenix.littlechess;

import com.torbenix.littlechess.helpers.DateUtilities;
import com.torbenix.littlechess.resources.Level;

import org.joda.time.LocalDate;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

/** The rules the sign-in and the key-code check rest on. */
@RunWith(RobolectricTestRunner.class)
public class SignInRulesTest {

    @After
    public void forgetTheValuesHeldInMemory() {
        Global.resetSignInParameters(Level.A, false);
    }

    @Test
    public void signInParametersAreSavedAndResetPerLevel() {
        // Levels A and C are saved with keep-me-signed-in set, so both should outlast the reset of
        // A below.
        Global.setSignInParameters(Level.A, "111", "aaa", 12, true);
        Global.setSignInParameters(Level.C, "333", "ccc", 40, true);
        // Without "keep me signed in" the values stay in memory only.
        Global.setSignInParameters(Level.B, "222", "bbb", 5, false);
        assertEquals("bbb", Global.getSignInParameters(Level.B).getKeyCode());
        assertFalse(Global.getSharedPreferences().contains("LEVEL B ACCESS NUMBER"));

        // Resetting A with true keeps its access number but sets the key code to null and the days
        // to -1, and it leaves level C untouched.
        Global.resetSignInParameters(Level.A, true);
        final Global.SignInParameters a = Global.getSignInParameters(Level.A);
        assertEquals("111", a.getAccessNumber());
        assertNull(a.getKeyCode());
        assertEquals(-1, a.getDaysAvailable());
        final Global.SignInParameters c = Global.getSignInParameters(Level.C);
        assertEquals("333", c.getAccessNumber());
        assertEquals("ccc", c.getKeyCode());
        assertEquals(40, c.getDaysAvailable());
    }

    @Test
    public void levelByCodeNameMatchesTheWebApiCodesExactly() {
        assertEquals(Level.A, Level.byCodeName("Pre-K"));
        assertEquals(Level.B, Level.byCodeName("K"));
        assertEquals(Level.C, Level.byCodeName("K1"));
        // A lower-case code, a display-like name and null must each throw
        // IllegalArgumentException; fail(code) names the input that got through.
        for (String code : new String[]{"k1", "Level A", null}) {
            try {
                Level.byCodeName(code);
                fail(code);
            } catch (IllegalArgumentException expected) {
                // not a code of the web API
            }
        }
    }

    @Test
    public void daysAvailableCountTheEndDateAndTurnNegativeOnceItHasPassed() {
        // The expected counts: an end date ten days ahead gives 10, today gives 1, yesterday 0 and
        // ten days ago -9, so the end day still counts and past dates go negative.
        assertEquals(10, days(10));
        assertEquals(1, days(0));
        assertEquals(0, days(-1));
        assertEquals(-9, days(-10));
    }

    private static int days(int fromToday) {
        // The end date goes in as yyyyMMdd text, the form getDateTimeFromString is given here.
        final String endDate = LocalDate.now().plusDays(fromToday).toString("yyyyMMdd");
        return DateUtilities.getDaysAvailable(DateUtilities.getDateTimeFromString(endDate));
    }

    @Test
    public void hashWithShaGivesLowerCaseHexKeepingLeadingZeros() {
        // The expected digests write bytes below 0x10, such as 01 and 00, as two digits, which a
        // plain per-byte Integer.toHexString would cut to one.
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", Global.hashWithSha("SHA-256", "abc"));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", Global.hashWithSha("MD5", ""));
        // An algorithm the device lacks leaves the text as it was.
        assertEquals("12345", Global.hashWithSha("NO-SUCH-HASH", "12345"));
    }
}
