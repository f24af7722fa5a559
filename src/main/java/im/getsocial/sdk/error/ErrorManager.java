/*
 * Shows a localised alert with one OK button that only dismisses it; the message depends only on
 * whether the error is a missing connection.
 */
package im.getsocial.sdk.error;

import android.app.AlertDialog;
import android.content.Context;

import im.getsocial.sdk.strings.Localisation;
import im.getsocial.sdk.strings.Strings;

/** Tells the user about a failure in an alert. */
public class ErrorManager {

    public enum Error {
        NoInternetConnection,
        GenericErrorOccurred,
        InternalFacebookPlugin
    }

    /**
     * Every value except NoInternetConnection, including InternalFacebookPlugin, gets the generic
     * sign-up message.
     */
    public static void error(Context context, Error error) {
        Strings strings = Localisation.getStrings();
        new AlertDialog.Builder(context)
                .setTitle(strings.ErrorAlertMessageTitle)
                .setMessage(error == Error.NoInternetConnection ? strings.NoInternetConnection : strings.SignUpGenericErrorMessage)
                .setPositiveButton(strings.OkButton, null)
                .show();
    }
}
