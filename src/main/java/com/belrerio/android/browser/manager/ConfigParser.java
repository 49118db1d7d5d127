/*
 * Static helpers turn reply JSON into text. parseUpdateInfo copies every field as a string into a
 * new map, saveUpdateInfo replaces the kept fields in AppState.updateInfoMap, and
 * formatNumberedList renders a list value for display. None of them needs the singleton, which
 * getInstance creates on first use.
 */
package com.belrerio.android.browser.manager;

import com.belrerio.android.browser.appcontext.AppState;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Reads the update-check replies: the version reply (vid, um, c, t, n, m, dwn) and the core
 * update reply (um, fs, dwn, vid), and formats the "n"/"m" change lists for display.
 */
public final class ConfigParser {
    private static ConfigParser instance;

    public static synchronized ConfigParser getInstance() {
        if (instance == null) {
            instance = new ConfigParser();
        }
        return instance;
    }

    /** Every field of the reply as text; null when there is no reply. */
    public static HashMap<String, String> parseUpdateInfo(JSONObject json) {
        if (json == null) {
            return null;
        }
        HashMap<String, String> info = new HashMap<String, String>();
        Iterator keys = json.keys();
        while (keys.hasNext()) {
            String key = (String) keys.next();
            // Nested arrays and objects are stored as their JSON text; for example, {n:["a"]}
            // stores the text ["a"] under n.
            info.put(key, json.opt(key) == null ? null : json.opt(key).toString());
        }
        return info;
    }

    /** Keeps the core update reply in AppState.updateInfoMap (um, fs, dwn, vid). */
    public static void saveUpdateInfo(JSONObject json) {
        // Cleared first, so a null reply or one without these keys leaves the map empty rather
        // than holding the previous check's values.
        AppState.updateInfoMap.clear();
        if (json == null) {
            return;
        }
        String[] keys = {"um", "fs", "dwn", "vid"};
        for (int i = 0; i < keys.length; i++) {
            // Absent keys get no entry at all rather than an empty string.
            if (json.has(keys[i])) {
                AppState.updateInfoMap.put(keys[i], json.optString(keys[i]));
            }
        }
    }

    /**
     * A list given as a JSON array or as lines (separated by newlines or ';') shown one item a
     * line, numbered from 1: "1. first\n2. second".
     */
    public static CharSequence formatNumberedList(String list) {
        if (list == null) {
            return "";
        }
        String[] items;
        // Tries JSON first. Text that is not a JSON array falls back to splitting on newlines and
        // semicolons.
        try {
            JSONArray array = new JSONArray(list);
            items = new String[array.length()];
            for (int i = 0; i < items.length; i++) {
                items[i] = array.optString(i);
            }
        } catch (JSONException e) {
            items = list.split("[\\n;]");
        }
        StringBuilder text = new StringBuilder();
        int number = 0;
        for (int i = 0; i < items.length; i++) {
            // Blank items are dropped without using up a number; for example, "a;;b" gives "1.
            // a\n2. b".
            if (items[i].trim().length() > 0) {
                text.append(text.length() > 0 ? "\n" : "").append(++number).append(". ").append(items[i].trim());
            }
        }
        return text.toString();
    }
}
