/*
 * Binds redpacket advert rows in a pull-to-refresh list. parseResponse turns the server's JSON
 * into CommonAdvertBean items through AdvertApi and hands them to setData. createItemView inflates
 * the shared row layout, getViewHolder caches its child views in a RedpacketViewHolder, and
 * bindItem fills that holder for one bean. The listType fixed in the constructor picks which
 * counts, times and open rate a row shows, and what the middle button, the right button and a row
 * tap do. Throws start AdvertAddActivity for a result, which needs the context to be a
 * RedpacketThrowListActivity; other launches use a plain startActivity.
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

public class RedpacketAdvertListAdapter extends PullToRefreshAdapter {
    /**
     * Field initializers run after the superclass constructor returns, so this takes whatever the
     * inherited context field holds at that point; every inflate, intent and launch below uses it.
     */
    private final Context mContext = context;

    /** 图片加载 */
    private ImageLoader imageLoader;

    /** 图像选项 */
    private ImageOptions imageOptions = BitmapHelper.buildOptionsForStyle(3006);

    /** 列表类型，决定条目的显示内容和点击行为 */
    private int listType;

    /**
     * imageLoader is fetched from the same context. listType is stored only here and is read both
     * at bind time and later inside the click listeners.
     */
    public RedpacketAdvertListAdapter(Context context, PullToRefreshSwipeListView listView, String category,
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
        // Empty or null input yields null. Otherwise every hyphen becomes a slash, so a value
        // shaped yyyy-MM-dd HH:mm:ss comes back as yyyy/MM/dd HH:mm:ss, and a string without
        // hyphens is returned unchanged.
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
     * Sends add_type 5 with the bean's throw type, advert code, throw code and version id. The
     * launch uses startActivityForResult with request code 1001, so the result goes to the hosting
     * activity. The cast throws ClassCastException if the adapter was built with any other kind of
     * context.
     */
    private void startThrowAdvert(CommonAdvertBean mAdveRetBean) {
        Intent intent = new Intent(mContext, AdvertAddActivity.class);
        intent.putExtra("add_type", 5);
        intent.putExtra("throw_type", mAdveRetBean.ThrowType);
        intent.putExtra("advert_code", mAdveRetBean.AdvertCode);
        intent.putExtra("throw_code", mAdveRetBean.ThrowCode);
        intent.putExtra("version_id", mAdveRetBean.VersionId);
        ((RedpacketThrowListActivity) mContext).startActivityForResult(intent, 1001);
    }


    @Override
    protected View createItemView(int position) {
        // Inflating with a null parent means no container supplies layout params for the root; the
        // lint suppression acknowledges that choice.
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
    protected RedpacketViewHolder createViewHolder(View convertView) {
        // Looks up each child view once, so bindView can set text, visibility and listeners
        // without repeated findViewById calls. The ids come from common_silver_list_item, so a
        // layout change must keep them.
        RedpacketViewHolder holder = new RedpacketViewHolder();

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
        holder.openText = (TextView) convertView.findViewById(R.id.common_redpack_open);
        return holder;
    }


    /**
     * Sends the same four bean fields as startThrowAdvert, but with add_type 6 and a plain
     * startActivity. No result comes back, and any Context can launch it.
     */
    public void startAddAdvert(CommonAdvertBean mAdveRetBean) {
        Intent intent = new Intent(mContext, AdvertAddActivity.class);
        intent.putExtra("add_type", 6);
        intent.putExtra("throw_type", mAdveRetBean.ThrowType);
        intent.putExtra("advert_code", mAdveRetBean.AdvertCode);
        intent.putExtra("throw_code", mAdveRetBean.ThrowCode);
        intent.putExtra("version_id", mAdveRetBean.VersionId);
        mContext.startActivity(intent);
    }

    /**
     * Sets the parts all list types share first: image, single-line name, type icon and
     * right-button enable state. The listType switch then fills the text slots and buttons, and
     * the row tap listener is attached last. Listeners are set again on each call, so a row bound
     * again holds callbacks for its latest bean.
     */
    protected void bindView(RedpacketViewHolder holder, CommonAdvertBean dataObject, int position) {

        // 加载图片
        imageLoader.displayImage(dataObject.PictureUrl, holder.image, imageOptions);

        holder.nameText.setMaxLines(1);

        // Empty and null names both end up as an empty string.
        if (TextUtils.isEmpty(dataObject.AdvertName)) {
            holder.nameText.setText("");
        } else {
            holder.nameText.setText(dataObject.AdvertName);
        }

        // 投放方式为2时显示类型图标，并禁用右边按钮
        if (dataObject.ThrowType == 2) {
            // Both branches set the icon visibility and the button state, so neither depends on an
            // earlier bind. A disabled right button receives no clicks, so its throw listener
            // cannot fire for ThrowType 2 items.
            holder.typeImage.setImageResource(R.drawable.icon_direct_red);
            holder.typeImage.setVisibility(View.VISIBLE);
            holder.rightButton.setEnabled(false);
        } else {
            holder.typeImage.setVisibility(View.GONE);
            holder.rightButton.setEnabled(true);
        }

        // Type 1 shows counts, remaining time and open rate. Type 2 shows the throw count and
        // start time, with the second slot hidden. Type 3 shows counts, end time and open rate.
        // Type 4 shows the invalid time, with the right button relabelled as details.
        switch (listType) {
            case 1:
                // 布局1
                holder.txt1Tip.setText(ResourceUtil.getString(R.string.direct_advert_play_times));
                // Appending an empty string turns the count into text. If the count is an int,
                // passing it directly would pick the setText overload that expects a string
                // resource id.
                holder.txt1.setText(dataObject.ThrowCount + "");

                // 布局2
                holder.txt2Tip.setText(ResourceUtil.getString(R.string.direct_advert_receive_persons));
                holder.txt2.setText(dataObject.OpenCount + "");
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

                //打开率
                if (TextUtils.isEmpty(dataObject.OpenRate)) {
                    // An empty rate shows as 0%. A non-empty OpenRate is appended after the label
                    // exactly as received, with no percent sign added.
                    holder.openText.setText(ResourceUtil.getString(R.string.open_rate) + "0%");
                } else {
                    holder.openText.setText(ResourceUtil.getString(R.string.open_rate) + dataObject.OpenRate);
                }

                holder.openText.setVisibility(View.VISIBLE);

                setupButtons(holder, dataObject, position);
                break;

            case 2:
                //1.已投放数
                holder.txt1Tip.setText(ResourceUtil.getString(R.string.direct_advert_play_times));
                holder.txt1.setText(dataObject.ThrowCount + "");

                // 2.隐藏布局2
                holder.txt2Item.setVisibility(View.GONE);

                //3.开始投放时间
                holder.txt3Tip.setText(ResourceUtil.getString(R.string.start_paly_time));
                // ShowTime goes through DateFormatter with a hyphenated pattern, then through
                // normalizeDate, which swaps the hyphens for slashes. A null from normalizeDate
                // leaves the text empty.
                holder.txt3.setText(normalizeDate(DateFormatter.format(dataObject.ShowTime, "yyyy-MM-dd HH:mm:ss")));
                holder.txt3Item.setVisibility(View.VISIBLE);

                setupButtons(holder, dataObject, position);

                break;

            case 3:

                // 1.  已投放红包数
                holder.txt1Tip.setText(ResourceUtil.getString(R.string.direct_advert_play_times));
                holder.txt1.setText(dataObject.ThrowCount + "");

                //2. 已领取红包数
                holder.txt2Tip.setText(ResourceUtil.getString(R.string.direct_advert_receive_persons));
                holder.txt2.setText(dataObject.OpenCount + "");
                holder.txt2Item.setVisibility(View.VISIBLE);

                //3.投放结束时间
                holder.txt3Tip.setText(ResourceUtil.getString(R.string.play_end_time));
                holder.txt3.setText(normalizeDate(DateFormatter.format(dataObject.ShowTime, "yyyy-MM-dd HH:mm:ss")));
                holder.txt3Item.setVisibility(View.VISIBLE);

                // 4.打开率
                if (TextUtils.isEmpty(dataObject.OpenRate)) {
                    holder.openText.setText(ResourceUtil.getString(R.string.open_rate) + "0%");
                } else {
                    holder.openText.setText(ResourceUtil.getString(R.string.open_rate) + dataObject.OpenRate);
                }

                holder.openText.setVisibility(View.VISIBLE);

                setupButtons(holder, dataObject, position);
                break;

            case 4:
                //1. 结束时间
                holder.txt1Tip.setText(ResourceUtil.getString(R.string.invalid_time));
                // Unlike cases 2 and 3, an empty ShowTime is checked before formatting here and
                // shown as an empty string.
                if (TextUtils.isEmpty(dataObject.ShowTime)) {
                    holder.txt1.setText("");
                } else {
                    holder.txt1.setText(normalizeDate(DateFormatter.format(dataObject.ShowTime, "yyyy-MM-dd HH:mm:ss")));
                }
                holder.txt2Item.setVisibility(View.GONE);
                holder.txt3Item.setVisibility(View.GONE);
                // Here the right button carries the details label, and through setupRightButton it
                // calls startAddAdvert instead of a throw. setupButtons is not called in this
                // case, so the middle button's text and listener are not set here.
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
    private void setupButtons(RedpacketViewHolder holder, CommonAdvertBean dataObject, int position) {
        // Used by list types 1 to 3. Labels the middle button as details and the right one as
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
    public void setupMidButton(RedpacketViewHolder holder, final CommonAdvertBean dataObject, int position) {
        // The listener reads listType when clicked, not when bound. Types 1 to 3 open
        // AdvertAddActivity through startAddAdvert; other types ignore the click.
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
    public void setupRightButton(RedpacketViewHolder holder, final CommonAdvertBean dataObject, int position) {
        // Types 1 to 3 start the result-returning throw flow. Type 4 uses the right button for
        // startAddAdvert, which matches the details label bindView gives it.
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
    private void setupItemClick(RedpacketViewHolder holder, final CommonAdvertBean dataObject, int position) {
        // Types 1 and 3 open AdvertOpenDetailActivity with only the throw code as an extra. Types
        // 2 and 4 go through startAddAdvert, and any other type ignores the tap.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (listType) {
                    case 1:
                    case 3:
                        mContext.startActivity(new Intent(mContext, AdvertOpenDetailActivity.class)
                                .putExtra("throw_code", dataObject.ThrowCode));
                        break;
                    case 2:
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
     * Called by the base adapter. The casts assume the holder came from getViewHolder and the data
     * item is a CommonAdvertBean, as parseResponse supplies.
     */
    @Override
    protected void bindItem(Object holder, Object dataObj, int position) {
        bindView((RedpacketViewHolder) holder, (CommonAdvertBean) dataObj, position);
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
            // is called on failure as well as on success.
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
        // RedpacketViewHolder.
        return createViewHolder(convertView);
    }

    /**
     * 列表ViewHolder
     */
    class RedpacketViewHolder {

        /**
         * Row container that receives the whole-item tap listener.
         */
        public LinearLayout itemLayout;

        public RoundedImageView image;

        /**
         * Shown with the direct icon only when ThrowType is 2.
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
         * bindView hides this container for list type 1.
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
         * 打开率
         */
        public TextView openText;
    }

}
