/*
 * Builds the screen for creating or editing a chat group: a tinted header with the group avatar
 * and a name field, an "add participants" row, the participant list, and a save button. The
 * constructor builds every view and wires the handlers. The `participants` collection is shared
 * state: the add, remove, initial-load and save handlers all read or change it and then refresh
 * `userAdapter`. Choosing an avatar goes through an image chooser, a centre crop to a square and
 * an upload whose result is kept in `url`. `updateAvatar` keeps the round avatar and the greyscale
 * backdrop in step.
 */
package im.getsocial.sdk.UI.content;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.Session;
import im.getsocial.sdk.UI.ContentView;
import im.getsocial.sdk.UI.components.AvatarView;
import im.getsocial.sdk.UI.components.LoadingIndicator;
import im.getsocial.sdk.UI.components.OverscrollingListView;
import im.getsocial.sdk.Utilities;
import im.getsocial.sdk.observers.OperationObserver;
import im.getsocial.sdk.observers.QueueableOperationObserver;
import im.getsocial.sdk.operation.OperationBase;
import im.getsocial.sdk.operations.CheckUserInfo;
import im.getsocial.sdk.operations.GetUserList;
import im.getsocial.sdk.operations.UploadImage;
import im.getsocial.sdk.resource.ResourceFactory;
import im.getsocial.sdk.resources.Entity;
import im.getsocial.sdk.strings.Localisation;
import im.getsocial.sdk.util.SimpleStringAdapter;

@SuppressLint("ViewConstructor") public class GroupProfile extends ContentView {

    /**
     * Side length in pixels of the square avatar image. It is passed to the image chooser and is
     * also the size of the centre crop before upload.
     */
    private static final int SCALE_TO = 640;

    /**
     * Participants shown in the list. It is handed to `userAdapter` as its data and to the user
     * picker. Every change to it here is followed by `notifyDataSetChanged`.
     */
    private ResourceFactory<Entity> participants = new ResourceFactory<Entity>(Entity.class);

    private Utilities.Scaler scaler;

    private OverscrollingListView userListView;
    private EditText nameInput;
    private AvatarView avatar;
    private ImageView blurredAvatar;
    private TextView save;
    private ImageView uploadAvatar;
    private LoadingIndicator progressBar;

    private UserAdapter userAdapter;

    /**
     * Address of the last uploaded avatar. It is set only when an upload succeeds, so it keeps the
     * previous value if an upload fails or is queued.
     */
    private String url;

    private boolean isNew;

    public GroupProfile(Context context) {
        super(context);

        scaler = new Utilities.Scaler(getContext());

        // `isNew` is read here before any statement in this class assigns it, so its default value
        // decides the title.
        setTitle(isNew ? Localisation.getStrings().CreateGroupTitle : Localisation.getStrings().EditGroupTitle);

        if (!isNew) {
        }

        LinearLayout imageSection = new LinearLayout(getContext());
        // Uses `AbsListView.LayoutParams` because this section is added to the list as a header
        // view rather than to an ordinary layout.
        imageSection.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, scaler.scale(216)));
        imageSection.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams backgroundParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, scaler.scale(216));
        FrameLayout backgroundImageHolder = new FrameLayout(context);
        backgroundImageHolder.setLayoutParams(backgroundParams);
        backgroundImageHolder.setBackgroundColor(0xFF40439F);
        imageSection.addView(backgroundImageHolder);

        FrameLayout.LayoutParams backgroundImageParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        blurredAvatar = new ImageView(context);
        blurredAvatar.setLayoutParams(backgroundImageParams);
        blurredAvatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
        backgroundImageHolder.addView(blurredAvatar);

        FrameLayout.LayoutParams backgroundOverlayParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        View backgroundOverlay = new View(context);
        backgroundOverlay.setLayoutParams(backgroundOverlayParams);
        // An alpha of 0xC0 (about 75% opaque) lets the greyscale avatar behind show faintly
        // through the same tint as the holder's background.
        backgroundOverlay.setBackgroundColor(0xC040439F);
        backgroundImageHolder.addView(backgroundOverlay);


        FrameLayout.LayoutParams avatarWrapperParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        avatarWrapperParams.setMargins(0, scaler.scale(32), 0, 0);
        avatarWrapperParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        FrameLayout avatarWrapper = new FrameLayout(context);
        avatarWrapper.setLayoutParams(avatarWrapperParams);
        backgroundImageHolder.addView(avatarWrapper);

        FrameLayout.LayoutParams avatarParams = new FrameLayout.LayoutParams(scaler.scale(108), scaler.scale(108));
        avatar = new AvatarView(context);
        avatar.setLayoutParams(avatarParams);
        // This must come after both `blurredAvatar` and `avatar` exist, because `updateAvatar`
        // writes to both views.
        updateAvatar(GetSocial.getInstance().getConfiguration().getBitmap("placeholderChatGroupAvatar"));
        avatar.setRound(true);
        avatar.setContentDescription("Avatar");
        avatarWrapper.addView(avatar);

        FrameLayout.LayoutParams progressBarParams = new FrameLayout.LayoutParams(scaler.scale(48), scaler.scale(48));
        progressBarParams.gravity = Gravity.CENTER;
        progressBar = new LoadingIndicator(context);
        progressBar.setLayoutParams(progressBarParams);
        progressBar.setVisibility(View.INVISIBLE);
        avatarWrapper.addView(progressBar);

        // The upload icon and both click handlers exist only when read or write external-storage
        // permission is granted. Otherwise `uploadAvatar` stays null and tapping the avatar does
        // nothing.
        if(context.checkCallingOrSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED || context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            FrameLayout.LayoutParams uploadAvatarParams = new FrameLayout.LayoutParams(scaler.scale(32), scaler.scale(32));
            uploadAvatarParams.gravity = Gravity.CENTER;
            // Margins push the small upload badge right of and below the centre of the holder, so
            // it sits near the lower right of the avatar.
            uploadAvatarParams.leftMargin = scaler.scale(54);
            uploadAvatarParams.topMargin = scaler.scale(12);
            uploadAvatar = new ImageView(context);
            uploadAvatar.setLayoutParams(uploadAvatarParams);
            uploadAvatar.setContentDescription("Upload Avatar");
            uploadAvatar.setImageBitmap(GetSocial.getInstance().getConfiguration().getBitmap("profileUpload"));
            backgroundImageHolder.addView(uploadAvatar);

            View.OnClickListener uploadHandler = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    next(new ImageChooser(getContext(), SCALE_TO, new ImageChooser.OnImageListener() {
                        @Override
                        public void onImageBitmap(Bitmap bitmap) {
                            try {
                                // Scales so that the shorter side becomes SCALE_TO and the longer
                                // side is at least that. For example, a 1280×960 image gives a
                                // scale of 640/960, about 0.667, and a size of 853×640.
                                float scale = SCALE_TO / (float) Math.min(bitmap.getWidth(), bitmap.getHeight());
                                int scaledWidth = (int) (bitmap.getWidth() * scale);
                                int scaledHeight = (int) (bitmap.getHeight() * scale);

                                Bitmap bitmapScaled = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
                                // Takes the centred SCALE_TO square. For the 853×640 example the
                                // offsets are (853−640)/2 = 106 and 0. Any exception from this
                                // cropping or from scaling falls through to the toast in the catch
                                // block.
                                Bitmap bitmapCropped = Bitmap.createBitmap(bitmapScaled, (scaledWidth - SCALE_TO) / 2, (scaledHeight - SCALE_TO) / 2, SCALE_TO, SCALE_TO);

                                updateAvatar(bitmapCropped);

                                // The spinner is shown before the upload is sent, and each
                                // observer callback hides it again.
                                progressBar.setVisibility(View.VISIBLE);

                                UploadImage uploadImage = new UploadImage();
                                uploadImage.bitmap = bitmapCropped;

                                // `onQueue` also hides the spinner. A queued upload leaves `url`
                                // unchanged until an `onSuccess` call arrives.
                                uploadImage.setObserver(new QueueableOperationObserver(true) {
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
                                        progressBar.setVisibility(View.INVISIBLE);
                                        url = ((UploadImage) operation).url;
                                    }
                                });

                                operationHandler.sendOperation(uploadImage);
                            } catch (Exception e) {
                                Toast.makeText(getContext(), "Something went wrong while processing your image, please try again!", Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onImagePath(String path) {
                            // Loads the file already bounded by SCALE_TO on both sides, then
                            // reuses the bitmap path so the same crop and upload apply.
                            onImageBitmap(Utilities.getBitmapFromPath(path, SCALE_TO, SCALE_TO, true));
                        }
                    }));
                }
            };

            avatar.setOnClickListener(uploadHandler);
            uploadAvatar.setOnClickListener(uploadHandler);
        }

        LinearLayout nameWrapper = new LinearLayout(getContext());
        FrameLayout.LayoutParams nameWrapperParams = new FrameLayout.LayoutParams(scaler.scale(180), ViewGroup.LayoutParams.WRAP_CONTENT);
        nameWrapperParams.setMargins(0, scaler.scale(8), 0, scaler.scale(32));
        nameWrapperParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        nameWrapper.setLayoutParams(nameWrapperParams);
        nameWrapper.setOrientation(LinearLayout.VERTICAL);

        nameInput = new EditText(context);
        nameInput.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        nameInput.setHint(Localisation.getStrings().GroupNameHint);
        nameInput.setSingleLine();
        nameInput.setGravity(Gravity.CENTER_HORIZONTAL);
        nameInput.setTextColor(0xFFFFFFFF);
        nameInput.setBackgroundDrawable(null);
        nameInput.setHintTextColor(0xFFFFFFFF);
        // The minimum ems and minimum width keep the field wide even when empty. The width is
        // still bounded by the wrapper's fixed `scaler.scale(180)`.
        nameInput.setMinEms(20);
        nameInput.setMinWidth(scaler.scale(164));
        nameInput.setContentDescription("Group Name Input");
        // Limits names to 16 characters as the user types. Save only checks that the trimmed name
        // is not empty.
        nameInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
        nameWrapper.addView(nameInput);

        View nameInputBorder = new View(getContext());
        FrameLayout.LayoutParams nameInputBorderParams = new FrameLayout.LayoutParams(scaler.scale(174), scaler.scale(1));
        // The negative top margin pulls the one-pixel line up by 16 scaled units, so it sits under
        // the text of the borderless input rather than below its padding.
        nameInputBorderParams.setMargins(scaler.scale(4), -scaler.scale(16), 0, 0);
        nameInputBorderParams.gravity = 14;
        nameInputBorder.setLayoutParams(nameInputBorderParams);
        nameInputBorder.setBackgroundColor(0xFFFFFFFF);
        nameWrapper.addView(nameInputBorder);
        backgroundImageHolder.addView(nameWrapper);

        LinearLayout addUserSection = new LinearLayout(getContext());
        addUserSection.setGravity(Gravity.CENTER_VERTICAL);
        addUserSection.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addUserSection.setBackgroundColor(0xFFFFFFFF);
        addUserSection.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams addUserParams = new LinearLayout.LayoutParams(scaler.scale(48), scaler.scale(48));
        addUserParams.setMargins(scaler.scale(16), scaler.scale(12), scaler.scale(16), scaler.scale(12));

        ImageView addUserIcon = new ImageView(context);
        addUserIcon.setImageBitmap(GetSocial.getInstance().getConfiguration().getBitmap("addParticipants"));
        addUserIcon.setContentDescription("Add Participants");
        addUserIcon.setLayoutParams(addUserParams);

        TextView addUserLabel = new TextView(context);
        Utilities.setTextStyle(addUserLabel, GetSocial.getInstance().getConfiguration().getTextStyle("link"));
        addUserLabel.setText(Localisation.getStrings().GroupChatAddParticipants);
        addUserLabel.setGravity(Gravity.CENTER_VERTICAL);

        addUserSection.addView(addUserIcon);
        addUserSection.addView(addUserLabel);

        addUserSection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserList userList = new UserList(getContext());
                userList.setTitle(Localisation.getStrings().GroupChatAddParticipants);
                // The picker lists the current session user's followings. The same `participants`
                // object passed on the next line also receives the chosen users in the callback
                // below.
                userList.setGuid(session.get(Session.Entity.Type.USER).getGuid());
                userList.setListType(GetUserList.UserListType.FOLLOWING, false);
                userList.setUnselectableUsers(participants);
                userList.setOnUsersSelectedListener(new UserList.OnUsersSelectedListener() {
                    @Override
                    public void onUsersSelected(ResourceFactory<Entity> users) {
                        // Appends to the shared collection in place, which is why the adapter only
                        // needs a refresh rather than new data.
                        participants.append(users);
                        userAdapter.notifyDataSetChanged();
                    }
                });
                next(userList);
            }
        });

        ShapeDrawable divider = new ShapeDrawable(new RectShape());
        divider.getPaint().setColor(0xFFBDA987);
        divider.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        // With the DST transfer mode, drawing leaves the destination untouched. The divider
        // therefore paints nothing and acts only as a gap of its intrinsic height.
        divider.getPaint().setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST));
        divider.setIntrinsicHeight(scale(4));

        // Zero height with weight 1 lets the list take the vertical space left over inside a
        // LinearLayout parent, which leaves room for the save button.
        LinearLayout.LayoutParams userListParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        userListParams.weight = 1;

        userAdapter = new UserAdapter(getContext(), participants);
        userAdapter.setEnableToggleFollow(false);
        userListView = new OverscrollingListView(context, null, null);
        userListView.setLayoutParams(userListParams);
        // A transparent cache colour hint keeps the list from painting a solid background while it
        // scrolls.
        userListView.setCacheColorHint(0);
        userListView.setDividerHeight(scale(4));
        userListView.setDivider(divider);
        // Both headers count as list positions, so participant indexes are shifted by
        // `getHeaderViewsCount()` (two here) in the long-click handler.
        userListView.addHeaderView(imageSection);
        userListView.addHeaderView(addUserSection);
        userListView.setAdapter(userAdapter);
        userListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Long presses on headers return false, so they are not consumed and get default
                // handling.
                if (position < userListView.getHeaderViewsCount()) {
                    return false;
                }
                // The current user cannot be removed from the group
                if (!participants.get(position - userListView.getHeaderViewsCount()).getEntityBasic().getGuid().contentEquals(Session.getInstance().get(Session.Entity.Type.USER).getGuid())) {
                    new AlertDialog.Builder(getContext()).setAdapter(new SimpleStringAdapter(getContext(), new String[]{Localisation.getStrings().GroupChatRemoveUser}), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Recomputes the index from the captured `position` at the time of the
                            // click. The header count does not change while the dialog is open, so
                            // this resolves to the same participant that was long-pressed.
                            participants.remove(participants.get(position - userListView.getHeaderViewsCount()));
                            userAdapter.notifyDataSetChanged();
                        }
                    }).create().show();
                }

                return true;
            }
        });

        // Without `isNew` the list is only refreshed. Otherwise the current user is fetched and
        // added as the first participant. A failed fetch leaves the list empty, and nothing here
        // reports the failure.
        if (!isNew) {
            userAdapter.notifyDataSetChanged();
        } else {
            CheckUserInfo checkUserInfo = new CheckUserInfo();
            checkUserInfo.setObserver(new OperationObserver(true) {
                @Override
                protected void onFailure(OperationBase operation) {

                }

                @Override
                protected void onSuccess(OperationBase operation) {
                    participants.add(((CheckUserInfo) operation).user);
                    userAdapter.notifyDataSetChanged();
                }
            });

            operationHandler.sendOperation(checkUserInfo);
        }

        addStaticView(userListView);

        LinearLayout.LayoutParams saveParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, scaler.scale(48));

        save = new TextView(context);
        Utilities.setTextStyle(save, GetSocial.getInstance().getConfiguration().getTextStyle("callToAction"));
        save.setLayoutParams(saveParams);
        save.setText(Localisation.getStrings().SaveButton);
        save.setBackgroundColor(Color.TRANSPARENT);
        save.setContentDescription("Save");
        save.setGravity(Gravity.CENTER);
        save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Trimming makes a name of only spaces count as empty.
                    if (nameInput.getText().toString().trim().length() == 0) {
                        Toast.makeText(getContext(), Localisation.getStrings().GroupChatNoName, Toast.LENGTH_LONG).show();
                    } else if (participants.size() < 2) {
                        Toast.makeText(getContext(), Localisation.getStrings().GroupChatNoParticipants, Toast.LENGTH_LONG).show();
                    } else {
                        // Clearing the listener makes any later tap on save do nothing.
                        save.setOnClickListener(null);

                        if (!isNew) {
                            previous();
                        }
                    }
                }
            });

        addStaticView(save);
    }

    /**
     * Shows `bitmap` on the round avatar and uses a greyscale copy as the header backdrop. It
     * dereferences the bitmap, so a null bitmap from the configuration or a failed decode would
     * throw here.
     */
    private void updateAvatar(Bitmap bitmap) {
        avatar.setBitmap(bitmap);

        // RGB_565 has no alpha channel, so the copy is opaque and uses 2 bytes per pixel.
        // Transparent source pixels come out black after drawing.
        Bitmap bitmapDrawable = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmapDrawable);
        ColorMatrix colorMatrix = new ColorMatrix();
        // Saturation 0 turns the colour matrix into a greyscale conversion. Drawing through it at
        // (0,0) copies the whole source, because the copy has the same width and height.
        colorMatrix.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        canvas.drawBitmap(bitmap, 0, 0, paint);

        blurredAvatar.setImageBitmap(bitmapDrawable);
    }
}
