/*
 * Builds one notification row: an avatar on the left, a header holding a multi-run text, and under
 * it a footer with a type icon and the time, followed by a spacer and a bottom divider. Children
 * are placed by RelativeLayout rules that refer to the fixed ids set here, so an id and the rules
 * naming it must change together. After construction, setAvatar, setIcon, setText and setTime fill
 * the row. setAvatar loads the picture in the background and ignores results that belong to an
 * earlier binding.
 */
package im.getsocial.sdk.UI.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.UI.Configuration;
import im.getsocial.sdk.Utilities;
import im.getsocial.sdk.observers.OperationObserver;
import im.getsocial.sdk.operation.OperationBase;
import im.getsocial.sdk.operation.OperationHandler;
import im.getsocial.sdk.operations.GetImage;
import im.getsocial.sdk.resources.UserForLists;

public class Notification extends RelativeLayout {

    private Configuration configuration;
    private Utilities.Scaler scaler;
    private AvatarView avatar;
    private ImageView icon;
    private MultiTextView content;
    private MultiTextView time;

    /**
     * Public static ids shared by every row; within one row they only need to be distinct for the
     * layout rules.
     */
    public static int NOTIFICATION_ID = 100;
    public static int AVATAR_ID = 101;
    public static int CONTENT_ID = 104;
    public static int TIME_ID = 105;
    public static int STATUS_ID = 106;
    public static int NOTIFICATION_TYPE = 107;
    public static int FOOTER_ID = 108;
    public static int HEADER_ID = 99;

    public Notification(final Context context) {
        super(context);
        configuration = GetSocial.getInstance().getConfiguration();
        scaler = new Utilities.Scaler(getContext());
        setId(NOTIFICATION_ID);
        setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Sizes are dp values scaled to pixels for the screen density.
        setMinimumHeight(scaler.scale(72));

        // INFO avatar
        LayoutParams avatarLayout = new LayoutParams(scaler.scale(36), scaler.scale(36));
        avatarLayout.setMargins(scaler.scale(10), scaler.scale(10), scaler.scale(10), scaler.scale(10));
        avatar = new AvatarView(getContext());
        avatar.setId(AVATAR_ID);
        avatar.setLayoutParams(avatarLayout);
        // The default avatar shows until a real image is loaded.
        avatar.setBitmap(GetSocial.getInstance().getConfiguration().getBitmap("defaultAvatar"));
        addView(avatar);

        // INFO content - header
        LayoutParams contentLayout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        contentLayout.addRule(RIGHT_OF, AVATAR_ID);
        contentLayout.setMargins(0, scaler.scale(10), scaler.scale(8), 0);

        LinearLayout header = new LinearLayout(getContext());
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setLayoutParams(contentLayout);
        header.setId(HEADER_ID);
        addView(header);

        // INFO content
        LayoutParams subtopicLayout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        content = new MultiTextView(getContext());
        content.setLayoutParams(subtopicLayout);
        content.setId(CONTENT_ID);
        header.addView(content);

        // INFO footer with type icon and time
        LayoutParams footerLayout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The footer sits below the header and right of the avatar, so its vertical place follows
        // the header's wrapped height.
        footerLayout.addRule(BELOW, HEADER_ID);
        footerLayout.addRule(RIGHT_OF, AVATAR_ID);
        footerLayout.setMargins(0, scaler.scale(2), 0, 0);

        LinearLayout footer = new LinearLayout(getContext());
        footer.setOrientation(LinearLayout.HORIZONTAL);
        footer.setGravity(CENTER_VERTICAL);
        footer.setLayoutParams(footerLayout);
        footer.setId(FOOTER_ID);
        addView(footer);

        // INFO type icon
        LinearLayout.LayoutParams iconLayout = new LinearLayout.LayoutParams(scaler.scale(16), LayoutParams.MATCH_PARENT);
        iconLayout.gravity = CENTER_VERTICAL;
        iconLayout.setMargins(0, 0, scaler.scale(4), 0);
        icon = new ImageView(getContext());
        icon.setId(NOTIFICATION_TYPE);
        icon.setLayoutParams(iconLayout);
        footer.addView(icon);

        // INFO  time
        LayoutParams timeLayout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        timeLayout.addRule(ALIGN_BOTTOM, NOTIFICATION_TYPE);
        time = new MultiTextView(getContext());
        time.setLayoutParams(timeLayout);
        time.setId(TIME_ID);
        footer.addView(time);

        // INFO space
        LayoutParams topFooterLayout = new LayoutParams(LayoutParams.MATCH_PARENT, scaler.scale(8));
        // A fixed 8 dp gap under the footer, which adds to the row's height when the row wraps its
        // content.
        topFooterLayout.addRule(BELOW, FOOTER_ID);
        View topFooter = new View(getContext());
        topFooter.setLayoutParams(topFooterLayout);
        addView(topFooter);

        // INFO divider
        LayoutParams dividerLayout = new LayoutParams(LayoutParams.MATCH_PARENT, configuration.getDimension("divider", scaler));
        // The divider is pinned to the row's bottom, with its thickness and color read from the
        // "divider" entries of the configuration.
        dividerLayout.addRule(ALIGN_PARENT_BOTTOM);
        View divider = new View(getContext());
        divider.setLayoutParams(dividerLayout);
        divider.setBackgroundColor(configuration.getColor("divider"));
        addView(divider);
    }

    public void setAvatar(final UserForLists entity) {
        // INFO report avatar click with the user's guid
        avatar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // A tap reports the guid of the user this row was last bound to.
                GetSocial.getInstance().onUserAvatarClickIntent(entity.getUser().getGuid());
            }
        });

        // Resetting to the default first keeps a reused row from showing the previous user's image
        // while the new one loads.
        avatar.setBitmap(GetSocial.getInstance().getConfiguration().getBitmap("defaultAvatar"));

        // INFO load avatar image in background
        GetImage getImage = new GetImage(entity.getUser().getAvatar(), avatar.getWidth(), avatar.getHeight());
        OperationObserver observer = new OperationObserver(true) {
            @Override
            protected void onFailure(final OperationBase operation) {
                // NOTE do nothing
            }

            @Override
            protected void onSuccess(final OperationBase operation) {
                // The tag holds the observer of the latest request; a result that arrives after
                // the row has been rebound has a different observer and is dropped.
                if (avatar.getTag() == this) {
                    avatar.setRoundSquare(true);
                    avatar.setBitmap(((GetImage) operation).bitmap);
                }
            }
        };

        getImage.setObserver(observer);
        // The tag is set before the operation is sent, so even a quick response finds its observer
        // current.
        avatar.setTag(observer);
        OperationHandler.getInstance().sendOperation(getImage);
    }

    public void setIcon(Bitmap entityBitmap) {
        icon.setImageBitmap(entityBitmap);
    }

    public void setText(final String text, final String entityName) {
        // Splits the text around the display-name marker. The entity name goes between the two
        // parts in the "entity" style, and the parts use the "content" style. Example:
        // "**[OTHER_USER_DISPLAY_NAME]** liked your post" gives an empty first part, which addText
        // skips.
        String firstString = text.substring(0, text.indexOf("**[OTHER_USER_DISPLAY_NAME]**")).trim();
        String secondString = text.substring(text.indexOf("**[OTHER_USER_DISPLAY_NAME]**") + "**[OTHER_USER_DISPLAY_NAME]**".length()).trim();

        // Clearing first makes each call replace the previous text instead of adding to it.
        content.clear();
        content.addText(firstString, GetSocial.getInstance().getConfiguration().getTextStyle("content"));
        content.addText(entityName, GetSocial.getInstance().getConfiguration().getTextStyle("entity"));
        content.addText(secondString, GetSocial.getInstance().getConfiguration().getTextStyle("content"));
    }

    public void setTime(final String timeText) {
        time.clear();
        time.addText(timeText, GetSocial.getInstance().getConfiguration().getTextStyle("timestamp"));
    }
}
