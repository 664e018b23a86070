package com.calnoren.saas;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.dx168.patchsdk.PatchResultService;
import com.tencent.tinker.entry.DefaultApplicationLike;
import com.tencent.tinker.lib.listener.DefaultPatchListener;
import com.tencent.tinker.lib.patch.UpgradePatch;
import com.tencent.tinker.lib.reporter.DefaultLoadReporter;
import com.tencent.tinker.lib.reporter.DefaultPatchReporter;
import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.lib.tinker.TinkerInstaller;

/**
 * Tinker 加载器（TinkerLoader）启动 MainApplication 时交给的应用代理：带着加载器的加载结果安装 Tinker，
 * 补丁 SDK（TinkerManager）下载的补丁交给 Tinker 合成，结果回到 PatchResultService，下次启动由加载器加载。
 */
public class MainApplicationLike extends DefaultApplicationLike {

    public MainApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                               long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        if (!Tinker.isTinkerInstalled()) {
            TinkerInstaller.install(this, new DefaultLoadReporter(base), new DefaultPatchReporter(base), new DefaultPatchListener(base),
                    PatchResultService.class, new UpgradePatch());
        }
    }
}
