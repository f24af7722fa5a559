/*
 * Provides a text entry bar: a vertical stack of a hidden top divider, a row holding a growing
 * EditText and a post button, and a hidden bottom divider. Typing enables the post button and
 * emptying the field disables it. Pressing the button hides the keyboard unless told not to and
 * enforces an optional character limit. When the input is enabled, it then hands the text to the
 * OnSubmitListener given at construction. The back key inside the field is routed to GetSocial's
 * back handling, and views added with addInputAction go above the input row.
 */
package im.getsocial.sdk.UI.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.UI.Configuration;
import im.getsocial.sdk.UI.TextStyle;
import im.getsocial.sdk.Utilities;

@SuppressLint("ViewConstructor")
public class Input extends LinearLayout {

    private EditText editText;
    private AssetButton postButton;
    private View topDivider;
    private View bottomDivider;

    /**
     * Gates submission only. setEnabled updates it together with the EditText, while the post
     * button's enabled state follows the text instead.
     */
    private boolean enabled = true;
    private boolean keepKeyBoardOpen = false;
    /**
     * Maximum number of characters allowed on submit; null means no limit.
     */
    private Integer limit = null;

    public interface OnSubmitListener
    {
        void onSubmit(Input input, String text);
    }

    public Input(Context context, String hint, final OnSubmitListener onSubmitListener) {
        super(context);

        Configuration configuration = GetSocial.getInstance().getConfiguration();
        Utilities.Scaler scaler = new Utilities.Scaler(context);

        setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams topDividerLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, configuration.getDimension("divider", scaler));
        topDivider = new View(getContext());
        topDivider.setLayoutParams(topDividerLayoutParams);
        topDivider.setBackgroundColor(configuration.getColor("divider"));
        topDivider.setVisibility(View.GONE);
        addView(topDivider);

        LinearLayout.LayoutParams inputLinearLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        LinearLayout inputLinearLayout = new LinearLayout(getContext());
        inputLinearLayout.setDrawingCacheBackgroundColor(GetSocial.getInstance().getConfiguration().getColor("float"));
        inputLinearLayout.setDrawingCacheEnabled(true);
        inputLinearLayout.setBackgroundColor(GetSocial.getInstance().getConfiguration().getColor("float"));
        inputLinearLayout.setGravity(Gravity.CENTER);
        addView(inputLinearLayout);

        LinearLayout.LayoutParams inputEditTextLayoutParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        inputEditTextLayoutParams.setMargins(scaler.scale(8), scaler.scale(8), 0, scaler.scale(8));
        inputEditTextLayoutParams.weight = 1;

        GradientDrawable drawable = new GradientDrawable();
        drawable.setStroke(configuration.getDimension("inputFieldBorderSize", scaler), configuration.getColor("inputFieldBorderColor"));
        drawable.setCornerRadius(configuration.getDimension("inputFieldRadius", scaler));
        drawable.setColor(configuration.getColor("inputField"));

        TextStyle textStyle = configuration.getTextStyle("inputField");

        editText = new EditText(getContext()) {
            @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // GetSocial's back handling decides whether the key counts as handled, and the
                    // EditText's default handling is skipped for the back key.
                    return GetSocial.getInstance().handleBackButtonPressed();
                } else return super.onKeyDown(keyCode, event);
            }
        };
        editText.setLayoutParams(inputEditTextLayoutParams);
        editText.setBackgroundDrawable(drawable);
        // Top padding equals the border width and bottom padding is a fixed 2 units, which keeps
        // the text close to the stroke; right padding keeps the EditText default.
        editText.setPadding(scaler.scale(10), configuration.getDimension("inputFieldBorderSize", scaler), editText.getPaddingRight(), scaler.scale(2));
        editText.setMinHeight(scaler.scale(40));
        editText.setMaxLines(3);
        Utilities.setTextStyle(editText, textStyle);
        editText.setHintTextColor(configuration.getColor("hint"));
        editText.setHint(hint);
        editText.setContentDescription("Edit");
        inputLinearLayout.addView(editText);

        LinearLayout.LayoutParams postButtonLayoutParams = new LinearLayout.LayoutParams(scaler.scale(60), scaler.scale(40));
        postButtonLayoutParams.setMargins(scaler.scale(8), scaler.scale(8), scaler.scale(8), scaler.scale(8));
        postButtonLayoutParams.gravity = Gravity.BOTTOM;

        postButton = new AssetButton(getContext(), "postButtonNormal", "postButtonPressed");
        postButton.setLayoutParams(postButtonLayoutParams);
        // Starts disabled because the field starts empty; the TextWatcher below turns it on and
        // off.
        postButton.setEnabled(false);
        postButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!keepKeyBoardOpen) {
                    InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getWindowToken(), 0);
                }
                // The length counts every character, spaces included. With a limit of 140, a
                // 141-character text shows a toast, submits nothing and stays in the field.
                if (limit != null && editText.getText().toString().length() > limit) {
                    Toast.makeText(getContext(), "Please do not exceed " + limit + " characters.", Toast.LENGTH_LONG).show();
                } else if (enabled) {
                    onSubmitListener.onSubmit(Input.this, editText.getText().toString());
                }
            };
        });
        inputLinearLayout.addView(postButton);

        LinearLayout.LayoutParams bottomDividerLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, configuration.getDimension("divider", scaler));
        bottomDivider = new View(getContext());
        bottomDivider.setLayoutParams(bottomDividerLayoutParams);
        bottomDivider.setBackgroundColor(configuration.getColor("divider"));
        bottomDivider.setVisibility(View.GONE);
        addView(bottomDivider);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // before == 0 means the change replaced nothing, so characters were only inserted
                // and the field now holds text. Deletions that leave text keep the current state.
                // Example: typing "a" into an empty field gives before 0 and enables posting.
                if (before == 0) {
                    postButton.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only reaching empty disables posting, so text made only of spaces still leaves
                // the button enabled even though isPostEnabled reports false for it.
                if (TextUtils.isEmpty(s)) {
                    postButton.setEnabled(false);
                }
            }
        });
    }

    public void showBottomDivider() {
        bottomDivider.setVisibility(VISIBLE);
    }

    public void showTopDivider() {
        topDivider.setVisibility(VISIBLE);
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        this.enabled = enabled;
        editText.setEnabled(enabled);
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void setKeepKeyBoardOpen(boolean keepKeyBoardOpen) {
        this.keepKeyBoardOpen = keepKeyBoardOpen;
    }

    public void clear() {
        editText.setText("");
    }

    public boolean isPostEnabled() {
        // Trims first, so text made only of spaces counts as nothing to post. This check is
        // separate from the post button's own enabled state.
        return !TextUtils.isEmpty(editText.getText().toString().trim());
    }

    public void setLimit(Integer limit){
        this.limit = limit;
    }

    public void addInputAction(View view){
        // Inserts before the last two children, the input row and the bottom divider. With the
        // three built-in children, the first action lands at index 1, just below the top divider.
        // Each later one lands at count minus 2, after the earlier actions, so actions stack above
        // the input row in the order added.
        this.addView(view, getChildCount() - 2);
    }
}
