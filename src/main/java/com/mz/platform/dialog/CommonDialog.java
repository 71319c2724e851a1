/*
 * A single dialog class with three layouts, each chosen by a constructor. One shows a message, one
 * shows a caller's view, and one shows a list of options; all of them first run the private
 * constructor, which builds the shared layout and hides the buttons. setPositiveButton and
 * setNegativeButton mark a button as set and bind it, and setCancelButtonVisible can hide the
 * negative one. Every change goes through updateButtons, which derives the divider and button-bar
 * visibility from those flags. In the list layout, the dialog handles its own ListView clicks and
 * passes the chosen index and string on to the caller's item listener.
 */
package com.mz.platform.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mz.merchant.R;

/**
 * The app's dialog: a message, a caller's view or a list of options, under an optional title. A
 * title id of 0 or less means no title. The positive and negative buttons appear once they are
 * set; their listeners decide whether the dialog closes. Choosing an option closes the dialog,
 * then tells the item listener.
 */
public class CommonDialog extends Dialog implements AdapterView.OnItemClickListener
{
    /** Message style: long text, read from the top left. */
    public static final int STYLE_MESSAGE_LEFT = 3;

    /** List style: centred options without icons. */
    public static final int STYLE_LIST_CENTER = 201;

    public interface DialogButtonListener
    {
        void onClick();
    }

    public interface OnItemClickListener
    {
        void onItemClick(int index, String item);
    }

    private TextView titleView;

    private TextView messageView;

    private FrameLayout contentLayout;

    private ListView listView;

    private View buttonLine;

    private View buttonBar;

    private Button negativeButton;

    private Button positiveButton;

    private View buttonDivider;

    private boolean negativeSet;

    private boolean positiveSet;

    private boolean cancelButtonVisible = true;

    private String[] items;

    private OnItemClickListener itemClickListener;

    private CommonDialog(Context context)
    {
        // Every public constructor runs this one first, so the views it looks up are ready before
        // any of them sets a title, message, list or custom view.
        super(context, R.style.common_dialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_common);
        titleView = (TextView) findViewById(R.id.common_dialog_title);
        messageView = (TextView) findViewById(R.id.common_dialog_message);
        contentLayout = (FrameLayout) findViewById(R.id.common_dialog_content);
        listView = (ListView) findViewById(R.id.common_dialog_list);
        buttonLine = findViewById(R.id.common_dialog_button_line);
        buttonBar = findViewById(R.id.common_dialog_buttons);
        negativeButton = (Button) findViewById(R.id.common_dialog_negative);
        positiveButton = (Button) findViewById(R.id.common_dialog_positive);
        buttonDivider = findViewById(R.id.common_dialog_button_divider);
        // The window is 85% of the screen width and only as tall as its content, e.g. a 1080 px
        // wide screen gives 918 px.
        int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85f);
        getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        // No button is set yet, so this hides both buttons, the divider, the bar and its line
        // until a setter shows them.
        updateButtons();
    }

    /**
     * Shows contentView alone; it brings its own buttons.
     */
    public CommonDialog(Context context, View contentView)
    {
        this(context);
        setTitleText(null);
        ((View) messageView.getParent()).setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        contentLayout.addView(contentView);
    }

    public CommonDialog(Context context, int messageId, int titleId)
    {
        this(context, context.getString(messageId), titleId);
    }

    public CommonDialog(Context context, CharSequence message, int titleId)
    {
        // The same rule as the list constructor: an id of 0 or less gives no title instead of a
        // resource lookup.
        this(context, message, titleId > 0 ? context.getString(titleId) : null);
    }

    public CommonDialog(Context context, CharSequence message, String title)
    {
        this(context);
        setTitleText(title);
        messageView.setText(message);
    }

    /**
     * A list of the strings of the array itemsId.
     */
    public CommonDialog(Context context, int titleId, int itemsId, int[] icons, int style)
    {
        this(context, titleId, context.getResources().getStringArray(itemsId), icons, style);
    }

    public CommonDialog(Context context, int titleId, String[] items, int[] icons, int style)
    {
        this(context);
        // A title id of 0 or less passes null, which setTitleText turns into a hidden title.
        setTitleText(titleId > 0 ? context.getString(titleId) : null);
        ((View) messageView.getParent()).setVisibility(View.GONE);
        // Kept so onItemClick can hand back the string at the clicked position.
        this.items = items;
        listView.setVisibility(View.VISIBLE);
        // Only STYLE_LIST_CENTER sets the adapter's flag to true; any other style, such as
        // STYLE_MESSAGE_LEFT, passes false.
        listView.setAdapter(new OptionListAdapter(context, this, items, icons, style == STYLE_LIST_CENTER));
        // Only this constructor registers the dialog as the list's click listener, so onItemClick
        // runs only when items has been set.
        listView.setOnItemClickListener(this);
    }

    private void setTitleText(String title)
    {
        titleView.setText(title);
        // Both null and "" hide the title view, so it leaves no blank space.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    /**
     * STYLE_MESSAGE_LEFT sets the message from the top left; any other style keeps it centred.
     */
    public void setStyle(int style)
    {
        messageView.setGravity(style == STYLE_MESSAGE_LEFT ? Gravity.LEFT | Gravity.TOP : Gravity.CENTER);
    }

    public void setPositiveButton(int textId, final DialogButtonListener listener)
    {
        // The flag must be set before bindButton, because bindButton ends with updateButtons,
        // which reads it.
        positiveSet = true;
        bindButton(positiveButton, textId, listener);
    }

    public void setNegativeButton(int textId, final DialogButtonListener listener)
    {
        negativeSet = true;
        bindButton(negativeButton, textId, listener);
    }




    /**
     * false hides the negative button even when it is set.
     */
    public void setCancelButtonVisible(boolean visible)
    {
        // This takes effect at once and also holds for a negative button set later, since
        // updateButtons combines both flags whenever it runs.
        cancelButtonVisible = visible;
        updateButtons();
    }

    /**
     * Without a listener the button just closes the dialog.
     */
    private void bindButton(Button button, int textId, final DialogButtonListener listener)
    {
        button.setText(textId);
        button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // With a listener, the dialog stays open unless the listener dismisses it itself.
                if (listener != null)
                {
                    listener.onClick();
                }
                else
                {
                    dismiss();
                }
            }
        });
        updateButtons();
    }

    private void updateButtons()
    {
        boolean negative = negativeSet && cancelButtonVisible;
        negativeButton.setVisibility(negative ? View.VISIBLE : View.GONE);
        positiveButton.setVisibility(positiveSet ? View.VISIBLE : View.GONE);
        // The divider shows only when both buttons are visible, so hiding the cancel button also
        // removes the divider.
        buttonDivider.setVisibility(negative && positiveSet ? View.VISIBLE : View.GONE);
        // With neither button visible, the whole bar and its separator line collapse.
        int bar = negative || positiveSet ? View.VISIBLE : View.GONE;
        buttonBar.setVisibility(bar);
        buttonLine.setVisibility(bar);
    }



    public void setOnItemClickListener(OnItemClickListener listener)
    {
        itemClickListener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The dialog closes before the listener runs, so a listener that opens another dialog does
        // so after this one is gone.
        dismiss();
        if (itemClickListener != null)
        {
            // position is used as an index into the same array that was given to the adapter.
            itemClickListener.onItemClick(position, items[position]);
        }
    }
}
