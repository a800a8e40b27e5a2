/*
 * Stand-in for the native jcif library and the manager server: access records, keyrings, the
 * licence, modules, policies and suppressions, kept with StubManager's storage core.
 *
 * Kinds (files <kind>.xml in the manager folder) and their keys:
 * access (user, upper-cased), keyring (user -> the ring's CIF string), license ("license"),
 * module (short name), policy (name), suppress ("policy/module/agent" -> list of CifSuppress).
 * User names are upper-cased as CifAccess keeps them; passwords, which CifConnection upper-cases
 * when it logs in, are stored upper-cased in StubManager.hide's form.
 * A policy is handed out at a level of detail: below 2 without modules, below 4 without os
 * versions, below 8 without checks; 8 and above in full. Synchronising a policy sets its
 * installed version (instPolicyVer) to its policy version; a put stores the record as given.
 * Every load reads fresh objects from the file, so callers never hold the stored ones.
 */
package com.lanretro.esm.jcif;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class StubRecords {

    // ---- access records

    static boolean createNewAccessRecordImpl(long s, String user, String password) {
        String u = user.toUpperCase();
        Date now = new Date();
        if (StubManager.create(s, "access", u, new CifAccess('1', u, StubManager.hide(password.toUpperCase()), CifAccess.ACCESS_NORMAL,
                CifAccess.ACCOUNT_ACTIVE, false, false, now, now, 0, new Date(now.getTime() + 90L * 24 * 3600 * 1000)))) {
            return true;
        }
        StubManager.put(s, "keyring", u, new CifKeyRing(u, "").toCifString());
        return false;
    }

    static CifAccess getAccessRecordImpl(long s, String user) {
        return (CifAccess) StubManager.get(s, "access", user.toUpperCase(), "access record for " + user);
    }

    static void putAccessRecordImpl(long s, CifAccess a) {
        StubManager.put(s, "access", a.user, a);
    }

    static List getAllAccessRecordsImpl(long s) {
        return StubManager.list(s, "access");
    }

    static void deleteAccessImpl(long s, String user) {
        String u = user.toUpperCase();
        if (StubManager.delete(s, "access", u, "access record for " + user)) {
            Map k = StubManager.load("keyring");
            k.remove(u);
            StubManager.save("keyring", k);
        }
    }

    /** The old password must match; the new one must not be the current or an earlier one. */
    static boolean accessChangePasswordImpl(long s, String user, String oldPassword, String newPassword) {
        CifAccess a = getAccessRecordImpl(s, user);
        if (a == null) {
            return false;
        }
        if (!oldPassword.toUpperCase().equals(StubManager.reveal(a.password))) {
            StubManager.fail("The old password of " + user + " does not match");
            return false;
        }
        String hidden = StubManager.hide(newPassword.toUpperCase());
        if (hidden.equals(a.password) || a.passwordHistory.contains(hidden)) {
            StubManager.fail("The new password of " + user + " was used before");
            return false;
        }
        a.insertPasswordHistory(a.password);
        a.password = hidden;
        StubManager.put(s, "access", user.toUpperCase(), a);
        return true;
    }

    static String getPasswordImpl(String encryptedPassword) {
        String p = StubManager.reveal(encryptedPassword);
        if (p == null) {
            StubManager.fail("Not a password in the manager's form");
        }
        return p;
    }

    // ---- keyrings

    static CifKeyRing getKeyRingImpl(long s, String username) {
        String data = (String) StubManager.get(s, "keyring", username.toUpperCase(), "keyring for " + username);
        return data == null ? null : CifKeyRing.fromCifString(username.toUpperCase(), data);
    }

    static void putKeyRingImpl(long s, CifKeyRing ring) {
        StubManager.put(s, "keyring", ring.getAccountName().toUpperCase(), ring.toCifString());
    }

    static CifKeyRing getCurrentUserKeyRingImpl(long s, CifConnection c) {
        String u = StubManager.user(s);
        return u == null ? null : getKeyRingImpl(s, u);
    }

    // ---- licence

    static boolean createNewLicenseRecordImpl(long s, Date expiry, int agentCount, int type, String licenseKey, String customerName) {
        return StubManager.create(s, "license", "license", new CifLicense(expiry, agentCount, type, customerName, licenseKey));
    }

    static CifLicense getLicenseRecordImpl(long s) {
        if (StubManager.user(s) == null) {
            return null;
        }
        CifLicense l = (CifLicense) StubManager.load("license").get("license");
        if (l == null) {
            StubManager.fail("The manager holds no licence record");
        }
        return l;
    }

    static void putLicenseRecordImpl(long s, CifLicense l) {
        StubManager.put(s, "license", "license", l);
    }

    // ---- modules

    static CifModule getModuleRecordImpl(long s, String module) {
        return (CifModule) StubManager.get(s, "module", module, "module " + module);
    }

    static void putModuleRecordImpl(long s, CifModule module) {
        StubManager.put(s, "module", module.moduleShort, module);
    }

    static List getAllModuleRecordsImpl(long s) {
        return StubManager.list(s, "module");
    }

    static void deleteModuleImpl(long s, String module) {
        StubManager.delete(s, "module", module, "module " + module);
    }

    // ---- policies

    static CifPolicy level(CifPolicy p, int level) {
        if (level < 2) {
            p.modules.clear();
        }
        for (Iterator i = p.modules.iterator(); i.hasNext();) {
            CifModule m = (CifModule) i.next();
            if (level < 4) {
                m.osvers.clear();
            }
            for (Iterator j = m.osvers.iterator(); j.hasNext() && level < 8;) {
                ((CifOsVer) j.next()).select.unions.clear();
            }
        }
        return p;
    }

    static CifPolicy getPolicyRecordImpl(long s, String policy, int level) {
        CifPolicy p = (CifPolicy) StubManager.get(s, "policy", policy, "policy " + policy);
        return p == null ? null : level(p, level);
    }

    static void putPolicyRecordImpl(long s, CifPolicy policy) {
        StubManager.put(s, "policy", policy.policy, policy);
    }

    static List getAllPolicyRecordsImpl(long s, int level) {
        List l = StubManager.list(s, "policy");
        if (l == null) {
            return null;
        }
        for (Iterator i = l.iterator(); i.hasNext();) {
            level((CifPolicy) i.next(), level);
        }
        return l;
    }

    /** Deletes the policy and its suppressions. */
    static void deletePolicyImpl(long s, String policy) {
        if (StubManager.delete(s, "policy", policy, "policy " + policy)) {
            Map sup = StubManager.load("suppress");
            for (Iterator i = sup.keySet().iterator(); i.hasNext();) {
                if (((String) i.next()).startsWith(policy + "/")) {
                    i.remove();
                }
            }
            StubManager.save("suppress", sup);
        }
    }

    static void policySyncImpl(long s, CifPolicy policy) {
        policySyncImpl(s, policy.getPolicy());
    }

    static void policySyncImpl(long s, String policy) {
        CifPolicy p = (CifPolicy) StubManager.get(s, "policy", policy, "policy " + policy);
        if (p != null) {
            p.instPolicyVer = String.valueOf(p.policyVersion);
            StubManager.put(s, "policy", policy, p);
        }
    }

    // ---- suppressions

    static void insertSuppressRecordImpl(long s, String policy, String module, String agent, CifSuppress suppress) {
        if (StubManager.user(s) != null) {
            Map m = StubManager.load("suppress");
            List l = (List) m.get(policy + "/" + module + "/" + agent);
            if (l == null) {
                l = new ArrayList();
                m.put(policy + "/" + module + "/" + agent, l);
            }
            l.add(suppress);
            StubManager.save("suppress", m);
        }
    }

    static void putSuppressRecordsImpl(long s, String policy, String module, String agent, List list) {
        if (StubManager.user(s) != null) {
            Map m = StubManager.load("suppress");
            if (list.isEmpty()) {
                m.remove(policy + "/" + module + "/" + agent);
            } else {
                m.put(policy + "/" + module + "/" + agent, new ArrayList(list));
            }
            StubManager.save("suppress", m);
        }
    }

    static List getAllSuppressRecordsImpl(long s, String policy, String module, String agent) {
        if (StubManager.user(s) == null) {
            return null;
        }
        List l = (List) StubManager.load("suppress").get(policy + "/" + module + "/" + agent);
        return l == null ? new ArrayList() : l;
    }
}
