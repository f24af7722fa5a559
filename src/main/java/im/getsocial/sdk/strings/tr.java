/*
 * Supplies the Turkish text for every message field it sets, by subclassing Strings and filling
 * those fields from its no-argument constructor. Java runs the Strings constructor before this
 * body, so each value assigned here replaces whatever Strings put in that field, and any field not
 * named here keeps the Strings value. The class holds no logic and reads nothing: each value is a
 * fixed literal, set once when an instance is built.
 */
package im.getsocial.sdk.strings;

/**
 * The class name is the lookup key a caller would use to pick this language, so renaming it
 * changes which language the name resolves to.
 */
public class tr extends Strings {

    /**
     * Assignments run in order, but no field is set twice, so their order does not affect the
     * result; a field assigned twice would keep only its later value.
     */
    public tr() {

        // The social provider name stays in its original spelling inside the Turkish phrase, and
        // OkButton, OrText and the other short labels below are sized for buttons.
        LogInConnectWithFacebook = "Facebook ile bağlan";
        LogInWithEmail = "E-posta ile giriş";
        SignUpTitle = "Kaydol";
        SignInTitle = "Giriş";
        TermsAndConditionsText = "Bir hesap oluşturarak, bize ait Şartlar ve Koşulları kabul ediyorsunuz.";
        TermsAndConditions = "Şartlar ve Koşullar";
        OkButton = "Tamam";
        OrText = "veya";
        BackButton = "Geri";
        NextButton = "İleri";
        CancelButton = "İptal";
        PostButton = "Yayınla";
        SendButton = "Gönder";
        SaveButton = "Kaydet";
        ConnectionLostTitle = "Bağlantı Kayıp";
        ConnectionLostMessage = "Uh oh! Internet bağlantınızı kaybettiğinizi gözlemledik. Lütfen yeniden bağlayın.";
        NoInternetConnection = "Internet bağlantınız yok.";
        LeaveButton = "Ayrıl";
        Followers = "Takipçiler";
        Following = "Takip Ettiklerin";
        CopyContentTitle = "Mesaj seçenekleri";
        PullDownToRefresh = "Yenilemek için aşşağı çek";
        PullUpToLoadMore = "Fazlası için yukarı çek";
        ReleaseToRefresh = "Yenilemek için serbest bırak";
        ReleaseToLoadMore = "Fazlası için serbest bırak";
        ErrorAlertMessageTitle = "Oops!";
        InviteFriends = "Arkadaşlarını davet et";

        // Timestamp formats keep the single English unit letters after the number, so relative
        // times look the same in every language that copies these patterns.
        TimestampJustNow = "Şimdi";
        // Under java.util.Formatter rules, %1.0f prints a floating value with no decimals, at
        // least one character wide, and rounds half up: 42.0 gives "42s" and 59.6 gives "60s". The
        // caller must pass a float or double, not an int, or formatting throws an
        // IllegalFormatConversionException.
        TimestampSeconds = "%1.0fs";
        TimestampMinutes = "%1.0fm";
        TimestampHours = "%1.0fh";
        TimestampDays = "%1.0fd";
        TimestampWeeks = "%1.0fw";
        TimestampYesterday = "Dün";

        TakeScreenshotOption = "Ekran görüntüsü al";
        TakePhotoOption = "Fotoğraf çekin";
        ChooseExistingPhotoOption = "Varolanı seçin";

        ChoosePhoto = "Fotoğraf seçin";
        RetakePhotoButton = "Tekrar çek";
        UsePhotoButton = "Kullan";

        MenuTitle = "Social Bar";
        LogInTitle = "Oturum aç";
        LogInEmailPlaceholder = "E-posta veya kullanıcı adı";
        LogIn = "Oturum aç";
        LogInForgotPassword = "Şifrenizi mi unuttunuz?";
        LogInSignUp = "E-posta ile kaydol";
        LogInEmailEmptyErrorMessage = "Lütfen e-posta adresinizi veya kullanıcı adınızı giriniz ki, sizin hakkınızda bilgilere ulaşabilelim.";
        LogInPasswordEmptyErrorMessage = "Şifre girişi yapmadığınızdan, oturum açmanıza izin veremeyiz!";
        LogInInvalidCredentialsErrorMessage = "Bu kullanıcı adı/şifre kombinasyonunda bir hesap bulamadık.";

        // The limits written in these messages, here 6 characters, 4 characters below, 7 days and
        // 2 participants, are only text. Changing them edits what the user reads, not any check,
        // so they must be kept in step with wherever the rules are enforced.
        SignUpPasswordInvalidErrorMessage = "Şifreniz en az 6 karakter uzunluğunda olmalı";
        SignUpUsernamePlaceholder = "Kullanıcı Adı";
        EmailTitle = "E-posta";
        PasswordTitle = "Şifre";
        SignUpPassword2Placeholder = "Şifreyi tekrar girin";
        SignUpUsernameEmptyErrorMessage = "Yeni kullanıcı adınız nedir?";
        SignUpEmailEmptyErrorMessage = "Giriş için kullanmak istediğiniz e-posta adresinizi giriniz";
        SignUpEmailInvalidErrorMessage = "Hmm, bu doğru görünmüyor. Kontrol edin ve tekrar deneyin!";
        SignUpPasswordEmptyErrorMessage = "Hesabınızı özel tutmak için bir şifre almanız gerekir.";
        SignUpReenterPasswordEmptyErrorMessage = "Doğrulamak için şifrenizi tekrar girin";
        SignUpPasswordMismatchErrorMessage = "Şifreler eşleşmiyor. Tekrar deneyin.";
        SignUpUsernameInUseErrorMessage = "Üzgünüz, bu kullanıcı adı alınmış!";
        SignUpEmailInUseErrorMessage = "Bizde zaten bu e-posta adresi için bir hesap bulunmakta ...";
        SignUpGenericErrorMessage = "Üzgünüz, bir şeyler ters gitti. Lütfen tekrar deneyin!";
        SignUpUsernameInvalidErrorMessage = "Kullanıcı adı 4 karakterden az olmalıdır. Özel karakter veya boşluk kullanmayınız.";

        ForgotPasswordTitle = "Parolanızı mı unuttunuz?";
        ForgotPasswordDirections = "Sorun yok, sadece kaydolmak için kullandığınız e-posta adresinizi girin ve biz yeni bir tane oluşturmak için bir bağlantı göndereceğiz!";
        RememberPasswordConfirmationTitle = "E-posta gönderildi";
        RememberPasswordConfirmationDirections = "Lütfen e-posta adresinizi bizim tarafımızdan gelicek bir e-postaya karşılık kontrol ediniz(spam klasörüde dahil olmak üzere).Bu bağlantı 7 gün içinde işlevsiz hale gelecektir.";
        RememberPasswordEmailEmptyErrorMessage = "Size bir parola sıfırlama bağlantısı göndermemiz için e-posta adresine ihtiyacımız var";
        RememberPasswordEmailInvalidErrorMessage = "Bu e-posta adresinde bir terslik var";
        RememberPasswordEmailInvalidCredentialsErrorMessage = "Hmm, bu e-posta adresi için bir hesap yok";

        ActivityTitle = "Etkinlik";
        ActivityNewStatusButton = "Durum";
        ActivityNewPhotoButton = "Fotoğraf";
        ActivityPostPlaceholder = "Naber?";
        ActivityAllNoActivitiesPlaceholderTitle = "Eylem Eksik!";
        ActivityAllNoActivitiesPlaceholderMessage = "Burada herhangi bir etkinlik yapılmamış. Neden sen başlatmıyorsun ?";
        // This plural form and the singular one below both take one integer through %d, so 3 gives
        // "3 yeni etkinlikler". Choosing which of the pair to show is left to the caller, as with
        // ViewCommentsLink and ViewCommentLink and with ViewLikesLink and ViewLikeLink.
        ActivityMoreActivityButton = "%d yeni etkinlikler";
        ActivityOneMoreActivityButton = "%d yeni etkinlik";
        ActivityInAppPurchaseAnonymousUser = "Birisi";
        ActivityInAppPurchaseCTA = "Şimdi alın";
        ViewCommentsLink = "yorumlar";
        ViewCommentLink = "yorum";
        CommentsTitle = "Yorumlar";
        CommentsPostPlaceholder = "Yorum bırak";
        CommentsMoreCommentsButton = "Eski yorumları göster";
        // %d takes the like count, so 12 becomes "12 beğeni"; a non-integer argument would fail
        // under Formatter rules.
        LikesTitle = "%d beğeni";
        ViewLikesLink = "beğeniler";
        ViewLikeLink = "beğeni";

        ProfileSendChatMessageButton = "Sohbete Başla";

        UploadProfilePictureFailure = "Resminiz yüklenemedi, lütfen tekrar deneyin";
        LeaderboardsListTitle = "Skorbordlar";
        LeaderboardNoScore = "Henüz skor yok";
        LeaderboardRank = "Rütbe";
        LeaderboardWorldButton = "Dünya";
        LeaderboardSuggestedPlayers = "Önerilen";
        LeaderboardPlaceholderTitle = "Oh hayır!";
        LeaderboardWorldNoScoresMessage = "Hiçbir oyuncu bu skorborda skorunu göndermemiş. İlk olun!";
        AchievementsTitle = "Başarılar";

        SettingsTitle = "Ayarlar";
        SettingsItemPrivacyPolicy = "Gizlilik Politikası";
        SettingsItemLogOut = "Oturumu Kapat";
        SettingsSharePurchases = "Sizin Adınıza gönderi";

        HelpAndSupportTitle = "Yardım ve Destek";

        AchievementUnlockTitle = "Başarı açıldı!";
        TopNotificationHighscoreMessageLoggedIn = "Yeni yüksek puan kaydedildi!";
        TopNotificationSaveGameMessageLoggedIn = "Mükemmel, içerdesin ! Şimdi herşey kayıt edilicek.";
        TopNotificationAchievementMessageLoggedOut = "Bu başarıyı kaydetmek istiyor musunuz?";
        TopNotificationHighscoreMessageLoggedOut = "Bu skoru kaydetmek istiyor musunuz?";
        TopNotificationSaveGameMessageLoggedOut = "Uh oh, sen oturum açmamışsın, bu yüzden hiçbir şey kaydedilebilir değil";
        TopNotificationButtonLoggedOut = "Göster";

        NotificationTitle = "Bildirimler";
        // The bracketed OTHER_USER_DISPLAY_NAME token and the double asterisks around it are kept
        // in English and in the same form across these notification strings. Any substitution or
        // emphasis applied to them depends on that exact spelling, so translating or removing them
        // would leave the token as literal text.
        NotificationCommentedOnActivity = "**[OTHER_USER_DISPLAY_NAME]** senin etkinliğine yorum yaptı, hadi cevap ver...";
        NotificationLikedActivity = "**[OTHER_USER_DISPLAY_NAME]** senin etkinliğini sevdi, OMG!";
        NotificationLikedComment = "**[OTHER_USER_DISPLAY_NAME]**  yorumunuzu sevdi, iyi iş.";
        NotificationFollowUser = "**[OTHER_USER_DISPLAY_NAME]**  sizi izliyor, ne kadar popülersin!";
        NotificationPlaceholderTitle = "Bildirim yok?";
        NotificationPlaceholderMessage = "Kimse bir aktivitenizi beğenmedi yada yorum yapmadı. Hadi kolları sıva ve işe giriş !";
        NotificationPlaceholderButton = "Aktivite yolla";

        ChatListTitle = "Sohbet";
        ChatListPlaceholderTitle = "Merhaba!";
        ChatListPlaceholderMessage = "Sohbet yok? Hadi, arkadaşlarınıza müthiş bir şey söyleyin!";
        ChatListInviteFriendsPlaceholderMessage = "Sohbete başlamak için arkadaşlarını davet et!";
        ChatInputFieldPlaceholder = "Birşey söyle!";
        ChatListBlockUser = "Blok";
        ChatViewTimestampYesterday = "dün";
        ChatViewMessageFailure = "Mesajınız teslim edilemedi. Lütfen sonra tekrar deneyin.";
        ChatLogInFailure = "Sohbet şu anda kullanılamıyor";
        ChatListCreateGroup = "Yeni grup oluştur";

        GroupChatCreateNoFollowingsAlertMessage = "Bir grup sohbeti oluşturmak için takip ettiğiniz oyuncular olması gerekir.";
        GroupChatRemoveUser = "Kaldır";
        GroupChatAddParticipants = "Katılımcı ekle";
        GroupNameHint = "Grup adını girin";
        CreateGroupTitle = "Grup Oluştur";
        EditGroupTitle = "Grup Düzenle";
        GroupChatNoName = "Lütfen bir grup ismi giriniz.";
        GroupChatNoParticipants = "Bır grubun en az 2 katılımcıya ihtiyacı vardır.";

        ChatUploadImageFail = "Gönderilemedi. Yeniden denemek için dokunun.";
        ChatListImageText = "İmaj";

        ChatMessageUpdateGame = "Arkadaşın sohbet etmek için uygulamayı güncellemesi gerekiyor.";

        NewChatToolTip = "Sohbete başla!";

        CopyLink = "Link Kopyala";
        // [APP_NAME] and [APP_INVITE_URL] are untranslated tokens inside the Turkish sentence. The
        // Turkish suffix "da" is written as a separate word after the token so the sentence still
        // reads correctly whatever name fills it. The URL token sits last, so a long link does not
        // break the middle of the sentence.
        InviteByMessageMessage = "Hey! Bana [APP_NAME] da katıl, çok beğendim! [APP_INVITE_URL]";
        InviteByEmailSubject = "Bana [APP_NAME] da katıl.";

    }
}
