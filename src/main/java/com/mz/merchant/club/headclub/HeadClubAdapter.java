/*
 * Shows up to five Organization entries as rows with avatar, name, job and company name, recycling
 * row views through a holder kept in each view's tag. getCount caps the row count. getView binds
 * the entry at each position and installs a click listener that calls openDetail. openDetail
 * starts PersonalDetailActivity with the member and club codes only when the adapter was built
 * with needClick true and the entry is not the current user.
 */
package com.mz.merchant.club.headclub;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.platform.base.ShareApi;
import com.mz.platform.util.BitmapHelper;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.image.ImageOptions;

import java.util.List;

public class HeadClubAdapter extends BaseAdapter {
    private Context context;
    private List<Organization> organizations;
    private ImageLoader imageLoader;
    private ImageOptions imageOptions;
    /**
     * Upper bound applied in getCount; entries past index 4 are never shown.
     */
    private final int maxItemCount = 5;//最多只显示5个
    private boolean clickable;

    public HeadClubAdapter(List<Organization> organizations, Context context, boolean needClick) {
        this.organizations = organizations;
        this.context = context;
        imageOptions = BitmapHelper.buildOptionsForStyle(3058);
        imageLoader = ImageLoader.getInstance(context);
        this.clickable = needClick;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        HeadClubViewHolder holder;
        // Views are looked up only when a row is first inflated; a recycled convertView brings its
        // holder back through getTag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_head_club_item, null);
            holder = new HeadClubViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.partner_icon);
            holder.name = (TextView) convertView.findViewById(R.id.partner_name);
            holder.job = (TextView) convertView.findViewById(R.id.partner_job);
            holder.companyName = (TextView) convertView.findViewById(R.id.company_name);
            convertView.setTag(holder);
        } else {
            holder = (HeadClubViewHolder) convertView.getTag();
        }
        // Declared final so the anonymous click listener below can capture it. The listener is
        // replaced on every bind, so a recycled row opens the entry it now shows.
        final Organization organization = organizations.get(i);
        imageLoader.displayImage(organization.Avatar, holder.icon, imageOptions);
        holder.name.setText(organization.TrueName);
        holder.job.setText(organization.JobName);
        holder.companyName.setText(organization.OrgName);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDetail(organization);
            }
        });
        return convertView;
    }

    private void openDetail(Organization organization) {
        if(clickable){
            if (!ShareApi.isCurrentUser(organization.UserId)) {
                Intent intent = new Intent(context, PersonalDetailActivity.class);
                intent.putExtra("member_id", organization.id);
                intent.putExtra("club_code",organization.ClubCode);
                context.startActivity(intent);
            }
        }
    }

    class HeadClubViewHolder {
        ImageView icon;
        TextView name;
        TextView job;
        TextView companyName;
    }

    @Override
    public int getCount() {
        // For example, 8 entries give 5, 3 entries give 3 and a null list gives 0.
        int cont = maxItemCount;
        if (organizations == null) {
            cont = 0;
        } else {
            if (organizations.size() <= maxItemCount) {
                cont = organizations.size();
            }
        }
        return cont;
    }
}
