/*
 * Shows a compose screen for posting an activity with text and an optional picture. The
 * constructor builds two operations and the views: a header with Cancel and Post, a text field
 * with a camera icon, and an image frame that stays hidden until a picture is attached. Post sends
 * the image upload when a bitmap is set, or the text-only Discuss operation otherwise. Either
 * operation's success returns to the previous screen and fires REFRESH_ACTIVITIES on the Bus. The
 * camera icon opens an ImageChooser, and its results flow back through setImageBitmap, which also
 * updates imageBitmap, the state the Post handler checks.
 */
package im.getsocial.sdk.UI.content;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.Session;
import im.getsocial.sdk.UI.ContentView;
import im.getsocial.sdk.UI.components.CustomEditText;
import im.getsocial.sdk.Utilities;
import im.getsocial.sdk.error.ErrorManager;
import im.getsocial.sdk.events.Bus;
import im.getsocial.sdk.events.Event;
import im.getsocial.sdk.observers.OperationObserver;
import im.getsocial.sdk.observers.QueueableOperationObserver;
import im.getsocial.sdk.operation.OperationBase;
import im.getsocial.sdk.operations.Discuss;
import im.getsocial.sdk.operations.UploadActivityWithImage;
import im.getsocial.sdk.strings.Localisation;
import im.getsocial.sdk.util.Internet;

/**
 * Compose screen; all its rows are added with addStaticView, and the Post button stays disabled
 * while a send started by it is in flight.
 */
public class PostView extends ContentView
{
    private CustomEditText editText;
    /**
     * Attached picture, or null for a text-only post; isBitmapSet reads it to choose which
     * operation Post sends.
     */
    private Bitmap imageBitmap;
    private ImageView activityImage;
    private FrameLayout imageFrame;
    private ImageView camera;
    private RelativeLayout headerBar;
    private Utilities.Scaler scaler;
    private TextView post;
    private TextView cancel;

    /**
     * Picture upload operation; its tags are set once in the constructor, while text and bitmap
     * are filled in just before each send.
     */
    private UploadActivityWithImage postActivityWithImage;

    /**
     * Text-only operation, created at field initialisation so the constructor can set its tags and
     * observer before any send happens.
     */
    private Discuss postActivity = new Discuss();

    public PostView(Context context, String tags)
    {
        super(context);

        postActivity.tags = tags;
        // Both outcomes clear the loading state and re-enable Post, undoing what the Post click
        // handler did before sending.
        postActivity.setObserver(new OperationObserver(true)
        {
            @Override
            protected void onFailure(OperationBase operation)
            {
                setLoading(false);
                post.setEnabled(true);

                // Connectivity is checked only after the failure, to pick between a no-connection
                // error and a generic one.
                if (!Internet.isConnected())
                {
                    ErrorManager.error(getContext(), ErrorManager.Error.NoInternetConnection);
                }
                else
                {
                    ErrorManager.error(getContext(), ErrorManager.Error.GenericErrorOccurred);
                }
            }

            @Override
            protected void onSuccess(OperationBase operation)
            {
                setLoading(false);
                previous();
                post.setEnabled(true);

                // Listeners on the Bus are told to reload activities so the new post can appear
                // elsewhere.
                Bus.getInstance().fireEvent(Event.Type.REFRESH_ACTIVITIES);
            }
        });

        postActivityWithImage = new UploadActivityWithImage();
        postActivityWithImage.tags = tags;
        // Besides success and failure, this observer gets onQueue, for uploads deferred instead of
        // finished.
        postActivityWithImage.setObserver(new QueueableOperationObserver(true)
        {
            @Override
            protected void onFailure(OperationBase operation)
            {
                setLoading(false);
                post.setEnabled(true);
                // Failure keeps this screen open with the text and picture still in place, so the
                // user can press Post again.
                Toast.makeText(getContext(), "Failed to upload your picture, please try again", Toast.LENGTH_SHORT).show();
            }

            @Override
            protected void onQueue(OperationBase operation)
            {
                setLoading(false);
                previous();
            }

            @Override
            protected void onSuccess(OperationBase operation)
            {
                setLoading(false);
                previous();
                post.setEnabled(true);

                Bus.getInstance().fireEvent(Event.Type.REFRESH_ACTIVITIES);
            }
        });

        scaler = new Utilities.Scaler(context);

        // Header height is 48 run through the Scaler, the same scaling used for every padding and
        // size below.
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, scaler.scale(48));

        headerBar = new RelativeLayout(context);
        headerBar.setLayoutParams(layoutParams);
        headerBar.setBackgroundColor(0xFF2A3B45);
        headerBar.setPadding(scaler.scale(8), 0, scaler.scale(8), 0);

        addStaticView(headerBar);

        RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        textLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

        cancel = new TextView(context);
        cancel.setLayoutParams(textLayoutParams);
        cancel.setTextColor(0xFFFFFFFF);
        cancel.setTextSize(19.0f);
        cancel.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        cancel.setText(Localisation.getStrings().CancelButton);

        headerBar.addView(cancel);

        // Cancel returns to the previous screen without sending anything.
        cancel.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                previous();
            }
        });

        textLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        textLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

        post = new TextView(context);
        post.setLayoutParams(textLayoutParams);
        post.setTextColor(0xFFFFFFFF);
        post.setTextSize(19.0f);
        post.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        post.setText(Localisation.getStrings().PostButton);

        headerBar.addView(post);

        post.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Does nothing when there is no picture and the text is blank after trimming; for
                // example "   " trims to "" and is ignored.
                if (isPostEnabled())
                {
                    // Disabling before the send stops a second tap from sending twice; the
                    // observers re-enable it on success or failure.
                    post.setEnabled(false);

                    setLoading(true);

                    if (isBitmapSet())
                    {
                        // With a picture attached the text may be empty, so an image-only post
                        // sends "".
                        postActivityWithImage.text = editText.getText().toString().trim();
                        postActivityWithImage.bitmap = imageBitmap;

                        operationHandler.sendOperation(postActivityWithImage);
                    }
                    else
                    {
                        postActivity.comment = editText.getText().toString().trim();
                        // The text post targets the guid of the session's GAME entity.
                        postActivity.target = session.get(Session.Entity.Type.GAME).getGuid();

                        operationHandler.sendOperation(postActivity);
                    }
                }
            }
        });

        Drawable cameraDrawable = GetSocial.getInstance().getConfiguration().getDrawable("cameraIconEditText");

        LinearLayout layout = new LinearLayout(getContext());
        layout.setBackgroundColor(0xFFFFFFFF);
        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Width 0 with weight 1 lets the text field fill whatever width the camera icon leaves.
        LinearLayout.LayoutParams weightedLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        weightedLayoutParams.weight = 1;

        editText = new CustomEditText(getContext());
        editText.setLayoutParams(weightedLayoutParams);
        // Removing the default background lets the white row colour show behind the text.
        editText.setBackgroundDrawable(null);
        editText.setPadding(scaler.scale(8), scaler.scale(8), scaler.scale(8), scaler.scale(8));
        editText.setHintTextColor(0xFF786950);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        editText.setTextColor(0xFF333333);
        editText.setLines(3);
        editText.setGravity(Gravity.TOP);
        editText.setEllipsize(TextUtils.TruncateAt.START);
        editText.setHint(Localisation.getStrings().ActivityPostPlaceholder);
        editText.setHintTextColor(0xFF786950);
        // Only onTextChanged does work, calling updatePostButton on every edit.
        editText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void afterTextChanged(Editable s)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                updatePostButton();
            }
        });

        layout.addView(editText);

        LinearLayout.LayoutParams cameraLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Bottom gravity keeps the camera icon level with the last of the three text lines.
        cameraLayoutParams.gravity = Gravity.BOTTOM;

        camera = new ImageView(getContext());
        camera.setPadding(scaler.scale(8), scaler.scale(8), scaler.scale(8), scaler.scale(8));
        camera.setImageDrawable(cameraDrawable);
        camera.setLayoutParams(cameraLayoutParams);

        layout.addView(camera);

        addStaticView(layout);

        imageFrame = new FrameLayout(getContext());
        // Frame is 210 scaled units tall and starts GONE; setImageBitmap shows it once a picture
        // is set.
        imageFrame.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, scaler.scale(210)));
        imageFrame.setVisibility(View.GONE);

        activityImage = new ImageView(getContext());
        activityImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

        imageFrame.addView(activityImage);

        ImageView closeImage = new ImageView(getContext());

        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        frameLayoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
        frameLayoutParams.setMargins(0, scaler.scale(8), scaler.scale(8), 0);
        closeImage.setLayoutParams(frameLayoutParams);

        closeImage.setImageBitmap(GetSocial.getInstance().getConfiguration().getBitmap("closeImage"));

        imageFrame.addView(closeImage);

        addStaticView(imageFrame);

        // The close button drops the picture, which hides the frame and turns the next post back
        // into a text-only one.
        closeImage.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                setImageBitmap(null);
            }
        });

        camera.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Opens the chooser as the next screen with a 2048 size limit; it answers either
                // with a bitmap or with a file path.
                next(new ImageChooser(getContext(), 2048, new ImageChooser.OnImageListener()
                {
                    @Override
                    public void onImageBitmap(Bitmap bmp)
                    {
                        setImageBitmap(bmp);
                    }

                    @Override
                    public void onImagePath(final String path)
                    {
                        // A path is decoded later through post(), bounded to 2048 by 2048, and
                        // then handled the same way as a bitmap result.
                        post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                Bitmap bitmap = Utilities.getBitmapFromPath(path, 2048, 2048, false);

                                onImageBitmap(bitmap);
                            }
                        });
                    }
                }));
            }
        });
    }

    private boolean isBitmapSet()
    {
        return (imageBitmap != null);
    }

    private boolean isPostEnabled()
    {
        // True when a picture is attached or the trimmed text is non-empty; for example, no
        // picture with "hi " gives true.
        return (isBitmapSet()) || !TextUtils.isEmpty(editText.getText().toString().trim());
    }

    private void updatePostButton()
    {
        // Sets white no matter whether posting is possible; isPostEnabled is what actually gates
        // the click.
        post.setTextColor(0xFFFFFFFF);
    }

    /**
     * Passing null detaches the picture; any bitmap attaches it and makes the image frame visible.
     */
    public void setImageBitmap(Bitmap imageBitmap)
    {
        activityImage.setImageBitmap(imageBitmap);
        this.imageBitmap = imageBitmap;

        imageFrame.setVisibility((imageBitmap == null) ? View.GONE : View.VISIBLE);

        updatePostButton();
    }
}
