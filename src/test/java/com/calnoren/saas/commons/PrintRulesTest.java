package com.calnoren.saas.commons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calnoren.saas.MainApplication;
import com.calnoren.saas.dao.ButtonRightDao;
import com.calnoren.saas.right.AllRights;
import com.calnoren.saas.right.Button;
import com.calnoren.saas.right.RightManger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules printing rests on: line widths per paper size, and when printing is allowed. */
@RunWith(RobolectricTestRunner.class)
public class PrintRulesTest {

    private static void assertPaper(int chars) {
        PrintSettingManager manager = PrintSettingManager.getInstance();
        assertEquals(chars, manager.getPrintWidth());
        // the rule is one dash narrower than the line on 76 and 80 mm paper
        assertEquals(chars == 32 ? 32 : chars - 1, manager.getLine().trim().length());
    }

    @Test
    public void lineWidthFollowsThePrinterName() {
        PrintSettingManager manager = PrintSettingManager.getInstance();
        manager.getPrintType("CalnoRen58");
        assertPaper(PrintSettingManager.CHAR_NUM_58MM);
        manager.getPrintType("HS-T80B");
        assertPaper(PrintSettingManager.CHAR_NUM_80MM);
        manager.getPrintTypeOnPaired("Qsprinter");
        assertPaper(PrintSettingManager.CHAR_NUM_76MM);
        // unknown names print on 58 mm
        manager.getPrintType("Unknown BT");
        assertPaper(PrintSettingManager.CHAR_NUM_58MM);
    }

    @Test
    public void chosenPaperSizeWinsOverThePrinterName() {
        SharedPreferenceUtil.putString(MainApplication.getContext(), PrintSettingManager.DEVICENAME,
                PrintSettingManager.DeviceName.USER76.getValue());
        PrintSettingManager.getInstance().getPrintType("HS-T80B");
        assertPaper(PrintSettingManager.CHAR_NUM_76MM);
    }

    @Test
    public void zebraPrintersGetCrLfAndNoEscPosCommands() {
        PrintSettingManager manager = PrintSettingManager.getInstance();
        manager.initLine("XXEZ-0123");
        assertEquals("\r\n", PrintDataBuildUtils.NEW_LINE);
        assertFalse(manager.isKnownDeviceName("Unknown BT"));
        manager.initLine("CalnoRen80");
        assertEquals("\n", PrintDataBuildUtils.NEW_LINE);
    }

    @Test
    public void receiptPrintingNeedsAPrinterAndAutoPrintOn() {
        BluetoothService service = new BluetoothService(MainApplication.getContext(), null);
        // auto print starts disabled
        SharedPreferenceUtil.putString(MainApplication.getContext(), "print_bluetooth_address", "00:11:22:33:44:55");
        assertFalse(service.isPrintAvailable());
        AppCache.setDisableAutoPrint(false);
        assertTrue(service.isPrintAvailable());
        SharedPreferenceUtil.putString(MainApplication.getContext(), "print_bluetooth_address", "");
        assertFalse(service.isPrintAvailable());
    }

    @Test
    public void billPrintingFollowsThePrintButtonOfTheBillRight() {
        ButtonRightDao dao = DaoSessionUtil.getDaoSession().getButtonRightDao();
        dao.insert(button(151L, AllRights.RightId.BILL_05, false)); // 收款单打印
        dao.insert(button(186L, AllRights.RightId.BILL_10, true)); // 预售单打印
        assertFalse(RightManger.hasPrintRight(Constants.BillType.PAID.getValue()));
        assertTrue(RightManger.hasPrintRight(Constants.BillType.PRE_ORDER.getValue()));
        // no button row for the right: printing is allowed
        assertTrue(RightManger.hasPrintRight(Constants.BillType.COST.getValue()));
    }

    private static Button button(long id, AllRights.RightId right, boolean used) {
        Button button = new Button();
        button.setId(id);
        button.setRightId(right.getId());
        button.setUsed(used);
        return button;
    }
}
