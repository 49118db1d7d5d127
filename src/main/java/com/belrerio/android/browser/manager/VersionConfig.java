/*
 * Holds version numbers loaded once through the lazily created singleton, plus a static stack of
 * window ids. The constructor reads each version from ConfigPrefs, using its built-in default as a
 * floor. Setters write a new value to ConfigPrefs and to the field without that floor check. The
 * stack is a plain last-in-first-out list that each construction resets to 6, 7, 8, 10, 11.
 */
package com.belrerio.android.browser.manager;

import java.util.ArrayList;

public final class VersionConfig {
    private static VersionConfig instance;
    private static ArrayList stack = null;
    /**
     * The version initial values below are the defaults the constructor reads against, so each is
     * the lowest value its field can hold right after loading.
     */
    private int uaHostVid = 23;
    private int level = 1;
    private String productName = "adrmini";
    private ConfigPrefs store = ConfigPrefs.getInstance();
    private int versionCid = 0;
    private int versionEid = 0;
    private int versionVid = 0;
    private int whiteListVn = 284;
    private int versionSid = 0;
    private String[] indexVid = new String[]{"0"};
    private int readListVn = 48;
    private int versionHid = 0;
    private String[] addVid = new String[]{"0", "0"};
    private static final String UA_HOST_VID = "uaHostVid";
    private static final String WHITE_LIST_VERSION = "whiteListVn";
    private static final String READ_LIST_VERSION = "ReadListVn";
    private static final String ADDITIONAL_VERSION = "addVid";
    
    public VersionConfig() {
    	versionVid = readVersion("version_vid", versionVid);
    	versionCid = readVersion("version_cid", versionCid);
    	whiteListVn = Integer.valueOf(readVersionString(WHITE_LIST_VERSION, String.valueOf(whiteListVn)));
    	versionSid = readVersion("version_sid", versionSid);
    	indexVid[0] = readVersionString("indexVid", indexVid[0]);
    	readListVn = Integer.valueOf(readVersionString(READ_LIST_VERSION, String.valueOf(readListVn)));
    	addVid[0] = readVersionString(ADDITIONAL_VERSION, addVid[0]);
        addVid[1] = readVersionString("version_nvrss", addVid[1]);
        versionHid = readVersion("version_hid", versionHid);
        uaHostVid = Integer.valueOf(readVersionString(UA_HOST_VID, String.valueOf(uaHostVid)));
    	versionEid = readVersion("version_eid", versionEid);
    	
        // A second construction would replace the stack with these five ids and drop any pushed
        // since. Only the public constructor allows that, because getInstance builds one instance.
        stack = new ArrayList();
        stack.add(Integer.valueOf(6));
        stack.add(Integer.valueOf(7));
        stack.add(Integer.valueOf(8));
        stack.add(Integer.valueOf(10));
        stack.add(Integer.valueOf(11));
    	
    }
    
    private int readVersion(String versionNameKey, int defaultVersionCode) {
		int storedVersion = ConfigPrefs.getInt(versionNameKey, defaultVersionCode);
		// A stored value below the default is overwritten by the default. For example, a stored 20
		// against a default of 23 writes 23 back and returns 23. A stored 30 is returned
		// unchanged.
		if (defaultVersionCode > storedVersion) {
			ConfigPrefs.setInt(versionNameKey, defaultVersionCode);
			return defaultVersionCode;
		} else {
			return storedVersion;
		}
	}
    
	private String readVersionString(String versionNameKey, String defaultVersionCode) {
		String storedVersion = ConfigPrefs.getString(versionNameKey, defaultVersionCode);
		// Both strings are parsed as integers, so "9" against "10" compares numerically. A
		// non-numeric stored value throws NumberFormatException out of the constructor.
		int defaultVersion = Integer.valueOf(defaultVersionCode);
		int readStoredVersion = Integer.valueOf(storedVersion);
		if (defaultVersion > readStoredVersion) {
			ConfigPrefs.setString(versionNameKey, defaultVersionCode);
			return defaultVersionCode;
		} else {
			return storedVersion;
		}
	}

    public static VersionConfig getInstance() {
        if (instance == null) {
            instance = new VersionConfig();
        }
        return instance;
    }

    public final int getVersionEid() {
        return this.versionEid;
    }

    public final void setVersionVid(int version_vid) {
        // A value lower than the default is still stored here. On the next load, readVersion
        // raises it back to at least the default.
        store.setInt("version_vid", version_vid);
        this.versionVid = version_vid;
    }

    public final void setVersionSid(int version_sid) {
        store.setInt("version_sid", version_sid);
        this.versionSid = version_sid;
    }

    /**
     * These getters return the arrays themselves, so a caller's writes change this config's values
     * directly.
     */
    public final String[] getIndexVid() {
        return this.indexVid;
    }

    public final void setVersionHid(int version_hid) {
        store.setInt("version_hid", version_hid);
        this.versionHid = version_hid;
    }

    public final String[] getAddVid() {
        return this.addVid;
    }

    public final int getVersionVid() {
        return this.versionVid;
    }

    public final void setVersionEid(int version_eid) {
        store.setInt("version_eid", version_eid);
        this.versionEid = version_eid;
    }

    public final int getVersionCid() {
        return this.versionCid;
    }

    public final int getWhiteListVn() {
        return this.whiteListVn;
    }

    public final int getLevel() {
        return this.level;
    }

    public final String getProductName() {
        return this.productName;
    }

    public final int getVersionSid() {
        return this.versionSid;
    }

    public final int getReadListVn() {
        return this.readListVn;
    }

    public final int getVersionHid() {
        return this.versionHid;
    }

    public final int getUaHostVid() {
        return this.uaHostVid;
    }

    /**
     * The list is created here only if no instance has been built yet.
     */
    public static void push(int windowId) {
        if (stack == null) {
            stack = new ArrayList();
        }
        stack.add(Integer.valueOf(windowId));
    }

    public static void pop() {
        if (stack != null) {
            int size = stack.size();
            if (size > 0) {
                // Removes the most recently pushed id. Popping an empty or absent stack does
                // nothing.
                stack.remove(size - 1);
            }
        }
    }

    public static int peek() {
        if (stack != null) {
            int size = stack.size();
            if (size > 0) {
                return ((Integer) stack.get(size - 1)).intValue();
            }
        }
        // -1 marks an empty or never-created stack.
        return -1;
    }

}
