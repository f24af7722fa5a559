/*
 * Sends an invite through the InvitePlugin registered for a provider, as a chain of asynchronous
 * operations. The builder collects an optional subject, text, image, referral data and source.
 * send() fetches game info, then fetches an image unless one was set, then asks for a referral
 * URL, and finally formats the subject and text and hands everything to the plugin. When the image
 * or referral step fails, the chain still goes on with null in place of that value. The observer
 * given to the plugin reports the outcome to analytics and to the app's invite-friends listener.
 */
package im.getsocial.sdk.plugins.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.UserSession;
import im.getsocial.sdk.Utilities;
import im.getsocial.sdk.analytics.Analytics;
import im.getsocial.sdk.observers.OperationObserver;
import im.getsocial.sdk.operation.OperationBase;
import im.getsocial.sdk.operation.OperationHandler;
import im.getsocial.sdk.operations.CheckGameInfo;
import im.getsocial.sdk.operations.GetImage;
import im.getsocial.sdk.operations.ReferralDataUrlCreate;
import im.getsocial.sdk.operations.TrackInvitesSent;
import im.getsocial.sdk.plugins.InvitePlugin;
import im.getsocial.sdk.plugins.PluginManager;
import im.getsocial.sdk.resources.Entity;
import im.getsocial.sdk.resources.GameBasic;
import im.getsocial.sdk.resources.UserBasic;
import im.getsocial.sdk.strings.Localisation;
import im.getsocial.sdk.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;

public class InviteBuilder {
  private Context context;

  /**
   * Tags analytics events with where the invite started. The constructor sets Developer, and
   * setSource replaces it.
   */
  private PluginUtils.Source source;
  private String subject;
  private String text;
  private String provider;
  private Bitmap image;
  /**
   * Passed as-is to ReferralDataUrlCreate, and stays null if setReferralData is never called.
   */
  private Map<String, String> referralData;

  private InviteBuilder(Context context, String provider) {
    this.context = context;
    this.provider = provider;
    this.source = PluginUtils.Source.Developer;
  }

  public static InviteBuilder construct(Context context, String provider) {
    return new InviteBuilder(context, provider);
  }

  /**
   * Builds the callback handed to the plugin. One traits map is created and shared by all
   * callbacks of this observer, so a "total" or "error" entry added by one call stays in any later
   * event tracked through the same observer. The source name is lowercased with an English locale,
   * so ConversationList becomes "conversationlist".
   */
  private static InvitePlugin.InviteFriendsObserver createInviteFriendsObserver(final InvitePlugin invitePlugin,
                                                                   final PluginUtils.Source source) {
    final Map<String, Object> traits = new HashMap<>();
    String name = PluginManager.getInstance().getProviderForPlugin(invitePlugin);

    String sourceName = source.name().toLowerCase(Locale.ENGLISH);
    traits.put("provider", name);
    traits.put("source", sourceName);

    final InvitePlugin.InviteFriendsObserver observer = new InvitePlugin.InviteFriendsObserver() {
      @Override
      public void onCancel() {
        Analytics.getInstance().track("invite_canceled", traits);
      }

      @Override
      public void onClicked() {
        Analytics.getInstance().track("invite_clicked", traits);

        if (GetSocial.getInstance().getInviteFriendsListener() != null) {
          GetSocial.getInstance().getInviteFriendsListener().onInviteFriendsIntent();
        }
      }

      @Override
      public void onComplete(String inviteId, List<String> inviteIds) {
        // The value -1 tells the listener that no invite list came back. It stays -1 when inviteId
        // is null or the list is null or empty; then nothing is reported to the server, but
        // invite_sent is still tracked.
        int inviteCount = -1;
        if (inviteId != null && inviteIds != null && !inviteIds.isEmpty()) {
          inviteCount = inviteIds.size();
          traits.put("total", inviteCount);
          // Reports the sent invite to the server, with the recipient ids packed into a JSON
          // array.
          TrackInvitesSent op = new TrackInvitesSent();
          op.provider = name;
          op.inviteId = inviteId;
          op.inviteUserProviderIds = new JSONArray(inviteIds);
          OperationHandler.getInstance().sendOperation(op);
        }
        if (GetSocial.getInstance().getInviteFriendsListener() != null) {
          GetSocial.getInstance().getInviteFriendsListener().onInvitedFriends(inviteCount);
        }
        Analytics.getInstance().track("invite_sent", traits);
      }

      @Override
      public void onError(Exception e) {
        traits.put("error", e.getMessage());
        Analytics.getInstance().track("invite_failed", traits);
      }
    };

    return observer;
  }

  /**
   * Picks the template by priority: the builder's value, then the plugin's, then the game's,
   * taking the first one that is not empty. If the first two are empty, the game's value is used
   * even when it is empty too. The chosen string goes through localisation before the placeholders
   * are filled.
   */
  private static String formatInviteString(Context context, GameBasic game, String referralUrl, String subject, String plugin,
                                           String server, boolean escapeParts) {
    String invite;
    if (!TextUtils.isEmpty(subject)) {
      invite = subject;
    } else if (!TextUtils.isEmpty(plugin)) {
      invite = plugin;
    } else {
      invite = server;
    }

    return formatInviteString(context, game, referralUrl, Localisation.getLocalisedString(invite), escapeParts);
  }

  /**
   * Fills the placeholders in the template. Icon, app name and package name are always replaced;
   * the invite URL and user name are replaced only when their tags appear, since those need
   * session lookups. With escapeParts each inserted value is URL-encoded, but the template itself
   * is not. Example: "Play [APP_NAME]" with display name Foo gives "Play Foo".
   */
  public static String formatInviteString(Context context, GameBasic game, String referralUrl, String subject, boolean escapeParts) {
    String appIconUrl = escapeParts ? Utilities.urlEncode(game.getAvatar()) : game.getAvatar();
    String appName = escapeParts ? Utilities.urlEncode(game.getDisplayName()) : game.getDisplayName();
    String appPackageName = escapeParts ? Utilities.urlEncode(context.getPackageName()) : context.getPackageName();

    String userDisplayName = "";
    String gameInviteLink;
    String result = subject
        .replace("[APP_ICON_URL]", appIconUrl)
        .replace("[APP_NAME]", appName)
        .replace("[APP_PACKAGE_NAME]", appPackageName);

    if (result.contains("[APP_INVITE_URL]")) {
      // Without a referral URL, the link falls back to the signed-in user's invite URL, or to the
      // game's when no user is in session.
      if (referralUrl == null) {
        Entity user = UserSession.getInstance().getUser();
        if (user == null) {
          gameInviteLink = game.getInviteUrl();
        } else {
          gameInviteLink = ((UserBasic) user.getEntityBasic()).getInviteUrl();
        }
      } else {
        gameInviteLink = referralUrl;
      }

      gameInviteLink = escapeParts ? Utilities.urlEncode(gameInviteLink) : gameInviteLink;
      result = result.replace("[APP_INVITE_URL]", gameInviteLink);
    }

    if (result.contains("[USER_NAME]")) {
      Entity user = UserSession.getInstance().getUser();
      // With no session user, the tag is replaced by an empty name.
      if (user == null) {
        userDisplayName = "";
      } else {
        userDisplayName = user.getEntityBasic().getDisplayName();
      }
      userDisplayName = escapeParts ? Utilities.urlEncode(userDisplayName) : userDisplayName;
      result = result.replace("[USER_NAME]", userDisplayName);
    }

    // Drops leading and trailing whitespace, so "Hi [USER_NAME] " with no user becomes "Hi".
    result = result.trim();

    return result;
  }

  /**
   * Downloads the invite image. A failed download is not fatal: the chain continues with a null
   * bitmap.
   */
  private void getImageAndContinue(final Context context, final InvitePlugin invitePlugin, String inviteImageUrl, final GameBasic game) {
    GetImage getImage = new GetImage(inviteImageUrl);
    getImage.setObserver(new OperationObserver(false) {
      @Override
      protected void onSuccess(OperationBase completedOperation) {
        Bitmap bitmap = ((GetImage) completedOperation).bitmap;
        getReferralDataUrlAndContinue(context, invitePlugin, bitmap, game);
      }

      @Override
      protected void onFailure(OperationBase completedOperation) {
        getReferralDataUrlAndContinue(context, invitePlugin, (Bitmap) null, game);
      }
    });
    OperationHandler.getInstance().sendOperation(getImage);
  }

  /**
   * Asks the server for a referral URL built from referralData and provider. On failure the invite
   * still goes out with a null URL, and formatting then uses the fallback links.
   */
  private void getReferralDataUrlAndContinue(final Context context, final InvitePlugin invitePlugin, final Bitmap bitmap,
                                             final GameBasic game) {
    ReferralDataUrlCreate referralDataUrlCreate = new ReferralDataUrlCreate();
    referralDataUrlCreate.referralData = referralData;
    referralDataUrlCreate.provider = provider;
    referralDataUrlCreate.setObserver(new OperationObserver(false) {
      @Override
      protected void onSuccess(OperationBase completedOperation) {
        ReferralDataUrlCreate op = (ReferralDataUrlCreate) completedOperation;
        inviteFriendsAndFinish(context, invitePlugin, bitmap, game, op.url);
      }

      @Override
      protected void onFailure(OperationBase completedOperation) {
        inviteFriendsAndFinish(context, invitePlugin, bitmap, game, null);
      }
    });
    OperationHandler.getInstance().sendOperation(referralDataUrlCreate);
  }

  /**
   * Final step. The subject and text are each formatted without escaping and passed to the plugin,
   * together with the raw referral URL, the bitmap and a new observer.
   */
  private void inviteFriendsAndFinish(Context context, InvitePlugin invitePlugin, Bitmap bitmap, GameBasic game,
                                      String referralUrl) {
    String formatedSubject = formatInviteString(context, game, referralUrl, subject, invitePlugin.getInviteSubject(),
        game.getInviteSubject(), false);
    String formatedText = formatInviteString(context, game, referralUrl, text, invitePlugin.getInviteText(),
        game.getInviteText(), false);

    invitePlugin.inviteFriends(context, formatedSubject, formatedText, referralUrl,
        bitmap, createInviteFriendsObserver(invitePlugin, source));
  }

  /**
   * Entry point. Call the setters before send, because the fields are read later, as each
   * asynchronous step runs. If no plugin serves the provider, nothing is sent and no callback
   * fires.
   */
  public void send() {
    final InvitePlugin invitePlugin = PluginManager.getInstance().findPluginForProvider(provider, InvitePlugin.class);
    if (invitePlugin != null) {
      CheckGameInfo getGameOp = new CheckGameInfo();
      getGameOp.setObserver(new OperationObserver(false) {
        @Override
        protected void onSuccess(OperationBase completedOperation) {
          GameBasic game = ((CheckGameInfo) completedOperation).game;

          // An image set on the builder skips the download. Otherwise the plugin's image URL is
          // preferred over the game's.
          if (image != null) {
            getReferralDataUrlAndContinue(context, invitePlugin, image, game);
          } else if (!TextUtils.isEmpty(invitePlugin.getInviteImageUrl())) {
            getImageAndContinue(context, invitePlugin, invitePlugin.getInviteImageUrl(), game);
          } else {
            getImageAndContinue(context, invitePlugin, game.getInviteImage(), game);
          }
        }

        @Override
        protected void onFailure(OperationBase completedOperation) {
          // Every later step needs the game info, so the invite stops here with only a warning.
          Log.w("No game info found");
        }
      });
      OperationHandler.getInstance().sendOperation(getGameOp);
    }
  }

  public InviteBuilder setImage(Bitmap image) {
    this.image = image;
    return this;
  }

  public InviteBuilder setReferralData(Map<String, String> referralData) {
    this.referralData = referralData;
    return this;
  }

  public InviteBuilder setSource(PluginUtils.Source source) {
    this.source = source;
    return this;
  }

  public InviteBuilder setSubject(String subject) {
    this.subject = subject;
    return this;
  }

  public InviteBuilder setText(String text) {
    this.text = text;
    return this;
  }
}
