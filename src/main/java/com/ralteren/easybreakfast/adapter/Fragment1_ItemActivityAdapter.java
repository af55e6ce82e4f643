/*
 * Shows a merchant's goods in a RecyclerView, one row per MerchantDetailBean, with name, price and
 * a picture loaded from its URL. The constructor stores the list by reference and builds one set
 * of Universal Image Loader display options that every bind reuses. onCreateViewHolder inflates a
 * row and its holder looks up the views once; onBindViewHolder fills them for a position and hands
 * the image URL to the shared ImageLoader singleton. getItemCount reads the list size on each
 * call, so it follows the list's current contents.
 */
package com.ralteren.easybreakfast.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralteren.easybreakfast.R;
import com.ralteren.easybreakfast.activity.Fragment1_ItemActivity;
import com.ralteren.easybreakfast.bean.MerchantDetailBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 当人去点餐时：详情适配器
 */
public class Fragment1_ItemActivityAdapter extends RecyclerView.Adapter<Fragment1_ItemActivityAdapter.MyViewHolder> {
    private Fragment1_ItemActivity activity;
    private DisplayImageOptions options;
    /**
     * Process-wide loader; displayImage requires it to have been initialised with a configuration
     * before the first bind.
     */
    private ImageLoader loader = ImageLoader.getInstance();
    private int i;
    private ArrayList<MerchantDetailBean> datas;

    public Fragment1_ItemActivityAdapter(Fragment1_ItemActivity activity, ArrayList<MerchantDetailBean> merchants) {
        this.activity = activity;
        this.datas = merchants;
        initImageLoader();
    }

    private void initImageLoader() {
        // The same placeholder is shown while loading, when the URI is empty and when loading
        // fails; results are cached in memory and on disk, and EXIF orientation is honoured when
        // decoding.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.defuout_icon)
                .showImageForEmptyUri(R.mipmap.defuout_icon)
                .showImageOnFail(R.mipmap.defuout_icon)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent but not attached, so RecyclerView can add and recycle the row
        // itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_fragment1_itemactiviy, parent, false);
        MyViewHolder mViewHolder = new MyViewHolder(view);
        return mViewHolder;

    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.textView.setText(datas.get(position).getGoodsName());
        holder.textView2.setText("月销:13000份");
        // The price follows a currency sign, so a price of 8 shows as "￥8".
        holder.textView3.setText("￥" + datas.get(position).getPrice());
        // The sales line and the second image are hidden on every row, leaving only name, price
        // and picture visible.
        holder.textView2.setVisibility(View.GONE);
        holder.imageView2.setVisibility(View.GONE);


        // The image loads asynchronously; the placeholder from options stays in the ImageView
        // until the result arrives.
        loader.displayImage(datas.get(position).getGoodsImage(),
                holder.iamgeview, options);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Looks up the row's five views once per inflated row so binding does no further findViewById
     * calls.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        public MyViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.fragment1_listitem_detail_textview);
            textView2 = (TextView) itemView.findViewById(R.id.fragment1_listitem_detail_textview2);
            textView3 = (TextView) itemView.findViewById(R.id.fragment1_listitem_detail_textview3);
            iamgeview = (ImageView) itemView.findViewById(R.id.fragment1_listitem_detail_imageview);
            imageView2 = (ImageView) itemView.findViewById(R.id.fragment1_listitem_detail_imageview2);
        }

        ImageView iamgeview;

        ImageView imageView2;

        TextView textView;

        TextView textView2;

        TextView textView3;
    }
}
