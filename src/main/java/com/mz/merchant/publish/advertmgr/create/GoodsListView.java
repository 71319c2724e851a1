/*
 * Shows a product list that can be cut to the first showCount items, with a button that switches
 * between the cut list and the full list. setProducts stores the list and the count and builds the
 * adapter; the click listener swaps adapters based on those stored values. canClick is read each
 * time an adapter is built, so setIsCanClick must be called before setProducts to take effect.
 */
package com.mz.merchant.publish.advertmgr.create;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.platform.widget.AdapterListView;

import java.util.ArrayList;

/**
 * 商品列表view
 */
public class GoodsListView extends LinearLayout {
	private Context context;
	private View rootView;
	private AdapterListView listView;
	private TextView addMoreButton;
	private ProductGoodsAdapter adapter;
	private ArrayList<PrdouctListBean> productList;
	private int showCount;
	private boolean canClick = true;
	
	public GoodsListView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}
	
	public GoodsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}
	
	private void initViews(){
		rootView = LayoutInflater.from(context).inflate(R.layout.layout_template_advert_goods_list, this);
		listView = (AdapterListView) rootView.findViewById(R.id.advert_template_goods_listview);
		addMoreButton = (TextView) rootView.findViewById(R.id.advert_template_goods_listview_add_more);
		addMoreButton.setOnClickListener(clickListener);
		addMoreButton.setVisibility(View.GONE);
	}
	
	OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.advert_template_goods_listview_add_more:
				if(adapter != null && productList != null){
					// Fewer rows than products means the list is cut, so the full list is shown;
					// otherwise the cut list is rebuilt. For example, 5 products with showCount 3
					// switch between 3 and 5 rows.
					if(adapter.getCount() < productList.size()){
						adapter = new ProductGoodsAdapter(context, productList,canClick);
						listView.setAdapter(adapter);
						addMoreButton.setText(R.string.retract_data);
					}else{
						setProducts(productList, showCount);
						addMoreButton.setText(R.string.load_more_data);
					}
				}
				break;
			default:
				break;
			}
		}
	};
	
	public void setProducts(ArrayList<PrdouctListBean> prdouductList,int showCount){
		this.productList = prdouductList;
		this.showCount = showCount;
		// A null or empty list keeps the previous adapter on screen, although the stored list is
		// still replaced.
		if(prdouductList != null && prdouductList.size() > 0){
			// When showCount is at least the list size, every product is shown and the button is
			// hidden.
			if(this.showCount >= prdouductList.size()){
				addMoreButton.setVisibility(View.GONE);
				adapter = new ProductGoodsAdapter(context, prdouductList,canClick);
			}else{
				addMoreButton.setVisibility(View.VISIBLE);
				ArrayList<PrdouctListBean> tempList = new ArrayList<PrdouctListBean>();
				for(int i = 0;i < this.showCount;i++){
					tempList.add(productList.get(i));
				}
				adapter = new ProductGoodsAdapter(context, tempList,canClick);
			}
			listView.setAdapter(adapter);
		}
	}
	
	public void setIsCanClick(boolean value){
		this.canClick = value;
	}
}
