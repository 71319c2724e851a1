/*
 * Maps payment type code 4 or 2 to its localized display name and returns null for any other code.
 */
package com.mz.merchant.payment;

import com.mz.merchant.R;
import com.mz.platform.util.ResourceUtil;

public class PaymentTypeNames {

    public static String typeName(int optionType) {
        String name = null;
        switch (optionType) {
            case 4:
                //微信
                name = ResourceUtil.getString(R.string.weixin);
                break;
            case 2:
                //支付宝
                name = ResourceUtil.getString(R.string.alipay);
                break;
        }
        return name;
    }

}
