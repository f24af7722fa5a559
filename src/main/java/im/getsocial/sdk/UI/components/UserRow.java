/*
 * Builds each row left to right from an avatar, a name and a follow control. Three bitmaps are
 * held in static fields, so every row shares them; they are read from the SDK configuration
 * whenever any of them is missing. setAvatar clears the image and loads a new one asynchronously,
 * setTag replaces the name text, and setEntity shows or hides the follow control.
 */
package im.getsocial.sdk.UI.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.LinearLayout;

import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.Utilities;
import im.getsocial.sdk.observers.OperationObserver;
import im.getsocial.sdk.operation.OperationBase;
import im.getsocial.sdk.operation.OperationHandler;
import im.getsocial.sdk.operations.GetImage;
import im.getsocial.sdk.resources.Entity;

/**
 * List row with an avatar, a name that takes all the width left over, and a follow toggle.
 */
public class UserRow extends LinearLayout {

    private static Bitmap unchecked;
    private static Bitmap checked;
    private static Bitmap disabled;

    private Utilities.Scaler scaler;
    private AvatarView avatar;
    private MultiTextView tag;
    private Follow follow;

    public UserRow(Context context) {
        super(context);


        // static assets
        if (unchecked == null || checked == null || disabled == null) {
            unchecked = GetSocial.getInstance().getConfiguration().getBitmap("addParticipantUnchecked");
            checked = GetSocial.getInstance().getConfiguration().getBitmap("addParticipantChecked");
            disabled = GetSocial.getInstance().getConfiguration().getBitmap("addParticipantDisabled");
        }

        scaler = new Utilities.Scaler(context);
        setPadding(scaler.scale(10), scaler.scale(10), scaler.scale(10), scaler.scale(10));

        LayoutParams avatarParams = new LayoutParams(scaler.scale(36), scaler.scale(36));
        avatar = new AvatarView(context);
        avatar.setLayoutParams(avatarParams);
        addView(avatar);

        // Width 0 with weight 1 lets the name fill whatever the 36-unit avatar and the follow
        // control leave over.
        LayoutParams nameParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        nameParams.leftMargin = scaler.scale(10);
        nameParams.weight = 1;
        tag = new MultiTextView(context);
        tag.setLayoutParams(nameParams);
        addView(tag);

        follow = new Follow(context, true);
        addView(follow);
    }

    public void setTag(String name) {
        // Clearing first makes repeated calls replace the name rather than append to it.
        tag.clear();
        tag.addText(name, GetSocial.getInstance().getConfiguration().getTextStyle("entity"));
    }

    public void setAvatar(String imageUrl) {
        // Blanks the avatar so a reused row shows no stale picture while the new image loads.
        avatar.setBitmap(null);

        // getWidth and getHeight are 0 until the view has been laid out, so an early call requests
        // a 0 by 0 size.
        GetImage operation = new GetImage(imageUrl, avatar.getWidth(), avatar.getHeight());
        OperationObserver observer = new OperationObserver(true) {
            @Override protected void onSuccess(OperationBase operation) {
                // The avatar's tag holds the observer of the latest request; if setAvatar ran
                // again meanwhile, this older response no longer matches and is ignored.
                if (UserRow.this.avatar.getTag() == this) {
                    UserRow.this.avatar.setRoundSquare(true);
                    UserRow.this.avatar.setBitmap(((GetImage) operation).bitmap);
                }
            }
            @Override protected void onFailure(OperationBase operation) {
            }
        };
        operation.setObserver(observer);

        // The tag is set before sending, so the identity check in onSuccess already sees this
        // observer.
        avatar.setTag(observer);
        OperationHandler.getInstance().sendOperation(operation);
    }

    public void setChecked() {

    }

    public void setUnChecked() {

    }

    public void setDisabled() {

    }

    public void setEntity(Entity entity) {
        // A null entity hides the follow control and leaves its previous entity in place.
        follow.setVisibility(entity == null ? GONE : VISIBLE);
        if (entity != null) {
            follow.setEntity(entity);
        }
    }

}
