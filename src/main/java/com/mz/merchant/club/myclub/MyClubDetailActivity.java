/*
 * Shows one club's logo, name and description and offers an edit action. addViewIntoContent
 * inflates the layout and calls initData, which reads the role and starts loadClubDetail. A
 * successfully parsed result is kept in clubDetail and drawn by showClubDetail. Tapping the right
 * view copies clubDetail's fields into an intent for EditClubActivity, and when that screen
 * returns RESULT_OK this one passes RESULT_OK on and closes.
 */
package com.mz.merchant.club.myclub;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.BitmapHelper;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.RoundedImageView;

import org.json.JSONObject;

public class MyClubDetailActivity extends BaseActivity {
	@ViewInject(R.id.club_logo)
	private RoundedImageView mClubLogo;
	@ViewInject(R.id.club_name)
	private TextView mClubName;
	@ViewInject(R.id.brief_introduction)
	private TextView mClubDesc;
	
	/**
	 * Null until a load succeeds and parses, and the edit action does nothing while it is null.
	 */
	private MyClubDetailBean clubDetail;
	/**
	 * Role read from the intent, 0 when the extra is missing.
	 */
	private int myRole;
	
	public static final int MODIFY_CLUB = 20015;
	
	public static final String MY_ROLE = "my_role";
	/**
	 * Keys under which the club's fields are put into the edit intent.
	 */
	public static final String CLUB_ID = "club_id";
	public static final String CLUB_CODE = "club_code";
	public static final String CLUB_NAME = "club_name";
	public static final String CLUB_LOGO_ID = "club_logo_id";
	public static final String CLUB_DESC = "club_desc";
	
	/**
	 * 读取身份并加载数据
	 */
	private void initData() {
		myRole = getIntent().getIntExtra(MY_ROLE, 0);
		
		// Only role 201 gets the right-hand text set; every other role, including the default 0,
		// gets none.
		if(myRole == 201){
			setRightTxt(R.string.CollectConsultActivity_tip6);
		}
		
		loadClubDetail();
	}

	/**
	 * 加载数据并显示
	 */
	private void loadClubDetail(){
		showProgress(MyClubApi.requestTitleConfig(this, new ResponseCallback<JSONObject>(this){

			@Override
			public void onFailure(int code, String message) {
				closeProgress();
				// Clicking the failed view calls loadClubDetail again, so retries can repeat any
				// number of times.
				showFailedView(new View.OnClickListener(){

					@Override
					public void onClick(View view) {
						loadClubDetail();
					}
				});
			}

			@Override
			public void onSuccess(JSONObject jsonObject) {
				closeProgress();
				clubDetail = MyClubApi.parseMyClubDetail(jsonObject.toString());
				// A null parse leaves the screen unfilled and shows no message.
				if(clubDetail != null){
					showClubDetail();
				}
			}
			
		}), false);
	}
	
	private void showClubDetail(){
		// The logo is loaded only when a logo object exists, while name and description are set
		// either way.
		if(clubDetail.ClubLogo != null){
			ImageLoader.getInstance(this).displayImage(clubDetail.ClubLogo.PictureUrl, mClubLogo, BitmapHelper.buildOptionsForStyle(3025));
		}
		mClubName.setText(clubDetail.ClubName);
		mClubDesc.setText(clubDetail.ClubDesc);
	}
	
	@OnClick({R.id.left_view, R.id.right_view})
	public void OnClick(View v) {
		int id = v.getId();

		switch (id) {
		case R.id.left_view:// 返回
			finish();
			break;
		case R.id.right_view:
			if(clubDetail == null){
				break;
			}
			Intent intent = new Intent(this, EditClubActivity.class);
			intent.putExtra(CLUB_ID, clubDetail.Id);
			intent.putExtra(CLUB_CODE, clubDetail.ClubCode);
			intent.putExtra(CLUB_NAME, clubDetail.ClubName);
			intent.putExtra(CLUB_LOGO_ID, clubDetail.ClubLogo);
			intent.putExtra(CLUB_DESC, clubDetail.ClubDesc);
			startActivityForResult(intent, MODIFY_CLUB);
			break;
		}
	}

	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_watch_club);
		setTitle(R.string.club_detail_title);
		initData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other result codes, and RESULT_OK for other request codes, only reach the superclass.
		if(resultCode == RESULT_OK && requestCode == MODIFY_CLUB){
			setResult(RESULT_OK);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
