// Stand-in for the VK Android SDK (login surface this SDK calls); not the real library.
package com.vk.sdk;

import com.vk.sdk.api.VKError;

public interface VKCallback<RESULT> {
    void onResult(RESULT res);

    void onError(VKError error);
}
