/*
 * Builds a two-tab switch: two equal-width tabs joined by a thin divider, each with a centred
 * header and a badge counter that stays hidden until a positive count is set. Both tabs use this
 * class as their click listener. onClick restyles both tabs from the clicked view's id and shows
 * only the matching content view, if one is registered. Tab backgrounds are GradientDrawables
 * rounded on their outer corners, with a fill that switches between the selected and normal
 * configuration colours. The constructor ends by selecting the first tab. Counts are applied
 * through a posted Runnable, so they take effect on the UI thread after the call returns.
 */
package im.getsocial.sdk.UI.components;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.UI.Configuration;
import im.getsocial.sdk.UI.drawable.NinePatchDrawable;
import im.getsocial.sdk.Utilities;
import im.getsocial.sdk.util.CompatibilityManager;

@SuppressWarnings({"SameReturnValue", "FieldCanBeLocal"})
public class BorderedSegmentedControl extends LinearLayout implements View.OnClickListener {

    // onClick compares the clicked view's id with TAB1_ID and TAB2_ID to decide which tab is
    // selected.
    @SuppressWarnings("WeakerAccess")
    public static final int TAB1_ID = 100;

    @SuppressWarnings("WeakerAccess")
    public static final int TAB2_ID = 200;

    // One drawable per tab and per instance. setTab1Enabled and setTab2Enabled recolour them in
    // place.
    private final GradientDrawable LEFT_DRAWABLE = new GradientDrawable();

    private final GradientDrawable RIGHT_DRAWABLE = new GradientDrawable();

    // Ids given to the two count views.
    @SuppressWarnings("WeakerAccess")
    public static final int COUNT1_ID = 300;

    @SuppressWarnings("WeakerAccess")
    public static final int COUNT2_ID = 400;

    private RelativeLayout tab1;
    private TextView header1;
    private FrameLayout count1container;
    private MultiTextView count1;
    private RelativeLayout tab2;
    private TextView header2;
    private FrameLayout count2container;
    private MultiTextView count2;

    // Optional panes that onClick shows or hides. They stay null until registered.
    private View contentView1;
    private View contentView2;

    private final Configuration configuration;
    private Utilities.Scaler scaler;

    public BorderedSegmentedControl(final Context context) {
        super(context);

        configuration = GetSocial.getInstance().getConfiguration();
        scaler = new Utilities.Scaler(getContext());
        // Padding of 10 scaled units around the whole control.
        setPadding(scaler.scale(10), scaler.scale(10), scaler.scale(10), scaler.scale(10));

        setOrientation(HORIZONTAL);

        // setCornerRadii takes four x,y pairs in the order top-left, top-right, bottom-right,
        // bottom-left. The left tab rounds only its left corners, so together the two tabs form
        // one rounded shape.
        LEFT_DRAWABLE.setCornerRadii(new float[]{
                configuration.getDimension("segmentedControlBorderRadius", scaler), configuration.getDimension("segmentedControlBorderRadius", scaler),
                0, 0,
                0, 0,
                configuration.getDimension("segmentedControlBorderRadius", scaler), configuration.getDimension("segmentedControlBorderRadius", scaler)
        });
        // The right tab rounds only its top-right and bottom-right corners.
        RIGHT_DRAWABLE.setCornerRadii(new float[]{
                0, 0,
                configuration.getDimension("segmentedControlBorderRadius", scaler), configuration.getDimension("segmentedControlBorderRadius", scaler),
                configuration.getDimension("segmentedControlBorderRadius", scaler), configuration.getDimension("segmentedControlBorderRadius", scaler),
                0, 0
        });

        // Both tabs get the same border width and colour from configuration.
        LEFT_DRAWABLE.setStroke(configuration.getDimension("segmentedControlBorderSize", scaler), configuration.getColor("segmentedControlBorderColor"));
        RIGHT_DRAWABLE.setStroke(configuration.getDimension("segmentedControlBorderSize", scaler), configuration.getColor("segmentedControlBorderColor"));

        // Zero width with weight 1 makes the two tabs split the remaining width equally. The
        // height is 34 scaled units.
        final LinearLayout.LayoutParams TAB1_PARAMS = new LinearLayout.LayoutParams(0, scaler.scale(34), 1);
        tab1 = new RelativeLayout(getContext());
        tab1.setId(TAB1_ID);
        CompatibilityManager.viewSetBackground(tab1, LEFT_DRAWABLE);
        tab1.setLayoutParams(TAB1_PARAMS);
        tab1.setOnClickListener(this);
        addView(tab1);

        final RelativeLayout.LayoutParams H1_PARAMS = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        H1_PARAMS.addRule(RelativeLayout.CENTER_IN_PARENT);
        header1 = new TextView(getContext());
        // Headers start in the normal style. onClick then sets the text colour for whichever tab
        // is selected.
        Utilities.setTextStyle(header1, GetSocial.getInstance().getConfiguration().getTextStyle("segmentNormal"));
        header1.setGravity(Gravity.CENTER);
        tab1.addView(header1, H1_PARAMS);

        // Places the badge at the tab's top-right corner, 3 scaled units from the top and right
        // edges.
        RelativeLayout.LayoutParams BADGE_PARAMS = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        BADGE_PARAMS.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        BADGE_PARAMS.setMargins(0, scaler.scale(3), scaler.scale(3), 0);

        // Nine-patch loaded from the "badge" asset. It may be null, so its content paddings are
        // applied only when it exists.
        NinePatchDrawable badge1 = NinePatchDrawable.createFromAsset(this.getResources(), "badge");

        count1container = new FrameLayout(context);
        count1container.setLayoutParams(BADGE_PARAMS);
        count1container.setBackgroundDrawable(badge1);
        if (badge1 != null) {
            count1container.setPadding(
                    scaler.scale(badge1.paddings.left),
                    scaler.scale(badge1.paddings.top),
                    scaler.scale(badge1.paddings.right),
                    scaler.scale(badge1.paddings.bottom)
            );
        }
        // Hidden until setCount1 receives a positive value.
        count1container.setVisibility(View.GONE);
        tab1.addView(count1container);

        FrameLayout.LayoutParams COUNT1_PARAMS = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        count1 = new MultiTextView(getContext());
        count1.setId(COUNT1_ID);
        count1.setLayoutParams(COUNT1_PARAMS);
        count1container.addView(count1);

        // A 2-unit divider with -1 margins on each side, so it overlaps the tabs' edges instead of
        // adding width. It is coloured with the selected segment colour.
        final LinearLayout.LayoutParams DELIM_PARAMS = new LinearLayout.LayoutParams(scaler.scale(2), scaler.scale(34));
        DELIM_PARAMS.leftMargin = -scaler.scale(1);
        DELIM_PARAMS.rightMargin = -scaler.scale(1);
        View delim = new View(context);
        delim.setLayoutParams(DELIM_PARAMS);
        delim.setBackgroundColor(configuration.getColor("segmentSelected"));
        addView(delim);

        final LinearLayout.LayoutParams TAB2_PARAMS = new LinearLayout.LayoutParams(0, scaler.scale(34), 1);
        tab2 = new RelativeLayout(getContext());
        tab2.setId(TAB2_ID);
        CompatibilityManager.viewSetBackground(tab2, RIGHT_DRAWABLE);
        tab2.setLayoutParams(TAB2_PARAMS);
        tab2.setOnClickListener(this);
        addView(tab2);

        final RelativeLayout.LayoutParams H2_PARAMS = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        H2_PARAMS.addRule(RelativeLayout.CENTER_IN_PARENT);
        header2 = new TextView(getContext());
        Utilities.setTextStyle(header2, GetSocial.getInstance().getConfiguration().getTextStyle("segmentNormal"));
        header2.setGravity(Gravity.CENTER);
        tab2.addView(header2, H2_PARAMS);

        // The second badge gets its own params object instead of reusing the first tab's.
        BADGE_PARAMS = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        BADGE_PARAMS.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        BADGE_PARAMS.setMargins(0, scaler.scale(3), scaler.scale(3), 0);

        NinePatchDrawable badge2 = NinePatchDrawable.createFromAsset(this.getResources(), "badge");

        count2container = new FrameLayout(context);
        count2container.setLayoutParams(BADGE_PARAMS);
        count2container.setBackgroundDrawable(badge2);
        if (badge2 != null) {
            count2container.setPadding(
                    scaler.scale(badge2.paddings.left),
                    scaler.scale(badge2.paddings.top),
                    scaler.scale(badge2.paddings.right),
                    scaler.scale(badge2.paddings.bottom)
            );
        }
        // Hidden until setCount2 receives a positive value.
        count2container.setVisibility(View.GONE);
        tab2.addView(count2container);

        FrameLayout.LayoutParams COUNT2_PARAMS = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        count2 = new MultiTextView(getContext());
        count2.setId(COUNT2_ID);
        count2.setLayoutParams(COUNT2_PARAMS);
        count2container.addView(count2);

        // Selects the first tab. No content views are registered yet, so only the tab styling
        // changes; views registered later keep their visibility until the next click.
        onClick(tab1);
    }

    // Runs on the UI thread through post. A positive count replaces the badge text and shows the
    // badge; zero or a negative count hides it. Counts above 99 are shown as "99", so 150 displays
    // "99".
    private void setCount(final FrameLayout container, final MultiTextView textView, final int count) {
        textView.post(new Runnable() {
            @Override
            public void run() {
                if (count > 0) {
                    textView.clear();
                    textView.addText(count > 99 ? "99" : Integer.toString(count), GetSocial.getInstance().getConfiguration().getTextStyle("badge"));
                    container.setVisibility(View.VISIBLE);
                } else {
                    container.setVisibility(View.GONE);
                }
            }
        });
    }

    // Recolours the left drawable and sets it again as the tab background. The header colour comes
    // from the text style named like the state.
    private void setTab1Enabled(boolean enabled) {
        LEFT_DRAWABLE.setColor(enabled ? configuration.getColor("segmentSelected") : configuration.getColor("segmentNormal"));
        CompatibilityManager.viewSetBackground(tab1, LEFT_DRAWABLE);
        header1.setTextColor(GetSocial.getInstance().getConfiguration().getTextStyle(enabled ? "segmentSelected" : "segmentNormal").getTextColor());
    }

    // Same as setTab1Enabled, for the right tab, its drawable and its header.
    private void setTab2Enabled(boolean enabled) {
        RIGHT_DRAWABLE.setColor(enabled ? configuration.getColor("segmentSelected") : configuration.getColor("segmentNormal"));
        CompatibilityManager.viewSetBackground(tab2, RIGHT_DRAWABLE);
        header2.setTextColor(GetSocial.getInstance().getConfiguration().getTextStyle(enabled ? "segmentSelected" : "segmentNormal").getTextColor());
    }

    // Both setters run on every click. The tab whose id matches is styled selected and the other
    // normal, and a view with neither id leaves both normal.
    @Override
    public void onClick(View view) {
        setTab1Enabled(view.getId() == TAB1_ID);
        setTab2Enabled(view.getId() == TAB2_ID);

        if (contentView1 != null) {
            contentView1.setVisibility(view.getId() == TAB1_ID ? View.VISIBLE : View.GONE);
        }

        if (contentView2 != null) {
            contentView2.setVisibility(view.getId() == TAB2_ID ? View.VISIBLE : View.GONE);
        }
    }

    // Stores the view only. Its visibility changes on the next click.
    public void setContentView1(View view) {
        contentView1 = view;
    }

    public void setContentView2(View view) {
        contentView2 = view;
    }

    // Goes through the posted setCount, so the badge updates after this returns.
    public void setCount1(int value) {
        setCount(count1container, count1, value);
    }

    public void setCount2(int value) {
        setCount(count2container, count2, value);
    }

    public void setHeader1(String text) {
        header1.setText(text);
    }

    public void setHeader2(String text) {
        header2.setText(text);
    }
}
