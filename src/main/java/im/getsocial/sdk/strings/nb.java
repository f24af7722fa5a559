/*
 * Sets Norwegian text for the user interface by assigning each inherited Strings field once, in
 * the constructor. There are no methods: the assignments run as soon as an nb object is built, and
 * later reads of those fields return these values. Some entries are plain labels. Others are
 * format patterns or carry bracketed tokens, and their syntax has to survive any edit. Some fields
 * are assigned in nl but not here: SettingsItemPrivacyPolicy, SettingsSharePurchases,
 * HelpAndSupportTitle and CopyLink. In nb objects these keep whatever value Strings gives them.
 */
package im.getsocial.sdk.strings;

/**
 * Declares no fields of its own; every name assigned below must already exist in Strings, or the
 * class fails to compile.
 */
public class nb extends Strings {

    /**
     * Runs after the Strings constructor, so each value here replaces anything Strings set for the
     * same field. No field is assigned twice, so the order of the lines does not change the
     * result.
     */
    public nb() {
        LogInConnectWithFacebook = "Koble til med Facebook";
        LogInWithEmail = "Logg inn med e-post";
        SignUpTitle = "Registrer deg";
        SignInTitle = "Logg inn";
        TermsAndConditionsText = "Ved å opprette en konto, aksepterer du vilkårene og betingelsene våre.";
        // This is exactly the phrase that appears inside TermsAndConditionsText above; edit the
        // two together so the short form still occurs word for word in the sentence.
        TermsAndConditions = "vilkårene og betingelsene";

        OkButton = "OK";
        OrText = "ELLER";
        BackButton = "Tilbake";
        NextButton = "Neste";
        CancelButton = "Avbryt";
        PostButton = "Publiser";
        SendButton = "Send";
        SaveButton = "Lagre";

        ConnectionLostTitle = "Mistet tilkoblingen";
        ConnectionLostMessage = "Oi sann! Ser ut som om du har mistet Internett-tilkoblingen. Koble deg til på nytt.";
        NoInternetConnection = "Ingen Internett-tilkobling";

        LeaveButton = "Dra";
        Followers = "Følgere";
        Following = "Følger";
        CopyContentTitle = "Meldingsalternativer";

        PullDownToRefresh = "Trekk ned for å oppdatere";
        PullUpToLoadMore = "Trekk opp til å laste mer";
        ReleaseToRefresh = "Slipp for å oppdatere";
        ReleaseToLoadMore = "Slipp for å laste mer";

        ErrorAlertMessageTitle = "Oi!";

        InviteFriends = "Inviter venner";

        TimestampJustNow = "akkurat nå";
        // These are java.util.Formatter patterns that take one floating-point argument with no
        // decimals, followed by a unit letter. For example, 5.4 gives "5s" and 2.5 rounds half up
        // to "3s". The width of 1 only sets a minimum, so "120s" is not cut short. Passing an int
        // instead of a float or double makes Formatter throw IllegalFormatConversionException.
        TimestampSeconds = "%1.0fs";
        TimestampMinutes = "%1.0fm";
        TimestampHours = "%1.0ft";
        TimestampDays = "%1.0fd";
        TimestampWeeks = "%1.0fu";
        // Kept separate from ChatViewTimestampYesterday further down, so the two can differ even
        // though both now hold the same word.
        TimestampYesterday = "I går";

        TakeScreenshotOption = "Ta skjermbilde";
        TakePhotoOption = "Ta bilde";
        ChooseExistingPhotoOption = "Velg eksisterende";
        ChoosePhoto = "Velg bilde";
        RetakePhotoButton = "Ta på nytt";
        UsePhotoButton = "Bruk";

        MenuTitle = "Social Bar";

        LogInTitle = "Logg inn";
        LogInEmailPlaceholder = "E-post eller brukernavn";
        LogIn = "Logg inn";

        LogInForgotPassword = "Glemt passordet?";
        LogInSignUp = "Registrer deg med e-post";

        LogInEmailEmptyErrorMessage = "Skriv inn e-postadressen din eller brukernavnet ditt for å fortelle oss hvem du er";
        LogInPasswordEmptyErrorMessage = "Vi kan ikke slippe deg inn uten passord!";
        LogInInvalidCredentialsErrorMessage = "Vi finner ingen konto med denne informasjonen";

        // The text promises a minimum of 6 characters, the same number nl states; change every
        // locale together if that limit changes.
        SignUpPasswordInvalidErrorMessage = "Passordet må bestå av minst 6 tegn";
        SignUpUsernamePlaceholder = "Brukernavn";
        EmailTitle = "E-post";
        PasswordTitle = "Passord";
        SignUpPassword2Placeholder = "Skriv inn passordet på nytt";

        SignUpUsernameEmptyErrorMessage = "Hva slags brukernavnet vil du ha?";
        SignUpEmailEmptyErrorMessage = "Skriv inn e-postadressen du ønsker å bruke til å logge deg inn";
        SignUpEmailInvalidErrorMessage = "Hmm, det ser ikke helt riktig ut. Kontroller og prøv igjen!";
        SignUpPasswordEmptyErrorMessage = "Du må velge et passord for å holde kontoen din privat";
        SignUpReenterPasswordEmptyErrorMessage = "Skriv inn passordet på nytt for å bekrefte";
        SignUpPasswordMismatchErrorMessage = "Passordene stemmer ikke overens. Prøv på nytt.";
        SignUpUsernameInUseErrorMessage = "Beklager, dette brukernavnet er opptatt!";
        SignUpEmailInUseErrorMessage = "Vi har allerede en konto med denne e-postadressen ...";
        SignUpGenericErrorMessage = "Oi, noe gikk galt. Prøv på nytt!";
        // The 4-character minimum stated here matches the nl text; keep the number in step across
        // locales.
        SignUpUsernameInvalidErrorMessage = "Brukernavnet må være minst 4 tegn. Ingen mellomrom eller spesialtegn.";

        ForgotPasswordTitle = "Glemt passordet?";
        ForgotPasswordDirections = "Ikke noe problem, bare skriv inn e-postadressen du brukte til å registrere deg, så sender vi deg en kobling for å lage deg et nytt!";
        RememberPasswordConfirmationTitle = "E-post sendt";
        // The 7-day expiry in this sentence is repeated in nl's version, so any change has to be
        // made in both.
        RememberPasswordConfirmationDirections = "Sjekk e-posten din (eller mappen for søppelpost). Du skal ha fått en e-post fra oss med en kobling som du kan bruke til å tilbakestille passordet ditt. Denne koblingen vil utløpe om 7 dager.";
        RememberPasswordEmailEmptyErrorMessage = "Vi trenger e-postadressen din for å kunne sende deg en kobling for tilbakestilling av passordet";
        RememberPasswordEmailInvalidErrorMessage = "Det er noe galt med denne e-postadressen";
        RememberPasswordEmailInvalidCredentialsErrorMessage = "Hmm, vi finner ikke en konto for denne e-postadressen";

        ActivityTitle = "Aktivitet";
        ActivityNewStatusButton = "Status";
        ActivityNewPhotoButton = "Foto";
        ActivityPostPlaceholder = "Hva skjer?";
        ActivityAllNoActivitiesPlaceholderTitle = "Ingen aktivitet";
        ActivityAllNoActivitiesPlaceholderMessage = "Det er ingen aktivitet her ennå. Hvorfor ikke starte noe?";
        // Both this field and the singular form below take one integer through %d. For example, 3
        // gives "3 nye aktiviteter" and 1 with the next field gives "1 ny aktivitet".
        ActivityMoreActivityButton = "%d nye aktiviteter";
        ActivityOneMoreActivityButton = "%d ny aktivitet";

        ActivityInAppPurchaseAnonymousUser = "Noen";
        ActivityInAppPurchaseCTA = "Hent nå";

        ViewCommentsLink = "kommentarer";
        ViewCommentLink = "kommentar";

        CommentsTitle = "Kommentarer";
        CommentsPostPlaceholder = "Legg inn en kommentar";
        CommentsMoreCommentsButton = "Se eldre kommentarer";

        // Needs one integer argument; 12 formats as "12 liker".
        LikesTitle = "%d liker";
        ViewLikesLink = "liker";
        ViewLikeLink = "lik";

        ProfileSendChatMessageButton = "Start en samtale";

        UploadProfilePictureFailure = "Klarte ikke å laste opp bildet ditt; prøv på nytt";

        LeaderboardsListTitle = "Poengtavler";
        LeaderboardNoScore = "Ingen poengsum ennå";
        LeaderboardRank = "Ranger";
        LeaderboardWorldButton = "Verden";
        LeaderboardSuggestedPlayers = "Anbefalt";
        LeaderboardPlaceholderTitle = "Å nei!";
        LeaderboardWorldNoScoresMessage = "Ingen spillere har en poengsum på denne poengtavlen. Bli den første!";

        AchievementsTitle = "Bragder";

        SettingsTitle = "Innstillinger";
        SettingsItemLogOut = "Logg ut";

        AchievementUnlockTitle = "Bragd låst opp!";
        TopNotificationHighscoreMessageLoggedIn = "Ny toppscore lagret!";
        TopNotificationSaveGameMessageLoggedIn = "Supert, du er inne! Nå vil alt bli lagret.";
        TopNotificationAchievementMessageLoggedOut = "Vil du lagre denne bragden?";
        TopNotificationHighscoreMessageLoggedOut = "Vil du lagre denne poengsummen?";
        TopNotificationSaveGameMessageLoggedOut = "Oi da, du er ikke logget inn, så ingenting vil bli lagret";
        TopNotificationButtonLoggedOut = "Visning";

        NotificationTitle = "Meldinger";
        // The bracketed token and the double asterisks around it are part of the value, not
        // Norwegian text. They must stay unchanged so the same token appears in every locale, as
        // it does in nl.
        NotificationCommentedOnActivity = "**[OTHER_USER_DISPLAY_NAME]** kommenterte aktiviteten din, si noe tilbake ...";
        NotificationLikedActivity = "**[OTHER_USER_DISPLAY_NAME]**  likte aktiviteten din – jippi!";
        NotificationLikedComment = "**[OTHER_USER_DISPLAY_NAME]**  likte kommentaren din – bra jobbet.";
        NotificationFollowUser = "**[OTHER_USER_DISPLAY_NAME]**  følger deg – du er kjempepopulær!";
        NotificationPlaceholderTitle = "Ingen meldinger?";
        NotificationPlaceholderMessage = "Ingen har likt eller kommentert aktiviteten din ennå.";
        NotificationPlaceholderButton = "Publiser aktivitet";

        ChatListTitle = "Samtale";
        ChatListPlaceholderTitle = "Hallo!";
        ChatListPlaceholderMessage = "Du har ingen samtaler. Kom igjen, vær sosial!";
        ChatListInviteFriendsPlaceholderMessage = "Inviter venner til å starte en chat!";
        ChatInputFieldPlaceholder = "Si noe!";
        ChatListBlockUser = "Blokker";
        ChatViewTimestampYesterday = "I går";
        ChatViewMessageFailure = "Meldingen kunne ikke sendes. Prøv på nytt senere.";
        ChatLogInFailure = "www.download-site.example";
        ChatListCreateGroup = "Opprett ny gruppe";

        GroupChatCreateNoFollowingsAlertMessage = "Du må følge noen brukere for å opprette en gruppenettprat.";

        GroupChatRemoveUser = "Fjern";

        GroupChatAddParticipants = "Legg til deltakere";

        GroupNameHint = "Angi gruppenavn";
        CreateGroupTitle = "Opprett Gruppe";
        EditGroupTitle = "Rediger Gruppe";

        GroupChatNoName = "Skriv inn et gruppenavn";
        // The minimum of 2 participants stated here is the same number that nl states.
        GroupChatNoParticipants = "En gruppe må ha minst 2 deltakere";

        ChatUploadImageFail = "Klarte ikke å sende. Trykk for å prøve på nytt. ";

        ChatListImageText = "Bilde";

        ChatMessageUpdateGame = "Vennen din må oppdatere appen for å ha en samtale.";

        NewChatToolTip = "Begynne å chatte!";

        // Holds two bracketed tokens, [APP_NAME] and [APP_INVITE_URL]. They must be kept letter
        // for letter; only the words around them are translated.
        InviteByMessageMessage = "Hei! Bli med og bruk [APP_NAME] – det er kjempebra! [APP_INVITE_URL]";
        InviteByEmailSubject = "Bli med og bruk [APP_NAME] ";
    }
}
