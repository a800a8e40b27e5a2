package com.lanretro.esm.jcif;

import static org.junit.Assert.*;

import org.junit.Test;

/** L1: connect and close, remote and local, the factory, and the refusals. */
public class ConnectionTest extends ManagerFixture {

    @Test
    public void connectAndCloseRemoteAndLocal() throws Exception {
        assertTrue(conn.isConnected());
        assertEquals("ADMIN", conn.getUsername());
        conn.close();
        assertFalse(conn.isConnected());

        CifConnection local = new CifConnection("Admin", "ADMIN");
        local.connect();
        assertTrue(local.isConnected());
        local.close();
        assertFalse(local.isConnected());
    }

    @Test
    public void alreadyConnectedIsRefused() throws Exception {
        try {
            conn.connect();
            fail();
        } catch (CifException e) {
            assertTrue(conn.isConnected());
        }
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        CifConnection bad = new CifConnection("localhost", "TCP", 5600, "admin", "nope");
        try {
            bad.connect();
            fail();
        } catch (CifException e) {
            assertTrue(e.getMessage(), e.getMessage().indexOf("bad user name or password") >= 0);
        }
        assertFalse(bad.isConnected());
    }

    @Test
    public void factoryReusesReconnectsAndRefusesExpiredAccounts() throws Exception {
        CifConnectionFactory f = new CifConnectionFactory("localhost", "5600", "admin", "admin");
        CifConnection c = f.getConnection();
        assertSame(c, f.getConnection());
        c.close();
        assertFalse(f.isConnected());
        assertSame(c, f.getConnection());
        assertTrue(c.isConnected());
        c.close();

        CifConnectionFactory expired = new CifConnectionFactory("localhost", "5600", "EXPIRED", "expired");
        for (int i = 0; i < 2; i++) {
            try {
                expired.getConnection();
                fail();
            } catch (CifException e) {
                assertTrue(e.getMessage(), e.getMessage().indexOf("EXPIRED") >= 0);
            }
        }
    }
}
