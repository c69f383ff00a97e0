/*
 * A circular floating button that the user can tap or drag across the screen. The constructor
 * reads the real display size and converts dp sizes to pixels. It then builds an icon with a
 * translucent oval background, loads the icon through Picasso and installs the touch handler. The
 * touch handler tells taps from drags by how far the finger has moved from its down point. During
 * a drag it moves the manager's window layout params directly and shows the manager's dismiss
 * zone. On release it either removes the button, if dropped over the dismiss zone, or snaps it to
 * the nearer edge. The drag listener is cast to FloatingButtonManager at every use, so only that
 * type may be set as it.
 */
package com.raltara.andsdk.ui.floatingbutton;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.raltara.andsdk.config.FloatingButtonConfig;
import com.raltara.andsdk.utils.ResourceUtils;
import com.squareup.picasso.Picasso;

public final class FloatingButtonView extends FrameLayout {
    public final ImageView iconView;
    public final int screenWidth;
    public final int screenHeight;
    public OnButtonClickListener clickListener;
    public ButtonDragListener dragListener;
    /**
     * The last values hold the previous touch point and give per-event deltas for moving the
     * window. The down values hold the starting point and give the total distance used to tell a
     * tap from a drag.
     */
    public float lastRawX, lastRawY, downRawX, downRawY;
    /**
     * Set once the drag threshold is passed. It is reset on ACTION_DOWN and ACTION_CANCEL but not
     * on ACTION_UP, so it keeps its value until the next gesture starts.
     */
    public boolean dragging = false;
    public final int buttonSize;
    public final int edgeMargin;

    public FloatingButtonView(Activity activity, FloatingButtonConfig config) {
        super(activity);
        // Get screen dimensions
        Point size = new Point();
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            // getRealSize includes the system bars. If the window service is missing, both sizes
            // stay 0.
            windowManager.getDefaultDisplay().getRealSize(size);
        }
        screenWidth = size.x;
        screenHeight = size.y;

        // Calculate button size in pixels from dp
        float density = activity.getResources().getDisplayMetrics().density;
        // Rounded dp-to-pixel values, e.g. at density 2.75 the button is 42*2.75 = 115.5 -> 116 px
        // and the margin is 27.5 -> 28 px.
        buttonSize = Math.round(42 * density);
        edgeMargin = Math.round(10 * density);

        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // Create icon view
        iconView = new ImageView(getContext());
        iconView.setLayoutParams(new FrameLayout.LayoutParams(buttonSize, buttonSize));
        
        // Set circular background
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(0x20FFFFFF); // Semi-transparent white background
        background.setStroke(Math.round(1 * getContext().getResources().getDisplayMetrics().density), 0x40FFFFFF); // White border
        iconView.setBackground(background);
        
        // Set padding to make icon smaller relative to background
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int padding = Math.round(8 * getContext().getResources().getDisplayMetrics().density);
        iconView.setPadding(padding, padding, padding, padding);
        
        // The image is decoded at 128x128 before FIT_CENTER scales it into the padded view. The
        // bundled drawable shows while loading and on failure.
        Picasso.with(getContext()).load(config.iconUrl).resize(128, 128)
                .placeholder(ResourceUtils.getDrawableId("js_ic_float_btn"))
                .error(ResourceUtils.getDrawableId("js_ic_float_btn"))
                .into(iconView);
        addView(iconView);

        initTouchListener();
    }

    public final void initTouchListener() {
        setOnTouchListener(this::handleTouch);
    }

    public final boolean handleTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - lastRawX;
                float dy = event.getRawY() - lastRawY;
                float moveX = event.getRawX() - downRawX;
                float moveY = event.getRawY() - downRawY;
                // Distance is measured from the down point, not the last point, so many small
                // moves add up. For example, 6 px across and 8 px down gives 10, which is not
                // above the strict 10 threshold, so no drag starts yet.
                float distance = (float) Math.sqrt(moveY * moveY + moveX * moveX);
                
                // Start dragging if moved far enough
                if (!dragging && distance > 10f) {
                    dragging = true;
                    // Show dismiss zone at the bottom of the screen
                    if (dragListener != null) {
                        FloatingButtonManager manager = (FloatingButtonManager) dragListener;
                        // The attached flag ensures the zone window is added only once per drag,
                        // even though this branch runs only when dragging flips to true.
                        if (!manager.dismissZoneAttached && manager.dismissZone != null && manager.windowManager != null) {
                            try {
                                manager.buttonView.getScreenWidth();
                                manager.buttonView.getScreenHeight();
                                // FLAG_NOT_TOUCHABLE lets touches pass through the full-width
                                // bottom zone, so it never takes the finger's events away from the
                                // button.
                                WindowManager.LayoutParams zoneParams = new WindowManager.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT,
                                        WindowManager.LayoutParams.TYPE_APPLICATION,
                                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                                        PixelFormat.TRANSLUCENT);
                                zoneParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                                zoneParams.y = 0;
                                manager.dismissZone.setPadding(0,
                                        FloatingButtonManager.dpToPx(manager.buttonView.getContext(), 20f), 0, 0);
                                manager.windowManager.addView(manager.dismissZone, zoneParams);
                                manager.dismissZone.show();
                                manager.dismissZoneAttached = true;
                            } catch (Exception e) {
                                Log.e("FloatingButtonManager", "Error showing dismiss zone: " + e.getMessage());
                            }
                        }
                        // Overlap starts false for every new drag and is set again only by the
                        // manager's overlap check.
                        manager.overDismissZone = false;
                    }
                }
                
                if (dragging && dragListener != null) {
                    FloatingButtonManager manager = (FloatingButtonManager) dragListener;
                    if (manager.buttonAttached) {
                        FloatingButtonView button = manager.buttonView;
                        if (button != null && manager.windowManager != null) {
                            try {
                                WindowManager.LayoutParams params = manager.buttonParams;
                                // Deltas are truncated to whole pixels, and the last point below
                                // moves to the exact raw value. Any fractional part of each move
                                // is therefore dropped, not carried over.
                                params.x += (int) dx;
                                params.y += (int) dy;
                                int width = button.getScreenWidth();
                                int height = manager.buttonView.getScreenHeight();
                                int size = manager.buttonView.getButtonSize();
                                // Keep at least 40% of the button on screen horizontally
                                int visiblePart = (int) (size * 0.4f);
                                // The clamp keeps 40% of the button on screen. For example, size
                                // 116 gives visiblePart 46, so x stays in [-70, width - 46], i.e.
                                // [-70, 1034] on a 1080 px wide screen. y stays in [0, height -
                                // size].
                                manager.buttonParams.x = Math.max(-size + visiblePart,
                                        Math.min(width - visiblePart, manager.buttonParams.x));
                                manager.buttonParams.y = Math.max(0, Math.min(height - size, manager.buttonParams.y));
                                manager.windowManager.updateViewLayout(manager.buttonView, manager.buttonParams);
                                if (manager.dismissZoneAttached) {
                                    // Runs after the layout update so the overlap test sees the
                                    // new position.
                                    manager.checkDismissZoneOverlap();
                                }
                            } catch (Exception e) {
                                Log.e("FloatingButtonManager", "Error updating button position: " + e.getMessage());
                            }
                        }
                    }
                    
                    // Visual feedback when near edges - more transparent
                    if (event.getRawX() < edgeMargin || event.getRawX() > screenWidth - edgeMargin) {
                        setAlpha(0.7f);
                    } else {
                        setAlpha(1.0f);
                    }
                }
                
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                return true;
            case MotionEvent.ACTION_UP:
                float upMoveX = event.getRawX() - downRawX;
                float upMoveY = event.getRawY() - downRawY;
                float upDistance = (float) Math.sqrt(upMoveY * upMoveY + upMoveX * upMoveX);
                
                if (dragging && dragListener != null) {
                    // Check if dropped on dismiss zone
                    FloatingButtonManager manager = (FloatingButtonManager) dragListener;
                    // This flag is set only by the manager's overlap check during the move events.
                    if (manager.overDismissZone) {
                        // Hide dismiss zone first
                        manager.hideDismissZone();
                        
                        // Remove the floating button
                        FloatingButtonView button = manager.buttonView;
                        if (button != null) {
                            ViewManager windowManager = manager.windowManager;
                            if (windowManager != null) {
                                try {
                                    windowManager.removeView(button);
                                    manager.buttonAttached = false;
                                } catch (Exception e) {
                                    Log.e("FloatingButtonManager", "Error removing floating button: " + e.getMessage());
                                }
                            }
                        }
                        
                        // Clear references
                        manager.buttonView = null;
                        // Both references are cleared even when removeView threw, so the manager
                        // forgets the button either way.
                        manager.menuView = null;
                        
                        Log.i("FloatingButtonManager", "Floating button dismissed by user");
                    } else {
                        // Normal behavior: hide dismiss zone and snap to edge
                        manager.hideDismissZone();
                        if (manager.buttonAttached) {
                            FloatingButtonView button = manager.buttonView;
                            if (button != null) {
                                button.snapToEdge();
                            }
                        }
                    }
                    
                    manager.overDismissZone = false;
                } else if (!dragging && upDistance < 10f) {
                    // Only consider it a click if not dragging
                    if (clickListener != null) {
                        clickListener.onClick();
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled drag ends like a drop outside the dismiss zone, and is no click.
                if (dragging && dragListener != null) {
                    FloatingButtonManager manager = (FloatingButtonManager) dragListener;
                    manager.hideDismissZone();
                    if (manager.buttonAttached && manager.buttonView != null) {
                        manager.buttonView.snapToEdge();
                    }
                    manager.overDismissZone = false;
                }
                // Reset here because a cancelled gesture never reaches ACTION_UP.
                dragging = false;
                return true;
        }
        // Other actions, such as extra pointers, are not consumed.
        return false;
    }

    /**
     * The left gap (x) is compared with the right gap (screenWidth - x - buttonSize). For example,
     * with width 1080, size 116 and x = 300, the right gap is 664, so the target is 0. With x =
     * 700, the right gap is 264, so the target is 1080 - 116 = 964. The button fades to 0.7 alpha,
     * and the manager performs the actual move.
     */
    public final void snapToEdge() {
        int[] location = new int[2];
        getLocationOnScreen(location);
        // Snap to the nearer screen edge
        int snapX = location[0] < (screenWidth - location[0] - buttonSize) ? -Math.round(0f * buttonSize) : (screenWidth - Math.round(1.0f * buttonSize));
        
        // Animate to snap position
        animate().alpha(0.7f).setDuration(200).start();
        
        if (dragListener != null) {
            ((FloatingButtonManager) dragListener).snapToEdge(snapX);
        }
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnButtonDragListener(ButtonDragListener listener) {
        this.dragListener = listener;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public int getButtonSize() {
        return buttonSize;
    }

    /**
     * Returns a fresh array on every call, holding the on-screen x and y.
     */
    public int[] getLocationOnScreen() {
        int[] location = new int[2];
        getLocationOnScreen(location);
        return location;
    }

}
