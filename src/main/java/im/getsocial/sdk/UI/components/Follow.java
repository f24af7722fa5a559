/*
 * Shows a follow toggle icon for one entity. A click asks the entity to toggle its follow state.
 * An observer on the entity's relationship status swaps the icon between the "followIcon" and
 * "followedIcon" drawables. setEntity must run before any click, since onClick uses the entity it
 * stores.
 */
package im.getsocial.sdk.UI.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.Session;
import im.getsocial.sdk.Utilities;
import im.getsocial.sdk.observers.ResourceChangedObserver;
import im.getsocial.sdk.resources.Entity;
import im.getsocial.sdk.resources.RelationshipStatus;
import im.getsocial.sdk.util.CompatibilityManager;

@SuppressLint("ViewConstructor")
public class Follow extends ImageView implements View.OnClickListener {

    private Entity entity;
    private RelationshipStatus relationshipStatus;
    private ResourceChangedObserver relationshipStatusChangedObserver;
    private Utilities.Scaler scaler;

    public Follow(Context context, boolean listElement) {
        super(context);

        setContentDescription("Follow");

        scaler = new Utilities.Scaler(context);
        setLayoutParams(new RelativeLayout.LayoutParams(scaler.scale(48), scaler.scale(30)));
        setScaleType(ScaleType.CENTER_INSIDE);
        setOnClickListener(this);

        CompatibilityManager.viewSetBackground(this, GetSocial.getInstance().getConfiguration().getDrawable("followIcon"));
    }

    public void onClick(View v) {
        entity.toggleFollow(getContext());
    }

    public void setEntity(Entity entity) {
        // Hides the control when the entity is the signed-in user, compared by GUID. In that case
        // the stored entity and observer are left as they were.
        if (Session.getInstance().has(Session.Entity.Type.USER) && entity.getEntityBasic().getGuid().equals(Session.getInstance().get(Session.Entity.Type.USER).getGuid())) {
            setVisibility(INVISIBLE);
        } else {
            // Detaches from the previous entity's status first, so a reused view stops redrawing
            // for an old entity.
            if (relationshipStatusChangedObserver != null) {
                relationshipStatus.removeResourceChangedObserver(relationshipStatusChangedObserver);
            }
            this.entity = entity;
            this.relationshipStatus = entity.getRelationshipStatus();
            // The handler reads the status field, so after a later setEntity it follows the new
            // entity's status.
            relationshipStatus.addResourceChangedObserver(relationshipStatusChangedObserver = new ResourceChangedObserver(true) {
                @Override
                protected void onResourceChanged() {
                    if (relationshipStatus.isFollowing()) {
                        CompatibilityManager.viewSetBackground(Follow.this, GetSocial.getInstance().getConfiguration().getDrawable("followedIcon"));
                    } else {
                        CompatibilityManager.viewSetBackground(Follow.this, GetSocial.getInstance().getConfiguration().getDrawable("followIcon"));
                    }
                }
            });
            // Runs the handler once straight away so the icon matches the current status without
            // waiting for a change.
            relationshipStatusChangedObserver.callOnResourceChanged();
        }
    }

}
