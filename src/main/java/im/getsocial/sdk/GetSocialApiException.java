package im.getsocial.sdk;

/** A failure the GetSocial API reported, with its error code. */
public class GetSocialApiException extends Exception {

    /**
     * The error code the API reported, for callers to branch on.
     */
    public final int code;

    public GetSocialApiException(String message, int code) {
        super(message);
        this.code = code;
    }
}
