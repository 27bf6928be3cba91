/*
 * Binds a caller-supplied list of system notification records to chat_item_sn rows and handles
 * each row's action button. getView reuses rows through ViewHolder and fills the action,
 * unread-dot and time views from the record at that position. An action click writes handled and
 * read flags through NotificationModleDao, mirrors them in the list with updateActionStatus and
 * updateBrowseStatus, then opens the comment or order screen when LoginCheck passes. addmData and
 * deleteData change that same list instance.
 */
package com.braberia.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.evnenor.phone.customer.activity.CommentActivity;
import com.evnenor.phone.customer.activity.OrderActivity;
import com.evnenor.phone.customer.aewagb.R;
import com.evnenor.phone.customer.application.MyApplication;
import com.evnenor.phone.customer.manager.LoginCheck;
import com.braberia.bean.SysNotificationModle;
import com.braberia.db.NotificationModleDao;
import com.braberia.utils.MyDateUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 通知的Adapter
 *
 */
public class ModleAdapter extends BaseAdapter {

	private Activity context;
	/**
	 * The list is held by reference, so the caller sees every insertion, removal and flag change
	 * made here.
	 */
	private ArrayList<SysNotificationModle> mDatas;

	// 无参构造
	public ModleAdapter() {

	}

	public ModleAdapter(Activity context,
			ArrayList<SysNotificationModle> mDatas) {
		super();
		this.context = context;
		this.mDatas = mDatas;
	}

	@Override
	public int getCount() {

		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {

		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The row position doubles as the id, so ids shift when addmData inserts at the top.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder vHolder;
		// Holder views are looked up once per inflated row and stored in its tag; recycled rows
		// reuse them.
		if (convertView == null) {
			vHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.chat_item_sn, parent, false);
			vHolder.tvNewMessage = (TextView) convertView
					.findViewById(R.id.sn_item_newMessage);
			vHolder.tvText = (TextView) convertView
					.findViewById(R.id.sn_item_newMessage_Text);
			vHolder.tvTime = (TextView) convertView
					.findViewById(R.id.sn_item_newMessage_Time);
			vHolder.tvAction = (Button) convertView
					.findViewById(R.id.sn_item_newMessage_action);
			convertView.setTag(vHolder);
		} else {
			vHolder = (ViewHolder) convertView.getTag();
		}

		// All three setters run on every bind, because a recycled row still shows the previous
		// record's values.
		setAction(position, vHolder);
		setBrowseStatus(position, vHolder);
		setAddTime(position, vHolder);

		return convertView;
	}

	/**
	 * 设置消息的时间
	 * 
	 * @param position
	 * @param vHolder
	 */
	private void setAddTime(int position, ViewHolder vHolder) {
		String addTime = mDatas.get(position).getAddTime();
		vHolder.tvTime.setText(MyDateUtils.getDate(addTime));

	}

	/**
	 * 根据消息的状态，确立是否有红点的显示
	 * <p>
	 * 1.BrowseStatus : 0 ：代表没有看过  1:代表已经看过
	 * </p>
	 * @param position
	 * @param vHolder
	 */
	private void setBrowseStatus(int position, ViewHolder vHolder) {
		int browseStatus = mDatas.get(position).getBrowseStatus();
		switch (browseStatus) {
		case 0:
			vHolder.tvNewMessage.setVisibility(View.VISIBLE);
			break;
		case 1:
			vHolder.tvNewMessage.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	/**
	 * 设置信息是否已经处理，及状态的变化
	 * 1.ActionStatus(消息的处理状态)：0代表没有处理过，1代表已经处理过
	 * 2.点击事件分别从Modle中拿到相对象的事件
	 */
	private void setAction(final int position, ViewHolder vHolder) {

		// Type 1 shows the pending-review text and a review button while unhandled. Type 2 shows
		// the stylist-unavailable text and a rebook button. Handled records (actionStatus 1) hide
		// the button.
		final int type = mDatas.get(position).getType(); // 1:评价，2:预约

		int actionStatus = mDatas.get(position).getActionStatus();

		switch (type) {
		case 1:
			vHolder.tvText.setText("预约单待评价");
			if (actionStatus == 0) {
				// 没有处理过
				vHolder.tvAction.setText("去评价");
				vHolder.tvAction.setVisibility(View.VISIBLE);

			} else if (actionStatus == 1) {
				vHolder.tvAction.setText("");
				vHolder.tvAction.setVisibility(View.GONE);

			}

			break;

		case 2:
			vHolder.tvText.setText("造型师不在岗");
			if (actionStatus == 0) {
				// 没有处理过
				vHolder.tvAction.setText("重新预约");
				vHolder.tvAction.setVisibility(View.VISIBLE);

			} else if (actionStatus == 1) {
				// 已经处理过

				vHolder.tvAction.setText("");
				vHolder.tvAction.setVisibility(View.GONE);

			}
			break;
		default:
			break;
		}

		// A new listener is set on every bind so that it captures this row's position and type.
		vHolder.tvAction.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 点击之后，改变状态，变成已经处理过
				NotificationModleDao dao = new NotificationModleDao(context);
				// 将浏览状态改变
				dao.changeBrowseStatus(mDatas.get(position).getMessageId(), 1);

				// 将活动状态改变，数据库更改
				dao.changeActionStatus(mDatas.get(position).getMessageId(), 1);

				// 更新界面显示状态
				updateActionStatus(position);
				updateBrowseStatus(position);

				// Flags are saved and the row updated before the login check, so a record stays
				// handled even when no screen opens. Type 1 passes the whole record to
				// CommentActivity, which requires it to be Serializable. Every other type opens
				// OrderActivity with tag 2 and the record's city and branch.
				if (type == 1) {
					// 评价
					boolean flag = LoginCheck.isLogining(MyApplication
							.getInstance().getSp(), context);
					if (flag) {
						Intent intent = new Intent(context,
								CommentActivity.class);
						intent.putExtra("sysNotificationModle",
								(Serializable) mDatas.get(position));
						context.startActivity(intent);

					}
				} else {

					boolean flag = LoginCheck.isLogining(MyApplication
							.getInstance().getSp(), context);
					if (flag) {
						Intent intent = new Intent(context, OrderActivity.class);
						intent.putExtra("toOrderTag", 2);
						intent.putExtra("toOrderCity", mDatas.get(position).getCity());
						intent.putExtra("toOrderStoreId", mDatas.get(position).getBranchId());
						intent.putExtra("toOrderStoreName", mDatas.get(position).getBranchName());
						context.startActivity(intent);
						// The slide animation is applied only on the order path.
						context.overridePendingTransition(R.anim.activity_left_in,
								R.anim.activity_left_out);
					}
				}
			}
		});

	}

	class ViewHolder {
		TextView tvNewMessage;
		TextView tvTime;
		TextView tvText;
		Button tvAction;
	}

	/**
	 * 添加数据，更新数据
	 * 
	 * @param notification
	 */
	public void addmData(SysNotificationModle notification) {
		// A linear scan by message id drops a record whose id is already present, so duplicates
		// never enter through this method.
		for (SysNotificationModle modle : mDatas) {
			if (modle.getMessageId().equals(notification.getMessageId())) {
				return;
			}
		}
		// New records go to index 0, so the newest shows first.
		mDatas.add(0, notification);
		notifyDataSetChanged();
	}

	/**
	 * 改变某一条记录的消息处理状态
	 * 
	 * @param position
	 */
	public void updateActionStatus(int position) {
		// Only the in-memory record changes; the database is written by the click handler.
		mDatas.get(position).setActionStatus(1);

		notifyDataSetChanged();
	}

	/**
	 * 改变某一条记录的浏览状态
	 * 
	 * @param position
	 */
	public void updateBrowseStatus(int position) {
		mDatas.get(position).setBrowseStatus(1);
		notifyDataSetChanged();
	}

	/**
	 * 改变数组长度，更新数据
	 */
	public void deleteData(String messageID) {
		// len is read once, and the break after the first removal keeps the loop from indexing
		// past the shortened list. Example: with 3 items and a match at index 1, that item is
		// removed and the loop stops. With no match, nothing is notified.
		int len = mDatas.size();
		for (int i = 0; i < len; i++) {
			if (messageID.equals(mDatas.get(i).getMessageId())) {
				mDatas.remove(i);
				notifyDataSetChanged();
				break;
			}
		}
	}
}
