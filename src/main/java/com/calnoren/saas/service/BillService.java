package com.calnoren.saas.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.MainApplication;
import com.calnoren.saas.R;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.Constants.HandlerMessageCode;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.commons.JsonUtils;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.MyHandler;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.okhttp.AbstractResult;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.config.NetWorkConfig;
import com.calnoren.saas.dao.AccountDao;
import com.calnoren.saas.dao.ConsumerDao;
import com.calnoren.saas.dao.GoodsDao;
import com.calnoren.saas.dao.MoveBillDetailDao;
import com.calnoren.saas.dao.PriceStructureTableDao;
import com.calnoren.saas.dao.SaleBillDetailDao;
import com.calnoren.saas.dao.SalePromotionDetailDao;
import com.calnoren.saas.mvp.OnPresenterCallBackListener;
import com.calnoren.saas.pojo.StockInfo;
import com.calnoren.saas.pojo.server.Account;
import com.calnoren.saas.pojo.server.Consumer;
import com.calnoren.saas.pojo.server.CostAgreementDetail;
import com.calnoren.saas.pojo.server.Goods;
import com.calnoren.saas.pojo.server.GoodsRemark;
import com.calnoren.saas.pojo.server.MoveBillDetail;
import com.calnoren.saas.pojo.server.PriceStructure;
import com.calnoren.saas.pojo.server.PriceStructureTable;
import com.calnoren.saas.pojo.server.PurchaseBill;
import com.calnoren.saas.pojo.server.SaleBillDetail;
import com.calnoren.saas.pojo.server.SalePromotionDetail;
import com.calnoren.saas.pojo.server.UnitPrice;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;

/**
 * 各类单据共用的规则：生产日期的录入和校验、单据占用的库存、取价（在线和离线价格方案）、
 * 价格体系、收款账户、红冲前的库存校验。
 */
public class BillService {

    private static final String TAG = "BillService";

    /** 价格体系：按价格体系表（客户、渠道、片区）决定取哪种价格 */
    public static final String PRICE_TYPE_STRUCTURE = "pricestructure";
    /** 离线取价时价格体系表里各顺位可填的价格类型 */
    public static final String PRICE_TYPE_WHOLESALE = "wholesale";
    public static final String PRICE_TYPE_RETAIL = "retail";
    public static final String PRICE_TYPE_CHEAPEST = "cheapest";
    public static final String PRICE_TYPE_SPECIALS1 = "specials1";
    public static final String PRICE_TYPE_SPECIALS2 = "specials2";
    public static final String PRICE_TYPE_SPECIALS3 = "specials3";
    /** 终端上次售价 */
    public static final String PRICE_TYPE_LAST = "lastPrice";
    /** 客户的价格方案 */
    public static final String PRICE_TYPE_PLAN = "plan";

    /** 单据类型：销售方向 "1"，退货方向 "2" */
    public static final String DOC_TYPE_SALE = "1";
    public static final String DOC_TYPE_REJECT = "2";

    public static final int GET_ACCOUNT_MONEY_OK = 3;
    public static final int GET_ACCOUNT_MONEY_ERROR = 4;

    private static final String PD_NONE = "无生产日期";
    private static final String PD_NONE_VALUE = "19700101";

    private static BillService instance;

    private GoodsDao goodsDao;
    private ConsumerDao consumerDao;
    private AccountDao accountDao;
    private SaleBillDetailDao saleBillDetailDao;
    private MoveBillDetailDao moveBillDetailDao;
    private SalePromotionDetailDao salePromotionDetailDao;
    private PriceStructureTableDao priceStructureTableDao;

    /** 收款：正在编辑的收款区和结果回调，选完账户后 loadPayDialog_sale_reject 接着用 */
    private SaleBillService.PayView currPayView;
    private Handler currPayHandler;
    private Map currPayParams;

    /**
     * 选择生产日期的回调：点中某一行，或拿到各生产日期的库存（日期 -> "显示数量_数量"）
     */
    public interface SelectProductDate_OnClickListener {
        void onHandleClick(View popView);

        void onStockInfoRresult(Map<String, String> stockmap);
    }

    private BillService() {
        goodsDao = DaoSessionUtil.getDaoSession().getGoodsDao();
        consumerDao = DaoSessionUtil.getDaoSession().getConsumerDao();
        accountDao = DaoSessionUtil.getDaoSession().getAccountDao();
        saleBillDetailDao = DaoSessionUtil.getDaoSession().getSaleBillDetailDao();
        moveBillDetailDao = DaoSessionUtil.getDaoSession().getMoveBillDetailDao();
        salePromotionDetailDao = DaoSessionUtil.getDaoSession().getSalePromotionDetailDao();
        priceStructureTableDao = DaoSessionUtil.getDaoSession().getPriceStructureTableDao();
    }

    public static synchronized BillService getInstance() {
        if (instance == null) {
            instance = new BillService();
        }
        return instance;
    }

    ///////////////////////////////////////////////////////////////////////////
    // 生产日期
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 把输入的生产日期统一成 yyyyMMdd：去掉分隔符，6 位的年份补成 20xx；"无生产日期"为 19700101。
     * 空输入返回空串。
     */
    public static String getPD_DATEFORMAT(String pd) {
        if (pd == null) {
            return "";
        }
        String value = pd.trim();
        if (PD_NONE.equals(value)) {
            return PD_NONE_VALUE;
        }
        value = value.replaceAll("[^0-9]", "");
        if (value.length() == 6) {
            value = "20" + value;
        }
        return value;
    }

    /**
     * 是否有效的生产日期：yyyyMMdd 的真实日期（19700101 表示无生产日期，也有效）
     */
    public static boolean isValidPD(String pd) {
        if (StringUtils.isEmpty(pd) || !pd.matches("\\d{8}")) {
            return false;
        }
        if (PD_NONE_VALUE.equals(pd)) {
            return true;
        }
        Date date = Utils.parseDateFormat(pd, "yyyyMMdd");
        return date != null && pd.equals(Utils.parseDate(date, "yyyyMMdd"));
    }

    /**
     * 按单据和商品的生产日期规则校验：不需要生产日期时总是有效；没填时只有强制生产日期才无效。
     */
    public static boolean isValidPD(String pd, int billType, Integer productionDateState) {
        SaleBillService saleBillService = SaleBillService.getInstance();
        if (!saleBillService.hasProductDateStatus(billType, productionDateState)) {
            return true;
        }
        if (StringUtils.isEmpty(pd)) {
            return !saleBillService.hasStrictProductDateStatus(billType, productionDateState)
                    && !SaleBillService.isOpenAllBillStrictDate();
        }
        return isValidPD(pd);
    }

    /**
     * 生产日期输入框失去焦点时把内容整理成 yyyyMMdd
     */
    public static void addOnFocusListener_FormatPD(final EditText editText) {
        if (editText == null) {
            return;
        }
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    return;
                }
                String text = editText.getText().toString();
                if (StringUtils.isEmpty(text) || PD_NONE.equals(text)) {
                    return;
                }
                String pd = getPD_DATEFORMAT(text);
                if (!pd.equals(text)) {
                    editText.setText(pd);
                }
            }
        });
    }

    /**
     * 开单时是否必须录入生产日期（强制生产日期的商品）
     */
    public boolean isSaleBillMustInputPD(int billType, Integer productionDateState) {
        return SaleBillService.getInstance().hasStrictProductDateStatus(billType, productionDateState);
    }

    /**
     * 虚拟生产日期：用该商品最近一次开单的生产日期预填，没有时填今天
     */
    public void initPD_default(Long goodsId, TextView textView, int billType) {
        if (textView == null || StringUtils.isNotEmpty(textView.getText())) {
            return;
        }
        String pd = goodsId == null ? null : saleBillDetailDao.getLatestPD(goodsId, billType);
        if (StringUtils.isEmpty(pd)) {
            pd = Utils.parseDate(new Date(), "yyyyMMdd");
        }
        textView.setText(getPD_DATEFORMAT(pd));
    }

    /**
     * 某生产日期在服务器的库存；没有这个日期的库存时为 null
     */
    public Double getServerStockForPD(List<StockInfo> stockList, Long goodsId, String productionDate) {
        if (stockList == null || stockList.isEmpty()) {
            return null;
        }
        String pd = getPD_DATEFORMAT(productionDate);
        for (StockInfo stockInfo : stockList) {
            if (stockInfo.getProductionDate() != null
                    && pd.equals(Utils.parseDate(stockInfo.getProductionDate(), "yyyyMMdd"))) {
                return stockInfo.getQuantity();
            }
        }
        return null;
    }

    /**
     * 各生产日期的库存减去本地未提交单据的占用（正在编辑的这一行的数量不算占用）
     */
    public void updatePDStockListByReduceTakeupForSale(List<StockInfo> stockList, Goods goods, double takeUpQuantity,
                                                        Long warehouseId, String inputProductDate) {
        if (stockList == null || goods == null) {
            return;
        }
        String inputPd = getPD_DATEFORMAT(inputProductDate);
        for (StockInfo stockInfo : stockList) {
            String pd = Utils.parseDate(stockInfo.getProductionDate(), "yyyyMMdd");
            double takeup = getUnApproveBillTakeUpQuanlity(goods, pd, warehouseId);
            if (pd != null && pd.equals(inputPd)) {
                takeup = takeup - takeUpQuantity;
            }
            reduceStock(stockInfo, takeup, goods);
        }
    }

    /**
     * 移仓单：各生产日期的库存减去本地未提交移仓单的占用（正在编辑的这一行的数量不算占用）
     */
    public void updatePDStockListByReduceTakeupForMove(List<StockInfo> stockList, Goods goods, double currentQuantity,
                                                        String productionDate) {
        if (stockList == null || goods == null) {
            return;
        }
        String currentPd = getPD_DATEFORMAT(productionDate);
        for (StockInfo stockInfo : stockList) {
            String pd = Utils.parseDate(stockInfo.getProductionDate(), "yyyyMMdd");
            double takeup = getUnApproveMoveBillTakeUpQuanlity(goods, pd);
            if (pd != null && pd.equals(currentPd)) {
                takeup = takeup - currentQuantity;
            }
            reduceStock(stockInfo, takeup, goods);
        }
    }

    private void reduceStock(StockInfo stockInfo, double takeup, Goods goods) {
        if (Utils.isZero(takeup)) {
            return;
        }
        double quantity = Utils.subtract(stockInfo.getQuantity() == null ? 0d : stockInfo.getQuantity(), takeup);
        stockInfo.setQuantity(quantity);
        if (stockInfo.getAvailableQuantity() != null) {
            stockInfo.setAvailableQuantity(Utils.subtract(stockInfo.getAvailableQuantity(), takeup));
        }
        stockInfo.setDisplayQuantity(Utils.parseQuantityWithUnit(quantity, goods.getUnitFactor(), goods.getMidUnitFactor(),
                goods.getBaseUnitName(), goods.getPkgUnitName(), goods.getMidUnitName()));
    }

    /**
     * 弹出某商品各生产日期的库存，点中一行交给回调。编辑中的明细的数量在它的生产日期上加回。
     */
    public void showDialog_stockListOfProductDate(Long warehouseId, String goodsId, final Activity activity,
                                                  final SelectProductDate_OnClickListener listener,
                                                  final double currentBaseQuantity, final String currentBasePD,
                                                  int operType, int billType) {
        final Goods goods = goodsDao.getGoodsById(goodsId);
        SaleBillService.getInstance().getStockQuantityByOne(warehouseId == null ? null : String.valueOf(warehouseId),
                goodsId, null, 0, billType, new MyHandler() {
                    @Override
                    public void onHandleMessage(Message msg) {
                        if (msg.what != SaleBillService.GETSTOCKQUANTITYBYONE_OK || activity.isFinishing()) {
                            Toast.makeText(activity, R.string.error_getGoodsStock, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Map<String, Object> stockMap = (Map<String, Object>) msg.obj;
                        List<StockInfo> stocks = (List<StockInfo>) stockMap.get("stockList");
                        if (stocks == null) {
                            stocks = new ArrayList<>();
                        }
                        String currentPd = getPD_DATEFORMAT(currentBasePD);
                        Map<String, String> result = new TreeMap<>();
                        LinearLayout list = new LinearLayout(activity);
                        list.setOrientation(LinearLayout.VERTICAL);
                        final AlertDialog dialog = new AlertDialog.Builder(activity)
                                .setTitle(R.string.lable_productdate_stock)
                                .setView(list)
                                .setNegativeButton(R.string.text_cancel, null)
                                .create();
                        for (StockInfo stock : stocks) {
                            String pd = Utils.parseDate(stock.getProductionDate(), "yyyyMMdd");
                            double quantity = stock.getQuantity() == null ? 0d : stock.getQuantity();
                            if (pd != null && pd.equals(currentPd)) {
                                quantity = Utils.addTwoDouble(quantity, currentBaseQuantity);
                            }
                            String display = goods == null ? Utils.formatQuantity(quantity)
                                    : Utils.parseQuantityWithUnit(quantity, goods.getUnitFactor(), goods.getMidUnitFactor(),
                                    goods.getBaseUnitName(), goods.getPkgUnitName(), goods.getMidUnitName());
                            String dateText = PD_NONE_VALUE.equals(pd) ? PD_NONE : Utils.parseDate(stock.getProductionDate(), "yyyy-MM-dd");
                            result.put(dateText, display + "_" + quantity);

                            final View row = View.inflate(activity, R.layout.item_productdate_stock, null);
                            TextView tvDate = (TextView) row.findViewById(R.id.tv_product_date);
                            TextView tvStock = (TextView) row.findViewById(R.id.tv_product_stock);
                            tvDate.setText(dateText);
                            tvDate.setTag(dateText);
                            tvStock.setText(display);
                            tvStock.setTag(R.id.SELECTED_PD_STOCK, quantity);
                            row.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    listener.onHandleClick(row);
                                }
                            });
                            list.addView(row);
                        }
                        listener.onStockInfoRresult(result);
                        dialog.show();
                    }
                });
    }

    ///////////////////////////////////////////////////////////////////////////
    // 本地未提交单据的库存占用（基本单位）
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 本地草稿和暂存的销售单、订单在该仓库对该商品出货（不含退货行）的数量
     */
    public double getUnApproveBillTakeUpQuanlity(Goods goods, Long warehouseId) {
        return getUnApproveBillTakeUpQuanlity(goods, null, warehouseId);
    }

    /**
     * 同上，只算某生产日期（yyyyMMdd，空时不限）的
     */
    public double getUnApproveBillTakeUpQuanlity(Goods goods, String productionDate, Long warehouseId) {
        if (goods == null || goods.getId() == null) {
            return 0d;
        }
        String pd = StringUtils.isEmpty(productionDate) ? null : getPD_DATEFORMAT(productionDate);
        String warehouse = warehouseId == null ? null : String.valueOf(warehouseId);
        double total = 0d;
        int[] billTypes = {Constants.BillType.NORMAL.getValue(), Constants.BillType.ORDER.getValue()};
        for (int billType : billTypes) {
            List<SaleBillDetail> details = saleBillDetailDao.getUnsumbitExistSaleBillDetails(false, goods.getId(),
                    warehouse, false, billType, null);
            for (SaleBillDetail detail : details) {
                if (isRejectDetail(detail)) {
                    continue;
                }
                if (pd != null && !pd.equals(getPD_DATEFORMAT(detail.getProductionDate()))) {
                    continue;
                }
                total = Utils.addTwoDouble(total, Utils.toBaseUnitQuantityByUnitId(detail.getCurrUnitId(),
                        detail.getQuantity(), detail.getUnitFactor(), detail.getMidUnitFactor()));
            }
        }
        return total;
    }

    /**
     * 本地草稿移仓单对该商品的数量（基本单位）
     */
    public double getUnApproveMoveBillTakeUpQuanlity(Goods goods) {
        return getUnApproveMoveBillTakeUpQuanlity(goods, null);
    }

    public double getUnApproveMoveBillTakeUpQuanlity(Goods goods, String productionDate) {
        if (goods == null || goods.getId() == null) {
            return 0d;
        }
        String pd = StringUtils.isEmpty(productionDate) ? null : getPD_DATEFORMAT(productionDate);
        double total = 0d;
        List<MoveBillDetail> details = moveBillDetailDao.getMoveBillDetails(goods.getId(), Constants.BillState.DRAFT.getValue());
        for (MoveBillDetail detail : details) {
            if (pd != null && !pd.equals(getPD_DATEFORMAT(detail.getProductionDate()))) {
                continue;
            }
            total = Utils.addTwoDouble(total, Utils.toBaseUnitQuantityByUnitId(detail.getCurrUnitId(),
                    detail.getQuantity(), goods.getUnitFactor(), goods.getMidUnitFactor()));
        }
        return total;
    }

    /**
     * 本地未提交单据里已用掉的某费用协议明细的数量（基本单位）
     */
    public double getUnApprovePromotionBillTakeUpQuanlity(CostAgreementDetail costAgreementDetail, Goods goods, Long warehouseId) {
        if (costAgreementDetail == null || costAgreementDetail.getLid() == null) {
            return 0d;
        }
        List<SalePromotionDetail> promotionDetails = salePromotionDetailDao.getByCostcontractDetailId(costAgreementDetail.getLid());
        double total = 0d;
        for (SalePromotionDetail promotionDetail : promotionDetails) {
            if (promotionDetail.getDetailAttachmentNum() == null) {
                continue;
            }
            List<SaleBillDetail> details = saleBillDetailDao.queryRaw("where DETAIL_ATTACHMENT_NUM = ?",
                    String.valueOf(promotionDetail.getDetailAttachmentNum()));
            for (SaleBillDetail detail : details) {
                if (warehouseId != null && detail.getWarehouseId() != null && !warehouseId.equals(detail.getWarehouseId())) {
                    continue;
                }
                Double unitFactor = goods != null ? goods.getUnitFactor() : detail.getUnitFactor();
                Double midUnitFactor = goods != null ? goods.getMidUnitFactor() : detail.getMidUnitFactor();
                total = Utils.addTwoDouble(total, Utils.toBaseUnitQuantityByUnitId(detail.getCurrUnitId(),
                        detail.getQuantity(), unitFactor, midUnitFactor));
            }
        }
        return total;
    }

    private static boolean isRejectDetail(SaleBillDetail detail) {
        return (detail.getIsBack() != null && detail.getIsBack() == 1)
                || (detail.getGoodState() != null && detail.getGoodState() == SaleBillDetail.GoodState.REJECT.getValue());
    }

    ///////////////////////////////////////////////////////////////////////////
    // 价格
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 退货单、订货退货单总能改价，其它单据看公司是否允许改价
     */
    public static boolean isModPrice(int billType) {
        if (billType == Constants.BillType.REJECTED.getValue()
                || billType == Constants.BillType.REJECTED_ORDER.getValue()) {
            return true;
        }
        return AppCache.getInstance().getCompanyConfig().isSupportModifyPrice();
    }

    /**
     * 第一条没有价格的出货明细（赠品、退货行除外），都有价格时为 null
     */
    public static SaleBillDetail isPriceNone(List<SaleBillDetail> details) {
        if (details == null) {
            return null;
        }
        for (SaleBillDetail detail : details) {
            if (isPresent(detail)) {
                continue;
            }
            if (detail.getRealPrice() == null || Utils.isTwoDoubleEquals(detail.getRealPrice(), Constants.PRICE_NONE)) {
                return detail;
            }
        }
        return null;
    }

    /**
     * 第一条成交价低于该单位最低售价的出货明细（退货行、零价赠品不算），没有时为 null
     */
    public static SaleBillDetail isUnderCheapestPrice(List<SaleBillDetail> details) {
        if (details == null) {
            return null;
        }
        for (SaleBillDetail detail : details) {
            if (isRejectDetail(detail) || detail.getRealPrice() == null || Utils.isZero(detail.getRealPrice())) {
                continue;
            }
            Double cheapest = PriceSolutionHelper.getInstance().getCheapestPrice(detail.getGoodsId(), detail.getCurrUnitId());
            if (cheapest != null && detail.getRealPrice() < cheapest) {
                return detail;
            }
        }
        return null;
    }

    private static boolean isPresent(SaleBillDetail detail) {
        return detail.getSalePromotionDetail() != null && detail.getSalePromotionDetail().getIsPresent() != null
                && detail.getSalePromotionDetail().getIsPresent() == 1;
    }

    /** 按出货/退货区分取价的单据类型 */
    public String getDocTypeFromGoodSate(int goodState) {
        return goodState == SaleBillDetail.GoodState.REJECT.getValue() ? DOC_TYPE_REJECT : DOC_TYPE_SALE;
    }

    public String getDocTypeFromBillType(int billType) {
        if (billType == Constants.BillType.REJECTED.getValue()
                || billType == Constants.BillType.REJECTED_ORDER.getValue()) {
            return DOC_TYPE_REJECT;
        }
        return DOC_TYPE_SALE;
    }

    /**
     * 离线取价：按价格类型从本地商品档案、价格方案、上次售价取三种单位的价格，
     * "pricestructure" 时按价格体系表里客户适用的一行，依次取第一、二、三顺位里先有价格的那种。
     *
     * @return 商品id(字符串) -> 价格；没有取到价格的商品不在其中
     */
    public Map<String, UnitPrice> getPriceOnOffLine(Long consumerId, List goodsIds, String priceType) {
        Map<String, UnitPrice> result = new HashMap<>();
        if (goodsIds == null) {
            return result;
        }
        List<String> priceTypes = new ArrayList<>();
        Consumer consumer = consumerId == null ? null : consumerDao.load(consumerId);
        if (StringUtils.isEmpty(priceType) || PRICE_TYPE_STRUCTURE.equals(priceType)) {
            String groupId = consumer != null && consumer.getGroup() != null && consumer.getGroup().getId() != null
                    ? String.valueOf(consumer.getGroup().getId()) : null;
            String areaId = consumer != null && consumer.getArea() != null && consumer.getArea().getId() != null
                    ? String.valueOf(consumer.getArea().getId()) : null;
            PriceStructureTable structure = priceStructureTableDao.getPriority(groupId, areaId, consumerId);
            if (structure != null) {
                addPriceType(priceTypes, structure.getFirstSelection());
                addPriceType(priceTypes, structure.getSecondSelection());
                addPriceType(priceTypes, structure.getLastSelection());
            }
            if (priceTypes.isEmpty()) {
                priceTypes.add(PRICE_TYPE_WHOLESALE);
            }
        } else {
            priceTypes.add(priceType);
        }
        Long planId = consumer != null && consumer.getPricePlan() != null ? consumer.getPricePlan().getId() : null;
        for (Object goodsIdObj : goodsIds) {
            Long goodsId = Utils.parseLong(goodsIdObj);
            for (String type : priceTypes) {
                Map priceMap = getLocalPrice(type, goodsId, consumerId, planId);
                if (priceMap != null && !priceMap.isEmpty()) {
                    UnitPrice unitPrice = new UnitPrice();
                    unitPrice.setPkgGoodsPrice((Double) priceMap.get("maxPrice"));
                    unitPrice.setMidGoodsPrice((Double) priceMap.get("midPrice"));
                    unitPrice.setBaseGoodsPrice((Double) priceMap.get("basePrice"));
                    result.put(String.valueOf(goodsId), unitPrice);
                    break;
                }
            }
        }
        return result;
    }

    private void addPriceType(List<String> priceTypes, String type) {
        if (StringUtils.isNotEmpty(type) && !priceTypes.contains(type)) {
            priceTypes.add(type);
        }
    }

    private Map getLocalPrice(String type, Long goodsId, Long consumerId, Long planId) {
        PriceSolutionHelper helper = PriceSolutionHelper.getInstance();
        if (PRICE_TYPE_WHOLESALE.equals(type)) {
            return helper.getWholesalePrice(goodsId);
        } else if (PRICE_TYPE_RETAIL.equals(type)) {
            return helper.getRetailPrice(goodsId);
        } else if (PRICE_TYPE_CHEAPEST.equals(type)) {
            return helper.getCheapestPrice(goodsId);
        } else if (PRICE_TYPE_SPECIALS1.equals(type)) {
            return helper.getSpecials1Price(goodsId);
        } else if (PRICE_TYPE_SPECIALS2.equals(type)) {
            return helper.getSpecials2Price(goodsId);
        } else if (PRICE_TYPE_SPECIALS3.equals(type)) {
            return helper.getSpecials3Price(goodsId);
        } else if (PRICE_TYPE_LAST.equals(type)) {
            return consumerId == null ? null : helper.getLocalLastPrice(goodsId, String.valueOf(consumerId));
        } else if (PRICE_TYPE_PLAN.equals(type)) {
            return helper.getPlanPrice(goodsId, planId == null || planId == -100L ? null : planId);
        }
        return null;
    }

    /**
     * 在线取一个商品对客户的价格（经过返点、折扣）。6000：Map&lt;Long, UnitPrice&gt;；6001：失败。
     */
    public void getPriceForSelectedGoodsMap(Long consumerId, Long goodsId, String priceType, String docType, final Handler handler) {
        List<Long> goodsIds = new ArrayList<>();
        goodsIds.add(goodsId);
        requestPriceForSelectedGoods(consumerId, goodsIds, priceType, docType, new MyHandler() {
            @Override
            public void onHandleMessage(Message msg) {
                Message message = handler.obtainMessage(msg.what);
                if (msg.what == HandlerMessageCode.OK) {
                    Map<String, UnitPrice> prices = (Map<String, UnitPrice>) msg.obj;
                    Map<Long, UnitPrice> result = new HashMap<>();
                    for (Map.Entry<String, UnitPrice> entry : prices.entrySet()) {
                        result.put(Utils.parseLong(entry.getKey()), entry.getValue());
                    }
                    message.obj = result;
                }
                handler.sendMessage(message);
            }
        });
    }

    /**
     * 在线取多个商品对客户的价格。6000：Map&lt;String(商品id), UnitPrice&gt;；6001：失败。
     */
    public void getPriceForSelectedGoodsMapOnLine(Long consumerId, List goodsIds, String priceType, String docType, Handler handler) {
        requestPriceForSelectedGoods(consumerId, goodsIds, priceType, docType, handler);
    }

    private void requestPriceForSelectedGoods(Long consumerId, List goodsIds, String priceType, String docType, final Handler handler) {
        if (!Utils.checkNetWork(MainApplication.getContext())) {
            handler.sendMessage(handler.obtainMessage(HandlerMessageCode.ERROR));
            return;
        }
        StringBuilder ids = new StringBuilder();
        for (Object id : goodsIds) {
            if (ids.length() > 0) {
                ids.append(",");
            }
            ids.append(id);
        }
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("consumerId", consumerId);
        params.put("goodsIds", ids.toString());
        params.put("priceType", priceType);
        params.put("docType", docType);
        HttpUtils.postNew(Api.ACTION.GETPRICE_FORSELECTEDGOODSMAP, params, new AbstractResult(MainApplication.getContext()) {
            @Override
            public void onFailure(Call call, Exception error) {
                handler.sendMessage(handler.obtainMessage(HandlerMessageCode.ERROR));
            }

            @Override
            public void onResponse(ResultRsp result) {
                Message message = handler.obtainMessage(HandlerMessageCode.ERROR);
                try {
                    if (result.isResult() && result.getRetData() instanceof JSONObject) {
                        message = handler.obtainMessage(HandlerMessageCode.OK);
                        message.obj = parseUnitPrices((JSONObject) result.getRetData());
                    }
                } catch (Exception e) {
                    Log.e(TAG, "error = " + e.getMessage());
                    message = handler.obtainMessage(HandlerMessageCode.ERROR);
                } finally {
                    handler.sendMessage(message);
                }
            }
        }, null, false, null);
    }

    /** {商品id: {pkgGoodsPrice, midGoodsPrice, baseGoodsPrice, pkgGuidePrice ...}} */
    static Map<String, UnitPrice> parseUnitPrices(JSONObject json) throws Exception {
        Map<String, UnitPrice> prices = new HashMap<>();
        JSONArray names = json.names();
        if (names == null) {
            return prices;
        }
        for (int i = 0; i < names.length(); i++) {
            String goodsId = names.getString(i);
            JSONObject item = json.getJSONObject(goodsId);
            UnitPrice unitPrice = new UnitPrice();
            unitPrice.setPkgGoodsPrice(JsonUtils.getDouble(item, "pkgGoodsPrice"));
            unitPrice.setMidGoodsPrice(JsonUtils.getDouble(item, "midGoodsPrice"));
            unitPrice.setBaseGoodsPrice(JsonUtils.getDouble(item, "baseGoodsPrice"));
            unitPrice.setPkgGuidePrice(JsonUtils.getDouble(item, "pkgGuidePrice"));
            unitPrice.setMidGuidePrice(JsonUtils.getDouble(item, "midGuidePrice"));
            unitPrice.setBaseGuidePrice(JsonUtils.getDouble(item, "baseGuidePrice"));
            prices.put(goodsId, unitPrice);
        }
        return prices;
    }

    /**
     * 换客户前按新客户重取明细的价格：价格有变时询问是否按新价格刷新。
     * 6000 已按新价格刷新，6002 价格不变或保留原价，6001 取价失败。
     */
    public void showDialogOnChangeConsumer(Long consumerId, String priceType, String docType,
                                           final List<SaleBillDetail> details, final BaseAdapter adapter,
                                           final Handler handler, final Activity activity) {
        if (details == null || details.isEmpty()) {
            handler.sendMessage(handler.obtainMessage(6002));
            return;
        }
        List<Long> goodsIds = new ArrayList<>();
        for (SaleBillDetail detail : details) {
            if (!goodsIds.contains(detail.getGoodsId())) {
                goodsIds.add(detail.getGoodsId());
            }
        }
        requestPriceForSelectedGoods(consumerId, goodsIds, priceType, docType, new MyHandler() {
            @Override
            public void onHandleMessage(Message msg) {
                if (msg.what != HandlerMessageCode.OK) {
                    handler.sendMessage(handler.obtainMessage(HandlerMessageCode.ERROR));
                    return;
                }
                final Map<String, UnitPrice> prices = (Map<String, UnitPrice>) msg.obj;
                if (!isPriceChanged(details, prices) || activity.isFinishing()) {
                    handler.sendMessage(handler.obtainMessage(6002));
                    return;
                }
                new AlertDialog.Builder(activity)
                        .setMessage(R.string.msg_changeConsumer_refreshPrice)
                        .setPositiveButton(R.string.text_sure, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                for (SaleBillDetail detail : details) {
                                    Double price = getPriceByUnit(prices.get(String.valueOf(detail.getGoodsId())), detail.getCurrUnitId());
                                    if (price != null && !isRejectDetail(detail) && !isPresent(detail)) {
                                        detail.setOrigPrice(price);
                                        detail.setRealPrice(price);
                                        detail.setSubAmount(Utils.multiply(price, detail.getQuantity()));
                                    }
                                }
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                                handler.sendMessage(handler.obtainMessage(HandlerMessageCode.OK));
                            }
                        })
                        .setNegativeButton(R.string.text_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                handler.sendMessage(handler.obtainMessage(6002));
                            }
                        })
                        .show();
            }
        });
    }

    private boolean isPriceChanged(List<SaleBillDetail> details, Map<String, UnitPrice> prices) {
        for (SaleBillDetail detail : details) {
            if (isRejectDetail(detail) || isPresent(detail)) {
                continue;
            }
            Double price = getPriceByUnit(prices.get(String.valueOf(detail.getGoodsId())), detail.getCurrUnitId());
            if (price != null && !Utils.isTwoDoubleEquals(price, detail.getRealPrice())) {
                return true;
            }
        }
        return false;
    }

    /** 按单位 id 的首字母 P/M/B 取对应单位的价格 */
    static Double getPriceByUnit(UnitPrice unitPrice, String currUnitId) {
        if (unitPrice == null || StringUtils.isEmpty(currUnitId)) {
            return null;
        }
        if (currUnitId.startsWith("P")) {
            return unitPrice.getPkgGoodsPrice();
        } else if (currUnitId.startsWith("M")) {
            return unitPrice.getMidGoodsPrice();
        } else if (currUnitId.startsWith("B")) {
            return unitPrice.getBaseGoodsPrice();
        }
        return null;
    }

    /**
     * 服务器的价格体系列表。6000：List&lt;PriceStructure&gt;；6001：失败。
     */
    public void getPriceStructureList(final Handler handler) {
        HttpUtils.post(Api.ACTION.GET_PRICESTRUCTURE_LIST, new TreeMap<String, String>(), new AbstractResult(MainApplication.getContext()) {
            @Override
            public void onFailure(Call call, Exception error) {
                handler.sendMessage(handler.obtainMessage(HandlerMessageCode.ERROR));
            }

            @Override
            public void onResponse(ResultRsp result) {
                Message message = handler.obtainMessage(HandlerMessageCode.ERROR);
                try {
                    if (result.isResult() && result.getRetData() instanceof JSONArray) {
                        JSONArray array = (JSONArray) result.getRetData();
                        List<PriceStructure> list = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject item = array.getJSONObject(i);
                            PriceStructure structure = new PriceStructure();
                            structure.setId(JsonUtils.getString(item, "id"));
                            structure.setName(JsonUtils.getString(item, "name"));
                            list.add(structure);
                        }
                        message = handler.obtainMessage(HandlerMessageCode.OK);
                        message.obj = list;
                    }
                } catch (Exception e) {
                    Log.e(TAG, "error = " + e.getMessage());
                } finally {
                    handler.sendMessage(message);
                }
            }
        });
    }

    /**
     * 选默认价格：当前的价格类型打勾。6000：选中的 PriceStructure。
     */
    public void showPriceStructureListDialog(final List<PriceStructure> list, String currPriceType, Context context,
                                             final Handler handler) {
        if (list == null || list.isEmpty()) {
            Toast.makeText(context, R.string.msg_no_price_structure, Toast.LENGTH_SHORT).show();
            return;
        }
        String[] names = new String[list.size()];
        int checked = -1;
        for (int i = 0; i < list.size(); i++) {
            names[i] = list.get(i).getName();
            if (list.get(i).getId() != null && list.get(i).getId().equals(currPriceType)) {
                checked = i;
            }
        }
        new AlertDialog.Builder(context)
                .setTitle(R.string.text_default_price)
                .setSingleChoiceItems(names, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Message message = handler.obtainMessage(HandlerMessageCode.OK);
                        message.obj = list.get(which);
                        handler.sendMessage(message);
                    }
                })
                .setNegativeButton(R.string.text_cancel, null)
                .show();
    }

    ///////////////////////////////////////////////////////////////////////////
    // 收款
    ///////////////////////////////////////////////////////////////////////////

    /** 预收款账户可否收成负数（角色允许预收款欠款） */
    public boolean isAllowNegativePrepayment() {
        return AppCache.getRole() != null && AppCache.getRole().isAllowConsumerPrepayBillDebt();
    }

    public static double getPayValue_double(TextView textView) {
        if (textView == null || TextUtils.isEmpty(textView.getText())) {
            return 0d;
        }
        return Utils.parseDouble(textView.getText().toString().replace(",", ""));
    }

    public static void setPayValue(TextView textView, String amount) {
        if (textView != null) {
            textView.setText(amount);
        }
    }

    /** 收款区的两个账户记在金额控件的 tag 上 */
    public void setPayViewTag(SaleBillService.PayView payView, Long pay1AccountId, String pay1AccountType,
                              Long pay2AccountId, String pay2AccountType) {
        if (payView == null) {
            return;
        }
        if (payView.payAMoney != null) {
            payView.payAMoney.setTag(R.id.PAY_ACCOUNT_ID, pay1AccountId);
            payView.payAMoney.setTag(R.id.PAY_ACCOUNT_TYPE, pay1AccountType);
        }
        if (payView.payBMoney != null) {
            payView.payBMoney.setTag(R.id.PAY_ACCOUNT_ID, pay2AccountId);
            payView.payBMoney.setTag(R.id.PAY_ACCOUNT_TYPE, pay2AccountType);
        }
    }

    /**
     * 订单、订货退货单收款：用收款区已有的账户录入金额。完成后给 handler 发 6000。
     */
    public void showPayDialog_saleOrder_rejectOrder(Activity activity, SaleBillService.PayView payView, Map map, Handler handler) {
        currPayView = payView;
        currPayHandler = handler;
        currPayParams = map;
        List<Account> accounts = new ArrayList<>();
        addAccountByTag(accounts, payView.payAMoney);
        addAccountByTag(accounts, payView.payBMoney);
        if (accounts.isEmpty()) {
            Account cash = accountDao.getCashDefaultAccount();
            if (cash != null) {
                accounts.add(cash);
            }
        }
        showPayInputDialog(activity, accounts);
    }

    /**
     * 销售、退货收款：先选收款账户（回到开单界面后调 loadPayDialog_sale_reject）。
     */
    public void showPayDialog_sale_reject(Activity activity, SaleBillService.PayView payView, Map map, Handler handler) {
        currPayView = payView;
        currPayHandler = handler;
        currPayParams = map;
        List<Long> ids = new ArrayList<>();
        Object id = payView.payAMoney == null ? null : payView.payAMoney.getTag(R.id.PAY_ACCOUNT_ID);
        if (id instanceof Long) {
            ids.add((Long) id);
        }
        id = payView.payBMoney == null ? null : payView.payBMoney.getTag(R.id.PAY_ACCOUNT_ID);
        if (id instanceof Long) {
            ids.add((Long) id);
        }
        loadPayDialog_sale_reject(activity, ids);
    }

    /**
     * 用选好的账户（最多两个）弹出金额录入。
     */
    public void loadPayDialog_sale_reject(Activity activity, List<Long> accountIds) {
        if (currPayView == null) {
            return;
        }
        List<Account> accounts = new ArrayList<>();
        if (accountIds != null) {
            for (Long accountId : accountIds) {
                Account account = accountId == null ? null : accountDao.load(accountId);
                if (account != null && accounts.size() < 2) {
                    accounts.add(account);
                }
            }
        }
        showPayInputDialog(activity, accounts);
    }

    private void addAccountByTag(List<Account> accounts, TextView view) {
        if (view == null || !(view.getTag(R.id.PAY_ACCOUNT_ID) instanceof Long)) {
            return;
        }
        Account account = accountDao.load((Long) view.getTag(R.id.PAY_ACCOUNT_ID));
        if (account != null) {
            accounts.add(account);
        }
    }

    /**
     * 每个账户一个金额输入；确定后填到收款区：欠款 = 合计 - 优惠 - 各账户金额。
     */
    private void showPayInputDialog(Activity activity, final List<Account> accounts) {
        if (accounts.isEmpty() || activity.isFinishing()) {
            Toast.makeText(activity, R.string.msg_select_pay_account, Toast.LENGTH_SHORT).show();
            return;
        }
        final SaleBillService.PayView payView = currPayView;
        final Handler handler = currPayHandler;
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        final List<EditText> inputs = new ArrayList<>();
        TextView[] moneyViews = {payView.payAMoney, payView.payBMoney};
        for (int i = 0; i < accounts.size(); i++) {
            TextView label = new TextView(activity);
            label.setText(accounts.get(i).getName());
            EditText input = new EditText(activity);
            input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            if (moneyViews[i] != null && accounts.get(i).getId().equals(moneyViews[i].getTag(R.id.PAY_ACCOUNT_ID))) {
                input.setText(moneyViews[i].getText());
            }
            layout.addView(label);
            layout.addView(input);
            inputs.add(input);
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.text_pay_new)
                .setView(layout)
                .setPositiveButton(R.string.text_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        double paid = 0d;
                        TextView[] moneyViews = {payView.payAMoney, payView.payBMoney};
                        TextView[] nameViews = {payView.payA_accountName, payView.payB_accountName};
                        for (int i = 0; i < moneyViews.length; i++) {
                            Account account = i < accounts.size() ? accounts.get(i) : null;
                            double amount = account == null ? 0d : getPayValue_double(inputs.get(i));
                            paid = Utils.addTwoDouble(paid, amount);
                            if (moneyViews[i] != null) {
                                setPayValue(moneyViews[i], account == null ? null : Utils.formatMoney(amount));
                                moneyViews[i].setTag(R.id.PAY_ACCOUNT_ID, account == null ? null : account.getId());
                                moneyViews[i].setTag(R.id.PAY_ACCOUNT_TYPE, account == null ? null : account.getType());
                                moneyViews[i].setTag(R.id.PAY_ACCOUNT_MONEY, account == null || !"pg".equals(account.getType())
                                        ? null : account.getAmount());
                            }
                            if (nameViews[i] != null) {
                                nameViews[i].setText(account == null ? "" : account.getName());
                            }
                        }
                        double sum = getPayValue_double(payView.sumMoney);
                        double discount = getPayValue_double(payView.discountMoney);
                        if (payView.debtMoney != null) {
                            setPayValue(payView.debtMoney, Utils.formatMoney(Utils.subtract(Utils.subtract(sum, discount), paid)));
                        }
                        if (handler != null) {
                            handler.sendMessage(handler.obtainMessage(HandlerMessageCode.OK));
                        }
                    }
                })
                .setNegativeButton(R.string.text_cancel, null)
                .show();
    }

    ///////////////////////////////////////////////////////////////////////////
    // 其它
    ///////////////////////////////////////////////////////////////////////////

    /** 默认的现金账户 */
    public Account getAccount_cash() {
        return accountDao.getCashDefaultAccount();
    }

    /** 按口味（规格子商品）计算库存的商品：开单要录口味数量 */
    public boolean isCountStockByTaste(Long goodsId) {
        return goodsId != null && goodsDao.isCalGoodsTasteByChild(goodsId);
    }

    /** 商品本身是否计算库存（按口味计算的商品，库存在口味上） */
    public boolean isCountStock(Long goodsId) {
        return !isCountStockByTaste(goodsId);
    }

    /** 商品行可选的备注（用户设置的常用备注） */
    public String[] getGoodRemark() {
        List<String> remarks = new ArrayList<>();
        if (AppCache.getInstance().getUser() != null && AppCache.getInstance().getUser().getGoodsRemark() != null) {
            for (GoodsRemark remark : AppCache.getInstance().getUser().getGoodsRemark()) {
                if (StringUtils.isNotEmpty(remark.getName())) {
                    remarks.add(remark.getName());
                }
            }
        }
        return remarks.toArray(new String[remarks.size()]);
    }

    /**
     * 打开单据开票（票通）页面。单据 id 无效时返回 false。
     */
    public boolean upToTicketPass(Context context, String billId, String type) {
        if (StringUtils.isEmpty(billId) || "null".equals(billId)) {
            return false;
        }
        Uri uri = Uri.parse(NetWorkConfig.getH5Url()).buildUpon().appendPath("ticketPass")
                .appendQueryParameter("billId", billId).appendQueryParameter("type", type).build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "error = " + e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * 红冲前先在服务器校验库存，通过后红冲；结果发给 handler（同 SaleBillService.redDash）。
     */
    public void checkStockForRedByBillID(Context context, final Long serid, final int billType, final String remark,
                                         final Handler handler) {
        Map<String, String> map = new TreeMap<>();
        map.put("billId", String.valueOf(serid));
        map.put("billType", CommonService.getBillTypeStr(billType));
        HttpUtils.post(Api.ACTION.CHECKSTOCK4REDBILLBYID, map, new AbstractResult(MainApplication.getContext()) {
            @Override
            public void onFailure(Call call, Exception error) {
                sendRedError(handler, MainApplication.getContext().getString(R.string.msg_net_iserr));
            }

            @Override
            public void onResponse(ResultRsp result) {
                if (result.isResult()) {
                    SaleBillService.getInstance().redDash(serid, billType, remark, handler);
                } else {
                    sendRedError(handler, result.getInfo());
                }
            }
        });
    }

    private void sendRedError(Handler handler, String info) {
        Message message = handler.obtainMessage(SaleBillService.REDBILLBYID_ERROR);
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putString("info", info);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    /**
     * 进货单红冲：先校验库存再红冲。成功：1000（提示）或红冲并修改时 1002；失败：0（提示）。
     */
    public void checkStockForRedByPurchase(Activity activity, final boolean isDoRedMod, final Long billId,
                                           PurchaseBill purchaseBill, final String redRemark,
                                           final OnPresenterCallBackListener callBackListener) {
        final int billType = Constants.BillType.PURCHASE_ORDER.getValue();
        checkStockForRedByBillID(activity, billId, billType, redRemark, new MyHandler() {
            @Override
            public void onHandleMessage(Message msg) {
                if (callBackListener == null) {
                    return;
                }
                String info = msg.getData().getString("info");
                if (msg.what == SaleBillService.REDBILLBYID_OK) {
                    if (isDoRedMod) {
                        callBackListener.onStateSuccess(1002);
                    } else {
                        callBackListener.onStateSuccess(1000, info == null ? "" : info);
                    }
                } else {
                    callBackListener.onStateFail(0, info == null ? "" : info);
                }
            }
        });
    }
}
