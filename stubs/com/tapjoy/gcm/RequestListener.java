// Stands in for the ad SDK's API request callback.
package com.tapjoy.gcm;

interface RequestListener {
    void onSuccess(ApiRequest request, Object result);

    void onFailure(ApiRequest request);
}
