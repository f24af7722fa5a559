/*
 * Callback that receives a raw response body on success or on failure.
 */
package im.getsocial.sdk.rawdata;

public interface OnRawDataListener {
  void onSuccess(String data);

  void onFailure(String error);
}
