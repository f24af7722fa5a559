/*
 * Fills the shared Strings fields with Italian text for login, sign-up, password recovery,
 * activity feed, comments, leaderboards, notifications, chat and invites. The one constructor does
 * all the work. Java runs the Strings constructor first, so each assignment here replaces the
 * value that superclass gave the same field, and any field not named below keeps it. Some values
 * are format patterns or carry bracketed tokens, so callers must pass them to a formatter with the
 * right argument type instead of showing them as they are.
 */
package im.getsocial.sdk.strings;

/**
 * Adds no fields or methods of its own; all it provides is the set of inherited field values its
 * constructor leaves behind.
 */
public class Italian extends Strings {

    /**
     * No assignment reads another field, so the order of these lines can change freely. A new
     * field added to Strings needs a line here, or Italian users see the superclass value.
     */
    public Italian() {
        LogInConnectWithFacebook = "Connettiti con Facebook";
        LogInWithEmail = "Accedi con l'e-mail";
        SignUpTitle = "Registrati";
        SignInTitle = "Accedi";
        TermsAndConditionsText = "Creando un account, accetti i nostri Termini e condizioni.";
        TermsAndConditions = "Termini e condizioni";
        OkButton = "OK";
        OrText = "O";
        BackButton = "Indietro";
        NextButton = "Avanti";
        CancelButton = "Annulla";
        PostButton = "Pubblica";
        SendButton = "Invia";
        SaveButton = "Salva";
        ConnectionLostTitle = "Connessione persa";
        ConnectionLostMessage = "Oh no! Sembra che tu abbia perso la connessione a Internet. Riconnettiti.";
        NoInternetConnection = "Nessuna connessione a Internet";
        LeaveButton = "Lascia";
        Followers = "Follower";
        Following = "Following";
        CopyContentTitle = "Opzioni dei messaggi";
        PullDownToRefresh = "Tira giù per aggiornare";
        PullUpToLoadMore = "Tira su per caricare ancora";
        ReleaseToRefresh = "Rilascia per aggiornare";
        ReleaseToLoadMore = "Rilascia per caricare ancora";
        ErrorAlertMessageTitle = "Oops!";
        InviteFriends = "Invita amici";
        TimestampJustNow = "proprio ora";
        // These patterns need a floating-point argument. With Java's Formatter, %1.0f prints at
        // least one character and no decimals, rounding half up, so 42.0 gives "42s" and 2.5 gives
        // "3s". Passing an int instead throws IllegalFormatConversionException.
        TimestampSeconds = "%1.0fs";
        TimestampMinutes = "%1.0fm";
        TimestampHours = "%1.0fh";
        TimestampDays = "%1.0fd";
        TimestampWeeks = "%1.0fw";
        // TimestampYesterday and ChatViewTimestampYesterday hold the same word but are separate
        // fields, so editing one leaves the other unchanged.
        TimestampYesterday = "Ieri";
        TakeScreenshotOption = "Cattura schermata";
        TakePhotoOption = "Scatta foto";
        ChooseExistingPhotoOption = "Scegli esistente";
        ChoosePhoto = "Scegli imagine";
        RetakePhotoButton = "Scatta ancora";
        UsePhotoButton = "Usa";
        MenuTitle = "Social Bar";
        LogInTitle = "Accedi";
        LogInEmailPlaceholder = "E-mail o nome utente";
        LogIn = "Accedi";
        LogInForgotPassword = "Password dimenticata?";
        // The curly apostrophe here and in later messages is a plain character inside a Java
        // string literal and needs no escape, unlike a double quote. The source file must be
        // compiled with a matching encoding for it to survive.
        LogInSignUp = "Registrati con l’e-mail";
        LogInEmailEmptyErrorMessage = "Inserisci e-mail o nome utente per dirci chi sei";
        LogInPasswordEmptyErrorMessage = "Non possiamo farti accedere senza una password!";
        LogInInvalidCredentialsErrorMessage = "Non abbiamo un account con queste informazioni";
        // The limit of 6 in this message, and the 4 in SignUpUsernameInvalidErrorMessage, are
        // wording only. Nothing in this class checks them, so a limit changed elsewhere needs this
        // text edited by hand.
        SignUpPasswordInvalidErrorMessage = "La password deve avere almeno 6 caratteri";
        SignUpUsernamePlaceholder = "Nome utente";
        EmailTitle = "E-mail";
        PasswordTitle = "Password";
        SignUpPassword2Placeholder = "Reinserisci password";
        SignUpUsernameEmptyErrorMessage = "Quale sarà il tuo nome utente?";
        SignUpEmailEmptyErrorMessage = "Inserisci l’e-mail che vuoi usare per l’accesso";
        SignUpEmailInvalidErrorMessage = "Hmm, non sembra corretto. Verifica e riprova!";
        SignUpPasswordEmptyErrorMessage = "Devi scegliere una password per mantenere l’account privato";
        SignUpReenterPasswordEmptyErrorMessage = "Inserisci di nuovo la password per la verifica";
        SignUpPasswordMismatchErrorMessage = "Le password non corrispondono. Riprova.";
        SignUpUsernameInUseErrorMessage = "Spiacenti, nome utente non disponibile!";
        SignUpEmailInUseErrorMessage = "Abbiamo già un account con questo indirizzo e-mail...";
        SignUpGenericErrorMessage = "Oops, si è verificato un errore. Riprova!";
        SignUpUsernameInvalidErrorMessage = "Il nome utente deve avere min 4 caratteri. Nessun carattere speciale o spazio.";
        ForgotPasswordTitle = "Password dimenticata?";
        ForgotPasswordDirections = "Nessun problema. Inserisci l’e-mail usata per la registrazione e ti invieremo un link per crearne una nuova!";
        RememberPasswordConfirmationTitle = "E-mail inviata";
        RememberPasswordConfirmationDirections = "Cerca nella tua casella di posta (o nella cartella spam) una nostra e-mail con il link per il ripristino della password. Il link scadrà tra 7 giorni.";
        RememberPasswordEmailEmptyErrorMessage = "Per inviarti il link per ripristinare la password, abbiamo bisogno della tua e-mail";
        RememberPasswordEmailInvalidErrorMessage = "Qualcosa non va con questo indirizzo e-mail";
        RememberPasswordEmailInvalidCredentialsErrorMessage = "Hmm, non abbiamo un account con questo indirizzo e-mail";
        ActivityTitle = "Attività";
        ActivityNewStatusButton = "Stato";
        ActivityNewPhotoButton = "Foto";
        ActivityPostPlaceholder = "Dici qualcosa!";
        ActivityAllNoActivitiesPlaceholderTitle = "Nessuna attività";
        ActivityAllNoActivitiesPlaceholderMessage = "Ancora nessuna attività. Perché non iniziare?";
        // %d needs an integral argument such as Integer or Long; formatting 5 gives "5 nuove
        // attività". The next field holds the singular form for a count of one, and nothing here
        // picks between the two.
        ActivityMoreActivityButton = "%d nuove attività";
        ActivityOneMoreActivityButton = "%d nuova attività";
        ActivityInAppPurchaseAnonymousUser = "Qualcuno";
        ActivityInAppPurchaseCTA = "Acquistalo subito";
        ViewCommentsLink = "commenti";
        ViewCommentLink = "commento";
        CommentsTitle = "Commenti";
        CommentsPostPlaceholder = "Lascia un commento";
        CommentsMoreCommentsButton = "Vedi i commenti vecchi";
        // LikesTitle is a count pattern like the activity buttons above. ViewLikesLink and
        // ViewLikeLink are bare plural and singular words with no specifier, so passing them to a
        // formatter with a count adds nothing.
        LikesTitle = "%d likes";
        ViewLikesLink = "likes";
        ViewLikeLink = "like";
        ProfileSendChatMessageButton = "Avvia chat";
        UploadProfilePictureFailure = "Impossibile caricare foto, riprova";
        LeaderboardsListTitle = "Classifiche";
        LeaderboardNoScore = "Ancora nessun punteggio";
        LeaderboardRank = "Classifica";
        LeaderboardWorldButton = "Mondiale";
        LeaderboardSuggestedPlayers = "Suggerito";
        LeaderboardPlaceholderTitle = "Oh no!";
        LeaderboardWorldNoScoresMessage = "Nessun giocatore ha un punteggio per questa classifica. Puoi essere il primo!";
        AchievementsTitle = "Obiettivi";
        SettingsTitle = "Impostazioni";
        SettingsItemLogOut = "Esci";
        AchievementUnlockTitle = "Obiettivo sbloccato!";
        TopNotificationHighscoreMessageLoggedIn = "Nuovo punteggio alto salvato!";
        TopNotificationSaveGameMessageLoggedIn = "Incredibile! Adesso puoi salvare tutto.";
        TopNotificationAchievementMessageLoggedOut = "Vuoi salvare questo obiettivo?";
        TopNotificationHighscoreMessageLoggedOut = "Vuoi salvare questo punteggio?";
        TopNotificationSaveGameMessageLoggedOut = "Oh no, non hai effettuato l’accesso e non puoi salvare niente";
        TopNotificationButtonLoggedOut = "Visualizza";
        NotificationTitle = "Notifiche";
        // The ** markers and the [OTHER_USER_DISPLAY_NAME] token are literal text. String.format
        // leaves both untouched, so whatever shows the notification has to replace the token and
        // deal with the asterisks itself.
        NotificationCommentedOnActivity = "**[OTHER_USER_DISPLAY_NAME]** ha commentato la tua attività, rispondi...";
        NotificationLikedActivity = "A **[OTHER_USER_DISPLAY_NAME]**  piace la tua attività, OMG!";
        NotificationLikedComment = "A **[OTHER_USER_DISPLAY_NAME]**  piace il tuo commento, buon lavoro.";
        NotificationFollowUser = "**[OTHER_USER_DISPLAY_NAME]**  ti segue, sei molto popolare!";
        NotificationPlaceholderTitle = "Nessuna notifica?";
        NotificationPlaceholderMessage = "La tua attività non ha ancora nessuno piace o commento.";
        NotificationPlaceholderButton = "Pubblica attività";
        ChatListTitle = "Chat";
        ChatListPlaceholderTitle = "Ciao!";
        ChatListPlaceholderMessage = "Non hai ancora chat. Dai, socializza!";
        ChatListInviteFriendsPlaceholderMessage = "Invita i tuoi amici a chattare con te!";
        ChatInputFieldPlaceholder = "Dici qualcosa!";
        ChatListBlockUser = "Blocca";
        ChatViewTimestampYesterday = "Ieri";
        ChatViewMessageFailure = "Impossibile consegnare il messaggio. Riprova in seguito.";
        ChatLogInFailure = "La chat non è al momento disponibile";
        ChatListCreateGroup = "Crea un nuovo gruppo";
        GroupChatCreateNoFollowingsAlertMessage = "Per creare una chat di gruppo devi seguire qualche utente.";
        GroupChatRemoveUser = "Rimuovi";
        GroupChatAddParticipants = "Aggiungi partecipanti";
        GroupNameHint = "Inserisci nome gruppo";
        CreateGroupTitle = "Crea Gruppo";
        EditGroupTitle = "www.portal.example";
        GroupChatNoName = "Inserisci un nome gruppo";
        GroupChatNoParticipants = "Un gruppo deve avere almeno 2 partecipanti";
        // The trailing space after "riprovare." is part of the value and appears wherever the
        // string is shown unless a caller trims it.
        ChatUploadImageFail = "Impossibile inviare. Tocca per riprovare. ";
        ChatListImageText = "Immagine";
        ChatMessageUpdateGame = "I tuoi amici devono aggiornare l’app per chattare con te.";
        NewChatToolTip = "Inizia la conversazione!";
        // This message holds two tokens, [APP_NAME] and [APP_INVITE_URL]. A replacement that
        // handles only the first leaves the invite link as raw token text.
        InviteByMessageMessage = "Ehi! Raggiungimi su [APP_NAME], è fantastico! [APP_INVITE_URL]";
        // The email subject reuses only [APP_NAME] and carries no link token.
        InviteByEmailSubject = "Raggiungimi su [APP_NAME]";
    }
}
