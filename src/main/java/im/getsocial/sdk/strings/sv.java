/*
 * Supplies Swedish-language text for the same inherited Strings fields as pt, again by plain
 * assignments in one constructor with no other logic or state. It assigns fewer fields than pt:
 * the privacy policy, share-purchases, help-and-support and copy-link texts are not set here. An
 * sv instance keeps whatever Strings gives those four fields. Format patterns and bracketed tokens
 * follow the same rules as in pt and use identical spellings.
 */
package im.getsocial.sdk.strings;

public class sv extends Strings {
  /**
   * Runs after the Strings constructor, so each line overrides that field's inherited value.
   * Because no assignment depends on another, lines can be reordered or added freely, as long as
   * each name matches an inherited field.
   */
  public sv() {
    LogInConnectWithFacebook = "Anslut med Facebook";
    LogInWithEmail = "Logga in med e-post";
    SignUpTitle = "Registrera dig";
    SignInTitle = "Logga in";
    TermsAndConditionsText = "Genom att skapa ett konto, så accepterar du våra villkor och regler.";
    TermsAndConditions = "Villkor och Regler";
    OkButton = "OK";
    OrText = "ELLER";
    BackButton = "Bakåt";
    NextButton = "Nästa";
    CancelButton = "Avbryt";
    PostButton = "Posta";
    SendButton = "Skicka";
    SaveButton = "Spara";
    ConnectionLostTitle = "Anslutning förlorad";
    ConnectionLostMessage = "Uh oh! Det verkar som att internetanslutningen förlorades. Var vänlig anslut igen.";
    NoInternetConnection = "Ingen internetanslutning";
    LeaveButton = "Lämna";
    Followers = "Följare";
    Following = "Följer";
    CopyContentTitle = "Alternativ för meddelande";
    PullDownToRefresh = "Dra ner för att uppdatera";
    PullUpToLoadMore = "Dra upp för att läsa in fler";
    ReleaseToRefresh = "Släpp för att uppdatera";
    ReleaseToLoadMore = "Släpp för att läsa in fler";
    ErrorAlertMessageTitle = "Ojdå!";
    InviteFriends = "Bjud in vänner";
    TimestampJustNow = "just nu";
    TimestampSeconds = "%1.0fs";
    TimestampMinutes = "%1.0fm";
    // The Swedish unit suffixes differ from pt for hours and weeks: 2.0 formats as "2t" here, and
    // 3.0 weeks on the weeks line formats as "3v". Each still needs a floating-point argument
    // because of %1.0f.
    TimestampHours = "%1.0ft";
    TimestampDays = "%1.0fd";
    TimestampWeeks = "%1.0fv";
    TimestampYesterday = "Igår";
    TakeScreenshotOption = "Ta skärmavbild";
    TakePhotoOption = "Ta foto";
    ChooseExistingPhotoOption = "Välj existerande";
    ChoosePhoto = "Välj bild";
    RetakePhotoButton = "Ta om";
    UsePhotoButton = "Använd";
    MenuTitle = "Social Bar";
    LogInTitle = "Logga in";
    LogInEmailPlaceholder = "E-post eller användarnamn";
    LogIn = "Logga in";
    LogInForgotPassword = "Glömt lösenordet?";
    LogInSignUp = "Registrera dig med e-post";
    LogInEmailEmptyErrorMessage = "Ange e-postadress eller användarnamn för att låta oss veta vem du är";
    LogInPasswordEmptyErrorMessage = "Vi kan inte släppa in dig utan ett lösenord!";
    LogInInvalidCredentialsErrorMessage = "Vi har inget konto med de uppgifterna";
    // As in pt, the 6-character password minimum and the 4-character username minimum in these
    // messages are plain words. Changing a limit means editing this sentence by hand.
    SignUpPasswordInvalidErrorMessage = "Ditt lösenord måste bestå av minst 6 tecken";
    SignUpUsernamePlaceholder = "Användarnamn";
    EmailTitle = "E-post";
    PasswordTitle = "Lösenord";
    SignUpPassword2Placeholder = "Ange lösenord igen";
    SignUpUsernameEmptyErrorMessage = "Vilket användarnamn väljer du?";
    SignUpEmailEmptyErrorMessage = "Ange e-postadressen som du vill logga in med";
    SignUpEmailInvalidErrorMessage = "Hmm, det ser fel ut. Kontrollera och försök igen!";
    SignUpPasswordEmptyErrorMessage = "Du måste välja ett lösenord för att skydda ditt konto ";
    SignUpReenterPasswordEmptyErrorMessage = "Ange ditt lösenord igen som bekräftelse";
    SignUpPasswordMismatchErrorMessage = "Lösenorden matchar inte. Försök igen.";
    SignUpUsernameInUseErrorMessage = "Tyvärr, det användarnamnet finns redan!";
    SignUpEmailInUseErrorMessage = "Det finns redan ett konto med den här e-postadressen...";
    SignUpGenericErrorMessage = "Ojdå, något gick fel. Försök igen!";
    SignUpUsernameInvalidErrorMessage = "Användarnamn måste bestå av minst 4 tecken. Inga specialtecken eller mellanslag.";
    ForgotPasswordTitle = "Glömt lösenordet?";
    ForgotPasswordDirections = "Inga problem. Skriv bara in e-postadressen som du angav under registreringen. Vi skickar en länk till dig för att skapa ett nytt!";
    RememberPasswordConfirmationTitle = "E-brev skickat";
    // The seven-day link lifetime is fixed text here as well, with no format argument.
    RememberPasswordConfirmationDirections = "Kontrollera din e-postinkorg (eller skräpmapp) efter ett e-brev från oss med en länk för att nollställa lösenordet. Länken gäller i 7 dagar.";
    RememberPasswordEmailEmptyErrorMessage = "Vi behöver din e-postadress för att skicka en länk till att nollställa lösenord";
    RememberPasswordEmailInvalidErrorMessage = "Något är fel med den här e-postadressen";
    RememberPasswordEmailInvalidCredentialsErrorMessage = "Hmm, det finns inget konto med den här e-postadressen";
    ActivityTitle = "Aktivitet";
    ActivityNewStatusButton = "Status";
    ActivityNewPhotoButton = "Foto";
    ActivityPostPlaceholder = "Vad händer?";
    ActivityAllNoActivitiesPlaceholderTitle = "Ingen aktivitet";
    ActivityAllNoActivitiesPlaceholderMessage = "Det finns ingen aktivitet här ännu. Du kanske kan starta något?";
    // The %d counters need an integral argument: 12 gives "12 nya aktiviteter". The singular entry
    // on the next line also keeps %d, so 1 gives "1 ny aktivitet".
    ActivityMoreActivityButton = "%d nya aktiviteter";
    ActivityOneMoreActivityButton = "%d ny aktivitet";
    ActivityInAppPurchaseAnonymousUser = "Någon";
    ActivityInAppPurchaseCTA = "Skaffa det nu";
    ViewCommentsLink = "kommentarer";
    ViewCommentLink = "kommentar";
    CommentsTitle = "Kommentarer";
    CommentsPostPlaceholder = "Lämna en kommentar";
    CommentsMoreCommentsButton = "Se äldre kommentarer";
    // This is an integral %d pattern, so 7 formats as "7 gillar".
    LikesTitle = "%d gillar";
    ViewLikesLink = "gillar";
    ViewLikeLink = "gilla";
    ProfileSendChatMessageButton = "Starta chat";
    UploadProfilePictureFailure = "Det gick inte att överföra din bild. Försök igen";
    LeaderboardsListTitle = "Ledartavlor";
    LeaderboardNoScore = "Inga poäng ännu";
    LeaderboardRank = "Rankning";
    LeaderboardWorldButton = "Världen";
    LeaderboardSuggestedPlayers = "Föreslagna";
    LeaderboardPlaceholderTitle = "Oh nej!";
    LeaderboardWorldNoScoresMessage = "Inga spelare har skickat in poäng till den här ledartavlan. Bli först!";
    AchievementsTitle = "Prestationer";
    SettingsTitle = "Inställningar";
    // The privacy-policy item that pt assigns between these two settings entries is absent here,
    // as are the share-purchases and help-and-support titles.
    SettingsItemLogOut = "Logga ut";
    AchievementUnlockTitle = "Prestation upplåst!";
    TopNotificationHighscoreMessageLoggedIn = "Ny högsta poäng sparad!";
    TopNotificationSaveGameMessageLoggedIn = "Fantastiskt, du är inne! Nu sparas allt.";
    TopNotificationAchievementMessageLoggedOut = "Vill du spara denna prestation?";
    TopNotificationHighscoreMessageLoggedOut = "Vill du spara denna poäng?";
    TopNotificationSaveGameMessageLoggedOut = "Uh oh, du är inte inloggad, så inget sparas";
    TopNotificationButtonLoggedOut = "Visa";
    NotificationTitle = "Notiser";
    // [OTHER_USER_DISPLAY_NAME] is a literal token wrapped in ** pairs, spelled exactly as in pt
    // so that the same substitution text matches in both languages.
    NotificationCommentedOnActivity = "**[OTHER_USER_DISPLAY_NAME]** kommenterade din aktivitet. Svara på kommentaren...";
    NotificationLikedActivity = "**[OTHER_USER_DISPLAY_NAME]**  gillade din aktivitet, OMG!";
    NotificationLikedComment = "**[OTHER_USER_DISPLAY_NAME]**  gillade din kommentar. Bra jobbat.";
    NotificationFollowUser = "**[OTHER_USER_DISPLAY_NAME]**  följer dig. Du är så populär!";
    NotificationPlaceholderTitle = "Inga notiser?";
    NotificationPlaceholderMessage = "Ingen har gillat eller kommenterat din aktivitet ännu.";
    NotificationPlaceholderButton = "Posta aktivitet";
    ChatListTitle = "Chatt";
    ChatListPlaceholderTitle = "Hejsan!";
    ChatListPlaceholderMessage = "Du har inga chattar. Kom igen och var social!";
    ChatListInviteFriendsPlaceholderMessage = "Bjud in vänner och börja chatta!";
    ChatInputFieldPlaceholder = "Säg något!";
    ChatListBlockUser = "Blockera";
    // This is a separate field from TimestampYesterday, even though both hold the same word here.
    // Either one can be reworded without affecting the other.
    ChatViewTimestampYesterday = "Igår";
    ChatViewMessageFailure = "Ditt meddelande kunde inte levereras. Försök igen senare.";
    ChatLogInFailure = "Chatten är inte tillgänglig just nu";
    ChatListCreateGroup = "Skapa ny grupp";
    GroupChatCreateNoFollowingsAlertMessage = "Du måste följa några användare för att skapa en gruppchatt.";
    GroupChatRemoveUser = "Ta bort";
    GroupChatAddParticipants = "Lägg till deltagare";
    GroupNameHint = "Ange gruppnamn";
    CreateGroupTitle = "Skapa Grupp";
    EditGroupTitle = "Redigera Grupp";
    GroupChatNoName = "Ange ett gruppnamn";
    // The minimum of 2 participants is fixed wording, not a format argument.
    GroupChatNoParticipants = "En grupp måste bestå av minst 2 deltagare";
    ChatUploadImageFail = "Kunde inte skicka. Tryck för att försöka igen. ";
    ChatListImageText = "Bild";
    ChatMessageUpdateGame = "Din vän måste uppdatera appen för att chatta.";
    NewChatToolTip = "Börja chatta!";
    // [APP_NAME] and [APP_INVITE_URL] must stay verbatim, as in pt. The subject line on the next
    // line reuses [APP_NAME].
    InviteByMessageMessage = "Hej! Gå med mig på [APP_NAME]. Det är fantastiskt! [APP_INVITE_URL]";
    InviteByEmailSubject = "Gå med mig på [APP_NAME]";
  }
}
