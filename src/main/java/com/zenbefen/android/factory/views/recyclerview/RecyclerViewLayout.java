/*
 * A FrameLayout that stacks a RecyclerView, a centred empty-text view and the inflated request
 * layout, of which show keeps exactly one of the list, empty, progress and failure views visible.
 * setAdapter wraps the caller's adapter so that the header set by setHeaderView takes position 0
 * and the caller's items follow at shifted positions. The pull flags only decide the list's
 * over-scroll mode.
 */
package com.zenbefen.android.factory.views.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;

/**
 * A list with a header view at position 0, and its loading, empty and failure views (the shared
 * base_request_layout); it starts loading.
 */
public class RecyclerViewLayout extends FrameLayout {

    /**
     * The header's view type; it can't clash with the inner adapter's types unless that adapter
     * also uses Integer.MIN_VALUE.
     */
    private static final int TYPE_HEADER = Integer.MIN_VALUE;

    /**
     * Public so callers can attach their own retry action to the failure view.
     */
    public TextView failure_retry_tv;
    private RecyclerView mRecyclerView;
    private TextView mEmptyView;
    private View mProgressView;
    private View mFailureView;
    private View mHeaderView;
    /**
     * Both flags start true, but the over-scroll mode is only set when one of the setters runs;
     * until then the list keeps its default.
     */
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable = true;

    public RecyclerViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRecyclerView = new RecyclerView(context);
        addView(mRecyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mEmptyView = new TextView(context);
        mEmptyView.setText(R.string.no_data);
        mEmptyView.setTextColor(0xFF999999);
        addView(mEmptyView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Inflated against this layout for its params but added separately; only its progress and
        // failure children are toggled, so the container itself stays visible.
        View request = LayoutInflater.from(context).inflate(R.layout.base_request_layout, this, false);
        addView(request);
        mProgressView = request.findViewById(R.id.request_progress);
        mFailureView = request.findViewById(R.id.request_failure);
        failure_retry_tv = request.findViewById(R.id.request_retry);
        // The layout starts in the loading state until showData, showEmpty or showFailure is
        // called.
        show(mProgressView);
    }

    private void show(View view) {
        mRecyclerView.setVisibility(view == mRecyclerView ? VISIBLE : GONE);
        mEmptyView.setVisibility(view == mEmptyView ? VISIBLE : GONE);
        mProgressView.setVisibility(view == mProgressView ? VISIBLE : GONE);
        mFailureView.setVisibility(view == mFailureView ? VISIBLE : GONE);
    }

    /**
     * Shows the list, fading it in when animate.
     */
    public void showData(boolean animate) {
        show(mRecyclerView);
        if (animate) {
            // Alpha drops to 0 first so the fade starts from invisible; each call with animate
            // true restarts it.
            mRecyclerView.setAlpha(0);
            mRecyclerView.animate().alpha(1);
        }
    }

    public void showEmpty() {
        show(mEmptyView);
    }

    public void showFailure() {
        show(mFailureView);
    }

    public RecyclerView getRecyclerview() {
        return mRecyclerView;
    }

    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        // RecyclerView needs its own LayoutParams on item views; any params the header had are
        // replaced with full width and wrap height.
        mHeaderView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecyclerView.setLayoutManager(layoutManager);
    }

    /**
     * The adapter's items follow the header.
     */
    public void setAdapter(final RecyclerView.Adapter adapter) {
        final RecyclerView.Adapter<RecyclerView.ViewHolder> wrapper = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            private int offset() {
                // Worked out on each call, so a header set or cleared later changes the counts at
                // once without a notify.
                return mHeaderView == null ? 0 : 1;
            }

            @Override
            public int getItemCount() {
                return offset() + adapter.getItemCount();
            }

            @Override
            public int getItemViewType(int position) {
                // With a header, position 0 is TYPE_HEADER and position 3 asks the inner adapter
                // about its position 2; without a header the positions pass through unchanged.
                return position < offset() ? TYPE_HEADER : adapter.getItemViewType(position - offset());
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Each header holder wraps the same view, and the anonymous subclass is needed
                // because ViewHolder is abstract.
                return viewType == TYPE_HEADER ? new RecyclerView.ViewHolder(mHeaderView) {
                } : adapter.onCreateViewHolder(parent, viewType);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // The header is never bound; only shifted positions reach the inner adapter.
                if (position >= offset()) {
                    adapter.onBindViewHolder(holder, position - offset());
                }
            }
        };
        // Only onChanged is forwarded, as notifyDataSetChanged on the wrapper; the range callbacks
        // keep their empty defaults, so item-range notifications from the inner adapter don't
        // reach the list.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                wrapper.notifyDataSetChanged();
            }
        });
        mRecyclerView.setAdapter(wrapper);
    }

    /**
     * Pulling past the top (refresh) or the end (load) shows the edge only while one is enabled.
     */
    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
        updateOverScroll();
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        updateOverScroll();
    }

    private void updateOverScroll() {
        // For example, refresh off and load on still gives ALWAYS; only both off gives NEVER.
        mRecyclerView.setOverScrollMode(pullRefreshEnable || pullLoadEnable ? OVER_SCROLL_ALWAYS : OVER_SCROLL_NEVER);
    }
}
