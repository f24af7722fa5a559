/*
 * Resolves a set of user guids into Entity resources, reading the cache first and fetching only
 * the misses in one batch request. execute tries each guid's cached users/ URL. Any hit is added
 * to users, and any exception marks that guid as uncached. If nothing is missing it reports
 * success at once. Otherwise it submits a batch request through communicator and appends each
 * returned user to the same users collection before reporting success.
 */
package im.getsocial.sdk.operations;

import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.communication.Cache;
import im.getsocial.sdk.communication.Communication;
import im.getsocial.sdk.communication.GetSocialCommunication;
import im.getsocial.sdk.observers.CommunicationObserver;
import im.getsocial.sdk.operation.Operation;
import im.getsocial.sdk.resource.ParsingException;
import im.getsocial.sdk.resource.ResourceFactory;
import im.getsocial.sdk.resources.Entity;
import im.getsocial.sdk.util.Log;

import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetUsers extends Operation {

    public Set<String> guids;
    /**
     * Created once per instance; execute only adds to it, so entries stay for the life of the
     * operation.
     */
    public ResourceFactory<Entity> users = new ResourceFactory<>(Entity.class);

    @Override
    public void execute() {
        final Cache cache = Cache.getInstance();

        JSONArray uncachedUserIds = new JSONArray();
        for (String guid : guids) {
            try {
                String url = GetSocial.API + "users/" + guid;
                // The cache key is the full API URL with a null body. Any exception here, such as
                // no cached bytes or bad JSON, sends the guid to the batch request.
                String rawData = new String(cache.retrieve(url, null));
                users.add(new JSONObject(rawData));
            } catch (Exception exception) {
                uncachedUserIds.put(guid);
            }
        }

        // If every guid was served from the cache, no request is made and observers are called
        // synchronously.
        if (uncachedUserIds.length() == 0) {
            callObserversOnSuccess();
            return;
        }

        JSONObject body = new JSONObject();
        try {
            body.put("pattern", "users/*");
            body.put("parameters", uncachedUserIds);
        } catch (JSONException e) {
            callObserversOnFailure();
            return;
        }

        GetSocialCommunication communication = new GetSocialCommunication("batch");
        // The cache is not preferred here because the misses were just checked against it above.
        communication.setPreferCache(false);
        communication.setRequestBody(body.toString());
        communication.setObserver(new CommunicationObserver(false) {
            @Override
            protected void onComplete(Communication communication) {
                try {
                    // Each element of data is parsed on its own, and its first entity is appended
                    // after the users already taken from the cache.
                    JSONArray rawData = communication.getResponseBodyAsJSONObject().getJSONArray("data");
                    int length = rawData.length();
                    for (int i = 0; i < length; i++) {
                        ResourceFactory<Entity> userFactory =
                                new ResourceFactory<>(Entity.class, rawData.getJSONObject(i));
                        users.add(userFactory.get(0));
                    }
                    callObserversOnSuccess();
                } catch (JSONException e) {
                    Log.e(getClass().getSimpleName(), e, e.getMessage());
                    // A failure here can follow after some users were already added from the cache
                    // or earlier batch items.
                    callObserversOnFailure();
                } catch (ParsingException e) {
                    Log.e(getClass().getSimpleName(), e, e.getMessage());
                    callObserversOnFailure();
                }
            }

            @Override
            protected void onFailure(Communication communication) {
                callObserversOnFailure();
            }
        });
        communicator.submit(communication);
    }

}
