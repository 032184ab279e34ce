package com.britevik.yld.cEnum;

/**
 * Constant order fixes ordinal(); reordering changes any stored or compared ordinals.
 */
public enum MerchantType {
    MerchantType_XiuLi, //修理
    MerchantType_BaoYang, //保养
    MerchantType_JiuYuan//救援

}
