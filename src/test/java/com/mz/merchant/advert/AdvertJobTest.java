package com.mz.merchant.advert;

import com.mz.merchant.AppTest;
import com.mz.standin.ApiServer;

import java.io.IOException;
import java.util.List;

/** What the advert jobs' tests share: what the advert editor loads before its steps show. */
abstract class AdvertJobTest extends AppTest
{
    static final String DICTIONARIES = "[{\"DictionaryCode\":\"RedbagTimes\",\"Items\":[{\"Value\":\"{\\\"Time\\\":24,\\\"TimeDesc\\\":\\\"24小时\\\"}\"}]},"
            + "{\"DictionaryCode\":\"RedbagMinuteRange\",\"Items\":[{\"ItemCode\":\"0\",\"Text\":\"整点\",\"Value\":\"0\"},"
            + "{\"ItemCode\":\"30\",\"Text\":\"半点\",\"Value\":\"30\"}]},{\"DictionaryCode\":\"AdvertThrowConfig\",\"Items\":["
            + "{\"ItemCode\":\"IsSendFixedThrow\",\"Value\":\"1\"},{\"ItemCode\":\"NormalMinThrow\",\"Value\":\"100\"}]}]";

    /** Dictionaries, the account's counts and the shops. */
    void answerEditorSetup() throws IOException
    {
        answer("api/dictionaries", DICTIONARIES);
        answer("api/advert_category_list", "{\"RedbagCount\":300,\"AdvertLimit\":12000}");
        answer("api/shop_list", "{\"PageData\":[{\"ShopId\":7,\"ShopName\":\"小店\"}]}");
    }

    /** Whether any request to the path carried this field value (tabs load in any order). */
    boolean requested(String path, String field, String value)
    {
        return requestedSince(0, path, field, value);
    }

    /** The same, among the requests from the given index on. */
    boolean requestedSince(int from, String path, String field, String value)
    {
        List<ApiServer.Request> requests = server.requests();
        for (ApiServer.Request request : requests.subList(from, requests.size()))
        {
            if (request.path.equals(path) && value.equals(request.fields.get(field)))
            {
                return true;
            }
        }
        return false;
    }
}
