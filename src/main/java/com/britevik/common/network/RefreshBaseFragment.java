package com.britevik.common.network;

import com.britevik.common.ui.BaseFragment;

/**
 * 可刷新列表 Fragment 的基类（目前只有 CustomMoreFragment 继承）
 */
public class RefreshBaseFragment extends BaseFragment {
}
