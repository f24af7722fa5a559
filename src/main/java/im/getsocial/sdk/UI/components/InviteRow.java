/*
 * Builds one list row for an invite provider: a 48-unit avatar that starts with a default provider
 * bitmap, and a title placed to its right and centred vertically. setImageUrl loads a replacement
 * image asynchronously. setTitle replaces the text using the "entity" style, so the row can be
 * reused for different providers.
 */
package im.getsocial.sdk.UI.components;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.Utilities;
import im.getsocial.sdk.observers.OperationObserver;
import im.getsocial.sdk.operation.OperationBase;
import im.getsocial.sdk.operation.OperationHandler;
import im.getsocial.sdk.operations.GetImage;

public class InviteRow extends RelativeLayout {

	private AvatarView image;
	private MultiTextView title;
	
	/**
	 * Fixed ids, so the title's RIGHT_OF rule can refer to the avatar inside this layout.
	 */
	private final int AVATAR_ID = 101;
	private final int TITLE_ID = 104;

	public InviteRow(Context context) {
		super(context);

		Utilities.Scaler scaler = new Utilities.Scaler(context);
		
		setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		setMinimumHeight(scaler.scale(64));
		
		// Avatar
		RelativeLayout.LayoutParams avatarLayoutParams = new RelativeLayout.LayoutParams(scaler.scale(48), scaler.scale(48));
		avatarLayoutParams.setMargins(scaler.scale(10), scaler.scale(10), scaler.scale(10), scaler.scale(10));

		image = new AvatarView(getContext());
		image.setId(AVATAR_ID);
		image.setLayoutParams(avatarLayoutParams);
		image.setBitmap(GetSocial.getInstance().getConfiguration().getBitmap("defaultInviteProvider"));
		image.setRoundSquare(false);
		addView(image);

		// Name
		RelativeLayout.LayoutParams nameLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		nameLayoutParams.addRule(RelativeLayout.RIGHT_OF, AVATAR_ID);
		nameLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

		title = new MultiTextView(getContext());
		title.setLayoutParams(nameLayoutParams);
		title.setId(TITLE_ID);
		title.setGravity(Gravity.LEFT);
		addView(title);
	}

	public void setImageUrl(String url) {
		// Requests the image at the avatar's current size, which is 0 by 0 if the row has not been
		// laid out yet.
		GetImage operation = new GetImage(url, image.getWidth(), image.getHeight());
		OperationObserver observer = new OperationObserver(true) {
			@Override protected void onSuccess(OperationBase operation) {
				// The tag holds the newest observer. When the row is rebound to another URL before
				// this load ends, the tag has changed and the late bitmap is dropped instead of
				// overwriting the newer image.
				if (image.getTag() == this) {
					image.setBitmap(((GetImage)operation).bitmap);
				}
			}
			// On failure the avatar keeps whatever it showed before, either the default bitmap or
			// an earlier image.
			@Override protected void onFailure(OperationBase operation) {
				// fails silently
			}
		};
		operation.setObserver(observer);

		image.setTag(observer);
		OperationHandler.getInstance().sendOperation(operation);
	}

	public void setTitle(String title) {
		this.title.clear();
		this.title.addText(title, GetSocial.getInstance().getConfiguration().getTextStyle("entity"));
	}

}
