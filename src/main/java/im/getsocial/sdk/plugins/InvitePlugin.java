package im.getsocial.sdk.plugins;

import android.content.Context;
import android.graphics.Bitmap;

import im.getsocial.sdk.strings.Localisation;

import java.util.List;

public abstract class InvitePlugin extends Plugin {

    private String inviteSubject;
    private String inviteText;
    private String inviteImageUrl;

    /**
     * Method is used to start invite action
     *
     * @param context  Active context
     * @param callback Notify GetSocial when action is performed or failed
     */
    public abstract void inviteFriends(Context context, String subject, String text, String image, Bitmap bitmap, InviteFriendsObserver callback);

    public interface InviteFriendsObserver {

        /**
         * Method is used as a notification when invite action is clicked.
         */
        void onClicked();

        /**
         * Method is used as a notification when invite action is drop off.
         */
        void onCancel();

        /**
         * Method is used as a notification when invite action is performed successfully.
         *
         * @param provider Specify invite provider
         * @param to       Specify a list with invited users
         */
        void onComplete(String provider, List<String> to);

        /**
         * Method is used as a notification when exception is occurred during invite action.
         */
        void onError(Exception exception);
    }

    public String getInviteImageUrl() {
        return inviteImageUrl;
    }

    /**
     * Stored as given; PluginManager also starts a GetImage fetch for non-empty URLs.
     */
    public void setInviteImageUrl(String inviteImageUrl) {
        this.inviteImageUrl = inviteImageUrl;
    }

    /**
     * Subject is stored raw and localised on every read, so a later language change shows up in
     * the next invite.
     */
    public String getInviteSubject() {
        return Localisation.getLocalisedString(inviteSubject);
    }

    public void setInviteSubject(String inviteSubject) {
        this.inviteSubject = inviteSubject;
    }

    /**
     * Text is localised on read in the same way as the subject.
     */
    public String getInviteText() {
        return Localisation.getLocalisedString(inviteText);
    }

    public void setInviteText(String inviteText) {
        this.inviteText = inviteText;
    }
}
