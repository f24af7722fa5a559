/*
 * Fills the inherited fields of Strings with Russian text for the SDK's screens, buttons, messages
 * and notifications. All the work happens in one constructor: each assignment runs once, in source
 * order, and callers then read the fields from the instance. Some values are patterns for
 * String.format: %d takes an integer count and %1.0f takes a floating-point amount. Others carry
 * bracketed tokens such as [APP_NAME], which String.format leaves as plain text. Any field of
 * Strings not assigned here keeps whatever value Strings itself gives it.
 */
package im.getsocial.sdk.strings;

public class ru extends Strings {

  /**
   * The implicit super() call runs before these assignments, so any default that Strings sets for
   * these fields is overwritten here. If a field were assigned twice, the later line would win.
   */
  public ru() {
    LogInConnectWithFacebook = "Подключиться через Facebook";
    LogInWithEmail = "Войти с помощью адреса электронной почты";

    // Sign in / Sign up
    SignUpTitle = "Зарегистрироваться";
    SignInTitle = "Войти";
    // TermsAndConditions below repeats the end of this sentence exactly, including the final
    // period, so editing one without the other makes the two texts differ.
    TermsAndConditionsText = "Создавая аккаунт, вы принимаете наши Условия и положения.";
    TermsAndConditions = "Условия и положения.";

    // Buttons
    OkButton = "OK";
    OrText = "ИЛИ";
    BackButton = "Назад";
    NextButton = "Далее";
    CancelButton = "Отмена";
    PostButton = "Опубликовать";
    SendButton = "Отправить";
    SaveButton = "Сохранить";
    ConnectionLostTitle = "Обрыв связи";
    ConnectionLostMessage = "Ого! Похоже, что у вас проблема с подключением к Интернету. Пожалуйста, подключитесь повторно.";
    NoInternetConnection = "Нет подключения к Интернету";
    LeaveButton = "Оставить";

    // Misc
    Followers = "Последователи";
    Following = "Отслеживание";
    CopyContentTitle = "Параметры сообщения";
    PullDownToRefresh = "Потяните вниз для обновления";
    PullUpToLoadMore = "Потяните вверх, чтобы загрузить больше";
    ReleaseToRefresh = "Отпустите для обновления";
    ReleaseToLoadMore = "Отпустите, чтобы загрузить больше";
    ErrorAlertMessageTitle = "Ой!";

    InviteFriends = "Пригласить друзей";

    // Timestamps:
    TimestampJustNow = "только сейчас";
    // %1.0f needs a float or double argument; an int or long makes String.format throw
    // IllegalFormatConversionException. Width 1 means no padding, and precision 0 drops decimals,
    // rounding half up: 42.7 gives "43с" and 0.4 gives "0с".
    TimestampSeconds = "%1.0fс";
    TimestampMinutes = "%1.0fм";
    TimestampHours = "%1.0fч";
    TimestampDays = "%1.0fд";
    // This follows the same %1.0f pattern as the lines above, so 2.5 weeks formats as "3н", and a
    // value below 0.5 formats as "0н".
    TimestampWeeks = "%1.0fн";
    TimestampYesterday = "Вчера";

    // Photo picker:
    TakeScreenshotOption = "Сделать скриншот";
    TakePhotoOption = "Фотографировать";
    ChooseExistingPhotoOption = "Выбрать существующий";
    ChoosePhoto = "Выбрать изображение";
    RetakePhotoButton = "Переснять";
    UsePhotoButton = "Использовать";

    // UI:
    MenuTitle = "Social Bar";

    // Log in
    LogInTitle = "Вход";
    LogInEmailPlaceholder = "Имя пользователя или адрес электронной почты";
    LogIn = "Вход";
    LogInForgotPassword = "Забыли пароль?";
    LogInSignUp = "Зарегистрироваться по электронной почте";

    LogInEmailEmptyErrorMessage = "Пожалуйста, введите ваш адрес электронной почты или имя пользователя, чтобы мы вас узнали";
    LogInPasswordEmptyErrorMessage = "Вы не можете войти без пароля!";
    LogInInvalidCredentialsErrorMessage = "У нас нет аккаунта с такой информацией";

    // Sign up
    SignUpPasswordInvalidErrorMessage = "Длина пароля должна быть не менее 6 символов";
    SignUpUsernamePlaceholder = "Имя пользователя";
    EmailTitle = "Электронная почта";
    PasswordTitle = "Пароль";
    SignUpPassword2Placeholder = "Введите пароль еще раз";
    SignUpUsernameEmptyErrorMessage = "Какое имя пользователя вы выберите?";
    SignUpEmailEmptyErrorMessage = "Пожалуйста, введите адрес электронной почты, который вы хотите использовать для входа";
    SignUpEmailInvalidErrorMessage = "Хмм, это выглядит неправильно. Пожалуйста, проверьте и повторите попытку!";
    SignUpPasswordEmptyErrorMessage = "Вы должны выбрать пароль для сохранения конфиденциальности аккаунта";
    SignUpReenterPasswordEmptyErrorMessage = "Введите пароль еще раз для проверки";
    SignUpPasswordMismatchErrorMessage = "Пароли не совпадают. Повторите попытку.";
    SignUpUsernameInUseErrorMessage = "Извините, это имя пользователя уже занято!";
    SignUpEmailInUseErrorMessage = "У нас уже есть аккаунт с этим адресом электронной почты...";
    SignUpGenericErrorMessage = "Ой, что-то пошло не так. Пожалуйста, повторите попытку!";
    // As with the password message, the limit of 4 characters is plain text here and does not
    // drive any validation in this class.
    SignUpUsernameInvalidErrorMessage = "Длина имени пользователя должна быть не менее 4 символов. Без специальных символов или пробелов.";

    // Forgot password
    ForgotPasswordTitle = "Забыли пароль?";
    ForgotPasswordDirections = "Нет проблем, введите адрес электронной почты, который вы используете для входа, и мы отправим вам ссылку для создания нового!";
    RememberPasswordConfirmationTitle = "Письмо отправлено";
    // The seven-day expiry is part of the message text only; this class holds no expiry value it
    // could follow.
    RememberPasswordConfirmationDirections = "Пожалуйста, поищите наше письмо со ссылкой для смены пароля в папке входящих сообщений (или папке спама). Срок действия ссылки истекает через 7 дней.";
    RememberPasswordEmailEmptyErrorMessage = "Нам нужен ваш адрес электронной почты, чтобы отправить ссылку для смены пароля";
    RememberPasswordEmailInvalidErrorMessage = "Неправильный адрес электронной почты";
    RememberPasswordEmailInvalidCredentialsErrorMessage = "Хмм, у нас нет аккаунта для этого адреса электронной почты";

    // Activity feed
    ActivityTitle = "Действие ";
    ActivityNewStatusButton = "Статус";
    ActivityNewPhotoButton = "Фото";
    ActivityPostPlaceholder = "Что случилось?";

    ActivityAllNoActivitiesPlaceholderTitle = "Нет действий";
    ActivityAllNoActivitiesPlaceholderMessage = "Здесь еще нет действий. Начните что-нибудь делать.";
    // %d requires an integer argument, so 12 yields "12 новых действий". Passing a double instead
    // throws IllegalFormatConversionException.
    ActivityMoreActivityButton = "%d новых действий";
    // This is the one-item variant with the same %d slot: formatting 1 gives "1 новое действие".
    // This class does not choose between the two forms.
    ActivityOneMoreActivityButton = "%d новое действие";

    ActivityInAppPurchaseAnonymousUser = "Некто";
    ActivityInAppPurchaseCTA = "Получить это сейчас";

    // Comments
    ViewCommentsLink = "ответа";
    ViewCommentLink = "ответ";
    CommentsTitle = "ответа";
    CommentsPostPlaceholder = "Оставить ответ";
    CommentsMoreCommentsButton = "Посмотри старые ответы";

    // Likes
    LikesTitle = "%d лайки";
    ViewLikesLink = "лайки";
    ViewLikeLink = "лайк";

    // Profile view
    ProfileSendChatMessageButton = "Начать чат";
    UploadProfilePictureFailure = "Не удалось загрузить вашу фотографию, попробуйте еще раз";

    // Leaderboards
    LeaderboardsListTitle = "Таблицы лидеров";
    LeaderboardNoScore = "Еще нет очков";
    LeaderboardRank = "Ранг";
    LeaderboardWorldButton = "Мир";
    LeaderboardSuggestedPlayers = "Предложенный";
    LeaderboardPlaceholderTitle = "О нет!";
    LeaderboardWorldNoScoresMessage = "Ни один игрок не отправил очки для этой таблицы лидеров. Станьте первым!";

    // Achievements
    AchievementsTitle = "Достижения";

    // Settings
    SettingsTitle = "Настройки";
    SettingsItemLogOut = "Выход";

    // Achievement notifications
    AchievementUnlockTitle = "Достижение разблокировано!";
    TopNotificationHighscoreMessageLoggedIn = "Новый рекорд сохранен!";
    TopNotificationSaveGameMessageLoggedIn = "Превосходно, вы вошли! Теперь все будет сохранено.";

    TopNotificationAchievementMessageLoggedOut = "Вы хотите сохранить это достижение?";
    TopNotificationHighscoreMessageLoggedOut = "Вы хотите сохранить этот результат?";
    TopNotificationSaveGameMessageLoggedOut = "О нет, вы не вошли, ничего не будет сохранено";

    TopNotificationButtonLoggedOut = "Просмотр";

    // Notifications
    NotificationTitle = "Уведомления";
    // The bracketed token and the double asterisks are literal characters that String.format does
    // not interpret. This value and two of the three after it also hold two spaces after the
    // token.
    NotificationCommentedOnActivity = "**[OTHER_USER_DISPLAY_NAME]**  прокомментировал ваше действие, ответьте что-нибудь...";
    NotificationLikedActivity = "**[OTHER_USER_DISPLAY_NAME]** поставил лайк вашему действию, Боже мой!";
    NotificationLikedComment = "**[OTHER_USER_DISPLAY_NAME]**  поставил лайк вашему комментарию, хорошая работа.";
    NotificationFollowUser = "**[OTHER_USER_DISPLAY_NAME]**  отслеживает вас, вы так популярны!";
    NotificationPlaceholderTitle = "Нет уведомлений?";
    NotificationPlaceholderMessage = "Еще никто не поставил лайк или прокомментировал ваше действие.";
    NotificationPlaceholderButton = "Опубликовать действие";

    // Chat
    ChatListTitle = "Чат";
    ChatListPlaceholderTitle = "Здравствуйте!";
    ChatListPlaceholderMessage = "У вас нет чатов! Давайте социализироваться!";
    ChatListInviteFriendsPlaceholderMessage = "Пригласи друзей, чтобы начать общение!";
    ChatInputFieldPlaceholder = "Скажите что-нибудь!";
    ChatListBlockUser = "Заблокировать";
    ChatViewTimestampYesterday = "Вчера";
    ChatViewMessageFailure = "Ваше сообщение невозможно доставить. Пожалуйста, повторите попытку позже.";
    ChatLogInFailure = "Чат недоступен в настоящее время.";
    ChatListCreateGroup = "Создать новую группу";

    GroupChatCreateNoFollowingsAlertMessage = "Вы должны отслеживать несколько пользователей, чтобы создать групповой чат.";
    GroupChatRemoveUser = "Удалить";
    GroupChatAddParticipants = "Добавить участников";
    GroupNameHint = "Введите имя группы";
    CreateGroupTitle = "Создать группу";
    EditGroupTitle = "Редактировать группу";
    GroupChatNoName = "Пожалуйста, введите имя группы";
    // The 2 is wording only and is not a participant limit enforced here.
    GroupChatNoParticipants = "Группа должна иметь хотя бы 2 участников";

    // Chat messages
    ChatUploadImageFail = "Не удалось отправить. Нажмите, чтобы повторить. ";
    ChatListImageText = "Изображение";

    ChatMessageUpdateGame = "Ваш друг должен обновить приложение для чата.";

    NewChatToolTip = "Начать чат";

    // App invite template messages
  	InviteByMessageMessage = "Эй! Присоединяйтесь ко мне на [APP_NAME], это потрясающе ! [APP_INVITE_URL]";
  	// Both invite templates carry [APP_NAME], and the message template also carries
  	// [APP_INVITE_URL]. Neither contains a % sign, so formatting them without arguments leaves the
  	// tokens unchanged.
  	InviteByEmailSubject = "Присоединяйтесь ко мне на [APP_NAME]";
  }
}
