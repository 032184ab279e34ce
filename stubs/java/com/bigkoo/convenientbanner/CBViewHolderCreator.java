// Stand-in for ConvenientBanner's CBViewHolderCreator (not served by Maven Central): makes one
// CBPageAdapter.Holder per banner page.
package com.bigkoo.convenientbanner;

public interface CBViewHolderCreator {
    /** 返回一个 CBPageAdapter.Holder */
    Object createHolder();
}
