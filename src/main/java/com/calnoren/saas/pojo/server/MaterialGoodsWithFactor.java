package com.calnoren.saas.pojo.server;

/**
 * <pre> 包含系数的商品 </pre>
 */
public class MaterialGoodsWithFactor {

    private Goods goodInfo;
    
    private Long mainGoodsId;
    
    /**
     * Primitive int with default 0. The getter turns that 0 into 1, so an explicit 0 can never be
     * read back.
     */
    private int mainGoodsFactor;
    
    private int materialGoodsFactor;
    
    /**
     * @return goodInfo
     */
    public Goods getGoodInfo() {
        return goodInfo;
    }

    /**
     * @param goodInfo 要设置的 goodInfo
     */
    public void setGoodInfo(Goods goodInfo) {
        this.goodInfo = goodInfo;
    }

    /**
     * @return mainGoodsFactor
     */
    public int getMainGoodsFactor() {
        // A factor of 0 is read as 1, so an unset factor never yields a zero ratio or a division
        // by zero. A set factor of 3 is returned as 3.
        return mainGoodsFactor==0?1:mainGoodsFactor;
    }

    /**
     * @param mainGoodsFactor 要设置的 mainGoodsFactor
     */
    public void setMainGoodsFactor(int mainGoodsFactor) {
        this.mainGoodsFactor = mainGoodsFactor;
    }

    /**
     * @return materialGoodsFactor
     */
    public int getMaterialGoodsFactor() {
        // Same rule as the main factor: 0 reads as 1. Negative values pass through unchanged.
        return materialGoodsFactor==0?1:materialGoodsFactor;
    }

    /**
     * @param materialGoodsFactor 要设置的 materialGoodsFactor
     */
    public void setMaterialGoodsFactor(int materialGoodsFactor) {
        this.materialGoodsFactor = materialGoodsFactor;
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

}
