/*
 * Static helpers attach divider decorations to an EasyRecyclerView. Each public method checks for
 * a null view, then calls one of two private builders with its size value in one numeric slot and
 * -1 in the others. The builders pass on only the values that clear their checks, so -1 marks a
 * setting to leave out, and a final builder call produces the decoration. wrapView adapts a
 * ready-made view to the adapter's header and footer interface.
 */
package com.android.senba.view.recyclerView;

import android.view.View;
import android.view.ViewGroup;

import com.e.a.e;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

public class RecyclerDividers {

    public static void addVerticalDivider(EasyRecyclerView pRecyclerView,
            int pDivider, int pColor, boolean pHasLast) {
        // A null view is ignored silently, and no decoration is added.
        if (pRecyclerView != null)
            pRecyclerView
                    .addItemDecoration(buildLinearDivider
                            (pRecyclerView, pColor, pDivider, -1, -1, -1, -1, pHasLast));
    }

    public static void addHorizontalDivider(EasyRecyclerView pRecyclerView, int pDivider, int pColor, boolean pHasLast) {
        // The size travels as the builder's pMarginStart argument while the pDivider slot stays
        // -1, so only the margin-start branch uses it.
        if (pRecyclerView != null)
            pRecyclerView
                    .addItemDecoration(buildLinearDivider(pRecyclerView, pColor, -1, pDivider, -1, -1, -1, pHasLast));
    }

    public static void addVerticalDividerWithPadding(EasyRecyclerView pRecyclerView, int pDivider, int pColor, int pPaddingStart, int pPaddingEnd, boolean pHasLast) {
        if (pRecyclerView != null)
            pRecyclerView
                    .addItemDecoration(buildLinearDivider
                            (pRecyclerView, pColor, -1, pDivider, -1, pPaddingStart, pPaddingEnd, pHasLast));
    }

    /**
     * The size fills pMarginEnd, so only the margin-end branch in the builder uses it.
     */
    public static void addVerticalDividerEnd(EasyRecyclerView pRecyclerView, int pDivider, int pColor, boolean pHasLast) {
        if (pRecyclerView != null)
            pRecyclerView
                    .addItemDecoration(buildLinearDivider(pRecyclerView, pColor, -1, -1, pDivider, -1, -1, pHasLast));
    }

    public static void addGridDivider(EasyRecyclerView pRecyclerView,
            int pDivider, int pColor, boolean pHasLast) {
        if (pRecyclerView != null)
            pRecyclerView
                    .addItemDecoration(buildGridDivider(pRecyclerView, pColor, pDivider, -1, -1, -1, -1, pHasLast));
    }

    public static void addGridDividerEnd(EasyRecyclerView pRecyclerView, int pDivider, int pColor, boolean pHasLast) {
        if (pRecyclerView != null)
            pRecyclerView
                    .addItemDecoration(buildGridDivider(pRecyclerView, pColor, -1, pDivider, -1, -1, -1, pHasLast));
    }

    public static void addGridDividerStart(EasyRecyclerView pRecyclerView, int pDivider, int pColor, boolean pHasLast) {
        if (pRecyclerView != null)
            pRecyclerView
                    .addItemDecoration(buildGridDivider(pRecyclerView, pColor, -1, -1, pDivider, -1, -1, pHasLast));


    }

    public static void addHorizontalDividerWithPadding(EasyRecyclerView pRecyclerView, int pDivider, int pColor, int pPaddingStart, int pPaddingEnd, boolean pHasLast) {
        if (pRecyclerView != null)
            pRecyclerView
                    .addItemDecoration(buildGridDivider(pRecyclerView, pColor, -1, pDivider, -1, pPaddingStart, pPaddingEnd, pHasLast));
    }

    private static com.e.a.c_2 buildLinearDivider
            (View pParentView, int pColor, int pDivider, int pMarginStart, int pMarginEnd, int pPaddingStart, int pPaddingEnd, boolean pHasLast) {
        com.e.a.c_2.a_2 vBuilder = new com.e.a.c_2.a_2(pParentView.getContext());
        // A color of 0 passes this check, unlike in the grid builder, which needs a value above 0.
        if (pColor >= 0)
            vBuilder.d(pColor);
        if (pDivider > 0)
            vBuilder.a(pDivider);
        if (pMarginStart > 0)
            vBuilder.b(pMarginStart);
        if (pMarginEnd > 0)
            vBuilder.c(pMarginEnd);
        // Padding is applied only as a pair, and the -1 passed by every caller except the padding
        // variant skips it. With pPaddingStart 8 and pPaddingEnd 0 the pair is still applied here.
        if (pPaddingEnd >= 0 && pPaddingStart >= 0)
            vBuilder.a(pPaddingStart, pPaddingEnd);
        // When pHasLast is true, one extra no-argument call is made on the builder; when it is
        // false, that call is left out.
        if (pHasLast)
            vBuilder.a();
        return vBuilder.c();
    }

    private static e buildGridDivider
            (View pParentView, int pColor, int pDivider, int pMarginStart, int pMarginEnd, int pPaddingStart, int pPaddingEnd, boolean pHasLast) {
        e.a_2 vBuilder = new e.a_2(pParentView.getContext());

        if (pColor > 0)
            vBuilder.d(pColor);
        if (pDivider > 0)
            vBuilder.a(pDivider);
        if (pMarginStart > 0)
            vBuilder.b(pMarginStart);
        if (pMarginEnd > 0)
            vBuilder.c(pMarginEnd);
        // Both paddings must be above 0, so start 8 and end 0 skip the pair here, while the linear
        // builder would apply it.
        if (pPaddingStart > 0 && pPaddingEnd > 0)
            vBuilder.a(pPaddingStart, pPaddingEnd);
        if (pHasLast)
            vBuilder.a();

        return vBuilder.c();
    }

    /**
     * The returned item hands back the same view instance from every onCreateView call and binds
     * nothing, so the view shows whatever the caller set before wrapping it.
     */
    public static RecyclerArrayAdapter.ItemView wrapView(final View view) {
        return new RecyclerArrayAdapter.ItemView() {
            @Override
            public View onCreateView(ViewGroup parent) {
                return view;
            }

            @Override
            public void onBindView(View headerView) {

            }
        };
    }

}
