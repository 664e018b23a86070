/*
 * Local and remote data access for purchase bills, behind a presenter that gets its results
 * through OnPresenterCallBackListener codes: 1000 for data, 1001 for an empty result, 1002 for a
 * copy, and 0 for a failure or a rejected request. Drafts live in the local PurchaseBill and
 * detail tables, with the payment accounts kept as a JSON string in accountJson and rebuilt into
 * the accounts list on load. The presenter creates a draft with getNewBill, recalculates totals
 * with updateStatistAmountToInitState, then submits, syncs or approves it over HTTP. A successful
 * submit writes the server id and times back into the local row. The fields cashDefaultAccount,
 * totalAmount, quantityStatist and flag are shared by these calls, so their results depend on what
 * the last call on this instance stored.
 */
package com.calnoren.saas.mvp.purchase;

import android.app.Activity;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.MainApplication;
import com.calnoren.saas.R;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.JsonUtils;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.okhttp.AbstractResult;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.dao.AccountDao;
import com.calnoren.saas.dao.GoodsDao;
import com.calnoren.saas.dao.PurachseBillDetailDao;
import com.calnoren.saas.dao.PurchaseBillDao;
import com.calnoren.saas.dao.SeqDao;
import com.calnoren.saas.dao.StockDao;
import com.calnoren.saas.dao.WarehouseDao;
import com.calnoren.saas.mvp.IMVPBaseModel;
import com.calnoren.saas.mvp.OnPresenterCallBackListener;
import com.calnoren.saas.pojo.SupplierAccount;
import com.calnoren.saas.pojo.server.Account;
import com.calnoren.saas.pojo.server.Goods;
import com.calnoren.saas.pojo.server.MaterialGoodsWithFactor;
import com.calnoren.saas.pojo.server.PurchaseBill;
import com.calnoren.saas.pojo.server.PurchaseBillDetail;
import com.calnoren.saas.pojo.server.Supplier;
import com.calnoren.saas.pojo.server.Warehouse;
import com.calnoren.saas.service.BillService;
import com.calnoren.saas.service.CommonService;
import com.calnoren.saas.service.GeneralSeq;
import com.calnoren.saas.service.SaleBillService;
import com.calnoren.saas.service.StoreService;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared default cash account, running totals and request results make this model stateful, so one
 * instance should serve one bill screen at a time.
 */
public class PurchaseOrderModelImpl extends IMVPBaseModel{
	private static final String TAG = "PurchaseOrderModelImpl";
	/**
	 * Holds the result of the latest submit, sync or approve response, and the onAfter callbacks
	 * read it later.
	 */
	private boolean flag;
	private PurchaseBillDao purchaseBillDao;
	private PurachseBillDetailDao purachseBillDetailDao;
	private SeqDao seqDao;
	private WarehouseDao warehouseDao;
	private StockDao stockDao;
	private GoodsDao goodsDao;

	private AccountDao accountDao;
	/**
	 * Read once in the constructor and then reused and mutated by getNewBill and
	 * updateStatistAmountToInitState, so its amount reflects whichever of them ran last; it can be
	 * null if the DAO finds no default cash account.
	 */
	private Account cashDefaultAccount;
	private GeneralSeq generalSeq;

	/**
	 * Summary text and amount written as side effects of getQuantityStatis and getTotalQuantity;
	 * totalAmount is the sum of detail subAmounts, not a quantity.
	 */
	private String quantityStatist;
	private double totalAmount;

	private StoreService storeService;
	private List<Account> selectedAccounts = null;
	/**
	 * Result of the last local insert in updateStatistAmountToInitState: -1 for a bill that
	 * already has a server id, otherwise the value the DAO returns.
	 */
	private Long newLiD;
	
	/**
	 * All DAOs come from the inherited daoSession, so that session must already be set up when the
	 * model is constructed.
	 */
	public PurchaseOrderModelImpl() {
		generalSeq = GeneralSeq.getInstance();
		purchaseBillDao = daoSession.getPurchaseBillDao();
		purachseBillDetailDao = daoSession.getPurachseBillDetailDao();
		seqDao = daoSession.getSeqDao();
		warehouseDao = daoSession.getWarehouseDao();
		stockDao = daoSession.getStockDao();
		goodsDao = daoSession.getGoodsDao();
		accountDao = daoSession.getAccountDao();
		cashDefaultAccount = accountDao.getCashDefaultAccount();
		storeService = new StoreService(mContext, warehouseDao);
		storeService.initSelectStoreDialog(1);
	}

	public Account getCashDefaultAccount() {
		return cashDefaultAccount;
	}

	/**
     * 从本地DB 获取草稿单
     * @return
     */
    public PurchaseBill getDraftBillFromDB(){
        // getDraft returns the single local draft or null; null is passed straight back to the
        // caller.
        PurchaseBill purchaseBillDraft = purchaseBillDao.getDraft();
        if(purchaseBillDraft != null){
            // The draft is a local bill that has not been submitted, so any server order id kept
            // from an earlier submit is cleared.
            purchaseBillDraft.setOrderBillId(null);
            if(!StringUtils.isEmpty(purchaseBillDraft.getAccountJson())){
                // Accounts are stored only as JSON; an empty or unparsable-to-empty list leaves
                // the entity's accounts as they were.
                List<Account> accounts = gson.fromJson(purchaseBillDraft.getAccountJson(), new TypeToken<List<Account>>(){}.getType());
                if(accounts != null && accounts.size() != 0){
                    purchaseBillDraft.setAccounts(accounts);
                }
            }
            // Details are looked up by the local lid; an empty result leaves details unset rather
            // than setting an empty list.
            List<PurchaseBillDetail> billDetailList = purachseBillDetailDao.getListByBillId(purchaseBillDraft.getLid());
            if(billDetailList != null && billDetailList.size() != 0){
                purchaseBillDraft.setDetails(billDetailList);
            }
        }

        return purchaseBillDraft;
    }

    /**
     * 通过LID 在从DB 中获取草稿单
     * @param lid
     * @return
     */
    public PurchaseBill getDraftByLidFromDB(Long lid){
        // Unlike getDraftBillFromDB, this keeps orderBillId and loads any row by its key, not only
        // the draft.
        PurchaseBill purchaseBill = purchaseBillDao.load(lid);
        if(purchaseBill != null){
            if(!StringUtils.isEmpty(purchaseBill.getAccountJson())){
                List<Account> accounts = gson.fromJson(purchaseBill.getAccountJson(), new TypeToken<List<Account>>(){}.getType());
                if(accounts != null && accounts.size() != 0){
                    purchaseBill.setAccounts(accounts);
                }
            }
            List<PurchaseBillDetail> billDetailList = purachseBillDetailDao.getListByBillId(lid);
            if(billDetailList != null && billDetailList.size() != 0){
                purchaseBill.setDetails(billDetailList);
            }
        }
        return purchaseBill;
    }
	
    /**
     * 获取一个新采购单
     * @return
     */
    public PurchaseBill getNewBill(int billType){
    	// The new bill has no lid yet; it becomes persistent only when insertOrReplace or
    	// updateStatistAmountToInitState saves it.
    	PurchaseBill newBill = new PurchaseBill();
        // The user's cid fills cid, operId, workOperId and approveOperId, so every operator and
        // approver field starts as the current user.
        newBill.setCid(AppCache.getInstance().getUser().getCid());
        newBill.setUuid(Utils.getUUID());
        String dateTime = Utils.getDateTime();
        newBill.setOperTime(dateTime);
        newBill.setOperId(AppCache.getInstance().getUser().getCid());
        newBill.setOperName(AppCache.getInstance().getUser().getRealname());
        newBill.setWorkTime(dateTime);
        newBill.setWorkOperId(AppCache.getInstance().getUser().getCid());
        newBill.setWorkOperName(AppCache.getInstance().getUser().getRealname());
        newBill.setState(Constants.BillState.DRAFT.getValue());
        newBill.setRedFlag(0);
        newBill.setBillType(billType);
        newBill.setType(0);//默认
        newBill.setApproveFlag(0);
        newBill.setWorkOperName(AppCache.getInstance().getUser().getRealname());
        newBill.setWorkOperPhone(AppCache.getInstance().getUser().getUsername());
        newBill.setApproveOperId(AppCache.getInstance().getUser().getCid());
        newBill.setApproveOperName(AppCache.getInstance().getUser().getRealname());
        newBill.setApproveTime(dateTime);
        
        if(this.cashDefaultAccount!=null){
        	// Resets the shared default cash account to 0, so a later read of cashDefaultAccount
        	// also sees 0 until totals are recalculated.
        	this.cashDefaultAccount.setAmount(0.0);
            List<Account> accounts = new ArrayList<Account>();
            accounts.add(this.cashDefaultAccount);
            newBill.setAccounts(accounts);
            // The JSON copy is written now so that a bill saved without further edits still
            // reloads its single cash account.
            newBill.setAccountJson(gson.toJson(accounts));

        }
        // The bill number is drawn from the sequence for the given bill type each time this runs,
        // even if the bill is then thrown away.
        newBill.setBillNo(generalSeq.getSeq(billType));
        return newBill;
    }
	
    public long insertOrReplace(final PurchaseBill purchaseBill){
    	// accountJson is refreshed on the object before the id check, so a bill with a server id
    	// still gets its JSON updated in memory even though it is not saved.
    	purchaseBill.setAccountJson(gson.toJson(purchaseBill.getAccounts()));
    	// A non-null id marks a bill the server already knows; those are not written locally and
    	// -1 is returned to tell the caller nothing was saved.
    	if(purchaseBill.getId()!=null){
    		return -1L;
    	}
    	return purchaseBillDao.insertOrReplace(purchaseBill);
    }
    
    public long insertOrReplaceDetail(final PurchaseBillDetail purchaseBillDetail){
    	// Same rule as insertOrReplace: a detail with a server id is skipped and -1 is returned.
    	if(purchaseBillDetail.getId()!=null){
    		return -1L;
    	}
    	return purachseBillDetailDao.insertOrReplace(purchaseBillDetail);
    }
    
    public void requestSupplierMoreId(final OnPresenterCallBackListener callBackListener,Long supplierId){
		// Without a network the listener gets code 0 at once and no request is sent.
		if (!Utils.checkNetWork(MainApplication.getContext())) {
    		if (callBackListener != null) {
                callBackListener.onStateFail(0, "请检查网络连接");
            }
    		return;
    	}
		// A null or 0 supplier id returns without any callback, so the caller gets no answer at
		// all in that case.
		if(supplierId == null||supplierId == 0)
			return;
		Map<String, Object> map = new TreeMap<String, Object>();
        map.put("supplierId", supplierId);
        
		HttpUtils.postNew(Api.ACTION.GETSUPPLIERMOREBYID, map, new AbstractResult(mContext) {
    		@Override
            public void onResponse(ResultRsp result) {
    			if (result.isResult()&&result.getRetData()!=null) {
    				if (callBackListener != null) {
    					// Debt and prepay amounts are normalised to two decimals before delivery,
    					// e.g. "12.345" becomes "12.35" and a missing value becomes "0.0".
    					SupplierAccount supplierAccount=gson.fromJson(result.getRetData().toString(), SupplierAccount.class);
    					if (supplierAccount != null) {
    						supplierAccount.setPrepayAmount(transNum(supplierAccount.getPrepayAmount()));
    						supplierAccount.setMaxDebtAmount(transNum(supplierAccount.getMaxDebtAmount()));
    						supplierAccount.setDebtAmount(transNum(supplierAccount.getDebtAmount()));
    						callBackListener.onStateSuccess(1000,supplierAccount);
        				}else{
        					// A null parse result is still reported through onStateSuccess, with
        					// code 1001 and a message, not through onStateFail.
        					callBackListener.onStateSuccess(1001, "未获取到供应商数据");
        				}
    				}
    			}else{
    				if (callBackListener != null) {
    					callBackListener.onStateFail(0, result.getInfo());
    				}
    			}
            }
    		@Override
            public void onFailure(Call call, Exception e){
    			if (callBackListener != null) {
                    callBackListener.onStateFail(0, "网络错误");
                }
            }
		},null,false,null);
    }
    /**
     * Rounds a decimal string half-up to two places with no exponent, e.g. "5" gives "5.00" and
     * "2.675" gives "2.68"; null or an empty string gives "0.0", and a non-numeric string makes
     * the BigDecimal constructor throw NumberFormatException.
     */
    private String transNum(String amount){
    	if(amount==null||amount.equals(""))
    		return "0.0";
    	return new BigDecimal((amount)).setScale(2,BigDecimal.ROUND_HALF_UP).toPlainString();
    }
    /**
	 * 获取供应商数据
	 * 
	 * @param callBackListener
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void requestSupplierList(final OnPresenterCallBackListener callBackListener) {
		if (!Utils.checkNetWork(mContext)) {
    		if (callBackListener != null) {
                callBackListener.onStateFail(0, "请检查网络连接");
            }
    		return;
    	}
		Map<String, String> map = new TreeMap<String, String>();
        // Requests only suppliers whose state is "0".
        map.put("state", "0"); 

		HttpUtils.post(Api.ACTION.GETSUPPLIERLIST, map, new AbstractResult(mContext) {
			
        	@Override
            public void onFailure(Call call, Exception e){
        		if (callBackListener != null) {
                    callBackListener.onStateFail(0, "网络错误");
                }
            }
        	@Override
            public void onResponse(ResultRsp result) {
        		if (result.isResult()&&result.getRetData()!=null) {
        			if (callBackListener != null) {
        				JSONObject jsonObject = (JSONObject) result.getRetData();
        				List<Supplier> supperList = null;
        				try {
        					// The server response nests the supplier array as a string under
        					// "rows".
        					supperList = gson.fromJson(jsonObject.getString("rows").toString(), new TypeToken<List<Supplier>>() {}.getType());
    					} catch (JSONException e) {
    						Log.e(TAG, "error = " + e.getMessage());
    						// After a parse error the list stays null, so the code below also
    						// sends 1001; the listener receives both the failure and the empty
    						// result.
    						callBackListener.onStateFail(0, "数据解析错误");
    					}
        				if (supperList != null&&supperList.size()!=0) {
            				callBackListener.onStateSuccess(1000,supperList);
        				}else{
        					callBackListener.onStateSuccess(1001, "未获取到供应商数据");
        				}
    				}
        		}else{
        			if (callBackListener != null) {
        				callBackListener.onStateFail(0, result.getInfo());
                    }
        		}
            }
        });
	}
	/**
	 * 获取仓库列表数据
	 * @param callBackListener
	 */
	public void getLocalDBWareHouseListFrom(OnPresenterCallBackListener callBackListener){
		// Reads the locally cached purchase warehouses synchronously; nothing is done when the
		// listener is null.
		if (callBackListener != null) {
			List<Warehouse> warehoseLocalList = CommonService.getInstance().getPurchaseOrderWarehouses();
			if(warehoseLocalList!=null&&warehoseLocalList.size()!=0){
				callBackListener.onStateSuccess(1000,warehoseLocalList);
			}else{
				callBackListener.onStateSuccess(1001, "未获取到仓库数据");
			}
		}
	}
	/**
	 * 获取仓库列表数据
	 * 
	 * @param pageType
	 * @param callBackListener
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void requestWareHouseList(String pageType, final OnPresenterCallBackListener callBackListener) {
		if (!Utils.checkNetWork(mContext)) {
    		if (callBackListener != null) {
                callBackListener.onStateFail(0, "请检查网络连接");
            }
    		return;
    	}
		Map<String, String> map = new TreeMap<String, String>();
        // pageType is passed through unchanged; the server decides which department warehouses it
        // returns.
        map.put("pageType", pageType); 
		HttpUtils.post(Api.ACTION.GETUSERDEPARTMENTWAREHOUSELIST, map, new AbstractResult(mContext) {
			
        	@Override
            public void onFailure(Call call, Exception e){
        		if (callBackListener != null) {
                    callBackListener.onStateFail(0, "网络错误");
                }
            }
        	@Override
            public void onResponse(ResultRsp result) {
        		if (result.isResult()&&result.getRetData()!=null) {
        			if (callBackListener != null) {
        				JSONObject jsonObject = (JSONObject) result.getRetData();
        				List<Warehouse> warehoseList = null;
        				try {
        					// Parsed from the "warehouseList" key; as in requestSupplierList, a
        					// parse error leads to both onStateFail and a 1001 success.
        					warehoseList = gson.fromJson(jsonObject.getString("warehouseList").toString(), new TypeToken<List<Warehouse>>() {}.getType());
    					} catch (JSONException e) {
    						Log.e(TAG, "error = " + e.getMessage());
    						callBackListener.onStateFail(0, "数据解析错误");
    					}
        				if (warehoseList != null&&warehoseList.size()!=0) {
            				callBackListener.onStateSuccess(1000,warehoseList);
        				}else{
        					callBackListener.onStateSuccess(1001, "未获取到仓库数据");
        				}
    				}
        		}else{
        			if (callBackListener != null) {
        				callBackListener.onStateFail(0, result.getInfo());
                    }
        		}
            }
        });
	}
    
    /**
     * 删除采购明细
     * @param lid
     */
    public void deletePurchaseDetailByLid(Long lid) {
    	// A null lid is ignored, so unsaved details need no local delete.
    	if (lid == null)
    		return;
        purachseBillDetailDao.deleteByLId(lid);
	}
    
    public List<Account> getPayAccounts(String selectedAccountIds) {
    	// selectedAccountIds must be a JSON array of numbers, e.g. "[3,7]", which the DAO uses to
    	// pick those pay accounts.
    	List<Long> selectedList = gson.fromJson(selectedAccountIds, new TypeToken<List<Long>>(){}.getType());
        return accountDao.getPayAccounts(selectedList);
    }
	
    /**
     * Clears every amount of a saved bill in place, then persists the empty state locally if the
     * server does not know the bill yet.
     */
    public void deletePurchaseDetails(PurchaseBill purchaseBill) {
    	// A bill without a local lid was never stored, so there is nothing to reset.
    	if (purchaseBill.getLid() == null)
    		return;
		
    	List<Account> accounts = purchaseBill.getAccounts();
        // Each account is kept but its amount is set to 0, so the payment method choices survive
        // the reset.
        for (Account account : accounts) {
            account.setAmount(0.0);
        }
        
        if(purchaseBill.getDetails() != null){
        	purchaseBill.getDetails().clear();
        }
		
        // The JSON is rebuilt from the zeroed accounts so that a reload matches the in-memory
        // bill.
        purchaseBill.setAccountJson(gson.toJson(purchaseBill.getAccounts()));
        purchaseBill.setTotalAmount(0.0);
        purchaseBill.setNowPaidAmount(0.0);
        purchaseBill.setAfterDiscountAmount(0.0);
        purchaseBill.setPaidAmount(0.0);
        purchaseBill.setDiscountAmount(0.0);
        purchaseBill.setLeftAmount(0.0);
        purchaseBill.setNowLeftAmount(0.0);
        purchaseBill.setCashAmount(0.0);
        purchaseBill.setCashAccountId(null);
        purchaseBill.setBankAccountId(null);
        purchaseBill.setBankAmount(0.0);
        purchaseBill.setOtherAccountId(null);
        purchaseBill.setOtherAmount(0.0);
        purchaseBill.setPrepayAccountId(null);
        purchaseBill.setPrepayAmount(0.0);
        
        // Local rows are rewritten only for bills without a server id; for server bills only the
        // in-memory object is reset.
        if (purchaseBill.getId() == null) {
        	purchaseBillDao.insertOrReplace(purchaseBill);
            // Deleting the detail rows by bill lid matches the in-memory details.clear() above.
            purachseBillDetailDao.deleteByBillId(purchaseBill.getLid());
        }
		
	}
	
	/**
     * 重置总金额
     *
     * @param purchaseBill
     */
    public void updateStatistAmountToInitState(final PurchaseBill purchaseBill, final OnPresenterCallBackListener callBackListener) {
        // Runs on the computation scheduler and delivers on the main thread; the disposable goes
        // into the inherited mCompositeDisposable.
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e){
            	// This call must come first: it recomputes the field totalAmount from the details,
            	// and every amount set below reads that field.
            	quantityStatist = getQuantityStatis(purchaseBill.getDetails());
                List<Account> accounts = new ArrayList<Account>();
                // The whole total is assigned to the shared default cash account, so after a
                // recalculation all payment goes to cash.
                cashDefaultAccount.setAmount(totalAmount);
                accounts.add(cashDefaultAccount);

                purchaseBill.setAccountJson(gson.toJson(accounts));
                purchaseBill.setAccounts(accounts);
                purchaseBill.setTotalAmount(totalAmount);
                purchaseBill.setDiscountAmount(0.0);
                purchaseBill.setLeftAmount(0.0);
                purchaseBill.setNowLeftAmount(0.0);
                purchaseBill.setCashAmount(totalAmount);
                purchaseBill.setCashAccountId(null);
                purchaseBill.setBankAccountId(null);
                purchaseBill.setBankAmount(0.0);
                purchaseBill.setOtherAccountId(null);
                purchaseBill.setOtherAmount(0.0);
                purchaseBill.setPrepayAccountId(null);
                purchaseBill.setPrepayAmount(0.0);

                // With left and discount just set to 0, paid equals total; e.g. a total of 120.5
                // gives paid, nowPaid and afterDiscount of 120.5 and nowDiscount of 0.
                double paidAmount = purchaseBill.getTotalAmount() - purchaseBill.getLeftAmount() - purchaseBill.getDiscountAmount();
                purchaseBill.setPaidAmount(paidAmount);
                purchaseBill.setNowPaidAmount(paidAmount);
                purchaseBill.setAfterDiscountAmount(purchaseBill.getTotalAmount() - purchaseBill.getDiscountAmount());
                purchaseBill.setNowDiscountAmount(purchaseBill.getDiscountAmount());          
                // A bill with a server id is not saved locally; -1 still counts as success below.
                if(purchaseBill.getId()!=null){
        			newLiD = -1L;
                }else{
        			newLiD = purchaseBillDao.insertOrReplace(purchaseBill);
                }
                // Only a DAO result of 0 is treated as a failed insert and sent to onError.
                if(newLiD == 0){
                	e.onError(new Throwable("insertOrReplace purchaseBill error..."));
                }else{
                	e.onNext(newLiD);
                }
            }
        }).subscribeOn(Schedulers.computation())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {
            	mCompositeDisposable.add(d);
            }

            @Override
            public void onNext(Object value){
                if (callBackListener != null) {
                    // Reports the summary, the total and the shared cash account as they were left
                    // by the background step.
                    callBackListener.onStateSuccess(1000, quantityStatist, totalAmount,cashDefaultAccount);
                }
            }

            @Override
            public void onError(Throwable e){
                if (callBackListener != null) {
                    // Failure is reported as code 0 with -1 and no message.
                    callBackListener.onStateFail(0, -1);
                }
            }

            @Override
            public void onComplete(){
            }
        });
    }
	
	/**
	 * An empty or null list sets totalAmount to 0 and returns null, so callers must accept a null
	 * summary.
	 */
	private String getQuantityStatis(List<PurchaseBillDetail> mStockList) {
        if (mStockList == null || mStockList.size() == 0) {
            totalAmount = 0.0;
            return null;
        }
        StringBuffer sb = new StringBuffer();
        // The resource string takes the detail count and the per-unit quantity text;
        // getTotalQuantity also updates totalAmount here.
        String quantityFormatStr = mContext.getString(R.string.lable_totalquantity, String.valueOf(mStockList.size()),
                getTotalQuantity(mStockList));

        sb.append(quantityFormatStr);
        return sb.toString();
    }
	
	/**
	 * Public entry point for the same calculation, and it has the same side effect on totalAmount.
	 */
	public String getQuantityStatist(List<PurchaseBillDetail> mBillDetailList){
		return getQuantityStatis(mBillDetailList);
	}
	
	/**
	 * Sums absolute quantities by the first letter of the unit id: P into the package sum, M into
	 * the middle sum, and B into the base sum.
	 */
	private String getTotalQuantity(List<PurchaseBillDetail> mStockList) {
        if (mStockList == null || mStockList.size() == 0) {
            return "";
        }
        double sum1 = 0.0;
        double sum2 = 0.0;
        double sum3 = 0.0;
        // The total is reset here, so each call recomputes it from scratch rather than adding to
        // an earlier run.
        totalAmount = 0.0;
        //累加数量
        for (PurchaseBillDetail detail : mStockList) {
	        // Rows without a unit factor or unit id are skipped entirely, so their subAmount is
	        // also left out of the total.
	        if (detail == null || detail.getCurrUnitFactor()==null||StringUtils.isEmpty(detail.getCurrUnitId())) {
	            continue;
	        }
	        if(detail.getCurrUnitId().startsWith("B")){
	        	sum2 += Math.abs(detail.getQuantity());
	        } else if(detail.getCurrUnitId().startsWith("P")){
	        	sum1 += Math.abs(detail.getQuantity());
	        }else if(detail.getCurrUnitId().startsWith("M")){
	        	sum3 += Math.abs(detail.getQuantity());
	        }
	        // Each addition is rounded half-up to two places, e.g. subAmounts 12.5 and 3.25 give
	        // 12.5 and then 15.75; a unit id with another prefix still adds its amount.
	        totalAmount = Utils.toBigDecimal(totalAmount).add(Utils.toBigDecimal(detail.getSubAmount())).setScale(2, BigDecimal.ROUND_HALF_UP)
                    .stripTrailingZeros().doubleValue();
        }
        StringBuilder quantityStr = new StringBuilder();
        // A unit group with a zero sum produces an empty string, so only groups that occur appear
        // in the text.
        String pkgStr = sum1 > 0 ? (MainApplication.getContext().getString(R.string.lable_totalpkgquantity, Utils.formatQuantity(Double.valueOf(sum1))))
                : "";
        String midStr = sum3 > 0 ? (MainApplication.getContext().getString(R.string.lable_totalmidquantity, Utils.formatQuantity(Double.valueOf(sum3))))
                : "";
        String bitStr = sum2 > 0 ? (MainApplication.getContext().getString(R.string.lable_totalbasequantity, Utils.formatQuantity(Double.valueOf(sum2))))
                : "";

        // The parts are joined in the order package, middle, base, whatever order the details
        // have.
        quantityStr.append(pkgStr).append(midStr).append(bitStr);
        return quantityStr.toString();
	}
	/**
     * 提交采购单到服务器
     */
    public void postPurchaseBillToServer(final PurchaseBill purchaseBill, final OnPresenterCallBackListener callBackListener) {
        if (!Utils.checkNetWork(MainApplication.getContext())) {
            if (callBackListener != null) {
                callBackListener.onStateFail(0, "请检查网络连接");
            }
            return;
        }
        // All four account id and amount pairs are cleared and rebuilt from the accounts list, so
        // a type missing from the list is sent as null.
        purchaseBill.setCashAccountId(null);
    	purchaseBill.setCashAmount(null);
    	purchaseBill.setBankAccountId(null);
    	purchaseBill.setBankAmount(null);
    	purchaseBill.setOtherAccountId(null);
    	purchaseBill.setOtherAmount(null);
    	purchaseBill.setPrepayAccountId(null);
    	purchaseBill.setPrepayAmount(null);
    	// Type codes c, b, o and pg map to cash, bank, other and prepay; if two accounts share a
    	// type the later one wins, and other codes are ignored.
    	for(Account account : purchaseBill.getAccounts()){
            switch (account.getType()){
                case "c"://现金
                	purchaseBill.setCashAccountId(account.getId());
                	purchaseBill.setCashAmount(account.getAmount());
                    break;
                case "b"://银行
                	purchaseBill.setBankAccountId(account.getId());
                	purchaseBill.setBankAmount(account.getAmount());
                    break;
                case "o"://其他
                	purchaseBill.setOtherAccountId(account.getId());
                	purchaseBill.setOtherAmount(account.getAmount());
                    break;
                case "pg"://预付
                	purchaseBill.setPrepayAccountId(account.getId());
                	purchaseBill.setPrepayAmount(account.getAmount());
                    break;
            }
        }
        
        // The account fields and the submit time are changed on the bill before the detail check,
        // so a rejected bill keeps these changes.
        purchaseBill.setSubmitTime(Utils.getDateTime());
        if(purchaseBill.getDetails()==null||purchaseBill.getDetails().size() == 0){
        	if(callBackListener!=null){
        		callBackListener.onStateFail(0, "请添加商品明细");
        	}
        	return;
        }

		// The bill object itself is the request body, passed as the last argument.
		HttpUtils.post(Api.ACTION.ADDPURCHASEBILL, new AbstractResult(mContext) {
        	@Override
            public void onFailure(Call call, Exception e){
        		if(callBackListener!=null){
        			callBackListener.onStateFail(0, mContext.getString(R.string.msg_request_iserr2));
        		}
            }
        	@Override
        	public void onAfter(){
        		// onAfter fires the follow-up only when flag, set by the latest onResponse on this
        		// model, is true.
        		if (callBackListener != null&&flag) {
        			callBackListener.onResponseAfter(purchaseBill,flag);
                }
        	}
        	@Override
            public void onResponse(ResultRsp result) {
        		String msg = result.getInfo();
        		// Stored on the model so that onAfter, a separate callback, can see the result.
        		flag = result.isResult();
        		if(!result.isResult()){
                	if (callBackListener != null) {
        				// A rejected request is reported through onStateSuccess with code 0 and
        				// the server message, not through onStateFail.
        				callBackListener.onStateSuccess(0, msg);
        			}
                }else{
                	JSONObject retData = (JSONObject)result.getRetData();
            		Long pId = null;
            		String currTime = null;
                	try {
                		// If "id" is missing the exception is logged and pId stays null, so the
                		// local row is not updated but the listener still receives 1000.
                		pId = retData.getLong("id");
            			currTime = JsonUtils.getString(retData, "currTime", "");
    				} catch (JSONException e) {
    					Log.e(TAG, "error = " + e.getMessage());
    				}
                	
                	
                	if(pId!=null){
                		// Server time replaces the local times only when the server sends it;
                		// orderBillId is also set only in that case.
                		if(StringUtils.isNotEmpty(currTime)){
                			purchaseBill.setWorkTime(currTime);
                			purchaseBill.setOrderBillId(pId);
                			purchaseBill.setOperTime(currTime);
                			purchaseBill.setApproveTime(currTime);
                		}
                		purchaseBill.setState(Constants.BillState.SUBMIT.getValue());
                		// Cloud warehouse bills always stay unapproved; other bills are
                		// auto-approved only when the company setting allows it.
                		if (SaleBillService.getInstance().isCloudWarehouse(purchaseBill.getWarehouseId())){
                        	purchaseBill.setApproveFlag(0);
                        }else if(AppCache.getInstance().getCompanyConfig().isAutoApprovePurchaseBill()){
                        	purchaseBill.setApproveFlag(1);
                        }else{
                        	purchaseBill.setApproveFlag(0);
                        }
                		purchaseBill.setWorkOperName(AppCache.getInstance().getUser().getRealname());
                        purchaseBill.setWorkOperPhone(AppCache.getInstance().getUser().getUsername());
                        // Saves the submitted state over the local row, which stops the bill from
                        // being returned as a draft later.
                        purchaseBillDao.insertOrReplace(purchaseBill);
                	}
        			if (callBackListener != null) {
        				callBackListener.onStateSuccess(1000,purchaseBill,msg);
        			}
                } 
            }
        },purchaseBill);
    }
    
    /**
     * 同步采购单到服务器
     */
    public void syncPurchaseBill(final PurchaseBill purchaseBill, final OnPresenterCallBackListener callBackListener) {
        if (!Utils.checkNetWork(MainApplication.getContext())) {
            if (callBackListener != null) {
                callBackListener.onStateFail(0, "请检查网络连接");
            }
            return;
        }
        // Sync and approve both require at least one detail and a non-null realPrice on every
        // detail before anything is sent.
        if(purchaseBill.getDetails()==null||purchaseBill.getDetails().size() == 0){
        	if(callBackListener!=null){
        		callBackListener.onStateFail(0, "请添加商品明细");
        	}
        	return;
        }
        
        for(PurchaseBillDetail detail : purchaseBill.getDetails()){
        	if(detail.getRealPrice()==null){
        		if(callBackListener!=null){
            		callBackListener.onStateFail(0, "商品价格不能为空");
            	}
            	return;
        	}
        }
        
        // A null or zero amount drops both the amount and its account id, so the server gets no
        // empty payment entries.
        if(purchaseBill.getCashAmount()==null||purchaseBill.getCashAmount()==0){
    		purchaseBill.setCashAccountId(null);
    		purchaseBill.setCashAmount(null);
        }
    	if(purchaseBill.getBankAmount()==null||purchaseBill.getBankAmount()==0){
    		purchaseBill.setBankAccountId(null);
    		purchaseBill.setBankAmount(null);
    	}
    	if(purchaseBill.getOtherAmount()==null||purchaseBill.getOtherAmount()==0){
    		purchaseBill.setOtherAccountId(null);
    		purchaseBill.setOtherAmount(null);
    	}
    	if(purchaseBill.getPrepayAmount()==null||purchaseBill.getPrepayAmount()==0){
    		purchaseBill.setPrepayAccountId(null);
    		purchaseBill.setPrepayAmount(null);
    	}
		HttpUtils.post(Api.ACTION.SYNCPURCHASEBILL, new AbstractResult(mContext) {
        	@Override
            public void onFailure(Call call, Exception e){
        		if(callBackListener!=null){
        			callBackListener.onStateFail(0, mContext.getString(R.string.msg_request_iserr2));
        		}
            }
        	@Override
        	public void onAfter(){
        		if (callBackListener != null) {
        			// Unlike submit, this reports flag to onResponseAfter whether the request
        			// succeeded or not.
        			callBackListener.onResponseAfter(purchaseBill,flag);
                }
        	}
        	@Override
            public void onResponse(ResultRsp result) {
        		String msg = result.getInfo();
        		flag = result.isResult();
        		if(!result.isResult()){
                	if (callBackListener != null) {
        				callBackListener.onStateSuccess(0, msg);
        			}
                }else{
        			if (callBackListener != null) {
        				// Success carries only the code 1000; the bill is not updated locally
        				// here.
        				callBackListener.onStateSuccess(1000);
        			}
                } 
            }
        },purchaseBill);
    }
    /**
     * 审核
     */
    public void approvePurchaseBill(final PurchaseBill purchaseBill, final OnPresenterCallBackListener callBackListener) {
        if (!Utils.checkNetWork(MainApplication.getContext())) {
            if (callBackListener != null) {
                callBackListener.onStateFail(0, "请检查网络连接");
            }
            return;
        }
        if(purchaseBill.getDetails()==null||purchaseBill.getDetails().size() == 0){
        	if(callBackListener!=null){
        		callBackListener.onStateFail(0, "请添加商品明细");
        	}
        	return;
        }
        
        for(PurchaseBillDetail detail : purchaseBill.getDetails()){
        	if(detail.getRealPrice()==null){
        		if(callBackListener!=null){
            		callBackListener.onStateFail(0, "商品价格不能为空");
            	}
            	return;
        	}
        }
        
        // Same cleanup of empty payment pairs as in syncPurchaseBill before the bill is sent for
        // approval.
        if(purchaseBill.getCashAmount()==null||purchaseBill.getCashAmount()==0){
    		purchaseBill.setCashAccountId(null);
    		purchaseBill.setCashAmount(null);
        }
    	if(purchaseBill.getBankAmount()==null||purchaseBill.getBankAmount()==0){
    		purchaseBill.setBankAccountId(null);
    		purchaseBill.setBankAmount(null);
    	}
    	if(purchaseBill.getOtherAmount()==null||purchaseBill.getOtherAmount()==0){
    		purchaseBill.setOtherAccountId(null);
    		purchaseBill.setOtherAmount(null);
    	}
    	if(purchaseBill.getPrepayAmount()==null||purchaseBill.getPrepayAmount()==0){
    		purchaseBill.setPrepayAccountId(null);
    		purchaseBill.setPrepayAmount(null);
    	}
		HttpUtils.post(Api.ACTION.APPROVE_PURCHASEBILL, new AbstractResult(mContext) {
        	@Override
            public void onFailure(Call call, Exception e){
        		if(callBackListener!=null){
        			callBackListener.onStateFail(0, mContext.getString(R.string.msg_request_iserr2));
        		}
            }
        	@Override
        	public void onAfter(){
        		if (callBackListener != null) {
        			callBackListener.onResponseAfter(purchaseBill,flag);
                }
        	}
        	@Override
            public void onResponse(ResultRsp result) {
        		String msg = result.getInfo();
        		flag = result.isResult();
        		if(!result.isResult()){
                	if (callBackListener != null) {
        				callBackListener.onStateSuccess(0, msg);
        			}
                }else{
        			if (callBackListener != null) {
        				callBackListener.onStateSuccess(1000);
        			}
                } 
            }
        },purchaseBill);
    }
    
	/**
	 * Rebuilds the accounts list from the bill's four account id fields, matched against the local
	 * pay accounts in DAO order.
	 */
	public PurchaseBill resetAccountsData(PurchaseBill purchaseBill) {
        List<Account> dbAccounts = accountDao.getPayAccounts();
        List<Account> purchaseBillAccounts = new ArrayList<Account>();
        for (Account account : dbAccounts) {
            // The checks are independent, so one account matching two ids is added twice and keeps
            // the amount of the last match.
            if (purchaseBill.getCashAccountId()!=null && purchaseBill.getCashAccountId().longValue() == account.getId().longValue()) {
                account.setAmount(purchaseBill.getCashAmount());
                purchaseBillAccounts.add(account);
            }
            if (purchaseBill.getBankAccountId()!= null &&purchaseBill.getBankAccountId().longValue() == account.getId().longValue()) {
                account.setAmount(purchaseBill.getBankAmount());
                purchaseBillAccounts.add(account);
            }
            if (purchaseBill.getPrepayAccountId()!=null && purchaseBill.getPrepayAccountId().longValue() == account.getId().longValue()) {
                account.setAmount(purchaseBill.getPrepayAmount());
                purchaseBillAccounts.add(account);
            }
            if (purchaseBill.getOtherAccountId()!= null && purchaseBill.getOtherAccountId().longValue() == account.getId().longValue()) {
                account.setAmount(purchaseBill.getOtherAmount());
                purchaseBillAccounts.add(account);
            }
        }
        // Accounts whose id matches none of the four fields are dropped, and a bill with all ids
        // null ends up with an empty list.
        purchaseBill.setAccountJson(gson.toJson(purchaseBillAccounts));
        purchaseBill.setAccounts(purchaseBillAccounts);
        return purchaseBill;
    }
    
    /**
     * True only when a local draft exists and has at least one detail row.
     */
    public boolean hasDraftDetailList() {
    	PurchaseBill purchaseBill = purchaseBillDao.getDraft();
    	List<PurchaseBillDetail> draftDetail = null;
    	if (purchaseBill != null) {
    		draftDetail = purachseBillDetailDao.getListByBillId(purchaseBill.getLid());
    	}
    	return draftDetail == null || draftDetail.isEmpty() ? false : true;
    }

    public void requestRedDashBill(Activity activity, int intentType, final boolean isDoRedMod, String redRemark,final PurchaseBill purchaseBill, final OnPresenterCallBackListener callBackListener) {
        if (!Utils.checkNetWork(MainApplication.getContext())) {
            if (callBackListener != null) {
                callBackListener.onStateFail(0, "请检查网络连接");
            }
            return;
        }
        // Red-dash or copy mode refuses to run while a draft exists, but this check is skipped
        // when the listener is null.
        if(isDoRedMod){
        	if(callBackListener != null && purchaseBillDao.getDraft()!=null){
        		callBackListener.onStateFail(0, "存在草稿明细，不能复制");
        		return ;
        	}
        }
        Long oppositeBillId = null;
        // A submitted bill opened for viewing has its server id in orderBillId, set on submit; in
        // every other case getId is used as the bill to reverse.
        if (intentType == Constants.IntentType.ViewBill.getValue()) {
        	if(purchaseBill.getState()!=null&&purchaseBill.getState()==Constants.BillState.SUBMIT.getValue()){
        		oppositeBillId = purchaseBill.getOrderBillId();
        	}else{
        		oppositeBillId = purchaseBill.getId();
        	}
        } else {
        	oppositeBillId = purchaseBill.getId();
        }
        
        // The stock check and the rest of the red-dash flow happen in BillService, which reports
        // to the same listener.
        BillService.getInstance().checkStockForRedByPurchase(activity,isDoRedMod, oppositeBillId, purchaseBill, redRemark, callBackListener);
    }

    /**
     * Replaces the local draft with a copy of the given bill and its details; a bill without
     * details returns false and leaves the existing draft.
     */
    public boolean copyOnRedDashed(PurchaseBill purchaseBill) {
        if (purchaseBill.getDetails() == null || purchaseBill.getDetails().isEmpty()) {
            return false;
        }
        // The old draft is deleted before the copy is inserted, so at most one draft remains.
        purchaseBillDao.deleteDraft();

        // Copies are made through a Gson round trip, so the source bill and details are not
        // changed, and fields Gson skips are lost.
        List<PurchaseBillDetail> newPurchasBillDetailList = cloneSaleBillDetailList(purchaseBill.getDetails());
        PurchaseBill newPurchasBill = cloneSaleBill(purchaseBill);

        retsetSaleBill(newPurchasBill);
        // The bill is inserted first so that its new lid exists before the details are linked to
        // it.
        newPurchasBill.setLid(purchaseBillDao.insert(newPurchasBill));

        retsetSaleBillDetailList(newPurchasBillDetailList, newPurchasBill);
        // Details are inserted in one transaction after their lid, billId and billNo are reset
        // below.
        purachseBillDetailDao.insertInTx(newPurchasBillDetailList);

        return true;
    }

    private void retsetSaleBillDetailList(List<PurchaseBillDetail> newPurchasBillDetailList, PurchaseBill newPurchasBill) {
    	if (newPurchasBill == null) {
            return;
        }
        if (newPurchasBillDetailList == null || newPurchasBillDetailList.isEmpty()) {
            return;
        }
        for (PurchaseBillDetail detail : newPurchasBillDetailList) {
            // A null lid lets the DAO assign new keys instead of overwriting the source rows.
            detail.setLid(null);
            detail.setBillId(newPurchasBill.getLid());
            detail.setBillNo(newPurchasBill.getBillNo());
        }
    }

    /**
     * Turns the copy into a fresh draft: new lid, new uuid, new number, current user and current
     * time, with red and approve flags reset.
     */
    private void retsetSaleBill(PurchaseBill purchaseBill) {
    	if (purchaseBill == null) {
            return;
        }
    	purchaseBill.setLid(null);
    	purchaseBill.setRedFlag(0);
    	purchaseBill.setApproveFlag(0);
    	purchaseBill.setWorkOperName(AppCache.getInstance().getUser().getRealname());
        purchaseBill.setWorkOperPhone(AppCache.getInstance().getUser().getUsername());
        String currDateStr = Utils.parseDate2(new Date());
        purchaseBill.setWorkTime(currDateStr);
        purchaseBill.setSubmitTime(currDateStr);
        purchaseBill.setApproveTime(currDateStr);
        purchaseBill.setOperTime(currDateStr);
        purchaseBill.setState(Constants.BillState.DRAFT.getValue());
        purchaseBill.setType(purchaseBill.getType());
        // The number is always taken from the PURCHASE_ORDER sequence, whatever bill type the
        // source had.
        purchaseBill.setBillNo(generalSeq.getSeq(Constants.BillType.PURCHASE_ORDER.getValue())); //采购单编号
        purchaseBill.setUuid(Utils.getUUID());
        // Only the account ids are cleared; the cash, bank, other and prepay amounts copied from
        // the source stay.
        purchaseBill.setCashAccountId(null);
        purchaseBill.setBankAccountId(null);
        purchaseBill.setOtherAccountId(null);
        purchaseBill.setPrepayAccountId(null);
    }

    private List<PurchaseBillDetail> cloneSaleBillDetailList(List<PurchaseBillDetail> purchasBillDetailList) {
    	if (purchasBillDetailList == null || purchasBillDetailList.isEmpty()) {
            return null;
        }
    	List<PurchaseBillDetail> purchaseBillDetailClonetList = new ArrayList<PurchaseBillDetail>();
        for (PurchaseBillDetail detail : purchasBillDetailList) {
        	PurchaseBillDetail purchaseBillDetailClone = cloneSaleBillDetail(detail);
        	purchaseBillDetailClonetList.add(purchaseBillDetailClone);
        }
        return purchaseBillDetailClonetList;
    }
    
    private PurchaseBill cloneSaleBill(PurchaseBill purchasBill) {
        String orignStr = gson.toJson(purchasBill);
        PurchaseBill copiedBill = gson.fromJson(orignStr, PurchaseBill.class);
        return copiedBill;
    }

    private PurchaseBillDetail cloneSaleBillDetail(PurchaseBillDetail detail) {
        String orignStr = gson.toJson(detail);
        PurchaseBillDetail copiedDetail = gson.fromJson(orignStr, PurchaseBillDetail.class);
        return copiedDetail;
    }

    public void copyPurchaseBill(PurchaseBill purchaseBill, OnPresenterCallBackListener callBackListener) {
    	// Nothing happens when the listener is null, not even the copy.
    	if(callBackListener!=null){
    		if(purchaseBillDao.getDraft()!=null){
    			callBackListener.onStateFail(0, "存在草稿明细，不能复制");
    			return ;
    		}

            boolean success = copyOnRedDashed(purchaseBill);
            // Code 1002 carries whether the copy was made, which is false for a bill without
            // details.
            callBackListener.onStateSuccess(1002, success);
    	}
    }

    /**
     * Returns the most recent non-zero purchase price per unit for a goods and supplier pair,
     * keyed midPrice, basePrice or maxPrice by the unit prefix M, B or P.
     */
    public Map<String,Double> getLocalLastPrice(Long goodsId, Long supplierId) {
		List<PurchaseBillDetail> purchaseBillDetails = purachseBillDetailDao.getLastCachedSaleBill(goodsId,supplierId);
		Map<String,Double> maps = new HashMap<String, Double>();
    	for(PurchaseBillDetail purchaseBillDetail:purchaseBillDetails){
    		if(StringUtils.isEmpty(purchaseBillDetail.getCurrUnitId()))
    			continue;
    		// Rows from the DAO for other goods are skipped.
    		if(!purchaseBillDetail.getGoodsId().equals(goodsId))
    			continue;
    		if(purchaseBillDetail.getCurrUnitId().startsWith("M")){
    			if(!maps.containsKey("midPrice")){
    				// Zero prices are skipped so that a later row can fill the key; e.g. M rows
    				// priced 0, 3.5 and 4, in that order, give midPrice 3.5.
    				if(purchaseBillDetail.getRealPrice()==0)
    					continue;
    				maps.put("midPrice", purchaseBillDetail.getRealPrice());
    			}else
    				continue;
    		}else if(purchaseBillDetail.getCurrUnitId().startsWith("B")){
    			if(!maps.containsKey("basePrice")){
    				if(purchaseBillDetail.getRealPrice()==0)
    					continue;
    				maps.put("basePrice", purchaseBillDetail.getRealPrice());
    			}else
    				continue;
    		}else if(purchaseBillDetail.getCurrUnitId().startsWith("P")){
    			if(!maps.containsKey("maxPrice")){
    				if(purchaseBillDetail.getRealPrice()==0)
    					continue;
    				maps.put("maxPrice", purchaseBillDetail.getRealPrice());
    			}else
    				continue;
    		}
    		
    	}
		// Units with no usable price have no key, and the map is empty when none are found.
		return maps;
	}

	public List<Goods> loadGoodFromDBByLikeName(String nameKey) {
		// Searches by name for the current user's cid, passing 1 and 50 to the DAO, ordered by
		// shortName ascending.
		List<Goods> goodsList = goodsDao.loadByName(nameKey, AppCache.getInstance().getUser().getCid(), 1, 50," shortName asc");

		return goodsList;
	}
	
	
	/**
     * 检测当前单据状态
     *
     * @param preBill
     * @return
     */
    public boolean isBillStateError(PurchaseBill preBill) {
        // A bill with no lid or state cannot be compared and counts as not in error.
        if (preBill != null && preBill.getLid() != null && preBill.getState() != null) {
            if (preBill.getState() == Constants.BillState.DRAFT.getValue()) {
                // Only a draft in memory is checked; the error is that the stored row's numeric
                // state is now greater, e.g. after another screen has submitted the same bill.
                int currState = purchaseBillDao.getSateByLid(preBill.getLid());
                if (currState > preBill.getState()) {
                    return true;
                }
            }
        }
        return false;
    }
    
    
    public List<MaterialGoodsWithFactor> getMaterialGoods (Long masterGoodId) {
    	// A null or 0 master goods id returns null rather than an empty list.
    	if (masterGoodId == null || masterGoodId == 0)
    		return null;
    	List<MaterialGoodsWithFactor> res = goodsDao.queryMaterialGoodWithFactor(masterGoodId);
    	
    	return res;
    }
    
}
