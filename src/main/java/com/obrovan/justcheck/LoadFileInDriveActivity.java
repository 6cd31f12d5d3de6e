/*
 * Lets the user pick a file on Drive once the Drive client is ready, then copies that file's
 * contents over the local database file while a progress bar advances. onDriveClientReady starts
 * the picker, and saveFiles opens the chosen file read-only. It copies the contents into a
 * temporary file beside the database and renames that file onto the database path. The outcome is
 * posted to mHandler as MSG_SUCCESS or MSG_FAILED. The handler shows a message, sets RESULT_OK or
 * RESULT_CANCELED and finishes, so MainActivity reopens its database and reloads its list only on
 * RESULT_OK.
 */
package com.obrovan.justcheck;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveId;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class LoadFileInDriveActivity extends BaseDriveActivity {

    private static final String TAG = "LoadFileInDriveActivity";

    private ProgressBar mProgressBar;
    private TextView mTextProgress;

    private DriveId mDriveId;

    /**
     * mHandler treats any message whose what is not MSG_SUCCESS as a failure.
     */
    public static final int MSG_FAILED = 0;
    public static final int MSG_SUCCESS = 1;

    Handler mHandler;

    public Drive service;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_progress);
        mProgressBar = findViewById(R.id.progressBar);
        mProgressBar.setMax(100);
        mProgressBar.setProgress(0);
        mTextProgress = findViewById(R.id.textProgress);
        mTextProgress.setText(getString(R.string.text_progress_loading));
        // The Handler is created on the main thread in onCreate, so handleMessage runs there and
        // can update views and finish the activity.
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                if(msg.what==MSG_SUCCESS) {
                    showMessage(getString(R.string.text_success_drive_load));
                    Intent resultIntent = new Intent();
                    setResult(Activity.RESULT_OK, resultIntent);
                    finish();
                } else {
                    showMessage(getString(R.string.text_failure_drive_load));
                    Intent resultIntent = new Intent();
                    setResult(Activity.RESULT_CANCELED, resultIntent);
                    finish();
                }

            };
        };

    }



    /**
     * Lets the user pick a file on Drive and restores the local database from it.
     */
    @Override
    protected void onDriveClientReady() {
        // Progress goes to 10 when the picker starts, 50 once a file is chosen and 100 after the
        // copy and rename succeed.
        mProgressBar.setProgress(10);
        pickTextFile()
                .addOnSuccessListener(this,
                        driveId -> saveFiles(driveId.asDriveFile()))
                .addOnFailureListener(this, e -> {
                    Log.e(TAG, "No file Selected", e);
                    showMessage("No file Selected");
                    // Finishing here without setResult leaves the default RESULT_CANCELED, so
                    // MainActivity does not reload its database.
                    finish();
                });
    }

    DriveFile mDriveFile;
    /**
     * Replaces the local database file with the contents of the picked Drive file.
     */
    private boolean saveFiles(DriveFile file) {
        Log.d("JustCheck","SaveFiles...");
        mProgressBar.setProgress(50);
        mDriveFile=file;
        mDriveId=mDriveFile.getDriveId();

        if (mDriveId == null) {
            Log.d("JustCheck","No-drive id");
            return false;
        }


        getDriveResourceClient()
                .openFile(mDriveFile, DriveFile.MODE_READ_ONLY)
                .continueWithTask(task -> {
                    // If opening the file failed, getResult throws, and the failure listener at
                    // the end of the chain receives that exception.
                    DriveContents contents = task.getResult();
                    // The contents are copied beside the database first. The local database file
                    // is replaced only once the whole copy is written, so a failed open or read
                    // keeps it.
                    File copy = new File(DBHelper.DB_FILE.getPath() + ".tmp");
                    FileOutputStream outStream = null;
                    FileInputStream in = null;

                    try{

                        outStream = new FileOutputStream(copy);
                        in = (FileInputStream) contents.getInputStream();
                        FileChannel src = in.getChannel();
                        FileChannel dst = outStream.getChannel();
                        // The channel copy starts at position 0 and asks for src.size() bytes,
                        // which is the full length of the Drive contents stream.
                        src.transferTo(0,src.size(),dst);
                        src.close();
                        dst.close();
                        in.close();
                        outStream.close();

                        // The old database is removed before the rename so the temporary copy can
                        // take over its path.
                        if(DBHelper.DB_FILE.exists()) {
                            Log.d("JustCheck", "DB_FILE_DELETED");
                            DBHelper.DB_FILE.delete();
                        }
                        if (!copy.renameTo(DBHelper.DB_FILE)) {
                            throw new IOException("Unable to replace " + DBHelper.DB_FILE);
                        }
                        Log.d("Justcheck","callback success");
                        mProgressBar.setProgress(100);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("Justcheck","callback failed");
                        // The failure reaches the failure listener below, which reports it.
                        copy.delete();
                        getDriveResourceClient().discardContents(contents);
                        // Rethrowing fails the continuation task, so the success listener is
                        // skipped and MSG_FAILED is sent instead.
                        throw e;
                    } finally {
                        // Both streams are closed even if the copy throws.
                        if (in != null)
                            in.close();
                        if (outStream != null)
                            outStream.close();
                    }



                    // On success the contents are released, and the returned task decides when the
                    // success listener runs.
                    return getDriveResourceClient().discardContents(contents);
                })
                .addOnSuccessListener(this,
                        aVoid -> {
                            // The result goes through mHandler so that one place handles the
                            // message, the activity result and finish for both outcomes.
                            Message msg = new Message();
                            msg.what = MSG_SUCCESS;
                            mHandler.sendMessage(msg);

                        })
                .addOnFailureListener(this, e -> {
                    Message msg = new Message();
                    msg.what = MSG_FAILED;
                    mHandler.sendMessage(msg);

                    Log.e("JustCheck", "failed", e);
                    e.printStackTrace();
                });

        return true;
    }

}
