/*
 * Builds a scrolling profile screen for one user entity, either passed in directly or fetched by
 * GUID through a GetUser operation before anything is built. handleEntity stores the entity with
 * its basic data and relationship status, then update() rebuilds every child of scrollingContent:
 * an optional invite button, a header with a desaturated avatar backdrop and round avatar, then
 * either an avatar-upload control (own profile, storage permission granted) or a follow toggle
 * (other users), the following and followers labels, and for other users a chat entry. Two
 * resource observers keep the avatar image and follow icon current. A session observer, registered
 * only while the view is attached to a window, reruns update() when the session becomes verified
 * or unidentified.
 */
package im.getsocial.sdk.UI.content;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.Session;
import im.getsocial.sdk.UI.ContentView;
import im.getsocial.sdk.UI.components.AvatarView;
import im.getsocial.sdk.UI.components.InviteButton;
import im.getsocial.sdk.UI.components.LoadingIndicator;
import im.getsocial.sdk.UI.components.RoundedDrawable;
import im.getsocial.sdk.UserSession;
import im.getsocial.sdk.Utilities;
import im.getsocial.sdk.observers.OperationObserver;
import im.getsocial.sdk.observers.QueueableOperationObserver;
import im.getsocial.sdk.observers.ResourceChangedObserver;
import im.getsocial.sdk.operation.OperationBase;
import im.getsocial.sdk.operation.OperationHandler;
import im.getsocial.sdk.operations.GetImage;
import im.getsocial.sdk.operations.GetUser;
import im.getsocial.sdk.operations.UploadAvatar;
import im.getsocial.sdk.plugins.utils.PluginUtils;
import im.getsocial.sdk.resources.Entity;
import im.getsocial.sdk.resources.EntityBasic;
import im.getsocial.sdk.resources.RelationshipStatus;
import im.getsocial.sdk.strings.Localisation;
import im.getsocial.sdk.util.Authenticator;
import im.getsocial.sdk.util.CompatibilityManager;

/**
 * Displays a user's profile with avatar, follow, chat and invite controls.
 */
@SuppressLint("ViewConstructor")
public class UserProfile extends ContentView {
	/**
	 * Edge length in pixels of the square avatar built by the upload path; it is also handed to
	 * ImageChooser and used as the decode bound when an image arrives as a file path.
	 */
	private static final int SCALE_TO = 640;

	/**
	 * Set only by handleEntity; with the GUID constructor it stays null until GetUser succeeds,
	 * and update() is not run before then.
	 */
	private Entity					entity;
	private EntityBasic 			entityBasic;
	private RelationshipStatus 		relationshipStatus;
	/**
	 * Created anew on every update() call, so references held from an earlier build point at views
	 * that have been removed.
	 */
	private TextView 				followers;
	private TextView 				following;
	private Utilities.Scaler 		scaler;
	private AvatarView 				avatar;
	/**
	 * Assigned at the start of update(); isMyProfile reads it, so it is only usable once update()
	 * has run.
	 */
	private Session 				session;
	private ImageView 				uploadAvatar;
	/**
	 * Created only for other users' profiles; RelationshipStatusChangedObserver touches it only
	 * under the same isMyProfile() check.
	 */
	private ImageView 				toggleFollowing;
	private ImageView 				blurredAvatar;
	private InviteButton 			inviteButton;
	private LoadingIndicator 		progressBar;
	/**
	 * Both follow icons are loaded in update() before the relationship observer's first call,
	 * which reads them.
	 */
	private Bitmap 					followBitmap;
	private Bitmap 					followingBitmap;

	/**
	 * Each observer is created once per view but added to its resource again on every update()
	 * call.
	 */
	private EntityBasicChangedObserver 		entityBasicChangedObserver 		= new EntityBasicChangedObserver();
	private RelationshipStatusChangedObserver relationshipStatusChangedObserver = new RelationshipStatusChangedObserver();
	/**
	 * Stays null until handleEntity runs, so attach and detach skip registration for a GUID-built
	 * view that is still loading.
	 */
	private UserSession.UserSessionObserver userSessionObserver;
	/**
	 * Lets handleEntity know whether onAttachedToWindow has already passed, so it can register the
	 * session observer itself.
	 */
	private boolean attached;

	/**
	 * Initializes an instance of {@link UserProfile}.
	 * 
	 * @param context 	An Android {@link Context} for this {@link View}.
	 * @param entity	{@link Entity}.
     */
	public UserProfile(Context context, Entity entity) {
		super(context);
		// The entity is already at hand, so the screen is built at once without a network call.
		handleEntity(entity);
	}

	/**
	 * Initializes an instance of {@link UserProfile}.
	 *
	 * @param context 	An Android {@link Context} for this {@link View}.
	 * @param guid The GUID of the user to show
     */
	public UserProfile(Context context, String guid) {
		super(context);
		// The loading state covers the GetUser round trip and is cleared on both failure and
		// success.
		setLoading(true);
		GetUser op = new GetUser();
		op.guid = guid;
		// On failure only a toast is shown and the view stays empty; on success the screen is
		// built from the returned user.
		op.setObserver(new OperationObserver(true) {
			@Override
			protected void onFailure(OperationBase operation) {
				setLoading(false);
				Toast.makeText(getContext(), "An error occured while trying to retrieve the requested user.", Toast.LENGTH_LONG).show();
			}

			@Override
			protected void onSuccess(OperationBase operation) {
				setLoading(false);
				handleEntity(((GetUser)operation).user);
			}
		});
		OperationHandler.getInstance().sendOperation(op);
	}

	/**
	 * Initializes the different properties, data and view elements depending on the provided entity
     */
	private void handleEntity(Entity entity){
		this.entity = entity;
		entityBasic = this.entity.getEntityBasic();
		relationshipStatus = this.entity.getRelationshipStatus();
		setTitle(entityBasic.getDisplayName());
		// update() runs before the session observer exists, so the first build does not wait on
		// any session change.
		update();
		// A new session observer is created on every handleEntity call and registered while the
		// view is attached. It reacts only to the
		// verified and unidentified states, and post() runs the rebuild on this view's thread
		// whatever thread the callback arrives on.
		userSessionObserver = new UserSession.UserSessionObserver(){
			@Override
			public void onUserSessionUpdated(UserSession userSession) {
				if(userSession.getState() == UserSession.State.verified || userSession.getState() == UserSession.State.unidentified) {
					post(new Runnable() {
						@Override
						public void run() {
							update();
						}
					});
				}
			}
		};
		// Covers the case where GetUser finishes after the view was attached; if not yet attached,
		// onAttachedToWindow registers the observer instead.
		if (attached) UserSession.getInstance().addUserSessionObserver(userSessionObserver);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Set before registering so that a later handleEntity call registers its observer
		// directly.
		attached = true;
		if (userSessionObserver != null) {
			UserSession.getInstance().addUserSessionObserver(userSessionObserver);
			// Catches up on a session change missed while detached
			userSessionObserver.onUserSessionUpdated(UserSession.getInstance());
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		attached = false;
		// Mirrors the add in onAttachedToWindow so session changes stop rebuilding a detached
		// view.
		if (userSessionObserver != null) UserSession.getInstance().removeUserSessionObserver(userSessionObserver);
		super.onDetachedFromWindow();
	}

	/**
	 * Method return "true" if "my" profile showed
     */
	private boolean isMyProfile(){
		// Returns false when the session holds no USER entity; otherwise compares the session
		// user's GUID with the shown entity's GUID.
		return session.has(Session.Entity.Type.USER) && session.get(Session.Entity.Type.USER).getGuid().equals(entityBasic.getGuid());
	}

	/**
	 * Rebuilds the whole screen from the current entity, session and configuration, and ends by
	 * running both resource observers once and registering them.
	 */
	private void update() {
		Context context = getContext();
		scaler = new Utilities.Scaler(getContext());
		session = Session.getInstance();

		// Needed because update() runs again on session changes; without clearing, each rerun
		// would append a second copy of every section.
		scrollingContent.removeAllViews();

		// Invite Button -------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
		LinearLayout.LayoutParams inviteButtonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, scaler.scale(56 - 8));

		// Built on every call but added to the scroll view only under the session check below; its
		// height is 48 scaled units (56 - 8).
		inviteButton = new InviteButton(context);
		inviteButton.setLayoutParams(inviteButtonParams);
		inviteButton.setSource(PluginUtils.Source.Profile);
		inviteButton.setStyle(2);
		inviteButton.setRemovable(true);
		inviteButton.setContentDescription("Invite Friends");

		UserSession userSession = UserSession.getInstance();

		// only show the invite button for verified users that haven't hidden it
		if (userSession.getState() == UserSession.State.verified &&
				!userSession.getUser().getEntityBasic().getProperties().has("invite_button_hidden"))
		{
			// add to Scroll View
			addScrollingView(inviteButton);
		}
		// Avatar Header -------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------

		LinearLayout.LayoutParams profileHeaderParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, scaler.scale(172));

		// Header is 172 scaled units tall, and its FrameLayout children stack in add order:
		// backdrop, translucent overlay, avatar, progress indicator, then the upload or follow
		// icon on top.
		FrameLayout profileHeader = new FrameLayout(context);
		profileHeader.setLayoutParams(profileHeaderParams);
		profileHeader.setBackgroundColor(0xff40439f);
		addScrollingView(profileHeader);

		{
			FrameLayout.LayoutParams blurredAvatarParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

			blurredAvatar = new ImageView(context);
			blurredAvatar.setLayoutParams(blurredAvatarParams);
			// Holds the desaturated copy made by updateAvatar, cropped to fill the whole header.
			blurredAvatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
			profileHeader.addView(blurredAvatar);
		}

		{
			FrameLayout.LayoutParams greyOverlayParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

			View greyOverlay = new View(context);
			greyOverlay.setLayoutParams(greyOverlayParams);
			// Same hue as the header background with alpha 0xc0, so the backdrop image shows only
			// faintly through it.
			greyOverlay.setBackgroundColor(0xc040439f);
			profileHeader.addView(greyOverlay);
		}

		{
			FrameLayout.LayoutParams avatarParams = new FrameLayout.LayoutParams(scaler.scale(108), scaler.scale(108));
			avatarParams.gravity = Gravity.CENTER;
			avatar = new AvatarView(context);
			avatar.setLayoutParams(avatarParams);
			avatar.setRound(true);
			avatar.setContentDescription("Avatar");
			profileHeader.addView(avatar);
		}

		{
			FrameLayout.LayoutParams progressBarParams = new FrameLayout.LayoutParams(scaler.scale(48), scaler.scale(48));
			progressBarParams.gravity = Gravity.CENTER;

			progressBar = new LoadingIndicator(context);
			progressBar.setLayoutParams(progressBarParams);
			// Stays hidden until an avatar upload starts; the upload observer hides it again on
			// failure, on queueing and on success.
			progressBar.setVisibility(View.INVISIBLE);
			profileHeader.addView(progressBar);
		}
		
		{
			// if the app has neither read nor write permission for external storage, don't show the upload button.
			if(context.checkCallingOrSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED ||
					context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED ){
				if(isMyProfile()){
					FrameLayout.LayoutParams uploadParams = new FrameLayout.LayoutParams(scaler.scale(32), scaler.scale(32));
					uploadParams.gravity = Gravity.CENTER;
					// With centred gravity these margins shift the 32-unit icon 54 units right and
					// 38 down (both scaled) from the header centre, next to the 108-unit avatar's
					// edge.
					uploadParams.leftMargin = scaler.scale(72-18);
					uploadParams.topMargin = scaler.scale(56-18);

					Bitmap uploadIcon = GetSocial.getInstance().getConfiguration().getBitmap("profileUpload");

					uploadAvatar = new ImageView(context);
					uploadAvatar.setLayoutParams(uploadParams);
					uploadAvatar.setImageBitmap(uploadIcon);
					profileHeader.addView(uploadAvatar);
					// One listener serves both the avatar and the upload icon and opens
					// ImageChooser as the next screen.
					View.OnClickListener onClickListener = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							next(new ImageChooser(getContext(), SCALE_TO, new ImageChooser.OnImageListener() {
								@Override
								public void onImageBitmap(Bitmap sourceBitmap) {
									// Scales the shorter side to 640 and centre-crops a square;
									// e.g. 1280x960 gives ratio 0.667, a 853x640 bitmap and an x
									// offset of (853-640)/2 = 106, so the result is 640x640.
									float ratio = (float) SCALE_TO / Math.min(sourceBitmap.getWidth(), sourceBitmap.getHeight());
									int tempW = (int) (sourceBitmap.getWidth() * ratio);
									int tempH = (int) (sourceBitmap.getHeight() * ratio);
									final Bitmap bitmap = Bitmap.createBitmap(Bitmap.createScaledBitmap(sourceBitmap, tempW, tempH, true),
											(tempW - SCALE_TO) / 2, (tempH - SCALE_TO) / 2, SCALE_TO, SCALE_TO);

									// The new image is shown at once, before the upload finishes,
									// and the progress indicator runs while it is sent.
									updateAvatar(bitmap);
									progressBar.setVisibility(View.VISIBLE);
									UploadAvatar op = new UploadAvatar();
									op.bitmap = bitmap;
									op.setObserver(new QueueableOperationObserver(true) {
										@Override
										protected void onFailure(OperationBase operation) {
											progressBar.setVisibility(View.INVISIBLE);
										}

										@Override
										protected void onQueue(OperationBase operation) {
											progressBar.setVisibility(View.INVISIBLE);
										}

										@Override
										protected void onSuccess(OperationBase operation) {
											// Stores the returned URL on the entity's basic data
											// so later avatar loads use the uploaded image.
											entityBasic.setAvatar(((UploadAvatar) operation).url);
											progressBar.setVisibility(View.INVISIBLE);
										}
									});
									operationHandler.sendOperation(op);
								}

								@Override
								public void onImagePath(String filePath) {
									// Decodes the file bounded to 640x640 and then runs it through
									// the same crop and upload path.
									onImageBitmap(Utilities.getBitmapFromPath(filePath, SCALE_TO, SCALE_TO, true));
								}
							}));
						}
					};

					// if profile belongs to logged in user, allow setting of new profile pictures
					avatar.setOnClickListener(onClickListener);
					uploadAvatar.setOnClickListener(onClickListener);
				}
			}
		}

		{
			// Other users' profiles get a follow toggle at the same offset as the upload icon, and
			// here a tap on the avatar toggles follow instead of uploading.
			if (!isMyProfile()) {
				FrameLayout.LayoutParams uploadParams = new FrameLayout.LayoutParams(scaler.scale(32), scaler.scale(32));
				uploadParams.gravity = Gravity.CENTER;
				uploadParams.leftMargin = scaler.scale(72 - 18);
				uploadParams.topMargin = scaler.scale(56 - 18);

				toggleFollowing = new ImageView(context);
				toggleFollowing.setLayoutParams(uploadParams);
				profileHeader.addView(toggleFollowing);

				View.OnClickListener onClickListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The click does not change the icon; it is set by
						// RelationshipStatusChangedObserver from relationshipStatus.
						entity.toggleFollow(getContext());
					}
				};

				avatar.setOnClickListener(onClickListener);
				toggleFollowing.setOnClickListener(onClickListener);
				// Loaded here so the observer call at the end of update() can choose between them.
				followBitmap = GetSocial.getInstance().getConfiguration().getBitmap("profileFollow");
				followingBitmap = GetSocial.getInstance().getConfiguration().getBitmap("profileFollowing");
			}
		}

		// Followers / Following -------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------

		LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, scaler.scale(56 - 8));
		// The row is 48 scaled units tall with 8-unit margins on every side and a white background
		// rounded at 4 units.
		linearLayoutParams.setMargins(scaler.scale(8), scaler.scale(8), scaler.scale(8), scaler.scale(8));

		LinearLayout followersFollowing = new LinearLayout(context);
		followersFollowing.setLayoutParams(linearLayoutParams);
		followersFollowing.setOrientation(LinearLayout.HORIZONTAL);
		CompatibilityManager.viewSetBackground(followersFollowing,
			new RoundedDrawable(Color.WHITE, scaler.scale(4), RoundedDrawable.ROUND_TYPE.ROUNDED));
		addScrollingView(followersFollowing);

		// Following -------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
		{
			// Zero width with weight 1 on both halves splits the row equally on either side of the
			// 1-unit separator.
			LinearLayout.LayoutParams followingLinearLayoutParams = new LinearLayout.LayoutParams(0, FrameLayout.LayoutParams.MATCH_PARENT);
			followingLinearLayoutParams.weight = 1;

			LinearLayout followingFrameLayout = new LinearLayout(context);
			followingFrameLayout.setLayoutParams(followingLinearLayoutParams);
			followingFrameLayout.setOrientation(LinearLayout.VERTICAL);
			followingFrameLayout.setGravity(Gravity.CENTER);
			followersFollowing.addView(followingFrameLayout);

			{
				LinearLayout.LayoutParams followersFollowingTextViewParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

				following = new TextView(context);
				following.setLayoutParams(followersFollowingTextViewParams);
				following.setTextSize(14);
				following.setTextColor(0xff323945);
				following.setTypeface(Typeface.DEFAULT_BOLD);
				following.setContentDescription("Following");
				followingFrameLayout.addView(following);
			}

			{
				LinearLayout.LayoutParams textViewDescParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

				TextView followersFollowingTextView = new TextView(context);
				followersFollowingTextView.setLayoutParams(textViewDescParams);
				followersFollowingTextView.setTextSize(14);
				followersFollowingTextView.setTextColor(0xff333333);
				followersFollowingTextView.setText(Localisation.getStrings().Following);
				followingFrameLayout.setOnClickListener(new View.OnClickListener() {
					@Override public void onClick(View v) {
					}
				});
				followingFrameLayout.addView(followersFollowingTextView);
			}
		}

		// Separator -------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------

		LinearLayout.LayoutParams separatorParams = new LinearLayout.LayoutParams(scaler.scale(1), FrameLayout.LayoutParams.MATCH_PARENT);

		// A transparent 1-unit view that only spaces the two halves apart.
		View separator = new View(context);
		separator.setLayoutParams(separatorParams);
		separator.setBackgroundColor(Color.TRANSPARENT);
		followersFollowing.addView(separator);

		// Followers -------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
		{
			LinearLayout.LayoutParams followersFollowingLinearLayoutParams = new LinearLayout.LayoutParams(0, FrameLayout.LayoutParams.MATCH_PARENT);
			followersFollowingLinearLayoutParams.weight = 1;

			LinearLayout followersFrameLayout = new LinearLayout(context);
			followersFrameLayout.setLayoutParams(followersFollowingLinearLayoutParams);
			followersFrameLayout.setOrientation(LinearLayout.VERTICAL);
			followersFrameLayout.setGravity(Gravity.CENTER);
			followersFollowing.addView(followersFrameLayout);
			
			{
				LinearLayout.LayoutParams followingFollowersTextViewParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

				followers = new TextView(context);
				followers.setLayoutParams(followingFollowersTextViewParams);
				followers.setTextSize(14);
				followers.setTextColor(0xff323945);
				followers.setTypeface(Typeface.DEFAULT_BOLD);
				followers.setContentDescription("Followers");

				followersFrameLayout.setOnClickListener(new View.OnClickListener() {
					@Override public void onClick(View v) {

					}
				});
				followersFrameLayout.addView(followers);
			}

			{
				LinearLayout.LayoutParams textViewDescParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

				TextView followersFollowingTextView = new TextView(context);
				followersFollowingTextView.setLayoutParams(textViewDescParams);
				followersFollowingTextView.setTextSize(14);
				followersFollowingTextView.setTextColor(0xff333333);
				followersFollowingTextView.setText(Localisation.getStrings().Followers);
				followersFrameLayout.addView(followersFollowingTextView);
			}
		}

		// Start Chat -------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
		if(!isMyProfile()) {
			{
				// spacer above the start chat button
				LinearLayout.LayoutParams spacerParams = new LinearLayout.LayoutParams(0, 0);
				// Paired with the spacer added after startChat; with equal weights and zero size
				// they share the spare space so the chat block sits between them.
				spacerParams.weight = 1.0f;
				View spacer = new View(context);
				spacer.setLayoutParams(spacerParams);
				addScrollingView(spacer);
			}

			LinearLayout startChat = new LinearLayout(context);
			startChat.setOrientation(LinearLayout.VERTICAL);
			startChat.setGravity(Gravity.CENTER);
			startChat.setContentDescription("Start Chat");
			startChat.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Chat needs an authenticated user: after authentication, if the signed-in
					// user turns out to be the one shown, the screen is retitled and the chat
					// entry hidden, otherwise a Chat screen for the entity opens; with no USER in
					// session nothing happens.
					Authenticator.getInstance().ensureAuthenticatedUser(new Authenticator.OnAuthenticatedUserCallback() {
						@Override
						public void onAuthenticatedUser() {
							if (session.has(Session.Entity.Type.USER)) {
								if (session.get(Session.Entity.Type.USER).getGuid().equals(entityBasic.getGuid())) {
									setTitle("My profile");
									startChat.setVisibility(GONE);
								} else {
									next(Chat.constructForEntity(getContext(), entity));
								}
							}
						}
					});
				}
			});
			addScrollingView(startChat);
			
			{
				LinearLayout.LayoutParams reportTextParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

				TextView startChatLabel = new TextView(context);
				startChatLabel.setLayoutParams(reportTextParams);
				startChatLabel.setTextColor(0xff323945);
				startChatLabel.setTextSize(18);
				startChatLabel.setIncludeFontPadding(false);
				startChatLabel.setText(Localisation.getStrings().ProfileSendChatMessageButton);
				startChat.addView(startChatLabel);
			}
			
			{
				// Chat icon is a 60-unit square placed 16 units below its label.
				LinearLayout.LayoutParams chatParams = new LinearLayout.LayoutParams(scaler.scale(60), scaler.scale(60));
				chatParams.topMargin = scaler.scale(16);

				ImageView chatImage = new ImageView(context);
				chatImage.setLayoutParams(chatParams);
				chatImage.setImageBitmap(GetSocial.getInstance().getConfiguration().getBitmap("profileStartChat"));
				startChat.addView(chatImage);
			}

			{
				// spacer to center chat icon resp. text
				LinearLayout.LayoutParams spacerParams = new LinearLayout.LayoutParams(0, 0);
				spacerParams.weight = 1.0f;
				View spacer = new View(context);
				spacer.setLayoutParams(spacerParams);
				addScrollingView(spacer);
			}
		}

		// Each observer is called once directly so the avatar and follow icon are filled on this
		// build, then registered for later changes; all views they touch already exist by this
		// point.
		entityBasicChangedObserver.onResourceChanged();
		entityBasic.addResourceChangedObserver(entityBasicChangedObserver);

		relationshipStatusChangedObserver.onResourceChanged();
		relationshipStatus.addResourceChangedObserver(relationshipStatusChangedObserver);
	}

	/**
	 * Updates the user's avatar image
	 *
	 * @param bitmap	The new avatar image
     */
	private void updateAvatar(Bitmap bitmap){
		// Sets the round avatar, then draws the same bitmap into an RGB_565 bitmap of equal size
		// through a saturation-0 colour matrix, giving a greyscale header backdrop.
		avatar.setBitmap(bitmap);
		
		// Grayscale
		final Bitmap grayscale = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.RGB_565);
		final Canvas canvas = new Canvas(grayscale);
		final ColorMatrix grayscaleColorMatrix = new ColorMatrix();
		grayscaleColorMatrix.setSaturation(0);
		final Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(grayscaleColorMatrix));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		blurredAvatar.setImageBitmap(grayscale);
	}

	/**
	 * Updates the follow toggle icon when the relationship status changes.
	 */
	private class RelationshipStatusChangedObserver extends ResourceChangedObserver {
		/**
		 * Passes true to the ResourceChangedObserver base constructor, as the other observers in
		 * this class do.
		 */
		public RelationshipStatusChangedObserver(){ super(true); }

		@Override
		protected void onResourceChanged() {
			// Guard needed because toggleFollowing and the follow bitmaps are only created for
			// other users' profiles.
			if (!isMyProfile()) {
				toggleFollowing.setImageBitmap(relationshipStatus.isFollowing() ? followingBitmap : followBitmap);
			}
		}
	}

	/**
	 * Reloads the avatar image when the entity's basic data changes.
	 */
	private class EntityBasicChangedObserver extends ResourceChangedObserver {
		public EntityBasicChangedObserver(){ super(true); }

		@Override
		protected void onResourceChanged() {
			// Requests the avatar image sized to the avatar view's current width and height; a
			// failed request leaves the shown images unchanged.
			GetImage getImageOperation = new GetImage(entity.getEntityBasic().getAvatar(), avatar.getWidth(), avatar.getHeight());
			getImageOperation.setObserver(new OperationObserver(true) {
				@Override
				protected void onFailure(OperationBase operation) {

				}

				@Override
				protected void onSuccess(OperationBase operation) {
					updateAvatar(((GetImage)operation).bitmap);
				}
			});
			operationHandler.sendOperation(getImageOperation);
		}
	}
}
