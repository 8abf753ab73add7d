package com.lormetor.ui.helper;

import android.support.v7.widget.RecyclerView;

/**
 * What the food type rows ask of their screen: start a drag, open, edit or delete a row, and save
 * the order after a drag.
 */
public interface OnStartDragListener {

    void onStartDrag(RecyclerView.ViewHolder viewHolder);

    void onClickEdit(int pos);

    void onClickDrag(int pos);

    void onClickDel(int pos);

    void onClickpaixu();
}
