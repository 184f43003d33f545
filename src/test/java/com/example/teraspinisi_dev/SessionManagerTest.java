/*
 * Checks that SessionManager keeps login data across instances. Values written through one
 * instance, including a later points update, must be read back by a new instance on the same
 * Application. A logout through either instance must clear what the other one reports.
 */
package com.example.teraspinisi_dev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SessionManagerTest {

    @Test
    public void keepsTheSessionUntilLogout() {
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        // A fresh Robolectric application starts with no stored session.
        assertFalse(session.isLoggedIn());

        session.createLoginSession(7, "Sari", "sari@example.com", "0812", 150);
        // Overwrites the 150 points given at login; the reopened instance must report 90.
        session.setUserPoints(90);
        SessionManager reopened = new SessionManager(RuntimeEnvironment.getApplication());
        assertTrue(reopened.isLoggedIn());
        assertEquals(7, reopened.getUserId());
        assertEquals("Sari", reopened.getUserName());
        assertEquals("sari@example.com", reopened.getUserEmail());
        assertEquals("0812", reopened.getUserPhone());
        assertEquals(90, reopened.getUserPoints());

        reopened.logout();
        assertFalse(session.isLoggedIn());
        // After logout, the points read as 0 instead of the 90 stored before.
        assertEquals(0, session.getUserPoints());
    }
}
