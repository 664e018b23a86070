/*
 * Maps one link between a main goods id and a material goods id, with an integer factor on each
 * side. parseList uses Gson to turn a JSON array of such links into a list, and the rest is plain
 * accessors.
 */
package com.calnoren.saas.pojo.server;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.calnoren.saas.commons.Log;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * <pre> 组合套装商品对象</pre>
 */
public class GoodsMaterial {

    private Long id;
    
    private Long mainGoodsId;

    private Long materialGoodsId;
    
    /**
     * Boxed, so a missing factor stays null; no default is applied here.
     */
    private Integer mainGoodsFactor;
    
    private Integer materialGoodsFactor;
    
    /**
     * @return id
     */
    public Long getId() {
        return id;
    }

    /**
     * @param id 要设置的 id
     */
    public void setId(Long id) {
        this.id = id;
    }

    /**
     * @return mainGoodsId
     */
    public Long getMainGoodsId() {
        return mainGoodsId;
    }

    /**
     * @param mainGoodsId 要设置的 mainGoodsId
     */
    public void setMainGoodsId(Long mainGoodsId) {
        this.mainGoodsId = mainGoodsId;
    }

    /**
     * @return materialGoodsId
     */
    public Long getMaterialGoodsId() {
        return materialGoodsId;
    }

    /**
     * @param materialGoodsId 要设置的 materialGoodsId
     */
    public void setMaterialGoodsId(Long materialGoodsId) {
        this.materialGoodsId = materialGoodsId;
    }

    /**
     * @return mainGoodsFactor
     */
    public Integer getMainGoodsFactor() {
        return mainGoodsFactor;
    }

    /**
     * @param mainGoodsFactor 要设置的 mainGoodsFactor
     */
    public void setMainGoodsFactor(Integer mainGoodsFactor) {
        this.mainGoodsFactor = mainGoodsFactor;
    }

    /**
     * @return materialGoodsFactor
     */
    public Integer getMaterialGoodsFactor() {
        return materialGoodsFactor;
    }

    /**
     * @param materialGoodsFactor 要设置的 materialGoodsFactor
     */
    public void setMaterialGoodsFactor(Integer materialGoodsFactor) {
        this.materialGoodsFactor = materialGoodsFactor;
    }
    
    /**
     * 从gson解析对象列表
     * @param jsonStr
     * @return List<GoodsMaterial>
     */
    public static List<GoodsMaterial> parseList(String jsonStr){
        // Starts empty so that a syntax error still yields a non-null list.
        List<GoodsMaterial> materialList = new ArrayList<GoodsMaterial>();
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // GoodsMaterial objects rather than maps.
        Type type = new TypeToken<List<GoodsMaterial>>(){}.getType();
        try {
            // Replaces the empty list on success. Gson returns null for null or empty input, so
            // the method can return null in that case.
            materialList = gson.fromJson(jsonStr, type);
        } catch (JsonSyntaxException e) {
            // Only JsonSyntaxException is caught and logged; any other runtime exception from Gson
            // reaches the caller.
            Log.i("parse goods material response content error: " + e.getLocalizedMessage());
        }
        return materialList;
    }

}
