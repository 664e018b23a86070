/*
 * Shows a list of goods read page by page from the local database, filtered by a free-text query
 * and an optional brand id kept as tvSelectBrand's tag. onSearch and initDataList replace the list
 * through queryBycondition, which always loads page 1 and leaves page at 2. getLoclData appends
 * whatever page the shared counter names and then advances it, and it is reached from text edits,
 * reaching the list end, pull refresh and firstLoad. The brand dialog, the barcode scanner and the
 * detail screen all change the filters or the page counter before triggering one of these loads.
 * The list has a header row at position 0, which shifts every item position by one.
 */
package com.calnoren.saas.ui;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.adaptor.ViewGoodsFileAdaptor;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.commons.DialogUtils;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.camera.CameraHelper;
import com.calnoren.saas.dao.DaoSession;
import com.calnoren.saas.dao.GoodsDao;
import com.calnoren.saas.pojo.server.Brand;
import com.calnoren.saas.pojo.server.Goods;
import com.calnoren.saas.right.RightManger;
import com.calnoren.saas.right.annotation.ButtonRight;
import com.calnoren.saas.service.BrandService;
import com.calnoren.saas.view.SwipyListView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 商品档案
 */
public class GoodsFilesActivity extends BaseActivity implements View.OnClickListener,
    SwipyRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {

  /**
   * These four fields are filled by the generated binding during ButterKnife.bind.
   */
  @BindView(R.id.ll_selectbrand)
  View selectBrand;
  @BindView(R.id.tv_selectbrand)
  TextView tvSelectBrand;

  @BindView(R.id.tv_goods)
  EditText tvGoods;

  @BindView(R.id.swipyrefreshlayout)
  SwipyRefreshLayout swipyrefreshlayout;

  private DaoSession daoSession;

  private SwipyListView listView;
  private ViewGoodsFileAdaptor adapter;
  private List<Goods> goodses;
  /**
   * Number of the next page getLoclData will load; page numbers start at 1 and the counter goes up
   * after every load.
   */
  private int page = 1;
  private View backUp;

  private GoodsDao goodsDao;

  private BrandService brandService;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    setmNameForMobclickAgent(getString(R.string.text_goods_doc));
    // The layout is set before ButterKnife.bind because bind searches the decor view for required
    // views and throws if they are missing.
    setContentView(R.layout.activity_goods_files);
    super.onCreate(savedInstanceState);
    ButterKnife.bind(this);

    // Must run before initView and initDataList, which both query goodsDao.
    initDao();

    brandService = new BrandService(this);
    // The brand dialog is built once here; selectBrand only resets its listener and shows it.
    brandService.initSelectBrandDialog();

    initView();
    initDataList();

  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  private void initDao() {
    daoSession = DaoSessionUtil.getDaoSession();
    goodsDao = daoSession.getGoodsDao();
  }

  private void initView() {

    setNavTitle(R.string.text_goods_doc);
    backUp = findViewById(R.id.navbar_back_btn);
    backUp.setVisibility(View.VISIBLE);
    rightMore.setVisibility(View.VISIBLE);
    backUp.setOnClickListener(this);
    setRightMore(R.drawable.icon_add);
    rightMore.setOnClickListener(this);

    listView = findViewById(R.id.listView);

    //滑动到底部监听
    listView.setOnEnd(new SwipyListView.OnScrollEndInterface() {
      @Override
      public void onEnd() {
        // Shows the spinner while the next page is appended; getLoclData hides it again.
        swipyrefreshlayout.setRefreshing(true);
        loadLocalData();

      }
    });
    //列表表头
    View view = LayoutInflater.from(this).inflate(R.layout.list_goods_file_item, null);
    // The header is built from the row layout with a header color and sits at list position 0.
    view.setBackgroundColor(ContextCompat.getColor(this, R.color.listViewHeader));
    listView.addHeaderView(view);
    goodses = new ArrayList<>();
    adapter = new ViewGoodsFileAdaptor(this, goodses);
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(this);

    swipyrefreshlayout.setColorSchemeResources(R.color.pub_refresh_color);
    swipyrefreshlayout.setOnRefreshListener(GoodsFilesActivity.this);

    tvGoods.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        //判断是否是“搜索”键
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
          InputMethodManager imm = (InputMethodManager) tvGoods.getContext()
              .getSystemService(Context.INPUT_METHOD_SERVICE);
          // The focused view is the search box that just got the action, so its window token
          // closes the keyboard.
          imm.hideSoftInputFromWindow(GoodsFilesActivity.this.getCurrentFocus().getWindowToken(),
              2);
          // firstLoad clears the list and loads page 1 again.
          firstLoad();
        }
        // Returning false leaves the event unconsumed, so the default handling of the search
        // action still runs.
        return false;
      }
    });
    tvGoods.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (StringUtils.isNotEmpty(s)) {
          String str = s.toString().trim();
          // Inside a character class the | is literal, so the pipe is rejected along with & \ < >
          // " and '; the second pattern rejects typographic dashes, ellipses, middle dots and
          // curly quotes.
          Pattern p = Pattern.compile("[&|\\\\|<|>|\"|']");
          Matcher m = p.matcher(str);

          Pattern p2 = Pattern.compile("[·|…|—|“|”|‘|’]");
          Matcher m2 = p2.matcher(str);
          if (m.find() || m2.find()) {
            // Removes the characters just inserted, the range from start to start + count; for
            // example typing & at the end of ab gives ab& with start 2 and count 1, and this
            // rebuilds ab.
            final String html = s.toString().substring(0, start) + s.toString().substring(start + count);
            // setText runs this watcher again with the cleaned text, and that call reloads the
            // list, so this call returns without loading.
            tvGoods.setText(html);
            tvGoods.setSelection(html.length());
            return;
          }
        }
        String goodsText = "";
        if (s != null) {
          goodsText = s.toString();
        }
        // Each accepted edit restarts from page 1 with an empty list.
        page = 1;
        goodses.clear();
        adapter.notifyDataSetChanged();
        String brandId = "";
        if (tvSelectBrand.getTag() != null) {
          brandId = tvSelectBrand.getTag().toString();
        }
        // Appends page 1 for the current text and brand, after which page is 2.
        getLoclData(goodsText, brandId);
      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    });
    RightManger.getInstance(this).loadRight(this);
  }

  @ButtonRight(id = "247", rightId = "58")
  public View getRight_save() {
    return rightBtn;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Subtracts one for the header row; a tap on the header itself gives -1 and is ignored.
    position = position - 1;
    if (position == -1) {
      return;
    }
    Intent intent = new Intent(GoodsFilesActivity.this, ViewGoodsFilesActivity.class);
    // The detail screen reports back through onActivityResult with GOODSADD_REQUESTCODE.
    intent.putExtra("id", goodses.get(position).getId());
    startActivityForResult(intent, Constants.GOODSADD_REQUESTCODE);
    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
  }

  private void firstLoad() {
    // The list is cleared here without a notify; getLoclData notifies after it appends page 1.
    page = 1;
    goodses.clear();
    loadLocalData();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.navbar_back_btn:
        finishthis();
        break;
      case R.id.navbar_right_more:
        UMonEventValue("goods_doc_add",21);
        Intent intent = new Intent();
        // Opens the same detail screen without an id extra.
        intent.setClass(GoodsFilesActivity.this, ViewGoodsFilesActivity.class);
        startActivityForResult(intent, Constants.GOODSADD_REQUESTCODE);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        break;
      default:

        break;
    }
  }

  @OnClick(R.id.ll_selectbrand)
  public void selectBrand() {
    UMonEventValue("goods_doc_brand",22);
    // The listener is replaced on every open; picking a brand stores its id in the tag, clearing
    // removes the tag, and both reload through onSearch.
    brandService.setOnItemClickListener(new BrandService.OnItemClickListener<Brand>() {
      @Override
      public void getReturnObj(Brand brand) {
        tvSelectBrand.setText(brand.getName());
        tvSelectBrand.setTag(brand.getId());
        onSearch();
      }

      @Override
      public void clear() {
        tvSelectBrand.setText(R.string.text_select);
        tvSelectBrand.setTag(null);
        onSearch();
      }
    });
    brandService.getBrandServerData("");
    brandService.getBrandAlertDialog().show();
    // The dialog's buttons exist only after show, so the negative button is recolored after that
    // call.
    brandService.getBrandAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).
        setTextColor(ContextCompat.getColor(this, R.color.titleback));
  }

  /**
   * 初始化数据
   */
  private void initDataList() {
    // daoSession.clear empties greenDAO's identity scope, so the query builds new entities instead
    // of reusing cached ones.
    daoSession.clear();
    goodses.clear();
    goodses.addAll(queryBycondition());
    adapter.notifyDataSetChanged();
  }

  /**
   * 条件搜索
   */
  @OnClick(R.id.iv_searchButton)
  @OnFocusChange(R.id.tv_goods)
  public void onSearch() {
    // The binding runs this on search icon clicks and on every focus change of tvGoods, both
    // gaining and losing focus.
    goodses.clear();
    goodses.addAll(queryBycondition());
    adapter.notifyDataSetChanged();
  }

  /**
   * Always queries page 1 and leaves page at 2, so the next append continues with page 2 of the
   * same filter.
   */
  private List<Goods> queryBycondition() {
    String goodsText = "";
    if (tvGoods.getText() != null && tvGoods.getText() != null) {
      goodsText = tvGoods.getText().toString();
    }
    String brandId = "";
    if (tvSelectBrand.getTag() != null) {
      brandId = tvSelectBrand.getTag().toString();
    }
    Goods goods = new Goods();
    goods.setQueryText(goodsText);
    Brand brand = new Brand();
    brand.setId(Utils.parseLong(brandId));
    goods.setBrand(brand);
    page = 1;
    // This local list shadows the goodses field; the caller copies it into the field.
    List<Goods> goodses = goodsDao.loadByCondition(goods, page);
    page++;
    return goodses;
  }


  @Override
  public void onRefresh(final SwipyRefreshLayoutDirection direction) {
    // The swipe direction is ignored; every refresh appends the next page.
    loadLocalData();

  }

  private void loadLocalData() {
    String goodsText = "";
    if (tvGoods.getText() != null && tvGoods.getText() != null) {
      goodsText = tvGoods.getText().toString();
    }
    String brandId = "";
    if (tvSelectBrand.getTag() != null) {
      brandId = tvSelectBrand.getTag().toString();
    }
    getLoclData(goodsText, brandId);
  }


  private void getLoclData(String goodsText, String brandId) {
    UMonEventValue("goods_doc_search",24);
    Goods goods = new Goods();
    goods.setQueryText(goodsText);
    Brand brand = new Brand();
    brand.setId(Utils.parseLong(brandId));
    goods.setBrand(brand);
    // page advances even when the query returns nothing.
    List<Goods> goodses = goodsDao.loadByCondition(goods, page);
    page++;
    this.goodses.addAll(goodses);
    adapter.notifyDataSetChanged();
    // Stops the spinner started by reaching the list end or by a pull refresh.
    swipyrefreshlayout.setRefreshing(false);
  }

  private void finishthis() {
    // Used by both the nav back button and the system back key, so both leave with the same slide
    // animation.
    finish();
    overridePendingTransition(R.anim.push_right_in,
        R.anim.push_right_out);
  }

  @Override
  public void onBackPressed() {
    finishthis();
  }

  @OnClick(R.id.iv_barcode)
  public void scanBarCode() {
    // If permission is missing, only the request is made; after it is granted the user must tap
    // again to scan.
    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
        != PackageManager.PERMISSION_GRANTED) {
      ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.CAMERA }, Constants.REQUEST_CAMERA);
    } else {
      CameraHelper.startScanActivity(this);
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (CameraHelper.isScanResult(requestCode, resultCode)) {
      String scanResult = CameraHelper.getScanResult(data);
      if (scanResult != null) {
        // The brand tag is cleared before setText so the reload that the text watcher starts
        // searches without a brand.
        tvSelectBrand.setText(R.string.text_select);
        tvSelectBrand.setTag(null);
        tvGoods.setText(scanResult);
      }
    }
    if (Constants.GOODSADD_REQUESTCODE == requestCode && resultCode == Constants.GOODSADD_RESULTCODE) {
      // A reload happens only when the detail screen returns needRefresh as true.
      if (data.getBooleanExtra("needRefresh", false)) {
        firstLoad();
      }
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    // An empty grantResults array means the request was cancelled and is treated the same as a
    // denial.
    if (requestCode == Constants.REQUEST_CAMERA && (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
      DialogUtils.showNoPermissionDialog(this, permissions, grantResults);
    }
  }
}
