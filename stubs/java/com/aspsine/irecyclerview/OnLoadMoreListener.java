// Stand-in for IRecyclerView's OnLoadMoreListener.
package com.aspsine.irecyclerview;

public interface OnLoadMoreListener {
    void onLoadMore();
}
