/*
 * Lists merchants in a RecyclerView and opens a merchant's detail screen when a row is tapped.
 * Each HomeBean row shows the merchant name, an address line, a rating and a rounded thumbnail
 * loaded through the shared ImageLoader, whose display options are built once in the constructor.
 * onBindViewHolder fills the views for a position and also sets a click listener that copies that
 * merchant's id, name, rating count, image URL and address into Intent extras before starting
 * Fragment1_ItemActivity from the stored context. The data list is kept by reference, so
 * getItemCount and binding always read its current contents.
 */
package com.ralteren.easybreakfast.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ralteren.easybreakfast.R;
import com.ralteren.easybreakfast.activity.Fragment1_ItemActivity;
import com.ralteren.easybreakfast.bean.HomeBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

public class Fragment1_RecyclerView_Adapter extends RecyclerView.Adapter<Fragment1_RecyclerView_Adapter.MyViewHolder> {

    /**
     * Holds the FragmentActivity given to the constructor; starting the detail screen from an
     * Activity context needs no new-task flag.
     */
    private Context context;
    private ArrayList<HomeBean> datas;

    public Fragment1_RecyclerView_Adapter(FragmentActivity functionActivity, ArrayList<HomeBean> datas) {
        context = functionActivity;
        this.datas = datas;
        initImageLoader();
    }

    /**
     * Declared below the constructor but assigned inside it by initImageLoader, so it is ready
     * before any row is bound.
     */
    private DisplayImageOptions options;
    private ImageLoader loader = ImageLoader.getInstance();

    private void initImageLoader() {
        // Same loading, empty and failure placeholder and caching as a plain thumbnail, with
        // RoundedBitmapDisplayer(40) rounding the bitmap's corners by a radius of 40 pixels.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.defuout_icon)
                .showImageForEmptyUri(R.mipmap.defuout_icon)
                .showImageOnFail(R.mipmap.defuout_icon)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(40))
                .build();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_frag_quickbreakfast, parent, false);
        MyViewHolder mViewHolder = new MyViewHolder(view);
        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.textView.setText(datas.get(position).getMerchantName());
        // The business address is shown after a fixed address label.
        holder.textView3.setText("地址：" + datas.get(position).getBusinessAddress());
        // Every row shows a rating of 4; the bean's rating count only travels on in the click
        // Intent.
        holder.ratingBar.setRating(4);

        loader.displayImage(datas.get(position).getImages(), holder.mImageView, options);

        // A new listener is set on each bind and replaces the one left from the view's previous
        // position; because position is final and captured, a tap opens the merchant that was
        // bound there.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, Fragment1_ItemActivity.class);
                // The receiving activity reads these values by key, so renaming any key string
                // here breaks the lookup that uses the old name.
                intent.putExtra("merchantId", datas.get(position).getId());
                intent.putExtra("merchantName", datas.get(position).getMerchantName());
                intent.putExtra("merchantRatingBarCounts", datas.get(position).getRatingBarCounts());
                intent.putExtra("merchantImages",datas.get(position).getImages());
                intent.putExtra("merchantAddress",datas.get(position).getBusinessAddress());
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Looks up the rating bar, image and four text views once per inflated row.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        public MyViewHolder(View itemView) {
            super(itemView);
            ratingBar = (RatingBar) itemView.findViewById(R.id.fragment1_listitem_ratingbar);
            mImageView = (ImageView) itemView.findViewById(R.id.fragment1_listitem_imageview);
            textView = (TextView) itemView.findViewById(R.id.fragment1_listitem_textview);
            textView4 = (TextView) itemView.findViewById(R.id.fragment1_listitem_textview4);
            textView2 = (TextView) itemView.findViewById(R.id.fragment1_listitem_textview2);
            textView3 = (TextView) itemView.findViewById(R.id.fragment1_listitem_textview3);
        }

        RatingBar ratingBar;
        ImageView mImageView;
        TextView textView;
        TextView textView4;
        TextView textView2;
        TextView textView3;
    }
}
