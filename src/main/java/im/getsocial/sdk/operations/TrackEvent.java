/*
 * Posts a prebuilt analytics payload to the "analytics" endpoint. serialize and deserialize store
 * the payload unchanged, as the raw string. Any completed response counts as success regardless of
 * status, and a transport failure hands the operation to queue() instead of reporting failure.
 */
package im.getsocial.sdk.operations;

import im.getsocial.sdk.communication.Communication;
import im.getsocial.sdk.communication.GetSocialCommunication;
import im.getsocial.sdk.observers.CommunicationObserver;
import im.getsocial.sdk.operation.QueueableOperation;

import org.json.JSONException;

public class TrackEvent extends QueueableOperation {

  /**
   * Already-serialized JSON, used unchanged both as the stored form and as the request body.
   */
  public String requestBody;

  @Override
  public int getOperationType() {
    return 11;
  }

  @Override
  public String serialize() throws JSONException {
    return requestBody;
  }

  @Override
  public void deserialize(String operationData) throws JSONException {
    this.requestBody = operationData;
  }

  @Override
  public void execute() {
    GetSocialCommunication c = new GetSocialCommunication("analytics");
    c.setOperation(GetSocialCommunication.Operation.CREATE);
    c.setRequestBody(requestBody);
    c.setObserver(new CommunicationObserver(false) {
      @Override
      protected void onComplete(Communication c) {
        callObserversOnSuccess();
      }

      @Override
      protected void onFailure(Communication c) {
        queue();
      }
    });

    communicator.execute(c);
  }
}
