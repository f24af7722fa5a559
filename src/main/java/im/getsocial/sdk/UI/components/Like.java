/*
 * Shows a like icon that swaps between the configured "likeSelected" and "likeNormal" bitmaps
 * according to the flag passed to setLiked.
 */
package im.getsocial.sdk.UI.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.ImageView;

import im.getsocial.sdk.GetSocial;

@SuppressLint("ViewConstructor")
public class Like extends ImageView {

    /**
     * Shows no image until setLiked is first called.
     */
    public Like(Context context) {
        super(context);
    }

    public void setLiked(boolean liked) {
        if (liked) {
            setImageBitmap(GetSocial.getInstance().getConfiguration().getBitmap("likeSelected"));
        } else {
            setImageBitmap(GetSocial.getInstance().getConfiguration().getBitmap("likeNormal"));
        }
    }
}
