/*
 * Builds one activity row as a vertical layout: owner avatar and name, text, relative time, an
 * optional image and call-to-action button, like and comment counters, a like toggle, a divider
 * and a load-more bar. The constructor only creates the views and their click handlers, and
 * setResource then binds an activity to them. setResource registers five resource observers on the
 * parts of the activity and fires each one once, so every later change to a part redraws only that
 * part's views. Clicks push new screens onto the ContentView, toggle the like, or fire a bus
 * event. Image and avatar loads run as operations, and a result is applied only if the view's tag
 * still holds the observer that started the load.
 */
package im.getsocial.sdk.UI.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.UI.ContentView;
import im.getsocial.sdk.UI.content.UserList;
import im.getsocial.sdk.Utilities;
import im.getsocial.sdk.analytics.Analytics;
import im.getsocial.sdk.error.ErrorManager;
import im.getsocial.sdk.events.Bus;
import im.getsocial.sdk.events.Event;
import im.getsocial.sdk.observers.OperationObserver;
import im.getsocial.sdk.observers.ResourceChangedObserver;
import im.getsocial.sdk.operation.OperationBase;
import im.getsocial.sdk.operation.OperationHandler;
import im.getsocial.sdk.operations.GetImage;
import im.getsocial.sdk.operations.GetUserList;
import im.getsocial.sdk.resource.Resource;
import im.getsocial.sdk.resources.ActivityBasic;
import im.getsocial.sdk.resources.CommentsSummary;
import im.getsocial.sdk.resources.EntityBasic;
import im.getsocial.sdk.resources.LikeStatus;
import im.getsocial.sdk.resources.LikesSummary;
import im.getsocial.sdk.resources.UserBasicForLists;
import im.getsocial.sdk.strings.Localisation;
import im.getsocial.sdk.util.Internet;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("ViewConstructor")
public class Activity extends LinearLayout
{
	/**
	 * These bitmaps are read once, when the class is loaded, so the GetSocial configuration must
	 * already be available by then.
	 */
	private static final Bitmap DEFAULT_AVATAR = GetSocial.getInstance().getConfiguration().getBitmap("defaultAvatar");
	private static final Bitmap PLACEHOLDER_ACTIVITY_IMAGE = GetSocial.getInstance().getConfiguration().getBitmap("placeholderActivityImage");
	private static final Bitmap GAME_BADGE = GetSocial.getInstance().getConfiguration().getBitmap("gameBadge");

	/**
	 * Null until the first setResource call. The parts below are taken from it there and kept so
	 * their observers can be removed when another activity is bound.
	 */
	private im.getsocial.sdk.resources.Activity activity;
	private Resource owner;
	private ActivityBasic activityBasic;
	private LikesSummary likesSummary;
	private LikeStatus likeStatus;
	private CommentsSummary commentsSummary;
	/**
	 * Converts the design units used throughout this class, such as 36 for the avatar side, into
	 * pixels for this context.
	 */
	private Utilities.Scaler scaler;

	private AvatarView avatar;
	private MultiTextView name;
	private ImageView gameBadge;
	private TextView content;
	private TextView time;
	private ImageView image;
	private Button button;
	private FrameLayout extrasContainer;
	private Likes likes;
	private Comments comments;
	private Like like;
	private AssetButton loadMore;
	private View divider;
	/**
	 * When true, the row sits inside the comments screen: a root click does nothing and the
	 * comments counter is hidden.
	 */
	private boolean commentsViewBehaviour;

	public Activity(final Context context, final ContentView contentView)
	{
		super(context);

		scaler = new Utilities.Scaler(getContext());

		setOrientation(VERTICAL);

		setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if (!commentsViewBehaviour)
				{
					// Opens the full activity screen with the flag false. The comments click below
					// opens the same screen with true.
					contentView.next(new im.getsocial.sdk.UI.content.Activity(getContext(), activity, false));
				}
			}
		});

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		LinearLayout top = new LinearLayout(context);
		top.setLayoutParams(layoutParams);
		top.setOrientation(HORIZONTAL);
		addView(top);

		// The avatar takes 10 + 36 + 10 = 56 units of width, which is the left offset reused by
		// the extras, the bottom bar and the divider.
		layoutParams = new LinearLayout.LayoutParams(scaler.scale(36), scaler.scale(36));
		layoutParams.setMargins(scaler.scale(10), scaler.scale(10), scaler.scale(10), scaler.scale(10));

		avatar = new AvatarView(getContext());
		avatar.setBitmap(DEFAULT_AVATAR);
		avatar.setLayoutParams(layoutParams);
		avatar.setContentDescription("User Avatar");
		avatar.setOnClickListener(new OnClickListener()
		{
			@Override public void onClick(View v)
			{
				// The action depends on the owner type: a user hands its guid to the user-avatar
				// intent, an entity fires the game-avatar intent, and any other type does nothing.
				if (owner instanceof UserBasicForLists)
				{
					GetSocial.getInstance().onUserAvatarClickIntent(((UserBasicForLists) owner).getGuid());
				}
				else if (owner instanceof EntityBasic)
				{
					GetSocial.getInstance().onGameAvatarClickIntent();
				}
			}
		});
		top.addView(avatar);

		// Zero width with weight 1 lets the text column take all the width left after the avatar.
		layoutParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
		layoutParams.weight = 1;
		layoutParams.setMargins(0, scaler.scale(10), scaler.scale(10), 0);

		LinearLayout topRight = new LinearLayout(getContext());
		topRight.setLayoutParams(layoutParams);
		topRight.setOrientation(VERTICAL);
		top.addView(topRight);

		layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);

		LinearLayout nameContainer = new LinearLayout(getContext());
		nameContainer.setLayoutParams(layoutParams);
		nameContainer.setOrientation(HORIZONTAL);
		topRight.addView(nameContainer);

		layoutParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
		layoutParams.weight = 1;

		name = new MultiTextView(getContext());
		name.setLayoutParams(layoutParams);
		name.setContentDescription("Owner Name");
		name.setMaxLines(1);
		nameContainer.addView(name);

		layoutParams = new LinearLayout.LayoutParams(scaler.scale(14), scaler.scale(14));
		layoutParams.leftMargin = scaler.scale(5);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;

		gameBadge = new ImageView(context);
		gameBadge.setLayoutParams(layoutParams);
		gameBadge.setImageBitmap(GAME_BADGE);
		// Starts hidden. The owner observer shows it only for owners that are not users.
		gameBadge.setVisibility(GONE);
		nameContainer.addView(gameBadge);

		content = new TextView(getContext());
		Utilities.setTextStyle(content, GetSocial.getInstance().getConfiguration().getTextStyle("content"));
		content.setEllipsize(TextUtils.TruncateAt.END);
		topRight.addView(content);

		time = new TextView(getContext());
		Utilities.setTextStyle(time, GetSocial.getInstance().getConfiguration().getTextStyle("timestamp"));
		time.setContentDescription("Time");
		topRight.addView(time);

		layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(scaler.scale(56), scaler.scale(10), scaler.scale(10), 0);

		//NOTE: 56 = 10, 36, 10 of avatar.
		extrasContainer = new FrameLayout(context);
		extrasContainer.setLayoutParams(layoutParams);
		// Stays hidden until the bound activity has an image or a button.
		extrasContainer.setVisibility(GONE);
		addView(extrasContainer);

		//NOTE: image fills the window width minus the content and container margins.
		int imageWidth = GetSocial.getInstance().getConfiguration().getPreferredWindowWidth()
			- GetSocial.getInstance().getConfiguration().getDimension("contentMarginLeft", scaler)
			- GetSocial.getInstance().getConfiguration().getDimension("contentMarginRight", scaler)
			- layoutParams.leftMargin
			- layoutParams.rightMargin;

		// The height is the configured ratio times the width above, truncated to int. For example,
		// a width of 300 with a ratio of 0.5 gives 150.
		int imageHeight = (int) (GetSocial.getInstance().getConfiguration().getAspectRatio("activityImageRatio") * imageWidth);
		FrameLayout.LayoutParams flLayoutParams = new FrameLayout.LayoutParams(imageWidth, imageHeight);
		image = new ImageView(context);
		image.setLayoutParams(flLayoutParams);
		image.setImageBitmap(PLACEHOLDER_ACTIVITY_IMAGE);
		image.setVisibility(GONE);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		image.setOnClickListener(new OnClickListener()
		{
			@Override public void onClick(View v)
			{
				// Tapping the image runs the button's listener, which the activity observer
				// replaces on every change.
				button.performClick();
			}
		});
		extrasContainer.addView(image);

		// Initial placement at the bottom right over the image. The activity observer reapplies
		// the width and margins depending on whether an image exists.
		flLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, scaler.scale(32));
		flLayoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		flLayoutParams.setMargins(scaler.scale(10), 0, scaler.scale(10), scaler.scale(10));
		button = new Button(context);
		button.setLayoutParams(flLayoutParams);
		button.setPadding(scaler.scale(8), 0, scaler.scale(8), 0);
		button.setMinimumWidth(scaler.scale(64));
		button.setVisibility(GONE);

		Utilities.setTextStyle(button, GetSocial.getInstance().getConfiguration().getTextStyle("activityCallToAction"));
		Utilities.setViewBackground(getResources(), button, "activityCallToActionButtonNormal", "activityCallToActionButtonPressed");
		extrasContainer.addView(button);

		layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		RelativeLayout bottomLeft = new RelativeLayout(getContext());
		bottomLeft.setLayoutParams(layoutParams);
		//NOTE: 56 aligns with the text column next to the avatar.
		bottomLeft.setPadding(scaler.scale(56), 0, 0, 0);
		addView(bottomLeft);

		RelativeLayout.LayoutParams rlLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rlLayoutParams.setMargins(0, 0, scaler.scale(4), 0);
		rlLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

		likes = new Likes(context);
		// The view's hash code serves as its id so the comments counter can be placed RIGHT_OF it.
		// The rule for comments must use the same value.
		likes.setId(likes.hashCode());
		likes.setLayoutParams(rlLayoutParams);
		likes.setContentDescription("Likes");
		likes.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// The likes counter, comments counter and like toggle each check connectivity
				// first and show the no-connection error instead of acting.
				if (!Internet.isConnected())
				{
					ErrorManager.error(getContext(), ErrorManager.Error.NoInternetConnection);
				}
				else
				{
					UserList userList = new UserList(getContext());
					userList.setGuid(activityBasic.getGuid());
					userList.setListType(GetUserList.UserListType.LIKERS, false);
					// A count of 1 picks the singular label and any other count picks the plural.
					// For example, 3 produces "3 " followed by ViewLikesLink.
					userList.setTitle(likes.getNumberOfLikes() + " "
						+ ((likes.getNumberOfLikes() == 1) ? Localisation.getStrings().ViewLikeLink : Localisation.getStrings().ViewLikesLink));
					contentView.next(userList);
				}
			}
		});
		bottomLeft.addView(likes);

		rlLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rlLayoutParams.addRule(RelativeLayout.RIGHT_OF, likes.hashCode());

		comments = new Comments(getContext());
		comments.setLayoutParams(rlLayoutParams);
		comments.setContentDescription("Comments");
		comments.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if (!Internet.isConnected())
				{
					ErrorManager.error(getContext(), ErrorManager.Error.NoInternetConnection);
				}
				else
				{
					contentView.next(new im.getsocial.sdk.UI.content.Activity(getContext(), activity, true));
				}
			}
		});
		bottomLeft.addView(comments);

		rlLayoutParams = new RelativeLayout.LayoutParams(scaler.scale(32), scaler.scale(32));
		rlLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rlLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		rlLayoutParams.setMargins(0, 0, scaler.scale(3), 0);

		like = new Like(getContext());
		like.setLayoutParams(rlLayoutParams);
		like.setPadding(scaler.scale(7), scaler.scale(7), scaler.scale(7), scaler.scale(7));
		like.setContentDescription("Activity Like");
		like.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if (!Internet.isConnected())
				{
					ErrorManager.error(getContext(), ErrorManager.Error.NoInternetConnection);
				}
				else
				{
					// No view changes here. The like icon and the count change only through the
					// observers that setResource registers.
					activity.toggleLike(getContext());
				}
			}
		});
		bottomLeft.addView(like);

		// Height and colour come from the configuration. The 56-unit left margin can be switched
		// to 0 by setCommentsViewBehaviour.
		layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, GetSocial.getInstance().getConfiguration().getDimension("divider", scaler));
		layoutParams.leftMargin = scaler.scale(56);
		divider = new View(getContext());
		divider.setLayoutParams(layoutParams);
		divider.setBackgroundColor(GetSocial.getInstance().getConfiguration().getColor("divider"));
		addView(divider);

		layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, scaler.scale(48));
		layoutParams.setMargins(scaler.scale(10), scaler.scale(10), scaler.scale(10), scaler.scale(10));

		loadMore = new AssetButton(getContext(), "loadMoreButtonNormal", "loadMoreButtonPressed");
		loadMore.setLayoutParams(layoutParams);
		loadMore.setText(Localisation.getStrings().CommentsMoreCommentsButton);
		loadMore.setTextStyle(GetSocial.getInstance().getConfiguration().getTextStyle("callToAction"));
		loadMore.setTextYOffsets(
			GetSocial.getInstance().getConfiguration().getDimension("callToActionTextYOffsetNormal", scaler),
			GetSocial.getInstance().getConfiguration().getDimension("callToActionTextYOffsetPressed", scaler));
		loadMore.setVisibility(GONE);
		loadMore.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				// Only fires LOAD_MORE_COMMENTS on the bus, and listeners of that event do the
				// loading.
				Bus.getInstance().fireEvent(Event.Type.LOAD_MORE_COMMENTS);
			}
		});
		addView(loadMore);
	}

	/**
	 * Removes just the root and comments click handlers. The likes, like, image and button
	 * handlers stay active.
	 */
	public void disableClick()
	{
		comments.setOnClickListener(null);
		setOnClickListener(null);
	}

	public boolean getCommentsViewBehaviour()
	{
		return commentsViewBehaviour;
	}

	/**
	 * With noLeftMargin the divider spans the full width (0) instead of starting at 56 units.
	 * Comments mode also hides the comments counter.
	 */
	public void setCommentsViewBehaviour(boolean commentsViewBehaviour, boolean noLeftMargin)
	{
		this.commentsViewBehaviour = commentsViewBehaviour;
		LayoutParams params = (LayoutParams) divider.getLayoutParams();
		params.leftMargin = scaler.scale((noLeftMargin) ? 0 : 56);
		divider.setLayoutParams(params);
		comments.setVisibility((commentsViewBehaviour) ? GONE : VISIBLE);
	}

	public void setMaxLinesLimit(boolean maxLinesLimit)
	{
		// A limited row shows 3 lines and is cut with the end ellipsis set in the constructor.
		// Otherwise 100 lines are allowed.
		content.setMaxLines((maxLinesLimit) ? 3 : 100);
	}

	public void setResource(im.getsocial.sdk.resources.Activity newActivity)
	{
		// Binding the same instance again does nothing, so observers are not registered twice.
		// newActivity must not be null, because its getters are called right away.
		if (newActivity != activity)
		{
			if (activity != null)
			{
				// Observers are detached from the old parts first so changes to the previous
				// activity no longer redraw this row.
				activityBasic.removeResourceChangedObserver(activityBasicChangedObserver);
				owner.removeResourceChangedObserver(ownerBasicChangedObserver);
				likesSummary.removeResourceChangedObserver(likesSummaryChangedObserver);
				likeStatus.removeResourceChangedObserver(likeStatusChangedObserver);
				// There is nothing to remove when the previous activity had no comments summary.
				if(commentsSummary != null) {
					commentsSummary.removeResourceChangedObserver(commentsSummaryChangedObserver);
				}
			}

			activity = newActivity;
			activityBasic = activity.getActivityBasic();
			owner = activity.getOwner();
			likesSummary = activity.getLikesSummary();
			likeStatus = activity.getLikeStatus();
			commentsSummary = activity.getCommentsSummary();

			activityBasic.addResourceChangedObserver(activityBasicChangedObserver);
			owner.addResourceChangedObserver(ownerBasicChangedObserver);
			likesSummary.addResourceChangedObserver(likesSummaryChangedObserver);
			likeStatus.addResourceChangedObserver(likeStatusChangedObserver);

			// Firing each observer directly paints the current state immediately instead of
			// waiting for the first change.
			activityBasicChangedObserver.callOnResourceChanged();
			ownerBasicChangedObserver.callOnResourceChanged();
			likesSummaryChangedObserver.callOnResourceChanged();
			likeStatusChangedObserver.callOnResourceChanged();

			// The comments summary is optional; when it is null, the comments counter is reset to
			// zero.
			if(commentsSummary != null) {
				commentsSummary.addResourceChangedObserver(commentsSummaryChangedObserver);
				commentsSummaryChangedObserver.callOnResourceChanged();
			} else {
				comments.setCommentsCount(0);
			}
		}
	}

	public void showMoreCommentsBar(boolean show)
	{
		// GONE also frees the bar's 48-unit height plus margins, not just its drawing.
		loadMore.setVisibility(show ? VISIBLE : GONE);
	}

	private ResourceChangedObserver activityBasicChangedObserver = new ResourceChangedObserver(true)
	{
		@Override
		protected void onResourceChanged()
		{
			// The date is multiplied by 1000 so it is in milliseconds, the same unit as
			// System.currentTimeMillis.
			time.setText(Utilities.getRelativeTime(activityBasic.getDate() * 1000L, System.currentTimeMillis()));
			content.setVisibility((activityBasic.hasText()) ? VISIBLE : GONE);
			if (activityBasic.hasText())
			{
				content.setText(activityBasic.getText());
			}

			// The extras container shows if either the image or the button is present, and each
			// child then decides its own visibility.
			extrasContainer.setVisibility((activityBasic.hasImageUrl() || activityBasic.hasButton()) ? VISIBLE : GONE);

			// The image update is posted to the view's queue, so it reads activityBasic when it
			// runs rather than at this point.
			image.post(new Runnable()
			{
				@Override public void run()
				{
					image.setVisibility(activityBasic.hasImageUrl() ? VISIBLE : GONE);
					if (activityBasic.hasImageUrl())
					{
						// The placeholder is reset before every load so the previous image is not
						// shown while the new one arrives.
						image.setImageBitmap(PLACEHOLDER_ACTIVITY_IMAGE);
						// Requests the thumbnail variant by appending "_thumbnail" to the image
						// URL.
						im.getsocial.sdk.operations.GetImage getImage = new GetImage(activityBasic.getImageUrl() + "_thumbnail");
						OperationObserver op = new OperationObserver(true)
						{
							@Override
							protected void onFailure(OperationBase operation)
							{
							}

							@Override
							protected void onSuccess(OperationBase operation)
							{
								// The tag holds the newest observer, so a load started for an
								// earlier state finds a different tag and is dropped. On failure
								// the placeholder stays.
								if (image.getTag() == this)
								{
									image.setImageBitmap(((im.getsocial.sdk.operations.GetImage) operation).bitmap);
								}
							}
						};
						getImage.setObserver(op);
						image.setTag(op);
						OperationHandler.getInstance().sendOperation(getImage);
					}
				}
			});

			button.setVisibility((activityBasic.hasButton()) ? VISIBLE : GONE);
			// With an action, the app's listener is called if one is set, and the analytics event
			// with the action and guid is tracked in either case. Without an action, the click
			// behaves like tapping the whole row.
			button.setOnClickListener(new OnClickListener()
			{
				@Override public void onClick(View view)
				{
					if (activityBasic.hasAction())
					{
						GetSocial.OnActivityActionClickListener activityActionClickListener =
							GetSocial.getInstance().getOnActivityActionClickListener();
						if (activityActionClickListener != null)
						{
							activityActionClickListener.onActivityActionClick(activityBasic.getAction());
						}
						Map<String, Object> properties = new HashMap<>();
						properties.put("action", activityBasic.getAction());
						properties.put("activity_id", activityBasic.getGuid());
						Analytics.getInstance().track("user_activity_action_click", properties);
					}
					else
					{
						Activity.this.performClick();
					}
				}
			});

			if (activityBasic.hasButton())
			{
				FrameLayout.LayoutParams flLayoutParams = (FrameLayout.LayoutParams) button.getLayoutParams();

				// With an image, the button wraps its text at the bottom right with 10-unit
				// margins. Without one, it fills the container with no margins.
				if (activityBasic.hasImageUrl())
				{
					flLayoutParams.width = LayoutParams.WRAP_CONTENT;
					flLayoutParams.setMargins(scaler.scale(10), 0, scaler.scale(10), scaler.scale(10));
				}
				else
				{
					flLayoutParams.width = LayoutParams.MATCH_PARENT;
					flLayoutParams.setMargins(0, 0, 0, 0);
				}

				button.setLayoutParams(flLayoutParams);
				button.setPadding(scaler.scale(8), 0, scaler.scale(8), 0);
				// The stored button text is passed through the localisation lookup before display.
				button.setText(Localisation.getLocalisedString(activityBasic.getButtonText()));
			}
		}
	};

	private ResourceChangedObserver ownerBasicChangedObserver = new ResourceChangedObserver(true)
	{
		@Override
		protected void onResourceChanged()
		{
			String entityName;
			String avatarUrl;
			// Any owner that is not a UserBasicForLists is cast to EntityBasic, so an owner must
			// be one of these two types.
			if (owner instanceof UserBasicForLists)
			{
				UserBasicForLists userBasic = (UserBasicForLists) owner;
				entityName = userBasic.getDisplayName();
				avatarUrl = userBasic.getAvatar();
				gameBadge.setVisibility(GONE);
			}
			else
			{
				EntityBasic entityBasic = (EntityBasic) owner;
				entityName = entityBasic.getDisplayName();
				avatarUrl = entityBasic.getAvatar();
				gameBadge.setVisibility(VISIBLE);
			}

			name.clear();
			name.addText(entityName, GetSocial.getInstance().getConfiguration().getTextStyle("entity"));

			// Resetting to the default avatar first keeps the previous owner's picture from
			// showing while the new one loads.
			avatar.setBitmap(DEFAULT_AVATAR);
			// Asks for the image at the avatar's current on-screen width and height.
			GetImage getImage = new GetImage(avatarUrl, avatar.getWidth(), avatar.getHeight());
			OperationObserver operationObserver = new OperationObserver(true)
			{
				@Override protected void onSuccess(OperationBase operation)
				{
					// Applies the result only if it belongs to the latest request. The
					// round-square shape is set only for a successfully loaded picture.
					if (avatar.getTag() == this)
					{
						avatar.setRoundSquare(true);
						avatar.setBitmap((((GetImage) operation).bitmap));
					}
				}

				@Override protected void onFailure(OperationBase operation)
				{

				}
			};
			getImage.setObserver(operationObserver);
			avatar.setTag(operationObserver);
			OperationHandler.getInstance().sendOperation(getImage);
		}
	};

	private ResourceChangedObserver likesSummaryChangedObserver = new ResourceChangedObserver(true)
	{
		@Override
		protected void onResourceChanged()
		{
			// A count of zero hides the likes counter entirely, so its click handler cannot be
			// reached for zero likes.
			likes.setNumberOfLikes(likesSummary.getNumberOfLikes());
			likes.setVisibility((likesSummary.getNumberOfLikes() == 0) ? GONE : VISIBLE);
		}
	};

	private ResourceChangedObserver likeStatusChangedObserver = new ResourceChangedObserver(true)
	{
		@Override
		protected void onResourceChanged()
		{
			// Reflects only the current user's like state. The count is handled by the likes
			// summary observer.
			like.setLiked(likeStatus.isLiked());
		}
	};

	private ResourceChangedObserver commentsSummaryChangedObserver = new ResourceChangedObserver(true)
	{
		@Override
		protected void onResourceChanged()
		{
			// Does nothing when the bound activity has no comments summary. In that case
			// setResource has already set the counter to zero.
			if(commentsSummary != null) {
				comments.setCommentsCount(commentsSummary.getNumberOfComments());
			}
		}
	};
}
