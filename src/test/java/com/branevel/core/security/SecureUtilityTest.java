package com.branevel.core.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.branevel.core.Exceptions.SecureUtilityException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SecureUtilityTest {

    @Test
    public void encryptsAndDecryptsTextAndBytes() {
        SecureUtility utility = new SecureUtility("password");
        String encrypted = utility.encrypt("some value");
        assertNotEquals("some value", encrypted);
        assertEquals("some value", utility.decrypt(encrypted));
        byte[] data = {0, 1, 2, (byte) 0xff};
        assertArrayEquals(data, utility.decrypt(utility.encrypt(data)));
    }

    @Test
    public void sameTextAndKeyGiveTheSameCipherText() {
        // SecuredPreferences looks encrypted keys up again, so encryption must be repeatable
        assertEquals(new SecureUtility("k").encrypt("key"), new SecureUtility("k").encrypt("key"));
        assertNotEquals(new SecureUtility("k").encrypt("key"), new SecureUtility("j").encrypt("key"));
    }

    @Test(expected = SecureUtilityException.class)
    public void decryptingWithAnotherKeyFails() {
        new SecureUtility("other").decrypt(new SecureUtility("password").encrypt("some value"));
    }

    @Test
    public void md5IsLowerCaseHex() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", SecureUtility.md5("abc"));
    }
}
