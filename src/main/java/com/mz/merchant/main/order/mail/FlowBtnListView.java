/*
 * Lays out logistics companies as clickable text tags in a flow layout, styling checked entries
 * with white text on a blue background and the others with black text on white.
 * setLogisticsCompanyData and setItemChecked both rebuild every tag through populateItems.
 * populateItems keeps a reference to the list, so later check changes are written into the same
 * beans the caller holds. A click only reports the index to the registered listener, and changing
 * the selection is left to that listener calling setItemChecked.
 */
package com.mz.merchant.main.order.mail;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.widget.label.FlowBaseLayout;

import java.util.List;

/**
 * 物流公司标签的流式布局
 */
public class FlowBtnListView extends FlowBaseLayout {

    private FlowItemClickListener itemClickListener;

    /**
     * Never changed in this class, so every tag is limited to one line and ellipsized at the end.
     */
    private boolean singleLine = true;

    /**
     * Only a scratch value while populateItems styles each tag.
     */
    private boolean checked = false;

    private List<LogisticsCompanyBean> companies;

    public interface FlowItemClickListener {

        /**
         * item项被点击了
         */
        void onItemClick(int itemIndex);
    }

    private Context context;

    public FlowBtnListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * 创建条目；
     *
     * @param singleLine 是否是一行；
     */
    private TextView createItemView(boolean singleLine) {
        TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.logistics_company_item, null);
        if (singleLine){
            textView.setMaxLines(1);
            textView.setEllipsize(TextUtils.TruncateAt.END);
        }
        // A minimum width of four ems keeps tags with short names the same width.
        textView.setMinEms(4);
        return textView;
    }

    /**
     * 填充数据项
     */
    private void populateItems(List<LogisticsCompanyBean> items) {
        // Views are removed first so a null list clears the layout; in that case the stored list
        // is left unchanged.
        removeAllViews();
        if (items == null) {
            return;
        }
        this.companies=items;
        for (int i = 0; i < items.size(); i++) {
            final String company = items.get(i).Name;
            // Blank names are skipped, but i stays the index into the full list, so a click
            // reports the list index rather than the tag's position on screen.
            if (TextUtils.isEmpty(company)) {
                continue;
            }
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            lp.setMargins(0, 0, ResourceUtil.getDimensionPixelSize(R.dimen.px20), ResourceUtil.getDimensionPixelSize(R.dimen.px20));
            checked = items.get(i).IsChecked;
            TextView tv=null;
            if (checked) {
                tv = createItemView(singleLine);
            } else {
                tv = createItemView(singleLine);
            }
            tv.setText(company);
            if (checked){
                tv.setTextColor(ResourceUtil.getColor(R.color.white_font));
                tv.setBackgroundResource(R.drawable.big_blue_btn_selector);
            } else {
                tv.setTextColor(ResourceUtil.getColor(R.color.common_black));
                tv.setBackgroundResource(R.drawable.white_background_cornor);
            }
            final int index = i;
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(index);
                    }
                }
            });
            addView(tv,lp);
        }
    }

    /**
     * Makes the check exclusive: the given position takes the flag, every other entry is cleared,
     * and all tags are redrawn. With three companies and position 1, true gives false, true,
     * false, while false clears all three. A position outside the list, such as -1, clears every
     * entry. Before any data is loaded the call does nothing.
     */
    public void setItemChecked(int position, boolean checked){
        if (companies!=null&&companies.size()>0){
           for (int i=0;i<companies.size();i++){
               if (i==position){
                 companies.get(i).IsChecked=checked;
               }else {
                   companies.get(i).IsChecked=false;
               }
           }
            populateItems(this.companies);
        }
    }

    public void setFlowOnItemClickListener(FlowItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * 装载数据
     */
    public void setLogisticsCompanyData(List<LogisticsCompanyBean> items) {
        populateItems(items);
    }
}
