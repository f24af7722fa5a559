/*
 * Holds every user-facing text as a public String field that starts out empty; Localisation maps
 * each language code to a subclass of this class and creates one instance through its no-argument
 * constructor. Callers read the fields directly by name, so there are no getters and no lookup by
 * key. Any field that a language instance leaves unassigned reads as an empty string, not null.
 */
package im.getsocial.sdk.strings;

/**
 * The suppression stops warnings for fields never read inside this class, because they are read
 * only from outside it.
 */
@SuppressWarnings("unused")
public class Strings {

    //region Login screen
    public String LogInConnectWithFacebook = "";
    /**
     * The fields are public and not final, so code holding the shared instance from getStrings can
     * overwrite a text, and every later reader of that instance sees the change.
     */
    public String LogInWithEmail = "";
    public String SignUpTitle = "";
    public String SignInTitle = "";
    //endregion

    //region Button Titles
    public String TermsAndConditionsText = "";
    public String TermsAndConditions = "";
    /**
     * Renaming or removing any public field breaks every piece of code that reads or assigns it by
     * name, so changes here must be made across all users of the field.
     */
    public String OkButton = "";
    public String OrText = "";
    public String BackButton = "";
    public String NextButton = "";
    public String CancelButton = "";
    public String PostButton = "";
    public String SendButton = "";
    public String SaveButton = "";
    public String ConnectionLostTitle = "";
    public String ConnectionLostMessage = "";
    public String NoInternetConnection = "";
    public String LeaveButton = "";
    /**
     * Followers and Following sit under the button-titles region even though they are count
     * labels; regions only group declarations and have no effect at run time.
     */
    public String Followers = "";
    public String Following = "";
    public String CopyContentTitle = "";
    //endregion

    //region Alert Messages
    public String PullDownToRefresh = "";
    public String PullUpToLoadMore = "";
    public String ReleaseToRefresh = "";
    public String ReleaseToLoadMore = "";
    public String ErrorAlertMessageTitle = "";
    public String InviteFriends = "";
    /**
     * Each time unit has its own field, and this class holds no logic to choose a unit or to put a
     * number into the text.
     */
    public String TimestampJustNow = "";
    public String TimestampSeconds = "";
    public String TimestampMinutes = "";
    public String TimestampHours = "";
    public String TimestampDays = "";
    public String TimestampWeeks = "";
    public String TimestampYesterday = "";
    public String TakeScreenshotOption = "";
    public String TakePhotoOption = "";
    public String ChooseExistingPhotoOption = "";
    public String ChoosePhoto = "";
    public String RetakePhotoButton = "";
    public String UsePhotoButton = "";
    //endregion

    //region MenuScreen
    public String MenuTitle = "";
    public String LogInTitle = "";
    public String LogInEmailPlaceholder = "";
    public String LogIn = "";
    public String LogInForgotPassword = "";
    public String LogInSignUp = "";
    /**
     * Each error text is a separate field. Choosing which one to show, for example empty email
     * versus invalid credentials, is up to the screen that reads them.
     */
    public String LogInEmailEmptyErrorMessage = "";
    public String LogInPasswordEmptyErrorMessage = "";
    public String LogInInvalidCredentialsErrorMessage = "";
    /**
     * SignUpPasswordInvalidErrorMessage is declared in the menu-screen region, not with the other
     * sign-up errors below.
     */
    public String SignUpPasswordInvalidErrorMessage = "";
    //endregion

    //region Sign UP
    public String SignUpUsernamePlaceholder = "";
    public String EmailTitle = "";
    public String PasswordTitle = "";
    public String SignUpPassword2Placeholder = "";
    /**
     * These validation messages carry no rules of their own; the checks that lead to each one are
     * made elsewhere.
     */
    public String SignUpUsernameEmptyErrorMessage = "";
    public String SignUpEmailEmptyErrorMessage = "";
    public String SignUpEmailInvalidErrorMessage = "";
    public String SignUpPasswordEmptyErrorMessage = "";
    public String SignUpReenterPasswordEmptyErrorMessage = "";
    public String SignUpPasswordMismatchErrorMessage = "";
    public String SignUpUsernameInUseErrorMessage = "";
    public String SignUpEmailInUseErrorMessage = "";
    public String SignUpGenericErrorMessage = "";
    public String SignUpUsernameInvalidErrorMessage = "";
    //endregion

    //region Forgot Password Screen
    public String ForgotPasswordTitle = "";
    public String ForgotPasswordDirections = "";
    public String RememberPasswordConfirmationTitle = "";
    public String RememberPasswordConfirmationDirections = "";

    /**
     * The three remember-password errors repeat the pattern used for login: empty, invalid format,
     * and invalid credentials.
     */
    public String RememberPasswordEmailEmptyErrorMessage = "";
    public String RememberPasswordEmailInvalidErrorMessage = "";
    public String RememberPasswordEmailInvalidCredentialsErrorMessage = "";
    //endregion

    //region Activity Screen
    public String ActivityTitle = "";
    public String ActivityNewStatusButton = "";
    public String ActivityNewPhotoButton = "";
    public String ActivityPostPlaceholder = "";
    /**
     * The placeholder texts come in title and message pairs that are read separately, and an empty
     * string in either one shows as blank text.
     */
    public String ActivityAllNoActivitiesPlaceholderTitle = "";
    public String ActivityAllNoActivitiesPlaceholderMessage = "";
    public String ActivityMoreActivityButton = "";
    /**
     * Singular and plural forms are separate fields, such as one more activity versus more
     * activities. No plural rule is applied here, so the caller must pick the right field.
     */
    public String ActivityOneMoreActivityButton = "";
    public String ActivityInAppPurchaseAnonymousUser = "";
    public String ActivityInAppPurchaseCTA = "";
    //endregion

    //region Comment Screen
    public String ViewCommentsLink = "";
    /**
     * ViewCommentLink and ViewCommentsLink differ only by the plural s, so take care to reference
     * the intended one.
     */
    public String ViewCommentLink = "";
    public String CommentsTitle = "";
    public String CommentsPostPlaceholder = "";
    public String CommentsMoreCommentsButton = "";
    //endregion

    //region Likes Screen
    public String LikesTitle = "";
    public String ViewLikesLink = "";
    public String ViewLikeLink = "";
    //endregion

    //region Profile
    public String ProfileSendChatMessageButton = "";
    public String UploadProfilePictureFailure = "";
    //endregion

    //region Leaderboard
    public String LeaderboardsListTitle = "";
    /**
     * The leaderboard texts include separate fields for having no score and for having no world
     * scores at all.
     */
    public String LeaderboardNoScore = "";
    public String LeaderboardRank = "";
    public String LeaderboardWorldButton = "";
    public String LeaderboardSuggestedPlayers = "";
    public String LeaderboardPlaceholderTitle = "";
    public String LeaderboardWorldNoScoresMessage = "";
    //endregion

    //region Achievements List
    public String AchievementsTitle = "";
    //endregion

    //region Settings Screen
    public String SettingsTitle = "";
    public String SettingsItemPrivacyPolicy = "";
    public String SettingsItemLogOut = "";
    public String SettingsSharePurchases = "";
    //endregion

    //region Help
    public String HelpAndSupportTitle = "";
    //endregion

    //region Toast

    public String AchievementUnlockTitle = "";

    /**
     * Top notification texts are split by login state, with LoggedIn and LoggedOut variants. No
     * achievement message for the logged-in state is declared, unlike the logged-out group below.
     */
    public String TopNotificationHighscoreMessageLoggedIn = "";
    public String TopNotificationSaveGameMessageLoggedIn = "";

    public String TopNotificationAchievementMessageLoggedOut = "";
    public String TopNotificationHighscoreMessageLoggedOut = "";
    public String TopNotificationSaveGameMessageLoggedOut = "";

    /**
     * The logged-out button text has no logged-in counterpart.
     */
    public String TopNotificationButtonLoggedOut = "";
    //endregion

    // region NotificationScreen
    public String NotificationTitle = "";
    /**
     * There is one text for each notification kind, whether commented, liked activity, liked
     * comment or followed. Mapping a notification's type to one of these is done outside this
     * class.
     */
    public String NotificationCommentedOnActivity = "";
    public String NotificationLikedActivity = "";
    public String NotificationLikedComment = "";
    public String NotificationFollowUser = "";

    /**
     * This is a title, message and button set for the notification screen's empty state.
     */
    public String NotificationPlaceholderTitle = "";
    public String NotificationPlaceholderMessage = "";
    public String NotificationPlaceholderButton = "";
    //endregion

    // region ChatsList
    public String ChatListTitle = "";
    /**
     * The chat list has its own placeholder fields, separate from the notification placeholders,
     * so a change to one set does not reach the other.
     */
    public String ChatListPlaceholderTitle = "";
    public String ChatListPlaceholderMessage = "";
    public String ChatListInviteFriendsPlaceholderMessage = "";
    public String ChatInputFieldPlaceholder = "";
    public String ChatListBlockUser = "";
    /**
     * ChatViewTimestampYesterday is a separate field from TimestampYesterday above, so the two can
     * hold different texts.
     */
    public String ChatViewTimestampYesterday = "";
    public String ChatViewMessageFailure = "";
    public String ChatLogInFailure = "";
    public String ChatListCreateGroup = "";
    //endregion

    //region Group Chat
    public String GroupChatCreateNoFollowingsAlertMessage = "";
    public String GroupChatRemoveUser = "";
    public String GroupChatAddParticipants = "";
    public String GroupNameHint = "";
    public String CreateGroupTitle = "";
    public String EditGroupTitle = "";
    public String GroupChatNoName = "";
    public String GroupChatNoParticipants = "";
    public String ChatUploadImageFail = "";
    public String ChatListImageText = "";
    public String ChatMessageUpdateGame = "";
    //endregion

    //region tooltips
    public String NewChatToolTip = "";
    //endregion

    public String CopyLink = "";

    /**
     * The invite texts cover a message body and an email subject, and they sit outside any region.
     */
    public String InviteByMessageMessage = "";
    public String InviteByEmailSubject = "";
}
