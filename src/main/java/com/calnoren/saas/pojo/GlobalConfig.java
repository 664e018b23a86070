/*
 * Two serializable switches: syncDataByNewApi returns indexNewInterfaceSwitch, which defaults to
 * true, and the profession switch defaults to false.
 */
package com.calnoren.saas.pojo;

import java.io.Serializable;

public class GlobalConfig implements Serializable {
    private boolean indexNewInterfaceSwitch = true;
    private boolean professionVersionSwitch = false;

    public boolean syncDataByNewApi() {
        return indexNewInterfaceSwitch;
    }

    public boolean isProfessionVersionSwitch() {
        return professionVersionSwitch;
    }
}
