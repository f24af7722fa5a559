/*
 * Entry points for tournament play: joinTournament and submitScore check connectivity and then
 * start JoinTournamentTask or SubmitScoreTask, and progress holds the overlay those tasks show and
 * later dismiss.
 */
package com.belmevo.android.sdk.client;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

public class TournamentActions {

    /**
     * Shared by both tasks: each stores its overlay here and dismisses whatever is stored when it
     * finishes.
     */
    static ProgressOverlay progress = null;

    /**
     * Calls a background task, which requests the join tournament route.<br/>
     * @param context
     * @param uuid
     */
    public static void joinTournament(Context context, String uuid) {
        if(!Utils.isNetworkAvailable(context)) {
            Toast.makeText(context,
                    "Internet connection not available. Try again.",
                    Toast.LENGTH_SHORT).show();
        } else {
            new JoinTournamentTask(context, uuid).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }
    }
	
	public static void submitScore(Context context, String scoreValue, int token) {
        // When offline, the flag is left untouched, so the caller can try again.
        if(!Utils.isNetworkAvailable(context)) {
            Toast.makeText(context,
                    "Internet connection not available. Try again.",
                    Toast.LENGTH_SHORT).show();
        } else {
            if (SessionState.canSubmitScore) {
                // Cleared before the task starts, so a second call before the next join is ignored
                // without any message; for example, a double tap sends one score.
                SessionState.canSubmitScore = false;
                new SubmitScoreTask(context, scoreValue).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            }
        }
    }
}
