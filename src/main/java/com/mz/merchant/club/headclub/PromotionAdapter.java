/*
 * Binds a list of PromotionBean clubs to rows of layout_club_list_item. Recycled rows are reused
 * through a PromotionViewHolder kept in the row's tag. getView creates or recovers the holder and
 * bindView fills it. A tap on a row opens EcosystemClubDetailActivity for that club's Id.
 * displayMode decides what the merchant line shows.
 */
package com.mz.merchant.club.headclub;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.merchant.club.ecosystem.EcosystemClubDetailActivity;
import com.mz.platform.util.BitmapHelper;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.StringFormatter;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.image.ImageOptions;

import java.util.List;

public class PromotionAdapter extends BaseAdapter{
	/**
	 * Built once per adapter and shared by every row's logo.
	 */
	private ImageOptions imageOptions =  BitmapHelper.buildOptionsForStyle(3058);
	private Context context;
	private ImageLoader imageLoader;
	private List<PromotionBean> promotions;
	private int displayMode;
	
	public PromotionAdapter(Context context, List<PromotionBean> promotions, int displayMode){
		imageLoader = ImageLoader.getInstance(context);
		this.context = context;
		this.promotions = promotions;
		this.displayMode = displayMode;
	}

	protected View createItemView(int position) {
		return LayoutInflater.from(context).inflate(R.layout.layout_club_list_item, null);
	}

	protected PromotionViewHolder createViewHolder(View convertView) {
		PromotionViewHolder holder = new PromotionViewHolder();
		holder.icon = (ImageView) convertView.findViewById(R.id.icon);
		holder.name = (TextView) convertView.findViewById(R.id.name);
		holder.partner = (TextView) convertView.findViewById(R.id.partner);
		holder.merchant = (TextView) convertView.findViewById(R.id.merchant);
		holder.content = (LinearLayout)convertView.findViewById(R.id.content);
		holder.topDivider = convertView.findViewById(R.id.top_divider);
		holder.bottomDivider = convertView.findViewById(R.id.bottom_divider);
		return holder;
	}
	
	protected void openClubDetail(int position, PromotionBean club){
		Intent intent = new Intent(context, EcosystemClubDetailActivity.class);
		// The club's String Id travels under the extra key clubCode.
		intent.putExtra("clubCode",club.Id);
		context.startActivity(intent);
	}

	protected void bindView(PromotionViewHolder holder, PromotionBean content, int position) {
		// The first row shows only the top divider, the last row only the bottom one, and middle
		// rows neither. For example, with 3 items row 0 gets the top, row 1 none and row 2 the
		// bottom. Position 0 is tested first, so a single-item list shows only the top divider.
		if(position == 0){
			holder.topDivider.setVisibility(View.VISIBLE);
			holder.bottomDivider.setVisibility(View.GONE);
		}else if (position == promotions.size() -1){
			holder.topDivider.setVisibility(View.GONE);
			holder.bottomDivider.setVisibility(View.VISIBLE);
		}else{
			holder.topDivider.setVisibility(View.GONE);
			holder.bottomDivider.setVisibility(View.GONE);
		}
		imageLoader.displayImage(content.ClubLogo, holder.icon, imageOptions);
		holder.name.setText(content.ClubName);
		holder.partner.setText(ResourceUtil.getString(R.string.num_with_partner, content.Partner));
		// A displayMode of 102 shows the VipBusiness count; any other value shows Promotion with
		// String.valueOf(DifferCount) passed as the part to highlight in red. For example, a
		// DifferCount of 12 passes "12".
		if (displayMode == 102) {
			holder.merchant.setText(ResourceUtil.getString(R.string.vip_of_merchant, content.VipBusiness));
		}else{
			holder.merchant.setText(StringFormatter.highlight(content.Promotion, String.valueOf(content.DifferCount),R.color.red_font));
		}
	}
	class PromotionViewHolder{
		ImageView icon;
		TextView name;
		TextView partner;
		TextView merchant;
		LinearLayout content;
		View topDivider;
		View bottomDivider;
	}
	@Override
	public int getCount() {
		// A null list counts as empty, so the list draws no rows.
		return promotions == null? 0 : promotions.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem and getItemId return null and 0 for every position; rows read promotions
		// directly by position instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		PromotionViewHolder holder;
		// Binding runs for new and recycled rows alike, because a recycled row still holds the
		// previous item's views.
		if (convertView == null) {
			convertView = createItemView(position);
			holder = createViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (PromotionViewHolder)convertView.getTag();
		}
		bindView(holder, promotions.get(position), position);
		// The listener is replaced on every bind, so a recycled row opens the club at its current
		// position. position is final so the anonymous class can capture it.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openClubDetail(position,promotions.get(position));
			}
		});		
		return convertView;
	}
}
