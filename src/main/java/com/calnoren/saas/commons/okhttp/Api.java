package com.calnoren.saas.commons.okhttp;

/**
 * Names the server actions. Each constant carries the action string that is sent to the server.
 */
public interface Api {

    /**
     * A constant's name and its wire value can differ, as with GETLEVELLIST, whose value is
     * "getConsumerGradeGradeList". Always send getValue(), not name(), and keep the value text
     * unchanged when renaming a constant.
     */
    enum ACTION {
        // 获取服务器时间
        getServerTime("getServerTime"),
        // 系统全局配置
        systemGlobalConfig("hotGlobalConfig"),
        // 登录
        LOGIN("login"),
        // 获取销售单列表
        GETSALEBILLLIST("getSaleBillList"),
        // 获取客户列表
        GETCUSTOMERLIST("getCustomerList"),
        // 获取门店列表
        GETSTORELIST("getStoreList"),
        // 获取商品列表
        GETGOODSLIST("getGoodsList"),
        // 新增/修改销售单
        ADDSALEBILL("addSaleBill"),
        // 新增/修改采购单
        ADDPURCHASEBILL("addPurchaseBill"),
        // 新增/修改预收款单（学校退订单）
        ADDCONSUMERPREPAYBILL("addConsumerPrepayBill"),
        // 审核预收款单(退订单)
        approveConsumerPrepayBill("approveConsumerPrepayBill"),
        // 新增/修改移仓单
        ADDMOVEBILL("addMoveBill"),
        // 根据uuid获取单据
        GETBILLBYUUID("getBillByUuid"),
        // 审核调拨单
        APPROVEMOVEBILL("approveMoveBill"),
        // 获取区域列表
        GETAREALIST("getAreaList"),
        // 获取有权限的区域列表
        GETAREALISTBYWORKOPERID("getAreaListByWorkoperId"),
        // 获取品牌列表
        GETBRANDLIST("getBrandList"),
        // 获取客户分组列表
        GETGROUPLIST("getGroupList"),
        // 获取客户等级列表
        GETLEVELLIST("getConsumerGradeGradeList"),
        // 新增客户
        ADDCUSTOMER("addCustomer"),
        // 获取客户编辑权限
        GETEDITCONSUMERRIGHT("getEditConsumerRight"),
        // 新增/修改商品
        ADDGOODS("addGoods"),
        // 验证条码唯一性
        CHECKGOODSBARCODE("checkGoodsBarcode"),
        // 获取字典表
        GETDICTLIST("getDictList"),
        // 获取商品分类
        GETGOODSTYPELIST("getGoodsTypeList"),
        // 获取商品价格和商品库存
        GETGOODSPRICEANDSTOCK("getGoodsPriceAndStock"),
        // 获取客户更新数量
        GETCONSUMERSYNCUPDATEDATACOUNT("getConsumerSyncUpdateDataCount"),
        // 获取客户更新数据
        GETCONSUMERSYNCUPDATEDATA("getConsumerSyncUpdateData"),
        // 获取客户删除数据
        GETCONSUMERSYNCDELETEDATA("getConsumerSyncDeleteData"),
        // 根据查询条件获取客户更新数据
        listConsumerSyncUpdateData("listConsumerSyncUpdateData"),
        // 获取商品更新数据（根据search_goods.sync_time来获取）
        GETSEARCHGOODSSYNC("getSearchGoodsSync"),
        // 校验库存
        GETWMSSTOCK("getWMSStock"),
        // 获取商品更新数量
        GETGOODSSYNCUPDATEDATACOUNT("getGoodsSyncUpdateDataCount"),
        // 获取商品更新数据
        GETGOODSSYNCUPDATEDATA("getGoodsSyncUpdateData"),
        // 获取商品删除数据
        GETGOODSSYNCDELETEDATA("getGoodsSyncDeleteData"),
        // 根据查询条件获取商品更新数据
        listGoodsSyncUpdateData("listGoodsSyncUpdateData"),
        // 获取仓库更新数量
        GETWAREHOUSESYNCUPDATEDATACOUNT("getWarehouseSyncUpdateDataCount"),
        // 获取仓库更新数据
        GETWAREHOUSESYNCUPDATEDATA("getWarehouseSyncUpdateData"),
        // 获取仓库删除数据
        GETWAREHOUSESYNCDELETEDATA("getWarehouseSyncDeleteData"),
        // 获取商品促销数量
        GETGOODSPLSYNCUPDATEDATACOUNT("getGoodsPLSyncUpdateDataCount"),
        // 获取商品促销数据
        GETGOODSPLSYNCUPDATEDATA("getGoodsPLSyncUpdateData"),
        // 获取商品促销删除数据
        GETGOODSPLSYNCDELETEDATA("getGoodsPLSyncDeleteData"),

        //获取客户价格体系
        GET_PRICESTRUCTURE_TABLE("getPriceStructureTable"),

        //获取物料
        GETGOODSMATERIALSYNCDATA("getGoodsMaterialSyncList"),

        // 获取线路列表
        GETROUTELIST("getRouteList"),
        // 客户往来（应收）余额
        GETACCOUNTSYNCUPDATEDATA("getAccountSyncUpdateData"),
        // 上传图片
        UPLOADFILES("uploadFiles"),
        // 上传搜索商品图片
        UPLOADSEARCHGOODSFILE("uploadSearchGoodsFile"),
        // 上传头像
        UPLOADHEAD("uploadHead"),
        // 添加拜访记录
        ADDCONSUMERVISITRECORD("addConsumerVisitRecord"),
        // 车销宝处理 新接口等 S
        // 查询销售员销售量排行
        GETSALESMANSALERANKINGLIST("getSalesmanSaleRankingList"),
        // 查询报表销售趋势列表
        GETREPORTSALESTRENDLIST("getReportSalesTrendList"),
        // 查询热销商品列表
        GETHOTSALEGOODSLIST("getHotSaleGoodsList"),
        // 查询品牌销售量列表
        GETBRANDSALEAMOUNTLIST("getBrandSaleAmountList"),
        // 查询滞销货品列表
        GETREPORTGOODSUNSALEDLIST("getReportGoodsUnsaledList"),
        // 查询销售员销售额列表
        GETSALESMANSALEAMOUNTLIST("getSalesmanSaleAmountList"),
        // 提交云订货单
        ADDORDERSALEBILL("addOrderSaleBill"),
        // 查询客户新增情况
        GETNEWCONSUMERSCOUNTSBYDATE("getNewConsumersCountsByDate"),
        // 查询业务员拜访情况
        GETSALESMANVISITCHART("getSalesmanVisitChart"),
        // 查询客户销售金额
        GETCONSUMERSALEAMOUNT("getConsumerSaleAmount"),
        // 查询业务员列表
        GETSALESMANLIST("getSalesmanList"),
        // 查询业务员访问排行
        GETSALESMANVISITRANKINGCHART("getSalesmanVisitRankingChart"),
        // 查询客户活跃度
        GETCONSUMERACTIVE("getConsumerActive"),
        // 查询订单量排行
        GETSALEORDERRANKINGLIST("getSaleOrderRankingList"),
        // 查询订单额
        GETSALEORDERAMOUNTANALYZE("getSaleOrderAmountAnalyze"),

        // 车销宝处理 新接口等 E
        // 预收款收款
        ADDPAIDBILL("addPaidBill"),
        // 更新版本
        UPDATEAPP("updateapp"),
        // 打印
        GETPRINTINFO("getPrintInfo"),
        // 修改密码
        CHANGEPASS("changepass"),
        // 获取验证码
        GETVERCODE("getVercode"),
        // 获取体验账号
        GETEXPERIENCEACCOUT("getExperienceAccout"),
        // 存储体验账号
        SAVEEXPERIENCEACCOUT("saveExperienceAccout"),
        // 忘记密码
        RESTPASS("restpass"),
        // 获取今日总额
        GETTODAYSUMMARY("getTodaySummary"),
        // 校验业务员
        GETSALESMANCHECK("getSalesmanCheck"),
        // 客户定位
        UPDATECONSUMERLOCATION("updateConsumerLocation"),
        // 添加设备信息
        ADDPHONEDEVICEINFO("addPhoneDeviceInfo"),
        // 获取今日昨天的订单
        GETTODAYYESTERDAYDATA("getTodayYesterdayData"),
        // 查询用户信息
        GETUSERINFO("getUserInfo"),
        // 查询赊销单附加应收金额
        GETDEBTSALEBILL("getDebtSaleBill"),
        // 查询财务的客户应收款信息
        GETFINANCECONSUMERACCOUNTS("getFinanceConsumerAccounts"),
        // 查询实时库存信息
        GETINFOSTOCKLIST("getInfoStockList"),
        // 查询top50商品信息
        GETTOP50GOODS("getTopNGoodsList"),
        // 查询基准商品 在售商品
        LIST_TOPN_GOODS_LIST("listTopNGoodsList"),
        // 根据当前登录用户，获取用户权限
        GETRIGHTS("getRights"),
        // 查询账目明细（销售单+）
        GETSALEGOODSCOSTPROFIT("getSalegoodsCostProfit"),
        // 计算全部库存
        GETSTOCKQUANTITY("getStockQuantity"),
        // 计算单个商品的库存
        GETSTOCKQUANTITYBYONE("getStockQuantityByOne"),
        // 根据条件获取库存信息总数
        GETSTOCKQUANTITYCOUNT("getStockQuantityCount"),
        // 获取调拨单明细
        GETMOVEDETAILLIST("getMoveDetailList"),
        // 获取账号和安全设置
        GETACCOUNT("getAccount"),
        // 获取配置
        GETPRECISIONCONFIG("getPrecisionConfig"),
        // 微信新接口,更新密码前验证
        VALIDATEUSER("validateUser"),
        // 获取系统全局配置
        GETGLOBALCONFIG("getGlobalConfig"),
        // 获取安全令牌
        GETSAFETOKEN("getSafeToken"),
        // 获取验证码
        SENDPHONECODE("sendPhoneCode"),
        // 验证验证码
        VALIDATEPHONECODE("validatePhoneCode"),
        // 验证安全令牌
        VALIDATESAFETOKEN("validateSafeToken"),
        // concumer more
        GETCONSUMERMORE("getConsumerMore"),
        // get cost type
        GETCOSTTYPE("getCostType"),
        // add add expenditure bill
        ADDEXPENDITUREBILL("addExpenditureBill"),
        // approve expenditure bill
        APPROVEADDEXPENDITUREBILL("approveExpenditureBill"),
        // GET BILL LIST BY TYPE
        GETBILLLISTBYTYPE("getBillListByType"),
        // GET BILL COUNT BY TYPE
        GETBILLLISTCOUNTBYTYPE("getBillListCountByType"),
        // GET ORDER SALE BILL LIST
        GETDELIVERORDERLIST("getDeliverOrderList"),
        // 退货
        REJECTSIGNSALEORDER("rejectSignSaleOrder"),
        // GET BILL INFO BY ID
        GETBILLINFOBYID("getBillInfoById"),
        // GET SUPPLIE MORE BY ID
        GETSUPPLIERMOREBYID("getSupplierMore"),
        // GET SUPPLIE LIST
        GETSUPPLIERLIST("getSupplierList"),
        // GET ALL WAREHOUSE LIST
        GETUSERDEPARTMENTWAREHOUSELIST("getUserDepartmentWarehouseList"),
        // GET HISTORY BILL LIST
        GETHISTORYBILLBYCONSUMER("getHistoryBillByConsumer"),
        // GET GOODS PRICE FOR LIST
        GETGOODSPRICES("getGoodsPrices"),
        //获取历史退货商品信息
        GETSALERETURNMOVEDETAILLIST("getSaleReturnMoveDetailList"),
        // get goods by ID
        GETGOODSBYID("getGoodsById"),
        // get consumer by ID
        GETCONSUMERBYID("getConsumerById"),
        // GET TODAY SUMMARY DETAIL
        GETTODAYSUMMARYDETAIL("getTodaySummaryDetail"),
        //即时达当日汇总
        GETTODAYSUMMARYDETAILCOUNT("getTodaySummaryDetailCount"),
        // GET TODAY COLLECT MONEY
        COLLECTMONEY("collectMoney"),
        // GET COLLECT MOENY BY HISTORY
        GETCOLLECTMOBEYHISTORY("getCollectMoneyHistory"),
        // REVOKE SUBMISSION
        REVOKESUBMISSION("revokeSubmission"),
        // GET COLLECT DETAIL
        GETCOLLECTDETAIL("getCollectDetail"),
        // GET ALARM MESSAGE
        GETALARMMESSAGE("getAlarmMessage"),
        // GET  NEWS INFO MESSAGE
        GETNEWSINFOMESSAGE("getNewsInfoMessage"),
        // GET MESSAGESTOCKWARN LIST
        GETMESSAGESTOCKWARNLIST("getMessagestockwarnList"),
        // 定时发送库存预警
        getMessageStockWarnScheduledList("getMessageStockWarnScheduledList"),
        // add pre order bill
        ADDPREORDERBILL("addPreOrderBill"),
        // GET RFM ALARM DETAIL
        GETRFMALARMDETAIL("getRfmAlarmDetail"),
        // GET GOODS STOCK DETAIL
        GETGOODSSTOCK("getGoodsStock"),
        // GET consumer RMF
        GETCONSUMERRFM("getConsumerRfm"),
        // move by stock
        GETMOVEBYSTOCK("moveByStock"),
        // get goods by warehouseId
        GETGOODSBYWAREHOUSEID("getGoodsByWarehouseId"),
        // get list goods by warehouseId
        LIST_GOODS_BY_WAREHOUSEID("listGoodsByWarehouseId"),
        // get work oper more
        GETWORKOPERMORE("getWorkOperMore"),
        // add stock report
        ADDSTOCKREPORT("addStockReport"),
        // get consumer preOrder
        GETCONSUMERPREORDER("getConsumerPreOrder"),

        // get sale left back quantity
        GETSALELEFTBACKQUANTITY("getSaleLeftBackQuantity"),
        // get sale left order quantity
        GETSALEORDERLEFTBACKQUANTITY("getSaleOrderLeftBackQuantity"),
        // get cost contract usabledetail
        GETCOSTCONTRACTUSABLEDETAIL("getCostContractUsableDetail"),
        // add cost contract
        ADDCOSTCONTRACT("addCostContract"),
        // approve cost contract
        APPROVECOSTCONTRACT("approveCostContract"),
        // get presents
        GETPRESENTS("getPresents"),
        // get cost contract by id
        GETCOSTCONTRACTDETAILBYID("getCostContractDetailById"),
        // push user position
        PUSHUSERPOSITION("pushUserPosition"),
        // submit data
        SUBMITBURIEDDATA("submitBuriedData"),
        // reject cost contract
        REJECTCOSTCONTRACT("rejectCostContract"),
        // get delivery man
        GETDELIVERYMAN("getDeliveryman"),
        // get consumer disable tip
        GETCONSUMERDISABLEDTIP("getConsumerDisabledTip"),
        // red bill by bill id
        REDBILLBYID("redBillById"),
        // 审核前红冲校验单据
        RED_CHECK_BY_ID_AND_TYPE("redCheckByIdAndType"),
        // get price structure list
        GET_PRICESTRUCTURE_LIST("getPriceStructureList"),

        // 获取订货单可选商品价格
        GETPRICE_FORSELECTEDGOODSMAP("getPriceForSelectedGoodsMap"),

        // 根据日期区间获取业务员拜访信息
        GET_ALLSALEMAN_VISITINFO("getAllSalesManVisitInfo"),

        // 获取业务员某天路线上客户以及轨迹和停留点
        GET_ALLROUTECONSUMERS("getAllRouteConsumers"),

        // 获取长时间未去访问的客户
        GET_UNVISITCONSUMERS("getNotVisitInSomeDayConsumers"),

        // 获取车销宝天人合一轨迹
        GET_USERTRACKPOINTS("getUserTrackPoints"),

        // 获取车销宝天人合一停留点
        GET_STAYPOINTS("getStayPoints"),
        // 获取业务员拜访路线
        GET_SALEMANVISITINFO("getSalesManVisitInfo"),

        // 获取商品价格体系 (价格梯度)
        GET_GOODSPRICE_GRID("getGoodsPriceGrid"),
        //根据品牌生产日期及商品信息获取商品
        GET_GOODPRODUCTIONDATE("getGoodProductionDate"),
        // 获取商品库存信息
        GET_STOCKMES("getStockMes"),

        //获取销售员拜访列表
        GET_SALEMANVISIT_LIST("getSalesmanVisitList"),
        //获取销售员拜访详情
        GET_SALEMANVISIT_DETAIL("getSalesmanVisitDetail"),
        //根据外部单号获取所有图片
        GET_ALL_GROUP_IMG_BY_RECORD("getImgByRecord"),
        // 获取最近使用的付款方式
        GET_LAST_USED_PREPAYACCOUNT("getLastestPrepayAccount"),
        //开始巡检获取巡检话术
        GET_INSPECTION_SCRIPT("getInspectionScript"),
        //上传巡检结果
        UPLOAD_INSPETION_RESULT("uploadInspectionResult"),
        // delete bill
        DELETE_BILL("deleteBill"),
        // 撤销开支单
        CANCEL_EXPENDITURE_BILL("cancelExpenditureBill"),
        // 反审核开支单
        UNAPPROVE_EXPENDITURE_BILL("deApproveExpenditureBill"),
        // 追加备注
        APPEND_REMARK("appendRemark"),
        // get good purshase price
        GET_GOODSPURCHASEPRICE("getGoodsPurchasePrice"),
        //（消消看）审核销售单
        APPROVE_SALEBILL("approveSaleBill"),
        //（消消看）审核销售订货单
        APPROVE_ORDERSALEBILL("approveOrderSaleBill"),
        //（消消看）审核预售单
        APPROVE_PREORDERBILL("approvePreOrderBill"),
        //（消消看）批量审核收款单
        APPROVE_PAIDBILL("approvePaidBill"),
        // （消消看）审核采购单（退货）
        APPROVE_PURCHASEBILL("approvePurchaseBill"),
        // （消消看）审核开支单
        APPROVE_EXPENDITUREBILL("approveExpenditureBill"),
        /** 获取云批发 列表**/
        GETYCBILLLIST("getYcBillList"),
        /** 批量同步云批发订单**/
        BATCHSYNCYCBILL("batchSyncYcBill"),
        /** 获取云批发 订单轨迹**/
        GETYCBILLTRACKING("getYcBillTracking"),
        /** 获取云批发 订单图片**/
        GETYCBILLPICTURES("getYcBillPictures"),
        /** 同步调拨单**/
        SYNCMOVEBILL("syncMoveBill"),
        /** 同步采购单**/
        SYNCPURCHASEBILL("syncPurchaseBill"),
        //审核红冲单进行库存校验
        CHECKSTOCK4REDBILLBYID("checkStock4RedBillById"),
        // get wechat qr code
        GETWECHATQRCODE("getWeChatQrCode"),
        // 微信小程序审核通过接口
        RESPONSE_WECHAT_AUTH("responseWeChatExamination"),
        // 微信小程序审核结果查询接口
        GET_APPROVALRESULT("getApprovalResult"),
        // 微信推送总条数明细 接口
        LIST_NO_PUSHBILLS("listNoPushBills"),
        // 微信推送收款页接口
        ADD_PUSHBILL("addPushBill"),
        // 微信推送已推送数接口
        COUNT_HASPUSHEDBILLS("countHasPushedBills"),
        // 微信推送单据详情接口
        GET_PUSHBILL_DETAIL("getNoPushBillDetail"),
        // 微信推送客户是否打通接口
        WHETERH_CONSUMEROPENED("consumerWhetherOpened"),
        // 微信推送批量收款接口
        BATCH_PUSHBILL("batchPushBillToConsumers"),
        //惠民通同步PZT
        SYNCDATAPZT("syncDataPZT"),
        //惠民通上传图片
        UPLOADFILESIMAGE("uploadFilesImage"),
        //上传单张图片
        UPLOADSINGELIMAGE("uploadAttendancePunchImage"),
        //开始盘点
        STARTSTOCKCHECK("startStockCheck"),
        //保存盘点
        SAVESTOCKCHECK("saveStockCheck"),
        //取消盘点
        CANCELSTOCKCHECK("cancelStockCheck"),
        //完成盘点
        CONFIRMSTOCKCHECK("confirmStockCheck"),
        //审核盘点
        BEFOREAPPROVALSTOCKCHECK("beforeApprovalStockCheck"),
        //生成二维码
        GETQRCODEFORSALESMAN("getQrCodeForSalesMan"),
        /**
         * The wire value is "getConsumerInfo".
         */
        GETCONSUMERINFO("getConsumerInfo"),
        /**
         * The wire value is "listWechatStore".
         */
        LISTWECHATSTORE("listWechatStore"),
        /**
         * The wire value is "updateOrderInfo".
         */
        UPDATEORDERINFO("updateOrderInfo"),
        // 业务员拜访数量统计
        GETSALESMANVISITBOARD("getSalesmanVisitBoard"),
        // 根据拜访单号获取客户
        GET_GROUP_LIST_BY_VISIT_TASK("getGroupByVisitId"),
        // 业务员拜访达成
        GETSALESMANVISITACHIEVE("getSalesmanVisitAchieve"),
        // 微信推单撤销
        CANCELWECHATPUSHBILL("cancelWechatPushBill"),
        /**
         * The wire value is "helpAddOrderSaleBill". It is a separate action from
         * EASYHELPADDORDERSALEBILL below.
         */
        HELPADDORDERSALEBILL("helpAddOrderSaleBill"),
        //智能云订货 助手
        EASYHELPADDORDERSALEBILL("easyHelpAddOrderSaleBill"),
        //可用优惠券
        GET_MAY_USE_COUPON("getMayUseCoupon"),

        //根据cid获取小程序配置信息商城
        GETMINIAPPCONFIGURATIONBYCID("getMiniAppConfigurationByCid"),
        //预置客户列表
        PRESETSELECTCONSUMERLIST("presetSelectConsumerList"),
        //销售员负责片区
        LISTSALESMANAREA("listSalesmanArea"),
        //销售员负责路线
        LISTSALESMANROUTE("listSalesmanRoute"),
        //片区下客户
        LISTCONSUMEROTHERINFO("listConsumerOtherInfo"),
        //计算预设客户本月目标
        GETEXPECTSALETOTALAMOUNT("getExpectSaleTotalAmount"),
        //工作人员有访问权限的客户
        LISTWORKERACLCONSUMERINFO("listWorkerAclConsumerInfo"),
        //创建客户分组
        ADDWORKERBIGCONSUMER("addWorkerBigConsumer"),

        //获取盘点某个商品的进销存记录
        getGoodsSaleHistory("getGoodsSaleHistory"),
        //获取用户考勤组信息
        GETUSERATTENDANCEGROUPINFO("getUserAttendanceGroupInfo"),

        //员工所有仓库信息
        getStaffWarehouse("getStaffWarehouse"),

        //判断客户电话号码是否重复
        checkCustomerPhoneNumber("checkCustomerPhoneNumber"),
        //业务员激活页面获取已选择的客户列表
        getActivatedConsumerList("getActivatedConsumerList"),
        //获取新建拜访中要选择的客户列表
        getVisitTaskConsumer("getVisitTaskConsumer"),
        //取消某个拜访对应的客户或客户分组
        cancelVisitConsumer("cancelVisitConsumer"),
        //取消拜访列表中的某个拜访
        cancelVisitTask("cancelVisitTask"),
        //获取拜访详情
        getVisitTaskById("getVisitTaskById"),

        //新增/更新拜访
        createAndUpdateVisitTask("createAndUpdateVisitTask"),
        //商品上传本地图片

        uploadGoodsImage("uploadGoodsImage"),
        //请求令牌  生成订单
        generateSxfOrderToken("generateSxfOrderToken"),
        //查询支付状态
        getSxfOrderState("getSxfOrderState"),
        /**
         * The wire value is "getPayListInfo".
         */
        getPayListInfo("getPayListInfo"),
        //查询银行列表以及令牌
        getSxfAccountsAndOrdToken("getSxfAccountsAndOrdToken"),
        //获取二维码打印地址
        getPrintQrCodeUrl("getPrintQrCodeUrl"),
        //获取商品指引价
        getGoodsGuidePrice("getGoodsGuidePrice"),
        //获取未完成的对应客户订货单，预收款单，合同（挂单）
        GETUNFINISHEDPREORDER("getUnfinishedPreOrderBills"),
        /**
         * The wire value is "getConsumerPrepayList".
         */
        GETCONSUMERPREPAYLIST("getConsumerPrepayList"),
        /**
         * The wire value is "getUnfinishedContracts".
         */
        GETUNFINISHEDCONTRACTS("getUnfinishedContracts"),

        //获取购物车信息
        GETSALEORDERSHAREINFO("getSaleOrderShareCartInfo"),
        //退货批量 红冲
        EXPENDITRUEBATCHRED("expenditureBatchRed"),
        /**
         * DEFAULT carries an empty action string. Keep it last, after all the real actions.
         */
        DEFAULT("");
        /**
         * Set once in the constructor and final, so each constant's action string is fixed for the
         * life of the process.
         */
        private final String value;

        /**
         * Returns the action string the constant was declared with. This can differ from name(),
         * both in case and in spelling.
         */
        public final String getValue() {
            return value;
        }

        /**
         * Enum constructors are implicitly private, so values only come from the constants
         * declared above.
         */
        ACTION(String value) {
            this.value = value;
        }
    }
}
