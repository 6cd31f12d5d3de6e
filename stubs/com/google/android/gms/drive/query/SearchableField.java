/*
 * Part of the stand-in for the Google Drive Android API (play-services-drive is not served here);
 * see Drive.
 */
package com.google.android.gms.drive.query;

public class SearchableField {
    public static final String MIME_TYPE = "mimeType";
}
