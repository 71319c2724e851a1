/*
 * Feeds a three-column grid of square images loaded from a list of URLs. The constructor fixes the
 * cell side once from the screen width. getView applies that size to each newly inflated cell and
 * reuses the ImageView kept in a recycled cell's tag.
 */
package com.mz.merchant.main.order.mail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mz.merchant.R;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.BitmapHelper;
import com.mz.platform.util.image.ImageLoader;

import java.util.List;

public class ImageGridAdapter extends BaseAdapter {
    private final int mColumns = 3;
    private final int mCellPadding;
    private int mCellSize;
    
    private Context mContext;
    private List<String> mUrls;
    
    
    public ImageGridAdapter(Context context, List<String> urls) { 
        mCellPadding = ResourceUtil.getDimensionPixelSize(R.dimen.px100);
        // The width left after the px100 padding is split across three columns with integer
        // division. For example, a 1080 px screen and a 120 px padding give (1080 - 120) / 3 = 320
        // px.
        mCellSize =  (ResourceUtil.getScreenWidth() - mCellPadding) / mColumns;
        mContext = context;
        mUrls = urls;
    }
    
    public String getPicture(int position) {
        // A null or empty list yields null. Otherwise a position out of range throws from
        // List.get.
        if(mUrls == null || mUrls.size() < 1) {
            return null;
        }
        return mUrls.get(position);
    }
    
    @Override
    public int getCount() {
        if(mUrls == null || mUrls.size() < 1) {
            return 0;
        }
        return mUrls.size();
    }

    @Override
    public Object getItem(int position) {
        return getPicture(position);
    }

    @Override
    public long getItemId(int position) {
        if(mUrls == null || mUrls.size() < 1) {
            return 0;
        } 
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imgView;
        if(convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.comment_picture_item, null);
            imgView = (ImageView) convertView.findViewById(R.id.comment_pic_item_img);
            // Size and scale type are set only when the cell is inflated, since a recycled cell
            // already has them. FIT_XY stretches each image to fill the square.
            imgView.setLayoutParams(new FrameLayout.LayoutParams(mCellSize, mCellSize));
            imgView.setScaleType(ImageView.ScaleType.FIT_XY);
            convertView.setTag(imgView);
        } else {
            imgView = (ImageView) convertView.getTag();
        }
        ImageLoader.getInstance(mContext).displayImage(mUrls.get(position), imgView, 
                BitmapHelper.buildOptionsForStyle(3005));
        return convertView;
    }
}
