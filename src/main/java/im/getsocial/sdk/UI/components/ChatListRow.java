/*
 * Builds one row of a chat list. It shows a rounded-square avatar on the left, a one-line name to
 * its right, the last message under the name, a time at the top right, and a divider under the
 * avatar. The constructor creates every view once and positions it through RelativeLayout rules
 * that point at the id constants. Callers then fill the row through the setters, and those setters
 * can be called again when the row is reused. Avatar images load asynchronously through the shared
 * OperationHandler, and the result is set when the GetImage operation succeeds.
 */
package im.getsocial.sdk.UI.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.Utilities;
import im.getsocial.sdk.observers.OperationObserver;
import im.getsocial.sdk.operation.OperationBase;
import im.getsocial.sdk.operation.OperationHandler;
import im.getsocial.sdk.operations.GetImage;
import im.getsocial.sdk.strings.Localisation;
import im.getsocial.sdk.util.CompatibilityManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class ChatListRow extends RelativeLayout {
  /**
   * The constructor's RelativeLayout rules find sibling views through these four ids, so changing
   * one also means changing every rule that names it.
   */
  public static final int AVATAR_ID = 100;
  public static final int TAG_ID = 101;
  public static final int LAST_MESSAGE_ID = 102;
  public static final int TIMESTAMP_ID = 103;

  /**
   * Field initializers run after super(context), so getContext() is already set here. Every size
   * and margin in the constructor goes through this scaler.
   */
  private Utilities.Scaler scaler = new Utilities.Scaler(getContext());

  private AvatarView avatar;
  private MultiTextView tag;
  private TextView lastMessage;
  private TextView timeStamp;

  public ChatListRow(Context context) {
    super(context);
    // The row fills the list's width.
    setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));

    RelativeLayout.LayoutParams lp;

    lp = new RelativeLayout.LayoutParams(scaler.scale(36), scaler.scale(36));
    lp.setMargins(scaler.scale(10), scaler.scale(10), scaler.scale(10), scaler.scale(10));
    avatar = new AvatarView(context);
    avatar.setId(AVATAR_ID);
    avatar.setLayoutParams(lp);
    avatar.setRoundSquare(true);
    addView(avatar);

    lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    lp.addRule(RelativeLayout.RIGHT_OF, AVATAR_ID);
    // The name sits between the avatar and the timestamp, so a long name stops short of the time.
    // RelativeLayout resolves ids at layout time, so it does not matter that the timestamp view is
    // added later.
    lp.addRule(RelativeLayout.LEFT_OF, TIMESTAMP_ID);
    lp.topMargin = scaler.scale(10);
    tag = new MultiTextView(context);
    tag.setId(TAG_ID);
    tag.setLayoutParams(lp);
    tag.setMaxLines(1);
    addView(tag);

    lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    lp.addRule(RelativeLayout.RIGHT_OF, AVATAR_ID);
    // The last message goes under the name line and keeps the same left edge next to the avatar.
    lp.addRule(RelativeLayout.BELOW, TAG_ID);
    lastMessage = new TextView(context);
    Utilities.setTextStyle(lastMessage, GetSocial.getInstance().getConfiguration().getTextStyle("content"));
    lastMessage.setId(LAST_MESSAGE_ID);
    lastMessage.setLayoutParams(lp);
    lastMessage.setIncludeFontPadding(false);
    lastMessage.setSingleLine();
    // The message stays on one line and ends in an ellipsis when it is too long.
    lastMessage.setEllipsize(TextUtils.TruncateAt.END);
    lastMessage.setContentDescription("Last Message");
    addView(lastMessage);

    lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    // The top margin is 16, against 10 for the name, which lowers the time slightly relative to
    // the name.
    lp.topMargin = scaler.scale(16);
    lp.rightMargin = scaler.scale(10);
    timeStamp = new TextView(context);
    Utilities.setTextStyle(timeStamp, GetSocial.getInstance().getConfiguration().getTextStyle("timestamp"));
    timeStamp.setId(TIMESTAMP_ID);
    timeStamp.setLayoutParams(lp);
    timeStamp.setContentDescription("Time Stamp");
    addView(timeStamp);

    // The divider's height comes from the configuration's "divider" dimension. It sits under the
    // avatar, so the avatar's bottom margin of 10 becomes the gap above the divider.
    lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, GetSocial.getInstance().getConfiguration().getDimension("divider", scaler));
    lp.addRule(RelativeLayout.BELOW, AVATAR_ID);
    View divider = new View(getContext());
    divider.setLayoutParams(lp);
    divider.setBackgroundColor(GetSocial.getInstance().getConfiguration().getColor("divider"));
    addView(divider);
  }

  public void setAvatar(String avatarUrl) {
    // The bitmap is cleared first so that a reused row does not keep showing the previous avatar
    // while the new one loads or the placeholder is set.
    avatar.setBitmap(null);
    // A null or empty URL shows the placeholder drawable as the avatar background, and no request
    // is sent.
    if (TextUtils.isEmpty(avatarUrl)) {
      CompatibilityManager.viewSetBackground(avatar, GetSocial.getInstance().getConfiguration().getDrawable("placeholderChatGroupAvatar"));
    } else {
      // The requested size is whatever the avatar measures at this moment, which is 0 by 0 before
      // its first layout.
      GetImage getImage = new GetImage(avatarUrl, avatar.getWidth(), avatar.getHeight());
      getImage.setObserver(new OperationObserver(true) {
        @Override
        protected void onSuccess(OperationBase operation) {
          GetImage gi = (GetImage) operation;
          avatar.setBitmap(gi.bitmap);
        }

        // A failed load leaves the avatar blank, because the bitmap was cleared above.
        @Override
        protected void onFailure(OperationBase operation) {

        }
      });
      OperationHandler.getInstance().sendOperation(getImage);
    }
  }

  public void setAvatarClickListener(OnClickListener listener) {
    avatar.setOnClickListener(listener);
  }

  @SuppressLint("SimpleDateFormat")
  public void setDate(final long time) {
    // whole local days since the epoch, used to tell today and yesterday apart
    final long now = System.currentTimeMillis();
    final TimeZone timeZone = TimeZone.getDefault();
    // Adding the zone offset before dividing by 86,400,000 ms counts days at local midnight. For
    // example, at UTC+2 a time of 23:30 UTC is 01:30 local, so it falls into the next day number.
    final long currentDay = (now + timeZone.getOffset(now)) / 86400000l;
    final long timeDay = (time + timeZone.getOffset(time)) / 86400000l;

    // A time of -1 means there is no time to show, and the label is blanked.
    if (time == -1) {
      timeStamp.setText("");
    } else if (currentDay - timeDay == 0) {
      // A message from the same local day shows a 24-hour time such as "14:05".
      timeStamp.setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(time)));
    } else if (currentDay - timeDay == 1) {
      // A message from one local day earlier shows the localized word for yesterday.
      timeStamp.setText(Localisation.getStrings().TimestampYesterday);
    } else {
      // Older times, and any time on a later day than now, show the day and abbreviated month, for
      // example "5 Mar" in an English locale.
      timeStamp.setText(new SimpleDateFormat("d LLL", Locale.getDefault()).format(new Date(time)));
    }
  }

  public void setLastMessage(String string) {
    lastMessage.setText(string);
  }

  public void setUsername(String username) {
    // The view is cleared before text is added, so each call replaces the name instead of adding
    // to it.
    tag.clear();
    tag.addText(username, GetSocial.getInstance().getConfiguration().getTextStyle("entity"));
  }
}
