/*
 * Supplies Portuguese-language text for the SDK's user interface. It subclasses Strings and, in
 * its single constructor, overwrites inherited fields one by one with literal text. There is no
 * logic and no state apart from those fields. After construction, each field assigned below holds
 * its string, and any Strings field not assigned here keeps whatever value Strings itself gives
 * it. Several entries are java.util.Formatter patterns or contain bracketed tokens, so their
 * placeholders must survive any edit to the wording.
 */
package im.getsocial.sdk.strings;

public class pt extends Strings {
  /**
   * Runs after the Strings constructor, so each assignment replaces whatever the superclass set
   * for that field. The order of assignments does not matter, because none of them reads another
   * field. The class declares no fields of its own, so every name on the left must match an
   * inherited field exactly, or the class will not compile.
   */
  public pt() {
    LogInConnectWithFacebook = "Liga-te com o Facebook";
    LogInWithEmail = "Entrar com e-mail";
    SignUpTitle = "Regista-te";
    SignInTitle = "Entrar";
    TermsAndConditionsText = "Ao criares uma conta, estás a aceitar os nossos Termos e Condições.";
    TermsAndConditions = "Termos e Condições";
    OkButton = "OK";
    OrText = "Ou";
    BackButton = "Voltar";
    NextButton = "Seguinte";
    CancelButton = "Cancelar";
    PostButton = "Mensagem";
    SendButton = "Enviar";
    SaveButton = "Guardar";
    ConnectionLostTitle = "Ligação perdida";
    ConnectionLostMessage = "Uh oh! Parece que a tua ligação à internet perdeu-se. Por favor, liga-te novamente.";
    NoInternetConnection = "Sem ligação à internet";
    LeaveButton = "Sair";
    Followers = "Seguidores";
    Following = "Seguindo";
    CopyContentTitle = "Opções de mensagens";
    PullDownToRefresh = "Puxa para cima para carregar";
    PullUpToLoadMore = "Puxa para baixo para carregar mais";
    ReleaseToRefresh = "Larga para recarregar";
    ReleaseToLoadMore = "Solta para carregar mais";
    ErrorAlertMessageTitle = "Oops!";
    InviteFriends = "Convidar amigos";
    TimestampJustNow = "agora mesmo";
    // %1.0f is a Formatter floating-point conversion with minimum width 1 and zero decimals, so it
    // needs a double or float argument. Formatting 42.0 gives "42s", and 3.7 rounds half-up to
    // "4s". Width 1 is only a minimum, so 120.0 still prints in full as "120s". If this is passed
    // to String.format with an int, the call throws IllegalFormatConversionException.
    TimestampSeconds = "%1.0fs";
    TimestampMinutes = "%1.0fm";
    TimestampHours = "%1.0fh";
    TimestampDays = "%1.0fd";
    // The units share the same numeric part and differ only in the suffix. The weeks suffix has
    // three letters, so 2.0 formats as "2sem".
    TimestampWeeks = "%1.0fsem";
    TimestampYesterday = "Ontem";
    TakeScreenshotOption = "Tirar screenshot";
    TakePhotoOption = "Tirar fotografia";
    ChooseExistingPhotoOption = "Escolher existente";
    ChoosePhoto = "Escolher imagem";
    RetakePhotoButton = "Tirar novamente";
    UsePhotoButton = "Usar";
    MenuTitle = "Social Bar";
    LogInTitle = "Entrar";
    LogInEmailPlaceholder = "E-mail ou nome de utilizador";
    LogIn = "Entrar";
    LogInForgotPassword = "Esqueceste-te da tua palavra-chave?";
    LogInSignUp = "Regista-te com e-mail";
    LogInEmailEmptyErrorMessage = "Introduz o teu email ou nome de utilizador";
    LogInPasswordEmptyErrorMessage = "Precisamos de uma palavra-chave";
    LogInInvalidCredentialsErrorMessage = "Não existe nenhuma conta com esse nome de utilizador e palavra-chave.";
    // The minimum lengths in these sign-up messages (6 for passwords here, 4 for usernames further
    // down) are literal words, not format arguments. If a limit changes, the sentence has to be
    // edited in each locale class.
    SignUpPasswordInvalidErrorMessage = "A tua palavra-chave deve ter pelo menos 6 caracteres";
    SignUpUsernamePlaceholder = "Utilizador";
    EmailTitle = "Email";
    PasswordTitle = "Palavra-chave";
    SignUpPassword2Placeholder = "Introduzir novamente palavra-chave";
    SignUpUsernameEmptyErrorMessage = "Qual é o teu novo nome de utilizador?";
    SignUpEmailEmptyErrorMessage = "Introduz o email que queres usar para te ligares.";
    SignUpEmailInvalidErrorMessage = "Algo não está bem. Por favor, verifica e tenta novamente!";
    SignUpPasswordEmptyErrorMessage = "Precisas de escolher uma palavra-chave por questões de segurança.";
    SignUpReenterPasswordEmptyErrorMessage = "Introduz a tua palavra-chave novamente para verificar.";
    SignUpPasswordMismatchErrorMessage = "As palavras-chave não coincidem. Tenta novamente.";
    SignUpUsernameInUseErrorMessage = "Esse nome de utilizador já existe!";
    SignUpEmailInUseErrorMessage = "Já temos uma conta com esse email.";
    SignUpGenericErrorMessage = "Algo de errado se passou. Por favor, tenta novamente!";
    SignUpUsernameInvalidErrorMessage = "O nome de utilizador deve ter um mínimo de 4 caracteres. Não uses caracteres especiais ou espaços.";
    ForgotPasswordTitle = "Esqueceste-te da tua palavra-chave?";
    ForgotPasswordDirections = "Não há problema, introduz apenas o email que usaste para te registares e nós enviamos-te um link para criares uma nova.";
    RememberPasswordConfirmationTitle = "E-mail enviado";
    // The seven-day validity of the link is also fixed wording rather than a placeholder, so no
    // argument is supplied for it.
    RememberPasswordConfirmationDirections = "Por favor, verifica o email com um link que enviámos para a tua caixa de correio (ou spam). O link deixará de ser válido ao fim de 7 dias.";
    RememberPasswordEmailEmptyErrorMessage = "Precisamos do teu email para podermos enviar um link para redefinires a tua palavra-chave.";
    RememberPasswordEmailInvalidErrorMessage = "Há algo de errado com este email.";
    RememberPasswordEmailInvalidCredentialsErrorMessage = "Não temos nenhuma conta com este email.";
    ActivityTitle = "Atividade";
    ActivityNewStatusButton = "Estado";
    ActivityNewPhotoButton = "Foto";
    ActivityPostPlaceholder = "Diz qualquer coisa";
    ActivityAllNoActivitiesPlaceholderTitle = "Sem actividades";
    ActivityAllNoActivitiesPlaceholderMessage = "Ainda não há nenhuma atividade aqui. Porque não começas algo?";
    // %d takes an integral count, so 5 formats as "5 novas atividades". The singular entry on the
    // next line also contains %d, so it expects the same argument; 1 gives "1 nova atividade".
    ActivityMoreActivityButton = "%d novas atividades";
    ActivityOneMoreActivityButton = "%d nova atividade";
    ActivityInAppPurchaseAnonymousUser = "Alguém";
    ActivityInAppPurchaseCTA = "Obtenha agora";
    ViewCommentsLink = "comentários";
    ViewCommentLink = "comentário";
    CommentsTitle = "Comentários";
    CommentsPostPlaceholder = "Comenta";
    CommentsMoreCommentsButton = "Ver comentários mais antigos";
    // This is an integral %d pattern like the activity counters, so 3 formats as "3 gostos". The
    // two link labels below are plain text with no placeholder.
    LikesTitle = "%d gostos";
    ViewLikesLink = "gostos";
    ViewLikeLink = "gostar";
    ProfileSendChatMessageButton = "Iniciar Conversação";
    UploadProfilePictureFailure = "Falha ao carregar a sua imagem, por favor, tenta novamente";
    LeaderboardsListTitle = "Leaderboards";
    LeaderboardNoScore = "Sem pontuação ainda";
    LeaderboardRank = "Posição";
    LeaderboardWorldButton = "Mundo";
    LeaderboardSuggestedPlayers = "Sugeridos";
    LeaderboardPlaceholderTitle = "Oh não!";
    LeaderboardWorldNoScoresMessage = "Nenhum jogador apresentou uma pontuação para este ranking. Seja o primeiro!";
    AchievementsTitle = "Conquistas";
    SettingsTitle = "Configurações";
    // This entry is assigned here but not in the sv constructor, and the same holds for
    // SettingsSharePurchases, HelpAndSupportTitle and CopyLink. An sv instance therefore keeps the
    // Strings value for these four fields.
    SettingsItemPrivacyPolicy = "Política de Privacidade";
    SettingsItemLogOut = "Sair";
    SettingsSharePurchases = "Publicar em seu nome";
    HelpAndSupportTitle = "Ajuda e Suporte";
    AchievementUnlockTitle = "Conquista desbloqueada!";
    TopNotificationHighscoreMessageLoggedIn = "Novo recorde guardado!";
    TopNotificationSaveGameMessageLoggedIn = "Impressionante, estás dentro! Agora tudo será gravado.";
    TopNotificationAchievementMessageLoggedOut = "Queres guardar esta conquista?";
    TopNotificationHighscoreMessageLoggedOut = "Você quer salvar esta pontuação?";
    TopNotificationSaveGameMessageLoggedOut = "Uh oh, você não está logado, nada será salvo";
    TopNotificationButtonLoggedOut = "Ver";
    NotificationTitle = "Notificações";
    // [OTHER_USER_DISPLAY_NAME] is literal text inside the string, wrapped in ** pairs. Both
    // locale classes spell the token the same way. Any code that swaps it for a user's name can
    // only find it if that exact spelling is kept.
    NotificationCommentedOnActivity = "**[OTHER_USER_DISPLAY_NAME]** comentou sobre sua atividade, diz algo de volta ...";
    NotificationLikedActivity = "**[OTHER_USER_DISPLAY_NAME]** gostou da tua atividade, OMG!";
    NotificationLikedComment = "**[OTHER_USER_DISPLAY_NAME]**  gostou do teu comentário, bom trabalho.";
    NotificationFollowUser = "**[OTHER_USER_DISPLAY_NAME]**  está a seguir-te, és tão popular!";
    NotificationPlaceholderTitle = "Nenhuma notificação?";
    NotificationPlaceholderMessage = "Ninguém gostou ou comentou a tua atividade. Portanto, mãos à obra e faz qualquer coisa!";
    NotificationPlaceholderButton = "Publicar actividade";
    ChatListTitle = "Chat";
    ChatListPlaceholderTitle = "Olá!";
    ChatListPlaceholderMessage = "Nenhuma conversa? Vá, diz algo aos teus amigos!";
    ChatListInviteFriendsPlaceholderMessage = "Convida amigos para falar!";
    ChatInputFieldPlaceholder = "Diz algo!";
    ChatListBlockUser = "Bloquear";
    ChatViewTimestampYesterday = "ontem";
    ChatViewMessageFailure = "A tua mensagem não foi entregue. Por favor, tenta novamente mais tarde.";
    ChatLogInFailure = "Chat indisponível de momento";
    ChatListCreateGroup = "Criar novo grupo";
    GroupChatCreateNoFollowingsAlertMessage = "Precisas de seguir alguém para poderes criar um novo grupo de chat.";
    GroupChatRemoveUser = "Remover";
    GroupChatAddParticipants = "Adicionar participantes";
    GroupNameHint = "Escolhe o nome do grupo";
    CreateGroupTitle = "Criar Grupo";
    EditGroupTitle = "Editar Grupo";
    GroupChatNoName = "Por favor, escreve um nome para o grupo";
    // The participant minimum of 2 is fixed wording, not a %d argument, so it is changed the same
    // way as the sign-up limits.
    GroupChatNoParticipants = "Um grupo precisa pelo menos 2 participantes";
    ChatUploadImageFail = "Falha ao enviar. Toca para tentar novamente.";
    ChatListImageText = "Imagem";
    ChatMessageUpdateGame = "O teu amigo precisa de actualizar a aplicação para falar contigo";
    NewChatToolTip = "Envia uma mensagem!";
    CopyLink = "Copiar link";
    // [APP_NAME] and [APP_INVITE_URL] are literal tokens in the same way. The email subject on the
    // next line reuses [APP_NAME], which must also stay verbatim.
    InviteByMessageMessage = "Yo! Junta-te a mim no [APP_NAME], é incrível! [APP_INVITE_URL]";
    InviteByEmailSubject = "Junta-te a mim no [APP_NAME]";
  }
}
