/*
 * Builds a dismiss target: a pill-shaped red gradient container holding a trash icon over a hint
 * label, pinned bottom-center. The whole view starts parked below its resting spot. show and hide
 * slide it on translationY between zoneHeight + zoneMargin and 0, and the shown flag stops
 * repeated calls. hide hands the end of its slide to DismissZoneHideListener. setActive swaps the
 * colors and hint text and scales the icon and container. FloatingButtonManager reads the public
 * zoneWidth and zoneHeight with the container's screen location to test whether the button
 * overlaps the zone.
 */
package com.raltara.andsdk.ui.floatingbutton;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltara.andsdk.utils.ResourceUtils;

/**
 * Dismiss zone view shown at the bottom of the screen when dragging.
 */
public final class DismissZoneView extends FrameLayout {

    public final int zoneWidth;
    public final int zoneHeight;
    public final int zoneMargin;
    public final int iconSize;
    public final ImageView icon;
    public final LinearLayout container;
    public final TextView hintText;

    public boolean active = false;
    public boolean shown = false;
    public final GradientDrawable background;

    public DismissZoneView(Activity activity) {
        super(activity);
        // Initialize size and spacing
        zoneWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 160, activity.getResources().getDisplayMetrics());
        zoneHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, activity.getResources().getDisplayMetrics());
        // zoneHeight + zoneMargin is the hidden offset used by the constructor, show and hide. At
        // density 2.0 it is 120 + 60 = 180px, which moves the container's top down to the view's
        // bottom edge.
        zoneMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, activity.getResources().getDisplayMetrics());
        iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, activity.getResources().getDisplayMetrics());

        // Initialize background view
        setBackgroundColor(android.graphics.Color.TRANSPARENT);

        // Initialize background
        background = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] {
                        0x99FF3B30, // Default background
                        0xB3CC0000
                }
        );
        // A radius of half the height rounds both ends fully: 30dp for a 60dp zone.
        background.setCornerRadius(zoneHeight / 2f);
        background.setShape(GradientDrawable.RECTANGLE);
        // The int cast truncates the stroke width, so at density 1.5 the 1dp stroke is 1px.
        background.setStroke((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getContext().getResources().getDisplayMetrics()), 0x33FFFFFF); // 1dp border

        // Create container
        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER);
        container.setBackground(background);

        // Set layout parameters with proper margins
        LayoutParams containerParams = new LayoutParams(zoneWidth, zoneHeight);
        // Gravity sets where the container sits inside this full-size frame, zoneMargin above its
        // bottom edge. The hidden offset assumes this placement.
        containerParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        containerParams.bottomMargin = zoneMargin;
        container.setLayoutParams(containerParams);

        // Elevation for shadow
        int elevation = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
                getContext().getResources().getDisplayMetrics());
        container.setElevation(elevation);

        // Create icon with proper size and margin
        icon = new ImageView(getContext());

        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
        iconParams.gravity = Gravity.CENTER_HORIZONTAL;
        iconParams.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getContext().getResources().getDisplayMetrics());
        icon.setLayoutParams(iconParams);

        icon.setImageResource(ResourceUtils.getDrawableId("js_ic_trash"));
        icon.setColorFilter(Color.WHITE);

        // Create hint text with proper spacing
        hintText = new TextView(getContext());
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.CENTER_HORIZONTAL;
        hintText.setLayoutParams(textParams);
        hintText.setText(ResourceUtils.getLocalizedString("dismiss_zone_hint_default"));
        hintText.setTextColor(0xE6FFFFFF); // Slightly transparent white
        hintText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        hintText.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));

        // Add views
        container.addView(icon);
        container.addView(hintText);
        addView(container);

        // Hide initially
        setVisibility(View.INVISIBLE);
        // Starting at the same offset that show animates from means the first show slides up with
        // no jump.
        setTranslationY(zoneHeight + zoneMargin);
    }

    /**
     * Show the dismiss zone with animation.
     */
    public final void show() {
        // Without this guard, a second show would restart the slide from below while the zone is
        // already visible.
        if (shown) return;

        shown = true;
        // The hint is reset here because an earlier setActive(true) may have left the active text.
        hintText.setText(ResourceUtils.getLocalizedString("dismiss_zone_hint_default"));
        setVisibility(View.VISIBLE);

        ObjectAnimator slideUp = ObjectAnimator.ofFloat(this, "translationY",
                zoneHeight + zoneMargin, 0f);
        slideUp.setDuration(400);
        // The overshoot tension of 1.2 carries the zone slightly past 0 before it settles.
        slideUp.setInterpolator(new OvershootInterpolator(1.2f));
        slideUp.start();
    }

    /**
     * Hide the dismiss zone with animation.
     */
    public final void hide() {
        // This only runs after show; a second call before show does nothing. The zone counts as
        // hidden from here, so a show during the slide-down runs.
        if (!shown) return;
        shown = false;

        ObjectAnimator slideDown = ObjectAnimator.ofFloat(this, "translationY",
                0f, zoneHeight + zoneMargin);
        slideDown.setDuration(300);
        slideDown.setInterpolator(new AccelerateInterpolator());
        slideDown.addListener(new DismissZoneHideListener(this));
        slideDown.start();
    }

    /**
     * Set the active state of the dismiss zone.
     */
    public void setActive(boolean isActive) {
        // Callers may pass the same state on every drag update. Returning early keeps the scale
        // animations from restarting each time.
        if (active == isActive) return;
        active = isActive;

        // The inactive pair matches the constructor's gradient, so setActive(false) restores the
        // starting look.
        int topColor = isActive ? 0xE6FF5252 : 0x99FF3B30;
        int bottomColor = isActive ? 0xE6D32F2F : 0xB3CC0000;

        background.setColors(new int[]{topColor, bottomColor});
        hintText.setText(ResourceUtils.getLocalizedString(isActive ? "dismiss_zone_hint_active" : "dismiss_zone_hint_default"));

        // Enhanced scaling animation
        float iconScale = isActive ? 1.3f : 1.0f;
        // A new animate() call on the same properties replaces the running one, so quick toggles
        // end at the latest scale. At 1.3, the 24dp icon appears about 31dp.
        icon.animate().scaleX(iconScale).scaleY(iconScale).setDuration(200).setInterpolator(new OvershootInterpolator()).start();

        // Subtle background scale animation
        float containerScale = isActive ? 1.05f : 1.0f;
        // Scaling does not change zoneWidth or zoneHeight, which stay at 160dp and 60dp for
        // overlap checks even while the container is drawn 5% larger.
        container.animate().scaleX(containerScale).scaleY(containerScale).setDuration(200).start();
    }
}
