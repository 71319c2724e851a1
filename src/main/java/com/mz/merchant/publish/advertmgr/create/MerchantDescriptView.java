/*
 * Shows merchant description text, converted to half-width characters, with an optional expand
 * arrow. When clickable, setDescriptContent shows the arrow only for text estimated to need three
 * or more lines, and the arrow switches between 3 and 99 maximum lines. When not clickable, the
 * full text is shown with no arrow. setIsCanClick must be called before setDescriptContent.
 */
package com.mz.merchant.publish.advertmgr.create;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.SpanUtil;

/**
 * 商户描述
 */
public class MerchantDescriptView extends LinearLayout {
	private Context context;
	private View rootView;
	private ImageView expandIcon;
	private TextView descriptText;
	/**
	 * Tracks the arrow state; false means collapsed to 3 lines.
	 */
	private boolean expanded = false;
	private boolean canClick = true;
	
	public MerchantDescriptView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}
	
	public MerchantDescriptView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}
	
	private float measureTextWidth(TextView textView,String conent){
		TextPaint contentPaint = textView.getPaint();
		float width = contentPaint.measureText(conent);
		return width;
	}
	
	private void initViews(){
		rootView = LayoutInflater.from(context).inflate(R.layout.layout_template_advert_descript, this);
		expandIcon = (ImageView) rootView.findViewById(R.id.advert_template_expand);
		descriptText = (TextView) rootView.findViewById(R.id.advert_template_descript);
	}
	
	OnClickListener clickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.advert_template_expand:
				if(!expanded){
					expandIcon.setImageResource(R.drawable.advert_main_up_icon);
					//设置文字展开
					descriptText.setMaxLines(99);
				}else{
					expandIcon.setImageResource(R.drawable.advert_main_down_icon);
					//设置文字关闭
					descriptText.setMaxLines(3);
				}
				expanded = !expanded;
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Maps the ideographic space (12288) to an ASCII space and full-width forms 65281..65374 to
	 * ASCII by subtracting 65248; for example, full-width 'A' (65313) becomes 65, 'A'. All other
	 * characters pass through unchanged. A null input throws.
	 */
	public String toHalfWidth(String input) 
    {  
        char[] c = input.toCharArray();  
        for (int i = 0; i < c.length; i++)  
        {  
            if (c[i] == 12288){  
          
                c[i] = (char) 32;  
                continue;  
            }  
            if (c[i] > 65280 && c[i] < 65375){
                c[i] = (char) (c[i] - 65248);  
            }
        }  
        return new String(c);  
    } 

	/**
	 * 设置文字内容
	 * @param content
	 */
	public void setDescriptContent(String content){
		if(canClick){
			SpanUtil.setSpanText(descriptText,toHalfWidth(content));
			int margin = ResourceUtil.getDimensionPixelSize(R.dimen.px30);
			int screenWidth =  ResourceUtil.getDisplayMetrics().widthPixels - margin*2;
			// Compares the single-line text width with three times the usable width to estimate a
			// three-line overflow. For example, a 1080 px screen with px30 resolving to 30 px
			// gives 1020 px and a threshold of 3060 px.
			if(measureTextWidth(descriptText, content) >= screenWidth*3){
				expandIcon.setVisibility(View.VISIBLE);
			}else{
				expandIcon.setVisibility(View.GONE);
			}
			// The listener is attached even when the arrow is hidden.
			expandIcon.setOnClickListener(clickListener);
		}else{
			expandIcon.setVisibility(View.GONE);
			descriptText.setMaxLines(99);
			descriptText.setText(toHalfWidth(content));
		}
	}
	
	public void setIsCanClick(boolean value){
		this.canClick = value;
	}
}
