/*
 * Keeps a local database of purchased items and other viewed records for each user, and keeps it
 * in step with the remote purchase service reached through ApiManager. Each record is keyed by a
 * puid plus a gid string "cid;type;goodsid", and an empty puid is stored as "0". Purchase rows use
 * record type 0 and other rows use type 1. Methods that use the database create a fresh
 * HasBoughtDao per call rather than sharing one. Constructing an instance initialises the static
 * ApiManager, which the online list, order check, delete and sync paths call.
 */
package com.torvira.comm.record;

import android.content.Context;
import android.database.SQLException;
import android.text.TextUtils;

import com.torvira.api.bean.BaseChapter;
import com.torvira.api.bean.Data;
import com.torvira.api.bean.DataInfo;
import com.torvira.api.bean.Page;
import com.torvira.api.bean.PerChapter;
import com.torvira.comm.record.bean.GoodsInfo;
import com.torvira.comm.record.bean.HasBoughtRecord;
import com.torvira.comm.record.dao.GoodsInfoDao;
import com.torvira.comm.record.dao.HasBoughtDao;
import com.torvira.comm.record.iface.IHasBoughtOpr;

import java.util.ArrayList;
import java.util.List;

/**
 * 实现本地已购买记录操作类，实现IHasBoughtOpr接口
 */
public class HasBoughtOpr implements IHasBoughtOpr {
	
	/**
	 * Record type for purchase rows; hasBought and getCidListByPuid filter on it.
	 */
	private static final int TYPE_BOUGHT = 0;
	/**
	 * Record type for non-purchase rows written by initNewRecordData and AddRecord.
	 */
	private static final int OTHER = 1;

	Context mContext;
	GoodsInfoDao goodsInfoDao;

	/**
	 * ApiManager.init acts only on its first call, so credentials passed to later instances are
	 * ignored and the first client stays in use. The context is kept so each method can build its
	 * own HasBoughtDao.
	 */
	public HasBoughtOpr(Context mContext, int app_id, String api_id, String api_key, int api_type) {
		this.mContext = mContext;
		ApiManager.init(app_id,api_id,api_key,api_type);
	}

	/**
	 * 将PUID空置*为0
	 * @param puid 需要设置的PUID
	 * @return 如果为空则值为0，否则为原值
	 */
	private String getPuidNotNull(String puid) {
		// Null and empty both become "0"; deleteBoughtInfoByPuid treats "0" as the case with no
		// server-side record to remove first.
		return TextUtils.isEmpty(puid)?"0":puid;
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see com.torvira.comm.record.IHasBoughtOpr#addBoughtInfo(java.lang.String,
	 *      com.torvira.api.bean.DataInfo)
	 */
	@Override
	public boolean addBoughtInfo(String puid, DataInfo dataInfo)
			throws SQLException {
		
		// This changes the caller's DataInfo object itself, so the stored gid then ends in ";0".
		if (ApiManager.API_TYPE == 2) {
			// 短信平台下检测goodsid设置为0
			dataInfo.setGoodsid(0);
		}
		
		boolean result_boughtRecord = false;
		boolean result_goodsInfo = false;
		puid = getPuidNotNull(puid);
		HasBoughtRecord boughtRecord = new HasBoughtRecord();
		boughtRecord.setPuid(puid);
		boughtRecord.setOrderId(dataInfo.getOrderId());
		// For example, cid 12, type 1 and goodsid 0 give "12;1;0"; every lookup in this class
		// builds keys in the same format.
		String gid = dataInfo.getCid() + ";" + dataInfo.getType() + ";" + dataInfo.getGoodsid();
		boughtRecord.setGid(gid);
		boughtRecord.setRecordType(TYPE_BOUGHT);
		boughtRecord.setBoughtDate(dataInfo.getBoughtDate());

		HasBoughtDao hasBoughtDao = new HasBoughtDao(mContext);
		GoodsInfo goodsInfo;
		long ret1 = -1;
		long ret2 = -1;
		try {
			// The two inserts are not in one transaction, so the purchase row can persist even
			// when the goods insert fails. A negative id from either insert makes the method
			// return false.
			ret1 = hasBoughtDao.addHasBought(boughtRecord,"");			
			goodsInfo = Pase2GoodsInfo(dataInfo);
			ret2 = hasBoughtDao.addGoodsInfo(goodsInfo);
			if (ret2 >= 0) {
				result_goodsInfo = true;
			}
			if (ret1 >= 0) {
				result_boughtRecord = true;
			}
		} catch (Exception e) {
			// Returns false before the flags are checked, while finally still disposes the DAO.
			return false;
		} finally {
			hasBoughtDao.dispose();
		}
		if (result_boughtRecord && result_goodsInfo) {
			return true;
		}
		return false;
	}

	/**
	 * 将DataInfo类型转换为GoodsInfo类型
	 */
	private GoodsInfo Pase2GoodsInfo(DataInfo dInfo) {
		GoodsInfo gInfo = new GoodsInfo();
		gInfo.setCid(dInfo.getCid());
		gInfo.setGoodsid(dInfo.getGoodsid());
		gInfo.setIsnew(dInfo.getIsnew());
		gInfo.setName(dInfo.getName());
		gInfo.setPicpath(dInfo.getPicpath());
		gInfo.setSynopsis(dInfo.getSynopsis());
		gInfo.setType(dInfo.getType());
		// The goods row uses the same "cid;type;goodsid" key as the purchase gid, which links the
		// two tables.
		gInfo.setId(String.valueOf(dInfo.getCid()) + ";" + dInfo.getType()
				+ ";" + dInfo.getGoodsid());
		return gInfo;
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see com.torvira.comm.record.IHasBoughtOpr#hasBought(java.lang.String, int,
	 *      int, int)
	 */
	@Override
	public boolean hasBought(String puid, int cid, int type, int goodsid) {
		puid = getPuidNotNull(puid);
		HasBoughtRecord boughtRecord;
		HasBoughtDao hasBoughtDao = new HasBoughtDao(mContext);
		try {
			boughtRecord = new HasBoughtRecord();
			// Matches only rows with TYPE_BOUGHT for this puid; DAO errors are printed and
			// reported as not bought.
			boughtRecord.setGid(cid + ";" + type + ";" + goodsid);
			boughtRecord.setPuid(puid);
			boughtRecord.setRecordType(TYPE_BOUGHT);
			return hasBoughtDao.puidAndGidIsExist(boughtRecord);			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			hasBoughtDao.dispose();
		}
		return false;
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see com.torvira.comm.record.IHasBoughtOpr#hasBought(java.lang.String, int,
	 *      int)
	 */
	@Override
	public boolean hasBought(String puid, int cid, int type) {
		// Looks up the row whose goodsid part is 0, so cid 12 with type 1 checks "12;1;0".
		return hasBought(puid, cid, type, 0);
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see com.torvira.comm.record.IHasBoughtOpr#getCidListByPuid(java.lang.String)
	 */
	@Override
	public List<Integer> getCidListByPuid(String puid) {
		puid = getPuidNotNull(puid);
		List<Integer> cidList = new ArrayList<Integer>();
		HasBoughtDao hasBoughtDao = new HasBoughtDao(mContext);

		try {
			List<HasBoughtRecord> recordList = hasBoughtDao
					.getHasBoughtListByPuid(puid, TYPE_BOUGHT, 0);
			for (HasBoughtRecord record : recordList) {
				// Takes the first field of the gid, so "12;1;0" yields 12. A malformed gid throws,
				// and the exception is caught, so the caller gets the cids collected up to that
				// point.
				cidList.add(Integer.valueOf(record.getGid().split(";")[0]));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			hasBoughtDao.dispose();			
		}
		return cidList;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.torvira.comm.record.IHasBoughtOpr#getDataInfoListByPuid(java.lang.String
	 * , boolean, int, int, boolean)
	 */
	@Override
	public List<DataInfo> getDataInfoListByPuid(String puid, boolean isOnline,
			int start, int end, boolean clearRepeat) {
		List<DataInfo> list = null;
		puid = getPuidNotNull(puid);
		HasBoughtDao hasBoughtDao = new HasBoughtDao(mContext);
		// Offline reads the local goods table; a DB error is printed and leaves the result null.
		if (!isOnline) {
			try {
				list = hasBoughtDao.getGoodsInfoListByPuid(puid, start, end, clearRepeat);
			} catch (Exception e) {
				System.out.println(e.toString());
			} finally {
				if(hasBoughtDao!=null){
					hasBoughtDao.dispose();
				}
			}
		} else {
			// Online ignores clearRepeat and asks the server with a fixed DUID "0", objID 0 and
			// objType 100. The list is returned only when the reply code is 1; otherwise the
			// result is null.
			Data dataList = ApiManager.getDataList("0", 0, 100, puid, start, end);
			if (dataList != null && dataList.getCode() == 1) {
				list = dataList.getList();				
			}
		}
		return list;
	}
	
	/**
	 * (non-Javadoc)
	 * 
	 * @see com.torvira.comm.record.IHasBoughtOpr#getDataInfoListByPuid(java.lang.String
	 * , boolean, int, int)
	 */
	@Override
	public List<DataInfo> getDataInfoListByPuid(String puid, boolean isOnline,
			int start, int end) {
		// Behaves like the five-argument version with clearRepeat set to false.
		List<DataInfo> list = null;
		puid = getPuidNotNull(puid);
		HasBoughtDao hasBoughtDao = new HasBoughtDao(mContext);
		if (!isOnline) {
			try {
				list = hasBoughtDao.getGoodsInfoListByPuid(puid, start, end, false);
			} catch (Exception e) {
				System.out.println(e.toString());
			} finally {
				if(hasBoughtDao!=null){
					hasBoughtDao.dispose();
				}
			}
		} else {
			Data dataList = ApiManager.getDataList("0", 0, 100, puid, start, end);
			if (dataList != null && dataList.getCode() == 1) {
				list = dataList.getList();				
			}
		}
		return list;
	}

	/*
	 * (non-Javadoc)
	 * @see com.torvira.comm.record.IHasBoughtOpr#addBoughtInfoList(java.lang.String, java.util.List)
	 */
	@Override
	public boolean addBoughtInfoList(String puid, List<DataInfo> boughtList) {
		boolean flag = false;
		puid = getPuidNotNull(puid);
		// A null or empty list returns false without opening the database.
		if (boughtList == null || boughtList.size() <= 0) {
			return flag;
		}
		HasBoughtDao hasBoughtDao = new HasBoughtDao(mContext);
		// 开始事务
		hasBoughtDao.beginTransaction();
		// 遍历购买记录
		try {
			for (DataInfo dataInfo : boughtList) {
				
				if (ApiManager.API_TYPE == 2) {
					// 短信平台下检测goodsid设置为0
					dataInfo.setGoodsid(0);
				}
				
				// Unlike addBoughtInfo, these records get no order id.
				HasBoughtRecord boughtRecord = new HasBoughtRecord();
				boughtRecord.setPuid(puid);
				// gid为产品编号、产品类型、产品子商品编号
				String gid = dataInfo.getCid() + ";" + dataInfo.getType()
						+ ";" + dataInfo.getGoodsid();
				boughtRecord.setGid(gid);
				boughtRecord.setBoughtDate(dataInfo.getBoughtDate());
				// 记录类型，购买过
				boughtRecord.setRecordType(TYPE_BOUGHT);
				// Insert return values are not checked; only an exception triggers the rollback,
				// so the list is stored all or nothing.
				hasBoughtDao.addHasBought(boughtRecord,"");
				GoodsInfo goodsInfo = Pase2GoodsInfo(dataInfo);
				hasBoughtDao.addGoodsInfo(goodsInfo);
			}
			// 提交事务
			hasBoughtDao.commit();
			flag = true;
		} catch (Exception e) {
			// 回滚事务
			hasBoughtDao.rollback();
			flag = false;
		} finally {
			hasBoughtDao.dispose();
		}
		return flag;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.torvira.comm.record.IHasBoughtOpr#CheckOrder(java.lang.String,
	 * java.lang.String, int, int, int)
	 */
	@Override
	public boolean CheckOrder(String duid, String puid, int goodId,
			int cid, int goodsType) {
		boolean ret = false;
		puid = getPuidNotNull(puid);
		HasBoughtDao hasBoughtDao = new HasBoughtDao(mContext);
		// Any exception from the DAO or the API is swallowed, and the method then returns false.
		try {
			String orderId = "";
			// Under API_TYPE 2 the lookup uses goodsid 0, the same value the add methods store for
			// that platform.
			if (ApiManager.API_TYPE == 2) {
				// 短信平台
				// 从本地用cid,goodsType,0(正好就是产品)查询订单号
				orderId = hasBoughtDao.getOrderIdByGid(cid + ";" + goodsType + ";" + 0);
			} else {
				orderId = hasBoughtDao.getOrderIdByGid(cid + ";" + goodsType + ";"+ goodId);				
			}
			
			if (!orderId.equals("")) {
				// 有订单号，按订单号检测
				ret = ApiManager.check(orderId, goodId, cid, goodsType);
			} else {
				// 没有本地订单号，按产品检测
				ret = ApiManager.checkOrder(duid, puid, goodId, cid, goodsType);
			}
		} catch (Exception e) {
		} finally {
			hasBoughtDao.dispose();
		}
		return ret;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.torvira.comm.record.IHasBoughtOpr#deleteBoughtInfoByPuid(java.lang.String
	 * , java.lang.String, int, int)
	 */
	@Override
	public boolean deleteBoughtInfoByPuid(String duid, String puid, int cid,
			int type) {
		// Delegates with goodsId 0, so the remote call receives 1 as its goodsid argument and the
		// local row "cid;type;0" is targeted.
		return deleteBoughtInfoByPuid(duid, puid, cid, type, 0);
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.torvira.comm.record.IHasBoughtOpr#deleteBoughtInfoByPuid(java.lang.String
	 * , java.lang.String, int, int, int)
	 */
	@Override
	public boolean deleteBoughtInfoByPuid(String duid, String puid, int cid,
			int type, int goodsId) {
		boolean flag = false;
		HasBoughtDao hasBoughtDao = new HasBoughtDao(mContext);
		puid = getPuidNotNull(puid);
		try {
			if (!puid.equals("0")) {
				// 如果登录，则需要先删除单点上的
				int isFree = 1;
				// A goodsId of 0 sends 1 as the goodsid argument of setUserOrderlist, and any
				// other goodsId sends 0. The type argument is always 2.
				if (goodsId != 0){
					isFree = 0;
				}
				// num is 1 when the server confirmed the removal, 2 when it replied with another
				// code, and 0 when there was no reply. With 0, nothing is deleted and the method
				// returns false.
				int num = ApiManager.setUserOrderlist(puid, cid, isFree, 2);
				if (num == 2) {//单点删除未成功
					// After a failed remote removal, the local row is deleted only when the server
					// no longer reports the product as bought.
					if (!ApiManager.checkOrder(duid, puid, goodsId, cid, type)) {
						// 如果检测为未购买，则删除本地记录
						int ret = hasBoughtDao.deleteByPuidAndGid(puid, cid, type, goodsId);
						// flag becomes true only when at least one local row was actually deleted.
						if (ret > 0) {
							flag = true;
						}
					}
				}else if(num == 1){//单点删除成功
					int ret = hasBoughtDao.deleteByPuidAndGid(puid, cid, type, goodsId);
					if (ret > 0) {
						flag = true;
					}
				}
			} else {
				int ret = hasBoughtDao.deleteByPuidAndGid(puid, cid, type, goodsId);
				if (ret > 0) {
					flag = true;
				}
			}
		} catch (Exception e) {
			// For example, a non-numeric puid makes setUserOrderlist throw before any local
			// delete, so the method returns false and nothing is removed.
			flag = false;
		} finally {
			hasBoughtDao.dispose();
		}
		return flag;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.torvira.comm.record.IHasBoughtOpr#deleteAllBoughtInfosByPuid(java.lang
	 * .String)
	 */
	@Override
	public void deleteAllBoughtInfosByPuid(String puid) {
		HasBoughtDao hasBoughtDao = new HasBoughtDao(mContext);
		puid = getPuidNotNull(puid);
		try {
			hasBoughtDao.deleteAllByPuid(puid);
		} catch (Exception e) {
			System.out.println(e.toString());
		} finally {
			hasBoughtDao.dispose();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.torvira.comm.record.IHasBoughtOpr#deleteAllBoughtInfos()
	 */
	@Override
	public void deleteAllBoughtInfos() {
		HasBoughtDao hasBoughtDao = new HasBoughtDao(mContext);
		try {
			// Removes the records of every puid, not just one user's.
			hasBoughtDao.deleteAll();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			hasBoughtDao.dispose();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.torvira.comm.record.IHasBoughtOpr#AddServerToClient(java.lang.String)
	 */
	@Override
	public boolean AddServerToClient(String PUID) {
		boolean flag = false;
		PUID = this.getPuidNotNull(PUID);
		// Requests the full server purchase list with fixed arguments: DUID "0", objID 0, objType
		// 100 and a range of 0 to 0.
		Data dataList = ApiManager.getDataList("0", 0, 100, PUID, 0, 0);
		if (dataList != null) {
			// Code 1 replaces the local data. The user's rows are deleted first and then
			// re-inserted through addBoughtInfoList, which runs in its own transaction, so a
			// failed insert leaves the user with no local rows and returns false. An empty server
			// list counts as success.
			if (dataList.getCode() == 1) {
				List<DataInfo> boughtList = dataList.getList();// 获取单点上的记录

				// 删除本地记录
				HasBoughtDao BoughtDao = new HasBoughtDao(mContext);
				try {
					BoughtDao.deleteAllByPuid(PUID);
				} catch (Exception e) {
					e.printStackTrace();
					flag = false;
				} finally {
					BoughtDao.dispose();
				}

				// 添加单点记录
				if (boughtList != null && boughtList.size() > 0) {
					if (addBoughtInfoList(PUID, boughtList)) {
						flag = true;
					}
				} else {
					flag = true;
				}

			} else if (dataList.getCode() == 12) {
				HasBoughtDao BoughtDao = new HasBoughtDao(mContext);
				try {
					BoughtDao.deleteAllByPuid(PUID);
				} catch (Exception e) {
					e.printStackTrace();
					flag = false;
				} finally {
					BoughtDao.dispose();
				}
			}
		}
		return flag;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.torvira.comm.record.IHasBoughtOpr#initNewRecordData(java.util.ArrayList)
	 */
	@Override
	public void initNewRecordData(ArrayList<BaseChapter> chapterList){
		HasBoughtDao newDao = new HasBoughtDao(mContext);
		try {
			for(BaseChapter base : chapterList){
				//查询章的时候需要先检查之前是否已经浏览过
				if(base instanceof PerChapter){
					PerChapter chapter = (PerChapter)base;
					HasBoughtRecord boughtRecord = new HasBoughtRecord();
					boughtRecord.setRecordType(OTHER);
					// Chapter rows use type 1, so id 7 with goodsId "3" gives "7;1;3". They are
					// grouped under the label "chapter".
					boughtRecord.setGid(chapter.getId()+ ";" + 1 + ";" + Integer.parseInt(chapter.getGoodsId()) );
					// Checking for the gid under the label first means repeated calls add no
					// duplicate rows.
					if(!newDao.GidInRecordTypeIsExist(boughtRecord.getGid(),"chapter")){
						newDao.addHasBought(boughtRecord,"chapter");
					}
					if(chapter.getPageList()!=null){
						for(int j=0,size=chapter.getPageList().size();j<size;j++){
							Page page = chapter.getPageList().get(j);
							if(page!=null&&page.getTrack()!=null){
								HasBoughtRecord trackRecord = new HasBoughtRecord();
								trackRecord.setRecordType(OTHER);
								// Track rows use type 3 and are grouped under the chapter's title.
								trackRecord.setGid(Integer.parseInt(page.getTrack().getTrackid()) + ";" + 3 + ";" + Integer.parseInt(page.getTrack().getGoodsId()));
								if(!newDao.GidInRecordTypeIsExist(trackRecord.getGid(),chapter.getTitle())){
									newDao.addHasBought(trackRecord,chapter.getTitle());
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// A non-numeric id string makes parseInt throw, which ends the whole loop; rows
			// already inserted remain.
			System.out.println(e.toString());
		} finally {
			newDao.dispose();
		}
	}
	
	@Override
	public boolean IsExiste(int id, int type, int goodsId, String recordType) {
		HasBoughtDao newDao = new HasBoughtDao(mContext);
		try{
			// recordType here is the text label passed to addHasBought, such as "chapter" or a
			// chapter title, not the numeric record type.
			String gid = id + ";" + type + ";" + goodsId;
			return newDao.GidInRecordTypeIsExist(gid,recordType);
		}catch (Exception e) {
			e.printStackTrace();
		} finally {
			newDao.dispose();
		}
		return false;
	}

	@Override
	public void AddRecord(int id, int type, int goodsId, String recordType) {
		HasBoughtDao newDao = new HasBoughtDao(mContext);
		try {
			HasBoughtRecord book = new HasBoughtRecord();
			book.setRecordType(OTHER);
			book.setGid(id + ";" + type + ";" + goodsId);
			// Inserts only when no row with this gid exists under recordType, so calling it again
			// changes nothing; the row is always stored with OTHER.
			if(!newDao.GidInRecordTypeIsExist(book.getGid(), recordType)){
				newDao.addHasBought(book,recordType);
			}
		} catch (Exception e) {
			System.out.println(e.toString());
		} finally{
			newDao.dispose();
		}
	}

	@Override
	public boolean AddServerToClient(String PUID, String DUID, int cid,
			int type) {
		boolean flag = false;
		PUID = this.getPuidNotNull(PUID);
		// Works like the one-argument version, but the server list is filtered by the given DUID,
		// cid and type. The local delete still removes every row of the puid.
		Data dataList = ApiManager.getDataList(DUID, cid, type, PUID, 0, 0);
		if (dataList != null) {
			if (dataList.getCode() == 1) {
				List<DataInfo> boughtList = dataList.getList();// 获取单点上的记录

				// 删除本地记录
				HasBoughtDao BoughtDao = new HasBoughtDao(mContext);
				try {
					BoughtDao.deleteAllByPuid(PUID);
				} catch (Exception e) {
					e.printStackTrace();
					flag = false;
				} finally {
					BoughtDao.dispose();
				}

				// 添加单点记录
				if (boughtList != null && boughtList.size() > 0) {
					if (addBoughtInfoList(PUID, boughtList)) {
						flag = true;
					}
				} else {
					flag = true;
				}

			} else if (dataList.getCode() == 12) {
				HasBoughtDao BoughtDao = new HasBoughtDao(mContext);
				try {
					BoughtDao.deleteAllByPuid(PUID);
				} catch (Exception e) {
					e.printStackTrace();
					flag = false;
				} finally {
					BoughtDao.dispose();
				}
			}
		}
		return flag;
	}
	
}
