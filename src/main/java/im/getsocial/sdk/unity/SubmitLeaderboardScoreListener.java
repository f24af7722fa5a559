/*
 * Receives a submitted score's rank or the failure exception.
 */
package im.getsocial.sdk.unity;

public interface SubmitLeaderboardScoreListener {
    void onSuccess(int rank);

    void onFailure(Exception exception);
}
