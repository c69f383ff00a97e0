/*
 * A horizontal strip of round menu icons plus one chevron toggle, built from a list of FloatItem
 * entries. rebuild recreates every child. The toggle goes first when menuOnRight is true and last
 * otherwise, and its chevron points the matching way. Item clicks pass the item's url and type to
 * the menu listener, and the toggle calls the dismiss listener. animateIn and animateOut cancel
 * all running animations before popping the strip in (items staggered) or shrinking it out.
 * showOverlay adds a full-screen, almost invisible window whose click runs a callback, then
 * re-adds the menu window so it sits above that overlay.
 */
package com.raltara.andsdk.ui.floatingbutton;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.raltara.andsdk.config.FloatItem;
import com.raltara.andsdk.utils.ResourceUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public final class FloatingMenuView extends LinearLayout {
    /**
     * Held by reference. Adding to or removing from the list takes effect only on the next
     * rebuild.
     */
    public final ArrayList<FloatItem> items;
    public final WindowManager windowManager;
    public final int itemSize;
    public final int itemSpacing;
    public final int padding;
    public OnMenuItemClickListener menuItemListener;
    public OnDismissClickListener dismissListener;
    public boolean menuOnRight = false;
    public View overlayView;
    public boolean overlayShown = false;
    public android.widget.LinearLayout toggleButton;

    public FloatingMenuView(Activity activity, ArrayList<FloatItem> items) {
        super(activity);
        this.items = items;
        this.windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);

        float density = activity.getResources().getDisplayMetrics().density;
        itemSize = Math.round(36 * density);
        itemSpacing = Math.round(8 * density);
        // The padding is 0 at any density, so all the space in getDesiredWidth comes from the item
        // margins.
        padding = Math.round(0 * density);

        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.TRANSPARENT); // Background completely transparent
        // The extra top inset is 10 raw pixels, not dp.
        setPadding(padding, padding + 10, padding, padding);

        rebuild();

        // Start hidden
        setAlpha(0f);
        // The whole strip stays invisible and shrunk until animateIn runs.
        setScaleX(0.6f);
        setScaleY(0.6f);
    }

    public final void rebuild() {
        // Clean up previous state
        removeAllViews();

        // With no items the strip ends up empty, and the toggleButton field keeps whatever it held
        // before.
        if (items == null || items.isEmpty()) {
            return;
        }

        // Add items in order (toggle button + menu items)
        toggleButton = createToggleButton();

        if (menuOnRight) {
            // When menu is on right, start with toggle button on the left
            addView(toggleButton);
        }

        for (int i = 0; i < items.size(); i++) {
            final FloatItem item = items.get(i);
            android.widget.LinearLayout itemContainer = new android.widget.LinearLayout(getContext());
            LayoutParams itemParams = new LayoutParams(itemSize, itemSize);
            itemParams.setMargins(itemSpacing / 2, 0, itemSpacing / 2, 0);
            itemContainer.setLayoutParams(itemParams);
            itemContainer.setGravity(Gravity.CENTER);
            
            // Set circular transparent background for each menu item
            GradientDrawable itemBackground = new GradientDrawable();
            itemBackground.setShape(GradientDrawable.OVAL);
            itemBackground.setColor(0x20FFFFFF); // Semi-transparent white background
            itemBackground.setStroke(dpToPx(getContext(), 1), 0x40FFFFFF); // White border
            itemContainer.setBackground(itemBackground);

            ImageView icon = new ImageView(getContext());
            icon.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            icon.setPadding(dpToPx(getContext(), 8), dpToPx(getContext(), 8), dpToPx(getContext(), 8), dpToPx(getContext(), 8));

            // Load icon from URL
            if (item.iconUrl != null && !item.iconUrl.isEmpty()) {
                Picasso.with(getContext())
                        .load(item.iconUrl)
                        .placeholder(ResourceUtils.getDrawableId("js_ic_float_btn"))
                        .error(ResourceUtils.getDrawableId("js_ic_float_btn"))
                        .into(icon);
            } else {
                // Fallback to default icon
                icon.setImageResource(ResourceUtils.getDrawableId("js_ic_float_btn"));
            }

            // Copied into final locals so the click lambda captures this item's values.
            final String url = item.url;
            final int type = item.type;
            itemContainer.setOnClickListener(v -> {
                Log.d("FloatingMenuView", "Menu button clicked: " + url);
                // Items with a null or empty url are only logged on click.
                if (menuItemListener != null && url != null && !url.isEmpty()) {
                    menuItemListener.onMenuItemClick(url, type);
                }
            });

            itemContainer.addView(icon);
            addView(itemContainer);

            // Initially hide individual items
            itemContainer.setAlpha(0f);
            itemContainer.setScaleX(0.5f);
            itemContainer.setScaleY(0.5f);
        }

        if (!menuOnRight) {
            // When menu is on left, toggle button goes at the end
            addView(toggleButton);
        }

        // Initially hide toggle button
        toggleButton.setAlpha(0f);
        toggleButton.setScaleX(0.5f);
        toggleButton.setScaleY(0.5f);
    }

    /**
     * Without a window manager nothing is shown and onDismiss is never wired.
     */
    public final void showOverlay(Runnable onDismiss) {
        if (windowManager == null)
            return;

        if (overlayView == null) {
            overlayView = new View(getContext());
            overlayView.setBackgroundColor(0x01000000); // Nearly transparent
        }

        // Remove overlay if already shown
        if (overlayShown) {
            try {
                windowManager.removeView(overlayView);
                overlayShown = false;
            } catch (Exception e) {
                Log.e("FloatingMenuView", "Error removing existing overlay: " + e.getMessage());
            }
        }

        // Each call replaces the click listener, so only the latest onDismiss runs.
        overlayView.setOnClickListener(v -> {
            // Remove overlay and dismiss menu
            if (onDismiss != null) {
                onDismiss.run();
            }
        });

        try {
            // Use clean layout parameters for full-screen overlay
            WindowManager.LayoutParams overlayParams = new WindowManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);

            windowManager.addView(overlayView, overlayParams);
            overlayShown = true;

            // Re-add the menu view to bring it above the overlay
            if (getParent() != null) {
                windowManager.removeView(this);
                windowManager.addView(this, (WindowManager.LayoutParams) getLayoutParams());
            }
        } catch (Exception e) {
            Log.e("FloatingMenuView", "Error showing overlay: " + e.getMessage());
        }
    }

    /**
     * Cancels every running animation and clears leftover listeners. It then pops the strip in
     * over 200 ms and each child over 300 ms, child i starting 50*i ms later. With three items
     * plus the toggle, the last child starts at 150 ms and ends at 450 ms. Only that last child's
     * animator gets the MenuShowListener that carries onShown, so with no children onShown is
     * never handed on.
     */
    public final void animateIn(Runnable onShown) {
        setVisibility(VISIBLE);

        // Clear any existing animations first - set listener to null
        animate().cancel();
        clearAnimation();
        // ViewPropertyAnimator keeps its listener across animations. Clearing it stops a
        // MenuHideListener from an earlier animateOut firing at the end of this pop-in.
        animate().setListener(null);

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.animate().cancel();
            child.clearAnimation();
            child.animate().setListener(null);
        }

        // Animate the whole menu pop-in first
        animate()
                .alpha(1f)
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(200)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .setListener(null)
                .start();

        // Then animate individual items with staggered delay
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);

            // Stop any existing animations on the child
            child.animate().cancel();
            child.clearAnimation();

            // Set initial invisible state
            child.setAlpha(0f);
            child.setScaleX(0.5f);
            child.setScaleY(0.5f);

            // Animate each item pop-in with staggered delay
            child.animate()
                    .alpha(1f)
                    .scaleX(1f)
                    .scaleY(1f)
                    .setStartDelay(i * 50) // Stagger items by 50ms
                    .setDuration(300)
                    .setInterpolator(new OvershootInterpolator(1.5f)) // Pop-in effect
                    .setListener(null)
                    .start();

            // Set listener only on the last child
            if (i == getChildCount() - 1) {
                child.animate().setListener(new MenuShowListener(onShown, child));
            }
        }
    }

    /**
     * Only the container animates out, over 150 ms to alpha 0 and scale 0.8. Children keep their
     * state, and MenuHideListener receives this view together with onHidden.
     */
    public final void animateOut(Runnable onHidden) {
        // Clear any existing animations - set listener to null
        animate().cancel();
        clearAnimation();
        animate().setListener(null);

        // Clear any existing animations on children - set listener to null
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.animate().cancel();
            child.clearAnimation();
            child.animate().setListener(null);
        }

        // Animate the whole menu shrink-out
        animate()
                .alpha(0f)
                .scaleX(0.8f)
                .scaleY(0.8f)
                .setStartDelay(0) // No delay for shrink effect
                .setDuration(150)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .setListener(new MenuHideListener(this, onHidden))
                .start();
    }

    public static int dpToPx(Context ctx, float dp) {
        float density = ctx.getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }

    /**
     * Each of the items.size() + 1 children takes itemSize plus half the spacing on both sides.
     * For example, at density 2 with 3 items: 4*72 + 4*16 = 352 px. With no items, the width of a
     * single button is returned even though rebuild adds no children.
     */
    public int getDesiredWidth() {
        if (items == null || items.isEmpty()) {
            return itemSize + padding * 2;
        }
        // Toggle and item widths with spacing, plus padding
        return ((items.size() + 1) * itemSize) + ((items.size() + 1) * itemSpacing) + padding * 2;
    }

    /**
     * A rebuild runs only when the side actually changes. It resets every child to hidden, so the
     * strip needs animateIn again to show its contents.
     */
    public void setMenuPosition(boolean onRight) {
        boolean changed = this.menuOnRight != onRight;
        this.menuOnRight = onRight;

        // Rebuild the menu layout if position changed
        if (changed) {
            rebuild();
        }
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.menuItemListener = listener;
    }

    public void setOnDismissClickListener(OnDismissClickListener listener) {
        this.dismissListener = listener;
    }

    /**
     * Built like a menu item but with a more opaque fill and border. Its chevron direction is
     * fixed when it is built, which is why changing sides calls rebuild.
     */
    public final android.widget.LinearLayout createToggleButton() {
        android.widget.LinearLayout toggleContainer = new android.widget.LinearLayout(getContext());
        LayoutParams toggleParams = new LayoutParams(itemSize, itemSize);
        toggleParams.setMargins(itemSpacing / 2, 0, itemSpacing / 2, 0);
        toggleContainer.setLayoutParams(toggleParams);
        toggleContainer.setGravity(Gravity.CENTER);
        
        // Set circular transparent background for toggle button
        GradientDrawable toggleBackground = new GradientDrawable();
        toggleBackground.setShape(GradientDrawable.OVAL);
        toggleBackground.setColor(0x40FFFFFF); // Slightly more opaque for toggle button
        toggleBackground.setStroke(dpToPx(getContext(), 1), 0x60FFFFFF); // More visible border
        toggleContainer.setBackground(toggleBackground);

        ImageView toggleIcon = new ImageView(getContext());
        toggleIcon.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        toggleIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        toggleIcon.setPadding(dpToPx(getContext(), 8), dpToPx(getContext(), 8), dpToPx(getContext(), 8), dpToPx(getContext(), 8));
        toggleIcon.setImageResource(menuOnRight ? ResourceUtils.getDrawableId("js_ic_chevron_right") : ResourceUtils.getDrawableId("js_ic_chevron_left"));

        toggleContainer.addView(toggleIcon);

        toggleContainer.setOnClickListener(v -> {
            Log.d("FloatingMenuView", "Dismiss button clicked");
            if (dismissListener != null) {
                dismissListener.onDismissClick();
            }
        });

        return toggleContainer;
    }

}
