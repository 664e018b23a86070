package com.calnoren.saas.ui;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.calnoren.saas.MainApplication;
import com.calnoren.saas.R;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.SharedPreferenceUtil;
import com.calnoren.saas.pojo.PrintInfo;
import com.calnoren.saas.print.PairedPrinter;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrintActivityTest {
    private static final String MAC = "00:11:22:33:44:55";

    /** A sale bill printed from the native print page on the paired 80 mm printer. */
    @Test
    public void saleBillIsPrintedOnThePairedPrinter() throws Exception {
        PairedPrinter printer = new PairedPrinter(MAC, "CalnoRen80");
        SharedPreferenceUtil.putString(MainApplication.getContext(), "print_bluetooth_address", MAC);
        AppCache.getInstance().setPrintInfo(new Gson().fromJson(
                "{\"num\":1,\"compName\":\"示例商贸\",\"printOneTicket\":0,\"printMode\":1}", PrintInfo.class));
        String bill = "{\"billNo\":\"XS-0001\",\"consumerName\":\"张三超市\",\"workTime\":\"2024-01-02 10:00\","
                + "\"details\":[{\"goodsName\":\"矿泉水\",\"quantity\":2,\"realPrice\":5,\"subAmount\":10,"
                + "\"currUnitName\":\"瓶\"}]}";
        Intent intent = new Intent(MainApplication.getContext(), PrintActivity.class)
                .putExtra("billType", Constants.BillType.NORMAL.getValue())
                .putExtra("saleBillJson", bill);

        PrintActivity activity = Robolectric.buildActivity(PrintActivity.class, intent).setup().get();
        View send = activity.findViewById(R.id.btnSend);
        assertTrue(PairedPrinter.await(send::isEnabled));
        send.performClick();

        assertTrue(PairedPrinter.await(() -> printer.text("gbk").contains("XS-0001")
                && printer.text("gbk").contains("矿泉水")));
        String text = printer.text("gbk");
        assertTrue(text.contains("示例商贸"));
        assertTrue(text.contains("张三超市"));
        // 80 mm paper: the separator is 47 dashes
        assertTrue(text.contains("\n-----------------------------------------------\n"));
    }
}
