/*
 * Sets Dutch text for the user interface by assigning inherited Strings fields in the constructor.
 * It follows the same single-constructor pattern as nb, and the values are in place as soon as an
 * nl object exists. The set of fields differs between the two locales: this class also assigns
 * SettingsItemPrivacyPolicy, SettingsSharePurchases, HelpAndSupportTitle and CopyLink, which nb
 * leaves to Strings. Format patterns and bracketed tokens appear here in the same syntax as in nb,
 * so the same arguments work for either locale.
 */
package im.getsocial.sdk.strings;

/**
 * Adds no members; it only overrides field values inherited from Strings.
 */
public class nl extends Strings {

    /**
     * Runs after the Strings constructor, so these values replace the superclass defaults. Each
     * field is assigned once, so reordering lines does not change the result.
     */
    public nl() {
        LogInConnectWithFacebook = "Login met Facebook";
        LogInWithEmail = "Inloggen met e-mailadres";
        SignUpTitle = "Registreren";
        SignInTitle = "Inloggen";
        TermsAndConditionsText = "Door het creëren van een account, ga je akkoord met de Algemene Voorwaarden.";
        // Must stay identical to the phrase inside TermsAndConditionsText, including capitals, so
        // the short form still matches the sentence word for word.
        TermsAndConditions = "Algemene Voorwaarden";

        OkButton = "OK";
        OrText = "OF";
        BackButton = "Terug";
        NextButton = "Verder";
        CancelButton = "Annuleren";
        PostButton = "Post";
        SendButton = "Verzenen";
        SaveButton = "Opslaan";

        ConnectionLostTitle = "Verbinding verbroken";
        ConnectionLostMessage = "O jee! Het lijkt erop dat je internetverbinding verbroken is. Probeer opnieuw verbinding te maken.";
        NoInternetConnection = "Geen internetverbinding";

        LeaveButton = "Verlaten";
        Followers = "Volgers";
        Following = "Aan het volgen";
        CopyContentTitle = "Berichtopties";

        PullDownToRefresh = "Pull down to refresh";
        PullUpToLoadMore = "Pull up to load more";
        ReleaseToRefresh = "Release to refresh";
        ReleaseToLoadMore = "Release to load more";

        ErrorAlertMessageTitle = "Oeps!";

        InviteFriends = "Vrienden uitnodigen";

        TimestampJustNow = "zojuist";
        // These are Formatter patterns with zero decimals and a minimum width of 1, and each takes
        // a float or double. For example, 59.6 with the minutes pattern gives "60m". The unit
        // letters are chosen for this locale and are not shared with nb.
        TimestampSeconds = "%1.0fs";
        TimestampMinutes = "%1.0fm";
        TimestampHours = "%1.0fu";
        TimestampDays = "%1.0fd";
        TimestampWeeks = "%1.0fw";
        TimestampYesterday = "Gisteren";

        TakeScreenshotOption = "Screenshot maken";
        TakePhotoOption = "Foto nemen";
        ChooseExistingPhotoOption = "Kies bestaande";
        ChoosePhoto = "Kies afbeelding";
        RetakePhotoButton = "Opnieuw nemen";
        UsePhotoButton = "Gebruiken";

        MenuTitle = "Social Bar";
        // Three fields here and SignInTitle above all hold the same word. Each is still its own
        // field and can be changed alone.
        LogInTitle = "Inloggen";
        LogInEmailPlaceholder = "E-mailadres of gebruikersnaam";
        LogIn = "Inloggen";

        LogInForgotPassword = "Wachtwoord vergeten?";
        LogInSignUp = "Registreren met e-mailadres";

        LogInEmailEmptyErrorMessage = "Voer je e-mailadres of gebruikersnaam in";
        LogInPasswordEmptyErrorMessage = "We kunnen je niet toelaten zonder een wachtwoord!";
        LogInInvalidCredentialsErrorMessage = "We hebben geen account met die informatie";

        // The stated 6-character minimum matches nb's message; change both if the limit moves.
        SignUpPasswordInvalidErrorMessage = "Je wachtwoord moet minstens 6 tekens bevatten";
        SignUpUsernamePlaceholder = "Gebruikersnaam";
        EmailTitle = "E-mailadres";
        PasswordTitle = "Wachtwoord";
        SignUpPassword2Placeholder = "Wachtwoord opnieuw invoeren";

        SignUpUsernameEmptyErrorMessage = "Wat gaat je gebruikersnaam worden?";
        SignUpEmailEmptyErrorMessage = "Voer het e-mailadres in dat je wilt gebruiken om in te loggen";
        SignUpEmailInvalidErrorMessage = "Hmm, dat ziet er niet goed uit. Controleer en probeer het opnieuw!";
        SignUpPasswordEmptyErrorMessage = "Je moet een wachtwoord kiezen om je account privé te houden";
        SignUpReenterPasswordEmptyErrorMessage = "Voer je wachtwoord opnieuw in om te verifiëren";
        SignUpPasswordMismatchErrorMessage = "De wachtwoorden komen niet overeen. Probeer het opnieuw.";
        SignUpUsernameInUseErrorMessage = "Sorry, dit wachtwoord is al in gebruik!";
        SignUpEmailInUseErrorMessage = "We hebben al een account voor dit e-mailadres.";
        SignUpGenericErrorMessage = "Oeps, er is iets fout gegaan. Probeer het opnieuw!";
        // The 4-character minimum stated here is the same number nb gives.
        SignUpUsernameInvalidErrorMessage = "Gebruikersnaam moet min. 4 karakters bevatten. Geen speciale tekens of spaties.";

        ForgotPasswordTitle = "Wachtwoord vergeten?";
        ForgotPasswordDirections = "Geen probleem, voer gewoon het e-mailadres in waarmee je bent geregistreerd en wij sturen je een link om een nieuwe aan te maken!";
        RememberPasswordConfirmationTitle = "E-mail verzonden";
        // States the same 7-day link lifetime as nb; keep the two texts consistent.
        RememberPasswordConfirmationDirections = "Controleer je inbox (of spammap) voor de e-mail die we hebben gestuurd met een link om je wachtwoord opnieuw in te stellen. Deze link verloopt over 7 dagen.";
        RememberPasswordEmailEmptyErrorMessage = "Wij hebben je e-mailadres nodig om een link te sturen om je wachtwoord opnieuw in te stellen.";
        RememberPasswordEmailInvalidErrorMessage = "Er is iets mis met dit e-mailadres";
        RememberPasswordEmailInvalidCredentialsErrorMessage = "Hmm, we hebben geen account voor dit e-mailadres";

        ActivityTitle = "Activiteit";
        ActivityNewStatusButton = "Status";
        ActivityNewPhotoButton = "Foto";
        ActivityPostPlaceholder = "Zeg iets!";
        ActivityAllNoActivitiesPlaceholderTitle = "Geen activiteit";
        ActivityAllNoActivitiesPlaceholderMessage = "Er is hier nog geen activiteit. Waarom begin je niet iets?";
        // Needs one integer argument; 4 gives "4 nieuwe activiteiten". The singular field on the
        // next line uses the same %d slot.
        ActivityMoreActivityButton = "%d nieuwe activiteiten";
        ActivityOneMoreActivityButton = "%d nieuwe activiteit";

        ActivityInAppPurchaseAnonymousUser = "Iemand";
        ActivityInAppPurchaseCTA = "Neem het nu";

        ViewCommentsLink = "reacties";
        ViewCommentLink = "reactie";

        CommentsTitle = "Reacties";
        CommentsPostPlaceholder = "Laat een reactie achter";
        CommentsMoreCommentsButton = "Zie oudere reacties";

        // Formats one integer; 1 gives "1 likes" because this pattern has no singular form of its
        // own.
        LikesTitle = "%d likes";
        ViewLikesLink = "likes";
        ViewLikeLink = "like";

        ProfileSendChatMessageButton = "Chat starten";

        UploadProfilePictureFailure = "Kan je foto niet opladen, probeer het opnieuw";

        LeaderboardsListTitle = "Leaderboards";
        LeaderboardNoScore = "Nog geen score";
        LeaderboardRank = "Positie";
        LeaderboardWorldButton = "Wereld";
        LeaderboardSuggestedPlayers = "Aanbevolen";
        LeaderboardPlaceholderTitle = "O nee!";
        LeaderboardWorldNoScoresMessage = "Er zijn nog geen spelers die een score op dit leaderboard hebben. Wees de eerste!";

        AchievementsTitle = "Prestaties";

        SettingsTitle = "Instellingen";
        // Assigned only in this locale. An nb object keeps the Strings value for this field and
        // for SettingsSharePurchases and HelpAndSupportTitle.
        SettingsItemPrivacyPolicy = "Privacybeleid";
        SettingsItemLogOut = "Uitloggen";
        SettingsSharePurchases = "Plaatsen namens jou";
        HelpAndSupportTitle = "Hulp & Ondersteuning";

        AchievementUnlockTitle = "Prestatie ontgrendeld!";
        TopNotificationHighscoreMessageLoggedIn = "Nieuwe highscore opgeslagen!";
        TopNotificationSaveGameMessageLoggedIn = "Schitterend, je bent binnen! Nu wordt alles opgeslagen.";
        TopNotificationAchievementMessageLoggedOut = "Wil je deze prestatie opslaan?";
        TopNotificationHighscoreMessageLoggedOut = "Wil je deze score opslaan?";
        TopNotificationSaveGameMessageLoggedOut = "O jee, je bent niet ingelogd, er zal dus niets worden opgeslagen";
        TopNotificationButtonLoggedOut = "Bekijken";

        NotificationTitle = "Meldingen";
        // The tokens in brackets and the asterisks around them are kept exactly as in nb; only the
        // Dutch words around them are translated.
        NotificationCommentedOnActivity = "**[OTHER_USER_DISPLAY_NAME]** heeft gereageerd op jouw activiteit, zeg iets terug.";
        NotificationLikedActivity = "**[OTHER_USER_DISPLAY_NAME]**  vond je activiteit leuk, OMG!";
        NotificationLikedComment = "**[OTHER_USER_DISPLAY_NAME]**  vond je reactie leuk, goed werk.";
        NotificationFollowUser = "**[OTHER_USER_DISPLAY_NAME]** volgt je, je bent zo populair!";
        NotificationPlaceholderTitle = "Geen meldingen?";
        NotificationPlaceholderMessage = "Niemand heeft iets leuk gevonden of gereageerd op jouw activiteit. Dus aan de slag en doe iets!";
        NotificationPlaceholderButton = "Post activiteit";

        // The blank line after this field does not affect anything; the chat list entries that
        // follow are plain assignments like the rest.
        ChatListTitle = "Chatten";

        ChatListPlaceholderTitle = "Hallo!";
        ChatListPlaceholderMessage = "Je hebt geen berichten, kom op en zeg iets tegen je vrienden. ";
        ChatListInviteFriendsPlaceholderMessage = "Nodig je vrienden uit om te chatten!";
        ChatInputFieldPlaceholder = "Zeg iets!";
        ChatListBlockUser = "Blokkeren";
        ChatViewTimestampYesterday = "Gisteren";
        ChatViewMessageFailure = "Je bericht kon niet worden afgeleverd. Probeer het later opnieuw.";
        ChatLogInFailure = "De chat is momenteel niet beschikbaar";
        ChatListCreateGroup = "Een nieuwe groep aanmaken";

        GroupChatCreateNoFollowingsAlertMessage = "Je moet een aantal gebruikers volgen om een groepschat aan te kunnen maken.";

        GroupChatRemoveUser = "Verwijderen";

        GroupChatAddParticipants = "Deelnemers toevoegen";

        GroupNameHint = "Naam van de groep invoeren";
        CreateGroupTitle = "Groep Aanmaken";
        EditGroupTitle = "Groep Bewerken";

        GroupChatNoName = "Naam van een groep invoeren";
        // The minimum of 2 participants stated here matches the nb message.
        GroupChatNoParticipants = "Een groep moet minstens 2 deelnemers hebben";

        ChatUploadImageFail = "Kon niet worden verzonden. Probeer opnieuw.";

        ChatListImageText = "Afbeelding";

        ChatMessageUpdateGame = "Je vriend moet de app updaten om te kunnen chatten.";

        NewChatToolTip = "Stuur een bericht!";

        // Only this locale assigns CopyLink, so nb objects show whatever value Strings holds for
        // it.
        CopyLink="Link kopiëren";

        // Carries [APP_NAME] and [APP_INVITE_URL] in the same bracketed form as nb. The subject on
        // the next line uses only [APP_NAME].
        InviteByMessageMessage = "Yo! Doe met me mee op [APP_NAME], het is geweldig! [APP_INVITE_URL]";
        InviteByEmailSubject = "Doe met me mee op [APP_NAME]";
    }
}
