package com.calnoren.saas.dataCheck;

import java.io.Serializable;

/**
 * 服务端下发的数据检查脚本
 */
public class InspectionScriptEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String script;

    public String getScript() {
        return script;
    }

    public void setScript(String script) {
        this.script = script;
    }

    public int inspectionId;
}
