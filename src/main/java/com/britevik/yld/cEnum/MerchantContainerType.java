/*
 * Identifies which page, home or rescue, a merchant container belongs to.
 */
package com.britevik.yld.cEnum;

public enum MerchantContainerType {
    MerchantContainerType_Home , //回家页面
    MerchantContainerType_JiuYuan//救援页面

}
