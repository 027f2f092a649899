// Stand-in for Google Analytics v3 (com.google.analytics.tracking.android), which no registry serves; written from the app's calls.
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

/** Builds a hit as a map with the readable keys below. */
public class MapBuilder {
    /**
     * These readable keys are this stub's own; the library's hit maps use its Fields parameter
     * names instead.
     */
    public static final String HIT_TYPE = "hitType";
    public static final String CATEGORY = "category";
    public static final String ACTION = "action";
    public static final String LABEL = "label";
    public static final String VALUE = "value";

    private final Map<String, String> fields = new HashMap<String, String>();

    private MapBuilder() {
    }

    /** An event hit; a null label or value is left out. */
    public static MapBuilder createEvent(String category, String action, String label, Long value) {
        MapBuilder b = new MapBuilder();
        b.fields.put(HIT_TYPE, "event");
        b.fields.put(CATEGORY, category);
        b.fields.put(ACTION, action);
        if (label != null) {
            b.fields.put(LABEL, label);
        }
        if (value != null) {
            b.fields.put(VALUE, String.valueOf(value));
        }
        return b;
    }

    public Map<String, String> build() {
        return new HashMap<String, String>(fields);
    }
}
