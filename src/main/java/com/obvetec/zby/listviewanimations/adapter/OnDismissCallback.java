package com.obvetec.zby.listviewanimations.adapter;

import android.widget.ListView;

/**
 * Callback fired once the listed item positions have been removed from the list view.
 */
public interface OnDismissCallback {
    /**
     * 项目被移除时回调
     * @param listView 所使用的 List View.
     * @param reversedPositions 所有要删除的项目的位置
     */
    void onDismiss(ListView listView, int[] reversedPositions);
}
