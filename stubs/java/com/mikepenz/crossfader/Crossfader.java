// Stand-in for com.mikepenz:crossfader (Crossfader), which no registry serves; written from the app's calls.
package com.mikepenz.crossfader;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SlidingPaneLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A small cross-fader. build() takes the content view out of its parent and puts a
 * SlidingPaneLayout in its place: a pane (first width wide) holding the first view (first width)
 * and the second view (second width), and the content beside it, left of which the second
 * width of the pane stays visible. Collapsed (pane closed) the second view shows; expanded
 * (pane open, content slid aside) the first view shows. crossFade() toggles the two.
 */
public class Crossfader {
    private static final String STATE_EXPANDED = "crossfader_stand_in_expanded";

    private View content;
    private View first;
    private int firstWidth;
    private View second;
    private int secondWidth;
    private Bundle savedInstance;

    private SlidingPaneLayout slidingPane;
    private boolean expanded;

    public Crossfader withContent(View content) {
        this.content = content;
        return this;
    }

    public Crossfader withFirst(View first, int width) {
        this.first = first;
        this.firstWidth = width;
        return this;
    }

    public Crossfader withSecond(View second, int width) {
        this.second = second;
        this.secondWidth = width;
        return this;
    }

    public Crossfader withSavedInstance(Bundle savedInstance) {
        this.savedInstance = savedInstance;
        return this;
    }

    public Crossfader build() {
        if (content == null || first == null || second == null) {
            throw new IllegalStateException("Crossfader needs content, first and second views");
        }
        ViewGroup parent = (ViewGroup) content.getParent();
        if (parent == null) {
            throw new IllegalStateException("Crossfader content must have a parent");
        }
        int index = parent.indexOfChild(content);
        ViewGroup.LayoutParams contentParams = content.getLayoutParams();
        if (contentParams != null && contentParams.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            contentParams.width = ViewGroup.LayoutParams.MATCH_PARENT; // SlidingPaneLayout needs an exact width
        }
        parent.removeViewAt(index);

        slidingPane = new SlidingPaneLayout(content.getContext());
        slidingPane.setSliderFadeColor(Color.TRANSPARENT);

        FrameLayout pane = new FrameLayout(content.getContext());
        detach(first);
        detach(second);
        pane.addView(first, new FrameLayout.LayoutParams(firstWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        pane.addView(second, new FrameLayout.LayoutParams(secondWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        slidingPane.addView(pane, new SlidingPaneLayout.LayoutParams(firstWidth, ViewGroup.LayoutParams.MATCH_PARENT));

        SlidingPaneLayout.LayoutParams lp = new SlidingPaneLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.leftMargin = secondWidth;
        slidingPane.addView(content, lp);

        slidingPane.setPanelSlideListener(new SlidingPaneLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                show(slideOffset);
            }

            @Override
            public void onPanelOpened(View panel) {
                expanded = true;
                show(1f);
            }

            @Override
            public void onPanelClosed(View panel) {
                expanded = false;
                show(0f);
            }
        });

        parent.addView(slidingPane, index, contentParams != null ? contentParams
                : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        expanded = savedInstance != null && savedInstance.getBoolean(STATE_EXPANDED, false);
        if (expanded) {
            slidingPane.openPane();
        } else {
            slidingPane.closePane();
        }
        show(expanded ? 1f : 0f);
        return this;
    }

    /** Expands when collapsed, collapses when expanded. */
    public void crossFade() {
        if (slidingPane == null) {
            return;
        }
        expanded = !expanded;
        if (expanded) {
            slidingPane.openPane();
        } else {
            slidingPane.closePane();
        }
        show(expanded ? 1f : 0f);
    }

    /** True while expanded (the first view showing). */
    public boolean isCrossFaded() {
        return expanded;
    }

    /**
     * This returns a plain SlidingPaneLayout, where the library returns its own
     * CrossFadeSlidingPaneLayout subclass.
     */
    public SlidingPaneLayout getCrossFadeSlidingPaneLayout() {
        return slidingPane;
    }

    public Bundle saveInstanceState(Bundle outState) {
        if (outState != null) {
            outState.putBoolean(STATE_EXPANDED, expanded);
        }
        return outState;
    }

    /** 0 = collapsed (second view), 1 = expanded (first view), between = fading. */
    private void show(float offset) {
        first.setAlpha(offset);
        second.setAlpha(1f - offset);
        first.setVisibility(offset > 0f ? View.VISIBLE : View.GONE);
        second.setVisibility(offset < 1f ? View.VISIBLE : View.GONE);
    }

    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
