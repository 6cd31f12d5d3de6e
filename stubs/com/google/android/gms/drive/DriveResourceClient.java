/*
 * Part of the stand-in for the Google Drive Android API (play-services-drive is not served here);
 * see Drive. Files live in one folder, named by their titles.
 */
package com.google.android.gms.drive;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class DriveResourceClient {
    private final File folder;
    private final File cacheDir;

    DriveResourceClient(File folder, File cacheDir) {
        this.folder = folder;
        this.cacheDir = cacheDir;
    }

    public Task<DriveFolder> getRootFolder() {
        return Tasks.forResult(new DriveFolder(folder));
    }

    /** New, empty contents, written to a temporary file until createFile stores them. */
    public Task<DriveContents> createContents() {
        try {
            return Tasks.forResult(new DriveContents(File.createTempFile("contents", ".tmp", cacheDir), true));
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    public Task<DriveFile> createFile(DriveFolder parent, MetadataChangeSet changeSet, DriveContents contents) {
        File stored = new File(parent.folder, changeSet.title);
        if (!contents.file.renameTo(stored)) {
            return Tasks.forException(new IOException("Unable to store " + stored));
        }
        return Tasks.forResult(new DriveFile(new DriveId(changeSet.title)));
    }

    public Task<DriveContents> openFile(DriveFile file, int openMode) {
        File stored = new File(folder, file.getDriveId().title);
        if (!stored.isFile()) {
            return Tasks.forException(new FileNotFoundException(stored.getPath()));
        }
        return Tasks.forResult(new DriveContents(stored, false));
    }

    public Task<Void> discardContents(DriveContents contents) {
        if (contents.temporary) {
            contents.file.delete();
        }
        return Tasks.forResult(null);
    }
}
