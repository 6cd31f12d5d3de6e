/*
 * Part of the stand-in for the Google Drive Android API (play-services-drive is not served here);
 * see Drive. It builds the request for the Drive app's file picker, which
 * answers with the picked file's DriveId in the "response_drive_id" extra.
 */
package com.google.android.gms.drive;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class DriveClient {
    private final Context context;

    DriveClient(Context context) {
        this.context = context;
    }

    public Task<IntentSender> newOpenFileActivityIntentSender(OpenFileActivityOptions options) {
        Intent picker = new Intent(Intent.ACTION_PICK)
                .setType(options.filter.value)
                .putExtra(Intent.EXTRA_TITLE, options.title);
        return Tasks.forResult(PendingIntent.getActivity(context, 0, picker,
                PendingIntent.FLAG_IMMUTABLE).getIntentSender());
    }
}
