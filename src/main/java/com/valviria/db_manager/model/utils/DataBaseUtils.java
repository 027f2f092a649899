/*
 * Shared constants for the local database: a schema version of 1 and its name.
 */
package com.valviria.db_manager.model.utils;

public class DataBaseUtils {
    public static final int DATA_BASE_VERSION = 1;
    public static final String DATA_BASE_NAME = "VIDEO_DB";
}
