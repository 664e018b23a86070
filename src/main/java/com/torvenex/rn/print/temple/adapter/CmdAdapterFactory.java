/*
 * Maps each command type string to one shared adapter instance; the constructor builds the six
 * adapters and keys them by getCmdType, and createAdapter looks one up.
 */
package com.torvenex.rn.print.temple.adapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CmdAdapterFactory {
    private static CmdAdapterFactory mFactory;
    private final HashMap<String, ICmdAdapter> mAdapter;

    public CmdAdapterFactory() {
        List<ICmdAdapter> adapterList = new ArrayList<>();
        adapterList.add(new CmdTextAdapter());
        adapterList.add(new CmdBarCodeAdapter());
        adapterList.add(new CmdQRCodeAdapter());
        adapterList.add(new CmdImageAdapter());
        adapterList.add(new NeedleCmdPDFAdapter());
        adapterList.add(new NeedleCmdPrintAdapter());
        mAdapter = new HashMap<>();
        for (ICmdAdapter adapter : adapterList) {
            mAdapter.put(adapter.getCmdType(), adapter);
        }
    }

    /**
     * Creates the shared factory on the first call; later calls return that same instance.
     */
    public static CmdAdapterFactory getInstance() {
        if (mFactory == null) {
            synchronized (CmdAdapterFactory.class) {
                mFactory = new CmdAdapterFactory();
            }
        }
        return mFactory;
    }

    /**
     * Returns null for an unregistered type; every call for a type returns the same instance, so
     * config bound on it is shared by all callers.
     */
    public ICmdAdapter createAdapter(String cmdType) {
        return mAdapter.get(cmdType);
    }
}
