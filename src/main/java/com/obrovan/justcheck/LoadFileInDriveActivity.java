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

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

public class LoadFileInDriveActivity extends BaseDriveActivity {

    private static final String TAG = "LoadFileInDriveActivity";

    private ProgressBar mProgressBar;
    private TextView mTextProgress;

    private DriveId mDriveId;

    public static final int MSG_FAILED = 0;
    public static final int MSG_SUCCESS = 1;

    /**
     * Delivers the Drive task outcome on the main thread, then finishes with RESULT_OK or
     * RESULT_CANCELED. MainActivity reloads the database only on RESULT_OK.
     */
    Handler mHandler;

    public Drive service;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_progress);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mProgressBar.setMax(100);
        mProgressBar.setProgress(0);
        mTextProgress = (TextView) findViewById(R.id.textProgress);
        mTextProgress.setText(getString(R.string.text_progress_loading));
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
        mProgressBar.setProgress(10);
        // If the picker fails or is cancelled, the activity finishes without setting a result.
        pickTextFile()
                .addOnSuccessListener(this,
                        driveId -> saveFiles(driveId.asDriveFile()))
                .addOnFailureListener(this, e -> {
                    Log.e(TAG, "No file Selected", e);
                    showMessage("No file Selected");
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
        // The local database file is removed before the Drive contents are opened, so it is
        // already gone if the read below fails.
        if(DBHelper.DB_FILE.exists()) {
            Log.d("JustCheck", "DB_FILE_DELETED");
            DBHelper.DB_FILE.delete();
        }


        getDriveResourceClient()
                .openFile(mDriveFile, DriveFile.MODE_READ_ONLY)
                .continueWithTask(task -> {
                    DriveContents contents = task.getResult();

                    try{

                        FileOutputStream outStream = new FileOutputStream(DBHelper.DB_FILE);
                        // The cast needs a file-backed stream for getChannel. Any other stream
                        // type throws here and lands in the catch below.
                        FileInputStream in = (FileInputStream) contents.getInputStream();
                        FileChannel src = in.getChannel();
                        FileChannel dst = outStream.getChannel();
                        src.transferTo(0,src.size(),dst);
                        src.close();
                        dst.close();
                        in.close();
                        outStream.close();

                        Log.d("Justcheck","callback success");
                        mProgressBar.setProgress(100);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("Justcheck","callback failed");

                    }



                    // The file was opened read-only, so its contents are released without
                    // committing anything.
                    return getDriveResourceClient().discardContents(contents);
                })
                .addOnSuccessListener(this,
                        aVoid -> {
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
