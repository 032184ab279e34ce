/*
 * Takes all of its behaviour from the share library's WBShareCallBackActivity and adds no members.
 */
package com.britevik.yld;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity{
}
