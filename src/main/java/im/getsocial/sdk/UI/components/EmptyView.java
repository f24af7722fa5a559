/*
 * Builds a placeholder shown when a list has no content: an image, a title and a text in a
 * centered vertical column. The setters fill each part, reading the image from the configuration
 * and the text styles from named configuration styles.
 */
package im.getsocial.sdk.UI.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.Utilities;

public class EmptyView extends LinearLayout {
  private Utilities.Scaler scaler = new Utilities.Scaler(getContext());

  private ImageView image;
  private MultiTextView title;
  private MultiTextView text;

  public EmptyView(Context context) {
    super(context);
    setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    setOrientation(VERTICAL);
    setGravity(Gravity.CENTER);

    LinearLayout.LayoutParams lp;

    lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    // This bottom margin of 40 separates the image from the title.
    lp.bottomMargin = scaler.scale(40);
    image = new ImageView(getContext());
    image.setLayoutParams(lp);
    this.addView(image);

    lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    title = new MultiTextView(context);
    title.setLayoutParams(lp);
    title.setGravity(Gravity.CENTER);
    this.addView(title);

    lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    text = new MultiTextView(context);
    text.setLayoutParams(lp);
    text.setGravity(Gravity.CENTER);
    this.addView(text);
  }


  public void setEmptyImage(String path) {
    Bitmap bitmap = GetSocial.getInstance().getConfiguration().getBitmap(path);

    int height = bitmap.getHeight();
    int width = bitmap.getWidth();

    // fixed width, height keeps the bitmap's aspect ratio
    LayoutParams lp = (LayoutParams) image.getLayoutParams();
    lp.width = scaler.scale(90);
    // The width is fixed and the height keeps the bitmap's aspect ratio, using integer math. If
    // scale(90) gives 90, a 200×100 bitmap ends up at 90×45.
    lp.height = lp.width * height / width;
    image.setLayoutParams(lp);

    image.setImageBitmap(bitmap);
  }

  public void setEmptyText(String localizedEmptyText) {
    // The view is cleared before text is added, so each call replaces the previous text.
    text.clear();
    text.addText(localizedEmptyText, GetSocial.getInstance().getConfiguration().getTextStyle("placeholderContent"));
  }

  public void setEmptyTitle(String localizedEmptyTitle) {
    // The title is cleared first in the same way and then uses the placeholderTitle style.
    title.clear();
    title.addText(localizedEmptyTitle, GetSocial.getInstance().getConfiguration().getTextStyle("placeholderTitle"));
  }
}
