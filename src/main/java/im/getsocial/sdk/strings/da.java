/*
 * Supplies Danish text for the SDK's user-facing strings, using the same mechanism as
 * GermanStrings: the constructor assigns a literal to each inherited Strings field, and callers
 * read the fields after construction. Unlike GermanStrings, it also assigns
 * SettingsItemPrivacyPolicy. Its timestamp patterns use different unit letters for hours and
 * weeks. Format markers and bracketed tokens follow the same conventions as the German set, so
 * code that fills them works the same for either locale object.
 */
package im.getsocial.sdk.strings;

/**
 * Declares no members beyond its constructor; all values live in the fields inherited from
 * Strings.
 */
public class da extends Strings {

    /**
     * Runs after the Strings constructor, so these assignments override any defaults set there.
     * Inherited fields left out of this list keep those defaults.
     */
    public da() {
        LogInConnectWithFacebook = "Forbind med Facebook";
        LogInWithEmail = "Log ind med e-mail";

        SignUpTitle = "Tilmeld";
        SignInTitle = "Log ind";

        TermsAndConditionsText = "Ved at oprette en konto godkender du vores vilkår og betingelser.";
        TermsAndConditions = "vilkår og betingelser";

        OkButton = "OK";
        OrText = "ELLER";
        BackButton = "Tilbage";
        NextButton = "Næste";
        CancelButton = "Annuller";
        PostButton = "Post";
        SendButton = "Send";
        SaveButton = "Gem";

        ConnectionLostTitle = "Forbindelse tabt";
        ConnectionLostMessage = "Åh nej! Det ser ud til, at din internetforbindelse er tabt. Tilslut venligst igen.";
        NoInternetConnection = "Ingen internetforbindelse";

        LeaveButton = "Exit";

        Followers = "Følgere";
        Following = "Følger";

        CopyContentTitle = "Beskedindstillinger";

        PullDownToRefresh = "Træk ned for at genopfriske";
        PullUpToLoadMore = "Træk op for at indlæse flere";
        ReleaseToRefresh = "Slip for at genopfriske";
        ReleaseToLoadMore = "Slip for at indlæse flere";

        ErrorAlertMessageTitle = "Ups!";

        InviteFriends = "Inviter venner";
        TimestampJustNow = "Lige nu";
        // Same %1.0f pattern as the German class: one floating-point argument, no decimals, then a
        // literal unit letter. For example, 9.4 gives "9s".
        TimestampSeconds = "%1.0fs";
        TimestampMinutes = "%1.0fm";
        // The hours suffix is "t" here, not "h" as in GermanStrings. For example, 3.0 gives "3t".
        TimestampHours = "%1.0ft";
        TimestampDays = "%1.0fd";
        // The weeks suffix is "u", so 2.0 gives "2u"; in the German class the same field gives
        // "2w".
        TimestampWeeks = "%1.0fu";
        TimestampYesterday = "I går";

        TakeScreenshotOption = "Tag screenshot";
        TakePhotoOption = "Tag foto";
        ChooseExistingPhotoOption = "Vælg eksisterende";
        ChoosePhoto = "Vælg billede";
        RetakePhotoButton = "Tag igen";
        UsePhotoButton = "Brug";

        MenuTitle = "Social Bar";

        LogInTitle = "Log Ind";
        LogInEmailPlaceholder = "E-mail eller brugernavn";
        LogIn = "Log ind";
        LogInForgotPassword = "Glemt adgangskode?";
        LogInSignUp = "Tilmeld med e-mail";
        LogInEmailEmptyErrorMessage = "Indtast din e-mail eller brugernavn for at fortælle os, hvem du er";
        LogInPasswordEmptyErrorMessage = "Vi kan ikke lukke dig ind uden en adgangskode!";
        LogInInvalidCredentialsErrorMessage = "Vi har ingen konti med de oplysninger";

        // The six-character rule is message text only; this class does not check password length.
        SignUpPasswordInvalidErrorMessage = "Din adgangskode skal være mindst 6 tegn langt";

        SignUpUsernamePlaceholder = "Brugernavn";
        EmailTitle = "E-mail";
        PasswordTitle = "Adgangskode";
        SignUpPassword2Placeholder = "Genindtast adgangskode";
        SignUpUsernameEmptyErrorMessage = "Hvad skal dit brugernavn være?";
        SignUpEmailEmptyErrorMessage = "Indtast den e-mail, du vil bruge til at logge ind med";
        SignUpEmailInvalidErrorMessage = "Hm, det ser forkert ud. Tjek efter og prøv igen!";
        SignUpPasswordEmptyErrorMessage = "Du skal vælge en adgangskode for at bevare din konto fortrolig";
        SignUpReenterPasswordEmptyErrorMessage = "Indtast din adgangskode igen for at bekræfte";
        SignUpPasswordMismatchErrorMessage = "Adgangskoderne stemmer ikke overens. Prøv igen.";
        SignUpUsernameInUseErrorMessage = "Desværre, det brugernavn er taget!";
        SignUpEmailInUseErrorMessage = "Vi har allerede en konto for denne e-mailadresse...";
        SignUpGenericErrorMessage = "Ups, noget gik galt. Prøv igen!";
        // States a four-character username minimum as text only.
        SignUpUsernameInvalidErrorMessage = "Brugernavn skal være på mindst 4 tegn. Ingen særlige tegn eller mellemrum.";

        ForgotPasswordTitle = "Glemt adgangskode?";
        ForgotPasswordDirections = "Intet problem, du skal blot indtaste den e-mail, du tilmeldte dig med, og vi sender dig et link til at oprette en ny!";
        RememberPasswordConfirmationTitle = "E-mail sendt";
        // The seven-day link expiry is part of the sentence and is not configured here.
        RememberPasswordConfirmationDirections = "Tjek din e-mails indbakke (eller spamfilter) for en e-mail fra os med et link til at nulstille adgangskoden. Linket udløber om 7 dage.";
        RememberPasswordEmailEmptyErrorMessage = "Vi skal bruge din e-mailadresse til at sende et link til at nulstille adgangskoden";
        RememberPasswordEmailInvalidErrorMessage = "Der er noget galt med denne e-mailadresse";
        RememberPasswordEmailInvalidCredentialsErrorMessage = "Hmm, vi har ikke nogen konto for denne e-mailadresse";

        ActivityTitle = "Aktivitet";
        ActivityNewStatusButton = "Status";
        ActivityNewPhotoButton = "Foto";
        ActivityPostPlaceholder = "Sig noget!";
        ActivityAllNoActivitiesPlaceholderTitle = "Ingen aktivitet";
        ActivityAllNoActivitiesPlaceholderMessage = "Der er ingen aktivitet her endnu. Hvad med at du starter noget?";
        // One %d integer slot, so 4 gives "4 nye aktiviteter". The next field is the singular
        // form, which also keeps %d, so callers format both the same way.
        ActivityMoreActivityButton = "%d nye aktiviteter";
        ActivityOneMoreActivityButton = "%d ny aktivitet";
        ActivityInAppPurchaseAnonymousUser = "Nogen";
        ActivityInAppPurchaseCTA = "Få det nu";

        ViewCommentsLink = "kommentarer";
        ViewCommentLink = "kommentar";
        CommentsTitle = "Kommentarer";
        CommentsPostPlaceholder = "Efterlad en kommentar";
        CommentsMoreCommentsButton = "Se ældre kommentarer";
        // Takes one integer through %d, giving for example "7 likes". Keep the marker when
        // changing the wording.
        LikesTitle = "%d likes";
        ViewLikesLink = "likes";
        ViewLikeLink = "like";

        ProfileSendChatMessageButton = "Start chat";

        UploadProfilePictureFailure = "Kunne ikke overføre dit billede, prøv igen";

        LeaderboardsListTitle = "Scoringsstillinger";
        LeaderboardNoScore = "Ingen score endnu";
        LeaderboardRank = "Rang";
        LeaderboardWorldButton = "Verden";
        LeaderboardSuggestedPlayers = "Anbefalet";
        LeaderboardPlaceholderTitle = "Åh nej!";
        LeaderboardWorldNoScoresMessage = "Ingen spillere har indsendt en score for denne scoringsstilling. Vær den første!";

        AchievementsTitle = "Udmærkelser";

        SettingsTitle = "Indstillinger";
        // This is the one field assigned here that GermanStrings leaves to the Strings default.
        SettingsItemPrivacyPolicy = "Privacy Policy";
        SettingsItemLogOut = "Log ud";

        AchievementUnlockTitle = "Udmærkelse låst op!";
        TopNotificationHighscoreMessageLoggedIn = "Ny highscore gemt!";
        TopNotificationSaveGameMessageLoggedIn = "Fantastisk, du er inde! Nu vil alt blive gemt.";
        TopNotificationAchievementMessageLoggedOut = "Vil du gemme denne udmærkelse?";
        TopNotificationHighscoreMessageLoggedOut = "Vil du gemme denne score?";
        TopNotificationSaveGameMessageLoggedOut = "Åh åh, du er ikke logget ind, så intet vil blive gemt";
        TopNotificationButtonLoggedOut = "Se";

        NotificationTitle = "Notifikationer";
        // The **[OTHER_USER_DISPLAY_NAME]** marker is literal text and is spelled the same as in
        // the German notification strings, so editing the Danish sentence must leave it intact.
        NotificationCommentedOnActivity = "**[OTHER_USER_DISPLAY_NAME]** kommenterede på din aktivitet, sig noget igen...";
        NotificationLikedActivity = "**[OTHER_USER_DISPLAY_NAME]** synes godt om din aktivitet, OMG!";
        NotificationLikedComment = "**[OTHER_USER_DISPLAY_NAME]**  synes godt om din kommentar, godt gået.";
        NotificationFollowUser = "**[OTHER_USER_DISPLAY_NAME]**  følger dig, du er så populær!";
        NotificationPlaceholderTitle = "Ingen notifikationer?";
        NotificationPlaceholderMessage = "Ingen har syntes godt om eller kommenteret på din aktivitet endnu.";
        NotificationPlaceholderButton = "Post aktivitet";

        ChatListTitle = "Chat";
        ChatListPlaceholderTitle = "Hej!";
        ChatListPlaceholderMessage = "Du har ingen chats. Kom nu, vær social!";
        ChatListInviteFriendsPlaceholderMessage = "Inviter venner for at starte en chat!";
        ChatInputFieldPlaceholder = "Sig noget!";
        ChatListBlockUser = "Blokér";

        // Holds the same text as TimestampYesterday but is a separate field, so the two can be
        // changed independently.
        ChatViewTimestampYesterday = "I går";
        ChatViewMessageFailure = "Din besked kunne ikke leveres. Prøv igen senere.";
        ChatLogInFailure = "Chat er lige nu utilgængeligt";

        ChatListCreateGroup = "Opret ny gruppe";
        GroupChatCreateNoFollowingsAlertMessage = "Du skal følge nogle brugere for at oprette en gruppechat.";
        GroupChatRemoveUser = "Fjern";
        GroupChatAddParticipants = "Tilføj deltagere";
        GroupNameHint = "Indtast gruppenavn";
        CreateGroupTitle = "Opret Gruppe";
        EditGroupTitle = "Redigér Gruppe";
        GroupChatNoName = "Indtast venligst gruppenavn";
        // The minimum of two group members is stated in the text only.
        GroupChatNoParticipants = "En gruppe skal have mindst 2 deltagere";

        ChatUploadImageFail = "Kunne ikke sende. Tryk for at prøve igen. ";
        ChatListImageText = "Billede";
        ChatMessageUpdateGame = "Din ven skal opdatere app’en for at chatte.";
        NewChatToolTip = "Start chat!";

        // Carries the [APP_NAME] and [APP_INVITE_URL] tokens in the same form as the German invite
        // message.
        InviteByMessageMessage = "Hey! Vær med på [APP_NAME], det er vildt fedt! [APP_INVITE_URL]";

        // Uses only [APP_NAME]; the invite URL token appears in the message body, not in the
        // subject.
        InviteByEmailSubject = "Vær med på [APP_NAME]";
    }
}
