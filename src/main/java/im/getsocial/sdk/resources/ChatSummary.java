/*
 * Credentials for a chat backend, read from three optional keys, with a check that all of them are
 * present.
 */
package im.getsocial.sdk.resources;

import im.getsocial.sdk.resource.Resource;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatSummary extends Resource
{
    private String quickBloxAppAuthKey;
    private String quickBloxAppId;
    private String quickBloxAppSecret;

    public ChatSummary()
    {
        super();
    }

    public String getQuickBloxAppAuthKey()
    {
        return (quickBloxAppAuthKey);
    }

    public String getQuickBloxAppId()
    {
        return (quickBloxAppId);
    }

    public String getQuickBloxAppSecret()
    {
        return (quickBloxAppSecret);
    }

    public boolean hasCredentials()
    {
        // All three are required; one missing value returns false even when the other two are set.
        return ((quickBloxAppId != null) && (quickBloxAppAuthKey != null) && (quickBloxAppSecret != null));
    }

    @Override
    protected void parse(JSONObject data) throws JSONException
    {
        // Missing keys give null, so each parse also clears any value absent from the new data.
        quickBloxAppId = data.optString("qb_app_id", null);
        quickBloxAppAuthKey = data.optString("qb_app_auth_key", null);
        quickBloxAppSecret = data.optString("qb_app_secret", null);
    }
}
