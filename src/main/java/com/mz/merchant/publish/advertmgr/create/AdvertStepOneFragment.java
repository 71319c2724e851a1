/*
 * Builds the first step of an advert editor from a list of template modules, shows one input
 * section per module type present, and reads the inputs back into a ThrowBean draft. Data comes in
 * through setThrowBean and initData, which both lead to restoreDraft; it fills the basic fields
 * and hands the module list to setTemplateDetailList, which shows the matching sections and ends
 * in handleShowView. Picture sections keep their PictureBean lists in each list view's tag, and a
 * tap opens the crop screen with request code 2000 whose result uploads, removes, views or marks a
 * picture as cover before setupListView refreshes the adapter. getData walks the visible sections
 * in a fixed order, clones each template module with the current input, and stops at the first
 * missing or invalid required value unless the status is the draft status 0. The fields
 * clickedListView, clickedPosition, cropImagePath and coverPictureIndex carry state from a tap to
 * its later crop and upload results.
 */
package com.mz.merchant.publish.advertmgr.create;

import android.annotation.TargetApi;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mz.merchant.R;
import com.mz.merchant.config.AppState;
import com.mz.merchant.publish.advertmgr.AuditMessagesBean;
import com.mz.merchant.publish.advertmgr.ModuleErrmsgBean;
import com.mz.merchant.publish.advertmgr.ThrowBean;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.BaseFragment;
import com.mz.platform.base.BaseResponseBean;
import com.mz.platform.base.ShareApi;
import com.mz.platform.common.ImageViewActivity;
import com.mz.platform.common.PictureUploader;
import com.mz.platform.common.consts.PictureBean;
import com.mz.platform.common.crop.CropImageMainActivity;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.SpanUtil;
import com.mz.platform.util.ToastUtil;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.util.view.ViewUtils;
import com.mz.platform.widget.AdapterGirdView;
import com.mz.platform.widget.AdapterListView;
import com.mz.platform.widget.EditTextDel;
import com.mz.platform.widget.ScrollEditView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AdvertStepOneFragment extends BaseFragment {

    /**
     * 模块类型：1.图集
     */
    public static final int MODULE_ITEM_IMAGE = 1;
    /**
     * 模块类型：2.名称，即广告标题
     */
    public static final int MODULE_ITEM_NAME = 2;
    /**
     * 模块类型：3.文字描述
     */
    public static final int MODULE_ITEM_DESCRIPTION = 3;
    /**
     * 模块类型：4.视频
     */
    public static final int MODULE_ITEM_VIDEO = 4;
    /**
     * 模块类型：5.H5链接
     */
    public static final int MODULE_ITEM_H5 = 5;
    /**
     * 模块类型：6.外部链接
     */
    public static final int MODULE_ITEM_OUTSIDE = 6;
    /**
     * 模块类型：7.图片链接
     */
    public static final int MODULE_ITEM_PIC = 7;

    /**
     * 头图默认大小（px），实际可以传入。
     */
    private static final int PICTURE_CROP_WIDTH = ResourceUtil.getDimensionPixelSize(R.dimen.px660);
    /**
     * Together with the width above, this size is passed to the crop screen for pictures in
     * picture-link lists. Both values are read once from dimension resources when the class is
     * loaded.
     */
    private static final int PICTURE_CROP_HEIGHT = ResourceUtil.getDimensionPixelSize(R.dimen.px210);

    @ViewInject(R.id.ll_step_one_set_root)
    private LinearLayout mLlSetRoot;
    @ViewInject(R.id.atp_step_one_preview)
    private AdvertTemplatePreview mAtpPreview;
    @ViewInject(R.id.ll_step_one_name)
    private LinearLayout mLlName;
    @ViewInject(R.id.ll_step_one_key_word)
    private LinearLayout mLlKeyWord;
    @ViewInject(R.id.ll_step_one_description)
    private LinearLayout mLlDescription;
    @ViewInject(R.id.ll_step_one_image)
    private LinearLayout mLlImage;
    @ViewInject(R.id.ll_step_one_video_url)
    private LinearLayout mLlVideoUrl;
    @ViewInject(R.id.ll_step_one_pic)
    private LinearLayout mLlPic;
    @ViewInject(R.id.ll_step_one_outside_url)
    private LinearLayout mLlOutSideUrl;
    @ViewInject(R.id.ll_step_one_tel)
    private LinearLayout mLlTel;
    @ViewInject(R.id.tv_step_one_remark)
    private TextView mTvRemark;
    @ViewInject(R.id.tv_step_one_name_error)
    private TextView mTvNameError;
    @ViewInject(R.id.tv_step_one_key_word_error)
    private TextView mTvKeyWordError;
    @ViewInject(R.id.tv_step_one_image_error)
    private TextView mTvImageError;
    @ViewInject(R.id.tv_step_one_video_url_error)
    private TextView mTvVideoUrlError;
    @ViewInject(R.id.tv_step_one_outside_url_error)
    private TextView mTvOutSideUrlError;
    @ViewInject(R.id.tv_step_one_tel_error)
    private TextView mTvTelError;
    @ViewInject(R.id.etd_step_one_name)
    private EditTextDel mEtdName;
    @ViewInject(R.id.etd_step_one_key_word)
    private EditTextDel mEtdKeyWord;
    @ViewInject(R.id.etd_step_one_video_url)
    private EditTextDel mEtdVideoUrl;
    @ViewInject(R.id.etd_step_one_outside_url)
    private EditTextDel mEtdOutSideUrl;
    @ViewInject(R.id.etd_step_one_tel)
    private EditTextDel mEtdTel;
    @ViewInject(R.id.tv_step_one_image)
    private TextView mTvImage;
    @ViewInject(R.id.tv_step_one_image_hint)
    private TextView mTvImageHint;
    /**
     * Grid used either for the gallery module or for the single video cover picture. Its tag holds
     * the ArrayList<PictureBean> that setupListView, setPicture, removePicture and getData all
     * share.
     */
    @ViewInject(R.id.agv_step_one_image)
    private AdapterGirdView mAgvImage;

    /**
     * 图片最大数量，配合图片模块进行扩展。
     */
    private int maxImageCount = 10;

    /**
     * 封面图片下标值，初始化为-1。
     */
    private int coverPictureIndex = -1;

    /**
     * 图片模块请求用的图片裁剪路径。
     */
    private String cropImagePath;

    /**
     * 设置此变量是为了区分图片模块是视频封面还是九宫格图片。
     */
    private boolean isVideoCover = true;

    /**
     * 保存点击的ListView控件，改数据供图片裁剪完毕删除图片的特殊使用。
     */
    private AbsListView clickedListView;

    /**
     * 保存点击图片的下标值，改数据供图片裁剪完毕删除图片的特殊使用。
     */
    private int clickedPosition;

    /**
     * 广告草稿箱数据实体类
     */
    private ThrowBean throwBean;

    /**
     * 判断数据是否已初始化。保证先setThrowBean，调用initData初始化数据与UI
     */
    private boolean isDataInitialized;

    /**
     * 转换图片接口请求返回的格式，本地格式和后台返回格式有所异处，此处转换
     *
     * @param list 本地保存的图片路径List
     * @return 新图片路径List
     */
    private ArrayList<PictureBean> convertToPictureBeans(ArrayList<AdvertModuleBean.ModulePicture> list) {
        // Copies only PictureId and PictureUrl into new PictureBean objects. A null or empty input
        // gives an empty list rather than null, so the result can be stored directly as a list
        // view tag.
        ArrayList<PictureBean> pictureList = new ArrayList<PictureBean>();
        if (list != null && !list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                PictureBean picBean = new PictureBean();
                AdvertModuleBean.ModulePicture mp = list.get(i);
                picBean.PictureId = mp.PictureId;
                picBean.PictureUrl = mp.PictureUrl;
                pictureList.add(picBean);
            }
        }
        return pictureList;
    }

    /**
     * 处理图片裁剪结果并进行上传
     *
     * @param data intent
     */
    private void handleCropResult(Intent data) {
        // Acts only on a crop result that carries a non-empty cropImagePath extra. The path is
        // kept in the field because uploadCropImage reads it from there, and the upload callbacks
        // clear it.
        if (data != null && data.hasExtra("cropImagePath")) {
            cropImagePath = data.getStringExtra("cropImagePath");
            if (!TextUtils.isEmpty(cropImagePath)) {
                // 图片裁剪成功后立即上传图片
                uploadCropImage();
            }
        }
    }

    /**
     * 专门处理AdapterGirdView和AdapterListView共用一个Adapter时的特殊参数处理
     */
    @TargetApi(11)
    private void setupListView(final AbsListView listView) {
        // mode and needAdd are passed to PictureGridAdapter. A gallery grid allows up to
        // maxImageCount pictures (10 by default, 1 in video-cover mode) with needAdd 0, while a
        // picture-link list gets mode 1 and needAdd 1. Any other AbsListView keeps 0 for both.
        int mode = 0;
        int needAdd = 0;
        if (listView instanceof AdapterGirdView) {
            mode = maxImageCount;
            needAdd = 0;
        } else if (listView instanceof AdapterListView) {
            mode = 1;
            needAdd = 1;
        }

        // The picture list lives in the view's tag. Creating and storing an empty list here means
        // setPicture and removePicture always find a list once this method has run.
        ArrayList<PictureBean> pictureTagList = (ArrayList<PictureBean>) listView.getTag();
        if (pictureTagList == null) {
            pictureTagList = new ArrayList<PictureBean>();
            listView.setTag(pictureTagList);
        }

        // The first call installs the adapter and the click listener. Later calls only push the
        // current list, mode and cover index into the existing adapter, so calling this after each
        // change refreshes what is shown.
        PictureGridAdapter adapter = (PictureGridAdapter) listView.getAdapter();
        if (adapter == null) {
            // Only the gallery grid shows a cover selection, and picture-link lists always get -1.
            // This local variable shadows the field of the same name.
            int coverPictureIndex = -1;
            if (listView instanceof AdapterGirdView) {
                coverPictureIndex = this.coverPictureIndex;
            }
            listView.setAdapter(new PictureGridAdapter(mActivity, pictureTagList, mode, needAdd, coverPictureIndex));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The tapped list and position are stored in fields because the crop screen
                    // answers later in onActivityResult, and uploadCropImage, removePicture and
                    // openImageViewer read them from there to know which cell to change.
                    clickedListView = listView;
                    clickedPosition = position;
                    PictureGridAdapter adapter = (PictureGridAdapter) listView.getAdapter();
                    // When the adapter isn't full, its last cell counts as the add slot and opens
                    // the crop screen without look mode. Gallery pictures are cropped at the
                    // gallery size, and pictures in picture-link lists are cropped at the
                    // head-image size.
                    if (!adapter.isFull() && position == adapter.getCount() - 1) {
                        if (listView instanceof AdapterGirdView) {
                            // 打开裁剪图集图片
                            startCropActivityForMode(false, false);
                        } else if (listView instanceof AdapterListView) {
                            // 打开裁剪头图
                            startCropActivity(false);
                        }
                    } else if (position < adapter.getCount()) {
                        // For an existing picture the crop screen opens in look mode, which allows
                        // viewing and deleting. The cover option is offered only for a gallery
                        // picture that isn't the adapter's current selection.
                        if (listView instanceof AdapterGirdView) {
                            if (adapter.getSelectedIndex() == clickedPosition) {
                                // 当前点击的是封面图片
                                startCropActivityForMode(true, false);
                            } else {
                                // 当前点击的不是封面图片
                                startCropActivityForMode(true, true);
                            }
                        } else if (listView instanceof AdapterListView) {
                            // 打开裁剪头图
                            startCropActivity(true);
                        }
                    }
                }
            });
        } else {
            // With an adapter already in place and no cover chosen yet, the first picture becomes
            // the cover. So after the first upload into an empty gallery, index 0 is selected.
            int coverPictureIndex = -1;
            if (listView instanceof AdapterGirdView) {
                if (this.coverPictureIndex == -1) {
                    // 当第一次启用封面图片时，设置为第一张
                    this.coverPictureIndex = 0;
                }
                coverPictureIndex = this.coverPictureIndex;
            }
            // The tag list is passed again so the adapter shows the additions or removals made
            // through setPicture or removePicture.
            adapter.setPicturesAndSelection(pictureTagList, mode, coverPictureIndex);
        }
    }

    /**
     * 删除上传的图片。
     *
     * @param listView imageTag
     * @param position 图片选中选项
     */
    private void removePicture(AbsListView listView, int position) {
        // The position comes from clickedPosition, set by the last tap. The list is the tag that
        // setupListView created.
        List<PictureBean> picList = (List<PictureBean>) listView.getTag();
        picList.remove(position);
        // 当清空所有图片之后，重新设置封面图为默认值
        if (listView instanceof AdapterGirdView) {
            // Keeps coverPictureIndex on the same picture after a removal. Example: with the cover
            // at 3, removing index 1 shifts it to 2; removing index 3 itself moves the cover to 0;
            // removing index 5 leaves it at 3; removing the last remaining picture resets it to
            // -1.
            if (picList.isEmpty()) {
                coverPictureIndex = -1;
            } else if (position == coverPictureIndex) {
                coverPictureIndex = 0;
            } else if (position < coverPictureIndex) {
                coverPictureIndex--;
            }
        }
        // The caller runs setupListView right after this so the adapter receives the shortened
        // list.
        listView.setTag(picList);
    }

    /**
     * 给图片集合设置图片
     *
     * @param listView ListView 操作对象
     * @param position 图片选中选项
     * @param pictureBean 返回的图片参数
     */
    private void setPicture(AbsListView listView, int position, PictureBean pictureBean) {
        List<PictureBean> picList = (List<PictureBean>) listView.getTag();
        PictureGridAdapter adapter = (PictureGridAdapter) listView.getAdapter();
        // This uses the same add-slot test as the click listener. A tap on the add cell inserts
        // the uploaded picture at that position, and a tap on any other cell replaces the picture
        // there. It must run before setupListView reads the list.
        if (!adapter.isFull() && position == adapter.getCount() - 1) {
            picList.add(position, pictureBean);
        } else {
            picList.set(position, pictureBean);
        }
        listView.setTag(picList);
    }

    /**
     * 文字描述剩余输入个数限制
     *
     * @param textView tv
     * @param limit limit
     */
    private void setDescriptionLimit(TextView textView, int limit) {
        // Fills the remaining-count format with the limit and colours that number red. If SpanUtil
        // returns null, the TextView keeps its previous text.
        String text = ResourceUtil.getString(R.string.advert_step_one_description_limit, limit);
        CharSequence hintText = SpanUtil.highlight(text, Integer.toString(limit),
                ResourceUtil.getColor(R.color.red_font));
        if (hintText != null) {
            textView.setText(hintText);
        }
    }

    /**
     * 判断设置错误提示信息
     *
     * @param errList 后台保存广告返回的错误信息
     * @param moduleBean 广告接口返回模块信息
     * @param textView 需要展示错误信息的TextView
     */
    private void showErrorMessage(List<ModuleErrmsgBean> errList, AdvertModuleBean moduleBean, TextView textView) {
        // Looks for the first error entry whose ModuleType and SortNo both match the module. The
        // method returns after that first match even when its message is empty, so any later
        // entries for the same module are never shown.
        if (errList != null) {
            for (int i = 0; i < errList.size(); i++) {
                ModuleErrmsgBean errorBean = errList.get(i);
                if (errorBean != null && errorBean.ModuleType == moduleBean.ModuleType
                        && errorBean.SortNo == moduleBean.SortNo) {
                    if (!TextUtils.isEmpty(errorBean.Errmsg)) {
                        // 图片错误提示合并到图片模块统一上面
                        if (textView.equals(mTvImageError)) {
                            // Text already on the gallery error view, such as the cover message
                            // that restoreDraft writes first, is placed in front of the module
                            // error: an existing "A" and an error "B" show as "A B". The merged
                            // text is also written back into the entry's Errmsg.
                            String imageErrorStr = mTvImageError.getText().toString().trim();
                            if (!TextUtils.isEmpty(imageErrorStr)) {
                                errorBean.Errmsg = imageErrorStr + " " + errorBean.Errmsg;
                            }
                        }
                        textView.setText(errorBean.Errmsg);
                        textView.setVisibility(View.VISIBLE);
                    }
                    return;
                }
            }
        }
    }

    /**
     * 添加文字描述模块
     *
     * @param list
     * @param errList
     */
    private void addDescriptionViews(List<AdvertModuleBean> list, List<ModuleErrmsgBean> errList) {
        // Old rows are cleared first, so each call from setTemplateDetailList rebuilds the section
        // instead of appending duplicate rows.
        mLlDescription.removeAllViews();
        if (list != null && !list.isEmpty()) {
            boolean isOne = false;
            // With one description module the title gets an empty number. With several, the rows
            // are numbered from 1, so the third row's title uses "3".
            if (list.size() == 1) {
                isOne = true;
            }
            for (int i = 0; i < list.size(); i++) {
                final AdvertModuleBean moduleBean = list.get(i);
                if (moduleBean != null) {
                    View view = View.inflate(mActivity, R.layout.fragment_advert_step_one_description, null);
                    // The module bean is stored on the row so getData can clone it and pair it
                    // with the row's typed text.
                    view.setTag(moduleBean);
                    TextView tvTitle = (TextView) view.findViewById(R.id.tv_step_one_description);
                    ScrollEditView sevInput = (ScrollEditView) view.findViewById(R.id.sev_step_one_description);
                    EditText etInput = (EditText) view.findViewById(R.id.et_step_one_description);
                    final TextView tvLimit = (TextView) view.findViewById(R.id.tv_step_one_description_limit);
                    TextView tvError = (TextView) view.findViewById(R.id.tv_step_one_description_error);
                    String content = "";
                    if (!isOne) {
                        content = Integer.toString(i + 1);
                    }
                    tvTitle.setText(ResourceUtil.getString(R.string.advert_step_one_description, content));
                    // The counter starts at the full limit of 500. The watcher added below
                    // recomputes it after each text change.
                    setDescriptionLimit(tvLimit, 500);
                    // This casts mActivity to AdvertAddActivity, as several other methods here do,
                    // so the fragment only works inside that activity. It links the inner
                    // scrolling editor to the activity's root scroll view.
                    sevInput.setParentScrollview(((AdvertAddActivity) mActivity).getSvRoot());
                    if (!TextUtils.isEmpty(moduleBean.Content)) {
                        etInput.setText(moduleBean.Content);
                    }
                    String hint = ResourceUtil.getString(R.string.advert_step_one_description_hint);
                    // Optional modules get an extra suffix appended to the hint, while required
                    // modules show only the base hint.
                    if (!moduleBean.IsMust) {
                        hint = hint + ResourceUtil.getString(R.string.advert_step_one_not_must_hint);
                    }
                    etInput.setHint(hint);
                    showErrorMessage(errList, moduleBean, tvError);
                    etInput.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                            String text = editable.toString();
                            if (text != null) {
                                int length = text.length();
                                // The remaining count is 500 minus the length, floored at 0. For
                                // example, 120 characters show 380, and 500 or more characters
                                // show 0.
                                if (length >= 0 && length < 500) {
                                    length = (500 - length);
                                } else {
                                    length = 0;
                                }
                                setDescriptionLimit(tvLimit, length);
                            }
                        }
                    });
                    // Adding each row at index i keeps the row order equal to the list order.
                    // getData relies on this because it numbers its error messages by child index.
                    mLlDescription.addView(view, i);
                }
            }
        }
    }

    /**
     * 启动裁剪头图
     *
     * @param isOpenLookMode 是否为查看器
     */
    private void startCropActivity(boolean isOpenLookMode) {
        // Head-image crop used by picture-link lists, at the dimension-based size. It never offers
        // the cover option.
        startCropActivityWithSize(isOpenLookMode, false, PICTURE_CROP_WIDTH, PICTURE_CROP_HEIGHT);
    }

    /**
     * 启动裁剪（图集图片）。
     *
     * @param isOpenLookMode 是否为查看器
     * @param isShowCover 是否显示封面
     */
    private void startCropActivityForMode(boolean isOpenLookMode, boolean isShowCover) {
        // Gallery and video-cover pictures are cropped at a fixed 750 by 1084.
        startCropActivityWithSize(isOpenLookMode, isShowCover, 750, 1084);
    }

    /**
     * 启动裁剪（自定义宽高）
     * 此方法最好与回调handleCropResult结合使用
     *
     * @param needLook 是否为查看器
     * @param isShowCover 是否显示封面
     * @param width 宽
     * @param height 高
     */
    private void startCropActivityWithSize(boolean needLook, boolean isShowCover, int width, int height) {
        // Look mode sets both need_delete and need_look, and need_cover is added only when
        // requested. The screen is started through the host activity with request code 2000, which
        // onActivityResult matches.
        Intent intentCrop = new Intent(mActivity, CropImageMainActivity.class)
                .putExtra("width", width)
                .putExtra("height", height);
        if (needLook) {
            intentCrop.putExtra("need_delete", true);
            intentCrop.putExtra("need_look", true);
        }
        if (isShowCover) {
            intentCrop.putExtra("need_cover", true);
        }
        ((AdvertAddActivity) mActivity).startActivityForResult(intentCrop, 2000, 0);
    }

    /**
     * 草稿状态。
     *
     * @param throwStatus 状态
     * @return 是否为草稿状态
     */
    private boolean isDraftMode(int throwStatus) {
        // Status 0 counts as draft. getData then skips every required and format check and keeps
        // collecting whatever was entered.
        return throwStatus == 0;
    }

    /**
     * 判断UI控件是否可见。
     *
     * @param view UI View
     * @return 判断结果
     */
    private boolean isVisible(View view) {
        // Only VISIBLE counts, so sections that are INVISIBLE or GONE are both left out of
        // getData.
        return view.getVisibility() == View.VISIBLE;
    }

    /**
     * 转换本地保存的Bean为后台接口要求的请求参数格式
     *
     * @param list 图片对象ArrayList
     * @return 新图片路径List
     */
    private ArrayList<AdvertModuleBean.ModulePicture> convertToModulePictures(ArrayList<PictureBean> list) {
        // Reverse of convertToPictureBeans: it copies the id and URL of each picture, and a null
        // or empty input gives an empty list.
        ArrayList<AdvertModuleBean.ModulePicture> modulePictures = new ArrayList<AdvertModuleBean.ModulePicture>();
        if (list != null && !list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                // ModulePicture is an inner class, so each copy needs an outer AdvertModuleBean
                // instance to be created.
                AdvertModuleBean.ModulePicture modulePicture = new AdvertModuleBean().new ModulePicture();
                PictureBean picBean = list.get(i);
                modulePicture.PictureId = picBean.PictureId;
                modulePicture.PictureUrl = picBean.PictureUrl;
                modulePictures.add(modulePicture);
            }
        }
        return modulePictures;
    }

    /**
     * @see #showErrorToast(String)
     */
    private void showErrorResource(int resId) {
        showErrorToast(ResourceUtil.getString(resId));
    }

    /**
     * 打开图片查看器
     *
     * @param listView listView
     */
    private void openImageViewer(AbsListView listView) {
        // Passes the URL of every picture in the tapped list, with clickedPosition as the index
        // the viewer opens at.
        List<PictureBean> picList = (List<PictureBean>) listView.getTag();
        ArrayList<String> imagePaths = new ArrayList<String>();
        for (PictureBean pictureBean : picList) {
            imagePaths.add(pictureBean.PictureUrl);
        }
        startActivity(new Intent(mActivity, ImageViewActivity.class).putStringArrayListExtra("imagePathKey",
                imagePaths).putExtra("imagePositionKey", clickedPosition));
    }

    /**
     * 以错误内容格式显示提示
     */
    private void showErrorToast(String message) {
        // The message is inserted into the advert_step_one_error_content format string, so callers
        // pass only the field name or label.
        ToastUtil.show(mActivity, ResourceUtil.getString(R.string.advert_step_one_error_content, message));
    }

    /**
     * 添加图片模块
     *
     * @param list list
     * @param errList errList
     */
    private void addPictureViews(List<AdvertModuleBean> list, List<ModuleErrmsgBean> errList) {
        // Follows the same rebuild pattern as addDescriptionViews: one inflated row per
        // picture-link module, numbered only when there are several modules.
        mLlPic.removeAllViews();
        if (list != null && !list.isEmpty()) {
            boolean isOne = false;
            if (list.size() == 1) {
                isOne = true;
            }
            for (int i = 0; i < list.size(); i++) {
                AdvertModuleBean moduleBean = list.get(i);
                // Unlike the description loop, this loop has no null check. setTemplateDetailList
                // adds only non-null beans to the list it passes here.
                View view = View.inflate(mActivity, R.layout.fragment_advert_step_one_pic, null);
                view.setTag(moduleBean);
                AdapterListView lvPic = (AdapterListView) view.findViewById(R.id.alv_step_one_pic);
                TextView tvTitle = (TextView) view.findViewById(R.id.tv_step_one_pic);
                TextView tvTitleError = (TextView) view.findViewById(R.id.tv_step_one_pic_error);
                TextView tvUrlTitle = (TextView) view.findViewById(R.id.tv_step_one_pic_url);
                EditTextDel etUrl = (EditTextDel) view.findViewById(R.id.etd_step_one_pic_url);
                String content = "";
                if (!isOne) {
                    content = Integer.toString(i + 1);
                }
                tvTitle.setText(ResourceUtil.getString(R.string.advert_step_one_pic, content));
                content = "";
                if (!isOne) {
                    content = Integer.toString(i + 1);
                }
                tvUrlTitle.setText(ResourceUtil.getString(R.string.advert_step_one_pic_url, content));
                // A picture list is stored only when it is non-empty. Otherwise setupListView
                // creates an empty tag list for the row.
                if (moduleBean.PictureList != null && !moduleBean.PictureList.isEmpty()) {
                    lvPic.setTag(convertToPictureBeans(moduleBean.PictureList));
                }
                setupListView(lvPic);
                if (!TextUtils.isEmpty(moduleBean.Content)) {
                    etUrl.setText(moduleBean.Content);
                }
                String hint = ResourceUtil.getString(R.string.advert_step_one_pic_url_hint);
                if (!moduleBean.IsMust) {
                    hint = hint + ResourceUtil.getString(R.string.advert_step_one_not_must_hint);
                }
                etUrl.setHint(hint);
                // Errors for a picture-link module appear under that row's title.
                showErrorMessage(errList, moduleBean, tvTitleError);
                mLlPic.addView(view, i);
            }
        }
    }

    /**
     * 初始化隐藏模块视图
     */
    private void hideAllModules() {
        // Resets the sections so a new module list shows only what it contains. mLlKeyWord and
        // mTvRemark are shown again by setTemplateDetailList, and mLlTel is not changed here.
        mLlSetRoot.setVisibility(View.GONE);
        mAtpPreview.setVisibility(View.GONE);
        mLlName.setVisibility(View.GONE);
        mLlKeyWord.setVisibility(View.GONE);
        mLlDescription.setVisibility(View.GONE);
        mLlImage.setVisibility(View.GONE);
        mLlVideoUrl.setVisibility(View.GONE);
        mLlPic.setVisibility(View.GONE);
        mLlOutSideUrl.setVisibility(View.GONE);
        mTvRemark.setVisibility(View.GONE);
    }

    /**
     * 显示提示
     */
    private void showToast(String message) {
        ToastUtil.show(mActivity, message);
    }

    /**
     * 获取封面图片的下标。
     *
     * @param pictures pictures
     */
    private void findCoverIndex(ArrayList<AdvertModuleBean.ModulePicture> pictures) {
        // Sets coverPictureIndex to the position of the first picture whose id equals the draft's
        // cover id. It runs only if the draft has both a cover id and a cover URL, and with no
        // match the field keeps its previous value.
        if (throwBean != null) {
            if (!TextUtils.isEmpty(throwBean.CoverPictureId) && !TextUtils.isEmpty(throwBean.CoverPictureUrl)) {
                String coverPictureId = throwBean.CoverPictureId;
                for (int i = 0; i < pictures.size(); i++) {
                    AdvertModuleBean.ModulePicture picture = pictures.get(i);
                    if (picture != null && !TextUtils.isEmpty(picture.PictureId) && !TextUtils.isEmpty(coverPictureId)) {
                        if (TextUtils.equals(picture.PictureId, coverPictureId)) {
                            coverPictureIndex = i;
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * 上传裁剪后的图片。
     */
    private void uploadCropImage() {
        // The upload result is applied to clickedListView and clickedPosition, so these must still
        // describe the tapped cell when the callback arrives.
        if (!TextUtils.isEmpty(cropImagePath)) {
            // The progress dialog is shown with the message that uploadImage() returns, after the
            // request has been started.
            String message = PictureUploader.uploadImage(mActivity, cropImagePath, new ResponseCallback<JSONObject>(this) {
                @Override
                public void onFailure(int code, String message) {
                    // 关闭进度条
                    ((BaseActivity) mActivity).closeProgressDialog();
                    // On failure the pending position and path are cleared and the extracted error
                    // message is shown.
                    clickedPosition = -1;
                    cropImagePath = null;
                    ToastUtil.show(mActivity, ShareApi.extractErrorMessage(message));
                }

                @Override
                public void onSuccess(JSONObject responseBean) {
                    ((BaseActivity) mActivity).closeProgressDialog();
                    // A toast with the message taken from the response is shown before the picture
                    // is applied, on success as well.
                    ToastUtil.show(mActivity, ShareApi.getErrorMessage(responseBean));
                    try {
                        Gson gson = new Gson();
                        // The JSON is parsed into BaseResponseBean<PictureBean>, and its Data is
                        // placed into the tapped list before the adapter is refreshed. Any
                        // exception in these steps is caught and printed, and cropImagePath is
                        // cleared either way.
                        BaseResponseBean<PictureBean> response = gson.fromJson(responseBean.toString(),
                                new TypeToken<BaseResponseBean<PictureBean>>() {
                                }.getType());
                        setPicture(clickedListView, clickedPosition, response.Data);
                        setupListView(clickedListView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    cropImagePath = null;
                }

            });
            // 显示进度条
            ((BaseActivity) mActivity).showProgressDialog(message, true);
        }
    }

    /**
     * 还原草稿箱数据
     */
    private void restoreDraft() {
        // Name, keyword and phone are filled only when the draft value is non-empty, so a null or
        // blank value leaves the current text in place.
        if (throwBean != null) {
            if (!TextUtils.isEmpty(throwBean.AdvertName)) {
                mEtdName.setText(throwBean.AdvertName);
            }
            if (!TextUtils.isEmpty(throwBean.KeyWord)) {
                mEtdKeyWord.setText(throwBean.KeyWord);
            }
            if (throwBean.OrgInfo != null && !TextUtils.isEmpty(throwBean.OrgInfo.Tel)) {
                mEtdTel.setText(throwBean.OrgInfo.Tel);
            }
            AuditMessagesBean auditMessage = throwBean.AuditMessage;
            ArrayList<ModuleErrmsgBean> errList = null;
            if (throwBean.ModuleList != null && !throwBean.ModuleList.isEmpty()) {
                // Only add type 4 uses the audit messages. For any other add type the error list
                // stays null and no module errors appear.
                switch (((AdvertAddActivity) mActivity).getAddType()) {
                case 4:
                    if (auditMessage != null) {
                        errList = auditMessage.ModuleErrmsg;
                        // The cover message is written before the modules are built, so
                        // showErrorMessage can place it in front of a gallery module error.
                        mTvImageError.setText(auditMessage.CoverErrmsg);
                    }
                    break;
                default:
                    break;
                }
                // Builds all sections, and through setTemplateDetailList also runs handleShowView.
                setTemplateDetailList(throwBean.ModuleList, errList);
            }
            switch (((AdvertAddActivity) mActivity).getAddType()) {
            case 4:
                if (auditMessage != null) {
                    if (!TextUtils.isEmpty(auditMessage.OtherErrmsg)) {
                        ((AdvertAddActivity) mActivity).setErrorMessage(auditMessage.OtherErrmsg);
                    }
                    if (!TextUtils.isEmpty(auditMessage.BasicErrmsg)) {
                        mTvKeyWordError.setVisibility(View.VISIBLE);
                        mTvKeyWordError.setText(auditMessage.BasicErrmsg);
                    }
                    // If the gallery error view is already visible it keeps its merged text.
                    // Otherwise the plain cover message is set, and then the view is shown.
                    if (!TextUtils.isEmpty(auditMessage.CoverErrmsg)) {
                        if (!isVisible(mTvImageError)) {
                            mTvImageError.setText(auditMessage.CoverErrmsg);
                        }
                        mTvImageError.setVisibility(View.VISIBLE);
                    }
                    if (!TextUtils.isEmpty(auditMessage.TelErrmsg)) {
                        mTvTelError.setVisibility(View.VISIBLE);
                        mTvTelError.setText(auditMessage.TelErrmsg);
                    }
                }
                break;
            default:
                break;
            }
        }
        // When no phone came from the draft, the logged-in user's UserName is used to fill the
        // phone field.
        if (TextUtils.isEmpty(mEtdTel.getText().toString().trim())
                && AppState.currentUser != null
                && !TextUtils.isEmpty(AppState.currentUser.UserName)) {
            mEtdTel.setText(AppState.currentUser.UserName);
        }
        ((AdvertAddActivity) mActivity).setDraftsBean();
    }

    /**
     * 回调函数。
     *
     * @param v view
     */
    @OnClick({ R.id.tv_step_two })
    public void OnClick(View v) {
        // The next-step button hands control to the host activity's handleNext.
        switch (v.getId()) {
        case R.id.tv_step_two:
            ((AdvertAddActivity) mActivity).handleNext();
            break;
        default:
            break;
        }
    }

    @Override
    public View getContainerView() {
        // Inflates the layout and binds the @ViewInject fields and @OnClick handlers to it, which
        // every other view access in this class depends on.
        View view = View.inflate(mActivity, R.layout.fragment_advert_step_one, null);
        ViewUtils.inject(this, view);
        return view;
    }

    /**
     * 获取广告草稿箱数据实体类
     *
     * @param throwBean throwBean
     * @param throwStatus throwStatus
     * @return throwBean
     */
    public ThrowBean getData(ThrowBean throwBean, int throwStatus) {
        // The passed bean is reused so fields filled elsewhere are kept. A null bean is replaced
        // by a new one.
        if (throwBean == null) {
            throwBean = new ThrowBean();
        }
        // The flags are reset on every call. isStepOneComplete becomes true only if every check
        // passes, and isStepOneAllNull becomes false as soon as any field has a value.
        throwBean.isStepOneComplete = false;
        throwBean.isStepOneAllNull = true;
        // Before initData has run, the views hold nothing, so the bean is returned marked complete
        // with its modules unchanged.
        if (!isDataInitialized) {
            throwBean.isStepOneComplete = true;
        } else {
            ArrayList<AdvertModuleBean> moduleList = new ArrayList<AdvertModuleBean>();
            // 名称
            if (isVisible(mLlName) && mLlName.getTag() != null) {
                // Each module starts from clone() of the bean kept in the section's tag. Its
                // Content is reset so that only the current input is sent.
                AdvertModuleBean mb = ((AdvertModuleBean) mLlName.getTag()).clone();
                mb.Content = null;
                String content = mEtdName.getText().toString().trim();
                if (!TextUtils.isEmpty(content)) {
                    mb.Content = content;
                    mb.ContentFlag = true;
                    throwBean.isStepOneAllNull = false;
                } else {
                    mb.ContentFlag = false;
                    // Outside draft mode, an empty required field shows a toast and returns early.
                    // The bean then has isStepOneComplete false and its ModuleList is not
                    // replaced.
                    if (!isDraftMode(throwStatus) && mb.IsMust) {
                        showErrorResource(R.string.advert_step_one_name);
                        return throwBean;
                    }
                }
                moduleList.add(mb);
            }
            // 关键词
            String keyWord = mEtdKeyWord.getText().toString().trim();
            // The keyword has no module of its own. It is required whenever the status isn't
            // draft, whatever the modules' IsMust values are.
            if (!TextUtils.isEmpty(keyWord)) {
                throwBean.KeyWord = keyWord;
                throwBean.isStepOneAllNull = false;
            } else {
                if (!isDraftMode(throwStatus)) {
                    showErrorResource(R.string.advert_step_one_key_word);
                    return throwBean;
                }
            }
            // 图片/视频
            if (isVisible(mAgvImage)) {
                ArrayList<PictureBean> picList = (ArrayList<PictureBean>) mAgvImage.getTag();
                // In video-cover mode the grid holds only the cover picture. It fills
                // CoverPictureId and CoverPictureUrl and adds no module to the list.
                if (isVideoCover) {
                    // 视频封面
                    if (picList == null || picList.isEmpty()) {
                        if (!isDraftMode(throwStatus)) {
                            showErrorResource(R.string.advert_step_one_video);
                            return throwBean;
                        }
                    } else {
                        if (this.coverPictureIndex != -1) {
                            PictureBean pictureBean = picList.get(this.coverPictureIndex);
                            throwBean.CoverPictureId = pictureBean.PictureId;
                            throwBean.CoverPictureUrl = pictureBean.PictureUrl;
                        }
                        throwBean.isStepOneAllNull = false;
                    }
                } else {
                    // 九宫格图片
                    if (mLlImage.getTag() != null) {
                        // In gallery mode the pictures become the module's PictureList, and the
                        // picture at coverPictureIndex gives the bean's cover id and URL.
                        AdvertModuleBean mb = ((AdvertModuleBean) mLlImage.getTag()).clone();
                        mb.PictureList = null;
                        if (picList == null || picList.isEmpty()) {
                            mb.ContentFlag = false;
                            if (!isDraftMode(throwStatus) && mb.IsMust) {
                                showErrorResource(R.string.advert_step_one_image);
                                return throwBean;
                            }
                        } else {
                            if (this.coverPictureIndex != -1) {
                                PictureBean pictureBean = picList.get(this.coverPictureIndex);
                                throwBean.CoverPictureId = pictureBean.PictureId;
                                throwBean.CoverPictureUrl = pictureBean.PictureUrl;
                            }
                            mb.PictureList = convertToModulePictures(picList);
                            mb.ContentFlag = true;
                            throwBean.isStepOneAllNull = false;
                        }
                        moduleList.add(mb);
                    }
                }
            }
            // 视频链接
            if (isVisible(mLlVideoUrl) && mLlVideoUrl.getTag() != null) {
                AdvertModuleBean mb = ((AdvertModuleBean) mLlVideoUrl.getTag()).clone();
                mb.Content = null;
                String content = mEtdVideoUrl.getText().toString().trim();
                if (!TextUtils.isEmpty(content)) {
                    mb.Content = content;
                    mb.ContentFlag = true;
                    throwBean.isStepOneAllNull = false;
                } else {
                    mb.ContentFlag = false;
                    if (!isDraftMode(throwStatus) && mb.IsMust) {
                        showErrorResource(R.string.advert_step_one_video_url);
                        return throwBean;
                    }
                }
                moduleList.add(mb);
            }
            // 图文链接
            if (isVisible(mLlPic)) {
                // Outside draft mode, each picture-link row needs both pictures and a URL. A
                // required row missing either one fails, and an optional row fails when only one
                // of the two is filled. Example: an optional row 2 of 3 with a URL but no picture
                // shows the picture error numbered 2.
                List<AdvertModuleBean> picModuleList = new ArrayList<AdvertModuleBean>();
                for (int i = 0; i < mLlPic.getChildCount(); i++) {
                    View view = mLlPic.getChildAt(i);
                    AdapterListView lvPic = (AdapterListView) view.findViewById(R.id.alv_step_one_pic);
                    EditTextDel etUrl = (EditTextDel) view.findViewById(R.id.etd_step_one_pic_url);
                    if (view.getTag() != null) {
                        AdvertModuleBean mb = ((AdvertModuleBean) view.getTag()).clone();
                        mb.PictureList = null;
                        mb.Content = null;
                        ArrayList<PictureBean> picList = (ArrayList<PictureBean>) lvPic.getTag();
                        String content = etUrl.getText().toString().trim();
                        if (picList == null || picList.isEmpty()) {
                            mb.ContentFlag = false;
                            if (!isDraftMode(throwStatus)) {
                                if (mb.IsMust) {
                                    showErrorToast(ResourceUtil.getString(R.string.advert_step_one_pic, mLlPic
                                            .getChildCount() > 1 ? Integer.valueOf(i + 1) : ""));
                                    return throwBean;
                                } else if (!TextUtils.isEmpty(content)) {
                                    showToast(ResourceUtil.getString(R.string.advert_step_one_pic_error,
                                            mLlPic.getChildCount() > 1 ? Integer.valueOf(i + 1) : ""));
                                    return throwBean;
                                }
                            }
                        } else {
                            mb.PictureList = convertToModulePictures(picList);
                            mb.ContentFlag = true;
                            throwBean.isStepOneAllNull = false;
                        }
                        // A URL alone sets ContentFlag true even when the row has no picture, as
                        // can happen in draft mode.
                        if (!TextUtils.isEmpty(content)) {
                            mb.Content = content;
                            mb.ContentFlag = true;
                            throwBean.isStepOneAllNull = false;
                        } else {
                            if (!isDraftMode(throwStatus)) {
                                if (mb.IsMust) {
                                    showErrorToast(ResourceUtil.getString(R.string.advert_step_one_pic_url, ""));
                                    return throwBean;
                                } else if (picList != null && !picList.isEmpty()) {
                                    showToast(ResourceUtil.getString(R.string.advert_step_one_pic_url_error,
                                            mLlPic.getChildCount() > 1 ? Integer.valueOf(i + 1) : ""));
                                    return throwBean;
                                }
                            }
                        }
                        picModuleList.add(mb);
                    }
                }
                if (!picModuleList.isEmpty()) {
                    moduleList.addAll(picModuleList);
                }
            }
            // 外部链接
            if (isVisible(mLlOutSideUrl) && mLlOutSideUrl.getTag() != null) {
                AdvertModuleBean mb = ((AdvertModuleBean) mLlOutSideUrl.getTag()).clone();
                mb.Content = null;
                String content = mEtdOutSideUrl.getText().toString().trim();
                if (!TextUtils.isEmpty(content)) {
                    mb.Content = content;
                    mb.ContentFlag = true;
                    throwBean.isStepOneAllNull = false;
                } else {
                    mb.ContentFlag = false;
                    if (!isDraftMode(throwStatus) && mb.IsMust) {
                        showErrorResource(R.string.advert_step_one_outside_url);
                        return throwBean;
                    }
                }
                moduleList.add(mb);
            }
            // 文字描述
            if (isVisible(mLlDescription)) {
                // Description rows are read in child order. The error label is numbered only when
                // more than one row exists, matching the titles built in addDescriptionViews.
                List<AdvertModuleBean> desModuleList = new ArrayList<AdvertModuleBean>();
                for (int i = 0; i < mLlDescription.getChildCount(); i++) {
                    View view = mLlDescription.getChildAt(i);
                    EditText etInput = (EditText) view.findViewById(R.id.et_step_one_description);
                    if (view.getTag() != null) {
                        AdvertModuleBean mb = ((AdvertModuleBean) view.getTag()).clone();
                        mb.Content = null;
                        String content = etInput.getText().toString().trim();
                        if (!TextUtils.isEmpty(content)) {
                            mb.Content = content;
                            mb.ContentFlag = true;
                            throwBean.isStepOneAllNull = false;
                        } else {
                            mb.ContentFlag = false;
                            if (!isDraftMode(throwStatus) && mb.IsMust) {
                                showErrorToast(ResourceUtil.getString(R.string.advert_step_one_description,
                                        mLlDescription.getChildCount() > 1 ? Integer.valueOf(i + 1) : ""));
                                return throwBean;
                            }
                        }
                        desModuleList.add(mb);
                    }
                }
                if (!desModuleList.isEmpty()) {
                    moduleList.addAll(desModuleList);
                }
            }
            // The phone is required outside draft mode and must pass ShareApi.isValidPhone. An
            // invalid number is still stored in Tel before the error returns, and in draft mode it
            // is accepted as it is.
            String content = mEtdTel.getText().toString().trim();
            if (!TextUtils.isEmpty(content)) {
                throwBean.Tel = content;
                throwBean.isStepOneAllNull = false;
                if (!ShareApi.isValidPhone(content)) {
                    if (!isDraftMode(throwStatus)) {
                        ToastUtil.show(mActivity, R.string.text_phone_illvalied);
                        return throwBean;
                    }
                }
            } else {
                if (!isDraftMode(throwStatus)) {
                    showErrorResource(R.string.advert_step_one_tel);
                    return throwBean;
                }
            }
            // Modules are listed in the fixed section order (name, gallery, video URL, picture
            // links, outside URL, descriptions), not in the order of the template.
            throwBean.ModuleList = moduleList;
            throwBean.isStepOneComplete = true;
        }
        return throwBean;
    }

    /**
     * 处理预览控件与布局控件显示隐藏逻辑。
     */
    public void handleShowView() {
        // The add type and throw type come from the host activity. The preview data is built from
        // getData with status 0, so no required check can stop it early.
        int addType = ((AdvertAddActivity) mActivity).getAddType();
        final int throwStatus = ((AdvertAddActivity) mActivity).getThrowType();
        final AdvertModuleDetailBean moduleDetail = AdvertApiHelper.toModuleDetail(getData(throwBean, 0));
        // Add types 2, 3 and 5 show the preview, call switchFragment(1) and, after 500 ms, bind
        // the data with animation and open the preview. Type 6 binds at once without animation or
        // opening. Any other type shows the editing sections instead.
        if (addType == 2 || addType == 3 || addType == 5) {
            mAtpPreview.setVisibility(View.VISIBLE);
            mLlSetRoot.setVisibility(View.GONE);
            // The runnable uses the final values computed above, so it binds the data as it was at
            // the moment of this call.
            mAtpPreview.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setPreviewView(moduleDetail, throwStatus, true, true);
                }
            }, 500);
            ((AdvertAddActivity) mActivity).switchFragment(1);
        } else if (addType == 6) {
            mAtpPreview.setVisibility(View.VISIBLE);
            mLlSetRoot.setVisibility(View.GONE);
            setPreviewView(moduleDetail, throwStatus, false, false);
        } else {
            mAtpPreview.setVisibility(View.GONE);
            mLlSetRoot.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initData() {
        // The flag is set first so that getData, reached through restoreDraft and handleShowView,
        // reads the views instead of returning early.
        isDataInitialized = true;
        hideAllModules();
        restoreDraft();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 2000 from the crop screen is handled here. Every branch acts on
        // clickedListView and clickedPosition from the last tap.
        switch (requestCode) {
        case 471:
            break;
        case 2000:
            switch (resultCode) {
            // -1 is Activity.RESULT_OK: the cropped file is uploaded and placed into the tapped
            // cell.
            case -1:
                handleCropResult(data);
                break;
            case 3:
                openImageViewer(clickedListView);
                break;
            // Result 2 deletes the tapped picture. The adapter is then rebuilt so it shows the
            // cover index that removePicture adjusted.
            case 2:
                removePicture(clickedListView, clickedPosition);
                setupListView(clickedListView);
                break;
            // Result 4 makes the tapped picture the cover. Only the adapter's selection changes,
            // without rebuilding it.
            case 4:
                PictureGridAdapter adapter = (PictureGridAdapter) clickedListView.getAdapter();
                coverPictureIndex = clickedPosition;
                adapter.setSelectedIndex(coverPictureIndex);
                break;
            default:
                break;
            }
            break;
        default:
            break;
        }
        // The base class still receives every result, including those handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 显示预览控件
     *
     * @param moduleDetail moduleDetail
     * @param throwStatus throwStatus
     * @param isAnimation isAnimation
     * @param needOpen needOpen
     */
    public void setPreviewView(AdvertModuleDetailBean moduleDetail, int throwStatus, boolean isAnimation, boolean needOpen) {
        // Throw status 100 selects preview type 10, and any other status selects 11.
        int type = 11;
        if (throwStatus == 100) {
            type = 10;
        }
        mAtpPreview.bindDetail(moduleDetail, type, isAnimation);
        if (needOpen) {
            mAtpPreview.open();
        }
    }

    /**
     * 设置模板布局中视图参数
     *
     * @param moduleList 本地数据对象需要处理的参数ArrayList
     * @param errList 错误提示信息
     */
    public void setTemplateDetailList(List<AdvertModuleBean> moduleList, List<ModuleErrmsgBean> errList) {
        // Name, gallery, video and outside URL sections each keep one bean in their tag, so a
        // later module of the same type replaces an earlier one. Description and picture-link
        // modules are collected here and built in list order.
        hideAllModules();
        if (moduleList != null && !moduleList.isEmpty()) {
            List<AdvertModuleBean> descriptionList = new ArrayList<AdvertModuleBean>();
            List<AdvertModuleBean> pictureList = new ArrayList<AdvertModuleBean>();
            for (int i = 0; i < moduleList.size(); i++) {
                AdvertModuleBean moduleBean = moduleList.get(i);
                if (moduleBean != null) {
                    switch (moduleBean.ModuleType) {
                    case MODULE_ITEM_NAME:
                        mLlName.setVisibility(View.VISIBLE);
                        mLlName.setTag(moduleBean);
                        if (!TextUtils.isEmpty(moduleBean.Content)) {
                            mEtdName.setText(moduleBean.Content);
                        }
                        String hint = ResourceUtil.getString(R.string.advert_step_one_name_hint);
                        if (!moduleBean.IsMust) {
                            hint = hint + ResourceUtil.getString(R.string.advert_step_one_not_must_hint);
                        }
                        mEtdName.setHint(hint);
                        showErrorMessage(errList, moduleBean, mTvNameError);
                        break;
                    case MODULE_ITEM_IMAGE:
                        // A gallery module switches the grid out of video-cover mode, so the block
                        // after the loop is skipped.
                        isVideoCover = false;
                        mLlImage.setVisibility(View.VISIBLE);
                        mLlImage.setTag(moduleBean);
                        if (moduleBean.PictureList != null && !moduleBean.PictureList.isEmpty()) {
                            mAgvImage.setTag(convertToPictureBeans(moduleBean.PictureList));
                            // The cover index is searched only when the module already has
                            // pictures.
                            findCoverIndex(moduleBean.PictureList);
                        }
                        setupListView(mAgvImage);
                        showErrorMessage(errList, moduleBean, mTvImageError);
                        break;
                    case MODULE_ITEM_VIDEO:
                        mLlVideoUrl.setVisibility(View.VISIBLE);
                        mLlVideoUrl.setTag(moduleBean);
                        if (!TextUtils.isEmpty(moduleBean.Content)) {
                            mEtdVideoUrl.setText(moduleBean.Content);
                        }
                        String hintUrl = ResourceUtil.getString(R.string.advert_step_one_video_url_hint);
                        if (!moduleBean.IsMust) {
                            hintUrl = hintUrl + ResourceUtil.getString(R.string.advert_step_one_not_must_hint);
                        }
                        mEtdVideoUrl.setHint(hintUrl);
                        showErrorMessage(errList, moduleBean, mTvVideoUrlError);
                        break;
                    case MODULE_ITEM_OUTSIDE:
                        mLlOutSideUrl.setVisibility(View.VISIBLE);
                        mLlOutSideUrl.setTag(moduleBean);
                        if (!TextUtils.isEmpty(moduleBean.Content)) {
                            mEtdOutSideUrl.setText(moduleBean.Content);
                        }
                        String urlHint = ResourceUtil.getString(R.string.advert_step_one_outside_url_hint);
                        if (!moduleBean.IsMust) {
                            urlHint = urlHint + ResourceUtil.getString(R.string.advert_step_one_not_must_hint);
                        }
                        mEtdOutSideUrl.setHint(urlHint);
                        showErrorMessage(errList, moduleBean, mTvOutSideUrlError);
                        break;
                    case MODULE_ITEM_PIC:
                        mLlPic.setVisibility(View.VISIBLE);
                        pictureList.add(moduleBean);
                        break;
                    case MODULE_ITEM_DESCRIPTION:
                        mLlDescription.setVisibility(View.VISIBLE);
                        descriptionList.add(moduleBean);
                        break;
                    default:
                        break;
                    }
                }
            }
            // Without a gallery module the grid becomes the single video cover. It allows one
            // picture, which is filled from the draft when both the cover id and URL exist, uses
            // index 0 as the cover, and shows the video title and hint.
            if (isVideoCover) {
                mLlImage.setVisibility(View.VISIBLE);
                maxImageCount = 1;
                ArrayList<AdvertModuleBean.ModulePicture> pictures = new ArrayList<AdvertModuleBean.ModulePicture>();
                AdvertModuleBean.ModulePicture modulePicture = new AdvertModuleBean().new ModulePicture();
                if (throwBean != null) {
                    if (!TextUtils.isEmpty(throwBean.CoverPictureId) && !TextUtils.isEmpty(throwBean.CoverPictureUrl)) {
                        modulePicture.PictureId = throwBean.CoverPictureId;
                        modulePicture.PictureUrl = throwBean.CoverPictureUrl;
                        pictures.add(modulePicture);
                        mAgvImage.setTag(convertToPictureBeans(pictures));
                    }
                }
                coverPictureIndex = 0;
                setupListView(mAgvImage);
                mTvImage.setText(ResourceUtil.getString(R.string.advert_step_one_video));
                mTvImageHint.setText(ResourceUtil.getString(R.string.advert_step_one_video_hint));
            }
            // Description and picture-link rows are built after the loop, so each type's numbering
            // covers all of its modules.
            addDescriptionViews(descriptionList, errList);
            addPictureViews(pictureList, errList);
        }
        // The keyword and remark are shown for any module list, even an empty one, before the
        // preview or the editing layout is chosen.
        mLlKeyWord.setVisibility(View.VISIBLE);
        mTvRemark.setVisibility(View.VISIBLE);
        handleShowView();
    }

    /**
     * 设置AdvertStepOneFragment数据实体类
     *
     * @param bean bean
     */
    public void setThrowBean(ThrowBean bean) {
        // The bean may arrive before or after initData. If it comes before, initData's
        // restoreDraft uses it; if it comes after, the draft is restored at once.
        throwBean = bean;
        if (isDataInitialized) {
            restoreDraft();
        }
    }

}
