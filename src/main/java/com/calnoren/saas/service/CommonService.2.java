package com.calnoren.saas.service;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.MainApplication;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.CommonHandler;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.commons.JsonUtils;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.SharedPreferenceUtil;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.okhttp.AbstractResult;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.dao.WarehouseDao;
import com.calnoren.saas.pojo.Salesman;
import com.calnoren.saas.pojo.server.Consumer;
import com.calnoren.saas.pojo.server.Goods;
import com.calnoren.saas.pojo.server.SaleBill;
import com.calnoren.saas.pojo.server.Warehouse;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonService {
    private Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
    public static int TIMEOUT = 3000; // 三秒


    public static class HistoryPrices {
        private Double baseWholesale;//最新基本包装单位批发价
        private Double midWholesale;//最新中包装单位批发价
        private Double pkgWholesale;//最新大包装单位批发价
        public Double getBaseWholesale() {
            return baseWholesale;
        }

        public void setBaseWholesale(Double baseWholesale) {
            this.baseWholesale = baseWholesale;
        }

        public Double getMidWholesale() {
            return midWholesale;
        }

        public void setMidWholesale(Double midWholesale) {
            this.midWholesale = midWholesale;
        }

        public Double getPkgWholesale() {
            return pkgWholesale;
        }

        public void setPkgWholesale(Double pkgWholesale) {
            this.pkgWholesale = pkgWholesale;
        }
    }



    public static class BillList {
    	private int total = 0;
    	private Double totalAmount ;
    	private List<SaleBill> saleBillList = new ArrayList<SaleBill>();

		public int getTotal() {
			return total;
		}

		public void setTotal(int total) {
			this.total = total;
		}
	
		public Double getTotalAmount() {
			return totalAmount;
		}

		public void setTotalAmount(Double totalAmount) {
			this.totalAmount = totalAmount;
		}

		public List<SaleBill> getSaleBillList() {
			return saleBillList;
		}

		public void setSaleBillList(List<SaleBill> saleBillList) {
			this.saleBillList = saleBillList;
		}

    }

    private List<Warehouse> salebillWarehouses = new ArrayList<Warehouse>();//获取可以开销售的仓库列表
    // 获取可以开退货的仓库列表
    private List<Warehouse> rejectbillWarehouses = new ArrayList<Warehouse>();//获取可以开退货的仓库列表
    //获取可以开订货的仓库列表
    private List<Warehouse> orderbillWarehouses = new ArrayList<Warehouse>();//获取可以开订货的仓库列表
    //获取可以开订货退货的仓库列表
    private List<Warehouse> rejectorderbillWarehouses = new ArrayList<Warehouse>();//获取可以开订货退货的仓库列表
    //获取可以开调拨单的仓库列表
    private List<Warehouse> movebillWarehouses = new ArrayList<Warehouse>();//获取可以开调拨单的仓库列表
    //获取可以查询库存的仓库列表
    private List<Warehouse> queryWarehouses = new ArrayList<Warehouse>();//获取可以查询库存的仓库列表
    //获取可以盘点的仓库列表
    private List<Warehouse> inventorybillWarehouses = new ArrayList<Warehouse>();//获取可以盘点的仓库列表
    private List<Warehouse> warehouseList = null;

    private WarehouseDao warehouseDao = DaoSessionUtil.getDaoSession().getWarehouseDao();

    /**
     * 分析获取账单列表的数据
     * 
     * @param jsonObjectRet
     * @param type
     * @return
     * @throws JSONException
     */
    private BillList doParseGetBillList(JSONObject jsonObjectRet ,int type)
            throws JSONException {
    	BillList billList = new BillList();
		// Integer.MIN_VALUE marks a response without a total, distinguishing it from a real total
		// of zero.
		billList.setTotal(JsonUtils.getInt(jsonObjectRet, "total", Integer.MIN_VALUE));

    	JSONObject footerObj = JsonUtils.getJSONObject(jsonObjectRet, "footer");
    	// A missing footer yields a total amount of 0.0 rather than null.
    	billList.setTotalAmount(footerObj != null? JsonUtils.getDouble(footerObj, "totalAmount",0.0):0.0);

		JSONArray jsonArray = jsonObjectRet.getJSONArray("rows");
		if(jsonArray != null){
			for(int i=0 ; i< jsonArray.length();i++){
				JSONObject jsonObj = (JSONObject)jsonArray.get(i);

				SaleBill saleBill = new SaleBill();
				saleBill.setLid(JsonUtils.getLong(jsonObj, "id"));
				saleBill.setSaleBillId(JsonUtils.getLong(jsonObj, "saleBillId"));
				saleBill.setSaleBillNo(JsonUtils.getString(jsonObj, "saleBillNo", null));
				saleBill.setBillFrom(JsonUtils.getString(jsonObj, "billFrom", null));
				saleBill.setType(JsonUtils.getInt(jsonObj, "type", -1));
				saleBill.setBillNo(JsonUtils.getString(jsonObj, "billNo", ""));
				saleBill.setConsumerName(JsonUtils.getString(jsonObj, "consumerName", ""));
				saleBill.setConsumerAddress(JsonUtils.getString(jsonObj, "consumerAddress", ""));
				saleBill.setConsumerPhoneNumber(JsonUtils.getString(jsonObj, "consumerPhoneNumber", ""));
				saleBill.setSupplierName(JsonUtils.getString(jsonObj, "supplierName", ""));
				saleBill.setWorkOperName(JsonUtils.getString(jsonObj, "workOperName", ""));
				saleBill.setCarId(JsonUtils.getLong(jsonObj, "carId"));
				saleBill.setCarName(JsonUtils.getString(jsonObj, "carName", ""));
				saleBill.setIsCalStock(JsonUtils.getInt(jsonObj, "isCalStock", -1));

				saleBill.setWorkTime(JsonUtils.getString(jsonObj, "workTime", ""));
				saleBill.setSignTime(JsonUtils.getString(jsonObj, "signTime", ""));
				saleBill.setApproveTime(JsonUtils.getString(jsonObj, "approveTime", ""));
				saleBill.setDiscountAmount(JsonUtils.getDouble(jsonObj, "discountAmount", 0.0));
				saleBill.setTotalAmount(JsonUtils.getDouble(jsonObj, "totalAmount", 0.0));
				saleBill.setPayAmount(JsonUtils.getDouble(jsonObj, "payAmount",0.0));
				saleBill.setApproveFlag(JsonUtils.getInt(jsonObj, "approveFlag",0));
				saleBill.setSignState(JsonUtils.getInt(jsonObj, "signState",0));
				saleBill.setRemark(JsonUtils.getString(jsonObj, "remark",""));
				saleBill.setPaidAccountName(JsonUtils.getString(jsonObj, "paidAccountName",""));
                saleBill.setPrepayAccountName(JsonUtils.getString(jsonObj, "prepayAccountName",""));
                saleBill.setPaidAmount(JsonUtils.getDouble(jsonObj, "paidAmount",0.0));
                saleBill.setPrepayAmount(JsonUtils.getDouble(jsonObj, "prepayAmount",0.0));
                saleBill.setHasReject(JsonUtils.getBoolean(jsonObj,"hasReject",false));
                saleBill.setPriceChangeFlag(JsonUtils.getBoolean(jsonObj,"priceChangeFlag",false));
                saleBill.setMpState(JsonUtils.getInt(jsonObj,"mpState"));
                saleBill.setAfterDiscountAmount(JsonUtils.getDouble(jsonObj, "afterDiscountAmount"));

                //单号只显示后6位
                saleBill.setBillNo(getSuffixBillno(saleBill.getBillNo()));
                if (type == Constants.BillType.MOVE.getValue()) {
                    // A move bill counts as cloud when either end is a cloud warehouse; the
                    // in-side flag is only set inside this branch and stays unset otherwise.
                    if (warehouseDao.isWarehouseCloud(JsonUtils.getLong(jsonObj, "inWarehouseId"))
                            || warehouseDao.isWarehouseCloud(JsonUtils.getLong(jsonObj, "outWarehouseId"))) {
                        if (warehouseDao.isWarehouseCloud(JsonUtils.getLong(jsonObj, "inWarehouseId"))) {
                            saleBill.setInWarehouseCloud(true);
                        }else{
                            saleBill.setInWarehouseCloud(false);
                        }
                        saleBill.setWarehouseCloud(true);
                    } else {
                        saleBill.setWarehouseCloud(false);
                    }
                }
                if (type == Constants.BillType.PURCHASE_ORDER.getValue()) {
                    if (warehouseDao.isWarehouseCloud(JsonUtils.getLong(jsonObj, "warehouseId"))) {
                        saleBill.setWarehouseCloud(true);
                    } else {
                        saleBill.setWarehouseCloud(false);
                    }
                }
                // For cost agreements the operator name and time are overwritten with userName and
                // operTime, replacing the values read earlier.
                if (type == Constants.BillType.COST_AGREE.getValue()) {//费用协议显示操作人名称和操作时间
                    saleBill.setWorkOperName(JsonUtils.getString(jsonObj, "userName", ""));
                    saleBill.setWorkTime(JsonUtils.getString(jsonObj, "operTime", ""));
                    saleBill.setState(JsonUtils.getInt(jsonObj,"state",0));
                }

                billList.getSaleBillList().add(saleBill);
			}
		}
    	return billList;
    }

    /**
     * Keeps the last 6 characters, e.g. "SO20240001234" becomes "001234"; numbers of 6 characters
     * or fewer are returned unchanged. A null input throws.
     */
    private String getSuffixBillno(String billno){
        String result = billno;

        int start = billno.length() - 6;
        if(start >= 0) {
            result = ( billno.substring(start) );
        }
        return result;
    }
    /**
     * 获取业务员列表
     * 
     * @param handler
     */
    public void getSalesmanList(final Handler handler) {
        // Integer.MIN_VALUE is the shared "no network" message code; the request is not sent.
        if (!Utils.checkNetWork(MainApplication.getContext())) {
            Message message = Message.obtain();
            message.what = Integer.MIN_VALUE;
            handler.sendMessage(message);
            return;
        }
        TreeMap<String, String> params = new TreeMap<String, String>();
        HttpUtils.post(Api.ACTION.GETSALESMANLIST, params,
                new AbstractResult(MainApplication.getContext()) {

                    @Override
                    public void onResponse(ResultRsp retData) {
                        {
                            if (retData.isResult()) {
                                try {
                                    if (retData.getRetData() != null) {
                                        JSONObject jsonObject = (JSONObject) retData
                                                .getRetData();

                                        List<Salesman> salesmanList = doParseGetSalesmanList(jsonObject);
                                        Message message = Message.obtain();
                                        message.what = 1;
                                        message.obj = salesmanList;
                                        handler.sendMessage(message);
                                        return;
                                    }
                                } catch (Exception e) {
                                    Log.e("CommonService",
                                            "error = " + e.getMessage());
                                }
                            }

                            // Code 2 covers both a failed result and a null or unparsable payload.
                            Message message = Message.obtain();
                            message.what = 2;
                            handler.sendMessage(message);
                        }

                    }
                });
    }
    
    public void getGoodsPrices(String consumerId,String goodsId,final CommonHandler handler){
    	if(!Utils.checkNetWork(MainApplication.getContext())){
			Message msg = Message.obtain();
			msg.what = Integer.MIN_VALUE;
			handler.sendMessage(msg);
			return;
		}
    	// Message 99999 means a required argument or the user's cid is missing; no request is sent
    	// and no timeout is armed.
    	if(StringUtils.isEmpty(consumerId) || StringUtils.isEmpty(goodsId) || AppCache.getInstance().getUser().getCid() == null){
    		Message msg = Message.obtain();
    		msg.what = 99999;
    		handler.sendMessage(msg);
    		return;
    	}
    	
		Map<String, String> params = new TreeMap<String, String>();
		params.put("cid", AppCache.getInstance().getUser().getCid().toString());
		params.put("consumerId", consumerId);
		params.put("goodsId", goodsId);
		
		HttpUtils.post(Api.ACTION.GETGOODSPRICES, params, new AbstractResult(MainApplication.getContext()) {

			@Override
			public void onFailure(Call call, Exception e) {
				Message msg = handler.obtainMessage();
				msg.what = 6001;
				handler.sendMessage(msg);
			}

			@Override
			public void onAfter() {
				// onAfter sends 6003 in addition to the result message, so the handler may receive
				// both a result code and 6003 for a single request.
				Message msg = handler.obtainMessage();
				msg.what = 6003;
				handler.sendMessage(msg);
			}

			@Override
			public void onResponse(ResultRsp retData) {
				Message message = Message.obtain();
				// The timer and this callback race: whichever first sees the other's flag wins, so
				// a late response after the timeout message is dropped, and a response that sets
				// done first makes the timer do nothing.
				if (handler.isTimeout()) {
					return;
				} else {
					handler.setDone(true);
				}

				if (retData.isResult()) {
					try {
						if (retData.getRetData() != null) {
							JSONObject jsonObject = (JSONObject) retData.getRetData();
							JSONObject historyPricesJson = jsonObject.getJSONObject("historyPrices");
							HistoryPrices historyPrices = new HistoryPrices();
							historyPrices.setPkgWholesale(JsonUtils.getDouble(historyPricesJson, "pkgWholesale"));
							historyPrices.setMidWholesale(JsonUtils.getDouble(historyPricesJson, "midWholesale"));
							historyPrices.setBaseWholesale(JsonUtils.getDouble(historyPricesJson, "baseWholesale"));
							message.what = 7;
							message.obj = historyPrices;
							handler.sendMessage(message);
							return;
						}
					} catch (Exception e) {
						Log.e("CommonService", "error = " + e.getMessage());
					}
				}

				message.what = 8;
				handler.sendMessage(message);
			}

		});
		// The timeout watch starts only after the request is posted; each call shares the
		// handler's done and timeout flags, so one CommonHandler should serve one request at a
		// time.
		listnerTimeout(handler, TIMEOUT);
    }
    
    private void listnerTimeout(final CommonHandler handler, int timeoutMS) {
		
		final Handler timer = new Handler();
		// TimerTask here is the nested no-op Runnable, not java.util.TimerTask; the Handler is
		// created on the calling thread, so this method must be called from a thread with a
		// Looper.
		timer.postDelayed(new TimerTask() {

			@Override
			public void run() {
				try {
					if (handler.isDone()) {
						return;
					}

					// The timeout flag is set before the message is sent so that a response
					// arriving in between is discarded by onResponse instead of producing a second
					// result.
					handler.setTimeout(true);
					Message message = Message.obtain();
					message.what = 100000;
					handler.sendMessage(message);
				} finally {
					// Removing the callback after it has run keeps no pending copy of this
					// one-shot check on the timer.
					timer.removeCallbacks(this);
				}
			}
		}, timeoutMS);
	}

	/**
     * 分析业务员列表数据
     * 
     * @param jsonObjectRet
     * @return
     * @throws JSONException
     */
    private List<Salesman> doParseGetSalesmanList(JSONObject jsonObjectRet)
            throws JSONException {
        List<Salesman> listSalesman = new ArrayList<Salesman>();
        JSONArray jsonArray = jsonObjectRet.getJSONArray("rows");
        if (jsonArray != null) {

            // This object is never used.
            Salesman salesmanTemp = new Salesman();
            for (int i = 0; i < jsonArray.length(); i++) {
                Salesman saleman = new Salesman();
                JSONObject jsonObj = (JSONObject) jsonArray.get(i);
                // getString throws on a missing key, which aborts the whole list and leads the
                // caller to send code 2.
                saleman.setId(jsonObj.getString("id"));
                saleman.setName(jsonObj.getString("name"));
                saleman.setPhone(jsonObj.getString("phone"));
                listSalesman.add(saleman);
            }
        }
        return listSalesman;
    }

    /**
     * 查询最后一次使用的账户
     * 
     * @param lConsumerId
     */
    public void getLastUsedPrepayAccount(Long lConsumerId, final Handler handler) {
        Map<String, String> params = new TreeMap<String, String>();
        params.put("consumerId", String.valueOf(lConsumerId));
        HttpUtils.post(Api.ACTION.GET_LAST_USED_PREPAYACCOUNT, params,
                new AbstractResult(MainApplication.getContext()) {

                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        super.onFailure(call, e);
                    }

                    @Override
                    public void onResponse(ResultRsp retData) {
                        // Code 0 means failure or no data; code 1 carries the account id, or -1
                        // when the key is absent. No network check or timeout applies to this
                        // call.
                        Message message = handler.obtainMessage();
                        message.what = 0;
                        if (retData.isResult()) {
                            if (retData.getRetData() != null) {
                                JSONObject data = (JSONObject) retData
                                        .getRetData();
                                message.obj = JsonUtils.getLong(data,
                                        "lastestAccountId", -1L);
                                message.what = 1;
                            }
                        }
                        handler.sendMessage(message);
                    }
                });
    }

    public void getGoodsById(String goodsId, final CommonHandler handler) {
        if (!Utils.checkNetWork(MainApplication.getContext())) {
            Message msg = Message.obtain();
            msg.what = Integer.MIN_VALUE;
            handler.sendMessage(msg);
            return;
        }
        Long cId = AppCache.getInstance().getUser().getCid();
        if (goodsId == null || cId == null) {
            Message msg = Message.obtain();
            msg.what = 99999;
            handler.sendMessage(msg);
            return;
        }

        Map<String, String> params = new TreeMap<String, String>();
        params.put("id", goodsId);
        params.put("cid", cId.toString());
        HttpUtils.post(Api.ACTION.GETGOODSBYID, params,
                new AbstractResult(MainApplication.getContext()) {
                    @Override
                    public void onResponse(ResultRsp retData) {
                        Message message = Message.obtain();
                        if (handler.isTimeout()) {
                            return;
                        } else {
                            handler.setDone(true);
                        }

                        try {
                            if (retData.isResult() && retData.getRetData() != null) {
                                // Gson parses dates with the "yyyy-MM-dd HH:mm:ss" format set on
                                // the shared instance.
                                Goods goods = gson.fromJson(retData
                                        .getRetData().toString(),
                                        new TypeToken<Goods>() {
                                        }.getType());
                                message.what = 9;
                                message.obj = goods;
                                handler.sendMessage(message);
                                return;
                            }
                        } catch (Exception e) {
                            Log.e("CommonService", "error = " + e.getMessage());
                        }

                        message.what = 10;
                        handler.sendMessage(message);
                    }

                });
        listnerTimeout(handler, TIMEOUT);
    }

    public void getConsumerById(String consumerId, final CommonHandler handler) {
        if (!Utils.checkNetWork(MainApplication.getContext())) {
            Message msg = Message.obtain();
            msg.what = Integer.MIN_VALUE;
            handler.sendMessage(msg);
            return;
        }
        Long cId = AppCache.getInstance().getUser().getCid();
        // A missing id is reported with the same code 12 as a failed lookup.
        if (consumerId == null || cId == null) {
            Message msg = Message.obtain();
            msg.what = 12;
            handler.sendMessage(msg);
            return;
        }

        Map<String, String> params = new TreeMap<String, String>();
        params.put("id", consumerId);
        params.put("cid", cId.toString());
        HttpUtils.post(Api.ACTION.GETCONSUMERBYID, params, new AbstractResult(
				MainApplication.getContext()) {
			@Override
			public void onResponse(ResultRsp retData) {
				Message message = Message.obtain();
				if (handler.isTimeout()) {
					return;
				} else {
					handler.setDone(true);
				}

				try {
					if (retData.isResult()) {
						if (retData.getRetData() != null) {
							JSONObject jsonObject = (JSONObject) retData.getRetData();
							Consumer consumer = gson.fromJson(jsonObject
									.toString(), new TypeToken<Consumer>() {
							}.getType());
							// 清空客户中的临时数据
							consumer.setUpdateTime(null);
							consumer.setSubmitTime(null);
							message.obj = consumer;
							message.what = 11;
							handler.sendMessage(message);
							return;
						}
					}
					// Error code 110011 is passed through as -1 with the server's info text so the
					// caller can show it.
					if (!TextUtils.isEmpty(retData.getErrCode())
							&& retData.getErrCode().equals("110011")){
						message.what = -1;
						message.obj  = retData.getInfo();
						handler.sendMessage(message);
						return;
					}
				} catch (Exception e) {
					Log.e("CommonService", "error = " + e.getMessage());
				}

				message.what = 12;
				handler.sendMessage(message);
			}

		});

        listnerTimeout(handler, TIMEOUT);
    }

    private void setCachedUserWarehouse(String warehouseArray) {
        Long userId = AppCache.getInstance().getUser().getId();
        if (userId != null) {
            // Stored per user under "UserWarehouse_" plus the user id and written with commit, so
            // the write finishes before returning; without a user id nothing is stored.
            String key = "UserWarehouse_" + userId;
            SharedPreferenceUtil.putStringByCommit(MainApplication.getContext(), key, warehouseArray);
        }
    }

    private List<Warehouse> getCachedUserWarehouse() {
        return AppCache.getInstance().getUser().getWarehouseList();
    }

    /**
     * Keeps only warehouses that also exist in the local table; when that table is empty, the
     * input list is returned as given rather than a copy.
     */
    private List<Warehouse> pickUpWarehouses(List<Warehouse> warehouseArray) {
        List<Warehouse> result = new ArrayList<Warehouse>();
        if (warehouseArray == null) {
            return result;
        }

        // The byte argument 0 is passed to loadAll as in the other warehouse loads here.
        List<Warehouse> original = warehouseDao.loadAll((byte) 0);
        if (original == null || original.isEmpty()) {
            return warehouseArray;
        } else {
            for (Warehouse warehouse : warehouseArray) {
                if (compareWarehouse(warehouse, original)) {
                    result.add(warehouse);
                }
            }
            return result;
        }
    }

    private boolean compareWarehouse(Warehouse warehouse, List<Warehouse> source) {
        boolean isMatch = false;
        for (Warehouse w : source) {
            // Matching is by id with equals, so a null id on the incoming warehouse throws.
            if (warehouse.getId().equals(w.getId())) {
                isMatch = true;
                break;
            }
        }

        return isMatch;
    }

    public static class TimerTask implements Runnable {
        @Override
        public void run() {
        }
    }

    private void removeWarehouseByBill() {
        salebillWarehouses.clear();
        rejectbillWarehouses.clear();
        orderbillWarehouses.clear();
        rejectorderbillWarehouses.clear();
        movebillWarehouses.clear();
        queryWarehouses.clear();
        // This list is never reassigned, so the null check never applies.
        if (null != inventorybillWarehouses) {
            inventorybillWarehouses.clear();
        }
    }

    /**
     * When the user has cached warehouses, every per-bill list is cleared and stays empty; only
     * when there are none are the per-bill lists filled from all local warehouses, each with its
     * own loadAll result.
     */
    private void loadWarehouseOnOffline() {
        if (warehouseList == null) {
            warehouseList = new ArrayList<Warehouse>();
        }
        warehouseList.clear();
        // CommonService.getInstance is used here, so this reads the singleton's user cache even
        // when called on another instance.
        if (CommonService.getInstance().getCachedUserWarehouse() != null) {
            warehouseList.addAll(CommonService.getInstance().getCachedUserWarehouse());
        }

        if (warehouseList.isEmpty()) {
            warehouseList = warehouseDao.loadAll((byte) 0);
            //所有仓库
            salebillWarehouses = warehouseDao.loadAll((byte) 0);//获取可以开销售的仓库列表
            rejectbillWarehouses = warehouseDao.loadAll((byte) 0);//获取可以开退货的仓库列表
            orderbillWarehouses = warehouseDao.loadAll((byte) 0);//获取可以开订货的仓库列表
            rejectorderbillWarehouses = warehouseDao.loadAll((byte) 0);//获取可以开订货退货的仓库列表
            movebillWarehouses = warehouseDao.loadAll((byte) 0);//获取可以开调拨单的仓库列表
            queryWarehouses = warehouseDao.loadAll((byte) 0);//获取可以查询库存的仓库列表
            return;
        } else {
            //清空各类单据的仓库列表
            removeWarehouseByBill();
        }
    }

    private void loadWarehouseOnError() {
        loadWarehouseOnOffline();
    }

    //根据单据类型获取对应仓库列表中的仓库，销售单，订货单等
    public Warehouse getWarehouse(Long warehId, int billId) {
        // Returns null when no listed warehouse has this id; an id compared with equals means a
        // null warehId never matches.
        loadWarehouseOnError();
        List<Warehouse> warehouseTemp = null;
        if (billId == Constants.BillType.NORMAL.getValue()) {
            warehouseTemp = salebillWarehouses;
        }
        if (billId == Constants.BillType.UNSIGN_ORDER.getValue()) {
            warehouseTemp = salebillWarehouses;
        }
        if (billId == Constants.BillType.ORDER.getValue() || billId==Constants.BillType.PUSH.getValue()) {
            warehouseTemp = orderbillWarehouses;
        }
        if (billId == Constants.BillType.REJECTED_ORDER.getValue()) {
            warehouseTemp = rejectorderbillWarehouses;
        }
        if (billId == Constants.BillType.REJECTED.getValue()) {
            warehouseTemp = rejectbillWarehouses;
        }
        if (billId == Constants.BillType.MOVE.getValue()) {
            warehouseTemp = movebillWarehouses;
        }

        if (null != warehouseTemp) {
            for (Warehouse warehouse : warehouseTemp) {
                if (warehouse.getId().equals(warehId)) {
                    return warehouse;
                }
            }
        }
        return null;
    }

    /**
     * 仓库、车辆选择弹框的数据获取
     * 
     * @param billId
     */
    List<Warehouse> getWareCarList(int billId) {
        // Unlike getWarehouse, UNSIGN_ORDER has no case here and gets an empty result.
        loadWarehouseOnError();
        List<Warehouse> warehouseTemp = new ArrayList<Warehouse>();
        List<Warehouse> partWarehouse = new ArrayList<Warehouse>();
        if (billId == Constants.BillType.NORMAL.getValue()) {
            warehouseTemp = salebillWarehouses;
        }
        if (billId == Constants.BillType.ORDER.getValue() || billId==Constants.BillType.PUSH.getValue()) {
            warehouseTemp = orderbillWarehouses;
        }
        if (billId == Constants.BillType.REJECTED_ORDER.getValue()) {
            warehouseTemp = rejectorderbillWarehouses;
        }
        if (billId == Constants.BillType.REJECTED.getValue()) {
            warehouseTemp = rejectbillWarehouses;
        }
        if (billId == Constants.BillType.MOVE.getValue()) {
            warehouseTemp = movebillWarehouses;
        }


        if (warehouseTemp != null && !warehouseTemp.isEmpty()) {
            for (Warehouse warehouse : warehouseTemp) {
                //获取车辆列表
                if (warehouse.getType().intValue() == 1
                        && warehouse.getChoose() && warehouse.getType().intValue() != 4) {
                    partWarehouse.add(warehouse);
                }
            }
        }
        return partWarehouse;
    }

}
