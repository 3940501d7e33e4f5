/*
 * Declares the abstract data API for label groups, labels, items and share users: reads with up to
 * two order keys, plus creating, updating, archiving, sharing, locking and deleting. The static
 * getInstance factory picks the concrete store, DataCenterByDB or DataCenterMemory, from a
 * DATA_CENTER_TYPE value and records it in the shared mDataCenter field. The factory is
 * package-private, so only classes in this package can call it.
 */
package com.minetia.datamanage;

import android.content.Context;

import com.minetia.common.Constants;
import com.minetia.common.model.DBobject;
import com.minetia.common.model.Item;
import com.minetia.common.model.Label;
import com.minetia.common.model.LabelGroup;
import com.minetia.common.model.ShareUser;

import java.util.ArrayList;

public abstract class IDataCenter {
	/**
	 * Overwritten on every getInstance call, so it holds only the most recently created data
	 * center.
	 */
	static IDataCenter mDataCenter;
	
	/**
	 * Builds a new instance on each call instead of reusing mDataCenter, passing the same
	 * DatabaseOperate and Context to whichever implementation is chosen.
	 */
	static IDataCenter getInstance(Constants.DATA_CENTER_TYPE nType, DatabaseOperate dbOperate, Context context) {
		switch(nType) { 
		case EN_DATA_CENTER_DB_TYPE:
			mDataCenter = new DataCenterByDB(dbOperate, context);
			break;
		case EN_DATA_CENTER_MEMORY_TYPE:
			mDataCenter = new DataCenterMemory(dbOperate, context);
			break;
		// Any value not matched above falls back to the database-backed store, the same as
		// EN_DATA_CENTER_DB_TYPE.
		default:
			mDataCenter = new DataCenterByDB(dbOperate, context);
		}
		return mDataCenter;
	}
	
	public abstract int getMemoryNum(String abString);

	public abstract LabelGroup getGroupById(String groupId);

	public abstract ArrayList<LabelGroup> getGroups(LabelGroup group,
			Constants.ORDER groupOrderValue, Constants.GROUP_TYPE groupType, int nNum);

	public abstract ArrayList<LabelGroup> getGroupsByOrder();

	public abstract boolean newGroup(LabelGroup group, ArrayList<Label> labels);

	public abstract boolean updateGroup(LabelGroup group,
			ArrayList<Label> labelsInserted, ArrayList<Label> labelsRemoved);

	public abstract ArrayList<ShareUser> getFriendList(int nNum, int groupId,
			Constants.USER_ORDER_TYPE type, Constants.USER_TYPE userType);

	public abstract ArrayList<ShareUser> getShareUserAndLabels(ShareUser user,
			Constants.USER_ORDER_TYPE userOrder, Constants.LABEL_ORDER_TYPE labelOrder, int n);

	/**
	 * Plain holder of item counts returned by getBageInfo; as a non-static inner class it can only
	 * be created through an IDataCenter instance, e.g. dataCenter.new BageInfo().
	 */
	public class BageInfo {
		public int nAllItemNums;
		public int nTodayItemNums;
		public int nOverDuedateNums;
		public int nUnlabelItemNums;
		public int nArchiveNums;
	}

	/**
	 * Implementations fill and return a BageInfo; any count field left unset stays at the int
	 * default of 0.
	 */
	public abstract BageInfo getBageInfo();

	/**
	 * Returns only a boolean, so any items found cannot reach the caller through the return value.
	 */
	public abstract boolean getItemsByLabel(Label label, int nNum,
			Constants.ITEM_ORDER_TYPE itemOrderType, Constants.ORDER itemOrderValue,
			Constants.ITEM_ORDER_TYPE secondItemOrderType, Constants.ORDER secondItemOrderValue);

	public abstract double getMaxOrderByLabel(Label label);

	public abstract ArrayList<Item> getItems(Constants.ITEM_CATEGORY itemCategory,
			int nNum, int nOffset, Constants.ITEM_ORDER_TYPE itemOrderType, Constants.ORDER itemOrderValue,
			Constants.ITEM_ORDER_TYPE secondItemOrderType, Constants.ORDER secondItemOrderValue,
			String strItemName);

	public abstract ArrayList<Label> getLabelsByGroup(int nOpType,
			Constants.LABEL_ORDER_TYPE labelOrderType, Constants.LABEL_ORDER_TYPE secondLabelOrder,
			Constants.ORDER labelOrderValue, Constants.ORDER secondLabelOrderValue, int nNum,
			LabelGroup group, boolean bIncludeInvisibleLabels);

	public abstract ArrayList<Label> getLabels(int nNum,
			Constants.LABEL_ORDER_TYPE labelOrderType, Constants.LABEL_ORDER_TYPE secondLabelOrder,
			Constants.ORDER labelOrderValue, Constants.ORDER secondLabelOrderValue,
			int nIncludeInvisibleLabels, String strName);

	public abstract boolean delCompletedItems();

	public abstract boolean archiveCompletedItems();

	public abstract boolean archiveItem(Item item);

	public abstract ArrayList<Item> searchItemByFilterLabels(
			ArrayList<Label> filterLabels, Constants.ITEM_ORDER_TYPE itemOrderType,
			Constants.ORDER itemOrderValue, Constants.ITEM_ORDER_TYPE secondItemOrderType,
			Constants.ORDER secondItemOrderValue);

	public abstract ArrayList<Label> getShareLabels(Constants.SHARE_TYPE shareLabelsType,
			int nNum, int nIncludeInvisibleLabels);

	public abstract void getShareUsersByLabel(Label label);

	public abstract boolean newItem(Item item, ArrayList<Label> labels);

	public abstract boolean updateItem(Item item,
			ArrayList<Label> labelsInserted, ArrayList<Label> labelsRemoved);

	public abstract boolean shareLabelToUsers(Label label,
			ArrayList<ShareUser> usersAdded, ArrayList<ShareUser> usersDeleted,
			ArrayList<ShareUser> usersBlocked, String strRemark);

	public abstract int operateObject(DBobject object, Constants.OPERATE_ACTION_TYPE type);

	public abstract boolean blockOrAllow(ShareUser user, Constants.USER_TYPE type);

	public abstract boolean lockMyItem(String strItemID, long nUserID);

	public abstract boolean afterDelItem(Item item);

	public abstract boolean afterDelLabel(Label label);

	public abstract boolean deleteItem(Item item, boolean bIsForceDelete);

	public abstract boolean deleteLabel(Label label, boolean bIsFromLabel);

	public abstract boolean delGroup(LabelGroup labelGroup);



}
