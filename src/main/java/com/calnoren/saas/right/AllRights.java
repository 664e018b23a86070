/*
 * Keeps the signed-in user's menu permissions in memory as one process-wide instance. When
 * created, it loads the user's stored rights through the DAO. updateRights later replaces them
 * from a JSON string and rewrites the right and button tables. Either way, initRightList rebuilds
 * fixed per-category templates of RightBean menu entries, filters them down to the rights the list
 * grants as used, and indexes the survivors by id in a SparseArray that hasRight and
 * checkUserHasBillRight query. The category getters hand the filtered lists to callers, and
 * RightId lists the numeric right ids.
 */
package com.calnoren.saas.right;

import android.text.TextUtils;
import android.util.SparseArray;

import androidx.lifecycle.Observer;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calnoren.common.utils.LiveDataEventHelper;
import com.calnoren.saas.MainApplication;
import com.calnoren.saas.R;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.dao.ButtonRightDao;
import com.calnoren.saas.dao.RightDao;
import com.calnoren.saas.mvp.visitplan.VisitPlanActivity;
import com.calnoren.saas.mvp.workcheck.WorkCheckActivity;
import com.calnoren.saas.pojo.User;
import com.calnoren.saas.right.proxy.AttendanceManageIntentProxy;
import com.calnoren.saas.right.proxy.DefaultIntentProxy;
import com.calnoren.saas.right.proxy.VisitConsumerIntentProxy;
import com.calnoren.saas.ui.SalemanTrackActvity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AllRights {
    /**
     * One parser, reused to read right and role JSON in updateRights and updateRole.
     */
    private Gson gson;
    private static AllRights instance;
    /**
     * Category lists are replaced with new lists on each rebuild; volatile lets other threads see
     * the new reference once initRightList assigns it.
     */
    private volatile List<RightBean> billRights;
    private volatile List<RightBean> reportRights;
    private volatile List<RightBean> documentRights;
    private volatile List<RightBean> manageRights;
    private volatile List<RightBean> manageDeliverSignRights;
    private volatile List<RightBean> attendanceRights;
    /**
     * Recomputed on every rebuild from the cached user's account type; type 0 or 1 counts as boss.
     */
    private boolean isBoss = false;
    /**
     * Reset to an empty list by initBaseRights on every rebuild, then filtered like the
     * categories.
     */
    private List<RightBean> baseRights;
    private RightDao rightDao;
    private ButtonRightDao buttonRightDao;
    /**
     * Index from right id to menu entry, filled by initAllRightsMap; attendance entries are never
     * put in it.
     */
    private volatile SparseArray<RightBean> allRights;
    /**
     * Button code that, on right 12, marks the push-summary permission.
     */
    private static final String PUSH_CODE = "WCB";
    /**
     * Id given to the synthetic push-summary right; it equals RightId.BILL_19.
     */
    private static final int PUSH_ID = 9999;


    /**
     * Creates the index on first use; the constructor's rebuild reaches here through
     * initAllRightsMap, so the index exists once the instance does.
     */
    private SparseArray<RightBean> getAllRights() {
        if (allRights == null)
            allRights = new SparseArray<>();
        return allRights;
    }

    public List<RightBean> getManageRights() {
        return manageRights;
    }

    public List<RightBean> getManageDeliverSignRights() {
        return manageDeliverSignRights;
    }

    public List<RightBean> getAttendanceRights() {
        return attendanceRights;
    }

    public List<RightBean> getDocumentRights() {
        return documentRights;
    }

    public List<RightBean> getReportRights() {
        return reportRights;
    }

    public List<RightBean> getBillRights() {
        return billRights;
    }

    /**
     * The first call creates the instance under the class lock and reads the rights table, so the
     * DAO session must be ready by then.
     */
    public static AllRights getInstance() {
        if (instance == null) {
            synchronized (AllRights.class) {
                if (instance == null) {
                    instance = new AllRights();
                }
            }
        }
        return instance;
    }

    /**
     * Both DAOs are taken from the shared session before initLocalRightList, which reads through
     * rightDao.
     */
    private AllRights() {
        gson = new Gson();
        baseRights = new ArrayList<RightBean>();
        rightDao = DaoSessionUtil.getDaoSession().getRightDao();
        buttonRightDao = DaoSessionUtil.getDaoSession().getButtonRightDao();

        initLocalRightList();
    }


    /**
     * With no cached user or user id, the empty list makes every category empty.
     */
    private void initLocalRightList() {
        User user = AppCache.getInstance().getUser();
        List<RightBean> list = new ArrayList<RightBean>();
        if (user != null && user.getId() != null) {
            list = rightDao.loadAllRightFul(user.getId());
        }
        initRightList(list, false);
    }

    /**
     * Rebuilds every category from the fixed templates and then keeps only the ones the given list
     * grants. With save true, the list also replaces everything stored. With no user cached in
     * AppCache, the account counts as salesman.
     */
    private void initRightList(List<RightBean> list, boolean save) {
        User user = AppCache.getInstance().getUser();
        if (user != null && (user.getAccounttype() == 0 || user.getAccounttype() == 1)) {
            isBoss = true;
        } else {
            isBoss = false;
        }
        // Templates are rebuilt first because chooseRights removes entries in place, so a right
        // filtered out earlier can come back when it is granted again.
        initAllRights();
        // No granted rights empties every category instead of filtering it.
        if (list == null || list.size() == 0) {
            billRights = new ArrayList<RightBean>();
            reportRights = new ArrayList<RightBean>();
            documentRights = new ArrayList<RightBean>();
            manageRights = new ArrayList<RightBean>();
            manageDeliverSignRights = new ArrayList<RightBean>();
            attendanceRights = new ArrayList<>();

        } else {
            chooseRights(billRights, list);
            chooseRights(reportRights, list);
            chooseRights(documentRights, list);
            chooseRights(manageRights, list);
            chooseRights(manageDeliverSignRights, list);
            chooseRights(attendanceRights, list);
        }
        // Built after filtering, so the index only holds entries that survived.
        initAllRightsMap();
        if (isBoss) {
            initBaseRights(AccountType.BOSS);
        } else {
            initBaseRights(AccountType.SALESMAN);
        }
        if (list == null || list.size() == 0) {
            baseRights = new ArrayList<RightBean>();
        } else {
            chooseRights(baseRights, list);
        }


        // Stored rows are replaced only on save; the load path passes false, so it never rewrites
        // what it just read.
        if (save) {
            try {
                rightDao.deleteAll();
                buttonRightDao.deleteAll();
                if (list != null && list.size() > 0) {
                    rightDao.insertInTx(list);
                    Long uid = AppCache.getInstance().getUser().getId();
                    // After the batch insert, each bean gets the cached user's id and a null pid
                    // before its buttons are written, so saving needs a cached user.
                    for (RightBean rightBean : list) {
                        rightBean.setUid(uid);
                        rightBean.setPid(null);
                        insertButtonRight(rightBean);
                    }
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * For a WCB button on right 12, this also stores a push-summary row with id PUSH_ID whose used
     * flag copies the button's. Unlike getPushBean, it writes the row whether or not the button is
     * used, and it needs rightId set first.
     */
    private void insertPushButtonRight(Button btn) {
        if (btn == null) {
            return;
        }
        if (btn.getRightId() == 12 && PUSH_CODE.equals(btn.getCode())) {
            RightBean rightBean = new RightBean();
            rightBean.setId(PUSH_ID);
            rightBean.setName(MainApplication.getContext().getResources().getString(R.string.text_push_bill_summary));
            rightBean.setParentId(0);
            rightBean.setUid(AppCache.getInstance().getUser().getId());
            rightBean.setUsed(btn.isUsed());
            rightDao.insert(rightBean);
        }
    }

    /**
     * Stamps each button with its parent right's id, lets insertPushButtonRight add the push row,
     * then writes all buttons in one transaction.
     */
    private void insertButtonRight(RightBean rightBean) {
        List<Button> buttons = rightBean.getButtons();
        if (buttons != null && !buttons.isEmpty()) {
            for (Button btn : buttons) {
                btn.setRightId(rightBean.getId());
                insertPushButtonRight(btn);
            }
            buttonRightDao.insertInTx(buttons);
        }
    }


    /**
     * True only when the id is a key in the index. The visit plan entry sits under -4, so
     * hasRight(-4) finds it but hasRight(1602) does not, and attendance ids are never found.
     */
    public boolean hasRight(Integer id) {
        SparseArray<RightBean> map = getAllRights();
        if (map == null || map.size() == 0 || id == null) {
            return false;
        }
        RightBean rightBean = map.get(id);
        return rightBean != null ? true : false;
    }

    /**
     * Linear scan of the filtered document list comparing ids with equals; an unset or empty list
     * gives false.
     */
    public boolean hasRightInDocument(Integer id) {
        boolean flag = false;
        if (documentRights == null || documentRights.isEmpty()) {
            return  flag;
        }
        for (RightBean rightBean : documentRights) {
            if (rightBean.getId().equals(id)) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * Fresh template entries per category, each naming its right id, drawables, title string,
     * target activity and intent proxy. The bill, document and deliver-sign templates are empty,
     * so those categories stay empty after filtering.
     */
    private void initAllRights() {
        billRights = new ArrayList<RightBean>();

        reportRights = new ArrayList<RightBean>();
        reportRights.add(new RightBean(RightId.REPORT_19.getId(), R.drawable.icon_trails_timely, R.drawable.icon_trails_timely_big, R.string.text_trails_timely_saleman, SalemanTrackActvity.class, new DefaultIntentProxy(), 2));

        documentRights = new ArrayList<RightBean>();
        manageRights = new ArrayList<RightBean>();
        manageRights.add(new RightBean(RightId.MANAGE_04.getId(), R.drawable.icon_visit_task, R.drawable.icon_visit_task, R.string.text_visit_plan, VisitPlanActivity.class, new VisitConsumerIntentProxy(), 4));


        manageDeliverSignRights = new ArrayList<RightBean>();

        attendanceRights = new ArrayList<>();
        // The five attendance entries share WorkCheckActivity and differ mainly in the RightId
        // handed to their proxy.
        attendanceRights.add(new RightBean(RightId.ATTENDANCE_CHECK.getId(), R.drawable.ic_punch, R.drawable.ic_deliver_big, R.string.work_check, WorkCheckActivity.class, new AttendanceManageIntentProxy(RightId.ATTENDANCE_CHECK), 5));
        attendanceRights.add(new RightBean(RightId.ATTENDANCE_MY.getId(), R.drawable.ic_my_attendance, R.drawable.ic_deliver_big, R.string.work_my, WorkCheckActivity.class, new AttendanceManageIntentProxy(RightId.ATTENDANCE_MY), 5));
        attendanceRights.add(new RightBean(RightId.ATTENDANCE_STAT.getId(), R.drawable.ic_attendance_stat, R.drawable.ic_deliver_big, R.string.work_stat, WorkCheckActivity.class, new AttendanceManageIntentProxy(RightId.ATTENDANCE_STAT), 5));
        attendanceRights.add(new RightBean(RightId.ATTENDANCE_LEAVE.getId(), R.drawable.ic_attendace_leave, R.drawable.ic_deliver_big, R.string.work_leave, WorkCheckActivity.class, new AttendanceManageIntentProxy(RightId.ATTENDANCE_LEAVE), 5));
        attendanceRights.add(new RightBean(RightId.ATTENDANCE_APPROVAL.getId(), R.drawable.ic_attendace_leave, R.drawable.ic_deliver_big, R.string.work_leave, WorkCheckActivity.class, new AttendanceManageIntentProxy(RightId.ATTENDANCE_APPROVAL), 5));


    }

    /**
     * Removes in place each template entry that contains() does not find among the used rights of
     * hasRights; an empty hasRights leaves the template untouched. Example: against the five
     * attendance templates, a list granting only 288 as used keeps only entries equal to that
     * granted bean.
     */
    private void chooseRights(List<RightBean> oldRights, List<RightBean> hasRights) {
        if (hasRights == null || hasRights.size() <= 0) {
            return;
        }
        List<RightBean> list = getRightfulList(hasRights.iterator());
        for (Iterator<RightBean> iterator = oldRights.iterator(); iterator.hasNext(); ) {
            RightBean rightBean = iterator.next();
            if (!list.contains(rightBean)) {
                iterator.remove();
            }
        }
    }

    /**
     * Collects granted beans whose used flag is set, plus a push-summary bean wherever getPushBean
     * yields one. Example: right 12 marked unused but carrying a used WCB button contributes only
     * the id 9999 bean.
     */
    private List<RightBean> getRightfulList(Iterator<RightBean> iterator) {
        List<RightBean> result = new ArrayList<RightBean>();

        while (iterator.hasNext()) {
            RightBean item = iterator.next();
            if (item.getUsed()) {
                result.add(item);
            }
            RightBean pushBean = getPushBean(item);
            if (pushBean != null) {
                result.add(pushBean);
            }
        }
        return result;
    }

    // Right 12 with an enabled push button yields a synthetic push-summary right.
    private RightBean getPushBean(RightBean item) {
        if (item != null && item.getId() == 12 && item.getButtons() != null && !item.getButtons().isEmpty()) {
            Button btn = null;
            for (Button button : item.getButtons()) {
                // Only the first used WCB button counts, so the copied used flag is true here.
                if (button.isUsed()
                        && PUSH_CODE.equals(button.getCode())) {
                    btn = button;
                    break;
                }
            }
            if (btn == null) {
                return null;
            }
            RightBean rightBean = new RightBean();
            rightBean.setId(PUSH_ID);
            rightBean.setName(MainApplication.getContext().getResources().getString(R.string.text_push_bill_summary));
            rightBean.setParentId(0);
            // The uid comes from the cached user, so this needs one.
            rightBean.setUid(AppCache.getInstance().getUser().getId());
            rightBean.setUsed(btn.isUsed());
            return rightBean;
        }
        return null;
    }

    public List<RightBean> getAllReportsRight() {
        List<RightBean> result = new ArrayList<RightBean>();
        return result;
    }

    /**
     * Rebuilds the id index from the filtered lists, leaving out attendance and base rights; a
     * later list overwrites an earlier entry with the same id.
     */
    private void initAllRightsMap() {
        SparseArray<RightBean> map = getAllRights();
        map.clear();
        for (RightBean rightBean : billRights) {
            map.put(rightBean.getId(), rightBean);
        }
        for (RightBean rightBean : reportRights) {
            map.put(rightBean.getId(), rightBean);
        }
        for (RightBean rightBean : documentRights) {
            map.put(rightBean.getId(), rightBean);
        }
        for (RightBean rightBean : manageRights) {
            // the visit plan entry is keyed under -4 instead of its own id
            if (rightBean.getNameId() == R.string.text_visit_plan) {
                map.put(-4, rightBean);
            } else {
                map.put(rightBean.getId(), rightBean);
            }
        }
        for (RightBean rightBean : manageDeliverSignRights) {
            map.put(rightBean.getId(), rightBean);
        }
    }

    /**
     * Concatenates the filtered categories in fixed order, attendance included, without removing
     * duplicates; base rights are not part of the result.
     */
    public List<RightBean> getAllRightsList() {
        List<RightBean> list = new ArrayList<>();
        list.addAll(billRights);
        list.addAll(reportRights);
        list.addAll(documentRights);
        list.addAll(manageRights);
        list.addAll(manageDeliverSignRights);
        list.addAll(attendanceRights);
        return list;
    }

    /**
     * Resets base rights to an empty list for either account type.
     */
    private void initBaseRights(AccountType type) {
        baseRights = new ArrayList<RightBean>();
    }

    public List<RightBean> getBaseRights() {
        return baseRights;
    }


    /**
     * Parses a JSON array of rights, stamps each with the cached user's id, then rebuilds and
     * persists through initRightList. It then signals a menu change so that observers refresh.
     * Empty input changes nothing.
     */
    public void updateRights(String rightStr) {
        if (TextUtils.isEmpty(rightStr)) {
            return;
        }
        List<RightBean> rights = gson.fromJson(rightStr, new TypeToken<List<RightBean>>() {}.getType());
        Long uid = AppCache.getInstance().getUser().getId();
        for (RightBean right : rights) {
            right.setUid(uid);
        }
        initRightList(rights,true);
        LiveDataEventHelper.notifyMenuChange();
    }

    /**
     * Parses a JSON role object and stores it through AppCache.setRole; empty input is ignored.
     */
    public void updateRole(String roleStr) {
        if (TextUtils.isEmpty(roleStr)) {
            return;
        }
        if (!TextUtils.isEmpty(roleStr)) {
            Role role = gson.fromJson(roleStr, new TypeToken<Role>() {}.getType());
            AppCache.setRole(role);
        }
    }

    /**
     * Same lookup as hasRight but keyed by the enum's id, so MANAGE_04 and the attendance ids are
     * not found.
     */
    public boolean checkUserHasBillRight(RightId rightId) {
        SparseArray<RightBean> map = getAllRights();
        if (map == null || map.size() == 0 || rightId == null) {
            return false;
        }
        RightBean rightBean = map.get(rightId.id);
        return rightBean != null ? true : false;
    }


    public void refreshRightFromService(Observer<Boolean> observer) {

    }

    private enum AccountType {
        BOSS, SALESMAN
    }

    /**
     * Numeric right ids with display descriptions. Ids are not unique: BILL_16 and BILL_17 both
     * use 32, so both match the same granted right. BILL_19 equals PUSH_ID and so names the
     * synthetic push-summary right.
     */
    public enum RightId {
        BILL_01(1100, "访销订单"),
        BILL_02(1110, "车销订单"),
        BILL_03(1111, "车销退单"),
        BILL_09(1101, "访销退单"),
        BILL_05(1404, "收款单"),
        BILL_11(10056, "费用兑付"),
        BILL_10(10049, "预订货单"),
        EXPENSE_CONTRACT(10072, "费用合同"),
        BILL_12(1405, "预收款单"),

        BILL_07(10023, "客户费用单"),
        REPORT_08(1523, "应收款"),
        REPORT_11(1400, "收款对账"),
        REPORT_20(1610, "业务员拜访记录"),
        REPORT_19(24, "外勤轨迹"),
        MANAGE_04(1602, "任务拜访"),


        ATTENDANCE_CHECK(288, "考勤打卡"),
        ATTENDANCE_MY(289, "我的考勤"),
        ATTENDANCE_STAT(1802, "考勤统计"),
        ATTENDANCE_LEAVE(1801, "考勤请假"),
        ATTENDANCE_APPROVAL(10088, "考勤审批"),

        BILL_13(25, "采购单"),
        BILL_14(169, "待签收"),
        BILL_15(170, "已签收"),
        BILL_16(32, "装车调拨"),
        BILL_17(32, "回库调拨"),
        BILL_18(166, "云仓云配"),
        BILL_19(9999, "推单汇总"),
        BILL_21(245, "批量推单"),
        BILL_20(37, "盘点单"),
        BILL_08(-1009, "单据汇总"),

        REPORT_01(91, "客户排行榜"),
        REPORT_02(92, "业务员销售排行"),
        REPORT_03(94, "品牌销量饼图"),
        REPORT_04(95, "热销排行榜"),
        REPORT_05(96, "销量走势图"),
        REPORT_06(97, "库存查询"),
        REPORT_07(100, "库存滞销报表"),

        REPORT_09(-1002, "业务员拜访分析"),
        REPORT_10(-1010, "我的报表"),
        REPORT_12(118, "销售利润排行"),
        REPORT_13(-1003, "销售额分析"),
        REPORT_14(-1001, "新增客户分析"),
        REPORT_15(-1000, "业务员拜访排行"),
        REPORT_16(130, "客户活跃度报表"),
        REPORT_17(-1005, "热订排行榜"),
        REPORT_18(-1004, "订单额分析"),

        DOCUMENT_01(58, "商品档案"),
        DOCUMENT_02(64, "客户档案"),

        MANAGE_01(-1006, "拜访门店"),
        MANAGE_02(-1007, "库存上报"),
        MANAGE_03(-1013, "送货签收"),
        ;

        private int id;
        private String desc;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        private RightId(int id, String desc) {
            this.id = id;
            this.desc = desc;
        }
    }



}
