package com.obrovan.justcheck;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveClient;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.DriveResourceClient;
import com.google.android.gms.drive.OpenFileActivityOptions;
import com.google.android.gms.drive.query.Filters;
import com.google.android.gms.drive.query.SearchableField;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.HashSet;
import java.util.Set;

/**
 * A base activity that handles Google sign-in and Drive client setup.
 */
public abstract class BaseDriveActivity extends Activity {
    /**
     * Request codes 0 and 1 let onActivityResult tell a sign-in result apart from a picker result.
     */
    private static final String TAG = "BaseDriveActivity";

    /**
     * Request code for Google Sign-in
     */
    protected static final int REQUEST_CODE_SIGN_IN = 0;

    /**
     * Request code for the Drive picker to open an item
     */
    protected static final int REQUEST_CODE_OPEN_ITEM = 1;

    /**
     * DriveClient used to interface with the Drive API
     */
    private DriveClient mDriveClient;

    /**
     * DriveResourceClient used to interface with the Google Drive App
     */
    private DriveResourceClient mDriveResourceClient;

    /**
     * TaskSource used to track completion of opening DriveFile picker
     */
    private TaskCompletionSource<DriveId> mOpenItemTaskSource;

    /**
     * Sign-in runs once, after the activity is created. The start that follows the sign-in UI or
     * the picker does not sign in again, so onDriveClientReady runs once.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        signIn();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_SIGN_IN:
                // When sign-in is cancelled or fails, the activity closes, since subclasses cannot
                // work without Drive clients.
                if (resultCode != RESULT_OK) {
                    // Sign in failed
                    Log.e(TAG, "Sign-in failed");
                    finish();
                    return;
                }

                Task<GoogleSignInAccount> getAccountTask =
                        GoogleSignIn.getSignedInAccountFromIntent(data);

                if (getAccountTask.isSuccessful()) {
                    initializeDriveClient(getAccountTask.getResult());
                } else {
                    Log.e(TAG, "Sign-in failed");
                    finish();
                }
                break;
            case REQUEST_CODE_OPEN_ITEM:
                // This assumes pickItem ran first and set mOpenItemTaskSource. The picked id comes
                // back in the "response_drive_id" extra.
                if (resultCode == RESULT_OK) {
                    DriveId driveId = data.getParcelableExtra("response_drive_id");
                    mOpenItemTaskSource.setResult(driveId);
                } else {
                    mOpenItemTaskSource.setException(new RuntimeException("Unable to open file"));
                }
                break;
        }
    }

    /**
     * Start sign in activity.
     */
    private void signIn() {
        // A cached account is reused only if it already has both Drive scopes. Otherwise the
        // sign-in UI asks for both.
        Set<Scope> requiredScopes = new HashSet<>(2);
        requiredScopes.add(Drive.SCOPE_FILE);
        requiredScopes.add(Drive.SCOPE_APPFOLDER);
        GoogleSignInAccount signInAccount = GoogleSignIn.getLastSignedInAccount(this);
        if (signInAccount != null && signInAccount.getGrantedScopes().containsAll(requiredScopes)) {
            initializeDriveClient(signInAccount);
        } else {
            GoogleSignInOptions signInOptions =
                    new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                            .requestScopes(Drive.SCOPE_FILE)
                            .requestScopes(Drive.SCOPE_APPFOLDER)
                            .build();
            GoogleSignInClient googleSignInClient = GoogleSignIn.getClient(this, signInOptions);

            startActivityForResult(googleSignInClient.getSignInIntent(), REQUEST_CODE_SIGN_IN);
        }
    }

    /**
     * Continues the sign-in process, initializing the Drive clients with the current
     * user's account.
     */
    private void initializeDriveClient(GoogleSignInAccount signInAccount) {
        // Both clients are set before onDriveClientReady, so subclasses can use the getters inside
        // it.
        mDriveClient = Drive.getDriveClient(getApplicationContext(), signInAccount);
        mDriveResourceClient = Drive.getDriveResourceClient(getApplicationContext(), signInAccount);
        onDriveClientReady();
    }

    /**
     * Called after the user has signed in and the Drive client has been initialized.
     */
    protected abstract void onDriveClientReady();

    /**
     * Return the DriveClient instance.
     */
    protected DriveClient getDriveClient() {
        return mDriveClient;
    }

    /**
     * Return the DriveResourceClient instance.
     */
    protected DriveResourceClient getDriveResourceClient() {
        return mDriveResourceClient;
    }

    /**
     * 이 액티비티에서 메시지 전달시 사용하기 for텍스트
     */
    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Starts the file open picker to select a file.
     */
    private Task<DriveId> pickItem(OpenFileActivityOptions openOptions) {
        // Each call replaces the completion source. If an earlier pick is still pending, its task
        // is never resolved.
        mOpenItemTaskSource = new TaskCompletionSource<>();
        getDriveClient()
                .newOpenFileActivityIntentSender(openOptions)
                .continueWith(new Continuation<IntentSender, Void>() {
                    @Override
                    public Void then(Task<IntentSender> task) throws Exception {
                        // The picker result comes back through onActivityResult with
                        // REQUEST_CODE_OPEN_ITEM.
                        startIntentSenderForResult(task.getResult(), REQUEST_CODE_OPEN_ITEM,
                                null, 0, 0, 0);
                        return null;
                    }
                })
                .addOnFailureListener(this, e -> mOpenItemTaskSource.setException(e));
        return mOpenItemTaskSource.getTask();
    }

    /**
     * Prompts the user to select a text file using OpenFileActivity.
     *
     * @return Task that resolves with the selected item's ID.
     */
    protected Task<DriveId> pickTextFile() {
        OpenFileActivityOptions openOptions =
                new OpenFileActivityOptions.Builder()
                        .setSelectionFilter(Filters.eq(SearchableField.MIME_TYPE, "text/plain"))
                        .setActivityTitle("Select file")
                        .build();
        return pickItem(openOptions);
    }

    /**
     * Prompts the user to select a folder using OpenFileActivity.
     *
     * @return Task that resolves with the selected item's ID.
     */
    protected Task<DriveId> pickFolder() {
        OpenFileActivityOptions openOptions = new OpenFileActivityOptions.Builder()
                .setSelectionFilter(Filters.eq(SearchableField.MIME_TYPE, "application/vnd.google-apps.folder"))
                .setActivityTitle("Select folder")
                .build();
        return pickItem(openOptions);
    }
}
