/*
 * Shows club partner and member rows in a pull-to-refresh list whose pages come from the URL and
 * params given to the base adapter. Each response goes through parseResponse, which hands the
 * page's rows to setData and reads totals from ExtraData into the hosting activity. Rows are then
 * built through createItemView, getViewHolder and bindItem. The mode set in the constructor drives
 * both parsing and binding: it picks which fields a row shows and which activity type the context
 * is cast to, so the context must be the activity that matches the mode. Each row's background,
 * margins and divider depend on its place in dataList.
 */
package com.mz.merchant.club.myclub;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mz.merchant.R;
import com.mz.merchant.club.headclub.PersonalDetailActivity;
import com.mz.platform.base.PageBean;
import com.mz.platform.util.BitmapHelper;
import com.mz.platform.util.DateFormatter;
import com.mz.platform.util.PriceFormatter;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.image.ImageOptions;
import com.mz.platform.widget.pulltorefresh.PullToRefreshAdapter;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

import java.util.List;

import org.json.JSONObject;

public class BusinessPartnerAdapter extends PullToRefreshAdapter {

    /**
     * Holds a row's child views, found once by createViewHolder so that binding does not search
     * the view tree again. allContent is the outer frame whose padding and background form the
     * card edge, and layoutContent is the white card that receives clicks.
     */
    class ViewHolder {
        ImageView icon;
        TextView merchantTitle;
        TextView name;
        TextView date;
        TextView company;
        TextView shares;
        TextView expandingNum;
        View line;
        LinearLayout layoutContent;
        LinearLayout memberMerchant;
        RelativeLayout allContent;
        LinearLayout layoutContent1;
        TextView job;
        RelativeLayout contentTop;
    }

    private Context context;

    private ImageLoader imageLoader;

    /**
     * Built once in the constructor from a fixed style number and reused for every avatar load.
     */
    private ImageOptions avatarOptions;

    private int smallPadding = ResourceUtil.getDimensionPixelSize(R.dimen.px6);
    private int largePadding = ResourceUtil.getDimensionPixelSize(R.dimen.px20);
    /**
     * Bottom padding given to the outer frame of a single row or the last row, so the shadow
     * drawable shows under the card; top and middle rows get zero.
     */
    private int bottomPadding = ResourceUtil.getDimensionPixelSize(R.dimen.px10);
    /**
     * Selects the row layout. Modes 1 and 2 show shares, a count and a title badge; 3 hides
     * counts, date and shares; 4 shows date, shares and count; any other value shows date and
     * count without shares. parseResponse also uses it to choose which activity receives the
     * totals.
     */
    private int mode;

    /**
     * Passed unchanged to PersonalDetailActivity as club_code when a row is clicked.
     */
    private long clubCode;

    public BusinessPartnerAdapter(Context context, PullToRefreshSwipeListView listView, String url, RequestParams params, int mode, long clubCode1) {
        super(context, listView, url, params);
        this.context = context;
        imageLoader = ImageLoader.getInstance(context);
        avatarOptions = BitmapHelper.buildOptionsForStyle(3038);
        this.mode = mode;
        this.clubCode = clubCode1;
    }

    /**
     * Used when dataList holds exactly one row. It pads the frame's bottom and sets the shadow
     * drawable as applyBottomBackground does, but gives the card the full-corner drawable instead
     * of the bottom-corner one.
     */
    private void applySingleBackground(ViewHolder holder) {
        holder.allContent.setPadding(0, 0, 0, bottomPadding);
        holder.allContent.setBackgroundResource(R.drawable.list_shadow);
        holder.layoutContent.setBackgroundResource(R.drawable.common_white_bg_corner);
    }

    /**
     * First row of a list with two or more rows: the frame has no padding and a blue background,
     * and the card gets the top-corner drawable.
     */
    private void applyTopBackground(ViewHolder holder) {
        holder.allContent.setPadding(0, 0, 0, 0);
        holder.allContent.setBackgroundResource(R.color.layout_blue);
        holder.layoutContent.setBackgroundResource(R.drawable.common_white_top_cornor);
    }

    /**
     * Rows between the first and the last in a list of three or more: a plain white card on a blue
     * frame with no padding, so neighbouring rows join into one block separated only by the line
     * view.
     */
    private void applyFlatBackground(ViewHolder holder) {
        holder.allContent.setPadding(0, 0, 0, 0);
        holder.allContent.setBackgroundResource(R.color.layout_blue);
        holder.layoutContent.setBackgroundResource(R.color.layout_white);
    }

    /**
     * Last row of two or more; its padding and shadow match applySingleBackground, so the group
     * ends the same way a lone card does.
     */
    private void applyBottomBackground(ViewHolder holder) {
        holder.allContent.setPadding(0, 0, 0, bottomPadding);
        holder.allContent.setBackgroundResource(R.drawable.list_shadow);
        holder.layoutContent.setBackgroundResource(R.drawable.common_white_bottom_cornor);
    }

    @Override
    protected View createItemView(int index) {
        // Every row uses the same layout, whatever the index.
        return LayoutInflater.from(context).inflate(R.layout.layout_business_partner_item, null);
    }

    /**
     * bindItem casts its holder argument back to this ViewHolder, so this method and bindItem must
     * stay paired.
     */
    protected ViewHolder createViewHolder(View view) {
        ViewHolder holder = new ViewHolder();
        holder.icon = (ImageView) view.findViewById(R.id.icon);
        holder.merchantTitle = (TextView) view.findViewById(R.id.merchant_title);

        holder.name = (TextView) view.findViewById(R.id.name);
        holder.date = (TextView) view.findViewById(R.id.date);
        holder.company = (TextView) view.findViewById(R.id.company);
        holder.shares = (TextView) view.findViewById(R.id.shares);
        holder.expandingNum = (TextView) view.findViewById(R.id.expanding_num_or_merchant);
        holder.line = view.findViewById(R.id.line);
        holder.layoutContent = (LinearLayout) view.findViewById(R.id.layout_content);
        holder.memberMerchant = (LinearLayout) view.findViewById(R.id.member_merchant);
        holder.allContent = (RelativeLayout) view.findViewById(R.id.all_content);
        holder.layoutContent1 = (LinearLayout) view.findViewById(R.id.layout_content1);
        holder.job = (TextView) view.findViewById(R.id.job);
        holder.contentTop = (RelativeLayout) view.findViewById(R.id.content_top);
        return holder;
    }

    protected void bindPartner(ViewHolder holder, final BusinessPartnerBean bean, int position) {
        // The avatar is requested on every bind, so a recycled row's ImageView is reloaded for the
        // new bean.
        imageLoader.displayImage(bean.Avatar, holder.icon, avatarOptions);
        // A row without a real name hides the name view rather than leaving an empty gap.
        if (TextUtils.isEmpty(bean.TrueName)) {
            holder.name.setVisibility(View.GONE);
        } else {

            holder.name.setText(bean.TrueName);
            holder.name.setVisibility(View.VISIBLE);
        }
        // The job text is cleared rather than hidden, because applyTitle may attach a badge
        // drawable to this same view.
        if (TextUtils.isEmpty(bean.JobTitle)) {
            holder.job.setText("");
        } else {
            holder.job.setText("(" + bean.JobTitle + ")");
        }

        holder.company.setText(bean.MerchantName);
        // The card's params are changed in place. Only the first row gets a px20 top margin and
        // only the last row gets a px20 bottom margin. In a one-row list, position 0 matches the
        // first branch, so that row gets the top margin and a bottom margin of 0.
        RelativeLayout.LayoutParams layoutImgParams = (RelativeLayout.LayoutParams) holder.layoutContent
                .getLayoutParams();
        // 设置子布局之间距离
        if (position == 0) {
            layoutImgParams.bottomMargin = 0;
            layoutImgParams.topMargin = ResourceUtil.getDimensionPixelOffset(R.dimen.px20);
        } else if (position == dataList.size() - 1) {
            layoutImgParams.bottomMargin = ResourceUtil.getDimensionPixelOffset(R.dimen.px20);
            layoutImgParams.topMargin = 0;
        } else {
            layoutImgParams.bottomMargin = 0;
            layoutImgParams.topMargin = 0;
        }
        // CreateTime is passed with a pattern that contains a literal T and with a day-only
        // pattern; the date view stays hidden in modes 1, 2 and 3.
        holder.date.setText(DateFormatter.format(bean.CreateTime, "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd"));

        // Modes 1 and 2 differ only in the count string resource. Both call applyTitle and hide
        // contentTop when name, title and job are all empty; for example, a bean with only
        // MerchantName set shows just the company and the figures.
        if (mode == 1) {
            holder.expandingNum.setText(Html.fromHtml(ResourceUtil.getString(R.string.expand_num, bean.CopartnerCount)));
            holder.expandingNum.setVisibility(View.VISIBLE);
            holder.date.setVisibility(View.GONE);
            applyTitle(bean.TitleName, holder);
            // Stock is treated as a fraction: 0.125 becomes 12.5, is passed to
            // PriceFormatter.format with 2 and false, and gets a percent sign before it goes into
            // the shares string.
            holder.shares.setText(Html.fromHtml(String.format(context.getString(R.string.shares), PriceFormatter.format(bean.Stock * 100.0, 2, false) + "%")));
            holder.shares.setVisibility(View.VISIBLE);
            holder.memberMerchant.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(bean.TrueName) && TextUtils.isEmpty(bean.TitleName) && TextUtils.isEmpty(bean.JobTitle)) {
                holder.contentTop.setVisibility(View.GONE);
            } else {
                holder.contentTop.setVisibility(View.VISIBLE);
            }
        } else if (mode == 2) {
            holder.expandingNum.setText(Html.fromHtml(ResourceUtil.getString(R.string.expand_merchant_num, bean.CopartnerCount)));
            holder.expandingNum.setVisibility(View.VISIBLE);
            holder.date.setVisibility(View.GONE);
            applyTitle(bean.TitleName, holder);
            holder.shares.setText(Html.fromHtml(String.format(context.getString(R.string.shares), PriceFormatter.format(bean.Stock * 100.0, 2, false) + "%")));
            holder.shares.setVisibility(View.VISIBLE);
            holder.memberMerchant.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(bean.TrueName) && TextUtils.isEmpty(bean.TitleName) && TextUtils.isEmpty(bean.JobTitle)) {
                holder.contentTop.setVisibility(View.GONE);
            } else {
                holder.contentTop.setVisibility(View.VISIBLE);
            }

        } else if (mode == 3) {
            // Mode 3 hides every count, date and badge view. TitleName is not shown in this mode,
            // so contentTop depends only on name and job.
            holder.expandingNum.setVisibility(View.GONE);
            holder.date.setVisibility(View.GONE);
            holder.merchantTitle.setVisibility(View.GONE);
            holder.shares.setVisibility(View.GONE);
            holder.expandingNum.setVisibility(View.GONE);
            holder.memberMerchant.setVisibility(View.GONE);
            if (TextUtils.isEmpty(bean.TrueName) && TextUtils.isEmpty(bean.JobTitle)) {
                holder.contentTop.setVisibility(View.GONE);
            } else {
                holder.contentTop.setVisibility(View.VISIBLE);
            }
        } else if (mode == 4) {
            // Mode 4 shows the date along with shares and the count, and hides the title badge
            // without calling applyTitle.
            holder.expandingNum.setText(Html.fromHtml(ResourceUtil.getString(R.string.expand_merchant_num, bean.CopartnerCount)));
            holder.expandingNum.setVisibility(View.VISIBLE);
            holder.date.setVisibility(View.VISIBLE);
            holder.merchantTitle.setVisibility(View.GONE);
            holder.shares.setText(Html.fromHtml(String.format(context.getString(R.string.shares), PriceFormatter.format(bean.Stock * 100.0, 2, false) + "%")));
            holder.shares.setVisibility(View.VISIBLE);
            holder.memberMerchant.setVisibility(View.VISIBLE);
        } else {
            // Any other mode shows the date and the count but no shares.
            holder.expandingNum.setText(Html.fromHtml(ResourceUtil.getString(R.string.expand_merchant_num, bean.CopartnerCount)));
            holder.expandingNum.setVisibility(View.VISIBLE);
            holder.merchantTitle.setVisibility(View.GONE);
            holder.shares.setVisibility(View.GONE);
            holder.memberMerchant.setVisibility(View.VISIBLE);
            holder.date.setVisibility(View.VISIBLE);
        }
        // Chooses the card shape from list size and position. With 2 rows, position 0 is the top
        // and 1 is the bottom. With 5 rows, position 0 is the top, 1 to 3 are flat and 4 is the
        // bottom. The divider line shows under every row except the last, so a single row has
        // none.
        if ((dataList != null) && (dataList.size() > 0)) {
            if (dataList.size() == 1) {
                applySingleBackground(holder);
                holder.line.setVisibility(View.GONE);
            } else if (dataList.size() == 2) {
                if (position == 0) {
                    applyTopBackground(holder);
                    holder.line.setVisibility(View.VISIBLE);
                } else {
                    applyBottomBackground(holder);
                    holder.line.setVisibility(View.GONE);
                }
            } else {
                if (position == 0) {
                    applyTopBackground(holder);
                    holder.line.setVisibility(View.VISIBLE);
                } else if (position == dataList.size() - 1) {
                    applyBottomBackground(holder);
                    holder.line.setVisibility(View.GONE);
                } else {
                    applyFlatBackground(holder);
                    holder.line.setVisibility(View.VISIBLE);
                }
            }
        }


        // A new listener is set on each bind so that it captures this bean; otherwise a recycled
        // view would open the member of the bean it showed before.
        holder.layoutContent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 点击事件
                Intent intent = new Intent(context, PersonalDetailActivity.class);
                intent.putExtra("member_id", bean.Id);
                intent.putExtra("club_code", clubCode);
                context.startActivity(intent);
            }
        });

    }

    /**
     * Compares TitleName with the localized chairman, president, vice president and secretary
     * general strings. A match puts a badge drawable to the right of the job text and hides
     * merchantTitle. Any other non-empty title clears that drawable and shows the raw title in
     * merchantTitle on the other_title background. An empty or null title clears the drawable and
     * hides merchantTitle.
     */
    private void applyTitle(String title, ViewHolder holder) {
        if (!TextUtils.isEmpty(title)) {
            if (title.equals(ResourceUtil.getString(R.string.chairman))) {
                Drawable drawable = ResourceUtil.getDrawable(R.drawable.ic_chairman);
                // setCompoundDrawables draws with the drawable's own bounds, so the bounds are set
                // to its minimum size first; a drawable with its default empty bounds would draw
                // at zero size.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                        drawable.getMinimumHeight());
                holder.job.setCompoundDrawables(null, null, drawable, null);
                // Only the chairman branch forces the job view visible.
                holder.job.setVisibility(View.VISIBLE);
                holder.merchantTitle.setVisibility(View.GONE);

            } else if (title.equals(ResourceUtil.getString(R.string.president))) {
                // 理事长
                Drawable drawable = ResourceUtil.getDrawable(R.drawable.president);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                        drawable.getMinimumHeight());
                holder.job.setCompoundDrawables(null, null, drawable, null);
                holder.merchantTitle.setVisibility(View.GONE);
            } else if (title.equals(ResourceUtil.getString(R.string.vice_president))) {
                // 副理事长
                Drawable drawable = ResourceUtil.getDrawable(R.drawable.vice_president);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                        drawable.getMinimumHeight());
                holder.job.setCompoundDrawables(null, null, drawable, null);
                holder.merchantTitle.setVisibility(View.GONE);
            } else if (title.equals(ResourceUtil.getString(R.string.secretary_general))) {
                // 秘书长
                Drawable drawable = ResourceUtil.getDrawable(R.drawable.secretary_general);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                        drawable.getMinimumHeight());
                holder.job.setCompoundDrawables(null, null, drawable, null);
                holder.merchantTitle.setVisibility(View.GONE);
            } else {
                Drawable drawable = ResourceUtil.getDrawable(R.drawable.secretary_general);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                        drawable.getMinimumHeight());
                holder.job.setCompoundDrawables(null, null, null, null);
                holder.merchantTitle.setBackgroundResource(R.drawable.other_title);
                holder.merchantTitle.setText(title);
                holder.merchantTitle.setVisibility(View.VISIBLE);
            }
        } else {
            Drawable drawable = ResourceUtil.getDrawable(R.drawable.secretary_general);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            holder.job.setCompoundDrawables(null, null, null, null);
            holder.merchantTitle.setVisibility(View.GONE);

        }

    }

    @SuppressWarnings("unchecked")
    @Override
    protected void parseResponse(String result) {
        // The page data is handed over before ExtraData is read. A missing count key or a context
        // of the wrong type therefore skips only the header update. Those exceptions, like a
        // malformed body, are only printed; if Gson itself fails, setData is never called.
        try {
            Gson mGson = new Gson();

            // The cast to the raw PageBean drops the generic type, but the TypeToken makes Gson
            // build BusinessPartnerBean items, which bindItem later casts to.
            PageBean pageBean = (PageBean) mGson.fromJson(result,
                    new TypeToken<PageBean<BusinessPartnerBean>>() {
                    }.getType());
            if (pageBean != null) {
                setData(pageBean.PageData);
                if (mode == 1) {
                    if (pageBean.ExtraData != null) {
                        // ExtraData is turned back into a JSON string and parsed again so that the
                        // totals can be read by key.
                        JSONObject object = new JSONObject(pageBean.ExtraData.toString());
                        int boardMemberNum = object.getInt("TotalNum1");
                        int maxNum = object.getInt("MaxNum");
                        ((CorePartnerActivity) context).setHeaderText(boardMemberNum, maxNum);
                    }
                } else if (mode == 2 || mode == 3) {
                    // Modes 2 and 3 both report two totals to BusinessPartnerActivity; mode 4 and
                    // any other mode fall through to the single-total branch.
                    if (pageBean.ExtraData != null) {
                        JSONObject object = new JSONObject(pageBean.ExtraData.toString());
                        int boardMemberNum = object.getInt("TotalNum1");
                        int mershcantNum = object.getInt("TotalNum2");
                        ((BusinessPartnerActivity) context).setTitleNum(boardMemberNum, mershcantNum);
                    }
                } else {
                    if (pageBean.ExtraData != null) {
                        JSONObject object = new JSONObject(pageBean.ExtraData.toString());
                        int partnerNum = object.getInt("TotalNum1");
                        ((MyExpandPartnerActivity) context).setTitleCount(partnerNum);
                    }
                }
            } else {
                // Gson returns null for an empty body, so an empty response still reaches setData,
                // with null.
                setData((List) null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected Object getViewHolder(View paramView) {
        return createViewHolder(paramView);
    }

    @Override
    protected void bindItem(Object paramVH, Object item, int position) {
        // The casts depend on getViewHolder and parseResponse: holders must be this class's
        // ViewHolder and items must be BusinessPartnerBean.
        bindPartner((ViewHolder) paramVH, (BusinessPartnerBean) item, position);
    }

}
