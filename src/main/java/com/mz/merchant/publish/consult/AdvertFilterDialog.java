/*
 * Builds a bottom-sheet filter for the advert consult list. Five radio buttons, each with a check
 * image, pick a type code (0, 1, 2, 3 or 7), and two text views hold a start and an end day chosen
 * through MzDataPicker. The constructor inflates and wires everything once into a single
 * BottomDialog. setFilter pushes an earlier choice back into the views, and apply installs the OK
 * handler and shows the dialog. On OK, the current radio and text values are copied into the
 * fields and passed to the AdvertFilterListener set by setOnFilterListener; with no listener set,
 * OK changes nothing.
 */
package com.mz.merchant.publish.consult;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.platform.dialog.BottomDialog;
import com.mz.platform.widget.datapicker.MzDataPicker;

import java.util.Calendar;
import java.util.Date;

/**         
 * @Description: 广告资讯筛选
 */
public class AdvertFilterDialog {

    /**
     * Receives the chosen type code and the two day strings; a day string stays empty if no day
     * was ever picked or set.
     */
    public interface AdvertFilterListener {
        void onFilterApply(int selType, String startDate, String endDate);
    }

    private Context context;
    private BottomDialog dialog;
    private AdvertFilterListener listener;
    /**
     * Type code of the last applied or set filter. Only 0, 1, 2, 3 and 7 map to a radio.
     */
    private int selectedType = 0;
    /**
     * Days are kept as text, exactly as shown in the two date views.
     */
    private String startDate = "";
    private String endDate = "";

    /**
     * Each option is a RadioButton paired with an ImageView tick. The click handlers below keep
     * one pair checked and only its tick visible.
     */
    private RadioButton noRadio;
    private ImageView noCheckImg;
    private RadioButton silverRadio;
    private ImageView silverCheckImg;
    private RadioButton redParketRadio;
    private ImageView redParketCheckImg;
    private RadioButton jingjiaRadio;
    private ImageView jingjiaCheckImg;
    private RadioButton mdRadio;
    private ImageView mdCheckImg;
    private TextView startDateTv;
    private TextView endDateTv;

    /**
     * Inflated once and reused by the single BottomDialog, so view state persists between
     * showings.
     */
    private View rootView;

    /**
     * All views are built here, so setFilter may be called right after construction.
     */
    public AdvertFilterDialog(Context context) {
        this.context = context;
        initViews();
    }

    /**
     * The click handlers refer to views that are looked up later in this method. That works
     * because a handler runs only on a user click, after initViews has assigned every field.
     */
    private void initViews() {
        rootView = LayoutInflater.from(context).inflate(R.layout.merchant_advert_consult_filter_dialog_view, null);
        silverRadio = (RadioButton) rootView.findViewById(R.id.silver_cb);
        silverRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs only when the click left this button checked. It then unchecks the other
                // four radios and shows only this tick.
                if (silverRadio.isChecked()) {
                    redParketRadio.setChecked(false);
                    jingjiaRadio.setChecked(false);
                    noRadio.setChecked(false);
                    jingjiaCheckImg.setVisibility(View.INVISIBLE);
                    redParketCheckImg.setVisibility(View.INVISIBLE);
                    silverCheckImg.setVisibility(View.VISIBLE);
                    noCheckImg.setVisibility(View.INVISIBLE);
                    mdRadio.setChecked(false);
                    mdCheckImg.setVisibility(View.INVISIBLE);
                }
            }
        });
        silverCheckImg = (ImageView) rootView.findViewById(R.id.silver_check_img);
        redParketRadio = (RadioButton) rootView.findViewById(R.id.red_parket_cb);
        redParketRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same exclusivity as the silver handler, keeping redParketRadio and its tick as
                // the only pair shown.
                if (redParketRadio.isChecked()) {
                    silverRadio.setChecked(false);
                    jingjiaRadio.setChecked(false);
                    noRadio.setChecked(false);
                    jingjiaCheckImg.setVisibility(View.INVISIBLE);
                    redParketCheckImg.setVisibility(View.VISIBLE);
                    silverCheckImg.setVisibility(View.INVISIBLE);
                    noCheckImg.setVisibility(View.INVISIBLE);
                    mdRadio.setChecked(false);
                    mdCheckImg.setVisibility(View.INVISIBLE);
                }
            }
        });
        redParketCheckImg = (ImageView) rootView.findViewById(R.id.red_parket_check_img);
        jingjiaRadio = (RadioButton) rootView.findViewById(R.id.jingjia_cb);
        jingjiaRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same exclusivity again, leaving jingjiaRadio as the single checked option with
                // its tick.
                if (jingjiaRadio.isChecked()) {
                    redParketRadio.setChecked(false);
                    silverRadio.setChecked(false);
                    noRadio.setChecked(false);
                    jingjiaCheckImg.setVisibility(View.VISIBLE);
                    redParketCheckImg.setVisibility(View.INVISIBLE);
                    silverCheckImg.setVisibility(View.INVISIBLE);
                    noCheckImg.setVisibility(View.INVISIBLE);
                    mdRadio.setChecked(false);
                    mdCheckImg.setVisibility(View.INVISIBLE);
                }
            }
        });
        jingjiaCheckImg = (ImageView) rootView.findViewById(R.id.jingjia_check_img);
        noRadio = (RadioButton) rootView.findViewById(R.id.no_cb);
        noRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing noRadio clears the other four options and their ticks. apply and
                // setFilter treat it as code 0.
                if (noRadio.isChecked()) {
                    redParketRadio.setChecked(false);
                    jingjiaRadio.setChecked(false);
                    silverRadio.setChecked(false);
                    jingjiaCheckImg.setVisibility(View.INVISIBLE);
                    redParketCheckImg.setVisibility(View.INVISIBLE);
                    silverCheckImg.setVisibility(View.INVISIBLE);
                    noCheckImg.setVisibility(View.VISIBLE);
                    mdRadio.setChecked(false);
                    mdCheckImg.setVisibility(View.INVISIBLE);
                }
            }
        });
        noCheckImg = (ImageView) rootView.findViewById(R.id.no_check_img);
        mdRadio = (RadioButton) rootView.findViewById(R.id.md_cb);
        mdRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mdRadio corresponds to code 7 in apply and setFilter, and its handler clears the
                // other four options the same way.
                if (mdRadio.isChecked()) {
                    noRadio.setChecked(false);
                    redParketRadio.setChecked(false);
                    jingjiaRadio.setChecked(false);
                    silverRadio.setChecked(false);
                    jingjiaCheckImg.setVisibility(View.INVISIBLE);
                    redParketCheckImg.setVisibility(View.INVISIBLE);
                    silverCheckImg.setVisibility(View.INVISIBLE);
                    noCheckImg.setVisibility(View.INVISIBLE);
                    mdCheckImg.setVisibility(View.VISIBLE);
                }
            }
        });
        mdCheckImg = (ImageView) rootView.findViewById(R.id.md_check_img);
        startDateTv = (TextView) rootView.findViewById(R.id.start_date_tv);
        endDateTv = (TextView) rootView.findViewById(R.id.end_date_tv);
        //设置已选中状态
        switch (selectedType) {
            case 0:
                noRadio.setChecked(true);
                noCheckImg.setVisibility(View.VISIBLE);
                break;
            case 1:
                silverRadio.setChecked(true);
                silverCheckImg.setVisibility(View.VISIBLE);
                break;
            case 2:
                redParketRadio.setChecked(true);
                redParketCheckImg.setVisibility(View.VISIBLE);
                break;
            case 3:
                jingjiaRadio.setChecked(true);
                jingjiaCheckImg.setVisibility(View.VISIBLE);
                break;
            case 7:
                mdRadio.setChecked(true);
                mdCheckImg.setVisibility(View.VISIBLE);
                break;
        }
        // Empty at construction for the same reason.
        startDateTv.setText(startDate);
        startDateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the current date every time, not on the day already shown in
                // the view.
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date());
                MzDataPicker.showDateWithTitle(context, calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                        new MzDataPicker.DatePickListener() {
                            @Override
                            public void onDatePicked(int year, int month, int day, int hour, int minute) {
                                // Plain concatenation adds no zero padding, so a single-digit
                                // month or day appears as one digit. The month is stored exactly
                                // as the picker delivers it.
                                startDate = year + "-" + month + "-" + day;
                                startDateTv.setText(startDate);
                            }
                        }, context.getString(R.string.MerchantConsultMainActiviy_dialog_title1));
            }
        });
        endDateTv.setText(endDate);
        endDateTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date());
                MzDataPicker.showDateWithTitle(context, calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                        new MzDataPicker.DatePickListener() {

                            @Override
                            public void onDatePicked(int year, int month, int day, int hour, int minute) {
                                // Only endDate and its view change here; the listener learns the
                                // value only when OK is pressed.
                                endDate = year + "-" + month + "-" + day;
                                endDateTv.setText(endDate);
                            }
                        }, context.getString(R.string.MerchantConsultMainActiviy_dialog_title2));

            }
        });
        // Created last, once every view is wired; the same dialog and rootView serve every later
        // apply call.
        dialog = new BottomDialog(rootView, R.string.advert_select);
    }

    /**
     * Reinstalls the OK listener on each call and then shows the dialog, so repeated calls do not
     * stack handlers.
     */
    public void apply() {
        if (dialog != null) {
            dialog.setOkListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (listener != null) {
                        // Checked in the order no, jingjia, silver, redParket, md. If none is
                        // checked, selectedType keeps its previous value.
                        if (noRadio.isChecked()) {
                            selectedType = 0;
                        } else if (jingjiaRadio.isChecked()) {
                            selectedType = 3;
                        } else if (silverRadio.isChecked()) {
                            selectedType = 1;
                        } else if (redParketRadio.isChecked()) {
                            selectedType = 2;
                        } else if (mdRadio.isChecked()) {
                            selectedType = 7;
                        }
                        // The text views are the source, so the reported days always match what
                        // the dialog displayed, including values pushed in by setFilter.
                        startDate = startDateTv.getText().toString();
                        endDate = endDateTv.getText().toString();
                        listener.onFilterApply(selectedType, startDate, endDate);
                    }
                }
            });
            dialog.show();
        }
    }

    /**
     * Stores the values and mirrors them into the views without notifying the listener. Each case
     * checks one radio and clears the other four with their ticks. An unknown code is stored but
     * leaves the radios as they were, and the next OK then replaces it with whichever radio is
     * checked.
     */
    public void setFilter(int selectedType, String startDate, String endDate) {
        this.selectedType = selectedType;
        this.startDate = startDate;
        this.endDate = endDate;
        switch (this.selectedType) {
            case 0:
                noRadio.setChecked(true);
                noCheckImg.setVisibility(View.VISIBLE);
                redParketRadio.setChecked(false);
                jingjiaRadio.setChecked(false);
                silverRadio.setChecked(false);
                jingjiaCheckImg.setVisibility(View.INVISIBLE);
                redParketCheckImg.setVisibility(View.INVISIBLE);
                silverCheckImg.setVisibility(View.INVISIBLE);
                mdRadio.setChecked(false);
                mdCheckImg.setVisibility(View.INVISIBLE);
                break;
            case 1:
                silverRadio.setChecked(true);
                silverCheckImg.setVisibility(View.VISIBLE);
                redParketRadio.setChecked(false);
                noRadio.setChecked(false);
                jingjiaRadio.setChecked(false);
                jingjiaCheckImg.setVisibility(View.INVISIBLE);
                redParketCheckImg.setVisibility(View.INVISIBLE);
                noCheckImg.setVisibility(View.INVISIBLE);
                mdRadio.setChecked(false);
                mdCheckImg.setVisibility(View.INVISIBLE);
                break;
            case 2:
                redParketRadio.setChecked(true);
                redParketCheckImg.setVisibility(View.VISIBLE);
                silverRadio.setChecked(false);
                noRadio.setChecked(false);
                jingjiaRadio.setChecked(false);
                jingjiaCheckImg.setVisibility(View.INVISIBLE);
                silverCheckImg.setVisibility(View.INVISIBLE);
                noCheckImg.setVisibility(View.INVISIBLE);
                mdRadio.setChecked(false);
                mdCheckImg.setVisibility(View.INVISIBLE);
                break;
            case 3:
                jingjiaRadio.setChecked(true);
                jingjiaCheckImg.setVisibility(View.VISIBLE);
                silverRadio.setChecked(false);
                noRadio.setChecked(false);
                redParketRadio.setChecked(false);
                redParketCheckImg.setVisibility(View.INVISIBLE);
                silverCheckImg.setVisibility(View.INVISIBLE);
                noCheckImg.setVisibility(View.INVISIBLE);
                mdRadio.setChecked(false);
                mdCheckImg.setVisibility(View.INVISIBLE);
                break;
            case 7:
                mdRadio.setChecked(true);
                mdCheckImg.setVisibility(View.VISIBLE);
                jingjiaRadio.setChecked(false);
                jingjiaCheckImg.setVisibility(View.INVISIBLE);
                silverRadio.setChecked(false);
                noRadio.setChecked(false);
                redParketRadio.setChecked(false);
                redParketCheckImg.setVisibility(View.INVISIBLE);
                silverCheckImg.setVisibility(View.INVISIBLE);
                noCheckImg.setVisibility(View.INVISIBLE);
                break;
        }
        // Unlike picked days, these strings are shown as given, in whatever format the caller
        // used.
        startDateTv.setText(startDate);
        endDateTv.setText(endDate);
    }

    /**
     * Only one listener is held; a later call replaces it, and null makes OK do nothing.
     */
    public void setOnFilterListener(AdvertFilterListener listener) {
        this.listener = listener;
    }
}
