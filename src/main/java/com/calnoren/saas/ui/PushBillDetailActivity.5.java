package com.calnoren.saas.ui;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.adaptor.SaleBillAdaptor;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.ViewUtils;
import com.calnoren.saas.dao.GoodsDao;
import com.calnoren.saas.dao.SaleBillDetailDao;
import com.calnoren.saas.mvp.OnIViewClickCallBackListener;
import com.calnoren.saas.mvp.bill.pushbill.PushBillContract;
import com.calnoren.saas.mvp.dialogs.SpecifProductDateDialogHelper;
import com.calnoren.saas.pojo.server.Goods;
import com.calnoren.saas.pojo.server.OrderGoods;
import com.calnoren.saas.pojo.server.SaleBillDetail;
import com.calnoren.saas.service.BillService;
import com.calnoren.saas.service.CommonService;
import com.calnoren.saas.service.ModGoodForBillHelper;
import com.calnoren.saas.service.SaleBillService;
import java.util.List;

public class PushBillDetailActivity extends BaseActivity implements
		OnClickListener, PushBillContract.View {
	private SaleBillAdaptor adapter;

	private View dialogView;
	private AlertDialog alertDialog;

	private List<SaleBillDetail> listSaleBillDetails;
	private TextView tvUnifactorLable;
	private TextView tvRemark;
	private EditText eTremark;

	private EditText etDiaNum;
	private EditText etDiaPrice;
	private EditText etSubAmount;

	private Spinner spinner;

	private int billType = Constants.BillType.PUSH.getValue();

	private int curModifyPosition = -1;

	EditText etProductDate;

	String[] items = {"特价", "打折", "陈列", "其它",};
	private boolean hasAllBillProductDate;

	private String selectedCurrUnitId = null;

	private Double maxPriceByGetPrice;
	private Double minPriceByGetPrice;
	private Double midPriceByGetPrice;
	private Double maxPriceByGetRejectPrice;
	private Double minPriceByGetRejectPrice;
	private Double midPriceByGetRejectPrice;

	private GoodsDao goodsDao;
	private SaleBillDetailDao saleBillDetailDao;

	private TextView tvPreOrderStockNumText;
	private LinearLayout view6;
	private OrderGoods mPreOrderStock;

	private Double mLeftPreOrderQuantity = 0D;

	private void initModifyGoodsPreOrderStock(OrderGoods preOrderStock,
			final Goods modifyGoods, SaleBillDetail saleBillDetailTemp,
			String currUnitId) {
		// The pre-order panel is shown only for a pre-order line whose isBack is exactly 1 and
		// whose unit id is known; every other case hides it.
		if (isPreOrder(preOrderStock)
				&& Integer.valueOf(1).equals(saleBillDetailTemp.getIsBack())
				&& currUnitId != null) {

			view6.setVisibility(View.VISIBLE);
			// A unit id that starts with none of B, P or M leaves the order price at 0.
			Double orderPrice = Double.valueOf(0);
			if (currUnitId.startsWith("B")) { // 基本单位
				orderPrice = preOrderStock.getPrice();
			} else if (currUnitId.startsWith("P")) { // 大包装单位
				orderPrice = Double.valueOf(0);
				// A pkgPrice equal to Double.MIN_VALUE is taken as "no package price", so the
				// price is derived as base price times unitFactor, e.g. 2.5 per base unit with
				// unitFactor 12 gives 30.
				if (Utils.isTwoDoubleEquals(Double.valueOf(Double.MIN_VALUE),
						preOrderStock.getPkgPrice())) {
					orderPrice = modifyGoods.getUnitFactor() == null ? Double
							.valueOf(0)
							: Double.valueOf(preOrderStock.getPrice()
									.doubleValue()
									* modifyGoods.getUnitFactor().doubleValue());
				} else {
					orderPrice = preOrderStock.getPkgPrice();
				}
			} else if (currUnitId.startsWith("M")) { // 中包装单位
				orderPrice = Double.valueOf(0);
				// Same rule for the middle unit: a midPrice equal to Double.MIN_VALUE falls back
				// to base price times midUnitFactor, and a null factor gives 0.
				if (Utils.isTwoDoubleEquals(Double.valueOf(Double.MIN_VALUE),
						preOrderStock.getMidPrice())) {
					orderPrice = modifyGoods.getMidUnitFactor() == null ? Double
							.valueOf(0)
							: Double.valueOf(preOrderStock.getPrice()
									.doubleValue()
									* modifyGoods.getMidUnitFactor()
											.doubleValue());
				} else {
					orderPrice = preOrderStock.getMidPrice();
				}
			}
			etDiaPrice.setText(Utils.formatMoneyByCutZero_4Decimal(orderPrice)); // 订单价格

			ViewUtils.setEditTextReadOnly(etDiaPrice, true); // 订单价格置灰不可编辑

			ViewUtils.setEditTextReadOnly(etSubAmount, true); // 金额置灰不可编辑
			// Digits only, no sign, decimal allowed, so a pre-order quantity cannot be typed as
			// negative.
			etDiaNum.setKeyListener(new DigitsKeyListener(false, true));

			String leftQuantity = getLeftQuantityForPreoder(preOrderStock,
					modifyGoods, saleBillDetailTemp);
			tvPreOrderStockNumText.setText(leftQuantity);

			ViewUtils.setEditTextReadOnly(eTremark, true); // 备注为预购，不可编辑
		} else {
			view6.setVisibility(View.GONE);
		}
	}

	private String getLeftQuantityForPreoder(OrderGoods preOrderStock,
			Goods modifyGoods, SaleBillDetail saleBillDetailTemp) {
		Double leftQuantity = preOrderStock.getLeftQuantity();
		Long goodsId = modifyGoods.getId();
		Long parentGoodsId = modifyGoods.getParentId();
		boolean hasChild = false;
		// When the stock is tracked through child goods, the parent id is used, so the quantity
		// already taken is summed over all siblings.
		if (!goodsDao.isCalGoodsTasteByChild(parentGoodsId)) {
			hasChild = false;
		} else {
			hasChild = true;
			goodsId = parentGoodsId;
		}
		Double cuttOffQan = Double.valueOf(saleBillDetailDao
				.getUnsumbitExistSaleBillDetailsQuanlityForPreOrder(hasChild,
						goodsId, billType, saleBillDetailTemp.getPreOrderBillId(), saleBillDetailTemp.getPreOrderBillDetailId(), saleBillDetailTemp.getLid()));
		// The quantity still open equals the pre-order's left quantity minus what unsubmitted
		// lines of this bill type already use, e.g. 10 left and 4 used gives 6; it is kept for
		// later checks and may go negative.
		mLeftPreOrderQuantity = Utils
				.subtract(leftQuantity, cuttOffQan);
		String leftQuantityStr = Utils.parseQuantityWithUnit(
				mLeftPreOrderQuantity, modifyGoods.getUnitFactor(),
				modifyGoods.getMidUnitFactor(), modifyGoods.getBaseUnitName(),
				modifyGoods.getPkgUnitName(), modifyGoods.getMidUnitName());
		return leftQuantityStr;
	}

	private double getLeftPreOrderQuantity() {
		// The field starts at 0 and is set only for pre-order lines, so other lines read 0.
		return mLeftPreOrderQuantity == null ? 0D : mLeftPreOrderQuantity
				.doubleValue();
	}

	private void initModifyGoodsPreOrderStock(OrderGoods preOrderStock,
			Goods modifyGoods, SaleBillDetail saleBillDetailTemp) {
		initModifyGoodsPreOrderStock(preOrderStock, modifyGoods,
				saleBillDetailTemp, saleBillDetailTemp.getCurrUnitId());
	}

	private void initViewForModDailog(final SaleBillDetail saleBillDetailTemp,
			final Goods modifyGoods, final OrderGoods preOrderStock, final ModGoodForBillHelper helper) {
		// Without an inflated dialog view nothing is bound and no button gets a listener.
		if (dialogView != null) {

			TextView tvGoodName = (TextView) dialogView
					.findViewById(R.id.tv_goodtitle);
			TextView navbar_right_btn = (TextView) dialogView
					.findViewById(R.id.navbar_right_btn);
			TextView navbar_back_btn = (TextView) dialogView
					.findViewById(R.id.navbar_back_btn);
			Button b_submit = (Button) dialogView.findViewById(R.id.b_submit);
			TextView tvDelete = (TextView) dialogView.findViewById(R.id.tv_delete);

			TextView navbar_title_text = (TextView) dialogView
					.findViewById(R.id.navbar_title_text);

			// 商品标题
			tvGoodName.setText(modifyGoods.getName());

			SpecifProductDateDialogHelper specifProductDateDialogHelper = new SpecifProductDateDialogHelper();
			specifProductDateDialogHelper
					.createSpecifProductDateDailog(billType, ""
							+ getWarehouseId(), this, saleBillDetailTemp.getSpecifyDateOpt(), saleBillDetailTemp.getSpecifyDateValue(),saleBillDetailTemp.getAcceptAdjust() , modifyGoods.getId(), dialogView,  new OnIViewClickCallBackListener() {
						
						@Override
						public void onIViewClick(int eventType, Object... args) {
							
						}
					});

			// 修改商品

			String unifactor_lable = SaleBillService.getInstance()
					.getUnifactorLable(modifyGoods);
			tvUnifactorLable.setText(unifactor_lable);

			if (saleBillDetailTemp.getGoodState().intValue() == SaleBillDetail.GoodState.REJECT.getValue()) {
				navbar_title_text.setText(R.string.lable_modorderbill_rejected_title);
			} else {
				navbar_title_text.setText(R.string.lable_modorderbill_title);
			}

			tvRemark.setVisibility(View.VISIBLE);
			eTremark.setVisibility(View.GONE);
			// A remark matching one of the fixed choices is shown in the picker text view; any
			// other non-empty remark switches to free-text editing.
			boolean isSelectRemark = false;
			for (int i = 0; i < items.length; i++) {
				String remarkItem = items[i];
				if (remarkItem.equals(saleBillDetailTemp.getRemark())) {
					isSelectRemark = true;
					tvRemark.setText(remarkItem);
					eTremark.setText(remarkItem);
					break;
				}
			}

			if (!isSelectRemark) {
				if (StringUtils.isEmpty(saleBillDetailTemp.getRemark())) {
					tvRemark.setText("");
					tvRemark.setVisibility(View.VISIBLE);
					eTremark.setVisibility(View.GONE);
					eTremark.setText("");
				} else {
					tvRemark.setVisibility(View.GONE);
					eTremark.setVisibility(View.VISIBLE);
					eTremark.setText(saleBillDetailTemp.getRemark());
				}
			}

			etDiaPrice.setText(Utils
					.formatMoneyByCutZero_4Decimal(saleBillDetailTemp
							.getRealPrice()));
			// The quantity is shown as an absolute value, so a negative stored quantity appears
			// positive here.
			etDiaNum.setText(Utils.formatQuantity(Double.valueOf(Math.abs(saleBillDetailTemp
					.getQuantity().doubleValue()))));
			etDiaNum.setSelectAllOnFocus(true);
			etDiaPrice.setSelectAllOnFocus(true);
			etSubAmount.setSelectAllOnFocus(true);

			// 可编辑
			if (isModPrice(saleBillDetailTemp, modifyGoods)) {
				ViewUtils.setEditTextReadOnly(etDiaPrice, false);
				ViewUtils.setEditTextReadOnly(etSubAmount, false);
			} else {
				ViewUtils.setEditTextReadOnly(etDiaPrice, true);
				ViewUtils.setEditTextReadOnly(etSubAmount, true);
			}
			// 预购单不可以改价格
			if (!isPreOrder(preOrderStock)) {
				// Focus is requested after a 50 ms delay, presumably so the dialog's views are
				// laid out before focus and select-all apply.
				etDiaPrice.postDelayed(new Runnable() {

					@Override
					public void run() {
						// The check is repeated when the runnable runs, so focus goes to the price
						// only if it is editable at that time.
						if (isModPrice(saleBillDetailTemp, modifyGoods)) { // 可编辑时，编辑框获取焦点
							etDiaPrice.requestFocus();
							etDiaPrice.selectAll(); // 全选
						}
					}
				}, 50);
			} else {
				etDiaNum.postDelayed(new Runnable() {

					@Override
					public void run() {
						etDiaNum.requestFocus(); // 编辑框获取焦点
						etDiaNum.selectAll(); // 全选
					}
				}, 50);
			}

			navbar_right_btn.setVisibility(View.VISIBLE);
			navbar_back_btn.setVisibility(View.VISIBLE);

			OnClickListener onClickListener = new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Clicks are ignored until the dialog exists, because every branch closes it.
					if (alertDialog == null) {
						return;
					}
					int viewId = v.getId();
					switch (viewId) {

					case R.id.navbar_back_btn:
						alertDialog.cancel();
						break;
					case R.id.b_submit:
						// Checks run in this order and the first failure stops the submit with a
						// toast; amount is checked only when not empty.
						if (!validateExGivedOnMod(etSubAmount)) {
							showToast(R.string.msg_validate_promotion_noZero);
							return;
						}
						if (!Utils.isValidPrice(etDiaPrice.getText()
								.toString())) {
							showToast("商品价格不合法");
							return;
						}
						if (!Utils.isValidQuantiy(etDiaNum.getText()
								.toString())) {
							showToast("商品数量不合法");
							return;
						}
						if (StringUtils.isNotEmpty(etSubAmount.getText()
								.toString())) {
							if (!Utils.isValidAmount(etSubAmount.getText()
									.toString())) {
								showToast("金额不合法");
								return;
							}
						}
						// The dialog closes only when the change was saved; a failed date or
						// validateMod check keeps it open.
						if (doModGood(saleBillDetailTemp, modifyGoods,
								preOrderStock , helper)) {
							alertDialog.cancel();
						}

						break;
					case R.id.tv_delete:
						doDelGood();
						// The dialog closes even when nothing was deleted because no row is
						// selected.
						alertDialog.cancel();
						break;
					default:
						break;

					}
				}

			};

			navbar_back_btn.setOnClickListener(onClickListener);
			b_submit.setOnClickListener(onClickListener);

			tvDelete.setOnClickListener(onClickListener);

			initQuantityView(modifyGoods.getId());
		}

	}

	private boolean isModPrice(SaleBillDetail saleBillDetail, Goods modifyGoods) {
		if (saleBillDetail == null) {
			return false;
		} else if (billType == Constants.BillType.REJECTED.getValue() || billType == Constants.BillType.REJECTED_ORDER.getValue()) {  // 滞销品
			return true;
		} else if (saleBillDetail.getGoodState().intValue() == SaleBillDetail.GoodState.REJECT.getValue()) {  // 滞销品
			return true;
		} else if (AppCache.getInstance().getCompanyConfig()
				.isSupportModifyPrice() && !isPreOrder(mPreOrderStock)   // 支持改价
				&& modifyGoods.getDiscount().booleanValue()) { // 支持折扣
			return true;
		}

		return false;
	}

	private boolean doModGood(SaleBillDetail saleBillDetailTemp,
			Goods modifyGoods, OrderGoods preOrderStock, ModGoodForBillHelper helper) {
		String productionDate = null;
		boolean needVerifyProductDate = SaleBillService.getInstance()
				.hasProductDateStatus(billType,
						modifyGoods.getProductionDateState());
		if (needVerifyProductDate) {
			String et_value = Utils.getPD_literal2valueNoStrip(etProductDate
					.getText().toString());
			String inputDate_yyyyMMdd = BillService.getPD_DATEFORMAT(et_value);
			// 有输入的情况才会校验，除非是全需要生产日期的情况
			if (StringUtils.isNotEmpty(inputDate_yyyyMMdd)
					|| hasAllBillProductDate) {
				boolean validProductDate = SaleBillService.getInstance()
						.validateInputProductDate(inputDate_yyyyMMdd);
				if (!validProductDate) {
					Toast.makeText(PushBillDetailActivity.this,
							R.string.msg_inputproductdate_error,
							Toast.LENGTH_SHORT).show();
					return false;
				}
			}

			// The typed date is converted from yyyyMMdd to yyyy-MM-dd before it is stored.
			inputDate_yyyyMMdd = Utils.parseDate(
					Utils.parseDateFormat(inputDate_yyyyMMdd, "yyyyMMdd"),
					"yyyy-MM-dd");
			productionDate = inputDate_yyyyMMdd;
		}

		if (!SaleBillService.getInstance()
				.getSpecificationGoods(saleBillDetailTemp.getGoodsId()).isHasSub()) {

			// 规格时间
			if (dialogView != null) {
				TextView tv_specify_date = (TextView) dialogView
						.findViewById(R.id.tv_specify_date);
				String specifyDateValue = null;
				// The value tag is read only when the acceptAdjust tag is set, so a specify-date
				// value with no accept-adjust tag is dropped and stored as null.
				if (tv_specify_date.getTag(R.id.TAG_acceptAdjust) != null) {
					specifyDateValue = (String) tv_specify_date
							.getTag(R.id.TAG_specifyDateValue);
				}
				String specifyDateOpt = null;
				if (tv_specify_date.getTag(R.id.TAG_specifyDateOpt) != null) {
					specifyDateOpt = (String) tv_specify_date
							.getTag(R.id.TAG_specifyDateOpt);
				}
				Integer acceptAdjust = null;
				if (tv_specify_date.getTag(R.id.TAG_acceptAdjust) != null) {
					acceptAdjust = (Integer) tv_specify_date
							.getTag(R.id.TAG_acceptAdjust);
				}
				saleBillDetailTemp.setAcceptAdjust(acceptAdjust);
				saleBillDetailTemp
						.setSpecifyDateValue(specifyDateValue);
				saleBillDetailTemp
						.setSpecifyDateOpt(specifyDateOpt);
			}
		}

		helper.updateTasteDetails(saleBillDetailTemp);

		if (validateMod(saleBillDetailTemp, modifyGoods)) {
			Double currUnitFactor = null;
			String currUnitName = "";
			// The original price is reset from the price loaded for the chosen unit: max for
			// package, min for base, mid for middle unit, with the reject prices for non-sale
			// lines; a null price keeps the old one.
			if (StringUtils.isNotEmpty(selectedCurrUnitId)) {
				if (selectedCurrUnitId.startsWith("P")) {
					currUnitFactor = modifyGoods.getUnitFactor();
					currUnitName = modifyGoods.getPkgUnitName();

					if (saleBillDetailTemp.getGoodState().intValue() == SaleBillDetail.GoodState.SALE.getValue()) {
						setOrigPrice_onMod(saleBillDetailTemp, maxPriceByGetPrice);
					} else {
						setOrigPrice_onMod(saleBillDetailTemp, maxPriceByGetRejectPrice);
					}

				} else if (selectedCurrUnitId
						.startsWith("B")) {
					currUnitFactor = Double.valueOf(1);

					currUnitName = modifyGoods.getBaseUnitName();

					if (saleBillDetailTemp.getGoodState().intValue() == SaleBillDetail.GoodState.SALE.getValue()) {
						setOrigPrice_onMod(saleBillDetailTemp, minPriceByGetPrice);
					} else {
						setOrigPrice_onMod(saleBillDetailTemp, minPriceByGetRejectPrice);
					}

				} else if (selectedCurrUnitId.startsWith("M")) {
					currUnitFactor = modifyGoods.getMidUnitFactor();
					currUnitName = modifyGoods.getMidUnitName();

					if (saleBillDetailTemp.getGoodState().intValue() == SaleBillDetail.GoodState.SALE.getValue()) {
						setOrigPrice_onMod(saleBillDetailTemp, midPriceByGetPrice);
					} else {
						setOrigPrice_onMod(saleBillDetailTemp, midPriceByGetRejectPrice);
					}
				}
				saleBillDetailTemp.setCurrUnitId(selectedCurrUnitId);
				saleBillDetailTemp.setCurrUnitFactor(currUnitFactor);
				saleBillDetailTemp.setCurrUnitName(currUnitName);
			}
			saleBillDetailTemp.setProductionDate(productionDate); // 生产日期

			saleBillDetailTemp.setRealPrice(Utils.parseDouble(etDiaPrice.getText()
					.toString())); // 改变后的商品单价
			saleBillDetailTemp.setQuantity(Utils.parseDouble(etDiaNum.getText()
					.toString())); // 改变后的商品数量
			// This overwrites the unit name set above with the spinner's shown text.
			saleBillDetailTemp
					.setCurrUnitName(spinner.getSelectedItem().toString()); // 改变单位名称
			// The discount is computed after both original and real price are set, so it reflects
			// the new unit's original price.
			saleBillDetailTemp.setDiscount(CommonService.getDiscount(
					saleBillDetailTemp.getOrigPrice(),
					saleBillDetailTemp.getRealPrice()));// 改变折扣

			saleBillDetailTemp.setRemark(eTremark.getText().toString()); // 改变备注信息
			// 金额
			saleBillDetailTemp.setSubAmount(Utils.parseDouble(etSubAmount
					.getText().toString()));

			// 更新UI
			adapter.notifyDataSetChanged();

			insertOrReplaceSaleBillDetail(saleBillDetailTemp);

			// 如果是预购单，重新计算预购金额
			if (isPreOrder(preOrderStock)) {
				countPreOrderAmount();
			}

			countAmmount(); // 计算总金额信息

			insertOrReplaceSaleBill();

			doLoadTotalquantity();

			return true;
		}

		return false;
	}

	/**
	 * 修改操作原价
	 */
	private void setOrigPrice_onMod(SaleBillDetail saleBillDetail,
			Double OrigPrice) {
		// A null price leaves the existing original price unchanged.
		if (OrigPrice != null && saleBillDetail != null) {
			saleBillDetail.setOrigPrice(OrigPrice);
		}
	}

	/**
	 * Saves an already changed line and updates totals without the dialog checks or pre-order
	 * recount.
	 */
	public void doModGood(SaleBillDetail saleBillDetail) {
		adapter.notifyDataSetChanged();
		insertOrReplaceSaleBillDetail(saleBillDetail);
		countAmmount();
		doLoadTotalquantity();
	}

	private void doDelGood() {
		// -1 means no line is selected for editing.
		if (curModifyPosition == -1) {
			return;
		}
		SaleBillDetail saleBillDetail = listSaleBillDetails
				.get(curModifyPosition);

		if (saleBillDetail == null) {
			return;
		}

		// The row is removed only from the in-memory list; the totals and bill are then saved
		// again, with the pre-order amount recounted first.
		listSaleBillDetails.remove(curModifyPosition);
		adapter.setSelectItem(null);
		adapter.notifyDataSetChanged();

		countPreOrderAmount();

		countAmmount();

		insertOrReplaceSaleBill();

		doLoadTotalquantity();
	}

}
