/*
 * Compound title view for advert templates: it inflates its layout into itself, then shows a given
 * name or, when the name is null or empty, clears the text and reveals an empty-hint view. A tap
 * on the complaint view goes to whichever OnComplainListener was last registered.
 * setComplainAdvertName also hides that complaint view and its divider, while setAdvertName leaves
 * their visibility as it is.
 */
package com.mz.merchant.publish.advertmgr.create;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mz.merchant.R;

/**
 * @ClassName:com.mz.merchant.publish.advertmgr.create.AdvertNameView
 * @Description:公告模板标题组件
 */
public class AdvertNameView extends LinearLayout {

    /**
     * Callback for a tap on the complaint view; only one is held, and each call to
     * setOnComplainListener replaces the previous one.
     */
    public interface OnComplainListener {
        void onComplain();
    }

    private TextView advertNameText;
    private TextView complainSplitLine;
    private TextView complainView;
    private TextView emptyTipView;
    private Context context;

    private OnComplainListener complainListener;

    private View rootView;

    public AdvertNameView(Context context) {
        super(context);
        // Stored before initViews runs, because the inflater there is built from this context.
        this.context = context;
        initViews();
    }

    public AdvertNameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Passing this as the parent attaches the inflated layout to this LinearLayout, so the
        // returned root is this view and the lookups below search its children.
        rootView = LayoutInflater.from(context).inflate(
                R.layout.layout_template_advert_name, this);
        advertNameText = (TextView) rootView
                .findViewById(R.id.advert_template_advert_name);
        complainView = (TextView) rootView
                .findViewById(R.id.advert_template_complain);
        complainSplitLine = (TextView) rootView
                .findViewById(R.id.advert_template_complain_split_line);
        emptyTipView = (TextView) rootView.findViewById(R.id.advert_template_empty_tip_view);
        // complainClickListener is a field initializer, which Java runs before the constructor
        // body, so it is already assigned when this line runs.
        complainView.setOnClickListener(complainClickListener);
    }

    public void setAdvertName(String advertName) {
        // TextUtils.isEmpty treats null and "" alike, so both clear the text and show the hint.
        if (TextUtils.isEmpty(advertName)) {
            advertNameText.setText("");
            emptyTipView.setVisibility(VISIBLE);
        } else {
            advertNameText.setText("" + advertName);
            emptyTipView.setVisibility(GONE);
        }
    }

    /**
     * 设置投诉模板标题样式
     */
    public void setComplainAdvertName(String advertName) {
        // Hidden before the name is applied, so a view used for a complaint template never offers
        // the complaint link, whatever the name.
        complainSplitLine.setVisibility(GONE);
        complainView.setVisibility(GONE);
        if (TextUtils.isEmpty(advertName)) {
            advertNameText.setText("");
            emptyTipView.setVisibility(VISIBLE);
        } else {
            advertNameText.setText("" + advertName);
            emptyTipView.setVisibility(GONE);
        }
    }

    public void setOnComplainListener(OnComplainListener listener) {
        this.complainListener = listener;
    }

    View.OnClickListener complainClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.advert_template_complain: //  投诉
                    // Stays null until a listener is registered; a tap before that is ignored.
                    if (complainListener != null) {
                        complainListener.onComplain();
                    }
                    break;
            }
        }
    };
}
