package com.raltara.andsdk.ui.floatingbutton;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.raltara.andsdk.config.FloatingButtonConfig;
import com.raltara.andsdk.config.SdkConfig;

/**
 * Manages the floating button, its menu and the dismiss zone.
 * Singleton pattern.
 */
public final class FloatingButtonManager implements ButtonDragListener {

    public static FloatingButtonManager instance;

    public WindowManager windowManager;
    public FloatingButtonView buttonView;
    public WindowManager.LayoutParams buttonParams;
    public FloatingMenuView menuView;

    public ObjectAnimator slideAnimator;
    public FrameLayout backgroundView;
    public String activityName;

    public Vibrator vibrator;
    public OnMenuItemClickListener menuItemListener;

    public DismissZoneView dismissZone;

    public boolean buttonAttached = false;
    public boolean menuAttached = false;
    public boolean landscape = false;
    public boolean backgroundAttached = false;
    public boolean backgroundOnRight = false;
    public boolean dismissZoneAttached = false;
    public boolean overDismissZone = false;

    public int statusBarHeight = 0;

    /**
     * Double-checked locking. The outer check skips the lock once the instance exists. The inner
     * check stops two threads that both saw null from each creating an instance.
     */
    public static FloatingButtonManager getInstance() {
        if (instance == null) {
            synchronized (FloatingButtonManager.class) {
                if (instance == null) {
                    instance = new FloatingButtonManager();
                }
            }
        }
        return instance;
    }

	/**
	 * Create floating button, menu and dismiss zone views for the activity
	 * @param activity activity
	 */
	public final void attach(Activity activity) {
        // The activity name and window manager are stored before the config checks, so they are
        // set even when no views get built.
        activityName = activity.getClass().getName();
        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);

        // check floating button config, it should not be null
        FloatingButtonConfig config = SdkConfig.getInstance().floatingButtonConfig;
        if (config == null) {
            return;
        }
        // Without button settings or at least one menu item, nothing is built. buttonView then
        // stays null and the show methods return early.
        if (config.buttonSettings == null || config.menuItems == null || config.menuItems.isEmpty()) {
            return;
        }

        // Existing views are reused across attach calls. detach nulls them so the next attach
        // builds them for the new activity.
        if (buttonView == null) {
            buttonView = new FloatingButtonView(activity, config);
            buttonView.setOnButtonClickListener(this::toggleMenu);
            buttonView.setOnButtonDragListener(this);
        }

        if (menuView == null) {
            menuView = new FloatingMenuView(activity, config.menuItems);
            // The menu closes before the item is forwarded to the listener.
            menuView.setOnMenuItemClickListener((url, type) -> {
                hideMenu();
                if (menuItemListener != null) {
                    menuItemListener.onMenuItemClick(url, type);
                }
            });
            menuView.setOnDismissClickListener(this::hideMenu);
        }

        // Get status bar height
        int statusBarResId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // If the platform resource is not found, statusBarHeight keeps its previous value, which
        // starts at 0.
        if (statusBarResId > 0) {
            statusBarHeight = activity.getResources().getDimensionPixelSize(statusBarResId);
        }

        // This flag changes the menu's x offset in showMenu when the menu opens on the right.
        landscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        // TYPE_APPLICATION ties the button window to the activity. FLAG_NOT_FOCUSABLE leaves key
        // input with the activity.
        buttonParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
        );
        buttonParams.gravity = Gravity.TOP | Gravity.START;

        // The start position is 40% of the button size from the left and a quarter of the screen
        // down. For example, a 120px button gives x = 48.
        buttonParams.x = Math.round(buttonView.getButtonSize() * 0.4f);
        buttonParams.y = buttonView.getScreenHeight() / 4;

        // The dismiss zone is only created here; it is not added to the window.
        if (dismissZone == null) {
            dismissZone = new DismissZoneView(activity);
        }

        vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
    }

	/**
	 * Detach floating button and menu view
	 */
	public final void detach() {
		// Unified background hide animation
		if (slideAnimator != null && slideAnimator.isRunning()) {
			slideAnimator.cancel();
			slideAnimator = null;
		}
		hideMenu();
        // buttonAttached is cleared only when removal succeeds.
        if (buttonAttached && buttonView != null && windowManager != null) {
            try {
                windowManager.removeView(buttonView);
                buttonAttached= false;
            } catch (Exception e) { e.printStackTrace(); }
        }
        hideBackground();
        // Remove dismiss zone hint view
        if (dismissZoneAttached && dismissZone != null && windowManager != null) {
            try {
                windowManager.removeView(dismissZone);
            } catch (java.lang.Exception e) {
                // Ignore exception when view is not in window
            }
        }
        // Flags and references are reset whether or not the removals above succeeded.
        dismissZoneAttached = false;
        overDismissZone = false;
        dismissZone = null;
        buttonView = null;
        menuView = null;
        backgroundView = null;
        backgroundOnRight = false;
        activityName = null;
    }

    /**
     * Hide the dismiss zone hint view with animation.
     */
    public final void hideDismissZone() {
        if (!dismissZoneAttached || dismissZone == null || windowManager == null) {
            return;
        }
        
        try {
            // Execute hide animation
            dismissZone.hide();
            
            // Delay remove view from window after animation, ensure animation is complete
            dismissZone.postDelayed(() -> {
                try {
                    // Check the view is still referenced
                    if (dismissZone != null && windowManager != null) {
                        windowManager.removeView(dismissZone);
                    }
                } catch (Exception e) {
                    Log.e("FloatingButtonManager", "Error removing dismiss zone view: " + e.getMessage());
                }
            }, 350); // Slightly longer than animation duration, ensure animation is complete
            
            // The flag is cleared right away, before the delayed removal runs.
            dismissZoneAttached = false;
        } catch (Exception e) {
            Log.e("FloatingButtonManager", "Error hiding dismiss zone: " + e.getMessage());
        }
    }

    /**
     * Hide the menu view.
     */
    public final void hideMenu() {
        if (!menuAttached || menuView == null || windowManager == null) {
            return;
        }
        // Hide overlay
        if (menuView.overlayShown && menuView.overlayView != null && menuView.windowManager != null) {
            try {
                // The overlay is removed at once, while the menu window waits for its
                // out-animation.
                menuView.windowManager.removeView(menuView.overlayView);
                menuView.overlayShown = false;
            } catch (Exception e) {
                Log.e("FloatingMenuView", "Error hiding overlay: " + e.getMessage());
            }
        }
        // Window removal, background hide and snapping happen only in the animateOut callback.
        // Until then menuAttached stays true, so toggleMenu keeps routing to hideMenu. The menu is
        // held here because detach nulls menuView before the callback runs.
        FloatingMenuView menu = menuView;
        menu.animateOut(() -> {
            try {
                windowManager.removeView(menu);
                menuAttached = false;
                hideBackground();
                if (buttonAttached) {
                    buttonView.snapToEdge();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Hide the combined button-menu background.
     */
    public final void hideBackground() {
        if (!backgroundAttached || backgroundView == null || windowManager == null) {
            return;
        }
        
        try {
            // Slide out along original direction to fully hide
            float targetX = backgroundOnRight ? backgroundView.getWidth() : -backgroundView.getWidth();
            
            // Any running slide is cancelled so two animators do not drive translationX at the
            // same time.
            if (slideAnimator != null && slideAnimator.isRunning()) {
                slideAnimator.cancel();
            }
            
            slideAnimator = ObjectAnimator.ofFloat(backgroundView, "translationX", 0f, targetX);
            slideAnimator.setDuration(250);
            slideAnimator.setInterpolator(new AccelerateInterpolator());
            slideAnimator.addListener(new BackgroundHideListener(this));
            slideAnimator.start();
        } catch (Exception e) {
            Log.e("FloatingButtonManager", "Error hiding unified background", e);
        }
    }

    /**
     * Show the floating button at the default position.
     */
    public final void showButton() {
		if (buttonView == null || windowManager == null) return;

		// If view is already attached, remove it first
		if (buttonAttached) {
		    // If removal fails, the method returns instead of adding the same view a second time.
		    try {
		        windowManager.removeView(buttonView);
		        buttonAttached = false;
		    } catch (Exception e) {
		        e.printStackTrace();
		        return;
		    }
		}
        try {
            windowManager.addView(buttonView, buttonParams);
            buttonAttached = true;
            // The snap is deferred by 500 ms. The callback re-checks buttonView because detach may
            // null it in the meantime.
            buttonView.postDelayed(() -> {
                if (buttonView != null) buttonView.snapToEdge();
            }, 500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Show the menu view next to the button.
     */
    public final void showMenu() {
        // The menu position is derived from the attached button, so nothing is shown without it.
        if (menuView == null || windowManager == null || !buttonAttached) {
            return;
        }
        if (menuAttached) {
            try {
                windowManager.removeView(menuView);
                menuAttached = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            // Get current position and size of button
            int[] buttonLocation = buttonView.getLocationOnScreen();
            int currentButtonX = buttonLocation[0];
            int buttonSize = buttonView.getButtonSize();
            int screenWidth = buttonView.getScreenWidth();
            // The side is chosen by comparing the button's centre with the screen centre. For
            // example, with a 1080px screen, x = 900 and a 120px button, the centre is 960, which
            // is over 540, so the menu opens on the right.
            boolean menuShowOnRight = currentButtonX + buttonSize / 2 > screenWidth / 2;
            menuView.setMenuPosition(menuShowOnRight);

            showBackground(menuShowOnRight);

            // The button is removed and re-added after showBackground added its window, so the
            // button's window is added later than the background.
            try {
                windowManager.removeView(buttonView);
                windowManager.addView(this.buttonView, buttonParams);
            } catch (Exception e) { e.printStackTrace(); }

            int menuWidth = menuView.getDesiredWidth();
            int gapBetweenButtonAndMenu = dpToPx(buttonView.getContext(), 12);
            int verticalGap = dpToPx(buttonView.getContext(), 4);
            
            // Create menu view parameters
            WindowManager.LayoutParams menuParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT
            );
            menuParams.gravity = Gravity.TOP | Gravity.START;

            // On the right, the menu ends 12dp left of the button. In landscape it also moves left
            // by 4dp plus the status bar height. For example, x 900, width 400 and a 24px gap give
            // 476 in portrait.
            if (menuShowOnRight) {
                if (landscape) {
                    menuParams.x = buttonParams.x - menuWidth - gapBetweenButtonAndMenu - verticalGap - statusBarHeight;
                } else {
                    menuParams.x = buttonParams.x - menuView.getDesiredWidth() - gapBetweenButtonAndMenu;
                }
            } else {
                menuParams.x = buttonParams.x + buttonSize + gapBetweenButtonAndMenu;
            }
            // The menu's top lines up with the button's top.
            menuParams.y = buttonParams.y;

            windowManager.addView(menuView, menuParams);
            menuAttached = true;
            menuView.animateIn(() -> {});
            // A tap on the overlay closes the menu through hideMenu.
            menuView.showOverlay(this::hideMenu);
            buttonView.setAlpha(1.0f);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggle menu visibility.
     */
    public final void toggleMenu() {
        if (menuAttached) {
            hideMenu();
        } else {
            showMenu();
        }
    }

    /**
     * Show unified background view connecting button and menu.
     */
    public final void showBackground(boolean menuOnRight) {
        if (windowManager == null || buttonView == null || menuView == null) {
            return;
        }

        // Create background view (reuse)
        if (backgroundView == null) {
            backgroundView = new FrameLayout(buttonView.getContext());
        }
        
        // Set background style
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(0xE6333333); // Semi-transparent dark gray background
        int largeRadius = dpToPx(buttonView.getContext(), 24); // Large radius for non-adjacent corners
        int smallRadius = dpToPx(buttonView.getContext(), 2);  // Small radius for adjacent corners
        
        // Set different corner radii based on menu direction
        if (!menuOnRight) {
            // Menu to the right of the button: left corners small radius, right corners large radius
            shape.setCornerRadii(new float[]{smallRadius, smallRadius, largeRadius, largeRadius, 
                                            largeRadius, largeRadius, smallRadius, smallRadius});
        } else {
            // Menu to the left of the button: right corners small radius, left corners large radius
            shape.setCornerRadii(new float[]{largeRadius, largeRadius, smallRadius, smallRadius, 
                                            smallRadius, smallRadius, largeRadius, largeRadius});
        }
        backgroundView.setBackground(shape);
        backgroundView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // If background is already attached, remove it first
        if (backgroundAttached) {
            try {
                windowManager.removeView(backgroundView);
                backgroundAttached = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            // Calculate background view position and size
            int buttonSize = buttonView.getButtonSize();
            int menuWidth = menuView.getDesiredWidth();
            int gapBetweenButtonAndMenu = dpToPx(buttonView.getContext(), 12);
            int verticalGap = dpToPx(buttonView.getContext(), 4); // Vertical distance
            
            // Overlap on both sides, twice the 4dp gap
            int verticalOverlap = verticalGap * 2;
            
            // Background width = button width + spacing + menu width + overlap
            int backgroundWidth = buttonSize + gapBetweenButtonAndMenu + menuWidth + verticalOverlap;
            // Background height = button height + vertical overlap distance
            int backgroundHeight = buttonSize + verticalOverlap;

            // Create background view parameters
            WindowManager.LayoutParams backgroundParams = new WindowManager.LayoutParams(
                    backgroundWidth,
                    backgroundHeight,
                    WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT
            );
            backgroundParams.gravity = Gravity.TOP | Gravity.START;

            // Position background
            if (menuOnRight) {
                // Extend background to the left over the menu
                backgroundParams.x = buttonParams.x - menuWidth - gapBetweenButtonAndMenu - verticalGap;
            } else {
                // Start background just left of the button
                backgroundParams.x = buttonParams.x - verticalGap;
            }
            // Moving up by 4dp and adding 8dp to the height leaves 4dp above and below the button.
            backgroundParams.y = buttonParams.y - verticalGap; // Move up by 4dp

            // Add to window
            windowManager.addView(backgroundView, backgroundParams);
            backgroundView.setVisibility(View.VISIBLE);
            
            // The side is stored so hideBackground slides out the way it came in.
            backgroundOnRight = menuOnRight;
            
            // Set initial off-screen position according to animation direction, then animate
            if (menuOnRight) {
                // Start off to the right, slide in to the left
                backgroundView.setTranslationX(backgroundWidth); // Set offscreen position
            } else {
                // Start off to the left, slide in to the right
                backgroundView.setTranslationX(-backgroundWidth); // Set offscreen position
            }

            if (slideAnimator != null && slideAnimator.isRunning()) {
                slideAnimator.cancel();
            }

            // Ensure animation start directly from initial position
            slideAnimator = ObjectAnimator.ofFloat(backgroundView, "translationX", 
                    menuOnRight ? backgroundWidth : -backgroundWidth, 0f);
            slideAnimator.setDuration(300);
            slideAnimator.setInterpolator(new DecelerateInterpolator());
            slideAnimator.start();

            // This is set only after the add and the animation start have both succeeded.
            backgroundAttached = true;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The result is rounded to the nearest pixel. For example, 12dp at density 2.625 is 31.5,
     * which becomes 32.
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }

    /**
     * Check if button overlaps with dismiss zone and update visual feedback and haptic feedback.
     */
    public final void checkDismissZoneOverlap() {
        if (dismissZone == null || buttonView == null) {
            return;
        }
        
        int buttonSize = buttonView.getButtonSize();
        // The previous state is kept so vibration fires only when the button enters the zone, not
        // on every move.
        boolean oldOverDismissZone = overDismissZone;
        overDismissZone = false;
        int[] buttonLoc = new int[2];
        buttonView.getLocationOnScreen(buttonLoc);
        int btn_left = buttonLoc[0];
        int btn_right = buttonLoc[0] + buttonSize;
        int btn_top = buttonLoc[1];
        int btn_bottom = buttonLoc[1] + buttonSize;
        
        // check is button in dismiss zone
        if (dismissZone.container != null) {
            int[] dismissLoc = new int[2];
            dismissZone.container.getLocationOnScreen(dismissLoc);
            
            int dismiss_left = dismissLoc[0];
            int dismiss_top = dismissLoc[1];
            // The zone box uses the fixed zoneWidth and zoneHeight, so the active scale-up does
            // not enlarge the hit area.
            int dismiss_right = dismiss_left + dismissZone.zoneWidth;
            int dismiss_bottom = dismiss_top + dismissZone.zoneHeight;

            // The box grows by 10dp on every side. The strict comparisons mean merely touching the
            // widened edge does not count as overlap.
            int tolerance = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, dismissZone.getContext().getResources().getDisplayMetrics());
            boolean is_horizontal_overlap = btn_left < dismiss_right + tolerance && btn_right > dismiss_left - tolerance;
            boolean is_vertical_overlap = btn_top < dismiss_bottom + tolerance && btn_bottom > dismiss_top - tolerance;

            overDismissZone = is_horizontal_overlap && is_vertical_overlap;
        }

        // This is called on every check; setActive returns early when the state has not changed.
        dismissZone.setActive(overDismissZone);
        if (overDismissZone && !oldOverDismissZone) {
            if (vibrator != null && vibrator.hasVibrator()) {
                try {
                    // API 26 and later use VibrationEffect; older versions use the plain duration
                    // overload. Both vibrate for 50 ms.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        vibrator.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE));
                    } else {
                        vibrator.vibrate(50);
                    }
                } catch (Exception e) {
                    Log.e("FloatingButtonManager", "Error triggering haptic feedback: " + e.getMessage());
                }
            }
        }
    }

    /**
     * Snap button to the screen edge.
     * @param targetX Target X position
     */
    public final void snapToEdge(int targetX) {
        if (!buttonAttached || buttonView == null || windowManager == null) {
            return;
        }
        try {
            // The animation writes buttonParams.x on each frame, so later menu and background
            // placement read the snapped position.
            ValueAnimator animator = ValueAnimator.ofInt(buttonParams.x, targetX);
            animator.setDuration(200);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.addUpdateListener(animation -> {
                int animatedX = (int) animation.getAnimatedValue();
                buttonParams.x = animatedX;
                try {
                    windowManager.updateViewLayout(buttonView, buttonParams);
                } catch (Exception e) {
                    Log.e("FloatingButtonManager", "Error updating layout during animation: " + e.getMessage());
                }
            });
            animator.start();
        } catch (Exception e) {
            Log.e("FloatingButtonManager", "Error snapping to edge: " + e.getMessage());
        }
    }

}
