/*
 * Shows a comment count next to a label, with a 4-unit spacer between them. The label switches
 * between singular and plural forms by the count.
 */
package im.getsocial.sdk.UI.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.Utilities;
import im.getsocial.sdk.strings.Localisation;

@SuppressLint("ViewConstructor")
public class Comments extends LinearLayout {

  private TextView commentCount;
  private TextView commentText;

  public Comments(Context context) {
    super(context);

    final Utilities.Scaler scaler = new Utilities.Scaler(context);
    // Only vertical padding of 8 is set. There is no side padding.
    setPadding(0, scaler.scale(8), 0, scaler.scale(8));

    commentCount = new TextView(context);
    Utilities.setTextStyle(commentCount, GetSocial.getInstance().getConfiguration().getTextStyle("link"));
    commentCount.setContentDescription("Comment Count");
    addView(commentCount);

    View divider = new View(context);
    divider.setLayoutParams(new ViewGroup.LayoutParams(scaler.scale(4), ViewGroup.LayoutParams.MATCH_PARENT));
    addView(divider);

    commentText = new TextView(context);
    Utilities.setTextStyle(commentText, GetSocial.getInstance().getConfiguration().getTextStyle("content"));
    commentText.setContentDescription("Comment Output");
    addView(commentText);
  }

  public void setCommentsCount(int count) {
    commentCount.setText(Integer.toString(count));
    // Only a count of exactly 1 uses the singular label. Counts of 0, 2 and higher use the plural.
    commentText.setText(count == 1 ? Localisation.getStrings().ViewCommentLink : Localisation.getStrings().ViewCommentsLink);
  }
}
