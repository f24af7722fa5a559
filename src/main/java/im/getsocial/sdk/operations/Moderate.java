/*
 * Runs user-generated text through two filters before it is used. First the app's own callback
 * filters it, then a server-side moderate request checks it, but only for the two chat content
 * types and only when that type's moderation flag is on. The result is stored in approvedContent,
 * which observers should read after a success notification. Server trouble of any kind (a failed
 * request, a non-200 code in the body or a body that can't be parsed) falls back to the
 * app-filtered text and still reports success. Only an empty app result or an empty
 * server-approved text reports failure.
 */
package im.getsocial.sdk.operations;

import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.communication.Communication;
import im.getsocial.sdk.communication.GetSocialCommunication;
import im.getsocial.sdk.observers.CommunicationObserver;
import im.getsocial.sdk.operation.Operation;

import org.json.JSONException;
import org.json.JSONObject;

public class Moderate extends Operation {

  /**
   * Created on first use by getConfig and shared by every instance. Both flags start false, so no
   * moderation request is sent until something in this package turns a flag on.
   */
  private static Config config;

  public int contentType;

  public String text;

  public String approvedContent;

  public static Config getConfig() {
    if (config == null) {
      config = new Config();
    }

    return config;
  }

  @Override
  public void execute() {
    // let the app filter the user generated content first
    final String filteredText = GetSocial.getInstance().onUserGeneratedContentIntent(contentType, text);
    if (filteredText == null || filteredText.isEmpty()) {
      // do not proceed if callback returns empty string or null
      callObserversOnFailure();
      return;
    }

    // check if moderation is enabled by config
    boolean allowed = false;
    // Any content type other than the two chat constants leaves allowed false, so the text is
    // accepted without a server call.
    switch (contentType) {
      case GetSocial.CONTENT_TYPE_PUBLIC_CHAT_MESSAGE:
        allowed = getConfig().moderatePublicChat;
        break;
      case GetSocial.CONTENT_TYPE_PRIVATE_CHAT_MESSAGE:
        allowed = getConfig().moderatePrivateChat;
        break;
    }

    // send to server if allowed
    if (allowed) {
      final GetSocialCommunication communication = new GetSocialCommunication("moderate");
      communication.setOperation(GetSocialCommunication.Operation.READ);

      final JSONObject requestBody = new JSONObject();
      try {
        requestBody.put("text", filteredText);
        requestBody.put("type", contentType);
      } catch (final JSONException e) {
        // ignored
      }
      communication.setRequestBody(requestBody.toString());

      communication.setObserver(new CommunicationObserver(false) {

        @Override
        protected void onComplete(final Communication communication) {
          try {
            final JSONObject response = communication.getResponseBodyAsJSONObject();
            final int responseCode = response.getInt("responseCode");
            // The code checked is the responseCode field in the JSON body, not the HTTP status.
            // Example: {"responseCode":200,"data":{"text":""}} leaves approvedContent empty and
            // reports failure, while {"responseCode":500} keeps filteredText and reports success.
            if (responseCode == 200) {
              approvedContent = response.getJSONObject("data").getString("text");
              if (approvedContent.isEmpty()) {
                callObserversOnFailure();
              } else {
                callObserversOnSuccess();
              }
            } else {
              // any other response code: accept the text as usual
              approvedContent = filteredText;
              callObserversOnSuccess();
            }
          } catch (final JSONException e) {
            // if the response can't be parsed, just accept text as usual
            approvedContent = filteredText;
            callObserversOnSuccess();
          }
        }

        @Override
        protected void onFailure(final Communication communication) {
          // if request fails, just accept text as usual
          approvedContent = filteredText;
          callObserversOnSuccess();
        }
      });

      communicator.submit(communication);
    } else {
      approvedContent = filteredText;
      callObserversOnSuccess();
    }
  }

  /**
   * Holds the per-type moderation switches read in execute. The fields are protected, so only code
   * in this package or a subclass can change them.
   */
  static class Config {
    protected boolean moderatePrivateChat = false;
    protected boolean moderatePublicChat = false;
  }
}
