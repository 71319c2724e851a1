/*
 * Edits a single block of text passed in by another screen and returns it on save. The caller sets
 * the length limit, hint, starting text, an error note and an example title and description
 * through intent extras. The counter follows the length as the user types, and optional notes are
 * hidden when they are empty.
 */
package com.mz.platform.common.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;

/**
 * 输入一段文字(如商品描述)：可带提示、字数上限、示例和审核意见，保存后以content_input返回
 */
public class ContentActivity extends BaseActivity
{
    @ViewInject(R.id.content_input)
    private EditText mInput;

    @ViewInject(R.id.content_count)
    private TextView mCount;

    @ViewInject(R.id.content_input_error)
    private TextView mError;

    @ViewInject(R.id.content_example_title)
    private TextView mExampleTitle;

    @ViewInject(R.id.content_example_description)
    private TextView mExampleDescription;

    private int maxCount;

    @Override
    public void addViewIntoContent()
    {
        addView(R.layout.activity_content);
        setTitle(R.string.content_page_title);
        setRightTxt(R.string.save);
        Intent intent = getIntent();
        // Defaults to 500 characters when the caller gives no limit.
        maxCount = intent.getIntExtra("content_num", 500);
        mInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxCount) });
        mInput.setHint(intent.getStringExtra("content_hint"));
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
        String input = intent.getStringExtra("content_input");
        if (!TextUtils.isEmpty(input))
        {
            mInput.setText(input);
            // Puts the cursor after the preset text so that typing continues at its end.
            mInput.setSelection(mInput.getText().length());
        }
        // Runs after the preset text is set, e.g. a 12-character preset with no limit passed reads
        // "12/500".
        showCount();
        showText(mError, intent.getStringExtra("content_input_error"));
        showText(mExampleTitle, intent.getStringExtra("content_title"));
        showText(mExampleDescription, intent.getStringExtra("content_description"));
    }

    private void showCount()
    {
        mCount.setText(mInput.getText().length() + "/" + maxCount);
    }

    private void showText(TextView view, String text)
    {
        view.setText(text);
        // Empty or missing texts hide their view completely instead of leaving a blank gap.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    @OnClick({ R.id.left_view, R.id.right_view })
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.left_view:
                // Closing with the left button sets no result, so the caller receives a cancel.
                finish();
                break;
            case R.id.right_view:
                Intent data = new Intent();
                // The text is returned untrimmed under the same "content_input" key used to preset
                // it, so the caller can pass it back in for the next edit.
                data.putExtra("content_input", mInput.getText().toString());
                setResult(RESULT_OK, data);
                finish();
                break;
            default:
                break;
        }
    }
}
