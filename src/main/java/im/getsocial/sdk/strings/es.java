/*
 * Supplies the Spanish interface text by subclassing Strings and assigning its inherited fields in
 * the no-argument constructor. It uses the same fields in the same order as the English class.
 * Format specifiers and bracketed tokens keep the same form as in English, so the same arguments
 * fit whichever subclass a caller holds. Only the surrounding words and the week unit suffix
 * change.
 */
package im.getsocial.sdk.strings;

/**
 * Like the English class, it declares no members of its own. Any field not assigned below keeps
 * the value Strings leaves it with.
 */
public class es extends Strings {
    /**
     * Runs after the implicit super() call, so each assignment below replaces whatever Strings set
     * for that field.
     */
    public es() {
        LogInConnectWithFacebook = "Conectar con Facebook";
        LogInWithEmail = "Entrar con el email";
        SignUpTitle = "Registrate";
        SignInTitle = "Entrar";
        TermsAndConditionsText = "Al crear una cuenta, aceptas los Términos y Condiciones.";
        TermsAndConditions = "Términos y Condiciones";
        // Upper-case here, while the English value is "OK". Casing is part of the stored text,
        // because nothing in this class changes it.
        OkButton = "ACEPTAR";
        OrText = "O";
        BackButton = "Volver";
        NextButton = "Siguiente";
        CancelButton = "Cancelar";
        PostButton = "Publicar";
        SendButton = "Enviar";
        SaveButton = "Guardar";
        ConnectionLostTitle = "Pérdida de conexión";
        ConnectionLostMessage = "¡Vaya! Parece que has perdido la conexión a internet. Por favor, vuelve a conectar.";
        NoInternetConnection = "Sin conexión a internet";
        LeaveButton = "Salir";
        Followers = "Seguidores";
        Following = "Sigo a";
        CopyContentTitle = "Opciones de mensaje";
        PullDownToRefresh = "Tira hacia abajo para recargar";
        PullUpToLoadMore = "Tira hacia arriba para cargar más";
        ReleaseToRefresh = "Suelta para recargar";
        ReleaseToLoadMore = "Suelta para cargar más ";
        ErrorAlertMessageTitle = "¡Ups!";
        InviteFriends = "Invitar amigos";
        TimestampJustNow = "ahora mismo";
        // The timestamp patterns take a float argument, as in English: %1.0f prints no decimals
        // and rounds half up, so 4.6 gives "5s". An Integer argument throws
        // IllegalFormatConversionException.
        TimestampSeconds = "%1.0fs";
        TimestampMinutes = "%1.0fm";
        TimestampHours = "%1.0fh";
        TimestampDays = "%1.0fd";
        // Weeks use the three-letter suffix "sem" instead of a single letter, so 2.0 renders as
        // "2sem", longer than the other unit strings. The four patterns above keep the one-letter
        // suffixes.
        TimestampWeeks = "%1.0fsem";
        TimestampYesterday = "Ayer";
        TakeScreenshotOption = "Hacer captura de pantalla";
        TakePhotoOption = "Hacer foto";
        ChooseExistingPhotoOption = "Seleccionar existente";
        ChoosePhoto = "Seleccionar foto";
        RetakePhotoButton = "Repetir";
        UsePhotoButton = "Usar";
        // Keeps the same text as the English class and is not translated.
        MenuTitle = "Social Bar";
        LogInTitle = "Entrar";
        LogInEmailPlaceholder = "Email o usuario";
        LogIn = "Entrar";
        LogInForgotPassword = "¿Olvidaste la contraseña?";
        LogInSignUp = "Registrate con email";
        LogInEmailEmptyErrorMessage = "Por favor, elige tu email o usuario";
        LogInPasswordEmptyErrorMessage = "¡No podemos dejarte entrar sin contraseña!";
        LogInInvalidCredentialsErrorMessage = "No tenemos una cuenta con esa información";
        // The 6-character minimum lives only in this wording, as it does in English; nothing here
        // enforces it.
        SignUpPasswordInvalidErrorMessage = "Tu contraseña debe tener al menos 6 caracteres";
        SignUpUsernamePlaceholder = "Usuario";
        EmailTitle = "Email";
        PasswordTitle = "Contraseña";
        SignUpPassword2Placeholder = "Repite la contraseña";
        SignUpUsernameEmptyErrorMessage = "¿Cuál va a ser tu nombre de usuario?";
        SignUpEmailEmptyErrorMessage = "Por favor, escribe el email que usarás para acceder  ";
        SignUpEmailInvalidErrorMessage = "Algo no esta bien. ¡Por favor, verifica e inténtalo de nuevo!";
        SignUpPasswordEmptyErrorMessage = "Tienes que escoger una contraseña para por motivos de seguridad.";
        SignUpReenterPasswordEmptyErrorMessage = "Repite la contraseña para verificarla";
        SignUpPasswordMismatchErrorMessage = "Las contraseñas no coinciden. Reinténtalo.";
        SignUpUsernameInUseErrorMessage = "Lo sentimos,¡ese usuario ya está en uso\u00a0! ";
        SignUpEmailInUseErrorMessage = "Ya existe una cuenta con ese email.";
        SignUpGenericErrorMessage = "A sucedido un error. ¡Por favor, reinténtalo!";
        SignUpUsernameInvalidErrorMessage = "El normbre usuario debería tener al menos 4 caracteres. Sin espacios, ni caracteres especiales.";
        ForgotPasswordTitle = "¿Olvidaste la contraseña?";
        ForgotPasswordDirections = "No hay problema, escribe simplemente el email que usaste al crear tu cuenta y ¡te enviaremos un enlace para crear una!";
        RememberPasswordConfirmationTitle = "Email enviado";
        // The 7-day figure is part of the sentence only and is not tied to any value in this
        // class.
        RememberPasswordConfirmationDirections = "Mira en el buzón de entrada o en el correo no deseado, donde debe estar nuestro email con un enlace para crear una contraseña. El enlace caducará en 7 días.";
        RememberPasswordEmailEmptyErrorMessage = "Necesitamos tu email para enviarte un enlace para crear una nueva contraseña.";
        RememberPasswordEmailInvalidErrorMessage = "Este email no está bien";
        RememberPasswordEmailInvalidCredentialsErrorMessage = "No tenemos una cuenta con este email";
        ActivityTitle = "Actividad";
        ActivityNewStatusButton = "Estado";
        ActivityNewPhotoButton = "Foto";
        ActivityPostPlaceholder = "¡Cuenta algo!";
        ActivityAllNoActivitiesPlaceholderTitle = "No hay actividad";
        ActivityAllNoActivitiesPlaceholderMessage = "No hay ninguna actividad aquí todavía. ¿Por qué no inicias algo?";
        // %d takes an integral count, so 3 gives "3 actividades nuevas". The singular field below
        // gives "1 nueva actividad" for 1; the specifier stays at the front in both.
        ActivityMoreActivityButton = "%d actividades nuevas";
        ActivityOneMoreActivityButton = "%d nueva actividad";
        ActivityInAppPurchaseAnonymousUser = "Alguien";
        ActivityInAppPurchaseCTA = "Obtenlo ahora";
        ViewCommentsLink = "comentarios";
        ViewCommentLink = "comentario";
        CommentsTitle = "Comentarios";
        CommentsPostPlaceholder = "Deja un comentario";
        CommentsMoreCommentsButton = "Ver comentarios anteriores";
        // Keeps %d, so 5 gives "5 me gusta". The plural and singular link fields below hold
        // identical text, so either one prints the same word in Spanish.
        LikesTitle = "%d me gusta";
        ViewLikesLink = "me gusta";
        ViewLikeLink = "me gusta";
        ProfileSendChatMessageButton = "Iniciar chat";
        UploadProfilePictureFailure = "No se ha podido cargar la foto, por favor reinténtalo de nuevo";
        LeaderboardsListTitle = "Clasificaciones";
        LeaderboardNoScore = "Sin puntuación aún";
        LeaderboardRank = "Posición";
        LeaderboardWorldButton = "Mundial";
        LeaderboardSuggestedPlayers = "Recomendado";
        LeaderboardPlaceholderTitle = "¡Oh, no!";
        LeaderboardWorldNoScoresMessage = "Ningún jugador ha enviado puntuaciones a este tablero de clasificación. ¡Sé el primero!";
        AchievementsTitle = "Logros";
        SettingsTitle = "Configuración";
        SettingsItemPrivacyPolicy = "Política de Privacidad";
        SettingsItemLogOut = "Desconectar";
        SettingsSharePurchases = "Publicar en tu nombre";
        HelpAndSupportTitle = "Ayuda y Apoyo ";
        AchievementUnlockTitle = "¡Logro desbloqueado!";
        TopNotificationHighscoreMessageLoggedIn = "¡Nuevo récord guardado!";
        TopNotificationSaveGameMessageLoggedIn = "¡Impresionante! Ahora se guardará todo.";
        TopNotificationAchievementMessageLoggedOut = "¿Quieres guardar este logro?";
        TopNotificationHighscoreMessageLoggedOut = "¿Quieres guardar esta puntuación?";
        TopNotificationSaveGameMessageLoggedOut = "¡Uy! no has iniciado sesión, no se guardará nada";
        TopNotificationButtonLoggedOut = "Ver";
        NotificationTitle = "Notificaciones";
        // Keeps [OTHER_USER_DISPLAY_NAME] inside double asterisks exactly as in English. In the
        // two like messages, the word "A" comes before the token for Spanish grammar, so the token
        // no longer starts the string.
        NotificationCommentedOnActivity = "**[OTHER_USER_DISPLAY_NAME]** comentó sobre tu actividad, respóndele";
        NotificationLikedActivity = "A **[OTHER_USER_DISPLAY_NAME]**  le gusto tu actividad, ¡OMG! ";
        NotificationLikedComment = "A **[OTHER_USER_DISPLAY_NAME]**  le gustó tu comentario, bien hecho.  ";
        NotificationFollowUser = "**[OTHER_USER_DISPLAY_NAME]**  te sigue, ¡eres tan popular!";
        NotificationPlaceholderTitle = "¿Ninguna notificacion aun?";
        NotificationPlaceholderMessage = "A nadie le ha gustado o ha hecho comentarios sobre tu actividad todavía. ¡Manos a la obra y haz algo!";
        NotificationPlaceholderButton = "Publicar actividad";

        ChatListTitle = "Chat";
        ChatListPlaceholderTitle = "¡Hola!";
        ChatListPlaceholderMessage = "No tienes ninguna conversasion. ¡Venga, dile algo a tus amigos!";
        ChatListInviteFriendsPlaceholderMessage = "¡Invita a tus amigos y comienza a chatear!";
        // Same text as ActivityPostPlaceholder above. The two are still separate fields, so
        // changing one leaves the other as it is.
        ChatInputFieldPlaceholder = "¡Cuenta algo!";
        ChatListBlockUser = "Bloquear";
        // Capitalised like TimestampYesterday, whereas the English value of this field is
        // lower-case.
        ChatViewTimestampYesterday = "Ayer";
        ChatViewMessageFailure = "No se pudo entregar tu mensaje. Por favor, vuelve a intentarlo luego.";
        ChatLogInFailure = "Actualmente, el chat no está disponible ";
        ChatListCreateGroup = "Crear un grupo nuevo";
        GroupChatCreateNoFollowingsAlertMessage = "Para crear un grupo de chat tienes que seguir  a algunos usuarios.";
        GroupChatRemoveUser = "Eliminar";
        GroupChatAddParticipants = "Añadir participantes";
        GroupNameHint = "Introducir nombre del grupo";
        CreateGroupTitle = "Crear Grupo";
        EditGroupTitle = "Editar Grupo";
        GroupChatNoName = "Por favor, inserta un nombre para el grupo ";
        // The count of 2 exists only in the message text; nothing here checks it.
        GroupChatNoParticipants = "Un grupo necesita al menos 2 participantes";
        ChatUploadImageFail = "No se pudo enviar. Pulsa para reintentar";
        ChatListImageText = "Imagen";
        ChatMessageUpdateGame = "Tu amigo necesita actualizar la aplicación para chatear. ";
        NewChatToolTip = "¡Manda un mensaje! ";
        CopyLink = "Copiar enlace";
        // [APP_NAME] and [APP_INVITE_URL] are copied unchanged from English, and only the wording
        // around them is translated. The subject below keeps just [APP_NAME].
        InviteByMessageMessage = "¡Oye! Únete a mí en [APP_NAME], ¡es increíble! [APP_INVITE_URL]";
        InviteByEmailSubject = "Únete a mí en [APP_NAME]";
    }
}
