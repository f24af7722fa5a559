/*
 * An EditText built on the platform's base theme. It always lets the keyboard offer its enter
 * action, and it handles the back key itself by hiding the soft keyboard.
 */
package im.getsocial.sdk.UI.components;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class CustomEditText extends EditText {
  public CustomEditText(Context context) {
    super(new ContextThemeWrapper(context, android.R.style.Theme));
  }

  @Override
  public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
    final InputConnection ic = super.onCreateInputConnection(outAttrs);
    // The flag is cleared after super has filled outAttrs. This keeps the keyboard from hiding the
    // editor action on its enter key.
    outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
    return ic;
  }

  @Override
  public boolean onKeyPreIme(int keyCode, KeyEvent event) {
    boolean dispatch = true;
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
      // Back only hides the soft keyboard. Returning true marks the key as handled here.
      inputManager.hideSoftInputFromWindow(this.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
      dispatch = true;
    } else {
      // Any other key goes through the view's own dispatchKeyEvent, and that result is returned.
      dispatch = super.dispatchKeyEvent(event);
    }

    return dispatch;
  }
}
