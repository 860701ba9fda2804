/*
 * Keeps one app-wide registry of dialogs keyed by tag, in insertion order. All methods lock the
 * same instance, so registering and closing do not interleave.
 */
package com.torrevan.baselib.view;

import android.app.Dialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK's open dialogs by tag, so one can be closed by tag or all of them at once.
 */
public class DialogManager {
    private static final DialogManager instance = new DialogManager();
    private final Map<String, Dialog> dialogs = new LinkedHashMap<>();

    public static DialogManager getInstance() {
        return instance;
    }

    public synchronized void addDialog(String tag, Dialog dialog) {
        dialogs.put(tag, dialog);
    }

    public synchronized void finishDialog(Dialog dialog, String tag) {
        // Compares by identity, so if a newer dialog took this tag, only the one passed in is
        // dismissed and the newer entry stays.
        if (dialogs.get(tag) == dialog) {
            dialogs.remove(tag);
        }
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public synchronized void finishAllDialog() {
        // Copies the values before clearing so the map is already empty when any dismiss runs;
        // dialogs not showing are just dropped.
        List<Dialog> open = new ArrayList<>(dialogs.values());
        dialogs.clear();
        for (Dialog dialog : open) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
}
