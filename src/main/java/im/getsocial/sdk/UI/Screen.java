/*
 * Builds and drives a modal window: a full-size dimming background that closes the screen on any
 * touch, a centred window sized by the static windowWidth and windowHeight, a header with back
 * button, title and close button, and a horizontal row of ContentView pages. Only the last page in
 * the row is visible; the row's left margin is shifted so that page sits at the start of the
 * content area. addContentView slides the row left to push a page, removeContentViews slides it
 * right to pop pages, and close animates the whole window out. The animatingContent and removing
 * flags are shared by these paths to block touches and overlapping removals while a slide runs.
 * The back and close buttons and the background touch hand off to the GetSocial controller or to
 * close.
 */
package im.getsocial.sdk.UI;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.UI.components.AssetButton;
import im.getsocial.sdk.UI.components.MultiTextView;
import im.getsocial.sdk.Utilities;
import im.getsocial.sdk.util.CompatibilityManager;

import java.util.ArrayList;

public class Screen implements View.OnClickListener {
	/**
	 * onClick switches on ID_BACK and ID_CLOSE to tell the two header buttons apart.
	 */
	private static final int ID_HEADER = 1;
	private static final int ID_CONTENT = 2;
	private static final int ID_BACK = 3;
	private static final int ID_CLOSE = 5;

	/**
	 * Unscaled header button size, passed through the scaler; the same width is also reserved on
	 * each side of the title.
	 */
	private static final int SIZE_HEADER_BUTTON_WIDTH = 33;
	private static final int SIZE_HEADER_BUTTON_HEIGHT = 38;

	/**
	 * Read by the constructor for the window size and for the ScreenAnimator, so they must be set
	 * before a Screen is created.
	 */
	public static int windowWidth;
	public static int windowHeight;
	
	private Configuration configuration = GetSocial.getInstance().getConfiguration();
	
	FrameLayout root;
	private View background;
	private RelativeLayout screen;

	private RelativeLayout header;
	private AssetButton backButton;
	private Title title;
	private AssetButton closeButton;

	/**
	 * Width of one page: the window width minus the content container's left and right padding,
	 * e.g. 480 - 10 - 10 = 460.
	 */
	private int width;
	private FrameLayout contentContainer;
	private LinearLayout content;

	/**
	 * Set while the close or page-removal animation runs; removeContentViews returns early while
	 * it is true.
	 */
	private boolean removing;

	private ScreenAnimator screenAnimator;

	/**
	 * True while the row of pages slides; the content layout consumes and drops every touch
	 * meanwhile.
	 */
	private boolean animatingContent;
	
	private Utilities.Scaler scaler;
	
	Screen(Activity activity) {
		scaler = new Utilities.Scaler(activity);
		
		root = new FrameLayout(activity); {
			// The down, move and up events of one gesture all arrive here, so the listen flag
			// makes only the first one call close; every event is consumed.
			background = new View(activity) {
				private boolean listen = true;

				@Override
				public boolean dispatchTouchEvent(MotionEvent e) {
					if(listen) {
						
						listen = false;
						close(true);
					}
					return true;
				}
			};
			background.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			background.setBackgroundColor(configuration.getColor("modal"));
			root.addView(background);
		}
		{
			// The window takes its size from the static fields and is centred over the background.
			FrameLayout.LayoutParams rootLayoutParams = new FrameLayout.LayoutParams(windowWidth, windowHeight);
			rootLayoutParams.gravity = Gravity.CENTER;
			screen = new RelativeLayout(activity) {
				// Recomputes the page width from the real measured width and relays out the pages.
				@Override
				protected void onSizeChanged(int w, int h, int oldw, int oldh) {
					width = w - contentContainer.getPaddingLeft() - contentContainer.getPaddingRight();
					updatePosition();
				}

				// Returning true keeps touches inside the window from falling through to the
				// background view behind it, which would close the screen.
				@Override
				public boolean onTouchEvent(MotionEvent event) {
					super.onTouchEvent(event);
					return true;
				}
			};
			screen.setLayoutParams(rootLayoutParams);
			CompatibilityManager.viewSetBackground(screen, configuration.getDrawable("window"));
			root.addView(screen);
		}
		{
			RelativeLayout.LayoutParams headerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, configuration.getDimension("header", scaler));
			header = new RelativeLayout(activity);
			header.setId(ID_HEADER);
			header.setLayoutParams(headerLayoutParams);
			CompatibilityManager.viewSetBackground(header, configuration.getDrawable("header"));
		}
		{
			RelativeLayout.LayoutParams backButtonlayoutParams = new RelativeLayout.LayoutParams(scaler.scale(SIZE_HEADER_BUTTON_WIDTH), scaler.scale(SIZE_HEADER_BUTTON_HEIGHT));
			backButtonlayoutParams.leftMargin = configuration.getDimension("backButtonMarginLeft", scaler);
			backButtonlayoutParams.topMargin = configuration.getDimension("backButtonMarginTop", scaler);
			backButtonlayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			backButton = new AssetButton(activity, "backButtonNormal", "backButtonPressed");
			backButton.setId(ID_BACK);
			backButton.setLayoutParams(backButtonlayoutParams);
			backButton.setContentDescription("Navigation Button");
			backButton.setOnClickListener(this);
			header.addView(backButton);
		}
		{
			RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			titleLayoutParams.topMargin = configuration.getDimension("titleMarginTop", scaler);
			// Each side leaves room for its header button: button margin plus scaled button width.
			titleLayoutParams.leftMargin = configuration.getDimension("backButtonMarginLeft", scaler) + scaler.scale(SIZE_HEADER_BUTTON_WIDTH);
			titleLayoutParams.rightMargin = configuration.getDimension("closeButtonMarginRight", scaler) + scaler.scale(SIZE_HEADER_BUTTON_WIDTH);
			title = new Title(activity);
			title.setLayoutParams(titleLayoutParams);
			title.setGravity(Gravity.CENTER);
			title.setMaxLines(1);
			header.addView(title);
		}
		{
			RelativeLayout.LayoutParams closeButtonLayoutParams = new RelativeLayout.LayoutParams(scaler.scale(SIZE_HEADER_BUTTON_WIDTH), scaler.scale(SIZE_HEADER_BUTTON_HEIGHT));
			closeButtonLayoutParams.topMargin = configuration.getDimension("closeButtonMarginTop", scaler);
			closeButtonLayoutParams.rightMargin = configuration.getDimension("closeButtonMarginRight", scaler);
			closeButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			closeButton = new AssetButton(activity, "closeButtonNormal", "closeButtonPressed");
			closeButton.setId(ID_CLOSE);
			closeButton.setLayoutParams(closeButtonLayoutParams);
			closeButton.setContentDescription("Close Button");
			closeButton.setOnClickListener(this);
			header.addView(closeButton);
		}
		{
			RelativeLayout.LayoutParams contentContainerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			contentContainer = new FrameLayout(activity);
			contentContainer.setLayoutParams(contentContainerLayoutParams);
			// This padding is subtracted from the window width to get the page width.
			contentContainer.setPadding(configuration.getDimension("contentMarginLeft", scaler), configuration.getDimension("contentMarginTop", scaler), configuration.getDimension("contentMarginRight", scaler), configuration.getDimension("contentMarginBottom", scaler));
			FrameLayout.LayoutParams contentLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			content = new LinearLayout(activity) {
				@Override
				public boolean dispatchTouchEvent(MotionEvent ev) {
					if (animatingContent) {
						return true;
					}
					
					return super.dispatchTouchEvent(ev);
				}
			};

			content.setId(ID_CONTENT);
			content.setLayoutParams(contentLayoutParams);
			content.setOrientation(LinearLayout.HORIZONTAL);
			contentContainer.addView(content);
			
			// Initial page width from windowWidth; onSizeChanged replaces it once the window is
			// measured.
			width = windowWidth - contentContainer.getPaddingLeft() - contentContainer.getPaddingRight();
			
			screen.addView(contentContainer);
		}
		// Added after the content container, which fills the whole window, so the header draws on
		// top of it.
		screen.addView(header);
		screenAnimator = new ScreenAnimator(windowWidth, windowHeight);
		screenAnimator.animateIn(background, screen);
	}

	/**
	 * Gives every page the current page width and shifts the row left by width times (pages - 1),
	 * so the last page lands at the start. Example: width 460 and 3 pages give a margin of -920,
	 * placing the pages at -920, -460 and 0.
	 */
	private void updatePosition() {
		for (int i = 0, l = content.getChildCount(); i < l; i++) {
			ContentView child = (ContentView) content.getChildAt(i);
			ViewGroup.LayoutParams params = child.getLayoutParams();
			params.width = width;
			child.setLayoutParams(params);
		}
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) content.getLayoutParams();
		params.setMargins(-width * (content.getChildCount() - 1), 0, 0, 0);
		content.setLayoutParams(params);
	}

	/**
	 * Hides the keyboard, then appends the page. The first page shows at once; otherwise the
	 * previous top page is paused and the row slides left by one width over 128 ms before the new
	 * page gets the screen and is resumed.
	 */
	public void addContentView(final ContentView contentView) {
		InputMethodManager imm = (InputMethodManager) root.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(root.getWindowToken(), 0);
		
		// At most 20 pages are kept: the oldest is destroyed and dropped, and the row is relaid
		// out before the new one is added.
		if (content.getChildCount() >= 20) {
			((ContentView) content.getChildAt(0)).onDestroy();
			content.removeViewAt(0);
			updatePosition();
		}
		contentView.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT));
		content.addView(contentView);
		if (content.getChildCount() == 1) {
			updatePosition();
			contentView.setScreen(this);
			contentView.resume();
		} else {
			((ContentView) content.getChildAt(content.getChildCount() - 2)).pause();
			// Blocks touches on the pages until onAnimationEnd clears this.
			animatingContent = true;
			Animation animation = new TranslateAnimation(0, -width, 0, 0);
			animation.setInterpolator(new AccelerateDecelerateInterpolator());
			// Fill-after holds the row at its slid position until onAnimationEnd applies the
			// matching margin through updatePosition and clears the animation, so the row does not
			// jump back in between.
			animation.setFillAfter(true);
			animation.setDuration(128);
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {}

				@Override
				public void onAnimationRepeat(Animation animation) {}

				@Override
				public void onAnimationEnd(Animation animation) {
					animatingContent = false;
					
					updatePosition();
					content.clearAnimation();
					contentView.setScreen(Screen.this);
					contentView.resume();
				}
			});
			content.startAnimation(animation);
			// The old title fades out in half the slide time, 64 ms.
			title.fadeOut(animation.getDuration() / 2);
		}
		// The back button is shown only while more than one page is stacked.
		backButton.setVisibility(content.getChildCount() > 1? View.VISIBLE: View.GONE);
	}

	/**
	 * Hides the keyboard, marks removing, plays the window-out animation and only then asks the
	 * controller to remove the screen, passing forever through; removing is cleared afterwards.
	 */
	protected void close(final boolean forever) {
		InputMethodManager imm = (InputMethodManager) root.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(root.getWindowToken(), 0);
		
		removing = true;
		screenAnimator.animateOut(background, screen, new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}

			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation) {
				GetSocial.getController().removeScreen(forever);
				removing = false;
			}
		});
	}

	/**
	 * Pauses every page and returns them oldest first; the pages stay in the row.
	 */
	public ArrayList<ContentView> extractContent() {
		ArrayList<ContentView> arrayList = new ArrayList<ContentView>();

		for (int i = 0, l = content.getChildCount(); i < l; i++) {
			ContentView contentView = (ContentView) content.getChildAt(i);
			contentView.pause();
			arrayList.add(contentView);
		}
		return arrayList;
	}

	/**
	 * Close shuts the whole screen for good; back asks the controller to remove the top page.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case ID_CLOSE:
				close(true);
				break;
				
			case ID_BACK:
				GetSocial.getController().removeContentView();
				break;
		}
	}
	
	/**
	 * Walks from the newest page to the oldest; only the top page is paused before destruction,
	 * since addContentView pauses each page as it is covered.
	 */
	public void onDispose() {
		int childCount = content.getChildCount();
		for (int i = childCount - 1; i >= 0; i--) {
			ContentView contentView = (ContentView) content.getChildAt(i);
			if (i == childCount - 1) {
				contentView.pause();
			}
			contentView.onDestroy();
		}
	}

	/**
	 * Every page is told, hidden ones included.
	 */
	public void onInternetIsConnectedChanged(boolean isConnected) {
		for (int i = 0, l = content.getChildCount(); i < l; i++) {
			ContentView contentView = (ContentView) content.getChildAt(i);
			contentView.onNetworkStateChanged(isConnected);
		}
	}

	public void onTitleChanged(ContentView contentView, String titleText) {
		// Only the visible page may change the title; calls from covered pages are ignored.
		if (contentView == content.getChildAt(content.getChildCount() - 1)) {
			title.clear();
			title.addText(titleText, configuration.getTextStyle("header"));
			title.fadeIn(128);
		}
	}

	public void removeContentView() {
		removeContentViews(1);
	}

	/**
	 * Hides the keyboard, then pops count pages with a slide right of width times count over 128
	 * ms per page, e.g. count 2 and width 460 slide 920 px in 256 ms. Nothing happens while
	 * another removal or close is running.
	 */
	public void removeContentViews(final int count) {
		InputMethodManager imm = (InputMethodManager) root.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(root.getWindowToken(), 0);
		
		if (removing) {
			return;
		}
		// Removing as many pages as exist, or more, closes the whole screen instead.
		if (content.getChildCount() <= count) {
			close(true);
		} else {
			removing = true;
			
			animatingContent = true;
			TranslateAnimation animation = new TranslateAnimation(0, width * count, 0, 0);
			animation.setInterpolator(new AccelerateDecelerateInterpolator());
			animation.setFillAfter(true);
			// The duration grows with count, so each page crosses at the same pace.
			animation.setDuration(128 * count);
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {}

				@Override
				public void onAnimationRepeat(Animation animation) {}

				@Override
				public void onAnimationEnd(Animation animation) {
					animatingContent = false;
					
					ContentView contentView = null;
					// Pops from the end: each page is detached, then paused and destroyed.
					for (int i = 0; i < count; i++) {
						contentView = (ContentView) content.getChildAt(content.getChildCount() - 1);
						content.removeViewAt(content.getChildCount() - 1);
						contentView.pause();
						contentView.onDestroy();
					}
					// The new top page is resumed, and its title is shown after the relayout
					// below.
					contentView = (ContentView) content.getChildAt(content.getChildCount() - 1);
					contentView.resume();
					
					backButton.setVisibility(content.getChildCount() > 1? View.VISIBLE: View.GONE);
					updatePosition();
					content.clearAnimation();
					title.clear();
					title.addText(contentView.getTitle(), configuration.getTextStyle("header"));
					title.fadeIn(128);
					removing = false;
				}
			});
			content.startAnimation(animation);
			// The old title fades out over the whole slide.
			title.fadeOut(animation.getDuration());
		}
	}
	
	/**
	 * Header title that reuses one fade-in and one fade-out animation; fill-after keeps it at the
	 * end opacity, and each call sets the duration before starting.
	 */
	private class Title extends MultiTextView {
		private AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
		private AlphaAnimation fadeOut;

		public Title(Context context) {
			super(context);
			fadeIn.setFillAfter(true);
			fadeOut = new AlphaAnimation(1, 0);
			fadeOut.setFillAfter(true);
		}

		public void fadeIn(long duration) {
			fadeIn.setDuration(duration);
			startAnimation(fadeIn);
		}

		public void fadeOut(long duration) {
			fadeOut.setDuration(duration);
			startAnimation(fadeOut);
		}
	}

}
