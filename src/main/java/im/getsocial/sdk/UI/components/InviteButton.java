/*
 * Draws an invite button entirely on a canvas: a filled rounded background, an invite icon at the
 * left, and the localised label centred between the icon and an optional close mark at the right.
 * onSizeChanged lays out the rectangles that onDraw and the touch test use. setStyle supplies the
 * colours and the icon, so it must run before the first draw. A click on the close mark hides the
 * button. Any other click starts inviting through an invite plugin or, when none exists, through a
 * plain-text share built from game info fetched by a CheckGameInfo operation.
 */
package im.getsocial.sdk.UI.components;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.UserSession;
import im.getsocial.sdk.Utilities;
import im.getsocial.sdk.observers.OperationObserver;
import im.getsocial.sdk.operation.OperationBase;
import im.getsocial.sdk.operation.OperationHandler;
import im.getsocial.sdk.operations.CheckGameInfo;
import im.getsocial.sdk.operations.SetUserProperties;
import im.getsocial.sdk.plugins.InvitePlugin;
import im.getsocial.sdk.plugins.PluginManager;
import im.getsocial.sdk.plugins.utils.PluginUtils;
import im.getsocial.sdk.strings.Localisation;

import org.json.JSONException;

public class InviteButton extends View implements View.OnClickListener {

    private RectF backgroundRect;
    private RectF inviteRect;
    private Rect textRect = new Rect();
    /**
     * Empty until onSizeChanged; while it has zero area, no touch counts as a tap on the close
     * mark.
     */
    private RectF removeRect = new RectF();

    private Utilities.Scaler scaler;

    private Paint backgroundPaint;
    private Paint textPaint;
    private Bitmap invite;
    private Bitmap remove;

    private String text;
    private boolean removable;
    /**
     * Set on every touch event and read by onClick, which the default touch handling fires on
     * release, so it reflects the release position.
     */
    private boolean onRemove;

    private final static int ICON_SIZE = 24;
    private final static int ICON_PADDING = 12;
    /**
     * Passed along on the plugin path when clicked; stays Developer unless setSource changes it.
     */
    private PluginUtils.Source source = PluginUtils.Source.Developer;

    public InviteButton(Context context) {
        super(context);
        backgroundRect = new RectF();
        inviteRect = new RectF();

        scaler = new Utilities.Scaler(context);

        setOnClickListener(this);

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(scaler.scale(16));
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);

        remove = GetSocial.getInstance().getConfiguration().getBitmap("buttonCloseFacebookInvite");

        text = Localisation.getStrings().InviteFriends;
        textPaint.getTextBounds(text, 0, text.length(), textRect);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Whether the tap is on the close mark, for onClick
        onRemove = removeRect.contains(event.getX(), event.getY());
        return super.onTouchEvent(event);
    }

    @Override
    public void onClick(View view) {
        // When removable, a click on the close mark hides the button for good: verified users get
        // "invite_button_hidden" stored in their properties. The view is hidden even when storing
        // fails or the user is not verified. A click elsewhere invites.
        if (removable && onRemove) {
            try {
                UserSession userSession = UserSession.getInstance();
                if (userSession.getState() == UserSession.State.verified) {
                    SetUserProperties setUserProperties = new SetUserProperties();
                    setUserProperties.properties = userSession.getUser().getEntityBasic().getProperties().put("invite_button_hidden", true);
                    OperationHandler.getInstance().sendOperation(setUserProperties);
                }
            } catch (JSONException e) {
                // fails silently
            }
            setVisibility(GONE);
        } else {
            // With no invite plugin available, falls back to a share intent; otherwise GetSocial
            // handles the invite with the recorded source.
            if (PluginManager.getInstance().getPluginsForType(getContext(), InvitePlugin.class).isEmpty()) {
                otherMeans();
            } else {
                GetSocial.getInstance().onInviteButtonClickListenerIntent(source);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRoundRect(backgroundRect, scaler.scale(4), scaler.scale(4), backgroundPaint);
        canvas.drawBitmap(invite, null, inviteRect, null);
        // The label's x is the midpoint between the icon's right edge and the close mark's left
        // edge, and centre alignment puts the middle of the text there. y puts the baseline half
        // the text height below the vertical centre. With scale returning its input, width 300,
        // height 48 and removable set, the icon spans 12 to 36 and the close mark 264 to 288, so x
        // = 36 + (264 - 36) / 2 = 150.
        canvas.drawText(text, inviteRect.right + (removeRect.left - inviteRect.right) / 2, getHeight() / 2 + textRect.height() / 2, textPaint);
        canvas.drawBitmap(remove, null, removeRect, null);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        backgroundRect.right = width;
        backgroundRect.bottom = height;

        inviteRect.left = scaler.scale(ICON_PADDING);
        inviteRect.top = height / 2 - scaler.scale(ICON_SIZE) / 2;
        inviteRect.right = inviteRect.left + scaler.scale(ICON_SIZE);
        inviteRect.bottom = inviteRect.top + scaler.scale(ICON_SIZE);

        removeRect.right = width - scaler.scale(ICON_PADDING);
        removeRect.top = height / 2 - scaler.scale(ICON_SIZE) / 2;
        // Collapses the close mark to zero width at the right padding edge, and only a removable
        // button widens it. removable must therefore be set before the first layout for the close
        // mark to show and be tappable. Without it the label centres between the icon and width
        // minus 12.
        removeRect.left = removeRect.right;
        removeRect.bottom = removeRect.top + scaler.scale(ICON_SIZE);

        if (removable) {
            removeRect.left -= scaler.scale(ICON_SIZE);
        }
    }

    public void setRemovable(boolean removable) {
        this.removable = removable;
    }

    public void setSource(PluginUtils.Source source) {
        this.source = source;
    }

    public void setStyle(int style) {
        // Only styles 1 and 2 are handled; any other value leaves the colours and the icon
        // unchanged.
        switch (style) {
            case 1:
                backgroundPaint.setColor(0xFF3A3D91);
                invite = GetSocial.getInstance().getConfiguration().getBitmap("iconInviteFriendsWhite");
                textPaint.setColor(0xFFFFFFFF);
                break;
            case 2:
                backgroundPaint.setColor(0xFFFFFFFF);
                invite = GetSocial.getInstance().getConfiguration().getBitmap("iconInviteFriendsColored");
                textPaint.setColor(0xFF000000);
                break;
        }
    }

    private void otherMeans() {
        // Fetches the game first because the share text needs its display name and GUID. A failure
        // shows a toast and starts nothing.
        CheckGameInfo checkGameInfo = new CheckGameInfo();
        checkGameInfo.setObserver(new OperationObserver(true) {
            @Override
            protected void onFailure(OperationBase operation) {
                Toast.makeText(getContext(), "Unable to share this game at the moment, please try again later.", Toast.LENGTH_LONG).show();
            }

            @Override
            protected void onSuccess(OperationBase operation) {
                CheckGameInfo checkGameInfo = (CheckGameInfo) operation;

                // The app's invite listener, if any, is told before the share activity starts.
                if (GetSocial.getInstance().getInviteFriendsListener() != null) {
                    GetSocial.getInstance().getInviteFriendsListener().onInviteFriendsIntent();
                }

                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, String.format(Localisation.getStrings().InviteByMessageMessage, checkGameInfo.game.getDisplayName(), checkGameInfo.game.getGuid()));
                intent.setType("text/plain");
                getContext().startActivity(intent);
            }
        });
        OperationHandler.getInstance().sendOperation(checkGameInfo);
    }
}
