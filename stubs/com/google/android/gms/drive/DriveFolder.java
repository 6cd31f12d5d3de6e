/*
 * Part of the stand-in for the Google Drive Android API (play-services-drive is not served here);
 * see Drive.
 */
package com.google.android.gms.drive;

import java.io.File;

public class DriveFolder {
    final File folder;

    DriveFolder(File folder) {
        this.folder = folder;
    }
}
