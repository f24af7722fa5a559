/*
 * Supplies German text for the SDK's user-facing strings by assigning a literal to each field it
 * inherits from Strings; the constructor is its only behaviour. Nothing is computed or cached, so
 * a caller gets the German set simply by constructing the class and reading its fields. Any
 * inherited field not assigned here, such as SettingsItemPrivacyPolicy (which da does set), keeps
 * whatever value Strings gives it. Some values are Java format patterns or carry bracketed tokens,
 * so their markers must survive any edit of the wording.
 */
package im.getsocial.sdk.strings;

/**
 * Adds no fields or methods of its own; all the data lives in the inherited fields, so each
 * instance holds the same set of German literals.
 */
public class GermanStrings extends Strings {

    /**
     * Java runs the Strings constructor before this body, so any defaults set there are
     * overwritten by the assignments below. A field left out here falls back to that default
     * rather than to German text.
     */
    public GermanStrings() {
        LogInConnectWithFacebook = "Mit Facebook verbinden";
        LogInWithEmail = "Mit E-Mail anmelden";

        // SignUpTitle and SignInTitle hold the same word here, so a screen that shows both titles
        // cannot tell them apart by text alone.
        SignUpTitle = "Anmelden";
        SignInTitle = "Anmelden";

        TermsAndConditionsText = "Durch die Erstellung eines Kontos akzeptieren Sie unsere AGB.";
        TermsAndConditions = "Allgemeinen Geschäftsbedingungen";

        OkButton = "OK";
        OrText = "ODER";
        BackButton = "Zurück";
        NextButton = "Weiter";
        CancelButton = "Abbrechen";
        PostButton = "Posten";
        SendButton = "Versenden";
        SaveButton = "Speichern";

        ConnectionLostTitle = "Verbindung unterbrochen";
        ConnectionLostMessage = "Oh-oh! Sieht so aus, als wäre Ihre Internetverbindung unterbrochen. Bitte erneut verbinden.";
        NoInternetConnection = "Keine Internetverbindung";

        LeaveButton = "Verlassen";

        Followers = "Follower";
        Following = "Folgen";

        CopyContentTitle = "Nachrichtenoptionen";

        PullDownToRefresh = "Zum Aktualisieren nach unten ziehen";
        PullUpToLoadMore = "Nach oben ziehen, um mehr zu laden";
        ReleaseToRefresh = "Freigeben, um zu aktualisieren";
        ReleaseToLoadMore = "Freigeben, um mehr zu laden";

        ErrorAlertMessageTitle = "Ups!";

        InviteFriends = "Freunde einladen";
        TimestampJustNow = "Gerade eben";
        // In Java Formatter syntax, %1.0f takes a floating-point argument, prints it with minimum
        // width 1 and no decimals, and the trailing letter is literal text. For example, 42.6
        // gives "43s", since %f rounds half-up. An int argument would make String.format throw
        // IllegalFormatConversionException.
        TimestampSeconds = "%1.0fs";
        TimestampMinutes = "%1.0fm";
        TimestampHours = "%1.0fh";
        TimestampDays = "%1.0fd";
        // Uses the same pattern as the lines above; only the unit letter after the number changes.
        // For example, 2.0 gives "2w".
        TimestampWeeks = "%1.0fw";
        TimestampYesterday = "Gestern";

        TakeScreenshotOption = "Screenshot aufnehmen";
        TakePhotoOption = "Foto aufnehmen";
        ChooseExistingPhotoOption = "Bestehendes auswählen";
        ChoosePhoto = "Bild auswählen";
        RetakePhotoButton = "Erneut aufnehmen";
        UsePhotoButton = "Verwenden";

        MenuTitle = "Social Bar";

        LogInTitle = "Einloggen";
        LogInEmailPlaceholder = "E-Mail oder Benutzername";
        LogIn = "Einloggen";
        LogInForgotPassword = "Passwort vergessen?";
        LogInSignUp = "Mit E-Mail anmelden";
        // The length and content rules stated in this and the other validation messages are
        // display text only; nothing in this class enforces them.
        LogInEmailEmptyErrorMessage = "Bitte geben Sie Ihre E-Mail oder Ihren Benutzernamen an, damit wir wissen, wer Sie sind ";
        LogInPasswordEmptyErrorMessage = "Ohne Passwort können wir Sie nicht reinlassen!";
        LogInInvalidCredentialsErrorMessage = "Wir haben kein Konto mit diesen Daten";

        // The six-character minimum quoted here must match the check that produces this message,
        // or users are told the wrong rule.
        SignUpPasswordInvalidErrorMessage = "Ihr Passwort muss aus min. 6 Zeichen bestehen";

        SignUpUsernamePlaceholder = "Benutzername";
        EmailTitle = "E-Mail";
        PasswordTitle = "Passwort";
        SignUpPassword2Placeholder = "Passwort erneut eingeben";
        SignUpUsernameEmptyErrorMessage = "Was wird Ihr Benutzername sein?";
        SignUpEmailEmptyErrorMessage = "Bitte E-Mail eingeben, mit der Sie sich anmelden wollen";
        SignUpEmailInvalidErrorMessage = "Hmm, sieht nicht richtig aus. Überprüfen und erneut versuchen!";
        SignUpPasswordEmptyErrorMessage = "Sie müssen ein Passwort wählen, damit Ihr Konto privat bleibt";
        SignUpReenterPasswordEmptyErrorMessage = "Zum Verifizieren Passwort erneut eingeben";
        SignUpPasswordMismatchErrorMessage = "Die Passwörter stimmen nicht überein. Erneut versuchen.";
        SignUpUsernameInUseErrorMessage = "Sorry, der Benutzername ist vergeben!";
        SignUpEmailInUseErrorMessage = "Wir haben bereits ein Konto für diese E-Mail-Adresse…";
        SignUpGenericErrorMessage = "Ups, etwas ist schiefgelaufen. Bitte erneut versuchen!";
        // Quotes a four-character minimum and bans spaces, again as text only.
        SignUpUsernameInvalidErrorMessage = "Benutzername muss min. 4 Zeichen lang sein. Keine Sonderzeichen oder Leerstellen.";

        ForgotPasswordTitle = "Passwort vergessen?";
        ForgotPasswordDirections = "Kein Problem, geben Sie einfach die E-Mail zum Anmelden an und wir versenden Ihnen einen Link, um ein neues zu erstellen!";
        RememberPasswordConfirmationTitle = "E-Mail gesendet";
        // The seven-day expiry is part of the sentence, not a value read from any setting.
        RememberPasswordConfirmationDirections = "Bitte überprüfen Sie Ihren Posteingang (oder Spamordner) auf eine E-Mail von uns mit einem Link zum Zurücksetzen des Passwortes. Dieser Link läuft in 7 Tagen ab.";
        RememberPasswordEmailEmptyErrorMessage = "Wir brauchen Ihre E-Mail-Adresse, um einen Link zum Zurücksetzen des Passwortes zu versenden";
        RememberPasswordEmailInvalidErrorMessage = "Irgendetwas stimmt nicht mit dieser E-Mail-Adresse";
        RememberPasswordEmailInvalidCredentialsErrorMessage = "Hmm, wir haben kein Konto für diese E-Mail-Adresse";

        ActivityTitle = "Aktivität";
        ActivityNewStatusButton = "Status";
        ActivityNewPhotoButton = "Foto";
        ActivityPostPlaceholder = "Sagen Sie etwas!";
        ActivityAllNoActivitiesPlaceholderTitle = "Keine Aktivität";
        ActivityAllNoActivitiesPlaceholderMessage = "Es gibt hier noch keine Aktivität. Warum starten Sie nicht etwas?";
        // Holds one %d integer slot, so 3 gives "3 neue aktivitäten". The singular variant below
        // keeps the same %d slot, and choosing between the two is left to the caller.
        ActivityMoreActivityButton = "%d neue aktivitäten";
        ActivityOneMoreActivityButton = "%d neue aktivität";
        ActivityInAppPurchaseAnonymousUser = "Jemand";
        ActivityInAppPurchaseCTA = "Jetzt holen";

        // ViewCommentsLink and ViewCommentLink are bare nouns with no count marker, unlike
        // LikesTitle, so any number shown beside them has to be added outside these strings.
        ViewCommentsLink = "kommentare";
        ViewCommentLink = "kommentar";
        CommentsTitle = "Kommentare";
        CommentsPostPlaceholder = "Hinterlassen Sie einen Kommentar";
        CommentsMoreCommentsButton = "Ältere Kommentare ansehen";
        // Takes a single integer through %d. For example, 5 gives "5 likes". The word itself is
        // not translated, which matches the da value.
        LikesTitle = "%d likes";
        ViewLikesLink = "likes";
        ViewLikeLink = "like";

        ProfileSendChatMessageButton = "Chat starten";

        UploadProfilePictureFailure = "Ihr Bild konnte nicht hochgeladen werden, bitte erneut versuchen";

        LeaderboardsListTitle = "Bestenlisten";
        LeaderboardNoScore = "Noch keine Punktzahl";
        LeaderboardRank = "Rang";
        LeaderboardWorldButton = "Welt";
        LeaderboardSuggestedPlayers = "Vorgeschlagen";
        LeaderboardPlaceholderTitle = "Oh nein!";
        LeaderboardWorldNoScoresMessage = "Keine Spieler habe eine Punktzahl für diese Bestenliste abgegeben. Seien Sie der Erste!";

        AchievementsTitle = "Leistungen";

        SettingsTitle = "Einstellungen";
        SettingsItemLogOut = "Ausloggen";

        AchievementUnlockTitle = "Leistung freigegeben!";
        TopNotificationHighscoreMessageLoggedIn = "Neuer Highscore gespeichert!";
        TopNotificationSaveGameMessageLoggedIn = "Großartig, Sie sind drin! Jetzt wird alles gespeichert.";
        TopNotificationAchievementMessageLoggedOut = "Möchten Sie diese Leistung speichern?";
        TopNotificationHighscoreMessageLoggedOut = "Möchten Sie diese Punktzahl speichern?";
        TopNotificationSaveGameMessageLoggedOut = "Oh-oh, Sie sind nicht eingeloggt, also wird nichts gespeichert";
        TopNotificationButtonLoggedOut = "Ansehen";

        NotificationTitle = "Benachrichtigungen";
        // The **[OTHER_USER_DISPLAY_NAME]** marker is ordinary text inside the literal and appears
        // identically in every notification string of both classes. Keep its spelling unchanged
        // when editing the surrounding sentence.
        NotificationCommentedOnActivity = "**[OTHER_USER_DISPLAY_NAME]**  kommentierte Ihre Aktivität, antworten Sie...";
        NotificationLikedActivity = "**[OTHER_USER_DISPLAY_NAME]** gefiel Ihre Aktivität, OMG!";
        NotificationLikedComment = "**[OTHER_USER_DISPLAY_NAME]**  gefiel Ihr Kommentar, gut gemacht.";
        NotificationFollowUser = "**[OTHER_USER_DISPLAY_NAME]**  ist Ihr Follower, Sie sind ja so beliebt!";
        NotificationPlaceholderTitle = "Keine Benachrichtigungen?";
        NotificationPlaceholderMessage = "Niemand hat bis jetzt Ihre Aktivität gelikt oder kommentiert.";
        NotificationPlaceholderButton = "Aktivität posten";

        ChatListTitle = "Chat";
        ChatListPlaceholderTitle = "Hallo!";
        ChatListPlaceholderMessage = "Sie haben keine Chats. Kommen Sie, seien Sie umgänglich!";
        ChatListInviteFriendsPlaceholderMessage = "Lade zuerst Freunde ein um chatten zu können!";
        ChatInputFieldPlaceholder = "Sagen Sie etwas!";
        ChatListBlockUser = "Blockieren";

        // Holds the same text as TimestampYesterday but is a separate field, so chat timestamps
        // and other timestamps can be worded differently.
        ChatViewTimestampYesterday = "Gestern";
        ChatViewMessageFailure = "Ihre Nachricht konnte nicht übermittelt werden. Bitte später erneut versuchen.";
        ChatLogInFailure = "Chat ist derzeit nicht verfügbar";

        ChatListCreateGroup = "Neue Gruppe erstellen";
        GroupChatCreateNoFollowingsAlertMessage = "Sie müssen einigen Benutzern folgen, um einen Gruppen-Chat zu erstellen.";
        GroupChatRemoveUser = "Entfernen";
        GroupChatAddParticipants = "Teilnehmer hinzufügen";
        GroupNameHint = "Gruppennamen eingeben";
        CreateGroupTitle = "Gruppe Erstellen";
        EditGroupTitle = "Gruppe Bearbeiten";
        GroupChatNoName = "Bitte geben Sie einen Gruppennamen ein";
        // The minimum of two participants is stated in the text only.
        GroupChatNoParticipants = "Eine Gruppe braucht min. 2 Teilnehmer";

        ChatUploadImageFail = "Versenden fehlgeschlagen. Tippen, um erneut zu versuchen.";
        ChatListImageText = "Bild";
        ChatMessageUpdateGame = "Ihr Freund muss die App aktualisieren, um zu chatten.";
        NewChatToolTip = "Starte chat!";

        // [APP_NAME] and [APP_INVITE_URL] are plain text here and are spelled the same as in da.
        // The URL token sits at the end of the message.
        InviteByMessageMessage = "Jo! Schließ dich mir auf [APP_NAME] an, es ist super! [APP_INVITE_URL]";

        // Reuses the [APP_NAME] token from the message body, so subject and body name the app the
        // same way.
        InviteByEmailSubject = "Schließ dich mir auf [APP_NAME] an";
    }
}
