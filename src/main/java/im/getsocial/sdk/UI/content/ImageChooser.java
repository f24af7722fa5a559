/*
 * Shows a picker grid whose leading tiles are a camera tile (only when the device has a camera and
 * CAMERA permission is granted) and a screenshot tile, followed by one thumbnail per row of the
 * device image store, newest first. The tapped choice goes to OnImageListener, as a file path for
 * gallery rows or a Bitmap for camera and screenshot. Thumbnails decode on a single background
 * ImageLoader thread. The Adapter queues one ImageLoadAction per visible cell, and the loader
 * posts each finished bitmap back to that cell's ImageView. destroy() and onDestroy() stop the
 * loader, and onDestroy() also closes the cursor.
 */
package im.getsocial.sdk.UI.content;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.UI.ContentView;
import im.getsocial.sdk.Utilities;
import im.getsocial.sdk.strings.Localisation;

import java.util.ArrayList;

@SuppressLint("ViewConstructor")
public class ImageChooser extends ContentView {
    private static final int spacingOMG = 4;
    /**
     * Used both for the grid's column count and for the thumbnail width in Adapter.getView, so the
     * two always agree.
     */
    private static final int numColumns = 3;

    private ImageLoader imageLoader;
    /**
     * Null when the query throws SecurityException; the Adapter then shows only the leading tiles.
     */
    private Cursor cursor;
    private int spacing;
    private Utilities.Scaler scaler;
    private GridView gridView;
    private Bitmap placeholder;
    private Bitmap camera;
    private Bitmap screenshot;
    private OnImageListener onImageListener;

    /**
     * Adds the camera tile at position 0, which shifts the screenshot tile and every gallery row
     * one position further.
     */
    private boolean hasAvailableCamera = false;

    public interface OnImageListener {
        void onImagePath(String path);
        void onImageBitmap(Bitmap bitmap);
    }

    public ImageChooser(Context context, int maxNumImages, final OnImageListener onImageListener) {
        super(context);

        this.onImageListener = onImageListener;

        setTitle(Localisation.getStrings().ChoosePhoto);

        // Both conditions must hold; a camera without a granted permission shows no camera tile.
        hasAvailableCamera = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)
                && context.checkCallingOrSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;

        placeholder = GetSocial.getInstance().getConfiguration().getBitmap("imageChoosePlaceholder");

        if (hasAvailableCamera) {
            camera = GetSocial.getInstance().getConfiguration().getBitmap("imageChooserCamera");
        }

        screenshot = GetSocial.getInstance().getConfiguration().getBitmap("imageChooserScreenshot");

        imageLoader = new ImageLoader();
        // The loader runs until it is interrupted by destroy() or onDestroy(), so one of them must
        // be called to end the thread.
        imageLoader.start();

        try {
            // Only _ID and DATA are fetched, and DATA is read as a file path. Sorting by
            // DATE_TAKEN descending puts the newest photo first.
            cursor = context.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{
                            MediaStore.Images.Media._ID,
                            MediaStore.Images.Media.DATA,
                    },
                    null,
                    null,
                    "`" + MediaStore.Images.Media.DATE_TAKEN + "` DESC"
            );
        } catch(SecurityException e) {
            cursor = null;
        }

        scaler = new Utilities.Scaler(context);

        spacing = scaler.scale(2.0F);

        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );

        // The adapter is set only here, so getView first runs once the grid has a real width.
        // After a resize, pending loads are dropped and new cells are built at the new thumbnail
        // size.
        gridView = new GridView(context) {
            @Override
            protected void onSizeChanged(int w, int h, int oldw, int oldh) {
                imageLoader.clearImageLoadActions();
                setAdapter(new Adapter());
            }
        };

        gridView.setLayoutParams(linearLayoutParams);
        gridView.setNumColumns(numColumns);
        gridView.setPadding(spacing, spacing, spacing, spacing);
        gridView.setHorizontalSpacing(0);
        gridView.setVerticalSpacing(0);
        gridView.setScrollBarStyle(GridView.SCROLLBARS_OUTSIDE_OVERLAY);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Removing the listener first makes a second tap during the transition do nothing.
                gridView.setOnItemClickListener(null);

                // Stops thumbnail loading and drops cell bitmaps before the chosen path runs.
                destroy();

                // With a camera, 0 is camera, 1 is screenshot and 2 and up are gallery rows.
                // Without one, 0 is screenshot and 1 and up are gallery rows.
                if (position == 0 && hasAvailableCamera) {
                    // The photo taken goes to the listener; on Cancel there is none, and the
                    // opener stays as it was. Either way the chooser closes.
                    addView(new TakePicture(getContext(), maxNumImages, new OnImageListener() {
                        @Override
                        public void onImagePath(String path) {
                        }

                        @Override
                        public void onImageBitmap(Bitmap bitmap) {
                            if (bitmap != null) {
                                onImageListener.onImageBitmap(bitmap);
                            }
                            previous();
                        }
                    }), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                } else if (position == 0 || position == 1 && hasAvailableCamera) {
                    // previous() below runs right after the request, not inside this callback, so
                    // the chooser closes before the screenshot bitmap arrives.
                    GetSocial.getInstance().takeScreenshot(new GetSocial.OnScreenshotTakenListener() {
                        @Override
                        public void onScreenshotTaken(Bitmap bitmap) {
                            onImageListener.onImageBitmap(bitmap);
                        }
                    });

                    previous();
                } else {
                    // Turns a grid position into a cursor row; for example, position 5 with a
                    // camera gives row 3.
                    cursor.moveToPosition(position - (hasAvailableCamera ? 2 : 1));
                    onImageListener.onImagePath(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));

                    previous();
                }
            }
        });

        addStaticView(gridView);
    }

    public void destroy() {
        // Unlike onDestroy, this keeps the cursor open and also clears the grid cells and adapter.
        imageLoader.interrupt();

        int childCount = gridView.getChildCount();

        for (int i = 0; i < childCount; ++i) {
            // Each child was built by Adapter: a FrameLayout with the ImageView at index 0 and its
            // pending ImageLoadAction, if any, as the tag.
            FrameLayout frameLayout = (FrameLayout)gridView.getChildAt(i);
            ImageLoadAction imageLoadAction = (ImageLoadAction)frameLayout.getTag();
            ((ImageView)frameLayout.getChildAt(0)).setImageBitmap(null);
            if (imageLoadAction != null) {
                imageLoadAction.cancel();
            }
        }

        gridView.setAdapter(null);

        System.gc();
    }

    public OnImageListener getOnImageListener() {
        return onImageListener;
    }

    @Override
    public void onDestroy() {
        imageLoader.interrupt();
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * One thumbnail request, shared between the UI thread, which cancels it, and the loader
     * thread, which fills it. Its synchronized methods share the instance's monitor, so a cancel
     * cannot interleave with setting or showing the bitmap.
     */
    private static class ImageLoadAction {
        private String path;
        private Bitmap bitmap;
        private int size;
        private ImageView imageView;
        private boolean cancelled;

        private ImageLoadAction(ImageView imageView, String path) {
            super();
            this.imageView = imageView;
            this.path = path;
            // The decode size comes from the ImageView's layout width, which Adapter sets to the
            // square thumbnail size before building this action.
            size = imageView.getLayoutParams().width;
        }

        /**
         * After this, any bitmap this action holds or later receives is recycled instead of shown.
         */
        private synchronized void cancel() {
            cancelled = true;
            recycleBitmap();
        }

        private synchronized ImageView getImageView() {
            return imageView;
        }

        private synchronized String getPath() {
            return path;
        }

        private synchronized int getSize() {
            return size;
        }

        private synchronized boolean isCancelled() {
            return cancelled;
        }

        /**
         * Not synchronized itself; it is only called from cancel, setBitmap and
         * setImageBitmapOnImageView, which already hold the lock.
         */
        private void recycleBitmap() {
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }
        }

        /**
         * If a cancel arrived during decoding, the new bitmap is recycled at once rather than
         * kept.
         */
        private synchronized void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;

            if (cancelled) {
                recycleBitmap();
            }
        }

        /**
         * Runs on the UI thread through the post in ImageLoader, and checks the cancel flag again
         * because a cancel can land after posting.
         */
        private synchronized void setImageBitmapOnImageView() {
            if (!cancelled) {
                imageView.setImageBitmap(bitmap);
            } else {
                recycleBitmap();
            }
        }
    }

    /**
     * A single background decoder fed through a shared list used as a queue. Producers add under
     * the list's monitor and notify; the thread waits while the list is empty.
     */
    private static class ImageLoader extends Thread {
        private ArrayList<ImageLoadAction> imageLoadActions = new ArrayList<ImageLoadAction>();

        private void addImageLoadAction(ImageLoadAction imageLoadAction) {
            synchronized (imageLoadActions) {
                imageLoadActions.add(imageLoadAction);
                imageLoadActions.notify();
            }
        }

        /**
         * Drops only actions still queued; one already taken by the thread still finishes unless
         * it is cancelled.
         */
        private void clearImageLoadActions() {
            synchronized (imageLoadActions) {
                imageLoadActions.clear();
            }
        }

        @Override
        public void run() {
            while(!isInterrupted()) {
                final ImageLoadAction imageLoadAction;

                synchronized (imageLoadActions) {
                    while (imageLoadActions.size() == 0) {
                        try {
                            // An interrupt while waiting ends the thread; during decoding, the
                            // outer loop's isInterrupted check ends it instead.
                            imageLoadActions.wait();
                        } catch (InterruptedException e) {
                            return;
                        }
                    }

                    // Removing from index 0 serves requests in the order the cells asked for them.
                    imageLoadAction = imageLoadActions.remove(0);
                }

                if (imageLoadAction.isCancelled()) {
                    continue;
                }

                int size = imageLoadAction.getSize();
                Bitmap bitmap = Utilities.getBitmapFromPath(imageLoadAction.getPath(), size, size, true);

                // Checked again because decoding can be slow and the cell may have been recycled
                // meanwhile.
                if (imageLoadAction.isCancelled()) {
                    continue;
                }

                imageLoadAction.setBitmap(bitmap);

                // ImageViews may only be touched on the UI thread, so the result is posted through
                // the view.
                imageLoadAction.getImageView().post(new Runnable() {
                    @Override
                    public void run() {
                        imageLoadAction.setImageBitmapOnImageView();
                    }
                });
            }
        }
    }

    private class Adapter extends BaseAdapter {
        /**
         * The number of leading non-gallery tiles: 2 with a camera, 1 without.
         */
        private int offset = hasAvailableCamera ? 2 : 1;

        @Override
        public int getCount() {
            // With a null cursor the count is just offset; for example 2, so gallery positions can
            // never be tapped.
            return offset + (cursor == null ? 0 : cursor.getCount());
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FrameLayout view;
            ImageView imageView;

            if (convertView == null) {
                AbsListView.LayoutParams layoutParams = new GridView.LayoutParams(
                        AbsListView.LayoutParams.WRAP_CONTENT,
                        AbsListView.LayoutParams.WRAP_CONTENT
                );

                view = new FrameLayout(getContext());
                view.setLayoutParams(layoutParams);

                view.setPadding(spacing, spacing, spacing, spacing);

                // Subtracts grid padding, then cell padding. For example, a width of 1080 with
                // spacing 6 gives (1080 - 12) / 3 - 12 = 344.
                int desiredWidth = (gridView.getWidth() - spacing * 2) / numColumns - spacing * 2;

                FrameLayout.LayoutParams imageViewLayoutParams = new FrameLayout.LayoutParams(
                        desiredWidth,
                        desiredWidth
                );

                imageView = new ImageView(getContext());
                imageView.setLayoutParams(imageViewLayoutParams);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                view.addView(imageView);
            } else {
                view = (FrameLayout)convertView;
                imageView = (ImageView)view.getChildAt(0);
                // A recycled cell cancels its old request so a late decode cannot overwrite the
                // image for the new position.
                ImageLoadAction imageLoadAction = (ImageLoadAction)view.getTag();
                if (imageLoadAction != null) {
                    synchronized (imageLoadAction) {
                        imageLoadAction.cancel();
                    }
                }
            }

            // Header tiles get a fixed bitmap and no load action.
            if (position == 0 && hasAvailableCamera) {
                imageView.setImageBitmap(camera);
            } else if (position == 0 || position == 1 && hasAvailableCamera) {
                imageView.setImageBitmap(screenshot);
            } else {
                imageView.setImageBitmap(placeholder);

                // Gallery cells show the placeholder until the loader posts the decoded thumbnail.
                cursor.moveToPosition(position - offset);

                ImageLoadAction imageLoadAction = new ImageLoadAction(imageView, cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));

                imageLoader.addImageLoadAction(imageLoadAction);
                view.setTag(imageLoadAction);
            }

            return view;
        }
    }
}
