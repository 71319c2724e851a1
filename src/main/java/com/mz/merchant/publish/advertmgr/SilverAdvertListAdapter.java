/*
 * Binds silver advert rows in a pull-to-refresh list. parseResponse turns the server's JSON into
 * CommonAdvertBean items through AdvertApi and passes them to setData. createItemView inflates the
 * shared common_silver_list_item row, getViewHolder caches its child views in a SilverViewHolder,
 * and bindItem fills it for one bean. The listType set in the constructor chooses which counts and
 * dates a row shows and how its buttons react. Every launch opens AdvertAddActivity with
 * throw_type fixed at 100; throws need the context to be a SilverThrowListActivity, and a row tap
 * always goes to startAddAdvert.
 */
package com.mz.merchant.publish.advertmgr;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.merchant.publish.advertmgr.create.AdvertAddActivity;
import com.mz.platform.util.BitmapHelper;
import com.mz.platform.util.DateFormatter;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.image.ImageOptions;
import com.mz.platform.widget.RoundedImageView;
import com.mz.platform.widget.pulltorefresh.PullToRefreshAdapter;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

import java.util.List;

public class SilverAdvertListAdapter extends PullToRefreshAdapter {
    /**
     * Field initializers run after the superclass constructor returns, so this copies whatever the
     * inherited context field holds then; all inflating and launching below uses it.
     */
    private final Context mContext = context;

    /** 图片加载 */
    private ImageLoader imageLoader;

    /** 图像选项 */
    private ImageOptions imageOptions = BitmapHelper.buildOptionsForStyle(3006);

    /** 列表类型，决定条目的显示内容和点击行为 */
    private int listType;

    /**
     * listType is stored only here and is read at bind time and again inside the button listeners
     * when they fire.
     */
    public SilverAdvertListAdapter(Context context, PullToRefreshSwipeListView listView, String category,
            RequestParams listRequestParams, int listType) {
        super(context, listView, category, listRequestParams);
        imageLoader = ImageLoader.getInstance(context);
        this.listType = listType;
    }

    /**
     * 规范化日期字符串
     *
     * @param dateStr 日期字符串
     * @return 规范化的日期
     */
    private String normalizeDate(String dateStr) {
        // Empty or null input returns null. Otherwise every hyphen is replaced by a slash, so a
        // yyyy-MM-dd value becomes yyyy/MM/dd, and a string without hyphens comes back unchanged.
        if (!TextUtils.isEmpty(dateStr)) {
            if (dateStr.contains("-")) {
                dateStr = dateStr.replaceAll("-", "/");
            }
        } else {
            dateStr = null;
        }

        return dateStr;
    }

    /**
     * throw_type is the constant 100 here, while the advert code, throw code and version id come
     * from the bean. Request code 1001 routes the result back to the hosting activity, and the
     * cast throws ClassCastException for any context that is not a SilverThrowListActivity.
     */
    private void startThrowAdvert(CommonAdvertBean mAdveRetBean) {
        Intent intent = new Intent(mContext, AdvertAddActivity.class);
        intent.putExtra("add_type", 5);
        intent.putExtra("throw_type", 100);
        intent.putExtra("advert_code", mAdveRetBean.AdvertCode);
        intent.putExtra("throw_code", mAdveRetBean.ThrowCode);
        intent.putExtra("version_id", mAdveRetBean.VersionId);
        ((SilverThrowListActivity) mContext).startActivityForResult(intent, 1001);
    }


    @Override
    protected View createItemView(int position) {
        @SuppressLint("InflateParams")
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.common_silver_list_item, null);
        return convertView;
    }

    /**
     * 创建ViewHolder对象
     *
     * @param convertView 用于缓存可复用的view
     * @return 赋值好的ViewHolder对象
     */
    protected SilverViewHolder createViewHolder(View convertView) {
        // Finds each child view once so bindView can reuse the references. The ids belong to the
        // shared row layout, and playingText is looked up from it as well.
        SilverViewHolder holder = new SilverViewHolder();

        holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.common_silver_click_item);

        holder.image = (RoundedImageView) convertView.findViewById(R.id.common_silver_img);
        holder.typeImage = (ImageView) convertView.findViewById(R.id.common_silver_type_img);

        holder.nameText = (TextView) convertView.findViewById(R.id.common_silver_name);

        holder.txt1Tip = (TextView) convertView.findViewById(R.id.common_silver_txt1_tip);
        holder.txt1 = (TextView) convertView.findViewById(R.id.common_silver_txt1);

        holder.txt2Tip = (TextView) convertView.findViewById(R.id.common_silver_txt2_tip);
        holder.txt2 = (TextView) convertView.findViewById(R.id.common_silver_txt2);
        holder.txt2Item = (LinearLayout) convertView.findViewById(R.id.common_silver_txt2_item);

        holder.txt3Tip = (TextView) convertView.findViewById(R.id.common_silver_txt3_tip);
        holder.txt3 = (TextView) convertView.findViewById(R.id.common_silver_txt3);
        holder.txt3Item = (LinearLayout) convertView.findViewById(R.id.common_silver_txt3_item);

        holder.leftTimeItem = (LinearLayout) convertView.findViewById(R.id.common_silver_left_time_item);
        holder.leftTime = (TextView) convertView.findViewById(R.id.common_silver_left_time);
        holder.leftTimeTip = (TextView) convertView.findViewById(R.id.common_silver_left_time_tip);

        holder.leftButton = (Button) convertView.findViewById(R.id.common_silver_left_btn);
        holder.midButton = (Button) convertView.findViewById(R.id.common_silver_mid_btn);
        holder.rightButton = (Button) convertView.findViewById(R.id.common_silver_right_btn);
        holder.playingText = (TextView) convertView.findViewById(R.id.common_silver_playing);
        return holder;
    }


    /**
     * Same extras as startThrowAdvert except add_type 6, launched with a plain startActivity, so
     * no result comes back and no particular activity type is required.
     */
    public void startAddAdvert(CommonAdvertBean mAdveRetBean) {
        Intent intent = new Intent(mContext, AdvertAddActivity.class);
        intent.putExtra("add_type", 6);
        intent.putExtra("throw_type", 100);
        intent.putExtra("advert_code", mAdveRetBean.AdvertCode);
        intent.putExtra("throw_code", mAdveRetBean.ThrowCode);
        intent.putExtra("version_id", mAdveRetBean.VersionId);
        mContext.startActivity(intent);
    }

    /**
     * Sets image, single-line name and type-icon visibility for every bean, fills the slots and
     * buttons by listType, then attaches the row tap. Listeners are replaced on each call, so a
     * rebound row acts on its newest bean.
     */
    protected void bindView(SilverViewHolder holder, CommonAdvertBean dataObject, int position) {

        // 加载图片
        imageLoader.displayImage(dataObject.PictureUrl, holder.image, imageOptions);

        holder.nameText.setMaxLines(1);

        // Empty and null names both end up as an empty string.
        if (TextUtils.isEmpty(dataObject.AdvertName)) {
            holder.nameText.setText("");
        } else {
            holder.nameText.setText(dataObject.AdvertName);
        }

        // 广告类型为2时显示类型图标
        if (dataObject.AdvertType == 2) {
            // Only the visibility changes here; the icon's image itself is not set. The else
            // branch hides it for beans whose AdvertType is not 2.
            holder.typeImage.setVisibility(View.VISIBLE);
        } else {
            holder.typeImage.setVisibility(View.GONE);
        }

        // Type 1 shows play count, reader count and remaining time. Type 2 shows only the start
        // date, with the second slot hidden. Type 3 shows play and reader counts plus the end
        // date. Type 4 shows the invalid date, with the right button used as details.
        switch (listType) {
            case 1:
                // 布局1
                holder.txt1Tip.setText(ResourceUtil.getString(R.string.has_play_times));
                // Appending an empty string turns the count into text. If the count is an int, a
                // bare value would select the setText overload that takes a string resource id.
                holder.txt1.setText(dataObject.PlayCount + "");

                // 布局2
                holder.txt2Tip.setText(ResourceUtil.getString(R.string.has_read_times));
                holder.txt2.setText(dataObject.PlayUserCount + "");
                holder.txt2Item.setVisibility(View.VISIBLE);

                // 布局3 剩余时间
                holder.txt3Tip.setText(ResourceUtil.getString(R.string.left_time));
                if (TextUtils.isEmpty(dataObject.RemainTime)) {
                    holder.txt3.setText("");
                } else {
                    holder.txt3.setText(dataObject.RemainTime);
                }
                holder.txt3Item.setVisibility(View.VISIBLE);

                // 布局4
                holder.leftTimeItem.setVisibility(View.GONE);
                setupButtons(holder, dataObject, position);
                break;

            case 2:
                holder.txt1Tip.setText(ResourceUtil.getString(R.string.start_paly_time));
                if (TextUtils.isEmpty(dataObject.ShowTime)) {
                    holder.txt1.setText("");
                } else {
                    // DateFormatter is asked for the date part only, then normalizeDate swaps its
                    // hyphens for slashes. An empty ShowTime skips formatting and shows an empty
                    // string.
                    holder.txt1.setText(normalizeDate(DateFormatter.format(dataObject.ShowTime, "yyyy-MM-dd")));
                }
                // Case 2 hides the second slot and does not touch txt3Item or leftTimeItem.
                holder.txt2Item.setVisibility(View.GONE);

                setupButtons(holder, dataObject, position);

                break;

            case 3:
                holder.txt1Tip.setText(ResourceUtil.getString(R.string.advert_play_times));
                holder.txt1.setText(dataObject.PlayCount + "");

                holder.txt2Tip.setText(ResourceUtil.getString(R.string.advert_read_times));
                holder.txt2.setText(dataObject.PlayUserCount + "");
                holder.txt2Item.setVisibility(View.VISIBLE);

                // The end-date label reuses ShowTime with the same empty check and date-only
                // formatting as case 2.
                holder.txt3Tip.setText(ResourceUtil.getString(R.string.play_end_time));
                if (TextUtils.isEmpty(dataObject.ShowTime)) {
                    holder.txt3.setText("");
                } else {
                    holder.txt3.setText(normalizeDate(DateFormatter.format(dataObject.ShowTime, "yyyy-MM-dd")));
                }
                holder.txt3Item.setVisibility(View.VISIBLE);

                holder.leftTimeItem.setVisibility(View.GONE);
                setupButtons(holder, dataObject, position);
                break;

            case 4:
                holder.txt1Tip.setText(ResourceUtil.getString(R.string.invalid_time));
                if (TextUtils.isEmpty(dataObject.ShowTime)) {
                    holder.txt1.setText("");
                } else {
                    holder.txt1.setText(normalizeDate(DateFormatter.format(dataObject.ShowTime, "yyyy-MM-dd")));
                }
                holder.txt2Item.setVisibility(View.GONE);

                // The right button is relabelled as details, and through setupRightButton it calls
                // startAddAdvert. setupButtons is not called here, so the middle button's text and
                // listener are not set in this case.
                holder.rightButton.setText(ResourceUtil.getString(R.string.message_center_vip_list_item_details));
                holder.rightButton.setVisibility(View.VISIBLE);
                setupRightButton(holder, dataObject, position);
                break;

            default:
                break;
        }

        // 设定Item点击事件
        setupItemClick(holder, dataObject, position);
    }

    /**
     * 设置按钮
     *
     * @param holder 视图holder
     */
    private void setupButtons(SilverViewHolder holder, CommonAdvertBean dataObject, int position) {
        // Used by list types 1 to 3. Labels the middle button as details and the right button as
        // throw now, shows both, then binds their listeners.
        holder.midButton.setText(ResourceUtil.getString(R.string.message_center_vip_list_item_details));
        holder.rightButton.setText(ResourceUtil.getString(R.string.throw_immediately));
        holder.midButton.setVisibility(View.VISIBLE);
        holder.rightButton.setVisibility(View.VISIBLE);

        setupMidButton(holder, dataObject, position);
        setupRightButton(holder, dataObject, position);
    }


    /**
     * 设置中间按钮
     *
     * @param holder 视图holder
     */
    public void setupMidButton(SilverViewHolder holder, final CommonAdvertBean dataObject, int position) {
        // listType is read at click time. Types 1 to 3 open AdvertAddActivity through
        // startAddAdvert; any other type ignores the click.
        holder.midButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (listType) {
                    case 1:
                    case 2:
                    case 3:
                        startAddAdvert(dataObject);
                        break;

                    default:
                        break;
                }
            }
        });
    }


    /**
     * 设置投放按钮
     *
     * @param holder 视图holder
     */
    public void setupRightButton(SilverViewHolder holder, final CommonAdvertBean dataObject, int position) {
        // Types 1 to 3 start the result-returning throw flow. Type 4 routes the same button to
        // startAddAdvert, matching the details label set in bindView.
        holder.rightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (listType) {
                    case 1:
                    case 2:
                    case 3:
                        startThrowAdvert(dataObject);
                        break;

                    case 4:
                        startAddAdvert(dataObject);
                        break;

                    default:
                        break;
                }
            }
        });
    }


    /**
     * 设置Item点击事件
     *
     * @param holder 视图holder
     */
    private void setupItemClick(SilverViewHolder holder, final CommonAdvertBean dataObject, int position) {
        // Unlike the mid and right buttons, the row tap ignores listType and calls startAddAdvert
        // for the bound bean.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startAddAdvert(dataObject);
            }
        });
    }

    /**
     * Called by the base adapter. The casts assume the holder came from getViewHolder and each
     * item is a CommonAdvertBean, as parseResponse supplies.
     */
    @Override
    protected void bindItem(Object holder, Object dataObj, int position) {
        bindView((SilverViewHolder) holder, (CommonAdvertBean) dataObj, position);
    }

    /**
     * 从服务端返回的Json字符串中取出列表对象
     *
     * @param jsonString 从服务端返回的Json字符串
     */
    @Override
    protected void parseResponse(String jsonString) {
        try {
            // Any exception while parsing is logged and reported as a null list, so setData
            // is called on failure too.
            List<CommonAdvertBean> advertList = AdvertApi.parseAdvertList(jsonString);
            setData(advertList);
        } catch (Exception e) {
            e.printStackTrace();
            // The cast binds null to the List-taking setData.
            setData((List) null);
        }
    }

    /**
     * 获得ViewHolder对象
     *
     * @param convertView 视图对象
     * @return ViewHolder对象
     */
    @Override
    protected Object getViewHolder(View convertView) {
        // Returns a new holder for the given row view; bindItem relies on it being a
        // SilverViewHolder.
        return createViewHolder(convertView);
    }

    /**
     * 列表ViewHolder
     */
    class SilverViewHolder {

        /**
         * Row container that receives the whole-item tap listener.
         */
        public LinearLayout itemLayout;

        public RoundedImageView image;

        /**
         * Made visible only for beans whose AdvertType is 2.
         */
        public ImageView typeImage;

        public TextView nameText;

        /**
         * Each txt1 to txt3 pairs a label (Tip) with a value. txt2Item and txt3Item wrap the
         * second and third pairs so a list type can hide them.
         */
        public TextView txt1Tip;

        public TextView txt1;

        public TextView txt2Tip;

        public TextView txt2;

        public LinearLayout txt2Item;

        public TextView txt3Tip;

        public TextView txt3;

        public LinearLayout txt3Item;

        /**
         * bindView hides this container for list types 1 and 3.
         */
        public LinearLayout leftTimeItem;

        public TextView leftTime;

        public TextView leftTimeTip;

        /**
         * 左边按钮
         */
        public Button leftButton;

        /**
         * 中间按钮
         */
        public Button midButton;

        /**
         * 右边按钮
         */
        public Button rightButton;

        /**
         * 正在投放标识
         */
        public TextView playingText;
    }

}
