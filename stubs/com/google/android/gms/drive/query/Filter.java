/*
 * Part of the stand-in for the Google Drive Android API (play-services-drive is not served here);
 * see Drive. A filter that a field equals a value.
 */
package com.google.android.gms.drive.query;

public class Filter {
    public final String field;
    public final String value;

    Filter(String field, String value) {
        this.field = field;
        this.value = value;
    }
}
