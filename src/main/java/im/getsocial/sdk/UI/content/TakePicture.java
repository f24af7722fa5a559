/*
 * Captures a photo from the device camera behind a full-screen preview, with Cancel, Take Photo
 * and, when more than one camera exists, a switch-camera button. All camera work runs on a
 * CameraThread, started when the preview surface is created. UI callbacks talk to it by setting a
 * flag on the thread object and calling notify() while holding its monitor. The thread opens and
 * configures the camera, starts the preview, and waits; a wake-up with changeCamera or
 * surfaceChanged set reconfigures and waits again. Any other wake-up ends the loop, then the
 * thread either captures, rotating and mirroring the image before handing it to the listener, or
 * releases the camera.
 */
package im.getsocial.sdk.UI.content;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Build;
import android.view.Display;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.Utilities;
import im.getsocial.sdk.strings.Localisation;
import im.getsocial.sdk.util.Log;

import java.util.List;

public class TakePicture extends FrameLayout implements View.OnClickListener
{
    private static final String LOG_TAG = "TakePicture";

    /**
     * View ids given to the three buttons and compared in onClick.
     */
    private static final int CANCEL = 1;
    private static final int TAKE_PICTURE = 2;
    private static final int CHANGE_CAMERA = 3;

    private CameraPreview cameraPreview;
    private CameraThread cameraThread;

    /**
     * Longest edge requested from the camera; it is used both to pick a capture size and as the
     * decode bound for the result.
     */
    private int targetSize;

    /**
     * Written on the camera thread and read in the picture callback, which can run on another
     * thread, hence volatile.
     */
    private volatile int degrees;

    private im.getsocial.sdk.UI.content.ImageChooser.OnImageListener onImageListener;

    public TakePicture(Context context, int size, im.getsocial.sdk.UI.content.ImageChooser.OnImageListener onImageListener)
    {
        super(context);
        targetSize = size;
        this.onImageListener = onImageListener;

        final Utilities.Scaler scaler = new Utilities.Scaler(context);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        cameraPreview = new CameraPreview(context);
        cameraPreview.setLayoutParams(layoutParams);
        cameraPreview.setZOrderMediaOverlay(true);

        addView(cameraPreview);

        FrameLayout.LayoutParams linearLayoutFrameParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, scaler.scale(64));
        linearLayoutFrameParams.gravity = Gravity.BOTTOM;

        LinearLayout buttonContainer = new LinearLayout(context);
        buttonContainer.setLayoutParams(linearLayoutFrameParams);

        addView(buttonContainer);

        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        linearLayoutParams.weight = 1;

        Button cancel = new Button(context);
        cancel.setId(CANCEL);
        cancel.setContentDescription("Cancel");
        cancel.setLayoutParams(linearLayoutParams);
        cancel.setText(Localisation.getStrings().CancelButton);
        cancel.setOnClickListener(this);
        buttonContainer.addView(cancel);

        Button takePicture = new Button(context);
        linearLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        linearLayoutParams.weight = 1;

        takePicture.setId(TAKE_PICTURE);
        takePicture.setContentDescription("Take Photo");
        takePicture.setLayoutParams(linearLayoutParams);
        takePicture.setText(Localisation.getStrings().TakePhotoOption);
        takePicture.setOnClickListener(this);

        buttonContainer.addView(takePicture);

        // The switch button is only added when cycling cameraId has another camera to reach.
        if (Camera.getNumberOfCameras() > 1)
        {
            linearLayoutParams = new LinearLayout.LayoutParams(scaler.scale(64), scaler.scale(64));

            Bitmap changeCameraBitmap = GetSocial.getInstance().getConfiguration().getBitmap("takePictureChangeCamera");

            ImageButton changeCamera = new ImageButton(context);
            changeCamera.setId(CHANGE_CAMERA);
            changeCamera.setLayoutParams(linearLayoutParams);
            changeCamera.setImageBitmap(changeCameraBitmap);
            changeCamera.setOnClickListener(this);
            changeCamera.setContentDescription("Change Camera");
            changeCamera.setPadding(scaler.scale(8), scaler.scale(8), scaler.scale(8), scaler.scale(8));
            changeCamera.setScaleType(ImageView.ScaleType.FIT_CENTER);

            buttonContainer.addView(changeCamera);
        }
    }

    @Override
    public void onClick(View v)
    {
        // All button handlers wake the thread. Cancel sets no flag, so the thread's loop breaks
        // and it releases the camera, and the listener is given no picture. This needs
        // cameraThread to exist, which surfaceCreated ensures.
        synchronized (cameraThread)
        {
            if (v.getId() == TAKE_PICTURE)
            {
                cameraThread.takePicture = true;
                cameraThread.notify();
            }
            else if (v.getId() == CHANGE_CAMERA)
            {
                cameraThread.changeCamera = true;
                cameraThread.notify();
            }
            else
            {
                cameraThread.notify();
                onImageListener.onImageBitmap(null);
            }
        }
    }

    public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback
    {

        public CameraPreview(Context context)
        {
            super(context);

            SurfaceHolder holder = getHolder();

            holder.addCallback(this);
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        @SuppressWarnings("deprecation")
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
        {
            // Ignores changes that arrive before a surface exists.
            if (holder.getSurface() == null)
            {
                return;
            }

            // Flags the thread to restart the preview on the new surface and recompute the
            // orientation.
            synchronized (cameraThread)
            {
                cameraThread.surfaceChanged = true;
                cameraThread.notify();
            }
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder)
        {
            // A new thread is made for each created surface; onClick and the other callbacks lock
            // on whichever instance this field holds.
            cameraThread = new CameraThread();
            cameraThread.start();
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder)
        {
            // A notify with no flag set makes the thread leave its loop and release the camera,
            // since no capture flag is set at that point.
            synchronized (cameraThread)
            {
                cameraThread.notify();
            }
        }
    }

    @SuppressWarnings("deprecation")
    private class CameraThread extends Thread
    {
        private boolean changeCamera;
        private Camera.Parameters cameraParameters;
        private boolean surfaceChanged;
        private Camera camera;
        private int cameraId;
        private boolean takePicture;
        private Camera.CameraInfo cameraInfo;

        @Override
        public synchronized void run()
        {
            Log.i(LOG_TAG, "CameraThread run");

            try
            {

                while (true)
                {
                    Log.i(LOG_TAG, "CameraThread loop");

                    // The first pass opens camera 0; a switch releases the current camera and
                    // advances cameraId, wrapping around, so with 2 cameras id 1 becomes 2 and
                    // then resets to 0.
                    if (camera == null || changeCamera)
                    {
                        Log.i(LOG_TAG, "CameraThread changeCamera");

                        changeCamera = false;

                        if (camera != null)
                        {
                            Log.i(LOG_TAG, "CameraThread release");

                            camera.stopPreview();
                            camera.release();

                            cameraId++;

                            if (cameraId == Camera.getNumberOfCameras())
                            {
                                cameraId = 0;
                            }
                        }

                        Log.i(LOG_TAG, "CameraThread open");

                        camera = Camera.open(cameraId);
                        cameraInfo = new Camera.CameraInfo();
                        cameraParameters = camera.getParameters();

                        List<Camera.Size> supportedSizes = cameraParameters.getSupportedPictureSizes();
                        // Keeps the smallest size above targetSize on both sides, moving up while
                        // the best is too small; with target 2048 and sizes 640x480, 3264x2448,
                        // 2592x1944 it picks 3264x2448, since 2592x1944 is only 1944 tall.
                        Camera.Size bestSize = supportedSizes.get(0);

                        for (Camera.Size size : supportedSizes)
                        {
                            boolean largerThanTarget = size.width > targetSize && size.height > targetSize;
                            boolean bestSum = size.width + size.height < bestSize.width + bestSize.height;
                            boolean bestWidth = bestSize.width < targetSize;
                            boolean bestHeight = bestSize.height < targetSize;

                            if (largerThanTarget && bestSum || !bestSum && (bestWidth || bestHeight))
                            {
                                bestSize = size;
                            }
                        }

                        Log.i(LOG_TAG, "Best picture size, width: " + bestSize.width + ", height: " + bestSize.height);

                        cameraParameters.setPictureSize(bestSize.width, bestSize.height);
                        camera.setParameters(cameraParameters);

                        // A freshly opened camera always needs its preview attached, so the
                        // surface branch below is forced.
                        surfaceChanged = true;
                    }

                    if (surfaceChanged)
                    {
                        Log.i(LOG_TAG, "CameraThread surfaceChanged");

                        surfaceChanged = false;
                        camera.stopPreview();

                        Camera.getCameraInfo(cameraId, cameraInfo);

                        @SuppressWarnings("all")
                        Display display = ((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                        // getRotation returns 0 to 3 for quarter turns; multiplying by 90 gives
                        // degrees, so a rotation of 1 becomes 90.
                        degrees = display.getRotation();
                        degrees = degrees * 90;

                        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
                        {
                            Log.i(LOG_TAG, "CameraThread detected front facing camera");

                            // Front cameras are mirrored, so the sum is inverted; for example
                            // orientation 270 and display 0 give 270, then (360 - 270) % 360 = 90.
                            degrees = (cameraInfo.orientation + degrees) % 360;
                            degrees = (360 - degrees) % 360;
                        }
                        else
                        {
                            Log.i(LOG_TAG, "CameraThread detected rear facing camera");

                            // Rear camera example: orientation 90 with display rotation 90 gives
                            // (90 - 90 + 360) % 360 = 0.
                            degrees = (cameraInfo.orientation - degrees + 360) % 360;
                        }

                        camera.setDisplayOrientation(degrees);
                        camera.setPreviewDisplay(cameraPreview.getHolder());
                        camera.startPreview();
                    }

                    Log.i(LOG_TAG, "CameraThread wait");

                    // Sleeps until a UI callback calls notify on this thread.
                    wait();

                    // A switch or surface change loops back to reconfigure; anything else,
                    // including Cancel, Take Photo and a destroyed surface, falls through to
                    // break.
                    if (changeCamera || surfaceChanged)
                    {
                        continue;
                    }

                    break;
                }

                // Capture runs after autofocus finishes, whether or not focusing succeeded.
                if (takePicture)
                {
                    camera.autoFocus(new Camera.AutoFocusCallback()
                    {
                        @Override
                        public void onAutoFocus(boolean success, Camera camera)
                        {
                            camera.takePicture(null, null, new Camera.PictureCallback()
                            {
                                @Override
                                public void onPictureTaken(byte[] data, Camera camera)
                                {
                                    // Releasing first frees the camera before the memory-heavy
                                    // decode below.
                                    camera.release();

                                    try
                                    {
                                        // Decoding is bounded by targetSize on both sides, so the
                                        // full sensor image is not kept.
                                        Bitmap bitmap = Utilities.getBitmapFromBlob(data, targetSize, targetSize, false);

                                        Matrix matrix = new Matrix();
                                        // The preview orientation is reused so the saved picture
                                        // faces the same way as what the user saw.
                                        matrix.postRotate(degrees);

                                        @SuppressWarnings("all")
                                        Display display = ((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

                                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2)
                                        {
                                            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
                                            {
                                                Matrix mirrorMatrix = new Matrix();
                                                // This matrix scales x by -1, flipping the front
                                                // camera image horizontally to undo the sensor's
                                                // mirror.
                                                mirrorMatrix.setValues(new float[] { -1, 0, 0, 0, 1, 0, 0, 0, 1 });

                                                matrix.postConcat(mirrorMatrix);

                                                // For display rotations 0 and 2 the flip lands
                                                // upside down, so a 180 degree turn is applied
                                                // first.
                                                if (display.getRotation() == 0 || display.getRotation() == 2)
                                                {
                                                    matrix.preRotate(180);
                                                }
                                            }
                                        }

                                        // Applies the combined rotation and mirror in one copy of
                                        // the decoded bitmap.
                                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);

                                        onImageListener.onImageBitmap(bitmap);

                                    }
                                    catch (OutOfMemoryError er)
                                    {
                                        // On either error the listener is never called, so no
                                        // picture and no null reach it.
                                        Log.e(LOG_TAG, "Ran out of memory while processing the data coming from the camera");
                                        return;
                                    }
                                    catch (NullPointerException e)
                                    {
                                        Log.e(LOG_TAG, "Null pointer exception while processing the data coming from the camera");
                                        return;
                                    }
                                }
                            });
                        }
                    });

                }
                else
                {
                    // No capture was asked for, so the preview stops and the camera is released
                    // before the thread exits.
                    camera.stopPreview();
                    camera.release();
                }

            }
            catch (Exception e)
            {
                Log.e(LOG_TAG, e, "Exception in camera code");

                // The camera may not have been opened when the error happened, hence the null
                // check.
                if (camera != null)
                {
                    camera.release();
                }

                GetSocial.getController().post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                    }
                });
            }

            Log.i(LOG_TAG, "CameraThread exit");
        }
    }
}
