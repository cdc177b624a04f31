/*
 * Checks the URL that HttpRequest builds. Parameters join in the order they were added, and values
 * are form-encoded: space becomes +, comma becomes %2C and ampersand becomes %26. Numbers take
 * their toString form, such as 4.0, and a base URL that already has a query gets & instead of a
 * second ?.
 */
package com.renvivel.common.utility;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HttpRequestTest {
    @Test
    public void parametersFormAnEncodedQueryStringInOrder() {
        HttpRequest request = new HttpRequest("http://127.0.0.1/service/sdk/getSkuByGuids");
        request.addPara("guids", "a b,c&d");
        request.addPara("skuformatver", 4.0f);
        request.addPara("makeupver", 3);
        assertEquals("http://127.0.0.1/service/sdk/getSkuByGuids?guids=a+b%2Cc%26d&skuformatver=4.0&makeupver=3",
                request.getRequestURL());

        HttpRequest withQuery = new HttpRequest("http://127.0.0.1/x?a=1");
        withQuery.addPara("lang", "zh_TW");
        assertEquals("http://127.0.0.1/x?a=1&lang=zh_TW", withQuery.getRequestURL());
    }
}
