/*
 * Answers permission questions for the signed-in user by reading right rows and button rows
 * through two DAOs taken from the shared DAO session. A static table maps bill types to right ids,
 * and each specific check pairs a button id with a right id and asks isUsedButton. isUsedButton
 * grants access when no matching button row is found or when the row is marked used.
 * applyButtonRight walks a screen object's @ButtonRight methods and hides or removes controls
 * whose buttons are all unused. Static helpers search and prune RightBean lists by name resource
 * id.
 */
package com.calnoren.saas.right;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.MainApplication;
import com.calnoren.saas.R;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.dao.ButtonRightDao;
import com.calnoren.saas.dao.RightDao;
import com.calnoren.saas.right.annotation.ButtonRight;
import com.calnoren.saas.view.ActionItem;
import com.calnoren.saas.view.TitlePopup;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RightManger {

    /**
     * Log tag for errors caught in applyButtonRight and in the boolean helpers.
     */
    private static final String TAG = "RightManger";

    /**
     * String forms of right ids, used as the values of BILLTYPE_RIGHTID_MAP. Each mirrors its
     * RIGHT_ID value, except PURCHASE, which is the literal "25" and equals RIGHT_ID.PURCHASE.
     */
    public interface RIGHT_ID_STR {
        /**
         * 批发销售单
         */
        String ORDER = RIGHT_ID.ORDER + "";

        /**
         * 零售销售单
         */
        String NORMAL = RIGHT_ID.NORMAL + "";

        /**
         * 叫货单
         */
        String REJECTED = RIGHT_ID.REJECTED + "";

        String PAID = RIGHT_ID.PAID + "";

        String PRE_ORDER = RIGHT_ID.PRE_ORDER + "";

        String REJECTED_ORDER = RIGHT_ID.REJECTED_ORDER + "";

        String COST = RIGHT_ID.COST + "";

        String PAY_ADVANCE = RIGHT_ID.PAY_ADVANCE + ""; // 预付款单权限

        String PURCHASE = "25";
        
        String COST_AGREE= AllRights.RightId.BILL_11.getId() + ""; // 收款协议权限    	
        /**
         *  库存 37
         */
        String INVENTORY = RIGHT_ID.INVENTORY + "";
        /**
         * 移仓 32
         */
        String MOVE = RIGHT_ID.MOVE + "";

        String STOCK_REPORT = RIGHT_ID.STOCK_REPORT + "";

        String GOODS = RIGHT_ID.GOODS + "";

        String CONSUMER = RIGHT_ID.CONSUMER + "";
    }

    /**
     * Numeric right ids passed as the second argument to isUsedButton. Some come from
     * AllRights.RightId and the rest are fixed literals, looked up as they stand.
     */
    public interface RIGHT_ID {
        /**
         * 批发销售单
         */
        long ORDER = AllRights.RightId.BILL_01.getId();

        /**
         * 零售销售单
         */
        long NORMAL = AllRights.RightId.BILL_02.getId();

        /**
         * 叫货单
         */
        long REJECTED = AllRights.RightId.BILL_03.getId();

        long PAID = AllRights.RightId.BILL_05.getId();

        long REJECTED_ORDER = AllRights.RightId.BILL_09.getId();

        long PRE_ORDER = AllRights.RightId.BILL_10.getId();

        long COST = AllRights.RightId.BILL_07.getId();

        long PAY_ADVANCE = AllRights.RightId.BILL_12.getId();
        
        long PAID_SUMMARY = AllRights.RightId.REPORT_11.getId(); // 收款汇总报表权限
        
        long COST_AGREE = AllRights.RightId.BILL_11.getId(); // 收款协议权限

        /**
         *  库存
         */
        long INVENTORY = 37L;
        /**
         *  移仓
         */
        long MOVE = 32L;

        /**
         * 订货
         */
        long PURCHASE = 25L;

        long STOCK_REPORT = -1007L;
        /**
         * 商品详情
         */
        long GOODS = 58L;

        /**
         * 客户详情
         */
        long CONSUMER = 64L;
        /**
         * 转单
         */
        long ORDER_TO_SALE = 122;
    }

    /**
     * Button ids paired with a right id in isUsedButton. ORDER_PRINT reuses the BILL_01 id, so it
     * has the same value as RIGHT_ID.ORDER.
     */
    public interface BUTTON_ID {
        //批发销售单打印按钮
        long ORDER_PRINT = AllRights.RightId.BILL_01.getId();
        //零售销售单打印按钮
        long NORMAL_PRINT = 30;
        //叫货单打印按钮
        long REJECT_PRINT = 37;
        //移仓单打印按钮
        long MOVE_PRINT = 116;
        //收款单打印按钮
        long PAID_PRINT = 183;
        //收款协议单打印按钮
        long COST_AGREE_PRINT = 218;
        //费用单打印按钮
        long COST_PRINT = 211;
        //预付款单打印按钮
        long PAY_ADVANCE_PRINT = 197;
        //订购单打印按钮
        long PRE_ORDER_PRINT = 5;
        //进货单打印按钮
        long PURCHASE_PRINT = 89;
        //拒收单打印按钮
        long REJECTED_ORDER_PRINT = 23;
        //确认送货按钮
        long CONFIRM_DELIVERY_BTN = 45;
        //转销售单按钮
        long ZHUANDANORDER_BTN = 53;
        //撤销提交按钮
        long REVOKE_SUBMISSION_BTN = 417;

        //共享单据按钮
        long SHARE_SALE_BILL = 500;
        
        //盘点现存量设为当前库存
        long STOCK_TO_CUR_STOCK = 453;
    }

    public interface OnButtonRightListener {
        boolean onButtonRight(String buttonName);
    }

    /**
     * Set once in the constructor. It reads per-user right rows for loadRightById and
     * isOpenAutoPush.
     */
    private RightDao rightDao;

    /**
     * Set once in the constructor. It reads button rows keyed by button id and right id, and backs
     * every isUsedButton check.
     */
    private ButtonRightDao buttonRightDao;

    /**
     * Lazily created shared instance. hasCancelOrderRight and hasUnapproveRight read this field
     * directly, so it stays null for them until a getInstance overload has run.
     */
    private static RightManger instance;

    /**
     * Maps a bill type value to a right id string and is filled once in the static block below.
     * getRightId parses the string back to a Long.
     */
    private static Map<Integer, String> BILLTYPE_RIGHTID_MAP = new HashMap<>();
    /**
     * Maps a right id to its print button id and is read only by getButtonId_print.
     */
    private static Map<Long, Long> RIGHTID_BUTTONID_PRINTMAP;


    static {
        // HashMap keeps one entry per key, so if two BillType constants shared a value, the later
        // put would replace the earlier one.
        BILLTYPE_RIGHTID_MAP.put(Constants.BillType.ORDER.getValue(), RIGHT_ID_STR.ORDER);
        BILLTYPE_RIGHTID_MAP.put(Constants.BillType.NORMAL.getValue(), RIGHT_ID_STR.NORMAL);
        BILLTYPE_RIGHTID_MAP.put(Constants.BillType.REJECTED.getValue(), RIGHT_ID_STR.REJECTED);
        BILLTYPE_RIGHTID_MAP.put(Constants.BillType.MOVE.getValue(), RIGHT_ID_STR.MOVE);
        BILLTYPE_RIGHTID_MAP.put(Constants.BillType.PAID.getValue(), RIGHT_ID_STR.PAID);
        BILLTYPE_RIGHTID_MAP.put(Constants.BillType.COST.getValue(), RIGHT_ID_STR.COST);
        BILLTYPE_RIGHTID_MAP.put(Constants.BillType.REJECTED_ORDER.getValue(), RIGHT_ID_STR.REJECTED_ORDER);
        BILLTYPE_RIGHTID_MAP.put(Constants.BillType.PURCHASE_ORDER.getValue(), RIGHT_ID_STR.PURCHASE);
        BILLTYPE_RIGHTID_MAP.put(Constants.BillType.PRE_ORDER.getValue(), RIGHT_ID_STR.PRE_ORDER);
        BILLTYPE_RIGHTID_MAP.put(Constants.BillType.STOCK_REPORT.getValue(), RIGHT_ID_STR.STOCK_REPORT);
        BILLTYPE_RIGHTID_MAP.put(Constants.BillType.COST_AGREE.getValue(), RIGHT_ID_STR.COST_AGREE);     
        BILLTYPE_RIGHTID_MAP.put(Constants.BillType.PAY_ADVANCE.getValue(), RIGHT_ID_STR.PAY_ADVANCE);
        BILLTYPE_RIGHTID_MAP.put(Constants.BillType.INVENTORY.getValue(), RIGHT_ID_STR.INVENTORY);
    }

    static {
        // Keyed by the numeric RIGHT_ID values, so lookups need a Long right id, not the string
        // form.
        RIGHTID_BUTTONID_PRINTMAP = new HashMap<>();
        RIGHTID_BUTTONID_PRINTMAP.put(RIGHT_ID.ORDER, BUTTON_ID.ORDER_PRINT);
        RIGHTID_BUTTONID_PRINTMAP.put(RIGHT_ID.NORMAL, BUTTON_ID.NORMAL_PRINT);
        RIGHTID_BUTTONID_PRINTMAP.put(RIGHT_ID.REJECTED, BUTTON_ID.REJECT_PRINT);
        RIGHTID_BUTTONID_PRINTMAP.put(RIGHT_ID.MOVE, BUTTON_ID.MOVE_PRINT);
        RIGHTID_BUTTONID_PRINTMAP.put(RIGHT_ID.PAID, BUTTON_ID.PAID_PRINT);
        RIGHTID_BUTTONID_PRINTMAP.put(RIGHT_ID.COST_AGREE, BUTTON_ID.COST_AGREE_PRINT);
        RIGHTID_BUTTONID_PRINTMAP.put(RIGHT_ID.COST, BUTTON_ID.COST_PRINT);
        RIGHTID_BUTTONID_PRINTMAP.put(RIGHT_ID.PAY_ADVANCE, BUTTON_ID.PAY_ADVANCE_PRINT);
        RIGHTID_BUTTONID_PRINTMAP.put(RIGHT_ID.PRE_ORDER, BUTTON_ID.PRE_ORDER_PRINT);
        RIGHTID_BUTTONID_PRINTMAP.put(RIGHT_ID.PURCHASE, BUTTON_ID.PURCHASE_PRINT);
        RIGHTID_BUTTONID_PRINTMAP.put(RIGHT_ID.REJECTED_ORDER, BUTTON_ID.REJECTED_ORDER_PRINT);
    }

    /**
     * Both DAOs come from the same DAO session, which must be available when the first getInstance
     * call runs.
     */
    private RightManger() {
        buttonRightDao = DaoSessionUtil.getDaoSession().getButtonRightDao();
        rightDao = DaoSessionUtil.getDaoSession().getRightDao();
    }

    /**
     * The context argument is ignored; this overload behaves exactly like the no-argument one and
     * returns the same instance.
     */
    public static RightManger getInstance(Context context) {
        if (instance == null) {
            instance = new RightManger();
        }
        return instance;
    }

    public static RightManger getInstance() {
        if (instance == null) {
            instance = new RightManger();
        }
        return instance;
    }

    /**
     * Returns null when the cached user has no id or when no right row matches. Otherwise it takes
     * only the first row and attaches the used buttons found under that row's own id.
     */
    public RightBean loadRightById(long rightId) {
        if (AppCache.getInstance().getUser().getId() == null) {
            return null;
        }
        List<RightBean> rights = rightDao.loadRightsById(AppCache.getInstance().getUser().getId(), rightId);
        if (rights != null && rights.size() != 0) {
            RightBean right = rights.get(0);
            String rightId_str = String.valueOf(right.getId());
            List<Button> usedButtons = buttonRightDao.getUsedList(rightId_str);

            right.setButtons(usedButtons);
            return right;
        } else {
            return null;
        }
    }

    /**
     * Converts the number through getRightId and returns the first position of that text in
     * rights, or -1 if it is absent. An unmapped number becomes the text of Long.MIN_VALUE, so it
     * matches only an entry holding that exact text.
     */
    private int getMatchIndex(int buttonId, String[] rights) {
        String rightId = String.valueOf(getRightId(buttonId));
        int i = 0;
        for (String str : rights) {
            if (str.equals(rightId)) {
                return i;
            }
            i++;
        }
        return -1;
    }

    /**
     * 这个方法，判断是不是需要有这个单据的list按钮权限
     * <p>
     * 方法废弃
     *
     * @param buttonId 按钮替代标识
     * @return true为有权限，反之无权限
     */
    @SuppressWarnings("unused")
    @Deprecated
    public boolean isButtonRight(Long buttonId, Long rightId) {
        // A null id short-circuits to false before any query runs.
        if (buttonId == null || rightId == null) {
            return false;
        }
        List<Button> matchButtons = buttonRightDao.getUsedList(String.valueOf(buttonId), String.valueOf(rightId));

        // Grants only when at least one used button matches. This is the opposite default to
        // isUsedButton, which grants when nothing matches.
        return !matchButtons.isEmpty();
    }

    /**
     * 按 target 里 @ButtonRight 标注的方法做按钮权限：没有权限时隐藏返回的控件，
     * 或从返回的菜单里去掉 title 对应的项。
     */
    public void loadRight(Object target) {
        // With a null fallback, every annotation handled here must name its own rightId. Otherwise
        // the fallback is the text "null", which Long.valueOf cannot parse, and that parse sits
        // outside the try block.
        applyButtonRight(null, target);
    }

    /**
     * 同 loadRight(Object)，标注里没写 rightId 时用单据类型对应的权限
     */
    public void loadRight(int billType, Object target) {
        // An unmapped bill type passes Long.MIN_VALUE as the fallback right id.
        applyButtonRight(getRightId(billType), target);
    }

    private void applyButtonRight(Long defaultRightId, Object target) {
        // getMethods returns only public methods, including inherited ones, so an annotated getter
        // must be public to be checked.
        for (Method method : target.getClass().getMethods()) {
            ButtonRight buttonRight = method.getAnnotation(ButtonRight.class);
            if (buttonRight == null) {
                continue;
            }
            // The annotation's own rightId wins, and the bill type's right is used only when that
            // rightId is empty.
            String rightIds = StringUtils.isEmpty(buttonRight.rightId()) ? String.valueOf(defaultRightId) : buttonRight.rightId();
            boolean isUsed = false;
            // Every button id is tested against every right id, and one used pair is enough to
            // leave the control alone. For example, two button ids and one right id give two
            // isUsedButton calls. Each part must parse as a long, and a non-numeric part throws
            // outside the try.
            for (String buttonId : buttonRight.id().split(ButtonRight.separator)) {
                for (String rightId : rightIds.split(ButtonRight.separator)) {
                    if (isUsedButton(Long.valueOf(buttonId), Long.valueOf(rightId))) {
                        isUsed = true;
                    }
                }
            }
            // Only controls with no used pair reach the reflective call below.
            if (isUsed) {
                continue;
            }
            try {
                // The method is invoked with no arguments, so an annotated method that takes
                // parameters throws; the catch logs it and the loop moves on.
                Object view = method.invoke(target);
                // TitlePopup is tested first, so a popup gets the item removal rather than the
                // visibility change. A null result, or one that is neither type, is left
                // untouched.
                if (view instanceof TitlePopup) {
                    // Integer.MIN_VALUE marks an annotation without a title, and then no popup
                    // item is removed.
                    if (buttonRight.title() != Integer.MIN_VALUE) {
                        TitlePopup titlePopup = (TitlePopup) view;
                        // The popup action is matched by its displayed text, which is resolved
                        // from the string resource with the application context.
                        ActionItem item = titlePopup.getAction(MainApplication.getContext().getString(buttonRight.title()));
                        if (item != null) {
                            titlePopup.removeAction(item);
                        }
                    }
                } else if (view instanceof View) {
                    ((View) view).setVisibility(View.GONE);
                }
            } catch (Exception e) {
                // Only the reflective call and the UI changes are covered here. The failure is
                // logged and the remaining annotated methods are still processed.
                Log.e(TAG, "loadRight error = " + e.getMessage());
            }
        }
    }

    /**
     * 某权限下指定的按钮（含未拥有的）
     */
    public List<Button> loadButton(long buttonId, long rightId) {
        // Parameters bind in order, button id first and then right id. No used filter is applied,
        // so unused buttons are returned as well.
        return buttonRightDao.queryRaw(" WHERE ID=? AND RIGHTID=? ", String.valueOf(buttonId), String.valueOf(rightId));
    }

    /**
     * 能否查看客户档案
     */
    public boolean canCheckCustomFiles() {
        // Answers through AllRights, not through the button table.
        return AllRights.getInstance().hasRight(AllRights.RightId.DOCUMENT_02.getId());
    }

    public void noPermissionTip() {
        // Uses the application context, so no activity is needed. Toast still requires a thread
        // with a Looper.
        Toast.makeText(MainApplication.getContext(), R.string.no_permission_check_order, Toast.LENGTH_SHORT).show();
    }

    /**
     * 使用此方法来替换isButtonRight方法
     *
     * @param buttonId 按钮替代标识
     * @return true为有权限，反之无权限
     */
    public boolean isUsedButton(Long buttonId, Long rightId) {
        // Grants when no row matches, so a button absent from the local table counts as allowed. A
        // row that is present but not marked used denies the right.
        Button matchButton = buttonRightDao.getButton(String.valueOf(buttonId), String.valueOf(rightId));
        return matchButton == null || matchButton.isUsed();

    }

    /**
     * 是否有共享出货单权限
     *
     * @return
     */
    public boolean hasShareSaleBillRight() {
        return isUsedButton(BUTTON_ID.SHARE_SALE_BILL, RIGHT_ID.ORDER);
    }

    public boolean hasPaidbillRight() {
        // Checks button 150 under the BILL_05 right.
        return isUsedButton(150L, (long)AllRights.RightId.BILL_05.getId());
    }

    /**
     * 是否有审单的权限,所有单据都有审单权限
     *
     * @return
     */
    public boolean hasApproveRight(int billType) {
        // Each listed bill type checks its own approve button under that type's right. For
        // example, PURCHASE_ORDER checks button 88 under right 25.
        if (billType == Constants.BillType.COST.getValue()) {
            return isUsedButton(176L, (long)AllRights.RightId.BILL_07.getId());
        } else if (billType == Constants.BillType.PAID.getValue()) {
            //收款单审核
            return isUsedButton(155L, (long)AllRights.RightId.BILL_05.getId());

        } else if (billType == Constants.BillType.PAY_ADVANCE.getValue()) {
            //预付款
            return isUsedButton(162L, (long)AllRights.RightId.BILL_12.getId());

        } else if (billType == Constants.BillType.COST_AGREE.getValue()) {
            return isUsedButton(197L, (long)AllRights.RightId.BILL_11.getId());

        } else if (billType == Constants.BillType.PRE_ORDER.getValue()) {
            //预售单审核
            return isUsedButton(190L, (long)AllRights.RightId.BILL_10.getId());

        } else if (billType == Constants.BillType.PURCHASE_ORDER.getValue()) {
            //订货单审核
            return isUsedButton(88L, RIGHT_ID.PURCHASE);
        } else if (billType == Constants.BillType.INVENTORY.getValue()) {
            //盘点
            return isUsedButton(424L, RIGHT_ID.INVENTORY);
        }
        // Bill types not listed above, such as ORDER, pass without any query.
        return true;
    }

    /**
     * 是否有存单提单权限
     *
     * @return
     */
    public boolean hasSubmitRight(int billType) {
        // Follows the hasApproveRight pattern with submit buttons. The INVENTORY branch uses
        // button 145, the same pair as hasInventoryStartAndKeepRight.
        if (billType == Constants.BillType.MOVE.getValue()) {
            return isUsedButton(113L, RIGHT_ID.MOVE);
        } else if (billType == Constants.BillType.COST.getValue()) {
            //费用单
            return isUsedButton(174L, (long)AllRights.RightId.BILL_07.getId());

        } else if (billType == Constants.BillType.PAID.getValue()) {
            //收款单提单
            return isUsedButton(153L, (long)AllRights.RightId.BILL_05.getId());

        } else if (billType == Constants.BillType.PAY_ADVANCE.getValue()) {
            //预付款单提单
            return isUsedButton(160L, (long)AllRights.RightId.BILL_12.getId());

        } else if (billType == Constants.BillType.COST_AGREE.getValue()) {
            //收款协议单提单
            return isUsedButton(195L, (long)AllRights.RightId.BILL_11.getId());

        } else if (billType == Constants.BillType.PRE_ORDER.getValue()) {
            //预售单提单
            return isUsedButton(188L, (long)AllRights.RightId.BILL_10.getId());

        }else if (billType == Constants.BillType.PURCHASE_ORDER.getValue()) {
            //订货单提单
            return isUsedButton(86L, RIGHT_ID.PURCHASE);
        }else if (billType == Constants.BillType.INVENTORY.getValue()) {
            //盘点
            return isUsedButton(145L, RIGHT_ID.INVENTORY);
        }
        // Bill types not listed above may submit without any query.
        return true;
    }


    /**
     * 是否有取消订货单权限
     *
     * @return
     */
    public static boolean hasCancelOrderRight(int billType) {
        // Reads the static instance directly, so getInstance must have been called first. Only
        // COST is checked, with button 175, the pair hasDeleteRight also uses for COST. Every
        // other type returns false.
        if (billType == Constants.BillType.COST.getValue()) {
            return instance.isUsedButton(175L, (long)AllRights.RightId.BILL_07.getId());
        }
        return false;
    }

    /**
     * 是否有反审单权限
     * 目前只有费用单能反审，所以单独判断
     *
     * @return
     */
    public static boolean hasUnapproveRight(int billType) {
        // The same precondition on instance applies. Only COST is checked, with button 177, and
        // every other type returns false.
        if (billType == Constants.BillType.COST.getValue()) {
            return instance.isUsedButton(177L, (long)AllRights.RightId.BILL_07.getId());
        }
        return false;
    }

    /**
     * 有无删除权限
     *
     * @return
     */
    public static boolean hasDeleteRight(int billType) {
        // Calls getInstance, so unlike the two methods above this works even before any instance
        // exists.
        RightManger instance = RightManger.getInstance();
        if (billType == Constants.BillType.PRE_ORDER.getValue()) {
            //预售单删除
            return instance.isUsedButton(189L, (long)AllRights.RightId.BILL_10.getId());

        } else if (billType == Constants.BillType.PAID.getValue()) {
            //收款单删除
            return instance.isUsedButton(154L, (long)AllRights.RightId.BILL_05.getId());
        } else if (billType == Constants.BillType.PAY_ADVANCE.getValue()) {
            //预付款单删除
            return instance.isUsedButton(161L, (long)AllRights.RightId.BILL_12.getId());
        } else if (billType == Constants.BillType.COST.getValue()) {
            //费用单删除
            return instance.isUsedButton(175L, (long)AllRights.RightId.BILL_07.getId());
        } else if (billType == Constants.BillType.COST_AGREE.getValue()) {
            //收款协议单删除
            return instance.isUsedButton(196L, (long)AllRights.RightId.BILL_11.getId());
        }

        // Bill types not listed above may delete without any query.
        return true;
    }

    /**
     * 有无冲红权限
     *
     * @param billType
     * @return
     */
    public static boolean hasRedRight(int billType) {
        // Same lookup shape as hasDeleteRight, with the red-reversal button of each listed type.
        RightManger instance = RightManger.getInstance();
        if (billType == Constants.BillType.PRE_ORDER.getValue()) {
            //预售单冲红
            return instance.isUsedButton(191L, (long)AllRights.RightId.BILL_10.getId());
        } else if (billType == Constants.BillType.PAID.getValue()) {
            //收款单冲红
            return instance.isUsedButton(156L, (long)AllRights.RightId.BILL_05.getId());
        } else if (billType == Constants.BillType.PAY_ADVANCE.getValue()) {
            //预付款冲红
            return instance.isUsedButton(163L, (long)AllRights.RightId.BILL_12.getId());
        } else if (billType == Constants.BillType.COST.getValue()) {
            //费用单
            return instance.isUsedButton(174L, (long)AllRights.RightId.BILL_07.getId());
        } else if (billType == Constants.BillType.COST_AGREE.getValue()) {
            //收款协议单冲红
            return instance.isUsedButton(198L, (long)AllRights.RightId.BILL_11.getId());
        }
        // Bill types not listed above are allowed.
        return true;
    }

    /**
     * 有无打印权限
     *
     * @param billType
     * @return
     */
    public static boolean hasPrintRight(int billType) {
        // Same lookup shape, with each listed type's print button.
        RightManger instance = RightManger.getInstance();
        if (billType == Constants.BillType.PRE_ORDER.getValue()) {
            //预售单打印
            return instance.isUsedButton(186L, (long)AllRights.RightId.BILL_10.getId());
        } else if (billType == Constants.BillType.PAID.getValue()) {
            //收款单打印
            return instance.isUsedButton(151L, (long)AllRights.RightId.BILL_05.getId());
        } else if (billType == Constants.BillType.PAY_ADVANCE.getValue()) {
            //预付款打印
            return instance.isUsedButton(158L, (long)AllRights.RightId.BILL_12.getId());
        } else if (billType == Constants.BillType.COST.getValue()) {
            //费用单打印
            return instance.isUsedButton(172L, (long)AllRights.RightId.BILL_07.getId());
        } else if (billType == Constants.BillType.COST_AGREE.getValue()) {
            //收款协议单打印
            return instance.isUsedButton(193L, (long)AllRights.RightId.BILL_11.getId());
        }
        // Bill types not listed above may print without any query.
        return true;
    }

    /**
     * 能否看到进货单的价格（角色的查看进价权限）
     *
     * @return
     */
    public static boolean hasPurchaseBillPricePreview() {
        // Reads only the role flag, which is true when the role's viewCostPrice equals 1; no
        // button row is consulted.
        return AppCache.getRole().isBasepurchaseright();
    }

    /**
     * 判断有没文档商品的权限，在范本中使用
     *
     * @return
     */
    public static boolean hasDocProduct() {
        // Checks button 247 under the GOODS right (58).
        return RightManger.getInstance().isUsedButton(247L, RIGHT_ID.GOODS);
    }

    /**
     * 转单的权限
     *
     * @return
     */
    public boolean hasTransformOrderRight() {
        // Pairs button 53 with right 122.
        return isUsedButton(BUTTON_ID.ZHUANDANORDER_BTN, RIGHT_ID.ORDER_TO_SALE);
    }

    /**
     * 有没派单收单权限
     *
     * @return
     */
    public boolean hasDeliverAndSignOrderRight() {
        // Checks the fixed pair -2014 and -1013, which do not come from the RIGHT_ID or BUTTON_ID
        // tables.
        return isUsedButton(-2014L, -1013L);
    }

    /**
     * 业务员签到
     *
     * @return
     */
    public boolean hasSalesmanVisitRight() {
        return isUsedButton(228L, (long)AllRights.RightId.REPORT_20.getId());
    }
    
    /**
     * 有没欠款报表的权限，主要用来判断是有权限
     * @return
     */
    public boolean hasDebtReportRight() {
        // Right 106 is a fixed literal not listed in RIGHT_ID.
        return isUsedButton(304L, 106L);
    }

    /**
     * 有没货单拜访权限
     *
     * @return
     */
    public boolean hasShopPromoRigt() {
        return isUsedButton(456L, RIGHT_ID.CONSUMER);
    }

    /**
     * 有没推送的权限
     * @param isStore 是否是库存
     * @return
     */
    public boolean hasPushRight(boolean isStore) {
        // When isStore is true it checks button 429 under BILL_01; otherwise it checks button 430
        // under CONSUMER.
        if(isStore){
            return isUsedButton(429L, (long)AllRights.RightId.BILL_01.getId());   
        }else{
            return isUsedButton(430L, RIGHT_ID.CONSUMER);
        }
    }

    /**
     * 有没盘点现存量生成和保存的权限
     * @return
     */
    public boolean hasInventoryStartAndKeepRight(){
        // Same pair as the INVENTORY branch of hasSubmitRight.
        return isUsedButton(145L, RIGHT_ID.INVENTORY);
    }

    /**
     * 有没盘点放弃的权限 
     * @return
     */
    public boolean hasInventoryGiveUpRight(){
        return isUsedButton(146L, RIGHT_ID.INVENTORY);
    }

    /**
     * 有没盘点审核的权限 
     * @return
     */
    public boolean hasInventoryApproveRight(){
        // Same pair as the INVENTORY branch of hasApproveRight.
        return isUsedButton(424L, RIGHT_ID.INVENTORY);
    }

    /**
     * 有没盘点打印的权限 
     * @return
     */
    public boolean hasInventoryPrintRight(){
        return isUsedButton(147L, RIGHT_ID.INVENTORY);
    }
    
    public boolean hasCloudRight(int billType){
    		// Only MOVE and PURCHASE_ORDER can hold this right; every other type returns false
    		// without a query.
    		if(billType==Constants.BillType.MOVE.getValue())
    			return isUsedButton(426L, RIGHT_ID.MOVE);
    		else if(billType==Constants.BillType.PURCHASE_ORDER.getValue())
    			return isUsedButton(425L, RIGHT_ID.PURCHASE);
    		else
    			return false;
    }


    public boolean hasModifyBillRight(int billType) {
        // Returns true for every bill type, and hasViewRight below does the same; neither makes a
        // lookup.
        return true;
    }

    public boolean hasViewRight(int billType) {
        return true;
    }


    public static boolean isButtonRight_debt(int fromType) {
        boolean flag = false;
        try {

            // True only for the four listed bill types. It is a pure comparison with no lookup and
            // no user data.
            if ((Constants.BillType.UNSIGN_ORDER.getValue() == fromType ||
                    Constants.BillType.NORMAL.getValue() == fromType ||
                    Constants.BillType.PRE_ORDER.getValue() == fromType ||
                    Constants.BillType.REJECTED.getValue() == fromType)) {
                flag = true;
            }

            return flag;
        } catch (Exception e) {
            Log.e(TAG, "error = " + e.getMessage());
            return flag;
        }
    }

    /**
     * fromType单据类型 预售单   收款单 预付款
     * 判断单据是否有折扣权限，以角色的折扣权限为准。
     *
     * @return
     */
    public static boolean isButtonRight_discount(int fromType) {
        // PRE_ORDER and PAID share the role's pre-order discount flag, PAY_ADVANCE uses its own
        // flag, and every other type gets no discount.
        if (fromType == Constants.BillType.PRE_ORDER.getValue() || fromType == Constants.BillType.PAID.getValue()) {
            return AppCache.getRole().allowPreOrderDiscount();
        } else if (fromType == Constants.BillType.PAY_ADVANCE.getValue()) {
            return AppCache.getRole().allowPrePayDiscount();
        }
        return false;
    }

    /**
     * 库存罗盘表设为当前库存按钮
     *
     * @return
     */
    public boolean isButtonRight_SetDefault() {
        try {
            // Any exception from the lookup is logged and the right is denied.
            return isUsedButton(BUTTON_ID.STOCK_TO_CUR_STOCK, RIGHT_ID.INVENTORY);
        } catch (Exception e) {
            Log.e(TAG, "error = " + e.getMessage());
            return false;
        }
    }


    public static Long getRightId(int billType) {
        // Long.MIN_VALUE is the not-found value. For example, INVENTORY maps to "37" and yields
        // 37, while an unlisted type keeps Long.MIN_VALUE.
        Long rightId = Long.MIN_VALUE;
        String str = BILLTYPE_RIGHTID_MAP.get(billType);
        if (!StringUtils.isEmpty(str)) {
            rightId = Long.valueOf(str);
        }
        return rightId;
    }

    /**
     * 有没打开自动推给业务员权限
     *
     * @return
     */
    public boolean isOpenAutoPush() {
        // Unlike isUsedButton, a missing user id, a missing row or a null used flag all mean
        // false. Only the first row for right 245 is read.
        if (AppCache.getInstance().getUser().getId() == null) {
            return false;
        }
        List<RightBean> rights = rightDao.loadRightsById(AppCache.getInstance().getUser().getId(), 245L);
        if (rights != null && rights.size() > 0 && rights.get(0).getUsed() != null) {
            return rights.get(0).getUsed();
        }
        return false;
    }

    public static long getButtonId_print(Long rightId) {
        // Returns Long.MIN_VALUE for an unknown or null right id; HashMap accepts the null key.
        // For example, RIGHT_ID.PAID maps to 183.
        Long buttonId = RIGHTID_BUTTONID_PRINTMAP.get(rightId);
        if (buttonId == null) {
            return Long.MIN_VALUE;
        }
        return buttonId;
    }

    /**
     * Removes only the first bean whose name id equals nameId and returns its former index. It
     * returns -1 when the list is null or nothing matches, and a null nameId never matches. For
     * example, name ids [a, b, b] with b remove index 1 and keep the second b.
     */
    public static int removeRightBean_nameId(Integer nameId, List<RightBean> rightBeanList) {
        if (rightBeanList == null) {
            return -1;
        }
        int index = 0;
        int removeIndex = -1;
        for (RightBean bean : rightBeanList) {
            if (Integer.valueOf(bean.getNameId()).equals(nameId)) {
                removeIndex = index;
                break;
            }
            index++;
        }
        // Removal waits until the loop has ended, so the list is not changed while it is being
        // iterated.
        if (removeIndex >= 0) {
            rightBeanList.remove(removeIndex);
        }
        return removeIndex;
    }

    /**
     * Returns the first bean whose name id equals nameId, or null when the list is null or nothing
     * matches.
     */
    public static RightBean getRightBean_nameId(Integer nameId, List<RightBean> rightBeanList) {
        if (rightBeanList == null) {
            return null;
        }
        RightBean finalRightBean = null;
        for (RightBean rightBean : rightBeanList) {
            if (Integer.valueOf(rightBean.getNameId()).equals(nameId)) {
                finalRightBean = rightBean;
                break;
            }
        }

        return finalRightBean;
    }

    //按名称查找对应的权限
    public static RightBean getRightBean_name(String name, List<RightBean> rightBeanList) {
        if (rightBeanList == null) {
            return null;
        }
        RightBean finalRightBean = null;
        for (RightBean rightBean : rightBeanList) {
            // Compares against the resource text resolved through the application context, so name
            // must use the current locale's wording.
            if (MainApplication.getContext().getString(rightBean.getNameId()).equals(name)) {
                finalRightBean = rightBean;
                break;
            }
        }

        return finalRightBean;
    }

    /**
     * Uses the same match as getRightBean_nameId but reports only presence; a null nameId returns
     * false before the loop.
     */
    public static boolean isExistRightBean_nameId(Integer nameId, List<RightBean> rightBeanList) {
        if (rightBeanList == null || nameId == null) {
            return false;
        }
        boolean isExist = false;
        for (RightBean rightBean : rightBeanList) {
            if (Integer.valueOf(rightBean.getNameId()).equals(nameId)) {
                isExist = true;
                break;
            }
        }

        return isExist;
    }


}
