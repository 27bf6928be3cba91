package com.braberia.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evnenor.phone.customer.aewagb.R;

/**
 * 消息页：系统通知和好友两个标签切换
 */
public class NotificationModleFragment extends Fragment implements View.OnClickListener {

	private TextView tabSystem;
	private TextView tabFriend;
	private SystemNotificationFragment systemNotificationFragment;
	private FriendListFragment friendListFragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.chat_fragment_notification_modle, container, false);
		tabSystem = (TextView) view.findViewById(R.id.tab_system_notification);
		tabFriend = (TextView) view.findViewById(R.id.tab_friend_list);
		tabSystem.setOnClickListener(this);
		tabFriend.setOnClickListener(this);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTabSelection(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_system_notification:
			setTabSelection(0);
			break;
		case R.id.tab_friend_list:
			setTabSelection(1);
			break;
		}
	}

	/**
	 * 0：系统通知，1：好友
	 */
	private void setTabSelection(int index) {
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		if (systemNotificationFragment == null) {
			systemNotificationFragment = (SystemNotificationFragment) getChildFragmentManager().findFragmentByTag("tab_system_notification");
		}
		if (friendListFragment == null) {
			friendListFragment = (FriendListFragment) getChildFragmentManager().findFragmentByTag("tab_friend_list");
		}
		if (systemNotificationFragment != null) {
			transaction.hide(systemNotificationFragment);
		}
		if (friendListFragment != null) {
			transaction.hide(friendListFragment);
		}
		if (index == 0) {
			if (systemNotificationFragment == null) {
				systemNotificationFragment = new SystemNotificationFragment();
				transaction.add(R.id.notification_body, systemNotificationFragment, "tab_system_notification");
			} else {
				transaction.show(systemNotificationFragment);
			}
		} else {
			if (friendListFragment == null) {
				friendListFragment = new FriendListFragment();
				transaction.add(R.id.notification_body, friendListFragment, "tab_friend_list");
			} else {
				transaction.show(friendListFragment);
			}
		}
		tabSystem.setSelected(index == 0);
		tabFriend.setSelected(index == 1);
		transaction.commit();
	}
}
