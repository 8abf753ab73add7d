/*
 * Binds a caller-owned list of CpinResult rows to item_recycler_list views and routes each row's
 * events to the OnStartDragListener. A tap on the row goes to onClickDrag, the delete button to
 * onClickDel, and a touch-down on the handle to onStartDrag. During a drag, onItemMove reorders
 * the list in place and marks that rows moved. onDragEnd then calls onClickpaixu once and clears
 * the mark. setIsBianji only stores the flag, so rows show or hide their buttons the next time
 * they are bound.
 */
package com.lormetor;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormetor.feigeshangjia.R;
import com.lormetor.feigeshangjia.bean.CaipinListBean;
import com.lormetor.ui.helper.OnStartDragListener;

import java.util.List;

/**
 * The food types, one row each. A tap opens the type; in edit mode each row shows a delete button
 * and a handle that starts a drag.
 */
public class RecyclerListAdapter extends RecyclerView.Adapter<RecyclerListAdapter.ItemViewHolder> {

    private final Context context;
    private final List<CaipinListBean.CpinResult> list;
    private final OnStartDragListener listener;
    /**
     * Edit mode, read on every bind to show or hide both the delete button and the drag handle.
     */
    private boolean isBianji;
    /**
     * Set by the first onItemMove of a drag and cleared by onDragEnd, so a drag that never moved a
     * row reports nothing.
     */
    private boolean moved;

    public RecyclerListAdapter(Context context, List<CaipinListBean.CpinResult> list, OnStartDragListener listener) {
        this.context = context;
        this.list = list;
        this.listener = listener;
    }

    public boolean isBianji() {
        return isBianji;
    }

    public void setIsBianji(boolean isBianji) {
        this.isBianji = isBianji;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_recycler_list, parent, false));
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        holder.name.setText(list.get(position).getName());
        holder.del.setVisibility(isBianji ? View.VISIBLE : View.GONE);
        holder.drag.setVisibility(isBianji ? View.VISIBLE : View.GONE);
        // The listeners read getAdapterPosition when clicked rather than the bound position,
        // because notifyItemMoved moves rows without binding them again.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClickDrag(holder.getAdapterPosition());
            }
        });
        holder.del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClickDel(holder.getAdapterPosition());
            }
        });
        holder.drag.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    listener.onStartDrag(holder);
                }
                // Returning false leaves the touch unconsumed, so the handle's own touch handling
                // still receives it.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void onItemMove(int fromPosition, int toPosition) {
        // The row is removed and then inserted. In [A,B,C], moving 0 to 2 takes A out, leaving
        // [B,C], and puts it at index 2, giving [B,C,A].
        list.add(toPosition, list.remove(fromPosition));
        notifyItemMoved(fromPosition, toPosition);
        moved = true;
    }

    /** A drag that moved rows ends by saving the new order. */
    public void onDragEnd() {
        if (moved) {
            moved = false;
            listener.onClickpaixu();
        }
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView del;
        final TextView drag;

        ItemViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.item_name);
            del = (TextView) itemView.findViewById(R.id.item_del);
            drag = (TextView) itemView.findViewById(R.id.item_drag);
        }
    }
}
