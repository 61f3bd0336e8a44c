/*
 * Shared keys and settings for the app; base_url alone is not final, so any code can reassign it
 * at runtime.
 */
package com.cymelio.screenapp.utils;

public class Constants {

    public static String base_url = "https://openapi.service.example/api/";
    public static final String LIST_PATH = "listPath";

    public static final String LIST_DATA = "listData";

    public static final String DATA = "Data";

    public static final int VR_CACHE_TIME = 2000;

    public static final String PATH = "path";

}
