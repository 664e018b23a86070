package com.dx168.patchsdk;

import com.tencent.tinker.lib.service.DefaultTinkerResultService;
import com.tencent.tinker.lib.service.PatchResult;

/**
 * Tinker 合成补丁的结果（在主进程收到）交给 TinkerManager：成功时记下补丁版本并通知。
 */
public class PatchResultService extends DefaultTinkerResultService {

    @Override
    public void onPatchResult(PatchResult result) {
        super.onPatchResult(result);
        TinkerManager.onPatchResult(getApplicationContext(), result);
    }

    /** 补丁在下次启动时生效，由界面提示重启，合成成功后不结束进程 */
    @Override
    public boolean checkIfNeedKill(PatchResult result) {
        return false;
    }
}
