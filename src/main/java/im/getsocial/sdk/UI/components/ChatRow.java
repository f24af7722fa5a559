/*
 * Builds one message row of a chat thread: a text bubble inside a frame, an avatar, and a line
 * under the bubble with the sender and time. isMine switches the row between two looks and
 * re-applies the background, padding, text style and layout rules for that side. Your own messages
 * sit on the right without an avatar, while the other side's messages sit on the left with one.
 * The date view gets its position only from isMine, so isMine must be called before the row is
 * laid out. setAvatar loads the picture asynchronously and uses the avatar's tag to drop any
 * result that belongs to an earlier binding of a reused row.
 */
package im.getsocial.sdk.UI.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quickblox.chat.model.QBChatMessage;

import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.UI.drawable.NinePatchDrawable;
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

public class ChatRow extends RelativeLayout {
  private static final int ID_AVATAR = 1;
  private static final int ID_MESSAGE = 2;
  private static final int ID_DATE = 3;
  /**
   * This bitmap is read once from the configuration when the class initializes, and every row
   * shares it. The configuration must already provide "defaultAvatar" before the first ChatRow is
   * created.
   */
  private static final Bitmap DEFAULT_AVATAR = GetSocial.getInstance().getConfiguration().getBitmap("defaultAvatar");

  private Utilities.Scaler scaler = new Utilities.Scaler(getContext());

  private AvatarView avatar;
  private TextView dateView;
  private FrameLayout frameLayout;

  private TextView messageTextView;

  /**
   * isMineWasCalled tells the first isMine call apart from later ones. Together with isMine, it
   * makes the row restyle only on that first call or when the side changes.
   */
  private boolean isMineWasCalled;
  private boolean isMine;

  public ChatRow(Context context) {
    super(context);
    // The height wraps its content, so the row grows with long messages.
    setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));

    RelativeLayout.LayoutParams lp;

    lp = new RelativeLayout.LayoutParams(scaler.scale(36), scaler.scale(36));
    lp.setMargins(scaler.scale(10), 0, 0, 0);
    // The avatar's bottom edge lines up with the bubble's frame.
    lp.addRule(RelativeLayout.ALIGN_BOTTOM, ID_MESSAGE);
    avatar = new AvatarView(context);
    avatar.setId(ID_AVATAR);
    avatar.setLayoutParams(lp);
    avatar.setRoundSquare(true);
    this.addView(avatar);

    frameLayout = new FrameLayout(getContext());
    frameLayout.setId(ID_MESSAGE);
    // These params are temporary. Both isMine branches give the frame its own params.
    frameLayout.setLayoutParams(lp);
    this.addView(frameLayout);

    lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    lp.setMargins(scaler.scale(10), scaler.scale(10), scaler.scale(10), scaler.scale(5));
    lp.addRule(RelativeLayout.RIGHT_OF, ID_AVATAR);
    messageTextView = new TextView(context);
    Utilities.setTextStyle(messageTextView, GetSocial.getInstance().getConfiguration().getTextStyle("content"));
    messageTextView.setId(ID_MESSAGE);
    messageTextView.setLayoutParams(lp);
    frameLayout.addView(messageTextView);

    dateView = new TextView(context);
    Utilities.setTextStyle(dateView, GetSocial.getInstance().getConfiguration().getTextStyle("timestamp"));
    dateView.setId(ID_DATE);
    dateView.setPadding(scaler.scale(1), scaler.scale(1), scaler.scale(1), scaler.scale(1));
    // The date view is added without position rules. One of the isMine branches assigns them.
    this.addView(dateView);
  }

  public void setMessage(QBChatMessage message) {
    // The text view is made visible again before its text is set.
    messageTextView.setVisibility(VISIBLE);
    setText((message).getBody());
  }

  private void setText(String string) {
    messageTextView.setText(string);
  }

  public void isMine(boolean isMine) {
    // For example, a first call with true takes this branch, and so does true after false. True
    // after true skips both branches and only updates the fields below.
    if ((!isMineWasCalled && isMine) || (!this.isMine && isMine)) {
      setGravity(Gravity.RIGHT);
      NinePatchDrawable messageViewDrawable = NinePatchDrawable.createFromAsset(getResources(), "myChatNormal");
      CompatibilityManager.viewSetBackground(messageTextView, messageViewDrawable);
      // The padding comes from the nine-patch's own paddings, scaled, so the text stays inside the
      // bubble artwork.
      messageTextView.setPadding(scaler.scale(messageViewDrawable.paddings.left), scaler.scale(messageViewDrawable.paddings.top), scaler.scale(messageViewDrawable.paddings.right), scaler.scale(messageViewDrawable.paddings.bottom));
      Utilities.setTextStyle(messageTextView, GetSocial.getInstance().getConfiguration().getTextStyle("myChatNormal"));
      avatar.setVisibility(GONE);
      // Your own messages never show an avatar, so the bitmap is dropped as well.
      avatar.setBitmap(null);

      RelativeLayout.LayoutParams lp;
      lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      lp.setMargins(scaler.scale(8), scaler.scale(4), scaler.scale(8), 0);
      // The bubble hugs the right edge. The date goes under it, right-aligned to the bubble.
      lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
      frameLayout.setLayoutParams(lp);

      lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      lp.setMargins(scaler.scale(12), scaler.scale(2), scaler.scale(12), scaler.scale(4));
      lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
      lp.addRule(RelativeLayout.BELOW, ID_MESSAGE);
      lp.addRule(RelativeLayout.ALIGN_RIGHT, ID_MESSAGE);
      dateView.setLayoutParams(lp);
    } else if ((!isMineWasCalled && !isMine) || (this.isMine && !isMine)) {
      setGravity(Gravity.LEFT);
      NinePatchDrawable messageViewDrawable = NinePatchDrawable.createFromAsset(getResources(), "theirChatNormal");
      CompatibilityManager.viewSetBackground(messageTextView, messageViewDrawable);
      messageTextView.setPadding(scaler.scale(messageViewDrawable.paddings.left), scaler.scale(messageViewDrawable.paddings.top), scaler.scale(messageViewDrawable.paddings.right), scaler.scale(messageViewDrawable.paddings.bottom));
      Utilities.setTextStyle(messageTextView, GetSocial.getInstance().getConfiguration().getTextStyle("theirChatNormal"));
      // Only visibility changes here. The bitmap itself comes from setAvatar.
      avatar.setVisibility(VISIBLE);

      RelativeLayout.LayoutParams lp;
      lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      lp.setMargins(scaler.scale(8), scaler.scale(4), scaler.scale(8), 0);
      lp.addRule(RelativeLayout.RIGHT_OF, ID_AVATAR);
      // The bubble sits to the right of the avatar, and the date goes under it, left-aligned to
      // the bubble.
      frameLayout.setLayoutParams(lp);

      lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      lp.setMargins(scaler.scale(12), scaler.scale(2), scaler.scale(12), scaler.scale(4));
      lp.addRule(RelativeLayout.RIGHT_OF, ID_AVATAR);
      lp.addRule(RelativeLayout.BELOW, ID_MESSAGE);
      lp.addRule(RelativeLayout.ALIGN_LEFT, ID_MESSAGE);
      dateView.setLayoutParams(lp);
    }

    isMineWasCalled = true;
    this.isMine = isMine;

    // requestLayout makes the replaced layout params take effect.
    requestLayout();
  }

  public void setAvatar(String url) {
    // The default picture shows until the download finishes, and it also replaces whatever image a
    // reused row showed before.
    avatar.setBitmap(DEFAULT_AVATAR);

    GetImage getImage = new GetImage(url, avatar.getWidth(), avatar.getHeight());
    OperationObserver observer = new OperationObserver(true) {
      @Override
      protected void onSuccess(OperationBase operation) {
        GetImage gi = (GetImage) operation;
        // the row may have been recycled for another avatar meanwhile
        if (avatar.getTag() == this) {
          avatar.setBitmap(gi.bitmap);
        }
      }

      @Override
      protected void onFailure(OperationBase operation) {

      }
    };
    getImage.setObserver(observer);
    // The tag holds this call's observer. A later setAvatar call on the same row overwrites the
    // tag, so the earlier observer fails the check in onSuccess and its bitmap is discarded.
    avatar.setTag(observer);
    OperationHandler.getInstance().sendOperation(getImage);
  }

  @SuppressLint("SimpleDateFormat")
  public void setDate(String username, long time) {
    final long now = System.currentTimeMillis();
    // Day numbers are computed the same way as in ChatListRow: local milliseconds divided by a
    // day's length.
    final long currentDay = (now + TimeZone.getDefault().getOffset(now)) / 86400000l;
    final long timeDay = (time + TimeZone.getDefault().getOffset(time)) / 86400000l;

    String timeStamp;
    if (currentDay - timeDay == 0) {
      timeStamp = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(time));
    } else if (currentDay - timeDay == 1) {
      // For yesterday the format is the time, a comma, a space, and the localized yesterday word,
      // built from "14:05, " plus " " plus the word.
      timeStamp = new SimpleDateFormat("HH:mm, ", Locale.getDefault()).format(new Date(time)) + " " + Localisation.getStrings().ChatViewTimestampYesterday;
    } else {
      // Older times, and times on a later day than now, show the time with the day and month, for
      // example "14:05, 5 Mar".
      timeStamp = new SimpleDateFormat("HH:mm, d LLL", Locale.getDefault()).format(new Date(time));
    }

    // A null username shows only the time. Otherwise the result reads like "anna, 14:05".
    if (username == null) {
      dateView.setText(timeStamp);
    } else {
      dateView.setText(username + ", " + timeStamp);
    }
  }
}
