/*
 * Gives the shared Strings fields their French text, using the same field names as the Italian
 * subclass. The constructor runs after the Strings constructor, so each assignment overrides the
 * superclass value for that field, and fields it does not assign keep that value. The values
 * include Formatter patterns (%d, %1.0f) and bracketed tokens such as [APP_NAME], which only mean
 * something once a caller formats or replaces them.
 */
package im.getsocial.sdk.strings;

/**
 * Declares nothing of its own; its whole effect is the set of values written into inherited fields
 * when an instance is built.
 */
public class fr extends Strings {

    /**
     * Each line is an independent write with no reads between them, so the lines can be reordered.
     * Any field later added to Strings must be assigned here too, or French users get the
     * superclass value.
     */
    public fr() {
        LogInConnectWithFacebook = "Se connecter avec Facebook";
        LogInWithEmail = "Se connecter par e-mail";
        SignUpTitle = "Inscription";
        SignInTitle = "Connexion";
        TermsAndConditionsText = "www.portal.example";
        TermsAndConditions = "www.portal.example";
        OkButton = "Ok";
        OrText = "OU";
        BackButton = "Retour";
        NextButton = "Suivant";
        CancelButton = "Annuler";
        PostButton = "Publier";
        SendButton = "Envoyer";
        SaveButton = "Enregistrer";
        ConnectionLostTitle = "Connexion perdue";
        ConnectionLostMessage = "Oh là... On dirait que votre connexion Internet ne fonctionne plus. Veuillez vous reconnecter.";
        NoInternetConnection = "Pas de connexion Internet";
        LeaveButton = "Quitter";
        Followers = "Abonnés";
        Following = "Abonné";
        CopyContentTitle = "Options de message";
        PullDownToRefresh = "Tirer vers le bas pour actualiser";
        PullUpToLoadMore = "Tirer vers le haut pour charger plus";
        ReleaseToRefresh = "Lâcher pour actualiser";
        ReleaseToLoadMore = "Lâcher pour charger plus";
        ErrorAlertMessageTitle = "Oups!";
        InviteFriends = "Inviter des amis";
        TimestampJustNow = "en ce moment";
        // The units stay as single Latin letters, so French times render the same way as Italian
        // ones, e.g. 3.0 gives "3m". %1.0f requires a float or double; an Integer argument makes
        // Formatter throw IllegalFormatConversionException.
        TimestampSeconds = "%1.0fs";
        TimestampMinutes = "%1.0fm";
        TimestampHours = "%1.0fh";
        TimestampDays = "%1.0fd";
        TimestampWeeks = "%1.0fw";
        // Separate from ChatViewTimestampYesterday further down, even though both hold "Hier";
        // keep them in step by hand if the wording changes.
        TimestampYesterday = "Hier";
        TakeScreenshotOption = "Prendre capture d'écran";
        TakePhotoOption = "Prendre photo";
        ChooseExistingPhotoOption = "Choisir existante";
        ChoosePhoto = "Choisir image";
        RetakePhotoButton = "Reprendre";
        UsePhotoButton = "Utiliser";
        MenuTitle = "Social Bar";
        LogInTitle = "Connexion";
        LogInEmailPlaceholder = "E-mail ou nom d'utilisateur";
        LogIn = "Connexion";
        LogInForgotPassword = "Mot de passe oublié ?";
        LogInSignUp = "Inscription par e-mail";
        LogInEmailEmptyErrorMessage = "Veuillez saisir votre e-mail ou nom d'utilisateur pour nous dire qui vous êtes";
        LogInPasswordEmptyErrorMessage = "Nous ne pouvons pas vous laisser entrer sans mot de passe !";
        LogInInvalidCredentialsErrorMessage = "Nous n'avons pas de compte avec ces informations";
        // The minimum of 6 characters here, and the 4 in SignUpUsernameInvalidErrorMessage, are
        // stated only in text. Nothing in this class enforces them.
        SignUpPasswordInvalidErrorMessage = "Votre mot de passe doit comporter au moins 6 caractères";
        SignUpUsernamePlaceholder = "Nom d'utilisateur";
        EmailTitle = "E-mail";
        PasswordTitle = "Mot de passe";
        SignUpPassword2Placeholder = "Ressaisir le mot de passe";
        SignUpUsernameEmptyErrorMessage = "Quel sera votre nom d'utilisateur ?";
        SignUpEmailEmptyErrorMessage = "Veuillez saisir l'e-mail que vous souhaitez utiliser pour vous connecter";
        SignUpEmailInvalidErrorMessage = "Hmm, ça ne semble pas être exact. Veuillez vérifier et réessayer !";
        SignUpPasswordEmptyErrorMessage = "Vous devez sélectionner un mot de passe pour garder votre compte privé";
        SignUpReenterPasswordEmptyErrorMessage = "Entrez à nouveau votre mot de passe pour vérifier";
        SignUpPasswordMismatchErrorMessage = "Les mots de passe ne correspondent pas. Essayez encore.";
        SignUpUsernameInUseErrorMessage = "Désolé, ce nom d'utilisateur est pris !";
        SignUpEmailInUseErrorMessage = "Nous avons déjà un compte pour cette adresse e-mail...";
        SignUpGenericErrorMessage = "Oups, quelque chose n'a pas bien fonctionné. Veuillez réessayer.";
        SignUpUsernameInvalidErrorMessage = "Le nom d'utilisateur doit être au minimum de 4 caractères. Sans espaces ni caractères spéciaux.";
        ForgotPasswordTitle = "Mot de passe oublié ?";
        ForgotPasswordDirections = "Pas de problème, il suffit d'entrer l'e-mail que vous avez utilisé pour vous inscrire et nous vous enverrons un lien pour en créer un nouveau !";
        RememberPasswordConfirmationTitle = "L'e-mail a été envoyé";
        RememberPasswordConfirmationDirections = "Veuillez rechercher un e-mail de notre part dans votre boîte de réception (ou le dossier spam) avec un lien de réinitialisation de mot de passe. Ce lien expirera dans 7 jours.";
        RememberPasswordEmailEmptyErrorMessage = "Nous avons besoin de votre adresse e-mail pour envoyer un lien de réinitialisation de mot de passe";
        RememberPasswordEmailInvalidErrorMessage = "Il y a quelque chose qui ne va pas avec cette adresse e-mail";
        RememberPasswordEmailInvalidCredentialsErrorMessage = "Hmm, nous n'avons pas de compte pour cette adresse e-mail";
        ActivityTitle = "Activité";
        ActivityNewStatusButton = "Statut";
        ActivityNewPhotoButton = "Photo";
        ActivityPostPlaceholder = "Dites quelque chose !";
        ActivityAllNoActivitiesPlaceholderTitle = "Aucune activité";
        ActivityAllNoActivitiesPlaceholderMessage = "Il n'y a pas encore d'activité ici. Pourquoi ne commencez-vous pas quelque chose ?";
        // Plural and singular count buttons: with an integral count of 12, this gives "12
        // nouvelles activités", while the next field is meant for 1. Both need an integer argument
        // for %d.
        ActivityMoreActivityButton = "%d nouvelles activités";
        ActivityOneMoreActivityButton = "%d nouvelle activité";
        ActivityInAppPurchaseAnonymousUser = "Quelqu'un";
        ActivityInAppPurchaseCTA = "Le prendre maintenant";
        ViewCommentsLink = "commentaires";
        ViewCommentLink = "commentaire";
        CommentsTitle = "Commentaires";
        CommentsPostPlaceholder = "Laisser un commentaire";
        CommentsMoreCommentsButton = "Afficher les anciens commentaires";
        // With a count of 3 this formats to "3 aime". ViewLikesLink and ViewLikeLink hold the
        // identical word, so French shows no plural difference whichever link text is chosen.
        LikesTitle = "%d aime";
        ViewLikesLink = "aime";
        ViewLikeLink = "aime";
        ProfileSendChatMessageButton = "Démarrer le chat";
        UploadProfilePictureFailure = "Échec du téléchargement de votre photo, veuillez recommencer";
        LeaderboardsListTitle = "Classements";
        LeaderboardNoScore = "Aucun score pour l'instant";
        LeaderboardRank = "Rang";
        LeaderboardWorldButton = "Monde";
        LeaderboardSuggestedPlayers = "Suggéré";
        LeaderboardPlaceholderTitle = "Oh non !";
        LeaderboardWorldNoScoresMessage = "Aucun joueur n'a soumis de score pour ce classement. Soyez le premier !";
        AchievementsTitle = "Accomplissements";
        SettingsTitle = "Paramètres";
        SettingsItemLogOut = "Se déconnecter";
        AchievementUnlockTitle = "Accomplissement déverrouillé !";
        TopNotificationHighscoreMessageLoggedIn = "Nouveau record enregistré !";
        TopNotificationSaveGameMessageLoggedIn = "Magnifique, vous en faites partie ! Maintenant tout sera enregistré.";
        TopNotificationAchievementMessageLoggedOut = "Voulez-vous enregistrer cet accomplissement ?";
        TopNotificationHighscoreMessageLoggedOut = "Voulez-vous enregistrer ce score ?";
        TopNotificationSaveGameMessageLoggedOut = "Oh, oh, vous n'êtes pas connecté, donc rien ne sera sauvegardé";
        TopNotificationButtonLoggedOut = "Voir";
        NotificationTitle = "Notifications";
        // The doubled ** markers and the [OTHER_USER_DISPLAY_NAME] token stay as literal
        // characters through String.format. Whoever renders this must substitute the name and
        // handle the markers, and that holds for the three notification messages that follow too.
        NotificationCommentedOnActivity = "**[OTHER_USER_DISPLAY_NAME]**  a commenté sur votre activité, dites quelque chose en retour...";
        NotificationLikedActivity = "**[OTHER_USER_DISPLAY_NAME]** a aimé votre activité, OMG !";
        NotificationLikedComment = "**[OTHER_USER_DISPLAY_NAME]**  a aimé votre commentaire, bon travail.";
        NotificationFollowUser = "**[OTHER_USER_DISPLAY_NAME]**  vous suit, vous êtes si populaire !";
        NotificationPlaceholderTitle = "Aucune notification ?";
        NotificationPlaceholderMessage = "Personne n'a aimé ou commenté votre activité pour l'instant.";
        NotificationPlaceholderButton = "Publier l'activité";
        ChatListTitle = "Chat";
        ChatListPlaceholderTitle = "Salut !";
        ChatListPlaceholderMessage = "Vous n'avez pas de discussions. Allez, soyez social !";
        ChatListInviteFriendsPlaceholderMessage = "Inviter des amis à démarrer un chat!";
        ChatInputFieldPlaceholder = "Dites quelque chose !";
        ChatListBlockUser = "Bloquer";
        ChatViewTimestampYesterday = "Hier";
        ChatViewMessageFailure = "Votre message n'a pas pu être remis. Réessayez plus tard.";
        ChatLogInFailure = "Chat actuellement indisponible";
        ChatListCreateGroup = "Créer nouveau groupe";
        GroupChatCreateNoFollowingsAlertMessage = "Vous devez suivre quelques utilisateurs pour créer un groupe de discussion.";
        GroupChatRemoveUser = "Supprimer";
        GroupChatAddParticipants = "Ajouter participants";
        GroupNameHint = "Entrer nom du groupe";
        CreateGroupTitle = "Créer Groupe";
        EditGroupTitle = "www.portal.example";
        GroupChatNoName = "Veuillez entrer un nom de groupe";
        GroupChatNoParticipants = "Un groupe nécessite au moins 2 participants";
        // The value ends with a space after "réessayer.", which is kept in any display that does
        // not trim it.
        ChatUploadImageFail = "Échec de l'envoi. Appuyer pour réessayer. ";
        ChatListImageText = "Image";
        ChatMessageUpdateGame = "Votre ami doit mettre à jour l'appli pour chatter.";
        NewChatToolTip = "Commencer à parler";
        // Holds both [APP_NAME] and [APP_INVITE_URL] and ends with a space after the URL token.
        // The space stays in the outgoing text unless the caller trims it.
        InviteByMessageMessage = "Yo ! Rejoins-moi sur [APP_NAME], c'est génial! [APP_INVITE_URL] ";
        // The subject line carries only [APP_NAME], so the invite link appears solely in the
        // message body.
        InviteByEmailSubject = "Rejoins-moi sur [APP_NAME]";
    }
}
