/*
 * Refreshes the session's game record and its leaderboards from the server with two reads that
 * skip cached data. Both reads share one observer that counts callbacks. It reports a single
 * result only after both have answered: success if neither failed, failure otherwise. Without a
 * game in the session, no request is sent and failure is reported at once.
 */
package im.getsocial.sdk.operations;

import im.getsocial.sdk.Session;
import im.getsocial.sdk.communication.Communication;
import im.getsocial.sdk.communication.GetSocialCommunication;
import im.getsocial.sdk.observers.CommunicationObserver;
import im.getsocial.sdk.operation.Operation;

public class ManageGameCache extends Operation {

    /**
     * The number of requests execute sends. It must match the number of setObserver(observer)
     * calls, or the combined result never fires.
     */
    private static final int COMMUNICATIONS = 2;

    private CommunicationObserver observer = new CommunicationObserver(false) {
        // The callback and failure counters live in the shared observer and are never reset, so
        // the result is reported once per instance.
        private int callbacks = 0;
        private int failures = 0;

        private void callObserver() {
            // Nothing is reported until both callbacks have arrived; for example one success then
            // one failure gives callbacks 2 and failures 1, so failure is reported.
            if (callbacks == COMMUNICATIONS) {
                if (failures == 0) {
                    callObserversOnSuccess();
                } else {
                    callObserversOnFailure();
                }
            }
        }

        @Override
        protected void onComplete(Communication communication) {
            // Both callbacks lock the same observer object, so the counter updates and the check
            // for a count of two cannot interleave.
            synchronized (observer) {
                callbacks++;
                callObserver();
            }
        }

        @Override
        protected void onFailure(Communication communication) {
            synchronized (observer) {
                // The failure is counted before the callback, so the check in callObserver already
                // sees it.
                failures++;
                callbacks++;
                callObserver();
            }
        }
    };

    @Override
    public void execute() {
        if (session.has(Session.Entity.Type.GAME)) {
            // The game's getGuid is used to build the path; the first request reads the game
            // record itself.
            GetSocialCommunication communication = new GetSocialCommunication("games/" + session.get(Session.Entity.Type.GAME).getGuid());
            communication.setOperation(GetSocialCommunication.Operation.READ);
            communication.setUseCacheRead(false);
            communication.setObserver(observer);
            communicator.submit(communication);

            // The second request reuses the variable for the leaderboards path and goes to the
            // same shared observer.
            communication = new GetSocialCommunication("games/" + session.get(Session.Entity.Type.GAME).getGuid() + "/leaderboards");
            communication.setOperation(GetSocialCommunication.Operation.READ);
            communication.setUseCacheRead(false);
            communication.setObserver(observer);
            communicator.execute(communication);
        } else {
            callObserversOnFailure();
        }
    }
}
