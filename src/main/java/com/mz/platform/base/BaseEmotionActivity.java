/*
 * Coordinates the soft keyboard and an emoji panel so they take turns at the bottom of a chat
 * screen. addViewIntoContent inflates the layout and wires listeners; when the wrapper resizes,
 * the current showType and hideType are copied into a ShowBean and posted to messageHandler. The
 * handler then shows or hides the panel and input bar. Clicks and touches set those fields
 * beforehand, and the handler resets each to -1 after use. The stored keyboard height sizes the
 * panel and limits which touches toggle it.
 */
package com.mz.platform.base;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mz.merchant.R;
import com.mz.platform.util.AppConfig;
import com.mz.platform.util.PreferenceStore;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.emotion.EmotionRelativeLayout;
import com.mz.platform.widget.emotion.EmotionView;

/**
 * 对聊天的最基本的支持
 */
public abstract class BaseEmotionActivity extends BaseActivity {

	@ViewInject(R.id.emotion_wrapper)
	private EmotionRelativeLayout mEmotionWrapper;
	@ViewInject(R.id.input_head)
	private LinearLayout mInputTop;
	@ViewInject(R.id.emotion_click)
	private ImageView mClick;
	/** 显示表情列表 */
	@ViewInject(R.id.emotion_base)
	private FrameLayout mEmotionBaseContent;
	/** 表情布局view */
	@ViewInject(R.id.emotion_view)
	protected EmotionView mEmotionView;

	/**
	 * 记录键盘高度
	 */
	public static final String KEY_INPUT_METHOD_HEIGHT = "key_input_method_height";
	private PreferenceStore preferences = PreferenceStore.getInstance(this);

	/**
	 * 显示表情列表按钮
	 */
	protected final int showTypeKeyboard = 1;
	/**
	 * 显示键盘
	 */
	protected final int showTypeEmotion = 2;
	/**
	 * 显示类型 初始化为－1 表示此时无显示
	 */
	private int showType = -1;

	/**
	 * 隐藏类型-1 表示此时无隐藏
	 */
	private int hideType = -1;
	/**
	 * 默认
	 */
	private final int hideTypeDefault = 1;
	/**
	 * 隐藏表情列表
	 */
	private final int hideTypeEmotion = 2;
	/**
	 * 隐藏键盘操作
	 */
	private final int hideTypeKeyboard = 1;

	/**
	 * Sent as Message.arg1: resizeTypeShown when the wrapper did not shrink (keyboard dropped),
	 * resizeTypeHidden when it shrank (keyboard rose).
	 */
	protected final int resizeTypeShown = 1;
	protected final int resizeTypeHidden = 2;

	/**
	 * 设置显示聊天上面部分的输入栏
	 */
	private void setInputTopVisible(int visibility) {
		if (isInputTopGone()) {
			mInputTop.setVisibility(View.GONE);
		} else {
			mInputTop.setVisibility(visibility);
		}
	}

	/**
	 * Snapshot taken at resize time, so the handler acts on the values that held when the layout
	 * changed.
	 */
	private class ShowBean {
		public int showType;
		public int hideType;
	}

	/**
	 * Read only when isEmotionDeferred is true; it becomes true on the first keyboard rise and
	 * nothing resets it.
	 */
	private boolean emotionShown;

	@SuppressLint("HandlerLeak")
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				ShowBean showBean = (ShowBean) msg.obj;
				switch (msg.arg1) {
				// Keyboard went down: the panel is shown if deferral is on and the keyboard has
				// risen before, or if mClick set hideType to 1; otherwise only the input bar is
				// hidden.
				case resizeTypeShown:
					onHideStart();
					if (isEmotionDeferred() && emotionShown) {
						mEmotionView.setVisibility(View.VISIBLE);
						setInputTopVisible(View.GONE);
					} else {
						switch (showBean.hideType) {
						case hideTypeDefault:
							mEmotionView.setVisibility(View.VISIBLE);
							setInputTopVisible(View.GONE);
							break;
						default:
							setInputTopVisible(View.GONE);
							break;
						}
					}
					hideType = -1;
					break;
				// Keyboard went up: the panel is hidden when the edit text was touched (showType
				// 1) or mode 1's input button was pressed (showType 2), and the input bar is shown
				// in every case.
				case resizeTypeHidden:
					if (isEmotionDeferred() && !emotionShown) {
						emotionShown = true;
					}
					onShowStart();
					switch (showBean.showType) {
					case showTypeEmotion:
					case showTypeKeyboard:
						mEmotionView.setVisibility(View.GONE);
						setInputTopVisible(View.VISIBLE);
						break;

					default:
						setInputTopVisible(View.VISIBLE);
						break;
					}
					showType = -1;
					break;

				default:
					break;
				}
			}
		};
	};

	public interface KeyboardHeightListener {
		void onHeightChanged(int height, boolean visible);
	}

	private class KeyboardHeightSaver implements KeyboardHeightListener {
		@Override
		public void onHeightChanged(final int height, boolean visible) {
			if (visible) {// 键盘 显示状态时
				preferences.putInt(KEY_INPUT_METHOD_HEIGHT, height);
				restoreEmotionHeight();
			}
		}
	}

	/**
	 * Runs on every global layout pass; height is decor height minus visible bottom, e.g. decor
	 * 1920, frame top 72, bottom 1100 gives 1920-1028-72 = 820, reported visible.
	 */
	private void addKeyboardListener(final KeyboardHeightListener listener) {
		final View decorView = getWindow().getDecorView();
		decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect rect = new Rect();
				decorView.getWindowVisibleDisplayFrame(rect);
				int visibleHeight = rect.bottom - rect.top;
				int realHeight = decorView.getHeight() - visibleHeight - rect.top;
				listener.onHeightChanged(realHeight, realHeight > 0);
			}
		});
	}

	/**
	 * Only grows the panel, e.g. stored keyboard 820, panel 600, bar 120 gives a panel height of
	 * 940.
	 */
	private void restoreEmotionHeight() {
		int height = mEmotionView.getHeight();
		int keyboradHeight = preferences.getInt(KEY_INPUT_METHOD_HEIGHT, 0);
		if (keyboradHeight > height) {
			ViewGroup.LayoutParams layoutParams = mEmotionView.getLayoutParams();
			layoutParams.height = keyboradHeight + mInputTop.getHeight();
			mEmotionView.setLayoutParams(layoutParams);
		}
	}

	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_base_emotion);

		mEmotionWrapper.setOnResizeListener(new EmotionRelativeLayout.OnResizeListener() {

			@Override
			public void Resize(int w, int h, int oldw, int oldh) {
				int isKeyboradShown = resizeTypeShown;
				// The first shrink seeds the stored height with the difference, e.g. 1700 to 900
				// stores 800; later shrinks keep an existing value.
				if (h < oldh) {// 键盘弹起的时候
					isKeyboradShown = resizeTypeHidden;
					int keyboradHeight = preferences.getInt(KEY_INPUT_METHOD_HEIGHT, 0);
					if (keyboradHeight <= 0) {
						int initHeight = Math.abs(h - oldh);
						preferences.putInt(KEY_INPUT_METHOD_HEIGHT, initHeight);
					}
				}
				Message msg = Message.obtain();
				msg.what = 1;
				msg.arg1 = isKeyboradShown;

				ShowBean showBean = new ShowBean();
				showBean.showType = showType;
				showBean.hideType = hideType;
				msg.obj = showBean;
				messageHandler.sendMessage(msg);
			}

		});

		mClick.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// hideType 1 makes the handler show the panel on the coming keyboard drop; the 500
				// ms post shows it regardless.
				if (mInputTop.getVisibility() == View.VISIBLE) {
					hideType = 1;
					mEmotionView.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							mEmotionView.setVisibility(View.VISIBLE);
						}
					}, 500);
					hideKeyboard();
					
				}
			}
		});
		mEmotionView.setOnEmotionInputClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Mode 1 hides the panel and marks the rise with showType 2; mode 2 keeps the
				// panel and only opens the keyboard.
				if (getEmotionMode() == 1) {
					showType = 2;
					mEmotionView.setVisibility(View.GONE);
					showKeyboard();
				} else if (getEmotionMode() == 2) {
					showKeyboard();
				}
			}
		});
		mEmotionView.setEdittextOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Returning false leaves the touch to normal handling.
				showType = 1;
				return false;
			}
		});

		// Mode 2 keeps the panel shown and tracks the real keyboard height on each layout pass.
		if (getEmotionMode() == 2) {
			addKeyboardListener(new KeyboardHeightSaver());
			mEmotionView.setVisibility(View.VISIBLE);
			mEmotionView.setInputShown(false);
		}
	}

	/**
	 * 界面处理
	 */
	protected abstract int getEmotionMode();

	@Override
	public void finish() {
		super.finish();
		hideKeyboard();
	}

	protected void showKeyboard() {
		AppConfig.showKeyboard(this, getInputEditText());
	}

	protected abstract EditText getInputEditText();

	protected void hideKeyboard() {
		AppConfig.hideSoftInput(this, getInputEditText().getWindowToken());
	}

	/**
	 * When the panel is hidden this only drops the keyboard; the handler then decides whether the
	 * panel appears.
	 */
	protected void toggleEmotion() {
		if (mEmotionView.getVisibility() == View.VISIBLE) {
			mEmotionView.setVisibility(View.GONE);
		} else {
			hideKeyboard();
		}
	}

	/**
	 * 是否延迟显示表情
	 */
	protected boolean isEmotionDeferred() {
		return false;
	}

	protected void onShowStart() {

	}

	protected void onHideStart() {

	}

	/**
	 * 指示 输入框顶部的 输入栏是否隐藏 默认不隐藏
	 */
	protected boolean isInputTopGone() {
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}
	/**
	 * 控制监听touch事件
	 */
	protected boolean isTouchHideEnabled(){
		return true;

	}
	@Override
    public boolean onTouchEvent(MotionEvent event)
    {
        boolean bool = super.onTouchEvent(event);
        
        if(!isTouchHideEnabled())
        	return bool;
        
        if(!bool)
        {
            // Action 0 is ACTION_DOWN; an unconsumed touch toggles only when a height is stored
            // and y is less than it.
            if (event.getAction() == 0) {
            	float yPoint = event.getY();
				int keyboradHeight = preferences.getInt(KEY_INPUT_METHOD_HEIGHT, 0);
				if(keyboradHeight>0 && yPoint<keyboradHeight){
					 toggleEmotion();
				}
               
            }
            return false;
        } else
        {
            return true;
        }
    }
}
