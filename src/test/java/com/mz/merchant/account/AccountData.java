package com.mz.merchant.account;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.mz.standin.ApiServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** What the account tests share: the picture code the stand-in serves. */
final class AccountData
{
    private AccountData()
    {
    }

    /** Puts a small PNG where the stand-in serves the picture verification code. */
    static void picture(ApiServer server) throws IOException
    {
        Bitmap bitmap = Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(new File(server.dataDir(), "api/file_download_url")))
        {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static int count(ApiServer server, String path)
    {
        int n = 0;
        for (ApiServer.Request request : server.requests())
        {
            if (request.path.equals(path))
            {
                n++;
            }
        }
        return n;
    }
}
