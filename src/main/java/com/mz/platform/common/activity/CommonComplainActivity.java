/*
 * Lets the user pick one complaint reason from a radio list, optionally write a note of up to 200
 * characters, and submit. A subclass loads the reasons in getData, which must call
 * initDictionaryReasonData, and sends the choice in submitData. The base class keeps its reason
 * list in the same order as the radio buttons, so a checked button maps back to its ComplainType.
 * Submitting is blocked until a reason is chosen.
 */
package com.mz.platform.common.activity;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.common.DictionaryBean;
import com.mz.platform.util.AppConfig;
import com.mz.platform.util.ToastUtil;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 投诉界面：选一个投诉原因，可再写补充说明，点提交。子类在getData里取得原因列表交给
 * initDictionaryReasonData，在submitData里提交选中的type和getInputData()。
 */
public abstract class CommonComplainActivity extends BaseActivity
{
    /**
     * 一个投诉原因：显示的文字和提交的值
     */
    public static class ComplainType
    {
        public String text;
        /**
         * The value sent to the server for this reason, copied from the dictionary item's Value.
         */
        public String extraData;
    }

    private static final int MAX_INPUT = 200;

    @ViewInject(R.id.complain_reason_group)
    private RadioGroup mReasonGroup;

    @ViewInject(R.id.complain_input)
    private EditText mInput;

    @ViewInject(R.id.complain_count)
    private TextView mCount;

    /**
     * Runs in parallel with the radio group's children: the button at index i shows types.get(i).
     */
    private List<ComplainType> types = new ArrayList<ComplainType>();

    /** 选中的原因，未选时为null */
    protected ComplainType type;

    @Override
    public void addViewIntoContent()
    {
        addView(R.layout.activity_common_complain);
        setTitle(R.string.complain_title);
        setRightTxt(R.string.complain_submit);
        mInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(MAX_INPUT) });
        mInput.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                showCount();
            }
        });
        // Sets the counter once before any typing, so an empty box reads "0/200".
        showCount();
        mReasonGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                // Maps the checked button to its list index. A checkedId with no matching child
                // gives index -1 and resets type to null.
                int index = group.indexOfChild(group.findViewById(checkedId));
                type = index >= 0 ? types.get(index) : null;
            }
        });
        // Reasons are requested only after the group listener is attached.
        getData();
    }

    /**
     * 取得投诉原因，交给initDictionaryReasonData
     */
    public abstract void getData();

    /**
     * 提交投诉；原因已选好
     */
    public abstract void submitData();

    /**
     * 按字典项列出投诉原因：显示Text，提交Value
     */
    protected void initDictionaryReasonData(List<DictionaryBean> dictionaryBeans)
    {
        // Clears the old reasons, the selection and the buttons together, so the parallel order
        // between types and buttons still holds after a reload.
        types.clear();
        type = null;
        mReasonGroup.removeAllViews();
        for (DictionaryBean bean : dictionaryBeans)
        {
            ComplainType item = new ComplainType();
            item.text = bean.Text;
            item.extraData = bean.Value;
            types.add(item);
            // Inflated without attaching and then added by hand, so each button becomes the next
            // child in the same order as types.
            RadioButton button = (RadioButton) getLayoutInflater().inflate(R.layout.layout_complain_reason_item,
                    mReasonGroup, false);
            button.setText(item.text);
            mReasonGroup.addView(button);
        }
    }

    /**
     * 补充说明，去掉首尾空白
     */
    protected String getInputData()
    {
        return mInput.getText().toString().trim();
    }

    protected void hideIMM()
    {
        AppConfig.hideSoftInput(this, mInput.getWindowToken());
    }

    private void showCount()
    {
        // Counts raw characters including spaces, e.g. 37 typed characters read "37/200", while
        // getInputData trims them.
        mCount.setText(mInput.getText().length() + "/" + MAX_INPUT);
    }

    @OnClick({ R.id.left_view, R.id.right_view })
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.left_view:
                // Hides the soft keyboard before the screen closes.
                hideIMM();
                finish();
                break;
            case R.id.right_view:
                // Without a chosen reason the user is prompted and submitData is not called.
                if (type == null)
                {
                    ToastUtil.show(this, R.string.complain_choose_reason);
                    return;
                }
                submitData();
                break;
            default:
                break;
        }
    }
}
