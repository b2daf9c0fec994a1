/*
 * Response handler that FetchRunnable passes to HttpClient.execute.
 */
package com.scoreloop.client.android.core.feed;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;

final class ResponseParser implements ResponseHandler {
    final FetchRunnable fetch;

    ResponseParser(FetchRunnable fetch) {
        this.fetch = fetch;
    }

    public final Object handleResponse(HttpResponse response) throws IOException {
        HttpEntity entity = response.getEntity();
        List parse = null;
        // With no entity the result is null. An IOException from parse propagates out of execute
        // into FetchRunnable's catch block.
        if (entity != null) {
            parse = this.fetch.loader.parse(entity.getContent());
        }
        return parse;
    }
}
