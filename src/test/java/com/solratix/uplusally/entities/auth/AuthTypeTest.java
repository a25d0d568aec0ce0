/*
 * Checks that getAuthType matches a number only to the type with exactly that value: 0 gives
 * Guest, 4 gives Manager, and 2 and 12 give null.
 */
package com.solratix.uplusally.entities.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class AuthTypeTest {

    @Test
    public void lookupMatchesOneExactValueOnly() {
        assertEquals(AuthType.Guest, AuthType.getAuthType(0));
        assertEquals(AuthType.Manager, AuthType.getAuthType(4));
        assertNull(AuthType.getAuthType(12));
        assertNull(AuthType.getAuthType(2));
    }
}
