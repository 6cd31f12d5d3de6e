/*
 * Copies the local database file into a new Google Drive file in the root folder once sign-in
 * finishes, then closes the activity. The base activity calls onDriveClientReady after the Drive
 * clients exist, and that starts createFile. createFile waits for both the root folder and fresh
 * contents, streams the database into the contents, and creates a starred file named with the
 * current time. The outcome is posted as MSG_SUCCESS or MSG_FAILED to mHandler, which shows a
 * toast and finishes. The progress bar steps through 0, 10, 50 and 100 as the work advances.
 */
package com.obrovan.justcheck;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.MetadataChangeSet;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 현재 데이터베이스 파일을 인증된 계정의 구글 드라이브에 백업 파일로 저장하는 기능을 수행한다.<BR>
 * 백업파일명에는 {@link SimpleDateFormat}으로 형식을 맞춘 날짜를 넣는다.<BR>
 */
public class CreateFileInDriveActivity extends BaseDriveActivity {

    private static final String TAG = "CREATEFILEACTIVITY";
    public static final int MSG_SUCCESS = 0;
    public static final int MSG_FAILED = 1;

    /**
     * 저장할 파일명 : <B><code>backupJC+현재일시.db</code></B>로 한다.
     */
	String fileTitle;

    /**
     * 구글 드라이브에 파일 생성 작업이 진행되는 동안 프로그레스바를 보여준다.
     */
    private ProgressBar mProgressBar;
    private TextView mTextProgress;

    /**
     * Set in onCreate, before the base activity signs in from onPostCreate, so it exists before
     * any result is posted.
     */
    Handler mHandler;

    @Override
    protected void onDriveClientReady() {
        createFile();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_progress);

        mProgressBar = findViewById(R.id.progressBar);
        mProgressBar.setMax(100);
        mProgressBar.setProgress(0);
        mTextProgress = findViewById(R.id.textProgress);
        mTextProgress.setText(getString(R.string.text_progress_creating));

        // Both outcomes finish the activity; only the toast text differs.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_SUCCESS) {
                    showMessage(getString(R.string.text_success_drive_create));
                    finish();
                } else {
                    showMessage(getString(R.string.text_failure_drive_create));
                    finish();
                }
            }
        };
    }

    /**
     *  <p>
     *  구글 드라이브API를 이용하여 현재 디비 파일을 인증된 계정으로 저장하는 작업을 비동기로 수행.
     *  파일을 만들고 실패,성공여부에 따른 메시지를 띄운다.
     *  </p>
     */
    private void createFile() {
        mProgressBar.setProgress(10);
        // Both requests run at once. If either fails, getResult below throws, and the chain ends
        // in the failure listener.
        final Task rootFolderTask = getDriveResourceClient().getRootFolder();
        final Task createContentsTask = getDriveResourceClient().createContents();
        Tasks.whenAll(rootFolderTask, createContentsTask)
                .continueWithTask(new Continuation<Void, Task<DriveFile>>() {
                    @Override
                    public Task<DriveFile> then(Task<Void> task) throws Exception {
                        DriveFolder parent = (DriveFolder) rootFolderTask.getResult();
                        DriveContents contents = (DriveContents) createContentsTask.getResult();

                        // The cast relies on the contents stream being a FileOutputStream, so that
                        // its channel can receive the copy.
                        FileOutputStream fos = (FileOutputStream)contents.getOutputStream();

                        FileInputStream frd = null;
                        try {
                            frd = new FileInputStream(DBHelper.DB_FILE);
                            FileChannel source = frd.getChannel();
                            FileChannel destination = fos.getChannel();
                            // Sends the whole database, from offset 0 for source.size() bytes,
                            // straight into the Drive contents channel.
                            source.transferTo(0, source.size(),destination);

                            source.close();
                            destination.close();

                            frd.close();
                            fos.close();

                            // At 50 the bytes are in the contents, but nothing exists on Drive
                            // yet.
                            mProgressBar.setProgress(50);

                        }
                        catch (IOException e) {
                            Log.e(TAG,e.getMessage());
                            // Nothing is uploaded; the failure listener below reports it.
                            getDriveResourceClient().discardContents(contents);
                            throw e;
                        }
                        finally {
                            // Both streams are closed even if the copy throws.
                            fos.close();
                            if (frd != null)
                                frd.close();
                        }

                        // The pattern adds 14 digits: year (4), then month, day, hour, minute and
                        // second (2 each). HH is the 24-hour clock, 00 to 23. The timestamp keeps
                        // each Drive backup separate.
                        fileTitle = "backupJC"+new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())+".db";
                        // The backup is marked text/plain, the same MIME type that pickTextFile in
                        // the base activity filters on.
                        MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
                                .setTitle(fileTitle)
                                .setMimeType("text/plain")
                                .setStarred(true).build();


                        // This task becomes the result of the chain. The success listener gets the
                        // created DriveFile, and any error here reaches the failure listener.
                        return getDriveResourceClient().createFile(parent, changeSet, contents);
                    }
                })
                .addOnSuccessListener(this,
                        new OnSuccessListener<DriveFile>() {
                            @Override
                            public void onSuccess(DriveFile driveFile) {
                                // The success path sets the bar to 100 and hands MSG_SUCCESS to
                                // mHandler for the toast.
                                Message msg = new Message();
                                mProgressBar.setProgress(100);
                                msg.what = MSG_SUCCESS;
                                mHandler.sendMessage(msg);
                                finish();
                            }
                        })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.e(TAG, "Unable to create file", e);
                        // Any failure in the chain, including a rethrown copy error, is posted as
                        // MSG_FAILED.
                        Message msg = new Message();
                        msg.what = MSG_FAILED;
                        mHandler.sendMessage(msg);
                    }
                });
    }
}
