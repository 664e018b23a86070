/*
 * Edits one goods record in a form and saves it. A record opened by id is fetched from the server,
 * falling back to the local goodsDao copy. The form is then filled and, for a parent goods, one
 * collapsible row per sub goods is added. Sale-price, purchase-price and unit-factor fields are
 * linked by one shared TextWatcher and the focus listener, which recompute sibling values through
 * CommonService. Price listeners are attached only after the form is filled, so loading values
 * triggers no recomputation. Saving validates the form, checks barcodes on the server, asks for
 * confirmation, uploads new pictures, posts the goods and writes the server's answer into the
 * local database.
 */
package com.calnoren.saas.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;

import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.CommonHandler;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.commons.DialogUtils;
import com.calnoren.saas.commons.EditInputFilter;
import com.calnoren.saas.commons.JsonUtils;
import com.calnoren.saas.commons.KeyBoardUtils;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.MyHandler;
import com.calnoren.saas.commons.PinYin2Abbreviation;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.ViewUtils;
import com.calnoren.saas.commons.camera.CameraHelper;
import com.calnoren.saas.commons.okhttp.AbstractResult;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.dao.DaoSession;
import com.calnoren.saas.dao.GoodsDao;
import com.calnoren.saas.mvp.goodfiles.ViewGoodsFilesInterface;
import com.calnoren.saas.mvp.goodfiles.components.PicGroupBar;
import com.calnoren.saas.pojo.DataTemp;
import com.calnoren.saas.pojo.server.Brand;
import com.calnoren.saas.pojo.server.Dict;
import com.calnoren.saas.pojo.server.Goods;
import com.calnoren.saas.pojo.server.GoodsType;
import com.calnoren.saas.pojo.server.TreeNode;
import com.calnoren.saas.right.RightManger;
import com.calnoren.saas.right.annotation.ButtonRight;
import com.calnoren.saas.service.BrandService;
import com.calnoren.saas.service.CommonService;
import com.calnoren.saas.service.DictService;
import com.calnoren.saas.service.GoodsTypeService;
import com.calnoren.saas.view.ModifyGoodsItemHelper;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品档案（查看）
 */
public class ViewGoodsFilesActivity  extends BaseActivity implements View.OnFocusChangeListener, ViewGoodsFilesInterface {

    private static final String TAG = "ViewGoodsFilesActivity";

	/**
	 * Sentinel meaning "no goods id was passed"; onCreate compares the intent's id against it to
	 * choose between editing a stored record and creating a new one.
	 */
	static final long INVALID_ID = -9999l ;

    /**
     * Holds the picture list shown on the form, whose entries are either String picture addresses
     * already on the server or File objects not yet uploaded.
     */
    private PicGroupBar picGroupBar;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_shortname)
    EditText etShortName;
    @BindView(R.id.tv_basecode)
    EditText etBaseCode;
    @BindView(R.id.tv_pkgcode)
    EditText etPkgCode;
    @BindView(R.id.et_unitfactor)
    EditText etUnitFactor;
    @BindView(R.id.tv_baseunit)
    TextView tvBaseUnit;
    @BindView(R.id.tv_pkgunit)
    TextView tvPkgUnit;
    @BindView(R.id.tv_selecttype)
    TextView tvSelectType;
    @BindView(R.id.tv_selectbrand)
    TextView tvSelectBrand;
    @BindView(R.id.ll_selectbrand)
    View selectBrand;
    @BindView(R.id.ll_selecttype)
    View selectType;
    @BindView(R.id.tv_baseprice)
    TextView tvBasePrice;
    @BindView(R.id.tv_baseunit2)
    TextView tvBaseUnit2;
    @BindView(R.id.et_baseprice)
    EditText etBasePrice;
    @BindView(R.id.tv_pkgprice)
    TextView tvPkgPrice;
    @BindView(R.id.et_pkgprice)
    EditText etPkgPrice;
    @BindView(R.id.ly_root)
    View ly_root;
    @BindView(R.id.ll_pkgunit)
    View pkgUint;
    @BindView(R.id.ll_baseunit)
    View baseUnit;
    @BindView(R.id.navbar_back_btn)
    View backUp;
    @BindView(R.id.et_articleNumber)
    EditText etArticleNumber;
    @BindView(R.id.ll_specifications)
    LinearLayout llSpecifications;
    @BindView(R.id.ll_specificationsshow)
    LinearLayout llSpecificationsShow;
    @BindView(R.id.scrollview)
    ScrollView scrollView;
    @BindView(R.id.tv_midunit)
    TextView tvMidunit;
    @BindView(R.id.ll_midunit)
    LinearLayout llMidunit;
    @BindView(R.id.et_midunitfactor)
    EditText etMidunitfactor;
    @BindView(R.id.et_midprice)
    EditText etMidprice;
    @BindView(R.id.tv_midbaseunit)
    TextView tvMidbaseunit;
    @BindView(R.id.tv_midprice)
    TextView tvMidprice;
    @BindView(R.id.et_midcode)
    EditText etMidCode;
    @BindView(R.id.iv_pkgcode)
    ImageView ivPkgcode;
    @BindView(R.id.iv_midcode)
    ImageView ivMidcode;
    @BindView(R.id.lly_base_jinjia)
    View lly_base_jinjia;
    @BindView(R.id.lly_big_jinjia)
    View lly_big_jinjia;
    @BindView(R.id.lly_middle_jinjia)
    View lly_middle_jinjia;

    @BindView(R.id.tv_base_jinjia)
    TextView tv_base_jinjia;
    @BindView(R.id.tv_big_jinjia)
    TextView tv_big_jinjia;
    @BindView(R.id.tv_middle_jinjia)
    TextView tv_middle_jinjia;


	/**
	 * Id taken from the intent extras; stays null when no extras were given, and inertSqlite
	 * treats both null and INVALID_ID as "new goods".
	 */
	private Long id;
    private BrandService brandService;
    private DictService dictService;
    private GoodsTypeService goodsTypeService;
	/**
	 * One helper per sub goods row, built only in setGoodInfo for parent goods; null otherwise,
	 * and every loop over it checks for null first.
	 */
	private List<ModifyGoodsItemHelper> modifyGoodsItemHelperList = null;
	/**
	 * The sub-goods helper whose barcode scan is in progress; onActivityResult hands scan results
	 * with request codes 10001 to 10003 to it.
	 */
	public ModifyGoodsItemHelper mCurrModifyHelper = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setmNameForMobclickAgent(getString(R.string.text_goods_doc));
		setContentView(R.layout.activity_view_goods_files);
		super.onCreate(savedInstanceState);
		ButterKnife.bind(this);
		initDao();
        brandService=new BrandService(this);
		brandService.initSelectBrandDialog();
		dictService=new DictService(this);
        // Caps the goods name at 64 characters; other length caps are set in initView.
        etName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(64)});
		goodsTypeService=new GoodsTypeService(this);
		goodsTypeService.initSelectGoodsTypeDialog();
		initView();
		// With a purchase-price right of 0 in the company config, all three purchase-price rows
		// are hidden; the same check is repeated in setGoodInfo after loading.
		if (AppCache.getInstance().getCompanyConfig().getBasepurchaseright() == 0) {
    		lly_base_jinjia.setVisibility(View.GONE);
    		lly_big_jinjia.setVisibility(View.GONE);
    		lly_middle_jinjia.setVisibility(View.GONE);
		} else {
			lly_base_jinjia.setVisibility(View.VISIBLE);
			lly_big_jinjia.setVisibility(View.VISIBLE);
			lly_middle_jinjia.setVisibility(View.VISIBLE);
		}

        // With extras and a valid id, listeners are attached later by setGoodInfo once the record
        // is shown; with no extras a new record is being entered, so listeners go on at once.
        // Extras without a valid id take neither path here.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
			id = bundle.getLong("id", INVALID_ID);
			if (INVALID_ID != id ) {
				initGood(id);
			}
        } else {
			addListener();
		}
		RightManger.getInstance(this).loadRight(this);
	}

	/**
	 * Exposes the title bar's right button, which initView turns into the save button, under the
	 * ids given in the ButtonRight annotation.
	 */
	@ButtonRight(id = "247",rightId = "58")
	public View getRight_add(){
		return rightBtn;
	}

	/**
	 * Wires every price, unit-factor and purchase-price field to onFocusChange. Focus gain fills
	 * empty prices from the others, and focus loss recomputes sibling values.
	 */
	private void addListener()
	{
		etBasePrice.setOnFocusChangeListener(this);
		etPkgPrice.setOnFocusChangeListener(this);
		etMidprice.setOnFocusChangeListener(this);
		etMidunitfactor.setOnFocusChangeListener(this);
		etUnitFactor.setOnFocusChangeListener(this);

		tv_base_jinjia.setOnFocusChangeListener(this);
		tv_big_jinjia.setOnFocusChangeListener(this);
		tv_middle_jinjia.setOnFocusChangeListener(this);


		//按单位价格计算
		if(CommonService.isPrePriceRateConfig()){
			this.addComputeListener();
		}
		//进价按公式计算
		this.addComputeListenerOnPurchase();
	}


	/**
	 * 进价计算
	 */
	private void addComputeListenerOnPurchase(){
		etMidunitfactor.addTextChangedListener(priceComputeWatcher);
		etUnitFactor.addTextChangedListener(priceComputeWatcher);

		tv_base_jinjia.addTextChangedListener(priceComputeWatcher);
		tv_middle_jinjia.addTextChangedListener(priceComputeWatcher);
		tv_big_jinjia.addTextChangedListener(priceComputeWatcher);
	}


	/**
	 * Attaches the shared watcher to the three sale prices; setPrice removes and re-adds exactly
	 * this set around its writes.
	 */
	private void addComputeListener(){
		etBasePrice.addTextChangedListener(priceComputeWatcher);
		etMidprice.addTextChangedListener(priceComputeWatcher);
		etPkgPrice.addTextChangedListener(priceComputeWatcher);
	}

	private void initUnitViewInModify() {
		if (mGoods == null) {
			return;
		}
		if (mGoods.getHasBillRecord() == 1) {
			ViewUtils.setEditTextReadOnly(etUnitFactor, true);
			ViewUtils.setEditTextReadOnly(etMidunitfactor, true);
			etUnitFactor.setOnClickListener(noModUnitListner);
			etMidunitfactor.setOnClickListener(noModUnitListner);
			baseUnit.setOnClickListener(noModUnitListner);
			pkgUint.setOnClickListener(noModUnitListner);
			llMidunit.setOnClickListener(noModUnitListner);
		}
	}

	/**
	 * Copies a loaded record into the form. Picture slots that are empty are skipped, so the
	 * picture bar receives 0 to 3 entries in slot order.
	 */
	private void setGoodInfo(Goods goods) {
    	if (goods == null)
    	{
    		return;
		}
		List<Object> listPic=new ArrayList<>();

		if (!TextUtils.isEmpty(goods.getPicture1())){
			listPic.add(goods.getPicture1());
		}
		if (!TextUtils.isEmpty(goods.getPicture2())){
			listPic.add(goods.getPicture2());
		}
		if (!TextUtils.isEmpty(goods.getPicture3())){
			listPic.add(goods.getPicture3());
		}
		picGroupBar.setFiles(listPic);
		etName.setText(goods.getName());
		etShortName.setText(goods.getShortName());
		//商品分类
		if(goods.getType()!=null && goods.getType().getId()!=null && !goods.getType().getId().equals(0L)) {
			tvSelectType.setText(goods.getType().getName());
			tvSelectType.setTag(goods.getType().getId());
		}

		// Brand id 0 means no brand; a brand whose state is 1 is shown greyed with the "not used"
		// wording, but its id is still kept in the tag so saving keeps it.
		if(goods.getBrand()!=null && !Long.valueOf(0).equals(goods.getBrand().getId())) {
		    Brand brand=goods.getBrand();
		    if (Byte.valueOf("1").equals(brand.getState())) {
                tvSelectBrand.setText(getResources().getString(R.string.brand_not_used, brand.getName()));
                tvSelectBrand.setTextColor(getResources().getColor(R.color.color_80848F));
            }else {
                tvSelectBrand.setText(goods.getBrand().getName());
                tvSelectBrand.setTextColor(getResources().getColor(R.color.black));
            }
            tvSelectBrand.setTag(goods.getBrand().getId());
		}

		// Unit ids are stored in each TextView's tag and unit names in its text; save reads the
		// tag for the id and the text for the name.
		if(StringUtils.isNotEmpty(goods.getBaseUnitId())) {
			tvBaseUnit.setText(goods.getBaseUnitName());
			tvBaseUnit.setTag(goods.getBaseUnitId());
			tvBasePrice.setText(getBaseContext().getString(R.string.text_goods_priceunit) + goods.getBaseUnitName());
			tvBaseUnit2.setText(goods.getBaseUnitName());
			tvMidbaseunit.setText(goods.getBaseUnitName());
		}

		if(goods.getPkgUnitId()!=null)
		{
			tvPkgUnit.setText(goods.getPkgUnitName());
			tvPkgUnit.setTag(goods.getPkgUnitId());
			tvPkgPrice.setText(getBaseContext().getString(R.string.text_goods_priceunit)+goods.getPkgUnitName());
		}

		if(goods.getMidUnitId()!=null){
			tvMidunit.setText(goods.getMidUnitName());
			tvMidunit.setTag(goods.getMidUnitId());
			tvMidprice.setText(getBaseContext().getString(R.string.text_goods_priceunit)+goods.getMidUnitName());
		}

		// Purchase prices are written as plain Double strings, while sale prices and factors below
		// go through Utils.formatDouble.
		if (goods.getBasePurchase() != null) {
			tv_base_jinjia.setText( "" + goods.getBasePurchase());
		}
		if (goods.getPkgPurchase() != null) {
			tv_big_jinjia.setText( "" + goods.getPkgPurchase());
		}
		if (goods.getMidPurchase() != null) {
			tv_middle_jinjia.setText( "" + goods.getMidPurchase());
		}
		if (AppCache.getInstance().getCompanyConfig().getBasepurchaseright() == 0) {
			lly_base_jinjia.setVisibility(View.GONE);
			lly_big_jinjia.setVisibility(View.GONE);
			lly_middle_jinjia.setVisibility(View.GONE);
		} else {
			lly_base_jinjia.setVisibility(View.VISIBLE);
			lly_big_jinjia.setVisibility(View.VISIBLE);
			lly_middle_jinjia.setVisibility(View.VISIBLE);
		}

		if(goods.getBaseBarcode()!=null){
			etBaseCode.setText(goods.getBaseBarcode());
		}

		if(goods.getPkgBarcode()!=null){
			etPkgCode.setText(goods.getPkgBarcode());
		}
		if (goods.getMidBarcode() != null) {
			etMidCode.setText(goods.getMidBarcode());
		}

		// A factor of 0 is left blank, so it reads as "no package unit" in save and in
		// isNeedCompute.
		if(goods.getUnitFactor()!=null  && goods.getUnitFactor()!=0)
		{
			etUnitFactor.setText(Utils.formatDouble(goods.getUnitFactor()));
		}

		if(goods.getMidUnitFactor()!=null   && goods.getMidUnitFactor()!=0)
		{
			etMidunitfactor.setText(Utils.formatDouble(goods.getMidUnitFactor()));
		}


		if(goods.getPkgWholesale()!=null)
		{
			etPkgPrice.setText(Utils.formatDouble(goods.getPkgWholesale()));
		}


		if(goods.getBaseWholesale()!=null) {
			etBasePrice.setText(Utils.formatDouble(goods.getBaseWholesale()));
		}

		if(goods.getMidWholesale()!=null){
			etMidprice.setText(Utils.formatDouble(goods.getMidWholesale()));
		}

		if(goods.getArticleNumber()!=null){
			etArticleNumber.setText(goods.getArticleNumber());
		}

		// Only goods with parent state 1 show the specifications area; their sub goods are read
		// from the local database, not from the server response.
		if(goods.getParentState() != null && goods.getParentState().equals(1)) {
			llSpecificationsShow.setVisibility(View.VISIBLE);
			llSpecifications.setVisibility(View.VISIBLE);
			List<Goods> subGoods = goodsDao.getSubGoods(goods.getId());
			// Returning here when there are no sub goods also skips the addListener call at the
			// end of this method.
			if(subGoods == null || subGoods.size() == 0)
			{
				return;
			}
			if (goods.getSubList() == null)
			{
				goods.setSubList(new ArrayList<>());
			}
			// Appends to any sub list the record already carried, so the helpers cover both the
			// carried entries and those read from the database.
			goods.getSubList().addAll(subGoods);
			modifyGoodsItemHelperList = new ArrayList<>(goods.getSubList().size());
			for ( final Goods subGood: goods.getSubList()) {
				View convertView = LayoutInflater.from(this).inflate(R.layout.sub_layout_goods, null);
				View layTypeView = convertView.findViewById(R.id.lay_sub_goods_tyoe);
				View layGoodsView = convertView.findViewById(R.id.lay_sub_goods);
				TextView tvName = (TextView) convertView.findViewById(R.id.tv_sub_good_name);
				// Each helper gets the two unit-factor fields, so the sub-goods row can read the
				// parent's current factors.
				ModifyGoodsItemHelper modifyGoodsItemHelper = new ModifyGoodsItemHelper(this, subGood, this, convertView, etMidunitfactor, etUnitFactor);
				modifyGoodsItemHelperList.add(modifyGoodsItemHelper);
				ImageView v = (ImageView) convertView.findViewById(R.id.iv_arrow);
				// The header row toggles the row's detail view and arrow icon; see
				// IOnClickListener.
				layTypeView.setOnClickListener(new IOnClickListener(v , layGoodsView, convertView));
				tvName.setText(subGood.getName());
				llSpecificationsShow.addView(convertView);
			}
		}

		// Listeners are added last so that filling the fields above does not fire the price
		// watchers.
		this.addListener();
	}

	/**
	 * Reads the record by primary key from the local goods table; null when no row has that id.
	 */
	private Goods getGoodByLocal(Long goodId) {
		Goods result = goodsDao.load(goodId);
		return result;
	}

	/**
	 * Loads the record asynchronously. The handler uses the server object only when what is 9 and
	 * obj is non-null, and otherwise falls back to the local row. It then fills the form, clears
	 * pending messages, closes the progress dialog and applies the bill-record lock, in that
	 * order.
	 */
	private void initGood(Long goodId) {
		showProgressDialog();
		final Long finalGoodId = goodId;
		CommonService.getInstance().getGoodsById(goodId.toString(), new CommonHandler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what != 9) {//通过本地goodId获取商品详情
					mGoods = getGoodByLocal(finalGoodId);
				} else if (msg.obj == null) {//通过本地goodId获取商品详情
					mGoods = getGoodByLocal(finalGoodId);
				} else {
					mGoods = (Goods) msg.obj;
					// The server copy's picture addresses are written back to the local row so
					// both stay in step.
					updateServiceGoodsImageToLocal(mGoods);
				}
				setGoodInfo(mGoods);
				removeMessages(msg.what, msg.obj);
				ViewGoodsFilesActivity.this.dismissProgressDialog();
				initUnitViewInModify();
			}

		});
	}

	/**
	 * Copies only the three picture addresses onto the local row with the current id and updates
	 * it; nothing happens if either record is missing.
	 */
	private void updateServiceGoodsImageToLocal(Goods serviceGoods) {
		Goods mLocalGoods =getGoodByLocal(id);
		if (mLocalGoods != null && serviceGoods != null) {
			mLocalGoods.setPicture1(serviceGoods.getPicture1());
			mLocalGoods.setPicture2(serviceGoods.getPicture2());
			mLocalGoods.setPicture3(serviceGoods.getPicture3());
			goodsDao.update(mLocalGoods);
		}
	}

	/**
	 * Makes a price field editable only once its unit TextView has text; while empty, a tap shows
	 * "select a unit first" and closes the keyboard instead of focusing.
	 */
	private void updateViewState(EditText etView, TextView tView) {
		if (StringUtils.isEmpty(tView.getText().toString())) {
			etView.setFocusable(false);
			etView.setFocusableInTouchMode(false);
			etView.setOnClickListener(new ETViewOnClickListener());
		} else {
			etView.setFocusable(true);
			etView.setFocusableInTouchMode(true);
			etView.setOnClickListener(null);
		}
	}

	private DaoSession daoSession;
    private GoodsDao goodsDao;
	private Goods mGoods;
	/**
	 * Must run before any goodsDao use; onCreate calls it right after binding views.
	 */
	private void initDao() {
    	daoSession = DaoSessionUtil.getDaoSession();
        goodsDao = daoSession.getGoodsDao();
    }
	
    /**
     * Turns the title bar's right button into the save button and hides the more button. It sets
     * numeric input and the shared EditInputFilter on price and factor fields, and caps barcodes
     * and article number at 32 characters.
     */
    private void initView() {
    	
		this.setNavTitle(R.string.text_goods_doc);
		picGroupBar = (PicGroupBar) findViewById(R.id.picgroup);
		backUp.setVisibility(View.VISIBLE);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setText(R.string.text_save);
		rightMore.setVisibility(View.GONE);
		etUnitFactor.setRawInputType(InputType.TYPE_CLASS_NUMBER);
		etPkgPrice.setRawInputType(InputType.TYPE_CLASS_NUMBER);
		InputFilter[] filters = {new EditInputFilter()};
		etBasePrice.setFilters(filters);
		etPkgPrice.setFilters(filters);
		etUnitFactor.setFilters(filters);
		etBaseCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
		etMidCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
		etPkgCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
		etMidunitfactor.setFilters(filters);
		etMidprice.setFilters(filters);
		etArticleNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
    }

	@OnClick(R.id.navbar_back_btn)
	public void goBack() {
		finishthis();
	}

	/**
	 * A record without an id is a new record and closes at once. Otherwise, unsaved picture
	 * changes need confirmation, and only a dialog message with what 2 closes the screen.
	 */
	private void finishthis() {
		if (mGoods == null || mGoods.getId() == null) {
			this.finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			return;
		}

		if(checkImgChange()) {
			ViewUtils.showDialog(ViewGoodsFilesActivity.this, "图片修改未保存，确认返回？", "",  null, 2, new MyHandler() {
				@Override
				public void onHandleMessage(Message msg) {
					if (msg.what == 2) {
						ViewGoodsFilesActivity.this.finish();
						overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
					}
				}
			}).setCancelable(false);
		} else {
			this.finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}

	}

	/**
	 * Builds the saved picture list in slot order, skipping empty slots, and compares it with the
	 * picture bar. A different count, or any File entry (a picture added but not uploaded), counts
	 * as a change. Two empty lists count as no change.
	 */
	private boolean checkImgChange(){
		List<String> list = new ArrayList<>();
		if(!TextUtils.isEmpty(mGoods.getPicture1())){
			list.add(mGoods.getPicture1());
		}
		if(!TextUtils.isEmpty(mGoods.getPicture2())){
			list.add(mGoods.getPicture2());
		}
		if(!TextUtils.isEmpty(mGoods.getPicture3())){
			list.add(mGoods.getPicture3());
		}

		if (list.size() != picGroupBar.getFiles().size()){
			return true;
		}else if (list.size() == 0 && picGroupBar.getFiles().size() == 0){
			return false;
		}else {
			for (int i = 0; i < list.size(); i++) {
				Object file = picGroupBar.getFiles().get(i);

				if (file instanceof File) {
					return true;

				} else {
					//判断地址是否相等
					if (file.toString() != list.get(i)) {
						return true;
					}
				}
			}
		}

		return false;
	}

	@Override
	public void onBackPressed() {
		finishthis();
	}
	
	/**
	 * Save flow: flush pending focus computations, validate the form, copy it into mGoods, run the
	 * server barcode check, then confirm and hand over to addGoods.
	 */
	@OnClick(R.id.navbar_right_btn)
	public void save() {
		UMonEventValue("goods_doc_save", 23);
		// A new record starts from an empty Goods; an existing one is edited in place, so fields
		// not touched here keep their loaded values.
		if (mGoods == null)
		{
			mGoods = new Goods() ;
		} else {
			if (id != null && INVALID_ID != id && mGoods.getParentState() != null && mGoods.getParentState().equals(1)) {
			}
		}


		// Runs the focus-loss recompute for the field that still has focus, so its dependent
		// prices are updated before any value is read below.
		if (null != currFocusView)
		{
			onFocusChange(currFocusView, false);
		}

		// Each sub-goods row gets the same flush for its own focused field.
		if (null != modifyGoodsItemHelperList )
		{
			for (ModifyGoodsItemHelper modifyGoodsItemHelper: modifyGoodsItemHelperList
			     ) {
				if (null != modifyGoodsItemHelper.getCurrFocusView())
				{
					modifyGoodsItemHelper.onFocusChange(modifyGoodsItemHelper.getCurrFocusView(), false);
				}
			}
		}

		
		// Name, short name, type and base unit are required; the first one missing shows its toast
		// and stops the save.
		if(StringUtils.isEmpty(etName.getText()))
		{
			this.showToast(R.string.msg_goods_dia_name);
			return;
		}
		
		if(StringUtils.isEmpty(etShortName.getText()))
		{
			this.showToast(R.string.msg_goods_dia_shortname);
			return;
		}
		
		if(tvSelectType.getTag() == null)
		{
			this.showToast(R.string.msg_goods_dia_type);
			return;
		}
		
		if(tvBaseUnit.getTag() == null)
		{
			this.showToast(R.string.msg_goods_dia_baseunit);
			return;
		}

		Goods goods = this.mGoods ;
		if(etArticleNumber.getText() != null){
			goods.setArticleNumber(etArticleNumber.getText().toString());
		}else{
			goods.setArticleNumber(null);
		}

		goods.setName(etName.getText().toString());
		goods.setShortName(etShortName.getText().toString());
		GoodsType goodsType =new GoodsType();
		goodsType.setId(Utils.parseLong(tvSelectType.getTag().toString()));
		goodsType.setName(tvSelectType.getText().toString());
		goods.setType(goodsType);

		if(tvSelectBrand.getTag() != null)
		{
			Brand brand=new Brand();
			brand.setId(Utils.parseLong(tvSelectBrand.getTag().toString()));
			brand.setName(tvSelectBrand.getText().toString());
			goods.setBrand(brand);
		}else {
			goods.setBrand(null);
		}
		// The base unit is guaranteed here by the tag check above, so its id and name are always
		// set.
		goods.setBaseUnitId(tvBaseUnit.getTag().toString());// 小单位id
		goods.setBaseUnitName(tvBaseUnit.getText().toString()); // 小单位名称
		goods.setBaseWholesale(Utils.parseDouble(etBasePrice.getText().toString()));// 小批发价
		if(StringUtils.isNotEmpty(etBaseCode.getText())) { // 小条码
			goods.setBaseBarcode(etBaseCode.getText().toString());
		}else{
			goods.setBaseBarcode(null);
		}


		// With no package unit or no factor, every package-level value is cleared together, so a
		// half-filled package unit is not stored.
		if(tvPkgUnit.getTag() == null || StringUtils.isEmpty(etUnitFactor.getText())) {
			goods.setPkgUnitId(null);//无包装单位则清空包装单位相关值
			goods.setPkgUnitName(null);
			goods.setUnitFactor(null);
			goods.setUnitFactorName(null);
			goods.setPkgRetail(null);
			goods.setPkgCheapest(null);
			goods.setPkgPurchase(null);
			goods.setPkgSpecials1(null);
			goods.setPkgSpecials2(null);
			goods.setPkgSpecials3(null);
		}else {
			// A factor that parses to 0 or less is rejected, for example "0" or "-2".
			if (Utils.parseDouble(etUnitFactor.getText().toString()) <= 0) {
				this.showToast(R.string.msg_goods_dia_unitfactor3);
				return;
			}
			goods.setPkgUnitId(tvPkgUnit.getTag().toString());// 大单位id
			goods.setPkgUnitName(tvPkgUnit.getText().toString());// 大单位名称
		}


		if(tvMidunit.getTag() == null || StringUtils.isEmpty(etMidunitfactor.getText())) {
			goods.setMidUnitId(null);//无中单位则清空中单位相关值
			goods.setMidUnitName(null);
			goods.setMidUnitFactor(null);
			goods.setMidRetail(null);
			goods.setMidCheapest(null);
			goods.setMidPurchase(null);
			goods.setMidSpecials1(null);
			goods.setMidSpecials2(null);
			goods.setMidSpecials3(null);
		}else {
			if (Utils.parseDouble(etMidunitfactor.getText().toString()) <= 0) {
				this.showToast(R.string.msg_goods_dia_unitfactor3);
				return;
			}
			goods.setMidUnitId(tvMidunit.getTag().toString());// 中单位id
			goods.setMidUnitName(tvMidunit.getText().toString());// 中单位名称
		}

		// The factor name is rebuilt step by step. With package unit 箱, factor 24 and base unit 瓶,
		// this gives "1箱=24瓶".
		if(StringUtils.isNotEmpty(etUnitFactor.getText()) && StringUtils.isNotEmpty(tvPkgUnit.getText())) {
			goods.setUnitFactor(Utils.parseDouble(etUnitFactor.getText().toString()));// 换算倍数
			goods.setUnitFactorName("1" + tvPkgUnit.getText().toString() + "=" + Utils.formatDouble(goods.getUnitFactor()) + tvBaseUnit.getText().toString().trim());
		}

		// If a middle unit is set, this overwrites the name with the middle form, for example
		// "1盒=6瓶" for a middle factor of 6.
		if(StringUtils.isNotEmpty(etMidunitfactor.getText()) && StringUtils.isNotEmpty(tvMidunit.getText())) {
			goods.setMidUnitFactor(Utils.parseDouble(etMidunitfactor.getText().toString()));// 中单位
			goods.setUnitFactorName("1" + tvMidunit.getText().toString() + "=" + Utils.formatDouble(goods.getMidUnitFactor()) + tvBaseUnit.getText().toString().trim());
		}

		// With both middle and package units present, the package factor must be strictly larger
		// than the middle factor and divide evenly by it. For 24 and 6 this gives "1箱=4盒=24瓶"; for
		// 24 and 5 the save stops with an error toast.
		if(StringUtils.isNotEmpty(etMidunitfactor.getText()) && StringUtils.isNotEmpty(tvMidunit.getText()) && StringUtils.isNotEmpty(etUnitFactor.getText()) && StringUtils.isNotEmpty(tvPkgUnit.getText())){
			String unitFactorName="";
			if(goods.getUnitFactor()<= goods.getMidUnitFactor()){
				this.showToast(this.getString(R.string.error_goods_bigmidunit));
				return;
			}else {
				if (Utils.isIntDiv(goods.getUnitFactor(), goods.getMidUnitFactor())){
					unitFactorName=Utils.formatDouble(Utils.divide(goods.getUnitFactor(), goods.getMidUnitFactor(),4))+tvMidunit.getText().toString();
					goods.setUnitFactorName("1" + tvPkgUnit.getText().toString() + "=" + unitFactorName + "=" + Utils.formatDouble(goods.getUnitFactor()) + tvBaseUnit.getText().toString().trim());
				}else {
					this.showToast(R.string.error_goods_mid_unitfactor);
					return;
				}
			}
		}

		// A middle unit cannot exist without a package unit, and any chosen unit must have its
		// factor filled.
		if(StringUtils.isNotEmpty(tvMidunit.getText()) && StringUtils.isEmpty(tvPkgUnit.getText())){
			this.showToast(R.string.error_goods_pkg_unit);
			return;
		}

		if(StringUtils.isNotEmpty(tvPkgUnit.getText()) && StringUtils.isEmpty(etUnitFactor.getText())){
			this.showToast(R.string.error_goods_pkg_unitfactor);
			return;
		}

		if(StringUtils.isNotEmpty(tvMidunit.getText()) && StringUtils.isEmpty(etMidunitfactor.getText())){
			this.showToast(R.string.error_goods_mid_unitfactor_exist);
			return;
		}
		
		// A price or barcode entered for a unit that has no name is rejected; this and the blocks
		// below run in a fixed order, and the first failure stops the save.
		if(StringUtils.isNotEmpty(etBasePrice.getText()) && StringUtils.isEmpty(tvBaseUnit.getText()))
		{
			this.showToast(this.getString(R.string.error_goods_unit, "小包", "小包"));
			return;
		}

		// Entered prices must pass Utils.isNumber and are checked against ±99999999.99 through
		// their longValue.
		if(StringUtils.isNotEmpty(etBasePrice.getText()))
		{
			if (Utils.isNumber(etBasePrice.getText().toString())) {
				Double amount =Double.parseDouble(etBasePrice.getText().toString());

				if (amount.longValue() > 99999999.99) {
					this.showToast("小单位价格不能大于99999999.99");
					return;
				} else if (amount.longValue() < -99999999.99) {
					this.showToast("小单位价格不能小于-99999999.99");
					return;
				}
			} else {
				this.showToast("请输入合法的小单位价格");
				return;
			}
		}


		// Purchase prices are optional: empty text passes, but non-empty text must be numeric and
		// inside the same range.
		if (Utils.isNumber(tv_base_jinjia.getText().toString())) {
			Double amount =Double.parseDouble(tv_base_jinjia.getText().toString());
			if (amount.longValue() > 99999999.99 ){
				this.showToast("小包进价不能大于99999999.99");
				return;
			}else if (amount.longValue() < -99999999.99){
				this.showToast("小包进价不能小于-99999999.99");
				return;
			}

		} else {
			if (StringUtils.isNotEmpty(tv_base_jinjia.getText().toString())){
				this.showToast("请输入合法的小包进价");
				return;
			}
		}


		if (Utils.isNumber(tv_middle_jinjia.getText().toString())) {
			Double amount =Double.parseDouble(tv_middle_jinjia.getText().toString());
			if (amount.longValue() > 99999999.99 ){
				this.showToast("中包进价不能大于99999999.99");
				return;
			}else if (amount.longValue() < -99999999.99){
				this.showToast("中包进价不能小于-99999999.99");
				return;
			}
		} else {
			if (StringUtils.isNotEmpty(tv_middle_jinjia.getText().toString())){
				this.showToast("请输入合法的中包进价");
				return;
			}
		}


		if (Utils.isNumber(tv_big_jinjia.getText().toString())) {
			Double amount =Double.parseDouble(tv_big_jinjia.getText().toString());
			if (amount.longValue() > 99999999.99 ){
				this.showToast("大包进价不能大于99999999.99");
				return;
			}else if (amount.longValue() < -99999999.99){
				this.showToast("大包进价不能小于-99999999.99");
				return;
			}
		} else {
			if (StringUtils.isNotEmpty(tv_big_jinjia.getText().toString())) {
				this.showToast("请输入合法的大包进价");
				return;
			}
		}

		if(StringUtils.isNotEmpty(etPkgPrice.getText()) && StringUtils.isEmpty(tvPkgUnit.getText()))
		{
			this.showToast(this.getString(R.string.error_goods_unit, "大包", "大包"));
			return;
		}

		if(StringUtils.isNotEmpty(etPkgPrice.getText()))
		{
			if (Utils.isNumber(etPkgPrice.getText().toString())) {
				Double amount =Double.parseDouble(etPkgPrice.getText().toString());

				if (amount.longValue() > 99999999.99) {
					this.showToast("大单位价格不能大于99999999.99");
					return;
				} else if (amount.longValue() < -99999999.99) {
					this.showToast("大单位价格不能小于-99999999.99");
					return;
				}
			} else {
				this.showToast("请输入合法的大单位价格");
				return;
			}
		}

		if(StringUtils.isNotEmpty(etMidprice.getText()) && StringUtils.isEmpty(tvMidunit.getText())) {
			this.showToast(this.getString(R.string.error_goods_unit, "中包", "中包"));
			return;
		}

		if(StringUtils.isNotEmpty(etMidprice.getText())) {
			if (Utils.isNumber(etMidprice.getText().toString())) {
				Double amount =Double.parseDouble(etMidprice.getText().toString());

				if (amount.longValue() > 99999999.99) {
					this.showToast("中单位价格不能大于99999999.99");
					return;
				} else if (amount.longValue() < -99999999.99) {
					this.showToast("中单位价格不能小于-99999999.99");
					return;
				}
			} else {
				this.showToast("请输入合法的中单位价格");
				return;
			}
		}




		if(StringUtils.isNotEmpty(tv_base_jinjia.getText()) && StringUtils.isEmpty(tvBaseUnit.getText()))
		{
			this.showToast(this.getString(R.string.error_goods_jinjia, "小包", "小包"));
			return;
		}

		if(StringUtils.isNotEmpty(tv_middle_jinjia.getText()) && StringUtils.isEmpty(tvMidunit.getText())) {
			this.showToast(this.getString(R.string.error_goods_jinjia, "中包", "中包"));
			return;
		}

		if(StringUtils.isNotEmpty(tv_big_jinjia.getText()) && StringUtils.isEmpty(tvPkgUnit.getText()))
		{
			this.showToast(this.getString(R.string.error_goods_jinjia, "大包", "大包"));
			return;
		}


		if(StringUtils.isNotEmpty(etBaseCode.getText().toString()) && StringUtils.isEmpty(tvBaseUnit.getText())){
			this.showToast(this.getString(R.string.error_goods_barcode,this.getString(R.string.base)));
			return;
		}

		if(StringUtils.isNotEmpty(etPkgCode.getText().toString()) && StringUtils.isEmpty(tvPkgUnit.getText())){
			this.showToast(this.getString(R.string.error_goods_barcode,this.getString(R.string.package_good)));
			return;
		}

		if(StringUtils.isNotEmpty(etMidCode.getText().toString()) && StringUtils.isEmpty(tvMidunit.getText())) {
			this.showToast(this.getString(R.string.error_goods_barcode,this.getString(R.string.middle_good)));
			return;
		}

		// Prices are stored only if both the price and its unit are present; an empty field is
		// stored as null rather than 0.
		if(StringUtils.isNotEmpty(etPkgPrice.getText()) && StringUtils.isNotEmpty(tvPkgUnit.getText())){
			goods.setPkgWholesale(Utils.parseDouble(etPkgPrice.getText().toString()));// 大批发价
		}else{
			goods.setPkgWholesale(null);
		}


		if(StringUtils.isNotEmpty(etBasePrice.getText())){
			goods.setBaseWholesale(Utils.parseDouble(etBasePrice.getText().toString()));// 小批发价
		}else{
			goods.setBaseWholesale(null);
		}

		if(StringUtils.isNotEmpty(etMidprice.getText()) && StringUtils.isNotEmpty(tvMidunit.getText()))
		{
			goods.setMidWholesale(Utils.parseDouble(etMidprice.getText().toString()));// 中批发价
		}else {
			goods.setMidWholesale(null);
		}


		if(StringUtils.isNotEmpty(etPkgCode.getText())) {
			goods.setPkgBarcode(etPkgCode.getText().toString());// 大条码
		}else{
			goods.setPkgBarcode(null);
		}

		if(StringUtils.isNotEmpty(etMidCode.getText())) {
			goods.setMidBarcode(etMidCode.getText().toString());// 中条码
		}else{
			goods.setMidBarcode(null);
		}


		// Purchase prices are parsed with Double.parseDouble, which is safe here because each
		// non-empty value passed Utils.isNumber above.
		if(StringUtils.isNotEmpty(tv_base_jinjia.getText())) {
			goods.setBasePurchase(Double.parseDouble(tv_base_jinjia.getText().toString()));// 小进价
		}else{
			goods.setBasePurchase(null);
		}



		if(StringUtils.isNotEmpty(tv_big_jinjia.getText())) {
			goods.setPkgPurchase(Double.parseDouble(tv_big_jinjia.getText().toString()));// 大进价
		}else{
			goods.setPkgPurchase(null);
		}



		if(StringUtils.isNotEmpty(tv_middle_jinjia.getText())) {
			goods.setMidPurchase(Double.parseDouble(tv_middle_jinjia.getText().toString()));// 中进价
		}else{
			goods.setMidPurchase(null);
		}
		
		// Each sub-goods row is validated against the parent's current units; the first failing
		// row stops the whole save. With no helpers the sub list is stored as null.
		List<Goods> subList = null;
		if (modifyGoodsItemHelperList != null) {
			subList = new ArrayList<>();
			for (ModifyGoodsItemHelper modifyGoodsItemHelper : modifyGoodsItemHelperList) {
				if (modifyGoodsItemHelper != null) {
					if (!modifyGoodsItemHelper.checkGood(tvBaseUnit, tvPkgUnit, tvMidunit)) {
						return;
					}
					subList.add(modifyGoodsItemHelper.getmGoods(tvBaseUnit, tvPkgUnit, tvMidunit));
				}
			}
		}
		goods.setSubList(subList);

		
		// Every save writes state 0 and turns discount on, whatever the loaded record held.
		goods.setState(new Byte("0"));
        goods.setDiscount(true);
		
		// Sends the whole goods to the barcode check first. A failed result shows the server
		// message, or a generic failure if it has none. A passing result shows its retData text in
		// a confirmation dialog, and only confirming (what 2) continues to addGoods.
		HttpUtils.post(Api.ACTION.CHECKGOODSBARCODE, new AbstractResult(this) {
			@Override
			public void onBefore(Request request) {
				super.onBefore(request);
				
				showProgressDialog();
			}

			@Override
			public void onAfter() {
				dismissProgressDialog();
			}
			
			@Override
			public void onResponse(ResultRsp result) {
				if(!result.isResult()) {
					if(result.getInfo() == null || result.getInfo().equals("")) {
						showToast(R.string.msg_result_failed);
					}else {
						showToast(result.getInfo());
					}
				}else {

					ViewUtils.showDialog(ViewGoodsFilesActivity.this, "确认保存？", result.getRetData().toString(), null, 2, new MyHandler() {
						
						@Override
						public void onHandleMessage(Message msg) {
							if (msg.what == 2) {
								addGoods(goods);
							}
						}
					}).setCancelable(false);
				}
			}
		}, goods);
	}
	
	/**
	 * Collects picture entries that are File objects, keyed by file name, so two files with the
	 * same name keep only one entry. With any files it uploads them first and fills picture1 to
	 * picture3 from the answer. Without files it fills the slots directly from the picture bar.
	 */
	private void addGoods(final Goods goods) {

		Map<String, File> fileParams = new HashMap<>();
		// Both branches produce the same map; the stream form is used only on API 24 and above.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			picGroupBar.getFiles().stream().forEach(item -> {
				if (item instanceof File) {
					File f = (File) item;
					fileParams.put(f.getName(), f);
				}
			});
		} else {
			for (int i = 0; i < picGroupBar.getFiles().size(); i++) {
				Object obj = picGroupBar.getFiles().get(i);
				if (obj instanceof File) {
					File f = (File) obj;
					fileParams.put(f.getName(), f);
				}
			}
		}
			//有需要调用接口上传图片
		if (fileParams.size() > 0) {
			HttpUtils.uploadFiles(Api.ACTION.uploadGoodsImage, fileParams, new AbstractResult(this) {

				@Override
				public void onFailure(Call call, Exception e) {
					super.onFailure(call, e);

				}

				@Override
				public void onResponse(ResultRsp result) {
					super.onResponse(result);

					try {
						// The upload answer's keys picture1, picture2 and so on count uploaded
						// files only, so imgIndex advances only for File entries. Picture bar
						// [address, File, File] gives picture1 = the address, picture2 = answer
						// picture1, picture3 = answer picture2.
						JSONObject jsonObject = new JSONObject(result.getRetData().toString());
						int imgIndex = 1; // 文件序号
						// Loops over the three picture setters by reflection; a slot beyond the
						// picture bar's size is set to an empty string, clearing the old picture.
						for (int i = 1; i < 4; i++) {
							Method method;
							try {
								// 设置图片url
								method = goods.getClass().getDeclaredMethod("setPicture" + String.valueOf(i), String.class);
								//判断index 存不存在
								if (picGroupBar.getFiles().size() > i - 1){
									Object fileOrStr = picGroupBar.getFiles().get(i - 1);

									// 文件是否需要上传
									if (fileOrStr instanceof File) {
										// A file the answer has no address for is stored as an
										// empty string.
										method.invoke(goods, jsonObject.has("picture" + imgIndex) ? jsonObject.getString("picture" + imgIndex) : "");
										imgIndex++;
									} else {
										method.invoke(goods, fileOrStr);
									}

								}else {
									method.invoke(goods, "");
								}


							} catch (NoSuchMethodException e) {
								e.printStackTrace();
							} catch (InvocationTargetException e) {
								e.printStackTrace();
							} catch (IllegalAccessException e) {
								e.printStackTrace();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					addGoodsAfterUploadImg(goods);

				}
			}, null);
		}
		else
		{
			// Without new files every entry is an address String, so each is set as it stands.
			for (int i = 1; i < 4; i++) {
				Method method;
				try {
					method = goods.getClass().getDeclaredMethod("setPicture" + String.valueOf(i), String.class);

					if (picGroupBar.getFiles().size() > i - 1){
						Object fileOrStr = picGroupBar.getFiles().get(i - 1);
						method.invoke(goods, fileOrStr);

					}else {
						method.invoke(goods, "");
					}


				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
			addGoodsAfterUploadImg(goods);
		}

	}

	/**
	 * Posts the goods. On success it writes the server's answer into the local database. It then
	 * returns needRefresh in the launching intent with the goods-add result code and closes the
	 * screen. A failed local write shows a generic failure and keeps the screen open.
	 */
	private void addGoodsAfterUploadImg(final Goods goods) {

		HttpUtils.post(Api.ACTION.ADDGOODS, new AbstractResult(this) {
			@Override
			public void onBefore(Request request) {
				super.onBefore(request);
				showProgressDialog();
			}

			@Override
			public void onAfter() {
				dismissProgressDialog();
			}
			
			@Override
			public void onResponse(ResultRsp result) {
				if(!result.isResult()) {
					if (result.getInfo() == null || result.getInfo().equals("")) {
						showToast(R.string.msg_result_failed);
					} else {
						showToast(result.getInfo());
					}
				} else {
					boolean success = true;
					
					try {
						inertSqlite(goods, (JSONObject) result.getRetData());
						
					} catch (Exception e) {
						Log.e(TAG, "error = " + e.getMessage());
						
						success = false;
					} 
					
					if (success) {
						Intent data = getIntent();
                        data.putExtra("needRefresh", true);
                        setResult(Constants.GOODSADD_RESULTCODE, data);
                        ViewGoodsFilesActivity.this.finish();
						overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
						showToast(result.getInfo());          
					} else {              
						showToast(R.string.msg_result_failed);
					}
				}
			}
		}, goods);		
	}
	
	/**
	 * For a new record, the id and create time come from the server answer. parentId is set to the
	 * record's own id, and a missing parent state defaults to -100. The type chain and update time
	 * come from the answer's type and updateTime keys, and calStockByTaste is parsed only when
	 * present and non-empty. Any missing key throws, which addGoodsAfterUploadImg reports as
	 * failure.
	 */
	private void inertSqlite(final Goods goods, JSONObject jObjRet) throws Exception{     
        if (id == null || INVALID_ID == id){
			goods.setId(jObjRet.getLong("id"));
			goods.setCreateTime(jObjRet.getString("createTime"));
		}

		goods.setParentId(goods.getId());

		if (goods.getParentState() == null) {
			goods.setParentState(-100);
		}
		if (goods.getSubList() != null) {
			// Sub goods are written before the parent so the local parent row is inserted last.
			goodsDao.updateSubGoods(goods.getSubList());
		}
        goods.getType().setTypeChain(jObjRet.getJSONObject("type").getString("typeChain"));
        goods.setUpdateTime(jObjRet.getString("updateTime")); // 商品更新时间
        if (JsonUtils.hasProperty(jObjRet,"calStockByTaste")){
            String calStockByTaste = jObjRet.getString("calStockByTaste");
            if (StringUtils.isNotEmpty(calStockByTaste)){
                goods.setCalStockByTaste(Integer.valueOf(calStockByTaste));
            }
        }
        
        goodsDao.insertOrReplace(goods);
	}

	private void insertOrUpdateDataTemp(String key, String value){
		if (StringUtils.isNotEmpty(value)) {
			DataTemp dataTemp = new DataTemp();
			dataTemp.setType(Constants.DataTempType.GOODS.getType());
			dataTemp.setKey(key);
			dataTemp.setValue(value);
		}

	}

 
    /**
     * Opens the brand picker; choosing a brand stores its name and id, and clearing removes both,
     * with the text reset to black in case a disused brand had greyed it.
     */
    @OnClick(R.id.ll_selectbrand)
	public void selectBrand(){
		brandService.setOnItemClickListener(new BrandService.OnItemClickListener<Brand>() {
			@Override
			public void getReturnObj(Brand o) {
				tvSelectBrand.setTextColor(getResources().getColor(R.color.black));
				tvSelectBrand.setText(o.getName());
				tvSelectBrand.setTag(o.getId());
			}

			@Override
			public void clear() {
				tvSelectBrand.setTextColor(getResources().getColor(R.color.black));
				tvSelectBrand.setText(null);
				tvSelectBrand.setTag(null);
			}
		});
		// Loads brands with an empty search string before showing the dialog.
		brandService.getBrandServerData("");
		brandService.getBrandAlertDialog().show();
		brandService.getBrandAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this,R.color.titleback));
	}
	/**
	 * Opens the unit dictionary (type 1) for the base unit. A name equal to the middle or package
	 * unit is refused with a toast. An accepted name is copied to every label that shows the base
	 * unit and pushed to each sub-goods row.
	 */
	@OnClick(R.id.ll_baseunit)
	public void selectBaseUnit(){
		dictService.setOnItemClickListener(new DictService.OnItemClickListener<Dict>() {
			@Override
			public void getReturnObj(Dict o) {
				Map map = isRepetitive_UnitName(R.id.ll_baseunit, o.getDictvalue());
				if ((Boolean)map.get(1)) {
					String msg = (String)map.get(2);
					showToast(msg);
					return;
				} else {
					tvBaseUnit.setText(o.getDictvalue());
					tvBaseUnit.setTag(o.getDictkey());
					tvBaseUnit2.setText(o.getDictvalue());
					tvMidbaseunit.setText(o.getDictvalue());
					tvBasePrice.setText(getBaseContext().getString(R.string.text_goods_priceunit) + o.getDictvalue());
					if (null != modifyGoodsItemHelperList) {
						for (ModifyGoodsItemHelper modifyGoodsItemHelper : modifyGoodsItemHelperList
						     ) {
							modifyGoodsItemHelper.setBaseUnit(o.getDictvalue());
						}
					}
				}
			}

			// Clearing is ignored, so a base unit, once chosen, cannot be removed here.
			@Override
			public void clear() {


			}
		});
		dictService.initSelectDictDialog(1);
		dictService.getDictServerData("", 1);
		dictService.getDictAlertDialog().show();
		dictService.getDictAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this,R.color.titleback));
	}
	/**
	 * Opens the unit dictionary (type 2) for the package unit; clearing also empties the package
	 * price and factor and clears the unit on each sub-goods row.
	 */
	@OnClick(R.id.ll_pkgunit)
    public void selectPkgUnit(){
		dictService.setOnItemClickListener(new DictService.OnItemClickListener<Dict>() {
			@Override
			public void getReturnObj(Dict o) {
				Map map = isRepetitive_UnitName(R.id.ll_pkgunit, o.getDictvalue());
				if ((Boolean)map.get(1)) {
					String msg = (String)map.get(2);
					showToast(msg);
					return;
				} else {
					tvPkgUnit.setText(o.getDictvalue());
					tvPkgUnit.setTag(o.getDictkey());
					tvPkgPrice.setText(getBaseContext().getString(R.string.text_goods_priceunit) + o.getDictvalue());
					if (null != modifyGoodsItemHelperList) {
						for (ModifyGoodsItemHelper modifyGoodsItemHelper : modifyGoodsItemHelperList
						     ) {
							modifyGoodsItemHelper.setPkgUnit(o.getDictvalue());
						}
					}

				}
			}

			@Override
			public void clear() {
				tvPkgUnit.setText(null);
				tvPkgUnit.setTag(null);

                //把大单位的价格和换算倍数置为空
                tvPkgPrice.setText(getBaseContext().getString(R.string.text_yuan));
                etPkgPrice.setText(null);
                etUnitFactor.setText(null);
				if (null != modifyGoodsItemHelperList) {
					for (ModifyGoodsItemHelper modifyGoodsItemHelper : modifyGoodsItemHelperList
					     ) {
						modifyGoodsItemHelper.setPkgUnit("");
					}
				}
			}
		});
		dictService.initSelectDictDialog(2);
		dictService.getDictServerData("", 2);
		dictService.getDictAlertDialog().show();
		dictService.getDictAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this,R.color.titleback));
	}
	/**
	 * Opens the unit dictionary (type 4) for the middle unit; clearing also empties the middle
	 * price and factor and clears the unit on each sub-goods row.
	 */
	@OnClick(R.id.ll_midunit)
    public void selectMidUnit(){
		dictService.setOnItemClickListener(new DictService.OnItemClickListener<Dict>() {
			@Override
			public void getReturnObj(Dict o) {
				Map map = isRepetitive_UnitName(R.id.ll_midunit, o.getDictvalue());
				if ((Boolean)map.get(1)) {
					String msg = (String)map.get(2);
					showToast(msg);
					return;
				} else {
					tvMidunit.setText(o.getDictvalue());
					tvMidunit.setTag(o.getDictkey());
					tvMidprice.setText(getBaseContext().getString(R.string.text_goods_priceunit) + o.getDictvalue());
					if (null != modifyGoodsItemHelperList) {
						for (ModifyGoodsItemHelper modifyGoodsItemHelper : modifyGoodsItemHelperList
						     ) {
							modifyGoodsItemHelper.setMidUnit(o.getDictvalue());
						}
					}
				}
			}
			@Override
			public void clear() {
				tvMidunit.setText(null);
				tvMidunit.setTag(null);

				//把中单位的价格和换算倍数置为空
				tvMidprice.setText(getBaseContext().getString(R.string.text_yuan));
				etMidprice.setText(null);
				etMidunitfactor.setText(null);

				if (null != modifyGoodsItemHelperList) {
					for (ModifyGoodsItemHelper modifyGoodsItemHelper : modifyGoodsItemHelperList
					     ) {
						modifyGoodsItemHelper.setMidUnit("");
					}
				}
			}
		});
		dictService.initSelectDictDialog(4);
		dictService.getDictServerData("", 4);
		dictService.getDictAlertDialog().show();
		dictService.getDictAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this,R.color.titleback));
	}

	/**
	 * Compares the new name with the other two units currently shown. It returns a map whose key 1
	 * holds a Boolean conflict flag and key 2 the message. Any other view id returns null, which
	 * the callers would fail to unbox.
	 */
	private Map isRepetitive_UnitName(int view_id, String value_change) {
		String tvPkgUnit_str = tvPkgUnit.getText().toString();
		String tvMidunit_str = tvMidunit.getText().toString();
		String tvBaseUnit_str = tvBaseUnit.getText().toString();
		switch (view_id) {
			case R.id.ll_baseunit :
				// Argument positions differ per case: the new value takes the place of the unit
				// being changed, so each checker always receives (package, middle, base).
				return isRepetitionUnitName_OnBase(tvPkgUnit_str, tvMidunit_str, value_change);
			case R.id.ll_midunit:
				return isRepetitionUnitName_OnMid(tvPkgUnit_str, value_change, tvBaseUnit_str);
			case R.id.ll_pkgunit:
				return isRepetitionUnitName_OnPkg(value_change, tvMidunit_str, tvBaseUnit_str);
		}
		return null;
	}

	/**
	 * When both checks match, the second message wins; an empty name never conflicts.
	 */
	private Map isRepetitionUnitName_OnBase(String tvPkgUnit_str, String tvMidunit_str, String tvBaseUnit_str) {
		Map resultMap = new HashMap();
		String msg = "";
		boolean isWrong = false;
		if (StringUtils.isNotEmpty(tvBaseUnit_str) && StringUtils.isNotEmpty(tvPkgUnit_str) && tvBaseUnit_str.equals(tvPkgUnit_str)) {
			msg = "商品小单位和大单位不可以相同";
			isWrong = true;
		}
		if (StringUtils.isNotEmpty(tvBaseUnit_str) && StringUtils.isNotEmpty(tvMidunit_str) && tvBaseUnit_str.equals(tvMidunit_str)) {
			msg = "商品小单位和中单位不可以相同";
			isWrong = true;
		}
		resultMap.put(1, isWrong);
		resultMap.put(2, msg);
		return resultMap;
	}

	private Map isRepetitionUnitName_OnMid(String tvPkgUnit_str, String tvMidunit_str, String tvBaseUnit_str) {
		Map resultMap = new HashMap();
		String msg = "";
		boolean isWrong = false;
		if (StringUtils.isNotEmpty(tvMidunit_str) && StringUtils.isNotEmpty(tvPkgUnit_str) && tvMidunit_str.equals(tvPkgUnit_str)) {
			msg = "商品中单位和大单位不可以相同";
			isWrong = true;
		}
		if (StringUtils.isNotEmpty(tvMidunit_str) && StringUtils.isNotEmpty(tvBaseUnit_str) && tvMidunit_str.equals(tvBaseUnit_str)) {
			msg = "商品中单位和小单位不可以相同";
			isWrong = true;
		}
		resultMap.put(1, isWrong);
		resultMap.put(2, msg);
		return resultMap;
	}

	private Map isRepetitionUnitName_OnPkg(String tvPkgUnit_str, String tvMidunit_str, String tvBaseUnit_str) {
		Map resultMap = new HashMap();
		String msg = "";
		boolean isWrong = false;
		if (StringUtils.isNotEmpty(tvPkgUnit_str) && StringUtils.isNotEmpty(tvMidunit_str) && tvPkgUnit_str.equals(tvMidunit_str)) {
			msg = "商品大单位和中单位不可以相同";
			isWrong = true;
		}
		if (StringUtils.isNotEmpty(tvPkgUnit_str) && StringUtils.isNotEmpty(tvBaseUnit_str) && tvPkgUnit_str.equals(tvBaseUnit_str)) {
			msg = "商品大单位和小单位不可以相同";
			isWrong = true;
		}

		resultMap.put(1, isWrong);
		resultMap.put(2, msg);
		return resultMap;
	}

	@OnClick(R.id.ll_selecttype)
	public void selectType(){
		goodsTypeService.setOnItemClickListener(new GoodsTypeService.OnItemClickListener<TreeNode>() {
			@Override
			public void getReturnObj(TreeNode o) {
    			tvSelectType.setText(o.getAncestorName()==null?o.getText():o.getAncestorName()+"/"+o.getText());
    			tvSelectType.setTag(o.getId());
    		}
       });
		goodsTypeService.getGoodsTypeServerData("");
		goodsTypeService.getGoodsTypeAlertDialog().show();
		goodsTypeService.getGoodsTypeAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this,R.color.titleback));
	}

	/**
	 * Only the camera request is handled, and only a denial reacts, with an explanation dialog. A
	 * grant starts nothing, so the user taps the scan icon again.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if(requestCode == Constants.REQUEST_CAMERA) {
			if(grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
				DialogUtils.showNoPermissionDialog(this, permissions, grantResults);
			}
		}
	}
	/**
	 * Scanning needs the matching unit first. flag records the target barcode field (1 base, 2
	 * package, 4 middle) so onActivityResult knows where the result goes.
	 */
	@OnClick(R.id.iv_basecode)
	public void scanBaseCode() {
		if (StringUtils.isEmpty(getBaseUnit())) {
			showToast(getString(R.string.msg_goods_dia_baseunit));
			return;
		}
		flag = 1;
		startScan(flag);
	}
	@OnClick(R.id.iv_pkgcode)
	public  void scanPkgCode() {
		if (StringUtils.isEmpty(getPkgUnit())) {
			showToast(getString(R.string.msg_goods_dia_pkgeunit));
			return;
		}
		flag = 2;
		startScan(flag);
	}
	@OnClick(R.id.iv_midcode)
	public void scanMidCode() {
		if (StringUtils.isEmpty(getMidUnit())) {
			showToast(getString(R.string.msg_goods_dia_mideunit));
			return;
		}
		flag = 4;
		startScan(flag);
	}

	/**
	 * Without camera permission it only requests it; the scan starts on a later tap once granted.
	 */
	private void startScan(int flag) {
		this.flag = flag;
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, Constants.REQUEST_CAMERA);
		} else {
			CameraHelper.startScanActivity(this);
		}
	}

	int flag = 0;
	/**
	 * Any focus change on the name, gain or loss, regenerates the short name as the name's pinyin
	 * abbreviation, replacing whatever short name was typed.
	 */
	@OnFocusChange({R.id.et_name, R.id.et_shortname, 2131296607})
	public void onChange(EditText view) {
		if(view.getText() == null)
		{
			return;
		}
		switch (view.getId()) {
			case R.id.et_name: {
				String name = etName.getText().toString();
				String shortName = PinYin2Abbreviation.cn2py(name);
				etShortName.setText(shortName);
				break;
			}
		}
	}

	/**
	 * The picture bar sees every result first. Request code 2 with OK carries the paths deleted in
	 * the preview, which are then filtered out of the bar.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		picGroupBar.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 2 && resultCode == RESULT_OK) {
			List<String> delFile= (ArrayList<String>)data.getSerializableExtra("CHANGE_PIC_PATH");
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				// Files are matched by absolute path and address strings directly; entries not in
				// the deleted list keep their order.
				picGroupBar.setFiles( picGroupBar.getFiles().stream().filter(item ->{
					if (item instanceof File){
						return !delFile.contains(((File) item).getAbsolutePath());
					}else {
						return !delFile.contains((String)item);
					}
				}).collect(Collectors.toList()));
			} else {
				List<Object> files = new ArrayList<>();
				for (Object item:picGroupBar.getFiles()){
					if (item instanceof File){
						String path = ((File) item).getAbsolutePath();
						if (!delFile.contains(path)){
							files.add(item);
						}
					}else {
						String path = (String)item;
						if (!delFile.contains(path)){
							files.add(item);
						}

					}
				}

				picGroupBar.setFiles(files);
			}
		}

		// Scans for the main form go to the field chosen by flag. Other OK results with data go to
		// the current sub-goods helper, but only for request codes 10001 to 10003 and non-empty
		// text.
		if(CameraHelper.isScanResult(requestCode, resultCode)) {
			String result = CameraHelper.getScanResult(data);
			if(result != null) {
				if (flag == 1) {
					etBaseCode.setText(result);
				} else if (flag == 2) {
					etPkgCode.setText(result);
				} else if (flag == 4) {
					etMidCode.setText(result);
				}
			}
		} else if(resultCode == RESULT_OK &&  mCurrModifyHelper != null && data != null) {
			String result = CameraHelper.getScanResult(data);
			if(StringUtils.isNotEmpty(result) && (requestCode == 10001 || requestCode == 10003 || requestCode == 10002)) {
				mCurrModifyHelper.setBarCode(requestCode, result);
			}
		}


	}

	/**
	 * Focus gain fills empty prices from existing ones; focus loss recomputes sibling values from
	 * the field just left, passing its Editable so the receiver can tell which field it was.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			computePrice(v);
		} else {
			if(v instanceof  TextView)
			{
				computePriceInUnifactor(((TextView) v).getEditableText());
			}
		}
	}

	/**
	 * Identifies the edited field by comparing the Editable with each field's own Editable.
	 * Sale-price edits recompute the other sale prices only under the price-rate config. Factor
	 * edits first check that the factors are valid together, then recompute both sale and purchase
	 * prices. Purchase-price edits recompute the other purchase prices.
	 */
	private void computePriceInUnifactor(Editable v) {
		Map<CommonService.ValueInputType, Double> priceMap = null;
		Double basePrice = CommonService.getPrice(etBasePrice.getText().toString()),
				midPrice = CommonService.getPrice(etMidprice.getText().toString()),
				pkgPrice = CommonService.getPrice(etPkgPrice.getText().toString()),
				midUnifactor = CommonService.getUnifactor(etMidunitfactor.getText().toString()),
				unifactor = CommonService.getUnifactor(etUnitFactor.getText().toString());

		Double basePricePurc = CommonService.getPrice(tv_base_jinjia.getText().toString()),
				midPricePuru = CommonService.getPrice(tv_middle_jinjia.getText().toString()),
				pkgPricePurc = CommonService.getPrice(tv_big_jinjia.getText().toString());

        if(v == etBasePrice.getText() && CommonService.isPrePriceRateConfig())
        {
            priceMap = CommonService.computePriceInUnifactor(CommonService.ValueInputType.BASE_PRICE,
                    basePrice, midPrice, pkgPrice, midUnifactor, unifactor);
            setPrice(CommonService.ValueInputType.BASE_PRICE, priceMap);
        }
        else if (v == etMidprice.getText() && CommonService.isPrePriceRateConfig())
        {
            priceMap = CommonService.computePriceInUnifactor(CommonService.ValueInputType.MID_PRICE,
                    basePrice, midPrice, pkgPrice, midUnifactor, unifactor);
            setPrice(CommonService.ValueInputType.MID_PRICE, priceMap);
        }
        else if (v == etPkgPrice.getText() && CommonService.isPrePriceRateConfig())
        {
            priceMap = CommonService.computePriceInUnifactor(CommonService.ValueInputType.PAKAGE_PRICE,
                    basePrice, midPrice, pkgPrice, midUnifactor, unifactor);
            setPrice(CommonService.ValueInputType.PAKAGE_PRICE, priceMap);
        }
		else if (v == etMidunitfactor.getText())
		{
			if(!CommonService.isValidUnifactor(unifactor, midUnifactor)){
				this.showToast(R.string.error_goods_unitfactor);
				return;
			}
			priceMap = CommonService.computePriceInUnifactor(CommonService.ValueInputType.MID_UNIT,
					basePrice, midPrice, pkgPrice, midUnifactor, unifactor);
			setPrice(CommonService.ValueInputType.MID_UNIT, priceMap);

			Map<CommonService.ValueInputType, Double> priceMap1 = null;
			priceMap1 = CommonService.computePriceInUnifactor(CommonService.ValueInputType.MID_UNIT,
					basePricePurc, midPricePuru, pkgPricePurc, midUnifactor, unifactor);
			setPurchasePrice(CommonService.ValueInputType.MID_UNIT, priceMap1);
		}
		else if (v == etUnitFactor.getText())
		{
			if(!CommonService.isValidUnifactor(unifactor, midUnifactor)){
				this.showToast(R.string.error_goods_unitfactor);
				return;
			}
			priceMap = CommonService.computePriceInUnifactor(CommonService.ValueInputType.PAKAGE_UNIT,
					basePrice, midPrice, pkgPrice, midUnifactor, unifactor);
			setPrice(CommonService.ValueInputType.PAKAGE_UNIT, priceMap);

			Map<CommonService.ValueInputType, Double> priceMap1 = null;
			priceMap1 = CommonService.computePriceInUnifactor(CommonService.ValueInputType.PAKAGE_UNIT,
					basePricePurc, midPricePuru, pkgPricePurc, midUnifactor, unifactor);
			setPurchasePrice(CommonService.ValueInputType.PAKAGE_UNIT, priceMap1);

		} else if (v == tv_base_jinjia.getText()) {
			Map<CommonService.ValueInputType, Double> priceMap1 = null;
			priceMap1 = CommonService.computePriceInUnifactor(CommonService.ValueInputType.BASE_PRICE,
					basePricePurc, midPricePuru, pkgPricePurc, midUnifactor, unifactor);
			setPurchasePrice(CommonService.ValueInputType.BASE_PRICE, priceMap1);
		} else if (v == tv_middle_jinjia.getText()) {
			Map<CommonService.ValueInputType, Double> priceMap1 = null;
			priceMap1 = CommonService.computePriceInUnifactor(CommonService.ValueInputType.MID_PRICE,
					basePricePurc, midPricePuru, pkgPricePurc, midUnifactor, unifactor);
			setPurchasePrice(CommonService.ValueInputType.MID_PRICE, priceMap1);
		} else if (v == tv_big_jinjia.getText()) {
			Map<CommonService.ValueInputType, Double> priceMap1 = null;
			priceMap1 = CommonService.computePriceInUnifactor(CommonService.ValueInputType.PAKAGE_PRICE,
					basePricePurc, midPricePuru, pkgPricePurc, midUnifactor, unifactor);
			setPurchasePrice(CommonService.ValueInputType.PAKAGE_PRICE, priceMap1);
		}


	}

	/**
	 * Writes recomputed purchase prices back to every purchase field except the one just edited.
	 * The shared watcher is detached while writing so the writes do not trigger another
	 * recomputation.
	 */
	private void setPurchasePrice(CommonService.ValueInputType currView, Map<CommonService.ValueInputType, Double> map){
		if(map == null || map.isEmpty()){
			return;
		}

		removeComputeListenerOnPurchase();

		if(currView != CommonService.ValueInputType.BASE_PRICE) {
			CommonService.setPriceMayNull(tv_base_jinjia, map.get(CommonService.ValueInputType.BASE_PRICE));
		}

		if(currView != CommonService.ValueInputType.MID_PRICE) {
			CommonService.setPriceMayNull(tv_middle_jinjia, map.get(CommonService.ValueInputType.MID_PRICE));
		}

		if(currView != CommonService.ValueInputType.PAKAGE_PRICE) {
			CommonService.setPriceMayNull(tv_big_jinjia, map.get(CommonService.ValueInputType.PAKAGE_PRICE));
		}

		addComputeListenerOnPurchase();
	}


	/**
	 * Does the same for sale prices: the edited field is left untouched and the sale-price
	 * watchers are detached during the writes.
	 */
	private void setPrice(CommonService.ValueInputType currView, Map<CommonService.ValueInputType, Double> map){
		if(map == null ||map.isEmpty()){
			return;
		}


		removeComputeListener();

		if(currView != CommonService.ValueInputType.BASE_PRICE) {
			CommonService.setPriceMayNull(etBasePrice, map.get(CommonService.ValueInputType.BASE_PRICE));
		}

		if(currView != CommonService.ValueInputType.MID_PRICE) {
			CommonService.setPriceMayNull(etMidprice, map.get(CommonService.ValueInputType.MID_PRICE));
		}

		if(currView != CommonService.ValueInputType.PAKAGE_PRICE) {
			CommonService.setPriceMayNull(etPkgPrice, map.get(CommonService.ValueInputType.PAKAGE_PRICE));
		}

		addComputeListener();
	}

	private void removeComputeListenerOnPurchase(){
		etMidunitfactor.removeTextChangedListener(priceComputeWatcher);
		etUnitFactor.removeTextChangedListener(priceComputeWatcher);

		tv_base_jinjia.removeTextChangedListener(priceComputeWatcher);
		tv_middle_jinjia.removeTextChangedListener(priceComputeWatcher);
		tv_big_jinjia.removeTextChangedListener(priceComputeWatcher);
	}

	private void removeComputeListener(){
		etBasePrice.removeTextChangedListener(priceComputeWatcher);
		etMidprice.removeTextChangedListener(priceComputeWatcher);
		etPkgPrice.removeTextChangedListener(priceComputeWatcher);
	}

	/**
	 * Records the focused field for save's flush, then asks isNeedCompute which price is missing.
	 * Filling happens only when the field gaining focus is the empty one that would be filled.
	 * With code 0 (all filled) autoCompute always runs.
	 */
	private void computePrice(View v) {
		currFocusView = v;
		String factor = null,
				midFactorStr = null,
				baseUnitPrice = etBasePrice.getText() == null ? null :etBasePrice.getText().toString(),
				pkUnitPrice = etPkgPrice.getText() == null ? null :etPkgPrice.getText().toString(),
				midPriceStr = etMidprice.getText() == null ? null : etMidprice.getText().toString();
		int isNeedCompute = 1, flag = 0;
		final String finalFactor;
		final String finalMidFactor;
		final String finalBaseUnitPrice;
		final String finalPkUnitPrice;
		final String finalMidPriceStr;
		final int finalIsNeedCompute;

		factor = etUnitFactor.getText() == null ? null : etUnitFactor.getText().toString();
		midFactorStr = etMidunitfactor.getText() == null ? null : etMidunitfactor.getText().toString();
		isNeedCompute = isNeedCompute(factor, midFactorStr, baseUnitPrice, pkUnitPrice, midPriceStr);

		finalFactor = factor;
		finalMidFactor = midFactorStr;
		finalBaseUnitPrice = baseUnitPrice;
		finalPkUnitPrice = pkUnitPrice;
		finalMidPriceStr = midPriceStr;
		finalIsNeedCompute = isNeedCompute;
		if (-1 == isNeedCompute) {
			return;
		}

		if (1 == isNeedCompute){
			if (v.getId() == etPkgPrice.getId() && StringUtils.isEmpty(finalPkUnitPrice)) {
				flag = 1;
			}
			if (v.getId() == etMidprice.getId() && StringUtils.isEmpty(finalMidPriceStr)) {
				flag = 1;
			}
		}else if(2 == isNeedCompute){
			if (v.getId() == etBasePrice.getId() && StringUtils.isEmpty(finalBaseUnitPrice)) {
				flag = 1;
			}
		}else {
			flag = 1;
		}

		if (flag == 1) {
			autoCompute(finalBaseUnitPrice, finalPkUnitPrice, finalFactor, finalMidFactor,  finalMidPriceStr, finalIsNeedCompute);
		}

	}

	@Override
	public void autoCompute(String baseUnitPrice, String pkUnitPrice, String factor, String midFactor, String midPriceStr, int isNeedCompute) {
		BigDecimal resultPkUnit = null;
		BigDecimal resultBaseUnit = null;
		BigDecimal resultMidUnit = null;
		try {
			// A null or empty package factor makes this parse throw, so nothing is filled; a later
			// throw, such as from an empty middle factor, keeps any results already computed.
			Double value = new Double(factor);
			if (2 == isNeedCompute) {
				BigDecimal valeBase = new BigDecimal(pkUnitPrice);
				resultBaseUnit = valeBase.divide(new BigDecimal(factor), 2, BigDecimal.ROUND_HALF_EVEN);
			}else if(1 == isNeedCompute ){
				BigDecimal valePkUnit = new BigDecimal(baseUnitPrice);
				if (StringUtils.isEmpty(pkUnitPrice)) {
					resultPkUnit = valePkUnit.multiply(new BigDecimal(factor));
				}
				//中单位价格
				BigDecimal valueMidPrice = new BigDecimal(baseUnitPrice);
				resultMidUnit = valueMidPrice.multiply(new BigDecimal(midFactor));
			}else{
				BigDecimal valeBase = new BigDecimal(baseUnitPrice);
				resultBaseUnit =  valeBase;

				resultPkUnit = new BigDecimal(pkUnitPrice);
				resultMidUnit = new BigDecimal(midPriceStr);
			}

		} catch (Exception e) {
			Log.e(TAG, "error = " + e.getMessage());
		}

		if (resultPkUnit != null) {
			etPkgPrice.setText(Utils.formatDouble(resultPkUnit.doubleValue()));
		}

		if (resultBaseUnit != null) {
			etBasePrice.setText(Utils.formatDouble(resultBaseUnit.doubleValue()));
		}

		if (resultMidUnit != null) {
			etMidprice.setText(Utils.formatDouble(resultMidUnit.doubleValue()));
		}
	}

	@Override
	public void setCurrModifyGoodsHelper(ModifyGoodsItemHelper modifyGoodsItemHelper) {
		mCurrModifyHelper = modifyGoodsItemHelper;
	}

	@Override
	public ModifyGoodsItemHelper getCurrModifyGoodsHelper() {
		return mCurrModifyHelper;
	}

	@Override
	public String getBaseUnit() {
		return tvBaseUnit.getText().toString();
	}

	@Override
	public String getPkgUnit() {
		return tvPkgUnit.getText().toString();
	}

	@Override
	public String getMidUnit() {
		return tvMidunit.getText().toString();
	}

	/**
	 * Returns -1 when both factors are empty or all prices are empty. It returns 1 when the
	 * package or middle price is empty, checking the package price first. It returns 2 when only
	 * the base price is empty among base and package, and 0 when everything is filled. For factor
	 * "24", base "1.5" and package "" the result is 1.
	 */
	@Override
	public int isNeedCompute(String factor, String midFactorStr, String baseUnitPrice, String pkUnitPrice, String midPriceStr) {
		if (StringUtils.isEmpty(factor) && StringUtils.isEmpty(midFactorStr)) {
			return -1;
		}
		if (StringUtils.isEmpty(baseUnitPrice) && StringUtils.isEmpty(pkUnitPrice) && StringUtils.isEmpty(midPriceStr)) {
			return -1;
		}
		if (StringUtils.isEmpty(pkUnitPrice)) {
			return 1;
		}

		if (StringUtils.isEmpty(baseUnitPrice)) {
			return 2;
		}

		if(StringUtils.isEmpty(midPriceStr)){
			return 1;
		}

		return 0;
	}

	/**
	 * Attached by updateViewState to price fields whose unit is not chosen yet.
	 */
	private class ETViewOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			showToast("请先选择单位");
			KeyBoardUtils.closeKeybord(v, ViewGoodsFilesActivity.this);
		}
	}

	/**
	 * Replaces the unit pickers' click handling once the goods has bill records; see
	 * initUnitViewInModify.
	 */
	View.OnClickListener noModUnitListner = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Toast.makeText(ViewGoodsFilesActivity.this, getString(R.string.msg_check_billInModGood), Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Toggles one sub-goods row open or closed from the tag on the clicked header, so the header
	 * must carry a tag; "close" opens the detail view and shows the up arrow, anything else closes
	 * it.
	 */
	private class IOnClickListener implements View.OnClickListener {

		private ImageView imageView ;
		private View parentView;
		private View view;

		public IOnClickListener(ImageView imageView, View view, View parentView){
			this.imageView = imageView;
			this.view = view;
			this.parentView = parentView;

		}

		@Override
		public void onClick(View v) {

			if (v.getTag().equals("close")) {
				view.setVisibility(View.VISIBLE);
				imageView.setImageResource(R.drawable.top_arrow);
				v.setTag("open");
			} else {
				view.setVisibility(View.GONE);
				imageView.setImageResource(R.drawable.drop_arrow);
				v.setTag("close");
			}

		}
	}

	/**
	 * Set only when a price or factor field gains focus; save uses it to run the focus-loss
	 * recompute before reading values.
	 */
	private View currFocusView;

	/**
	 * Shared by every linked field. Before each change it saves the old text; afterwards,
	 * non-empty text that fails Utils.isValidQuantiy is replaced by the saved text. All watchers
	 * are detached during the restore so clear and append do not re-enter this watcher or start
	 * recomputations.
	 */
	private TextWatcher priceComputeWatcher = new TextWatcher() {
 String txt = "";
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            txt = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
			ViewGoodsFilesActivity.this.removeComputeListener();
			ViewGoodsFilesActivity.this.removeComputeListenerOnPurchase();

            if(StringUtils.isNotEmpty(s.toString()) && !Utils.isValidQuantiy(s.toString())) {
                s.clear();
                s.append(txt);
            }

            ViewGoodsFilesActivity.this.addComputeListener();
			ViewGoodsFilesActivity.this.addComputeListenerOnPurchase();

        }
    };




	
}
