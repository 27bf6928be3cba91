/*
 * Reuses the consumption-record page for shopping records by swapping the request URL, the record
 * class handed to AccountParser and the adapter; paging, balance and overlay handling are
 * inherited.
 */
package com.evnenor.phone.customer.fragment;

import android.widget.BaseAdapter;

import com.evnenor.phone.customer.Config;
import com.evnenor.phone.customer.adapter.AccountGoShopAdapter;
import com.evnenor.phone.customer.domain.AccountGoShopVo;

import java.util.List;

/**
 * 账户明细：购物记录
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class AccountGoShopFragment extends AccountGoFragment {

	@Override
	protected String getUrl() {
		return Config.ACCOUNT_GO_SHOP_URL;
	}

	@Override
	protected Class getItemClass() {
		return AccountGoShopVo.class;
	}

	@Override
	protected BaseAdapter getAdapter(List items) {
		return new AccountGoShopAdapter(activity, items);
	}
}
