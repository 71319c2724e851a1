/*
 * Builds a scrolling advert detail page from server module data and adds goods, merchant and
 * open-button sections around it. addViewIntoContent reads the advert type from the intent and
 * sets the title and button text. It then either renders preview data passed in the intent or
 * calls the subclass hook addAdvertParam. The set…Param methods store codes and send one of five
 * detail requests; their shared callback parses the reply into mAdvertModuleDetailBean and calls
 * renderTemplate. renderTemplate sorts the modules, fills index-matched view and height lists,
 * appends the fixed sections and attaches everything to the main layout, while the carousel and
 * video kept in fields follow the activity lifecycle.
 */
package com.mz.merchant.publish.advertmgr.create;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.ShareApi;
import com.mz.platform.common.activity.AdvertComplainActivity;
import com.mz.platform.common.activity.IntentKeys;
import com.mz.platform.common.consts.ShareRequestParamsBean;
import com.mz.platform.common.webview.WebContentView;
import com.mz.platform.dialog.CommonDialog;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * Description:广告模板效果页面
 */
public abstract class AdvertTemplateActivity extends BaseActivity {

    /**
     * 广告模板主内容布局容器
     **/
    @ViewInject(R.id.advert_template_main_scroll_layout)
    private ScrollView mSvTemplateMain;

    /**
     * Holds every template section; renderTemplate empties and refills it on each render.
     */
    @ViewInject(R.id.advert_template_main_layout)
    private LinearLayout mLlTemplateMain;
    /**
     * 开启按钮布局容器
     **/
    @ViewInject(R.id.advert_template_open_anim_layout)
    protected LinearLayout mLlTemplateOpenAnim;
    @ViewInject(R.id.advert_template_anim_layout)
    protected RelativeLayout mRlTemplateAnim;
    @ViewInject(R.id.advert_template_anim_view)
    protected GifImageView mTemplateGif;
    @ViewInject(R.id.advert_template_opensn_tv)
    protected TextView mTvTemplateOpenSN;
    @ViewInject(R.id.advert_template_scroe_tv)
    protected TextView mTvTemplateScroe;
    @ViewInject(R.id.advert_public_template_anim_view)
    protected ImageView mIvPublicTemplateOpenAnim;
    @ViewInject(R.id.advert_public_template_anim_layout)
    protected RelativeLayout mRlPublicTemplateAnim;

    /**
     * 模板模块视图集合
     **/
    private ArrayList<View> mTemplateViews = new ArrayList<>();
    /**
     * 模板模块视图集合高度
     **/
    private ArrayList<Integer> mTemplateViewHeights = new ArrayList<>();
    /**
     * 广告类型
     **/
    public int mAdvertType = 21;
    /**
     * 投放code
     **/
    public long mThrowCode;
    /**
     * 广告code
     **/
    public long mAdvertCode;
    /**
     * 来源标识
     **/
    public int mComeFrom;
    /**
     * 模板详情实体
     **/
    public AdvertModuleDetailBean mAdvertModuleDetailBean;
    /**
     * 开启按钮文案，私有，禁止非模板类调用
     **/
    private String mOpenBtnContent;
    /**
     * 开启按钮是否可点击，私有，禁止非模板类调用
     **/
    private boolean mOpenBtnEnable = false;
    /**
     * 为false时展示传入的预览数据
     **/
    private boolean mIsPreview = true;
    /**
     * 是否进行焦点切换
     **/
    public boolean mIsChangeFocus = false;
    /**
     * 广告版本id
     **/
    public int mVersionId;

    private int mOpenType = 1;

    /**
     * Last carousel built by renderTemplate, kept so onPause and onResume can stop and restart its
     * auto scroll.
     */
    private AdvertPictureCarouselView mPictureCarouselView;

    /**
     * Last video module built by renderTemplate, kept so the lifecycle methods and the back key
     * can reach its player.
     */
    private AdvertVideoTemplateLayout mVideoView;

    private int mDisplayMode = 1;

    /**
     * 竞价广告ID(仅竞价广告用到)
     **/
    public long mBiddingId;

    private CommonDialog mDialog = null;

    /**
     * The "look_type" extra defaults to 21 when absent; a null intent leaves type 21 and starts no
     * request, though the share icon is still set below.
     */
    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_advert_template_main);

        Intent intent = getIntent();
        if (intent != null) {
            mAdvertType = intent.getIntExtra("look_type", 21);
            // Red-packet types 21, 11 and 16 get the red-packet title and open text; silver types
            // 20, 10, 15 and 9 get the silver ones; public type 30 gets the public ones.
            if (mAdvertType == 21 ||
                    mAdvertType == 11 ||
                    mAdvertType == 16) {
                setTitle(R.string.advert_template_title_redpacket);
                mOpenType = 2;
                mOpenBtnContent = ResourceUtil.getString(R.string.open_red_packet);
            } else if (mAdvertType == 20 ||
                    mAdvertType == 10 ||
                    mAdvertType == 15 ||
                    mAdvertType == 9) {
                setTitle(R.string.advert_template_title_sliver);
                mOpenType = 1;
                mOpenBtnContent = ResourceUtil.getString(R.string.advert_watch_ad_detail_pick_sliver);
            } else if (mAdvertType == 30) {
                setTitle(R.string.advert_template_title_public);
                mOpenType = 3;
                mOpenBtnContent = ResourceUtil.getString(R.string.advert_watch_public_ad_detail_pick_money);
            } else if (mAdvertType == 50 || mAdvertType == 17) {
                // Types 50 and 17 get only a title, so mOpenBtnContent stays null for them.
                setTitle(R.string.advert_template_common_advert_title);
            } else if (mAdvertType == 10
                    || mAdvertType == 11
                    || mAdvertType == 12) {
                // Only type 12 reaches this branch, because 10 and 11 are taken by the branches
                // above.
                setTitle(R.string.advert_template_common_advert_preview_title);
            } else {
                // Every other type, bidding type 40 included, gets the bidding title.
                setTitle(R.string.advert_template_title_bidding);
            }

            // Preview types 9–12 and 15–17 turn mIsPreview off, which later forces required
            // modules visible, disables goods clicks and changes the consult-button and shop-info
            // arguments; they render the bean from "preview_advert_data" at once and fall back to
            // addAdvertParam only when that extra is missing.
            if (mAdvertType == 11
                    || mAdvertType == 10
                    || mAdvertType == 12
                    || mAdvertType == 15
                    || mAdvertType == 9
                    || mAdvertType == 16
                    || mAdvertType == 17) {
                mIsPreview = false;
                mAdvertModuleDetailBean = (AdvertModuleDetailBean) intent.getSerializableExtra("preview_advert_data");
                if (mAdvertModuleDetailBean == null) {
                    addAdvertParam();
                } else {
                    renderTemplate();
                }
            } else {
                // All other types rely on the subclass to supply the codes and start a request.
                addAdvertParam();
            }
        }

        // The right icon is a more-menu for type 40 and a share icon for 20, 21, 30 and 50;
        // onClick maps the same view to showMenu or share.
        if (mAdvertType == 40) {
            setRightDrawable(R.drawable.more_selector);
        } else if (mAdvertType == 20 || mAdvertType == 21 || mAdvertType == 30 || mAdvertType == 50) {
            setRightDrawable(R.drawable.share_selector);
        }
    }

    /**
     * Called when no preview bean came in the intent; the set…Param methods below are what store
     * codes and send a detail request that ends in renderTemplate.
     */
    public abstract void addAdvertParam();

    /**
     * Sorts the given list in place by SortNo, then rewrites each SortNo to its new index so
     * renderTemplate can use it as a slot index. Example: SortNo 5, 2, 9 are ordered 2, 5, 9 and
     * renumbered 0, 1, 2. Collections.sort is stable, so equal SortNo values keep their incoming
     * order. The returned list holds the same bean objects, so ModuleList is reordered and
     * renumbered too.
     */
    private ArrayList<AdvertModuleBean> sortModuleList(ArrayList<AdvertModuleBean> list) {
        ArrayList<AdvertModuleBean> tempList = new ArrayList<>();
        Collections.sort(list, new Comparator<AdvertModuleBean>() {
            @Override
            public int compare(AdvertModuleBean lhs, AdvertModuleBean rhs) {
                // Compares with < and > instead of subtraction, so extreme SortNo values cannot
                // overflow the result.
                if (lhs.SortNo < rhs.SortNo) {
                    return -1;
                } else if (lhs.SortNo > rhs.SortNo) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });

        for (int i = 0; i < list.size(); i++) {
            AdvertModuleBean bean = list.get(i);
            bean.SortNo = i;
            tempList.add(bean);
        }

        return tempList;
    }

    /**
     * Appends a fixed section after the module slots; both lists grow together so index i of each
     * describes the same view.
     */
    private void addViewToList(View view, int height) {
        mTemplateViews.add(view);
        mTemplateViewHeights.add(height);
    }

    /**
     * Fills a slot reserved in renderTemplate; sortNo stays in range because sortModuleList
     * renumbers from 0. A hidden module still occupies its slot and is attached, only with GONE
     * visibility.
     */
    private void addModuleView(View view, int sortNo, int height, boolean contentFlag) {
        if (!contentFlag) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
        mTemplateViews.set(sortNo, view);
        mTemplateViewHeights.set(sortNo, height);
    }

    /**
     * 模板详情请求回调
     **/
    ResponseCallback<JSONObject> mDetailCallback = new ResponseCallback<JSONObject>(this) {
        // The retry view picks the request again from mAdvertType: 40 bidding, 20/21/30 module
        // detail, 50 status, 17/12 version, any other type throw detail.
        @Override
        public void onFailure(int statusCode, String errorMessage) {
            closeProgress();
            showFailedView(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mAdvertType == 40) {
                        requestBiddingAdvertDetail();
                    } else if (mAdvertType == 20 || mAdvertType == 21 ||
                            mAdvertType == 30) {
                        requestAdvertDetail();
                    } else if (mAdvertType == 50) {
                        requestAdvertStatus();
                    } else if (mAdvertType == 17 || mAdvertType == 12) {
                        requestPreviewAdvertVersion();
                    } else {
                        requestPreviewAdvertDetail();
                    }
                }
            });
        }

        // Parses the reply into the shared bean and rebuilds the page; renderTemplate clears
        // earlier views first, so a successful retry does not duplicate sections.
        @Override
        public void onSuccess(JSONObject data) {
            closeProgress();
            mAdvertModuleDetailBean = AdvertRequests.parseModuleDetail(data);
            renderTemplate();
        }
    };

    /**
     * Sends throw code, advert code and source flag; used for types 20, 21 and 30 and by
     * setAdvertParam, with the request handle passed to showProgress.
     */
    private void requestAdvertDetail() {
        //模板详情
        showProgress(AdvertRequests.requestModuleDetail(this, mAdvertType, mThrowCode, mAdvertCode, mComeFrom, mDetailCallback), false);
    }

    /**
     * Sends only the advert code; used by setOtherAdvertParam and by retry for type 50.
     */
    private void requestAdvertStatus() {
        showProgress(AdvertRequests.requestAdvertStatus(this, mAdvertCode, mDetailCallback), false);
    }

    /**
     * Loads preview data by throw code, advert code and version; the route for preview types other
     * than 12 and 17.
     */
    private void requestPreviewAdvertDetail() {
        //模板详情
        showProgress(AdvertRequests.requestThrowDetail(this, mAdvertType, mThrowCode, mAdvertCode, mVersionId, mDetailCallback), false);
    }

    /**
     * Version-based preview load, used for types 12 and 17.
     */
    private void requestPreviewAdvertVersion() {
        //模板详情
        showProgress(AdvertRequests.requestAdvertVersion(this, mAdvertCode, mVersionId, mDetailCallback), false);
    }

    /**
     * Bidding detail keyed by advert code and mBiddingId, used for type 40.
     */
    private void requestBiddingAdvertDetail() {
        // 竞价广告
        showProgress(AdvertRequests.requestBiddingInfo(this, mAdvertCode, mBiddingId, mDetailCallback), false);
    }

    /**
     * 渲染模板
     */
    private void renderTemplate() {

        // A null bean is replaced by an empty one so the section builders below still run with
        // default fields.
        if (mAdvertModuleDetailBean == null) {
            mAdvertModuleDetailBean = new AdvertModuleDetailBean();
        }

        // The open button is enabled only for source 1; this is recomputed on every render,
        // replacing whatever the setters stored.
        if (mComeFrom == 1) {
            mOpenBtnEnable = true;
        } else {
            mOpenBtnEnable = false;
        }

        // Any exception while building stops the rest of the layout and skips
        // loadTemplateViewComplelte; the trace is only printed.
        try {
            // Clearing both lists and the container first keeps a repeated render from stacking a
            // second copy of the page.
            mTemplateViews.clear();
            mTemplateViewHeights.clear();
            mLlTemplateMain.removeAllViews();
            if (mAdvertModuleDetailBean.ModuleList != null && mAdvertModuleDetailBean.ModuleList.size() > 0) {
                ArrayList<AdvertModuleBean> list = sortModuleList(mAdvertModuleDetailBean.ModuleList);
                // One empty slot is reserved per module so addModuleView can place views by their
                // renumbered SortNo. A ModuleType not handled by the switch below leaves its slot
                // null, and that slot is skipped when the views are attached.
                for (int i = 0; i < list.size(); i++) {
                    mTemplateViews.add(null);
                    mTemplateViewHeights.add(0);
                }

                for (AdvertModuleBean bean : list) {
                    AdvertNameView advertNameView;
                    MerchantDescriptView merchantDescriptView;
                    BannerImageView bannerImageView;
                    WebContentView packetsIntroView;
                    WebContentView webContentView;

                    int sortNo = bean.SortNo;
                    int height = bean.Height;
                    boolean contentFlag = bean.ContentFlag;
                    // In preview mode a module marked IsMust is shown even when its ContentFlag is
                    // off.
                    if (!mIsPreview && bean.IsMust) {
                        contentFlag = true;
                    }
                    String content;
                    // Null content becomes an empty string so every view setter and the empty
                    // check for type 3 receive a string.
                    if (bean.Content == null) {
                        content = "";
                    } else {
                        content = bean.Content;
                    }
                    // ModuleType picks the view: 1 picture carousel, 2 advert name, 3 merchant
                    // description, 4 video, 5 and 6 web content, 7 banner.
                    switch (bean.ModuleType) {
                        case 1:
                            // The field is overwritten for each type-1 module, so lifecycle calls
                            // reach the last carousel built.
                            mPictureCarouselView = new AdvertPictureCarouselView(this);
                            ArrayList<String> pictureUrls = new ArrayList<>();
                            // URLs keep the order of PictureList; a null PictureList gives the
                            // adapter an empty list.
                            if (bean.PictureList != null) {
                                for (AdvertModuleBean.ModulePicture modulePicture : bean.PictureList) {
                                    pictureUrls.add(modulePicture.PictureUrl);
                                }
                            }
                            mPictureCarouselView.setAdapter(pictureUrls);
                            if (height == 0) {
                                // With no server height the carousel is taller than the screen is
                                // wide: a 1080-pixel width gives 1080 / 0.69 = 1565 pixels after
                                // truncation.
                                height = (int) (ResourceUtil.getDisplayMetrics().widthPixels / 0.69d);
                            }
                            addModuleView(mPictureCarouselView, sortNo, height, contentFlag);
                            break;
                        case 2:
                            advertNameView = new AdvertNameView(this);
                            advertNameView.setOnComplainListener(new AdvertNameView.OnComplainListener() {
                                @Override
                                public void onComplain() {
                                    // The complaint screen receives this page's advert code and
                                    // type.
                                    startActivity(new Intent(AdvertTemplateActivity.this, AdvertComplainActivity.class)
                                            .putExtra(IntentKeys.ADVERT_ID, mAdvertCode).putExtra(IntentKeys.ADVERT_TYPE, mAdvertType));
                                }
                            });

                            // Public adverts (type 30) set the name through the complaint-name
                            // setter; other types use the plain name setter.
                            if (mAdvertType == 30) {
                                advertNameView.setComplainAdvertName(content);
                            } else {
                                advertNameView.setAdvertName(content);
                            }

                            addModuleView(advertNameView, sortNo, height, contentFlag);
                            break;
                        case 3:
                            merchantDescriptView = new MerchantDescriptView(this);
                            merchantDescriptView.setDescriptContent(content);
                            // An empty description is hidden whatever ContentFlag or IsMust said.
                            contentFlag = TextUtils.isEmpty(content) ? false : contentFlag;
                            addModuleView(merchantDescriptView, sortNo, height, contentFlag);
                            break;
                        case 7:
                            bannerImageView = new BannerImageView(this);
                            // Only the first picture feeds the banner; with no pictures both URL
                            // and content are passed empty.
                            if (bean.PictureList != null && bean.PictureList.size() > 0) {
                                bannerImageView.setBanner(bean.PictureList.get(0).PictureUrl + "", content);
                            } else {
                                bannerImageView.setBanner("", "");
                            }
                            addModuleView(bannerImageView, sortNo, height, contentFlag);
                            break;
                        case 5:
                            packetsIntroView = new WebContentView(this);
                            // Types 5 and 6 both render through WebContentView and differ only in
                            // the boolean given to setContent.
                            packetsIntroView.setContent(content, true);
                            addModuleView(packetsIntroView, sortNo, height, contentFlag);
                            break;
                        case 6:
                            webContentView = new WebContentView(this);
                            webContentView.setContent(content, false);
                            addModuleView(webContentView, sortNo, height, contentFlag);
                            break;
                        case 4:
                            mVideoView = new AdvertVideoTemplateLayout(this);
                            mVideoView.loadVideo(this, content);

                            if (height == 0) {// 默认按16:9显示视频
                                // Example: width 1080 gives 1080 * 9 / 16 = 607 after integer
                                // division.
                                height = ResourceUtil.getDisplayMetrics().widthPixels * 9 / 16;
                            }
                            addModuleView(mVideoView, sortNo, height, contentFlag);
                            break;
                    }

                }
            }

            // Goods go after all module slots, except for public (30) and common (50) adverts, and
            // only with a non-empty product list; height 0 lets them wrap their content.
            if (mAdvertType != 30 && mAdvertType != 50 &&
                    mAdvertModuleDetailBean.ProductInfo != null && mAdvertModuleDetailBean.ProductInfo.ProductList != null &&
                    mAdvertModuleDetailBean.ProductInfo.ProductList.size() > 0) {// 显示商品信息
                GoodsListView goodsListView = new GoodsListView(this);
                // Product clicks are turned off in preview mode.
                if (!mIsPreview) {
                    goodsListView.setIsCanClick(false);
                }
                goodsListView.setProducts(mAdvertModuleDetailBean.ProductInfo.ProductList, mAdvertModuleDetailBean.ProductInfo.ShowCount);

                addViewToList(goodsListView, 0);
            }

            // One merchant section is always appended, shop info for most types and organisation
            // info for type 30, so the last index is never a null slot.
            if (mAdvertType != 30) {
                MerchantDetailInfoView merchantInfoView = new MerchantDetailInfoView(this);
                merchantInfoView.bindShopInfo(mAdvertModuleDetailBean.ShopInfo, !mIsPreview, true);
                addViewToList(merchantInfoView, 0);
            } else {
                PublicMerchantDetailView publicMerchantView = new PublicMerchantDetailView(this);
                publicMerchantView.setMerchantDetail(mAdvertModuleDetailBean.OrgInfo);
                addViewToList(publicMerchantView, 0);
            }

            // No open-button section for bidding (40), common (50) or preview types 10, 11 and 12.
            if (mAdvertType != 40 && mAdvertType != 50 && mAdvertType != 10 &&
                    mAdvertType != 11 && mAdvertType != 12) {
                OpenAdvertView openAdvertView = new OpenAdvertView(this);
                openAdvertView.setOpenBtnEnable(mOpenBtnEnable);
                openAdvertView.setOpenBtnContent(mOpenBtnContent);
                openAdvertView.setCollectBtn(mAdvertModuleDetailBean.IsCollect);
                // Public adverts hide consult and collect, keeping the enable state and text set
                // just above.
                if (mAdvertType == 30) {
                    openAdvertView.setConsultBtnState(View.GONE, false);
                    openAdvertView.setCollectBtnVisible(View.GONE);
                } else if (mAdvertType == 15 ||
                        mAdvertType == 16 ||
                        mAdvertType == 9 ||
                        mAdvertType == 17) {
                    // Preview types 9, 15, 16 and 17 hide consult and collect, switch to the
                    // throw-now text and enable the button regardless of mOpenBtnEnable.
                    openAdvertView.setConsultBtnState(View.GONE, false);
                    openAdvertView.setCollectBtnVisible(View.GONE);

                    openAdvertView.setOpenBtnEnable(true);
                    mOpenBtnContent = ResourceUtil.getString(R.string.red_packet_advert_add_throw_now);
                    openAdvertView.setOpenBtnContent(mOpenBtnContent);
                    // "Throw now" returns this advert's codes to the list that opened the preview
                    openAdvertView.setOnAdvertListener(new OpenAdvertView.OpenAdvertListener() {
                        @Override
                        public void onCollect(boolean isFav) {
                        }

                        @Override
                        public void onConsult() {
                        }

                        @Override
                        public void onOpen() {
                            setResult(RESULT_OK, getIntent());
                            finish();
                        }
                    });
                    // Type 9 still appends the section but hides it, so the hidden view takes the
                    // final zero-margin index.
                    if (mAdvertType == 9) {
                        openAdvertView.setVisibility(View.GONE);
                    }
                } else {
                    // All remaining types show the consult button, passing mIsPreview, and hide
                    // collect.
                    openAdvertView.setConsultBtnState(View.VISIBLE, mIsPreview);
                    openAdvertView.setCollectBtnVisible(View.GONE);
                }
                addViewToList(openAdvertView, 0);
            }

            // Attaches views in index order: sorted modules first, then goods, merchant and open
            // sections; null slots left by unhandled module types are skipped.
            for (int i = 0; i < mTemplateViews.size(); i++) {
                if (mTemplateViews.get(i) == null) {
                    continue;
                }
                int height = mTemplateViewHeights.get(i);
                // A height of 0 means no fixed size, so the view wraps its content.
                if (height == 0) {
                    height = LinearLayout.LayoutParams.WRAP_CONTENT;
                }
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
                int margin = ResourceUtil.getDimensionPixelSize(R.dimen.px20);
                // Each view gets a px20 bottom gap except the one at the final index.
                if (i == mTemplateViews.size() - 1) {
                    margin = 0;
                }
                lp.setMargins(0, 0, 0, margin);
                mLlTemplateMain.addView(mTemplateViews.get(i), lp);
            }

            loadTemplateViewComplelte();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Called after a successful render; empty here so a subclass can react once the sections are
     * attached.
     */
    public void loadTemplateViewComplelte() {
    }

    //***************************************Event Handler 事件处理*********************************************************************************************/

    /**
     * 点击事件
     *
     * @param view
     */
    @OnClick({R.id.left_view, R.id.right_image})
    public void onClick(View view) {
        // Back runs finishAndBack; the right image opens the menu for bidding adverts (40) and
        // shares for every other type.
        switch (view.getId()) {
            case R.id.left_view://返回按钮
                finishAndBack();
                break;
            case R.id.right_image://分享、更多按钮
                if (mAdvertType == 40) {
                    showMenu();
                } else {
                    share();
                }
                break;
        }
    }

    /**
     * 左上角返回按钮处理
     **/
    public void finishAndBack() {
        finish();
    }

    /**
     * Empty here; onClick reaches it only for type 40.
     */
    public void showMenu() {
    }

    /**
     * Maps the type to a share kind; types other than 21, 20, 30, 40 and 50 leave it empty and
     * nothing is shared.
     */
    public void share() {
        String type = "";
        if (mAdvertType == 21) {
            type = ShareApi.SHARE_RED_PACKET_ADVERT;
        } else if (mAdvertType == 20) {
            type = ShareApi.SHARE_SILVER_ADVERT;
        } else if (mAdvertType == 30) {
            type = ShareApi.SHARE_PUBLIC_ADVERT;
        } else if (mAdvertType == 40) {
            type = ShareApi.SHARE_BIDDING_ADVERT;
        } else if (mAdvertType == 50) {
            type = ShareApi.SHARE_COMMON_ADVERT;
        }
        if (!TextUtils.isEmpty(type)) {
            ShareRequestParamsBean requestParamsBean = new ShareRequestParamsBean();
            requestParamsBean.product_id = 0;
            // Bidding shares carry mBiddingId, common shares advert_code, and the rest advert_id;
            // the code comes from the loaded bean when there is one, else from mAdvertCode.
            if (mAdvertType == 40) {
                requestParamsBean.bidding_id = mBiddingId;
                ShareApi.shareByType(this, type, 1008, requestParamsBean);
            } else if (mAdvertType == 50) {
                requestParamsBean.advert_code = mAdvertModuleDetailBean == null ? mAdvertCode : mAdvertModuleDetailBean.AdvertCode;
                ShareApi.shareByType(this, type, 1013, requestParamsBean);
            } else {
                requestParamsBean.advert_id = mAdvertModuleDetailBean == null ? mAdvertCode : mAdvertModuleDetailBean.AdvertCode;
                ShareApi.shareByType(this, type, 1005, requestParamsBean);
            }
        }
    }

    //**************************************************广告模板接口***************************************************/

    /**
     * 设置广告详情参数
     *
     * @param comeFrom   来源标识
     * @param advertCode 广告编码
     * @param throwCode  投放编码
     */
    public void setAdvertParam(int advertType, long throwCode, long advertCode, int comeFrom) {
        // -1 keeps the type read from the intent.
        if (advertType != -1) {
            mAdvertType = advertType;
        }
        mThrowCode = throwCode;
        mAdvertCode = advertCode;
        mComeFrom = comeFrom;
        // Source 0 disables the open button here, though renderTemplate later recomputes it from
        // mComeFrom.
        if (mComeFrom == 0) {
            mOpenBtnEnable = false;
        }
        requestAdvertDetail();
    }

    /**
     * 设置竞价广告详情
     *
     * @param advertCode
     * @param biddingId
     */
    public void setBiddingAdvertParam(long advertCode, long biddingId) {
        // Forces type 40 and clears the throw code, so retry, menu and share all follow the
        // bidding path.
        setTitle(R.string.advert_template_title_bidding);
        mAdvertType = 40;
        mThrowCode = 0;
        mAdvertCode = advertCode;
        mBiddingId = biddingId;
        requestBiddingAdvertDetail();
    }

    /**
     * 设置其他广告参数
     *
     * @param advertType 广告类型
     * @param advertCode 广告编号
     */
    public void setOtherAdvertParam(int advertType, long advertCode) {
        // -1 keeps the intent type; the status request needs only the advert code.
        if (advertType != -1) {
            mAdvertType = advertType;
        }
        mAdvertCode = advertCode;
        requestAdvertStatus();
    }

    /**
     * 预览广告
     *
     * @param advertCode
     * @param versionId
     */
    public void setPreviewAdvertParam(int advertType, long throwCode, long advertCode, int versionId) {
        if (advertType != -1) {
            mAdvertType = advertType;
        }
        mThrowCode = throwCode;
        mAdvertCode = advertCode;
        mVersionId = versionId;
        // Preview starts with the button disabled; types 12 and 17 load by version, the others by
        // throw detail.
        mOpenBtnEnable = false;
        if (mAdvertType == 17 || mAdvertType == 12) {
            requestPreviewAdvertVersion();
        } else {
            requestPreviewAdvertDetail();
        }
    }

    //***************************************Lifecycle 生命周期方法*********************************************************************************************/
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The video player is released only while it is visible; a hidden player is not touched.
        if (mVideoView != null) {
            if (mVideoView.mVideoPlayer != null && mVideoView.mVideoPlayer.getVisibility() == View.VISIBLE) {
                mVideoView.mVideoPlayer.release();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed when the visible player handles it itself; otherwise normal back
            // handling runs.
            if (mVideoView != null && (mVideoView.mVideoPlayer != null && mVideoView.mVideoPlayer.getVisibility() == View.VISIBLE) && mVideoView.mVideoPlayer.handleBackPressed()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Carousel auto scroll stops while paused and restarts in onResume; the video is paused
        // and resumed the same way, only when its player is visible.
        if (mPictureCarouselView != null) {
            if (mPictureCarouselView.scrollView != null) {
                mPictureCarouselView.scrollView.stopAutoScroll();
            }
        }
        if (mVideoView != null) {
            if (mVideoView.mVideoPlayer != null && mVideoView.mVideoPlayer.getVisibility() == View.VISIBLE) {
                mVideoView.mVideoPlayer.pause();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mPictureCarouselView != null) {
            if (mPictureCarouselView.scrollView != null) {
                mPictureCarouselView.scrollView.startAutoScroll();
            }
        }
        if (mVideoView != null) {
            if (mVideoView.mVideoPlayer != null && mVideoView.mVideoPlayer.getVisibility() == View.VISIBLE) {
                mVideoView.mVideoPlayer.resume();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the player once the activity is no longer shown, again only when it is visible.
        if (mVideoView != null) {
            if (mVideoView.mVideoPlayer != null && mVideoView.mVideoPlayer.getVisibility() == View.VISIBLE) {
                mVideoView.mVideoPlayer.stop();
            }
        }
    }
}
