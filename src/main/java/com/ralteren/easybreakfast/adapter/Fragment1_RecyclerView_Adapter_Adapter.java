/*
 * Shows a list of plain strings in a RecyclerView, each next to the same fixed shop drawable. The
 * adapterPosition given to the constructor is kept only to appear, with the tapped row's position,
 * in a short Toast when a row is clicked. Rows are inflated once per holder and rebound by
 * position from the referenced list.
 */
package com.ralteren.easybreakfast.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralteren.easybreakfast.R;

import java.util.ArrayList;

public class Fragment1_RecyclerView_Adapter_Adapter extends RecyclerView.Adapter<Fragment1_RecyclerView_Adapter_Adapter.MyViewHolder> {

    /**
     * Position supplied by the creator, used only in the click Toast.
     */
    private int adapterPosition;
    private ArrayList<String> datas;
    private Context context;

    public Fragment1_RecyclerView_Adapter_Adapter(int adapterPosition, ArrayList<String> datas, Context context) {
        this.adapterPosition = adapterPosition;
        this.datas = datas;
        this.context=context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        System.out.println(",,,,,,,,,,,,,,,,,,,,"+viewType);
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_frag_quickbreakfast_list, parent, false);
        MyViewHolder mViewHolder = new MyViewHolder(view);
        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.mTextView.setText(datas.get(position));
        holder.mImageView.setImageResource(R.drawable.shop);
        // A fresh listener per bind captures this bind's position, so a recycled view reports its
        // current row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The Toast joins the outer position, a fixed separator and the row position, so 2
                // and 5 produce "2vvvvvvvvvvv5".
                Toast.makeText(context, adapterPosition+ "vvvvvvvvvvv" + position, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count comes from the list's size on each call, so it follows changes made to the
        // shared list.
        return datas.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        public MyViewHolder(View itemView) {
            super(itemView);
            mImageView = (ImageView) itemView.findViewById(R.id.iv_list_frag_qb0);
            mTextView = (TextView) itemView.findViewById(R.id.tv_list_frag_qb1);
        }

        ImageView mImageView;
        TextView mTextView;
    }
}
