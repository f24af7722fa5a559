/*
 * Supplies the English interface text by subclassing Strings and filling its inherited fields from
 * the no-argument constructor, so a new instance is ready to read with no further calls. Plain
 * labels, messages with %d or %1.0f format specifiers, and messages carrying bracketed tokens such
 * as [APP_NAME] are all stored as literal Java strings. Nothing here formats, substitutes or
 * validates them, and no field's value depends on another field.
 */
package im.getsocial.sdk.strings;

/**
 * Declares no fields or methods of its own, so all of its effect lives in the constructor. Any
 * inherited field that the constructor does not assign keeps whatever value Strings gives it.
 */
public class en extends Strings {
    /**
     * Java runs the Strings constructor first through the implicit super() call. These assignments
     * therefore overwrite any defaults set there, and the object is fully populated once this
     * constructor returns.
     */
    public en() {
        LogInConnectWithFacebook = "Connect with Facebook";
        LogInWithEmail = "Log in with email";
        SignUpTitle = "Sign up";
        SignInTitle = "Sign in";
        // Repeats the wording of TermsAndConditions on the next line word for word. Editing one
        // without the other leaves the sentence and the separate label out of step.
        TermsAndConditionsText = "By creating an account, you accept our Terms and Conditions.";
        TermsAndConditions = "Terms and Conditions";
        OkButton = "OK";
        OrText = "OR";
        BackButton = "Back";
        NextButton = "Next";
        CancelButton = "Cancel";
        PostButton = "Post";
        SendButton = "Send";
        SaveButton = "Save";
        ConnectionLostTitle = "Connection Lost";
        ConnectionLostMessage = "Uh oh! Looks like your internet connection is lost. Please reconnect.";
        NoInternetConnection = "No internet connection";
        LeaveButton = "Leave";
        Followers = "Followers";
        Following = "Following";
        CopyContentTitle = "Message options";
        PullDownToRefresh = "Pull down to refresh";
        PullUpToLoadMore = "Pull up to load more";
        ReleaseToRefresh = "Release to refresh";
        ReleaseToLoadMore = "Release to load more";
        ErrorAlertMessageTitle = "Oops!";
        InviteFriends = "Invite friends";
        TimestampJustNow = "just now";
        // Each timestamp pattern takes a floating-point argument. %1.0f prints it with no decimals
        // in a field at least one character wide, and Java's Formatter rounds half up. For
        // example, 5.0 gives "5s" and 4.6 also gives "5s". Passing an Integer instead throws
        // IllegalFormatConversionException.
        TimestampSeconds = "%1.0fs";
        TimestampMinutes = "%1.0fm";
        TimestampHours = "%1.0fh";
        TimestampDays = "%1.0fd";
        // As in the four patterns above, only the trailing unit letter changes, and the same float
        // rule applies; 2.0 gives "2w".
        TimestampWeeks = "%1.0fw";
        TimestampYesterday = "Yesterday";
        TakeScreenshotOption = "Take screenshot";
        TakePhotoOption = "Take photo";
        ChooseExistingPhotoOption = "Choose existing";
        ChoosePhoto = "Choose Image";
        RetakePhotoButton = "Retake";
        UsePhotoButton = "Use";
        MenuTitle = "Social Bar";
        LogInTitle = "Log In";
        LogInEmailPlaceholder = "Email or username";
        LogIn = "Log in";
        LogInForgotPassword = "Forgot password?";
        LogInSignUp = "Sign up with email";
        LogInEmailEmptyErrorMessage = "Please enter your email or username to tell us who you are";
        LogInPasswordEmptyErrorMessage = "We can't let you in without a password!";
        LogInInvalidCredentialsErrorMessage = "We don't have an account with that information";
        // The minimum length of 6 exists only in this text. This class performs no check, so the
        // figure has to stay in step with whatever validation shows this message.
        SignUpPasswordInvalidErrorMessage = "Your password must be at least 6 characters long";
        SignUpUsernamePlaceholder = "Username";
        EmailTitle = "Email";
        PasswordTitle = "Password";
        SignUpPassword2Placeholder = "Re-enter password";
        SignUpUsernameEmptyErrorMessage = "What's your username going to be?";
        SignUpEmailEmptyErrorMessage = "Please enter the email you want to use to log in";
        SignUpEmailInvalidErrorMessage = "Hmm, that doesn't look right. Please check and try again!";
        SignUpPasswordEmptyErrorMessage = "You need to pick a password to keep your account private";
        SignUpReenterPasswordEmptyErrorMessage = "Enter your password again to verify";
        SignUpPasswordMismatchErrorMessage = "The passwords don't match. Try again.";
        SignUpUsernameInUseErrorMessage = "Sorry, that username is taken!";
        SignUpEmailInUseErrorMessage = "We already have an account for this email address...";
        SignUpGenericErrorMessage = "Oops, something went wrong. Please try again!";
        // The 4-character minimum and the ban on spaces and special characters are wording only;
        // nothing in this class enforces them.
        SignUpUsernameInvalidErrorMessage = "Username must be min 4 characters. No special characters or spaces.";
        ForgotPasswordTitle = "Forgot password?";
        ForgotPasswordDirections = "No problem, just enter the email you used to sign up, and we'll send you a link to create a new one!";
        RememberPasswordConfirmationTitle = "Email sent";
        // The 7-day expiry is part of the sentence and is not derived from any value in this
        // class.
        RememberPasswordConfirmationDirections = "Please check your email inbox (or spam folder) for an email from us with a password reset link. This link will expire in 7 days.";
        RememberPasswordEmailEmptyErrorMessage = "We need your email address to send a password reset link";
        RememberPasswordEmailInvalidErrorMessage = "There's something wrong with this email address";
        RememberPasswordEmailInvalidCredentialsErrorMessage = "Hmm, we don't have an account for this email address";
        ActivityTitle = "Activity";
        ActivityNewStatusButton = "Status";
        ActivityNewPhotoButton = "Photo";
        ActivityPostPlaceholder = "What's up?";
        ActivityAllNoActivitiesPlaceholderTitle = "No activity";
        ActivityAllNoActivitiesPlaceholderMessage = "There is no activity here yet. Why don’t you start something?";
        // %d needs an integral argument such as an Integer or Long; for 3 this yields "3 new
        // activities". The field below is the singular wording of the same count message and gives
        // "1 new activity" for 1.
        ActivityMoreActivityButton = "%d new activities";
        ActivityOneMoreActivityButton = "%d new activity";
        ActivityInAppPurchaseAnonymousUser = "Someone";
        ActivityInAppPurchaseCTA = "Get it now";
        ViewCommentsLink = "comments";
        ViewCommentLink = "comment";
        CommentsTitle = "Comments";
        CommentsPostPlaceholder = "Leave a comment";
        CommentsMoreCommentsButton = "See older comments";
        // Formats a count with %d, so 12 gives "12 likes". The two link fields after it hold only
        // the bare word and take no argument.
        LikesTitle = "%d likes";
        ViewLikesLink = "likes";
        ViewLikeLink = "like";
        ProfileSendChatMessageButton = "Start chat";
        UploadProfilePictureFailure = "Failed to upload your picture, please try again";
        LeaderboardsListTitle = "Leaderboards";
        LeaderboardNoScore = "No score yet";
        LeaderboardRank = "Rank";
        LeaderboardWorldButton = "World";
        LeaderboardSuggestedPlayers = "Suggested";
        LeaderboardPlaceholderTitle = "Oh no!";
        LeaderboardWorldNoScoresMessage = "No players have submitted a score for this leaderboard. Be the first one!";
        AchievementsTitle = "Achievements";
        SettingsTitle = "Settings";
        SettingsItemPrivacyPolicy = "Privacy Policy";
        SettingsItemLogOut = "Log out";
        SettingsSharePurchases = "Post on Your Behalf";
        HelpAndSupportTitle = "Help & Support";
        AchievementUnlockTitle = "Achievement unlocked!";
        TopNotificationHighscoreMessageLoggedIn = "New highscore saved!";
        TopNotificationSaveGameMessageLoggedIn = "Awesome, you're in! Now everything will be saved.";
        TopNotificationAchievementMessageLoggedOut = "Do you want to save this achievement?";
        TopNotificationHighscoreMessageLoggedOut = "Do you want to save this score?";
        TopNotificationSaveGameMessageLoggedOut = "Uh oh, you're not logged in, so nothing will be saved";
        TopNotificationButtonLoggedOut = "View";
        NotificationTitle = "Notifications";
        // The notification texts embed the literal token [OTHER_USER_DISPLAY_NAME] wrapped in
        // double asterisks. No code in this class replaces the token or processes the asterisks;
        // they are stored as ordinary characters.
        NotificationCommentedOnActivity = "**[OTHER_USER_DISPLAY_NAME]** commented on your activity, say something back...";
        NotificationLikedActivity = "**[OTHER_USER_DISPLAY_NAME]**  liked your activity, OMG!";
        NotificationLikedComment = "**[OTHER_USER_DISPLAY_NAME]** liked your comment, good work.";
        NotificationFollowUser = "**[OTHER_USER_DISPLAY_NAME]**  is following you, you're so popular!";
        NotificationPlaceholderTitle = "No notifications?";
        NotificationPlaceholderMessage = "No one has liked or commented on your activity yet. So get cracking and do something!";
        NotificationPlaceholderButton = "Post activity";
        ChatListTitle = "Chat";
        ChatListPlaceholderTitle = "Hello!";
        ChatListPlaceholderMessage = "You don't have any chats. Go on, be social!";
        ChatListInviteFriendsPlaceholderMessage = "Invite friends to start a chat!";
        ChatInputFieldPlaceholder = "Say something!";
        ChatListBlockUser = "Block";
        // Lower-case, unlike TimestampYesterday above, which is capitalised. The two are separate
        // fields and are set independently.
        ChatViewTimestampYesterday = "yesterday";
        ChatViewMessageFailure = "Your message could not be delivered. Please try again later.";
        ChatLogInFailure = "Chat is currently unavailable";
        ChatListCreateGroup = "Create new group";
        GroupChatCreateNoFollowingsAlertMessage = "You need to follow some users to create a group chat.";
        GroupChatRemoveUser = "Remove";
        GroupChatAddParticipants = "Add participants";
        GroupNameHint = "Enter group name";
        CreateGroupTitle = "Create Group";
        EditGroupTitle = "Edit Group";
        GroupChatNoName = "Please enter a group name";
        // The count of 2 exists only in this wording; no value in this class enforces it.
        GroupChatNoParticipants = "A group needs at least 2 participants";
        ChatUploadImageFail = "Failed to send. Tap to retry. ";
        ChatListImageText = "Image";
        ChatMessageUpdateGame = "Your friend needs to update the app to chat.";
        NewChatToolTip = "Start chatting!";
        CopyLink = "Copy Link";
        // [APP_NAME] and [APP_INVITE_URL] are kept as literal tokens inside the sentence. The
        // email subject below reuses [APP_NAME] but not the URL token.
        InviteByMessageMessage = "Yo! Join me on [APP_NAME], it's awesome! [APP_INVITE_URL]";
        InviteByEmailSubject = "Join me on [APP_NAME]";
    }
}
