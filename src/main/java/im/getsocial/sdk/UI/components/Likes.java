/*
 * Displays a like count as a horizontal row: the number in the link text style, a 4-unit spacer,
 * then a label in the content style. setNumberOfLikes stores the number for getNumberOfLikes and
 * updates both texts; until it is called, both texts are empty.
 */
package im.getsocial.sdk.UI.components;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.Utilities;
import im.getsocial.sdk.strings.Localisation;

public class Likes extends LinearLayout {

    private TextView likeCount;
    private TextView likeText;

    private int numberOfLikes;

    public Likes(Context context) {
        super(context);

        Utilities.Scaler scaler = new Utilities.Scaler(context);
        setPadding(0, scaler.scale(8), 0, scaler.scale(8));

        likeCount = new TextView(context);
        Utilities.setTextStyle(likeCount, GetSocial.getInstance().getConfiguration().getTextStyle("link"));
        addView(likeCount);

        View spacer = new View(context);
        spacer.setLayoutParams(new ViewGroup.LayoutParams(scaler.scale(4), LayoutParams.MATCH_PARENT));
        addView(spacer);

        likeText = new TextView(context);
        Utilities.setTextStyle(likeText, GetSocial.getInstance().getConfiguration().getTextStyle("content"));
        addView(likeText);
    }

    public int getNumberOfLikes() {
        return numberOfLikes;
    }

    public void setNumberOfLikes(int numberOfLikes) {
        this.numberOfLikes = numberOfLikes;
        likeCount.setText(Integer.toString(numberOfLikes));
        // Only exactly 1 takes the singular label; 0 and every other count, negatives included,
        // take the plural.
        likeText.setText(numberOfLikes == 1 ? Localisation.getStrings().ViewLikeLink : Localisation.getStrings().ViewLikesLink);
    }
}
