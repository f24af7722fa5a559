/*
 * Receives referral data serialized as a JSON array string.
 */
package im.getsocial.sdk.unity;

public interface OnReferralDataReceivedListener {
    void onReferralDataReceived(String referralDataJson);
}
