/*
 * Parses a JSON response into a SplashScreenBean with Gson, prints any parse error and returns
 * null when parsing fails or yields null, which includes a null or empty response.
 */
package com.mz.merchant.main;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class SplashScreenParser {

    public static SplashScreenBean parseSplashScreen(String response){
        SplashScreenBean splashScreenBean = null;
        try {
            Gson gson = new Gson();
            splashScreenBean = gson.fromJson(response, new TypeToken<SplashScreenBean>() {
                }.getType());
            if (splashScreenBean != null) {
                return splashScreenBean;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
