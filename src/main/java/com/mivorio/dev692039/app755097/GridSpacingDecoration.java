/*
 * Gives every tile the same inset on all four sides. Two neighbouring tiles are therefore
 * separated by two halves, the full spacing, while the grid's outer edges get only half.
 */
package com.mivorio.dev692039.app755097;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Spaces the grid's tiles by a number of dp, half on each side of a tile.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int halfSpacing;

    public GridSpacingDecoration(Context context, float dp) {
        // The dp value is converted to pixels first, then halved and rounded; 8 dp at density 2
        // gives 16 px and an inset of 8.
        halfSpacing = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()) / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}
