/*
 * Reuses the consumption-record page for top-up records: only the request URL, the AccountInVo
 * record class given to the parser and the AccountInAdapter differ; everything else is inherited.
 */
package com.evnenor.phone.customer.fragment;

import android.widget.BaseAdapter;

import com.evnenor.phone.customer.Config;
import com.evnenor.phone.customer.adapter.AccountInAdapter;
import com.evnenor.phone.customer.domain.AccountInVo;

import java.util.List;

/**
 * 账户明细：充值记录
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class AccountInFragment extends AccountGoFragment {

	@Override
	protected String getUrl() {
		return Config.ACCONUT_IN_URL;
	}

	@Override
	protected Class getItemClass() {
		return AccountInVo.class;
	}

	@Override
	protected BaseAdapter getAdapter(List items) {
		return new AccountInAdapter(activity, items);
	}
}
