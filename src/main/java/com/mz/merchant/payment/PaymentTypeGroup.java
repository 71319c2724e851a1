/*
 * Makes a set of checkboxes act as single-choice by keeping them in a list parallel to their type
 * names, so index i of one list matches index i of the other. getSelectedType returns the name of
 * the first checked box, or null when none is checked.
 */
package com.mz.merchant.payment;

import android.widget.CheckBox;

import com.mz.merchant.R;

import java.util.ArrayList;

public class PaymentTypeGroup {

    /**
     * View tag key under which each checkbox stores its list index.
     */
    private final int tagKey = R.id.managerpaymenttypeselect_tg;

    private ArrayList<CheckBox> checkBoxes = new ArrayList<CheckBox>();
    private ArrayList<String> typeNames = new ArrayList<String>();

    public String getSelectedType() {
        for (int i = 0; i < checkBoxes.size(); i++) {
            //模拟单选
            if (checkBoxes.get(i).isChecked()) {
                return typeNames.get(i);
            }
        }
        return null;
    }

    public void addOption(CheckBox checkbox, String optionType) {
        checkbox.setChecked(false);
        checkBoxes.add(checkbox);
        typeNames.add(optionType);

        // indexOf finds the first occurrence, so a checkbox added twice keeps the earlier index as
        // its tag.
        checkbox.setTag(tagKey, checkBoxes.indexOf(checkbox));
    }

    /**
     * Takes the target state from the passed checkbox's enabled flag and applies it to the option
     * matching optionType. An unknown name falls back to index 0. Other boxes are unchecked only
     * when that state is true.
     */
    public void selectOption(CheckBox checkbox, String optionType) {
        boolean isChecked = checkbox.isEnabled();
        int index = 0;

        for (int i = 0; i < typeNames.size(); i++) {
            if (optionType.equals(typeNames.get(i))) {
                index = i;
                break;
            }
        }

        for (int i = 0; i < checkBoxes.size(); i++) {
            //模拟单选

            if (i == index) {
                checkBoxes.get(i).setChecked(isChecked);
            } else {
                if (isChecked) {
                    checkBoxes.get(i).setChecked(false);
                }
            }
        }

    }

}
