package com.calnoren.saas.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.gprinter.command.EscCommand;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.BluetoothPrint;
import com.calnoren.saas.commons.BluetoothService;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.PrintSettingManager;
import com.calnoren.saas.commons.PrinterSPRT;
import com.calnoren.saas.commons.PrinterZebra;
import com.calnoren.saas.commons.QRCodeUtil;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.config.NetWorkConfig;
import com.calnoren.saas.dao.ConsumerDao;
import com.calnoren.saas.dao.GoodsDao;
import com.calnoren.saas.pojo.server.Consumer;
import com.calnoren.saas.pojo.server.Goods;
import com.calnoren.saas.pojo.server.MoveBillDetail;
import com.calnoren.saas.pojo.server.PurchaseBillDetail;
import com.calnoren.saas.pojo.server.SaleBill;
import com.calnoren.saas.pojo.server.SaleBillDetail;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BasePrintActivity extends BaseActivity {
    public static String NEW_LINE = "\n";

    protected BluetoothService mService = null;// 蓝牙通信管理器
    protected boolean m_bPrintBarcodePic = false;
    private int m_paperWidth = 58;// 默认是58mm

	private ConsumerDao		consumerDao;	//客户表操作，查询客户信息
    protected int billType; //单据类型

    protected String deviceName;
    private BluetoothPrint m_bluetoothPrint;

    private GoodsDao goodsDao;//商品Dao

    protected boolean slowPrint = false; //分批打印，每批之间暂停

    protected String mScanPayCode = ""; //打印收钱码

    private List<String> m_lstPrintRows = new CopyOnWriteArrayList<>();

    protected abstract Object initCurrentObject();
    /** 普通的接口定义(通知完成) */
    public interface OnPrintFinishedListener {
        public void onPrintFinished();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            case 1:
                if (grantResults.length > 0) {
                    int ret = grantResults[0];
                }
                break;
        }
    }

    /**
     * 获取客户名字
     * @param consumerId 客户id
     */
    private String getConsumerName(Long consumerId) {
        // Missing customers (null from load) end up in the catch and give "".
        try {
            Consumer consumer = consumerDao.load(consumerId);
            return consumer.getName();
        } catch (Exception e) {
            Log.e("BasePrintActivity", "error = " + e.getMessage());
            return "";
        }
    }

    /**
     * 获取客户地址
     * @param consumerId 客户id
     */
    private String getConsumerAddr(Long consumerId, SaleBill saleBill) {
        // The stored customer address comes first; the bill's own address is the fallback when the
        // customer is missing or has none. Any exception gives "".
        try {
            Consumer consumer = consumerDao.load(consumerId);
            if(consumer!=null&&!TextUtils.isEmpty(consumer.getAddress())){
                return consumer.getAddress();
            }else{
                return saleBill.getConsumerAddress();
            }
        } catch (Exception e) {
            Log.e("BasePrintActivity", "error = " + e.getMessage());
            return "";
        }
    }


    /**
     *
     * 描述此处获取两个电话，如果客户管理否或联系电话为空时，用于展示销售单上的联系人电话
     */
    private String getConsumerTele(Long ConsumerId, String contactTel){
        // The customer's contact phone comes first, falling back to the phone on the bill.
        try {
            Consumer consumer = consumerDao.load(ConsumerId);
            if(consumer!=null&&!TextUtils.isEmpty(consumer.getContactTel())){
                return consumer.getContactTel();
            }else{
                return contactTel;
            }
        } catch (Exception e) {
            Log.e("BasePrintActivity", "error = " + e.getMessage());
            return "";
        }
    }

    /**
     * 判断当前商品是否为退货商品
     */
    private boolean isRejectInSalebill(SaleBillDetail saleBillDetail) {
        // NORMAL and ORDER bills use the same test: a negative quantity or REJECT state means a
        // return. Every other bill type is never treated as a return.
        if (billType == Constants.BillType.NORMAL.getValue()) {
            if (saleBillDetail.getQuantity() < 0 || saleBillDetail.getGoodState() == SaleBillDetail.GoodState.REJECT.getValue()) {
                return true;
            }
        } else if (billType == Constants.BillType.ORDER.getValue()) {
            if(saleBillDetail.getQuantity()<0 ||saleBillDetail.getGoodState() == SaleBillDetail.GoodState.REJECT.getValue()){
                return true;
            }
        }
        return false;
    }

    /**
     * Semicolons are stripped from goods names, which mutates the detail object in place.
     */
    private void removeSemicolonFromGoodsName(SaleBillDetail billDetail) {
        if (null != billDetail && billDetail.getGoodsName() != null) {
            String goodsName = billDetail.getGoodsName();
            if (goodsName.contains(";")) {
                billDetail.setGoodsName(goodsName.replaceAll(";" , ""));
            }
        }
    }

    private void removeSemicolonFromGoodsName(PurchaseBillDetail billDetail) {
        if (null != billDetail && billDetail.getGoodsName() != null) {
            String goodsName = billDetail.getGoodsName();
            if (goodsName.contains(";")) {
                billDetail.setGoodsName(goodsName.replaceAll(";" , ""));
            }
        }
    }

    private void removeSemicolonFromGoodsName(MoveBillDetail billDetail) {
        if (null != billDetail && billDetail.getGoodsName() != null) {
            String goodsName = billDetail.getGoodsName();
            if (goodsName.contains(";")) {
                billDetail.setGoodsName(goodsName.replaceAll(";" , ""));
            }
        }
    }

    /**
     * Null or empty gives "", so callers can concatenate the result directly.
     */
    private String removeSemicolonFromGoodsName(String goodsName) {
        if (StringUtils.isEmpty(goodsName)) {
            return "";
        } else if (goodsName.contains(";")) {
            return goodsName.replaceAll(";" , "");
        } else {
            return goodsName;
        }
    }

    private String getPriceForMP(SaleBillDetail saleBillDetail) {
        String price = "0";
        try{
            if(!isForcePrintBaseUnit()){
                price = Utils.formatUnitPriceNumber(saleBillDetail.getRealPrice(), null);
                return price;
            }

            // This divides the unit price by the current unit factor to four decimals, half up,
            // but only when printing in base units and the unit id starts with "M" or "P". For
            // example, 12.00 / 6 gives 2.0000. A zero factor or null field throws and leaves the
            // price as "0".
            BigDecimal bigDecimal2 = new BigDecimal(saleBillDetail.getRealPrice().toString());
            BigDecimal bigDecimal3 = new BigDecimal(saleBillDetail.getCurrUnitFactor().toString());

            if(saleBillDetail.getCurrUnitId().startsWith("M") || saleBillDetail.getCurrUnitId().startsWith("P")) {
                price = bigDecimal2.divide(bigDecimal3, 4, BigDecimal.ROUND_HALF_UP).toString();
                price = Utils.formatUnitPriceNumber(Double.valueOf(price), null);
            }else{
                price = Utils.formatUnitPriceNumber(saleBillDetail.getRealPrice(), null);
            }
        }catch (Exception e){
            Log.e("BasePrintActivity", "error = " + e.getMessage());
        }

        return price;
    }

    private String getPriceForBuyMP(PurchaseBillDetail saleBillDetail) {
        String price = "0";
        try{
            if(!isForcePrintBaseUnit()){
                price = Utils.formatUnitPriceNumber(saleBillDetail.getRealPrice(), null);
                return price;
            }

            BigDecimal bigDecimal2 = new BigDecimal(saleBillDetail.getRealPrice().toString());
            BigDecimal bigDecimal3 = new BigDecimal(saleBillDetail.getCurrUnitFactor().toString());

            if(saleBillDetail.getCurrUnitId().startsWith("M") || saleBillDetail.getCurrUnitId().startsWith("P")) {
                price = bigDecimal2.divide(bigDecimal3, 4, BigDecimal.ROUND_HALF_UP).toString();
                price = Utils.formatUnitPriceNumber(Double.valueOf(price), null);
            }else{
                price = Utils.formatUnitPriceNumber(saleBillDetail.getRealPrice(), null);
            }
        }catch (Exception e){
            Log.e("BasePrintActivity", "error = " + e.getMessage());
        }

        return price;
    }

    private boolean printYinZhang(boolean bTail, String yinzhangPic) {
        if (StringUtils.isEmpty(deviceName)) {
            Log.e("BasePrintActivity", "print bitmap deviceName is null.[1]");
            return false;
        }
        // These three printer models get no bitmap output, so the stamp and the pay QR code are
        // skipped for them.
        if (deviceName.equals(PrintSettingManager.DeviceName.QS76.getValue())
                || deviceName.equals(PrintSettingManager.DeviceName.HS80.getValue())
                || deviceName.equals(PrintSettingManager.DeviceName.HS58.getValue())) {
            Log.e("BasePrintActivity", "print bitmap deviceName is null.[2]");
            return false;
        }

        try {
            // Outside the tail, a non-empty mScanPayCode prints a 300x300 QR code of the H5 pay
            // URL instead of the stamp.
            if (!bTail && !TextUtils.isEmpty(mScanPayCode)) {
                String url = NetWorkConfig.getH5Url() + "codePay?" + mScanPayCode; //链接
                final int pic_size = 300;
                Bitmap bmp = QRCodeUtil.generateBitmap(url, pic_size, pic_size);
                Log.i("打印收钱码:" + url);

                printBitmap(bmp);
            } else {
                //印章
                if (StringUtils.isEmpty(yinzhangPic)) {
                    return false;
                }

                File file = new File(yinzhangPic);
                if (!file.exists()) {
                    return false;
                }
                String uri = file.getAbsolutePath();

                String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

                // Without write-storage permission, the permission is requested with code 1 and
                // nothing prints this time. The result handler only reads the grant and does not
                // retry the print.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, perms, 1);
                    return false;
                }

                Bitmap bmp = BitmapFactory.decodeFile(uri);
                printBitmap(bmp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This returns true even when printing threw, and also when the decoded bitmap was null.
        return true;
    }

    private void printBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        String sImageType = PrintSettingManager.getInstance().getDeviceName();
        byte[] tBytes = null;
        // The bitmap encoding follows the configured device name: the Zebra format, ESC/POS raster
        // for "Printer_" devices, and SPRT otherwise.
        if (sImageType.startsWith(PrintSettingManager.DeviceName.ZBRA.getValue()) || sImageType.startsWith(PrintSettingManager.DeviceName.ZEBRA2.getValue())) {
            tBytes = PrinterZebra.getImageByte(bitmap);
        } else if (sImageType.startsWith("Printer_")) {
            EscCommand esc = new EscCommand();
            esc.addInitializePrinter();
            esc.addPrintAndFeedLines((byte) 3);
            esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
            esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF,
                    EscCommand.ENABLE.ON, EscCommand.ENABLE.ON,
                    EscCommand.ENABLE.OFF);
            //打印图片宽度
            esc.addOriginRastBitImage(bitmap, 300, 0);
            Vector<Byte> datas = esc.getCommand(); // 获取打印指令
            Byte[] Bytes = datas.toArray(new Byte[datas.size()]);
            tBytes = new byte[Bytes.length];
            for (int j = 0; j < Bytes.length; j++) {
                tBytes[j] = Bytes[j];
            }
        } else {
            tBytes = PrinterSPRT.getImageBytes(bitmap, m_paperWidth, 2, 0);
        }
        m_bluetoothPrint.sendByteData(tBytes);
    }

    private void appendPrintRow(String strRow) {
        // A line starting with "! 0 200 200" begins a new label block. The trailing CRLF of the
        // previous row is stripped first, so the two blocks are not separated by an extra blank
        // line.
        if (strRow.startsWith("! 0 200 200") && m_lstPrintRows.size() > 0) {
            String strRowRaw = m_lstPrintRows.get(m_lstPrintRows.size() - 1);
            if (strRowRaw.endsWith("\r\n")) {
                //先将最后添加的回车去掉
                strRowRaw = strRowRaw.substring(0, strRowRaw.length() - 2);
                //然后写回
                m_lstPrintRows.set(m_lstPrintRows.size() - 1, strRowRaw);
            }
        }

        m_lstPrintRows.add(strRow);
    }

    private void printRows() {
        if (m_bluetoothPrint == null) {
            return;
        }
        m_bluetoothPrint.setPrinter(0);
        StringBuffer sbRow = new StringBuffer();
        int i = 1;

        long PrintRestTime = 2500;
        if (m_bPrintBarcodePic) {
            PrintRestTime = PrintRestTime * 2;
        }

        // Iterating the CopyOnWriteArrayList walks a snapshot, so rows added while printing are
        // not sent until the next call. The clear() at the end then drops them as well.
        for (String strRow : m_lstPrintRows) {
            sbRow.append(strRow);

            //每20行暂停一次后发送
            if (slowPrint && (i % 20 == 0)) {
                try {
                    Thread.sleep(PrintRestTime);
                } catch (InterruptedException e) {
                    Log.e("BasePrintActivity", "error = " + e.getMessage());
                }

                m_bluetoothPrint.printText(sbRow.toString());

                sbRow.delete(0, sbRow.length());
            }

            // 76 mm paper adds a 50 ms pause per row even when slowPrint is off. This sleep blocks
            // the calling thread.
            if (m_paperWidth == 76) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    Log.e("BasePrintActivity", "error = " + e.getMessage());
                }
            }

            i++;
        }

        if (sbRow.length() > 0) {
            m_bluetoothPrint.printText(sbRow.toString());
        }

        // 清空queue
        m_lstPrintRows.clear();
    }

    private static String padLeft(String src, int len) {
        return String.format("%1$" + len + "s", src);
    }

    private static String padRight(String src, int len) {
        return String.format("%1$-" + len + "s", src);
    }

    private void AppendTitle(String title) {
        if (!StringUtils.isNotEmpty(title)) {
            return;
        }

        // m_cmdMiddleAlign is always non-empty as declared, so the ESC/POS branch is the one
        // taken. The order matters: big font goes before centering, and afterwards font and
        // alignment are reset to normal and left so that following rows are not affected.
        if (m_cmdMiddleAlign.length() > 0) {
            setTitleFont(title);
            appendPrintRow(m_cmdMiddleAlign);
            appendPrintRow(title + NEW_LINE);
            appendPrintRow(m_cmdNormalFont);
            appendPrintRow(m_cmdLeftAlign);
            appendPrintRow(NEW_LINE);
        } else {
            // This branch is only reached when no alignment command is set; it centers by padding
            // with spaces. Width is counted in Chinese characters, 16 on 58 mm paper and 24
            // otherwise. For example, a 6-character title on 58 mm gives (16-6)/2 = 5, padded to
            // width 10. Titles at or over the width are printed unpadded.
            int width = 24;
            //除去中文占的空位(1个中文占两个英文)
            if (m_paperWidth == 58) {
                width = 16;
            }
            width = (width - title.length()) / 2;
            if (width > 0) {
                title = padLeft(title, width * 2);
            }

            appendPrintRow(title + NEW_LINE + NEW_LINE);
        }
    }

    /**
     * ESC/POS control sequences sent as text: GS ! sets character size, and ESC a sets
     * justification.
     */
    private String m_cmdBigFont = Character.toString((char) 0x1d) + Character.toString((char) 0x21) + Character.toString((char) 0x11);
    private String m_cmdNormalFont = Character.toString((char) 0x1d) + Character.toString((char) 0x21) + Character.toString((char) 0x0);
    private String m_cmdLeftAlign = Character.toString((char) 0x1b) + Character.toString((char) 0x61) + Character.toString((char) 0x0);
    private String m_cmdMiddleAlign = Character.toString((char) 0x1b) + Character.toString((char) 0x61) + Character.toString((char) 0x1);

    private void setTitleFont(String title) {
        if (JudgeNeedBigFontForTitle(title)) {
            appendPrintRow(m_cmdBigFont);
        }
    }

    /**
     * The title gets double-size font only if its byte length fits the half-width line: at most 16
     * bytes on 58 mm paper, 24 otherwise.
     */
    private boolean JudgeNeedBigFontForTitle(String title) {
        int width = Utils.getByteLength(title);
        if (m_paperWidth == 58) {
            if (width <= 16) {
                return true;
            }
        } else {
            if (width <= 24) {
                return true;
            }
        }

        return false;
    }

    private BluetoothPrint getBluetoothPrint() {
        BluetoothPrint bluetoothPrint = new BluetoothPrint(mService);
        return bluetoothPrint;
    }

    private String getDefaultFoot() {
        StringBuffer defaultBottom = new StringBuffer();
        if (StringUtils.isNotEmpty(AppCache.getInstance().getPrintInfo().getBottomName1())) {
            defaultBottom.append(AppCache.getInstance().getPrintInfo().getBottomName1() + NEW_LINE);
        }
        if (StringUtils.isNotEmpty(AppCache.getInstance().getPrintInfo().getBottomName2())) {
            defaultBottom.append(AppCache.getInstance().getPrintInfo().getBottomName2() + NEW_LINE);
        }
        if (StringUtils.isNotEmpty(AppCache.getInstance().getPrintInfo().getBottomName3())) {
            defaultBottom.append(AppCache.getInstance().getPrintInfo().getBottomName3() + NEW_LINE);
        }
        return defaultBottom.toString();
    }

    /**
     * 若存在多口味子商品，遍历设置当前订单商品列表每层子商品对应的父商品信息(id 名称) 并按照seq记录序号,方便后面按生成顺序排序
     */
    private List<SaleBillDetail> getMultiTasteParentInfo(final List<SaleBillDetail> detailList) {
        if (null == detailList) return null;

        // seq is set from the position in the incoming list before any merging, so
        // combineMultiTaste can sort back to the original order. The goods and parent lookups
        // assume both rows exist; a missing row would throw a NullPointerException here.
        for (int i = 0; i < detailList.size(); i++) {
            SaleBillDetail billDetail = detailList.get(i);
            boolean isSubGoods = goodsDao.isSubGoods(billDetail.getGoodsId());
            billDetail.setSeq(i);
            billDetail.setSub(isSubGoods);

            Goods goods = goodsDao.getGoodsById(String.valueOf(billDetail.getGoodsId()));

            if (isSubGoods) {
                Long parentId = goods.getParentId();
                Goods parent = goodsDao.getGoodsById(String.valueOf(parentId));
                billDetail.setParentId(parentId);
                billDetail.setParentName(parent.getName());

                // For sub goods, calStockByTaste == 0 counts as taste goods. For whole goods on
                // line 486 the same test is inverted, so the flag means different things for the
                // two kinds.
                billDetail.setCalGoodsTaste(goods.getCalStockByTaste() == 0);

                //获取parent条码
                String parentBarCode = getBarcode(billDetail.getCurrUnitId(), parentId);
                billDetail.setParentBarCode(parentBarCode);
            } else {
                boolean isTasteGoods = !(goods.getCalStockByTaste() == 0);
                billDetail.setCalGoodsTaste(isTasteGoods);
            }
        }

        return detailList;
    }

    /**
     * 仅对口味子进行合并，非口味子米饭等 和整商品口味保持原样 不处理
     */
    private List<SaleBillDetail> combineMultiTaste(List<SaleBillDetail> detailList) {
        if (null == detailList) return null;

        List<SaleBillDetail> multiTasteParentInfo = getMultiTasteParentInfo(detailList);

        List<SaleBillDetail> resultList = new ArrayList<>();

        List<SaleBillDetail> cloneList = new ArrayList<>();
        cloneList.addAll(multiTasteParentInfo);

        Map<String, SaleBillDetail> map = new HashMap<>();

        // Only the first detail with a given generateStringKey() stays in the map; later equal-key
        // details are summed into it and dropped. The map entry keeps the first detail's seq, so
        // after sorting the merged row prints where its first occurrence was.
        for (int i = 0, size = multiTasteParentInfo.size(); i < size; i++) {
            SaleBillDetail billDetail = multiTasteParentInfo.get(i);
            //只对口味子商品操作
            if (cloneList.contains(billDetail) && billDetail.isSub() && billDetail.isCalGoodsTaste()) {
                // Merging changes the first detail in place. Its goods name becomes the parent
                // name, its barcode becomes the parent barcode, and its quantity and subAmount
                // become the running totals. For example, quantities 2 and 3 with the same key
                // give one row with quantity 5.
                if (map.containsKey(billDetail.generateStringKey())) {
                    if (!map.get(billDetail.generateStringKey()).equals(billDetail)) {
                        SaleBillDetail finBillDetail = map.get(billDetail.generateStringKey());
                        //相同子商品直接叠加quantity subAmount
                        map.get(billDetail.generateStringKey()).setQuantity(finBillDetail.getQuantity() + billDetail.getQuantity());
                        map.get(billDetail.generateStringKey()).setSubAmount(finBillDetail.getSubAmount() + billDetail.getSubAmount());
                        //商品名称使用父商品名称 条码设置为父商品条码
                        map.get(billDetail.generateStringKey()).setGoodsName(finBillDetail.getParentName());

                        map.get(billDetail.generateStringKey()).setBarcode(finBillDetail.getParentBarCode());

                        map.get(billDetail.generateStringKey()).setNeedCombine(true);//标记为已经合并相同口味子项目

                        // This removes the merged detail from cloneList, so the contains() check
                        // above skips it if the same object shows up again.
                        cloneList.remove(billDetail);
                    }
                } else {
                    map.put(billDetail.generateStringKey(), billDetail);
                }
            } else {
                //非口味子商品 按原样输出
                resultList.add(billDetail);
            }
        }

        //将map中相同key对应的口味子的集合添加到resultList中
        for (String key : map.keySet()) {
            resultList.add(map.get(key));
        }


        //按seq升序排序
        Collections.sort(resultList, new Comparator<SaleBillDetail>() {
            @Override
            public int compare(SaleBillDetail o1, SaleBillDetail o2) {
                return o1.getSeq() - o2.getSeq();
            }
        });

        return resultList;
    }
}
