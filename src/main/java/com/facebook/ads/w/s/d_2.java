/*
 * Measures what share of a view's visible screen area is left uncovered by other views. The
 * activity entry point resolves the content root and passes it, with the container, to the
 * root/target overload. That overload gathers leaf views drawn above the target, subtracts each
 * one's global visible rectangle from the target's, and divides the uncovered area that is left by
 * the target's visible area.
 */
package com.facebook.ads.w.s;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Stack;

class d_2 {
    /**
     * Returns null when no activity, content view or container id is available, and -1 when that
     * id is not found under the content view.
     */
    static Float a(View adContainer) {
        Activity foregroundActivity = com.facebook.ads.w.r.a.a.a();
        if (foregroundActivity == null)
            return null;

        View contentView = foregroundActivity.findViewById(android.R.id.content);
        // Falls back to the decor view's content child if the activity lookup returns null.
        if (contentView == null)
            contentView = foregroundActivity.getWindow().getDecorView()
                    .findViewById(android.R.id.content);

        if (contentView == null || adContainer == null
                || adContainer.getId() == View.NO_ID)
            return null;

        if (contentView.findViewById(adContainer.getId()) == null)
            return -1f;

        return a(contentView, adContainer);

    }

    /**
     * Checks run in order: a hidden target gives 0, no covering views gives 1 even before the
     * on-screen test, and a target fully off-screen gives 0.
     */
    @SuppressWarnings("WeakerAccess")
    static Float a(View rootView, View targetView) {

        if (rootView == null || targetView == null)
            return null;

        if (targetView.getVisibility() != View.VISIBLE)
            return 0f;

        List<View> viewsOnTop = b(rootView, targetView);
        if (viewsOnTop.isEmpty()) {
            // There are no views on top of our container, so our container is fully visible (100%).
            return 1f;
        }

        Rect adRect = new Rect();
        if (!targetView.getGlobalVisibleRect(adRect)) {
            // The ad rectangle is out of the screen,
            return 0f;
        }

        // Example: a 100x100 rectangle gives 10000; one 40x40 view inside it leaves pieces summing
        // to 8400, so the result is 0.84.
        int totalAdArea = adRect.width() * adRect.height();

        Set<Rect> remainingRectsOfContainerNotCoveredByOtherViews = new HashSet<>();
        remainingRectsOfContainerNotCoveredByOtherViews.add(adRect);
        for (View viewOnTop : viewsOnTop) {

            Rect viewOnTopRect = new Rect();

            // Measure only visible parts of views.
            if (!viewOnTop.getGlobalVisibleRect(viewOnTopRect))
                continue;

            Set<Rect> nextRectSet = new HashSet<>();
            // Pieces the covering view misses pass through whole, so the set holds non-overlapping
            // parts of the ad rectangle.
            for (Rect remainingRect : remainingRectsOfContainerNotCoveredByOtherViews) {
                nextRectSet.addAll(a(remainingRect, viewOnTopRect));
            }
            remainingRectsOfContainerNotCoveredByOtherViews = nextRectSet;
        }

        int areaNotCoveredYet = 0;
        for (Rect remainingRect : remainingRectsOfContainerNotCoveredByOtherViews) {
            areaNotCoveredYet += remainingRect.width() * remainingRect.height();
        }

        return (float) areaNotCoveredYet / totalAdArea;
    }

    /**
     * Parts of mainRect outside secondRect: full-height left and right strips, plus top and bottom
     * strips between them. Example: (0,0,100,100) minus (20,30,60,70) leaves 2000+1200+4000+1200 =
     * 8400. intersect clips a copy of secondRect, so the caller's cover applies to every piece.
     */
    @SuppressWarnings("WeakerAccess")
    static Set<Rect> a(Rect mainRect, Rect secondRect) {
        secondRect = new Rect(secondRect);

        Set<Rect> remainingRects = new HashSet<>();
        if (!secondRect.intersect(mainRect)) {
            remainingRects.add(mainRect);
            return remainingRects;
        }

        remainingRects.add(new Rect(mainRect.left,
                mainRect.top, secondRect.left, mainRect.bottom));
        remainingRects.add(new Rect(secondRect.left,
                mainRect.top, secondRect.right, secondRect.top));
        remainingRects.add(new Rect(secondRect.right,
                mainRect.top, mainRect.right, mainRect.bottom));
        remainingRects.add(new Rect(secondRect.left,
                secondRect.bottom, secondRect.right, mainRect.bottom));

        Set<Rect> filteredSet = new HashSet<>();
        for (Rect rect : remainingRects) {
            int width = rect.width();
            int height = rect.height();
            if (width > 0 && height > 0)
                filteredSet.add(rect);
        }

        return filteredSet;
    }

    /**
     * Returns an unordered list of visible views that should be checked to test if our container is visible or not.
     */
    @SuppressWarnings("WeakerAccess")
    private static List<View> b(View rootView, View childView) {
        List<View> visibleViewsOnTop = new LinkedList<>();
        Stack<View> stack = new Stack<>();
        stack.push(rootView);
        // Becomes true once the target is popped; every visible leaf popped after that is counted
        // as on top.
        boolean childVisitedFlag = false;
        while (!stack.empty()) {
            View currentView = stack.pop();
            if (currentView.getVisibility() != View.VISIBLE)
                continue;
            if (currentView == childView) {
                childVisitedFlag = true;
                continue;
            }
            if (currentView instanceof ViewGroup) {
                ViewGroup currentGroupView = (ViewGroup) currentView;
                // Children are pushed last to first so they pop in index order, making a
                // depth-first walk in drawing order; a hidden group's whole subtree is skipped by
                // the visibility check.
                for (int i = currentGroupView.getChildCount() - 1; i >= 0; --i) {
                    stack.push(currentGroupView.getChildAt(i));
                }
            } else if (childVisitedFlag || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && currentView.getZ() > childView.getZ())) {
                // Reached for a leaf popped after the target, or popped before it with a higher
                // elevation (getZ, API 21 and up); groups themselves are never added.
                visibleViewsOnTop.add(currentView);
            }
        }
        return visibleViewsOnTop;
    }
}
