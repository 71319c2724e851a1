/*
 * Backs the picture upload grid with its own copy of the picture list. When fewer than maxCount
 * pictures are given, one empty PictureBean is added at the end as the add placeholder. fill
 * builds that list and the full flag, and setPicturesWithMax refills it and refreshes the grid.
 * getView shows either the add drawable for the placeholder or the picture URL loaded into the
 * cell, at the small or 160 size chosen at construction.
 */
package com.mz.merchant.main.merchant;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mz.merchant.R;
import com.mz.platform.common.consts.PictureBean;
import com.mz.platform.util.BitmapHelper;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.widget.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传图片的网格：未满maxCount张时最后一格是添加按钮
 */
public class PictureGridAdapter extends BaseAdapter
{
    private Context context;
    /**
     * The adapter's own list, so adding the placeholder never changes the caller's list; getCount
     * and getItem include the placeholder.
     */
    private List<PictureBean> pictures = new ArrayList<PictureBean>();
    // 是否用160的大图格
    private boolean useSize160;
    // 已满时不显示添加按钮
    private boolean full;

    public PictureGridAdapter(Context context, List<PictureBean> pictures, int maxCount, boolean size160)
    {
        this.context = context;
        this.useSize160 = size160;
        fill(pictures, maxCount);
    }

    private void fill(List<PictureBean> list, int maxCount)
    {
        // Cleared first, so repeated calls replace the content instead of adding to it.
        pictures.clear();
        if (list != null)
        {
            pictures.addAll(list);
        }
        // For example, with maxCount 9, three pictures give four cells whose last one is the add
        // button, while nine pictures give nine cells and full is true. A maxCount of 0 always
        // counts as full.
        full = pictures.size() >= maxCount;
        if (!full)
        {
            // The placeholder is always appended last, which getView relies on to find it by
            // position.
            pictures.add(new PictureBean());
        }
    }

    /**
     * 换成新的图片列表并刷新
     */
    public void setPicturesWithMax(List<PictureBean> list, int maxCount)
    {
        fill(list, maxCount);
        notifyDataSetChanged();
    }

    /**
     * True when there is no add cell, so the last position then holds a real picture.
     */
    public boolean isFull()
    {
        return full;
    }

    @Override
    public int getCount()
    {
        return pictures.size();
    }

    @Override
    public Object getItem(int position)
    {
        return pictures.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        RoundedImageView image;
        if (convertView == null)
        {
            // The layout holds both sizes. The unused one is hidden and the visible one is stored
            // as the tag, so later calls reach it without another lookup.
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_add_pic_item, null);
            RoundedImageView small = (RoundedImageView) convertView.findViewById(R.id.img_pic_add);
            RoundedImageView large = (RoundedImageView) convertView.findViewById(R.id.img_pic_add_size160);
            small.setVisibility(useSize160 ? View.GONE : View.VISIBLE);
            large.setVisibility(useSize160 ? View.VISIBLE : View.GONE);
            convertView.setTag(useSize160 ? large : small);
        }
        image = (RoundedImageView) convertView.getTag();
        // The last position is the add cell only when the grid is not full; when full, the last
        // cell is a real picture.
        if (!full && position == pictures.size() - 1)
        {
            // The image is cleared so a recycled cell that showed a picture does not show it under
            // the add drawable.
            image.setImageDrawable(null);
            image.setBackgroundDrawable(ResourceUtil.getDrawable(useSize160 ? R.drawable.add_pic_size160_selector
                    : R.drawable.add_pic_selector));
        }
        else
        {
            // The background is cleared for the same reason when a former add cell is reused for a
            // picture.
            image.setBackgroundDrawable(null);
            // Style 3006 or 3005 is picked to match the cell size, and the options are built again
            // on every call.
            ImageLoader.getInstance(context).displayImage(pictures.get(position).PictureUrl, image,
                    BitmapHelper.buildOptionsForStyle(useSize160 ? 3006 : 3005));
        }
        return convertView;
    }
}
